/*
 * Drives the first load of the series detail screen and two follow-up requests, chosen by
 * actionId. A successful series load (0) stores the Content on the activity, calls populateViews
 * and _$$Nest$mshowLoading, then starts the seasons request. A seasons result (any other id) is
 * handed to onSeasonsLoaded. The favorites list (1) only updates the favorite flag and icon. Every
 * branch except the favorites one first checks isActivityAlive, so a late response does not touch
 * a closed screen.
 */
package com.belbezo.cinevs.ui.detail;

import com.belbezo.cinevs.api.ApiCallback;
import com.belbezo.cinevs.models.Content;
import com.belbezo.cinevs.models.Favorite;
import com.belbezo.cinevs.models.responses.SeasonsResponse;

import java.util.List;

import com.belbezo.cinevs.utils.DurationKt;

/**
 * Callback for loading the series (0), the favorites list (1) and the seasons (other).
 */
public final class DetailSeriesLoadCallback implements ApiCallback {

    public final int actionId;
    public final DetailSeriesActivity activity;

    public DetailSeriesLoadCallback(DetailSeriesActivity detailSeriesActivity, int actionId) {
        this.actionId = actionId;
        this.activity = detailSeriesActivity;
    }

    @Override // com.belbezo.cinevs.api.ApiCallback
    public final void onSuccess(Object obj) {
        int i = this.actionId;
        if (i != 0) {
            if (i != 1) {
                SeasonsResponse seasonsResponse = (SeasonsResponse) obj;
                DetailSeriesActivity detailSeriesActivity = this.activity;
                if (detailSeriesActivity.isActivityAlive()) {
                    detailSeriesActivity.onSeasonsLoaded(seasonsResponse.seasons);
                }
                return;
            } else {
                List list = (List) obj;
                if (list != null) {
                    DetailSeriesActivity detailSeriesActivity = this.activity;
                    boolean favorited = false;
                    // Scans for an entry with the screen's content id whose type contains "Serie".
                    // An entry with the right id but another type does not count, and the first
                    // hit ends the scan. A null list leaves the flag untouched, while an empty
                    // list computes false.
                    for (Object item : list) {
                        Favorite favorite = (Favorite) item;
                        if (favorite.favoritableId != detailSeriesActivity.contentId) {
                            continue;
                        }
                        String favoritableType = favorite.favoritableType;
                        if (favoritableType != null && favoritableType.contains("Serie")) {
                            favorited = true;
                            break;
                        }
                    }
                    // The icon is redrawn only when the computed flag differs from the current
                    // one.
                    if (favorited != detailSeriesActivity.isFavorited) {
                        detailSeriesActivity.isFavorited = favorited;
                        detailSeriesActivity.updateFavoriteIcon();
                    }
                }
                return;
            }
        }
        DetailSeriesActivity detailSeriesActivity = this.activity;
        if (detailSeriesActivity.isActivityAlive()) {
            // The series is stored first, so populateViews and loadSeasons, both called after it,
            // find it on the activity. Seasons are requested only once the series itself has
            // arrived.
            detailSeriesActivity.series = (Content) obj;
            detailSeriesActivity.populateViews();
            DetailSeriesActivity._$$Nest$mshowLoading(detailSeriesActivity);
            detailSeriesActivity.loadSeasons();
        }
    }

    @Override // com.belbezo.cinevs.api.ApiCallback
    public final void onError(int i, String str) {
        int i2 = this.actionId;
        // Favorites errors (1) are ignored, and seasons errors (other ids) call showEpisodesError.
        // A failed series load (0) ends the screen.
        if (i2 != 0) {
            if (i2 != 1) {
                DetailSeriesActivity detailSeriesActivity = this.activity;
                if (detailSeriesActivity.isActivityAlive()) {
                    detailSeriesActivity.showEpisodesError();
                }
            }
            return;
        }
        DetailSeriesActivity detailSeriesActivity = this.activity;
        if (detailSeriesActivity.isActivityAlive()) {
            DetailSeriesActivity._$$Nest$mshowLoading(detailSeriesActivity);
            // The server's message is appended to a fixed prefix, and the activity is then
            // finished, because the screen has no series to show.
            DurationKt.show(detailSeriesActivity, 1, "Erro ao carregar: " + str);
            detailSeriesActivity.finish();
        }
    }

    @Override // com.belbezo.cinevs.api.ApiCallback
    public final void onFailure(Throwable th) {
        int i = this.actionId;
        if (i != 0) {
            if (i != 1) {
                DetailSeriesActivity detailSeriesActivity = this.activity;
                if (detailSeriesActivity.isActivityAlive()) {
                    detailSeriesActivity.showEpisodesError();
                }
            }
            return;
        }
        DetailSeriesActivity detailSeriesActivity = this.activity;
        if (detailSeriesActivity.isActivityAlive()) {
            DetailSeriesActivity._$$Nest$mshowLoading(detailSeriesActivity);
            // Same as onError, but with a fixed no-connection text in place of the server message.
            DurationKt.show(detailSeriesActivity, 1, "Sem conexão. Tente novamente.");
            detailSeriesActivity.finish();
        }
    }
}
