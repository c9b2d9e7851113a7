package com.belbezo.cinevs.models.responses;

import com.belbezo.cinevs.models.Subscription;
import com.google.gson.annotations.SerializedName;

/**
 * Assinatura da conta após a compra do adicional VIP.
 */
public class MySubscriptionResponse {
    @SerializedName("subscription")
    public Subscription subscription;

    @SerializedName("message")
    public String message;
}
