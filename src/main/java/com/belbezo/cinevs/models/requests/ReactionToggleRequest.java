/*
 * Holds the JSON body for toggling a reaction on a piece of content: the constructor sets content
 * type, content id and reaction type, and setProfileId can add a profile.
 */
package com.belbezo.cinevs.models.requests;

import com.google.gson.annotations.SerializedName;

public class ReactionToggleRequest {
    @SerializedName("content_id")
    public long contentId;
    @SerializedName("content_type")
    public String contentType;
    @SerializedName("type")
    public String type;
    /**
     * Boxed Long so it can stay null when no profile is attached.
     */
    @SerializedName("profile_id")
    public Long profileId;

    public ReactionToggleRequest(String contentType, long contentId, String type) {
        this.contentType = contentType;
        this.contentId = contentId;
        this.type = type;
    }

    /**
     * Returns this so the call can be chained onto the constructor.
     */
    public ReactionToggleRequest setProfileId(Long profileId) {
        this.profileId = profileId;
        return this;
    }
}
