/*
 * Returns a message and whether the channel is now favorited.
 */
package com.belbezo.cinevs.models.responses;

import com.google.gson.annotations.SerializedName;

public class IptvFavoriteToggleResponse {
    @SerializedName("message")
    public String message;
    @SerializedName("favorited")
    public boolean favorited;
}
