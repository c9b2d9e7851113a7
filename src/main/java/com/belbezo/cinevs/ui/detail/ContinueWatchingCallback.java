/*
 * Applies the continue-watching list to the series detail screen. It takes the first entry that
 * matches the screen's content id, has a type containing "Serie" and is unfinished, and copies it
 * into the series' watch progress, creating the holder objects if they are absent. It then asks
 * the activity to pick the resume season and refresh the watch button. When no entry matches, any
 * existing progress is zeroed so that no stale resume point stays. Nothing at all happens until
 * the activity's series is set.
 */
package com.belbezo.cinevs.ui.detail;

import com.belbezo.cinevs.api.ApiCallback;
import com.belbezo.cinevs.models.Content;
import com.belbezo.cinevs.models.ContinueWatchingItem;

import java.util.List;

public final class ContinueWatchingCallback implements ApiCallback {

    public final DetailSeriesActivity activity;

    public ContinueWatchingCallback(DetailSeriesActivity detailSeriesActivity) {
        this.activity = detailSeriesActivity;
    }

    @Override // com.belbezo.cinevs.api.ApiCallback
    public final void onSuccess(Object obj) {
        List list = (List) obj;
        DetailSeriesActivity detailSeriesActivity = this.activity;
        // A null series means the detail request has not succeeded yet. Returning here leaves the
        // progress untouched, so this callback only has an effect once the series is set.
        if (detailSeriesActivity.series == null) {
            return;
        }
        if (list != null) {
            for (ContinueWatchingItem item : (List<ContinueWatchingItem>) list) {
                long watchableId = item.watchableId;
                // An entry with a zero watchableId falls back to its contentId for the id match
                // below.
                if (watchableId == 0L) {
                    watchableId = item.contentId;
                }
                // Derive the percentage from progress/duration when the server did not send it
                int percentage = item.percentage;
                if (percentage == 0) {
                    int duration = item.duration;
                    if (duration > 0) {
                        // The 100L makes the multiplication long arithmetic, so large progress
                        // values do not overflow before the division. For example, progress 1800
                        // and duration 3600 give 1800*100/3600 = 50. A duration of zero or less
                        // leaves the percentage at 0.
                        percentage = (int) (item.progress * 100L / duration);
                    }
                }
                // Only a percentage from 0 to 99 counts. A finished entry at 100 or more is
                // skipped, and the loop moves on to the next entry.
                if (watchableId == detailSeriesActivity.contentId && percentage >= 0 && percentage < 100) {
                    String watchableType = item.watchableType;
                    if (watchableType != null && watchableType.contains("Serie")) {
                        if (detailSeriesActivity.series.userContext == null) {
                            detailSeriesActivity.series.userContext = new Content.UserContext();
                        }
                        if (detailSeriesActivity.series.userContext.watchProgress == null) {
                            detailSeriesActivity.series.userContext.watchProgress = new Content.WatchProgress();
                        }
                        Content.WatchProgress watchProgress = detailSeriesActivity.series.userContext.watchProgress;
                        watchProgress.episodeId = item.episodeId;
                        watchProgress.seasonNumber = item.seasonNumber;
                        watchProgress.progress = item.progress;
                        watchProgress.duration = item.duration;
                        watchProgress.percentage = percentage;
                        // The first matching entry wins, and the return also skips the reset
                        // below.
                        detailSeriesActivity.maybeAutoSelectResumeSeason();
                        detailSeriesActivity.updateWatchButtonState();
                        return;
                    }
                }
            }
        }
        // No unfinished progress for this series: reset any stale progress
        if (detailSeriesActivity.series.userContext != null && detailSeriesActivity.series.userContext.watchProgress != null) {
            // The fields are cleared in place rather than the object being dropped, so later null
            // checks on watchProgress still find it.
            Content.WatchProgress watchProgress = detailSeriesActivity.series.userContext.watchProgress;
            watchProgress.episodeId = null;
            watchProgress.seasonNumber = null;
            watchProgress.progress = 0;
            watchProgress.duration = 0;
            watchProgress.percentage = 0;
        }
        detailSeriesActivity.updateWatchButtonState();
    }

    @Override // com.belbezo.cinevs.api.ApiCallback
    public final void onError(int i, String str) {
    }

    @Override // com.belbezo.cinevs.api.ApiCallback
    public final void onFailure(Throwable th) {
    }
}
