/*
 * Reports a favorites sync with a message, the resulting total and the number of favorites added.
 */
package com.belbezo.cinevs.models.responses;

import com.google.gson.annotations.SerializedName;

public class IptvFavoriteSyncResponse {
    @SerializedName("message")
    public String message;
    @SerializedName("total")
    public int total;
    @SerializedName("added")
    public int added;
}
