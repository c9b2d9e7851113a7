/*
 * Reports a reaction toggle: whether a reaction is set, its type, the like count, and a count for
 * each reaction type keyed by name.
 */
package com.belbezo.cinevs.models.responses;

import com.google.gson.annotations.SerializedName;

import java.util.Map;

public class FeedReactResponse {
    @SerializedName("reacted")
    public boolean reacted;
    @SerializedName("type")
    public String type;
    @SerializedName("likes_count")
    public int likesCount;
    @SerializedName("reaction_counts")
    public Map<String, Integer> reactionCounts;
}
