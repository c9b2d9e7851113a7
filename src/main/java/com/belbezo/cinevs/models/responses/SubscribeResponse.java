/*
 * Gson target for a subscription request reply. PIX data can arrive nested under pix or as flat
 * camelCase or snake_case keys, and the getters search these in a fixed order so callers get one
 * value whatever format the server used. The boxed price and point fields stay null when absent,
 * which keeps missing apart from zero.
 */
package com.belbezo.cinevs.models.responses;

import com.belbezo.cinevs.models.Subscription;
import com.google.gson.annotations.SerializedName;

public class SubscribeResponse {
    @SerializedName("subscription_id") public Long subscriptionId;

    @SerializedName("status") public String status;
    @SerializedName("payment_id") public String paymentId;
    @SerializedName("payment_method") public String paymentMethod;

    @SerializedName("pix") public PixInfo pix;

    // Campos flat
    @SerializedName("pixCode") public String pixCode;
    @SerializedName("pixImage") public String pixImage;
    @SerializedName("pixBase64") public String pixBase64;
    @SerializedName("pix_code") public String pixCodeSnake;
    @SerializedName("pix_qr_code") public String pixQrCodeSnake;
    @SerializedName("qrCode") public String qrCode;

    @SerializedName("subscription") public Subscription subscription;

    @SerializedName("message") public String message;

    @SerializedName("original_price") public Double originalPrice;
    @SerializedName("credit_used") public Double creditUsed;
    @SerializedName("total_price") public Double totalPrice;
    @SerializedName("amount") public Double amount;
    @SerializedName("points_spent") public Integer pointsSpent;
    @SerializedName("points_remaining") public Integer pointsRemaining;

    /**
     * PIX copia-e-cola — procura em todos os formatos aceitos.
     */
    public String getPixCopyPaste() {
        // Order is pixCode, pix_code, nested pix.code, then qrCode; pix_qr_code is not used here.
        // Example: pixCode null and pix.code "X" gives "X".
        if (pixCode != null) return pixCode;
        if (pixCodeSnake != null) return pixCodeSnake;
        if (pix != null && pix.code != null) return pix.code;
        if (qrCode != null) return qrCode;
        return null;
    }

    /**
     * URL ou data:image base64 do QR code PIX.
     */
    public String getPixQrImage() {
        // Order is pixBase64, pixImage, pix_qr_code, nested base64, then nested image; the result
        // is null when none is set.
        if (pixBase64 != null) return pixBase64;
        if (pixImage != null) return pixImage;
        if (pixQrCodeSnake != null) return pixQrCodeSnake;
        if (pix != null && pix.base64 != null) return pix.base64;
        if (pix != null && pix.image != null) return pix.image;
        return null;
    }

    public boolean isPaid() {
        // Depends on the nested subscription, not on status.
        return subscription != null && subscription.isActive();
    }

    public boolean isPending() {
        // Case-sensitive, unlike PaymentStatusResponse.isPending, so "PENDING" gives false.
        return "pending".equals(status);
    }

    public boolean isPixPayment() {
        // A nested pix whose code is null still counts, so this can be true while getPixCopyPaste
        // returns null.
        return pix != null || pixCode != null || pixCodeSnake != null || qrCode != null;
    }

    public static class PixInfo {
        @SerializedName("key") public String key;
        @SerializedName("name") public String name;
        @SerializedName("city") public String city;
        @SerializedName("code") public String code;
        @SerializedName("reference") public String reference;
        @SerializedName("amount") public double amount;
        @SerializedName("image") public String image;
        @SerializedName("base64") public String base64;
    }
}
