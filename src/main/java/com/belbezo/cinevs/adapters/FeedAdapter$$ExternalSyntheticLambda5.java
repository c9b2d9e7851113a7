/*
 * Handles the three tap targets that FeedAdapter binds on each post row. Id 0, on btnReact, asks
 * the listener for the reaction picker; id 1, on btnComments, opens the comments; any other id,
 * used for the whole row, opens the post. Each branch does nothing while the adapter has no
 * listener.
 */
package com.belbezo.cinevs.adapters;

import android.view.View;

import com.belbezo.cinevs.models.FeedPost;
import com.belbezo.cinevs.ui.feed.FeedListener;
import com.belbezo.cinevs.ui.feed.FeedActivity;

public final class FeedAdapter$$ExternalSyntheticLambda5 implements View.OnClickListener {
    public final int $r8$classId;
    public final FeedAdapter f$0;
    public final FeedPost f$1;
    /**
     * The holder is kept so that the position is read at tap time, not at bind time. RecyclerView
     * can move a row's item without rebinding it, and the position is NO_POSITION (-1) after
     * removal.
     */
    public final FeedAdapter$ViewHolder f$2;

    public FeedAdapter$$ExternalSyntheticLambda5(FeedAdapter adapter, FeedPost post, FeedAdapter$ViewHolder holder, int classId) {
        this.$r8$classId = classId;
        this.f$0 = adapter;
        this.f$1 = post;
        this.f$2 = holder;
    }

    @Override
    public final void onClick(View view) {
        switch (this.$r8$classId) {
            case 0:
                FeedListener reactListener = this.f$0.listener;
                if (reactListener != null) {
                    int reactPosition = this.f$2.getAdapterPosition();
                    // The post passed on is the one captured when the row was bound.
                    reactListener.onShowReactionPicker(reactPosition, this.f$1);
                }
                break;
            case 1:
                FeedListener commentsListener = this.f$0.listener;
                if (commentsListener != null) {
                    int commentsPosition = this.f$2.getAdapterPosition();
                    commentsListener.onOpenComments(commentsPosition, this.f$1);
                }
                break;
            default:
                FeedListener detailListener = this.f$0.listener;
                if (detailListener != null) {
                    int detailPosition = this.f$2.getAdapterPosition();
                    detailListener.onOpenPost(detailPosition, this.f$1);
                }
                break;
        }
    }
}
