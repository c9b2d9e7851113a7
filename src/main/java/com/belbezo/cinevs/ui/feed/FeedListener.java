package com.belbezo.cinevs.ui.feed;

import com.belbezo.cinevs.models.FeedPost;

/**
 * Actions of a feed row, handed by the feed screen to its adapter.
 */
public interface FeedListener {
    void onOpenComments(int position, FeedPost post);

    void onReplyComment(int position, FeedPost post);

    void onReactToComment(int commentId, String reactionType);

    void onShowReactionPicker(int position, FeedPost post);

    void onOpenPost(int position, FeedPost post);
}
