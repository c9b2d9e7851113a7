/*
 * Reports the comment's liked state after the toggle and its new like count.
 */
package com.belbezo.cinevs.models.responses;

import com.google.gson.annotations.SerializedName;

public class FeedCommentLikeResponse {
    @SerializedName("liked")
    public boolean liked;
    @SerializedName("likes_count")
    public int likesCount;
}
