/*
 * Body naming a profile and one content item by type and id. The constructor requires all three.
 */
package com.belbezo.cinevs.models.requests;

import com.google.gson.annotations.SerializedName;

public class FavoriteToggleRequest {
    @SerializedName("profile_id") public long profileId;
    @SerializedName("content_type") public String contentType;
    @SerializedName("content_id") public long contentId;

    public FavoriteToggleRequest(long profileId, String contentType, long contentId) {
        this.profileId = profileId;
        this.contentType = contentType;
        this.contentId = contentId;
    }
}
