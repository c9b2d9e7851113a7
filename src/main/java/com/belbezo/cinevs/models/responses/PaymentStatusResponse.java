/*
 * Gson target for a payment status poll. paid is a boolean flag, while the other checks compare
 * the status string without regard to case.
 */
package com.belbezo.cinevs.models.responses;

import com.belbezo.cinevs.models.Subscription;
import com.google.gson.annotations.SerializedName;

public class PaymentStatusResponse {

    @SerializedName("paid")
    public boolean paid;

    @SerializedName("status")
    public String status;

    @SerializedName("message")
    public String message;

    @SerializedName("subscription")
    public Subscription subscription;

    public boolean isPaid() {
        return paid;
    }

    public boolean isPending() {
        // The literal comes first, so a null status yields false instead of throwing.
        return "pending".equalsIgnoreCase(status);
    }

    public boolean isActive() {
        return "active".equalsIgnoreCase(status);
    }

    public boolean isCancelled() {
        return "cancelled".equalsIgnoreCase(status);
    }

    public boolean isUpgraded() {
        return "upgraded".equalsIgnoreCase(status);
    }

    /**
     * true quando o pagamento não está pago nem pendente.
     */
    public boolean isResolvedUnpaid() {
        // Example: paid false with status "cancelled" or null gives true, and status "PENDING"
        // gives false; paid and status are never reconciled here.
        return !paid && !isPending();
    }
}
