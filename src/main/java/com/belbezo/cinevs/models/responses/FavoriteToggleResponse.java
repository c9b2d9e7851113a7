/*
 * Reports whether the content is favorited after the toggle, along with a message.
 */
package com.belbezo.cinevs.models.responses;

import com.google.gson.annotations.SerializedName;

public class FavoriteToggleResponse {
    @SerializedName("favorited")
    public boolean favorited;
    @SerializedName("message")
    public String message;
}
