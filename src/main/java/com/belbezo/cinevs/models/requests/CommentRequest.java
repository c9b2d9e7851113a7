/*
 * Body for posting a comment on a content item. The constructor takes the required type, id and
 * text, and chainable setters add the optional parent and profile ids.
 */
package com.belbezo.cinevs.models.requests;

import com.google.gson.annotations.SerializedName;

public class CommentRequest {
    @SerializedName("content_type") public String contentType;
    @SerializedName("content_id") public long contentId;
    @SerializedName("body") public String body;
    /**
     * Boxed so a top-level comment keeps null here instead of carrying 0.
     */
    @SerializedName("parent_id") public Long parentId;
    @SerializedName("profile_id") public Long profileId;

    public CommentRequest(String contentType, long contentId, String body) {
        this.contentType = contentType;
        this.contentId = contentId;
        this.body = body;
    }

    /**
     * Returns this so calls chain, e.g. new CommentRequest(type, 7,
     * text).setParentId(5L).setProfileId(2L).
     */
    public CommentRequest setParentId(Long parentId) {
        this.parentId = parentId;
        return this;
    }

    public CommentRequest setProfileId(Long profileId) {
        this.profileId = profileId;
        return this;
    }
}
