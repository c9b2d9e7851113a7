/*
 * Handles the results of three separate API requests in one class, chosen by variant. Variant 0
 * receives the streaming video and subtitle lists and passes them to the activity, but only while
 * isActivityAlive returns true. Variant 1 reports on an error-report request and restores the
 * report button after a failure. Any other variant looks up the season that follows the current
 * one and either loads its episodes or hides the loading overlay with an end-of-series message.
 * Every failure path shows a message to the user.
 */
package com.belbezo.cinevs.ui.player;

import android.view.View;
import com.belbezo.cinevs.utils.ComposerKt$$ExternalSyntheticLambda0;

import com.belbezo.cinevs.api.ApiCallback;
import com.belbezo.cinevs.models.Season;
import com.belbezo.cinevs.models.Subtitle;
import com.belbezo.cinevs.models.Video;
import com.belbezo.cinevs.models.responses.SeasonsResponse;
import com.belbezo.cinevs.models.responses.StreamingVideosResponse;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Iterator;
import java.util.List;

import com.belbezo.cinevs.utils.DurationKt;

public final class PlayerActivity$4 implements ApiCallback {
    /**
     * 0 is the video list, 1 is the error report, and any other value is the next-season lookup.
     */
    public final int variant;
    public final PlayerActivity activity;

    public PlayerActivity$4(PlayerActivity playerActivity, int i) {
        this.variant = i;
        this.activity = playerActivity;
    }

    @Override // com.belbezo.cinevs.api.ApiCallback
    public final void onError(int i, String str) {
        PlayerActivity playerActivity = this.activity;
        switch (this.variant) {
            case 0:
                // Only the video-list variant checks whether the activity is still alive before it
                // touches the UI.
                if (playerActivity.isActivityAlive()) {
                    playerActivity.showErrorAndFinish("Erro ao carregar vídeos: " + str);
                    return;
                }
                return;
            case 1:
                DurationKt.show(playerActivity, 1, "Não foi possível enviar o relatório.");
                // After a failed report, the button is enabled and relabelled again so the user
                // can retry.
                playerActivity.btnReportError.setEnabled(true);
                playerActivity.btnReportError.setText("Reportar erro");
                return;
            default:
                playerActivity.overlayLoading.setVisibility(View.GONE);
                DurationKt.show(playerActivity, 1, "Erro ao carregar próxima temporada.");
                return;
        }
    }

    @Override // com.belbezo.cinevs.api.ApiCallback
    public final void onFailure(Throwable th) {
        PlayerActivity playerActivity = this.activity;
        switch (this.variant) {
            case 0:
                if (playerActivity.isActivityAlive()) {
                    playerActivity.showErrorAndFinish("Sem conexão. Tente novamente.");
                    return;
                }
                return;
            case 1:
                DurationKt.show(playerActivity, 1, "Sem conexão. Tente novamente.");
                playerActivity.btnReportError.setEnabled(true);
                playerActivity.btnReportError.setText("Reportar erro");
                return;
            default:
                playerActivity.overlayLoading.setVisibility(View.GONE);
                DurationKt.show(playerActivity, 1, "Sem conexão.");
                return;
        }
    }

    @Override // com.belbezo.cinevs.api.ApiCallback
    public final void onSuccess(Object obj) {
        boolean z;
        PlayerActivity playerActivity = this.activity;
        switch (this.variant) {
            case 0:
                StreamingVideosResponse streamingVideosResponse = (StreamingVideosResponse) obj;
                if (playerActivity.isActivityAlive()) {
                    List<Video> list = streamingVideosResponse.videos;
                    // Null lists from the response become empty lists, so onVideosLoaded always
                    // gets non-null collections.
                    playerActivity.availableVideos = list != null ? list : new ArrayList<>();
                    List<Subtitle> list2 = streamingVideosResponse.subtitles;
                    playerActivity.externalSubtitles = list2 != null ? list2 : new ArrayList<>();
                    playerActivity.onVideosLoaded();
                    return;
                }
                return;
            case 1:
                DurationKt.show(playerActivity, 1, "Erro reportado com sucesso. Obrigado!");
                // On success only the label changes, and the button's enabled state is left as it
                // was.
                playerActivity.btnReportError.setText("Reportado");
                return;
            default:
                SeasonsResponse seasonsResponse = (SeasonsResponse) obj;
                List<Season> list3 = seasonsResponse.seasons;
                // A missing or empty season list is treated the same as having no later season.
                if (list3 == null || list3.isEmpty()) {
                    playerActivity.overlayLoading.setVisibility(View.GONE);
                    DurationKt.show(playerActivity, 1, "Fim da série.");
                    return;
                }
                // The list is sorted in place with the shared comparator. The loop below then
                // takes the first season in that order whose number is greater than seasonNumber.
                // Example: if the list sorts as 1, 2, 3, 4 and seasonNumber is 2, season 3 is
                // chosen.
                Collections.sort(seasonsResponse.seasons, new ComposerKt$$ExternalSyntheticLambda0(19));
                // Find the first season after the current one
                Iterator<Season> it = seasonsResponse.seasons.iterator();
                // When the loop ends without a match, season still holds the last element it
                // looked at, so only z tells whether a next season was found.
                Season season = null;
                while (true) {
                    if (!it.hasNext()) {
                        z = false;
                        break;
                    }
                    season = it.next();
                    if (season.number > playerActivity.seasonNumber) {
                        z = true;
                        break;
                    }
                }
                if (!z) {
                    playerActivity.overlayLoading.setVisibility(View.GONE);
                    DurationKt.show(playerActivity, 1, "Fim da série.");
                    return;
                } else {
                    // The loading overlay is left visible on this path while the next season's
                    // episodes load.
                    playerActivity.loadNextSeasonEpisodes(season);
                    return;
                }
        }
    }
}
