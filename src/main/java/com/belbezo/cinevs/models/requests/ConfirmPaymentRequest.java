/*
 * Body pairing a numeric subscription id with a text payment id, both set once in the constructor.
 */
package com.belbezo.cinevs.models.requests;

import com.google.gson.annotations.SerializedName;

public class ConfirmPaymentRequest {
    @SerializedName("subscription_id") public long subscriptionId;
    @SerializedName("payment_id") public String paymentId;

    public ConfirmPaymentRequest(long subscriptionId, String paymentId) {
        this.subscriptionId = subscriptionId;
        this.paymentId = paymentId;
    }
}
