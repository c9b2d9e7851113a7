/*
 * Builds a review body with the profile, a content reference and an integer rating; the comment is
 * optional and is attached through setComment, which returns the same object for chaining.
 */
package com.belbezo.cinevs.models.requests;

import com.google.gson.annotations.SerializedName;

public class ReviewRequest {
    @SerializedName("comment")
    public String comment;
    @SerializedName("content_id")
    public long contentId;
    @SerializedName("content_type")
    public String contentType;
    @SerializedName("profile_id")
    public long profileId;
    @SerializedName("rating")
    public int rating;

    public ReviewRequest(long profileId, String contentType, long contentId, int rating) {
        this.profileId = profileId;
        this.contentType = contentType;
        this.contentId = contentId;
        this.rating = rating;
    }

    /**
     * If this is never called, comment stays null.
     */
    public ReviewRequest setComment(String comment) {
        this.comment = comment;
        return this;
    }
}
