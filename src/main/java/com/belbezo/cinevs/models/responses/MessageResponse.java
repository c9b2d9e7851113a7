/*
 * Generic message reply whose boxed extras stay null when omitted, unlike primitives.
 */
package com.belbezo.cinevs.models.responses;

import com.google.gson.annotations.SerializedName;

public class MessageResponse {
    @SerializedName("message")
    public String message;

    @SerializedName("marked_count")
    public Integer markedCount;

    @SerializedName("ended")
    public Boolean ended;
}
