/*
 * Applies the result of a like or dislike request on the series detail screen. On success, the
 * server's userReaction and likes are stored on the activity and, when present, on the series'
 * reactions, which onError later reads back.
 */
package com.belbezo.cinevs.ui.detail;

import com.belbezo.cinevs.api.ApiCallback;
import com.belbezo.cinevs.models.responses.ReactionsResponse;

public final class ReactionsCallback implements ApiCallback {

    public final DetailSeriesActivity activity;

    public ReactionsCallback(DetailSeriesActivity detailSeriesActivity) {
        this.activity = detailSeriesActivity;
    }

    @Override // com.belbezo.cinevs.api.ApiCallback
    public final void onSuccess(Object obj) {
        ReactionsResponse reactionsResponse = (ReactionsResponse) obj;
        this.activity.userReaction = reactionsResponse.userReaction;
        if (this.activity.series != null && this.activity.series.reactions != null) {
            this.activity.series.reactions.userReaction = reactionsResponse.userReaction;
            this.activity.series.reactions.likes = reactionsResponse.likes;
        }
        // The UI is updated even when the series or its reactions are null, using the likes from
        // the response.
        this.activity.updateLikeDislikeUI(reactionsResponse.likes);
    }

    /**
     * Errors and failures put back the reaction the server last confirmed, as DetailMovieActivity
     * does.
     */
    @Override // com.belbezo.cinevs.api.ApiCallback
    public final void onError(int i, String str) {
        // Without a loaded series and reactions there is nothing to restore, so nothing changes.
        if (this.activity.series != null && this.activity.series.reactions != null) {
            this.activity.userReaction = this.activity.series.reactions.userReaction;
            this.activity.updateLikeDislikeUI(this.activity.series.reactions.likes);
        }
    }

    @Override // com.belbezo.cinevs.api.ApiCallback
    public final void onFailure(Throwable th) {
        // Failures reuse the error path; its code and message arguments are not read.
        onError(0, null);
    }
}
