/*
 * Gson target for like and dislike counts on an item; the percentages are taken as sent and not
 * computed here.
 */
package com.belbezo.cinevs.models.responses;

import com.google.gson.annotations.SerializedName;

public class ReactionsResponse {
    @SerializedName("likes")
    public int likes;

    @SerializedName("dislikes")
    public int dislikes;

    @SerializedName("total")
    public int total;

    @SerializedName("like_percentage")
    public int likePercentage;

    @SerializedName("dislike_percentage")
    public int dislikePercentage;

    /**
     * Null when the key is absent.
     */
    @SerializedName("user_reaction")
    public String userReaction;
}
