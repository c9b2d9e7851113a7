package com.belbezo.cinevs.models.responses;

import com.google.gson.annotations.SerializedName;

/**
 * Situação de uma compra de giros pendente.
 */
public class RoulettePurchaseStatus {

    @SerializedName("status")
    public String status;

    @SerializedName("spins_bought")
    public int spinsBought;

    public boolean isPaid() {
        return "paid".equals(status) || "approved".equals(status);
    }

    public boolean isCancelled() {
        return "cancelled".equals(status) || "expired".equals(status) || "failed".equals(status);
    }
}
