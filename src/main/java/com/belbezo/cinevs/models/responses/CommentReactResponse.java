/*
 * Returns the updated like and dislike counts for a comment, along with the caller's current
 * reaction as a string.
 */
package com.belbezo.cinevs.models.responses;

import com.google.gson.annotations.SerializedName;

public class CommentReactResponse {
    @SerializedName("likes_count")
    public int likesCount;
    @SerializedName("dislikes_count")
    public int dislikesCount;
    @SerializedName("user_reaction")
    public String userReaction;
}
