/*
 * Holds one rating with a comment on a reviewable item, identified by a type string and an id,
 * with the reviewer's profile nested.
 */
package com.belbezo.cinevs.models;

import com.google.gson.annotations.SerializedName;

public class Review {
    @SerializedName("id")
    public long id;

    @SerializedName("profile_id")
    public long profileId;

    @SerializedName("reviewable_type")
    public String reviewableType;

    @SerializedName("reviewable_id")
    public long reviewableId;

    @SerializedName("rating")
    public int rating;

    @SerializedName("comment")
    public String comment;

    @SerializedName("created_at")
    public String createdAt;

    /**
     * Null when the response omits the profile.
     */
    @SerializedName("profile")
    public Profile profile;
}
