/*
 * Holds the cancellation message and the valid_until value as a raw, unparsed string.
 */
package com.belbezo.cinevs.models.responses;

import com.google.gson.annotations.SerializedName;

public class CancelSubscriptionResponse {
    @SerializedName("message")
    public String message;
    @SerializedName("valid_until")
    public String validUntil;
}
