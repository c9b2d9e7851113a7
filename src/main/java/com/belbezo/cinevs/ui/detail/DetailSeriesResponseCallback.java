/*
 * Handles three follow-up requests of the series detail screen, chosen by actionId: seasons,
 * favorite toggling and the episodes of one season. An episodes result is cached on the selected
 * season and handed to _$$Nest$fputallEpisodes. The search text is then cleared, the filtered and
 * sorted list is shown with its controls, and the watch button is refreshed. A null or empty
 * result hides the list and its controls instead. While the activity is alive, the episode shimmer
 * is stopped on every episodes outcome.
 */
package com.belbezo.cinevs.ui.detail;

import android.view.View;

import com.belbezo.cinevs.api.ApiCallback;
import com.belbezo.cinevs.models.Episode;
import com.belbezo.cinevs.models.responses.EpisodesResponse;
import com.belbezo.cinevs.models.responses.FavoriteToggleResponse;
import com.belbezo.cinevs.models.responses.SeasonsResponse;

import java.util.ArrayList;
import java.util.List;

import com.belbezo.cinevs.utils.DurationKt;

/**
 * Callback for loading the seasons (0), toggling the favorite (1) and loading episodes (other).
 */
public final class DetailSeriesResponseCallback implements ApiCallback {

    public final int actionId;
    public final DetailSeriesActivity activity;

    public DetailSeriesResponseCallback(DetailSeriesActivity detailSeriesActivity, int actionId) {
        this.actionId = actionId;
        this.activity = detailSeriesActivity;
    }

    @Override // com.belbezo.cinevs.api.ApiCallback
    public final void onSuccess(Object obj) {
        int i = this.actionId;
        if (i != 0) {
            if (i != 1) {
                EpisodesResponse episodesResponse = (EpisodesResponse) obj;
                DetailSeriesActivity detailSeriesActivity = this.activity;
                if (detailSeriesActivity.isActivityAlive()) {
                    detailSeriesActivity.shimmerEpisodes.stopShimmer();
                    detailSeriesActivity.shimmerEpisodes.setVisibility(View.GONE);
                    List<Episode> episodes = episodesResponse.episodes;
                    if (episodes != null && !episodes.isEmpty()) {
                        // The bounds check rejects a selectedSeasonIndex outside the seasons list,
                        // such as -1 or seasons.size(). In that case the episodes are still shown
                        // but not cached on any season.
                        if (detailSeriesActivity.selectedSeasonIndex >= 0
                                && detailSeriesActivity.selectedSeasonIndex < detailSeriesActivity.seasons.size()) {
                            detailSeriesActivity.seasons.get(detailSeriesActivity.selectedSeasonIndex).episodes = episodesResponse.episodes;
                        }
                        // A new ArrayList copy is passed, so later changes to it do not reach the
                        // list stored on the season above.
                        DetailSeriesActivity._$$Nest$fputallEpisodes(detailSeriesActivity, new ArrayList<>(episodesResponse.episodes));
                        // The search text is cleared before applyEpisodeFilterAndSort, so that
                        // call sees an empty search field.
                        detailSeriesActivity.editSearchEpisode.setText("");
                        detailSeriesActivity.applyEpisodeFilterAndSort();
                        detailSeriesActivity.recyclerEpisodes.setVisibility(View.VISIBLE);
                        detailSeriesActivity.layoutEpisodeControls.setVisibility(View.VISIBLE);
                        detailSeriesActivity.updateWatchButtonState();
                    } else {
                        // On an empty result, allEpisodes is emptied so that no earlier episodes
                        // remain, and the list and its controls are hidden.
                        detailSeriesActivity.allEpisodes.clear();
                        detailSeriesActivity.recyclerEpisodes.setVisibility(View.GONE);
                        detailSeriesActivity.layoutEpisodeControls.setVisibility(View.GONE);
                    }
                }
                return;
            } else {
                DetailSeriesActivity detailSeriesActivity = this.activity;
                // The favorite flag is taken from the server's answer rather than flipped locally,
                // so the icon matches what the server reports.
                detailSeriesActivity.isFavorited = ((FavoriteToggleResponse) obj).favorited;
                detailSeriesActivity.updateFavoriteIcon();
                return;
            }
        }
        DetailSeriesActivity detailSeriesActivity = this.activity;
        if (detailSeriesActivity.isActivityAlive()) {
            detailSeriesActivity.onSeasonsLoaded(((SeasonsResponse) obj).seasons);
        }
    }

    @Override // com.belbezo.cinevs.api.ApiCallback
    public final void onError(int i, String str) {
        int i2 = this.actionId;
        if (i2 != 0) {
            if (i2 != 1) {
                DetailSeriesActivity detailSeriesActivity = this.activity;
                if (detailSeriesActivity.isActivityAlive()) {
                    // Episode errors only stop and hide the shimmer; the list views keep their
                    // current state.
                    detailSeriesActivity.shimmerEpisodes.stopShimmer();
                    detailSeriesActivity.shimmerEpisodes.setVisibility(View.GONE);
                }
                return;
            } else {
                // A favorite toggle error shows a fixed text and changes no state, so isFavorited
                // stays as it was.
                DurationKt.show(this.activity, 1, "Erro ao salvar favorito.");
                return;
            }
        }
        DetailSeriesActivity detailSeriesActivity = this.activity;
        if (detailSeriesActivity.isActivityAlive()) {
            detailSeriesActivity.showEpisodesError();
        }
    }

    @Override // com.belbezo.cinevs.api.ApiCallback
    public final void onFailure(Throwable th) {
        int i = this.actionId;
        if (i != 0) {
            if (i != 1) {
                DetailSeriesActivity detailSeriesActivity = this.activity;
                if (detailSeriesActivity.isActivityAlive()) {
                    detailSeriesActivity.shimmerEpisodes.stopShimmer();
                    detailSeriesActivity.shimmerEpisodes.setVisibility(View.GONE);
                }
                return;
            } else {
                DurationKt.show(this.activity, 1, "Sem conexão.");
                return;
            }
        }
        DetailSeriesActivity detailSeriesActivity = this.activity;
        if (detailSeriesActivity.isActivityAlive()) {
            detailSeriesActivity.showEpisodesError();
        }
    }
}
