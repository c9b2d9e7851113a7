/*
 * Gson target for a roulette package purchase, carrying the PIX payment data to show and the
 * package that was bought.
 */
package com.belbezo.cinevs.models.responses;

import com.google.gson.annotations.SerializedName;

public class RoulettePurchaseResponse {
    @SerializedName("status")
    public String status;
    @SerializedName("purchase_id")
    public long purchaseId;
    @SerializedName("message")
    public String message;
    @SerializedName("pix")
    public PixInfo pix;
    /**
     * The JSON key is package, a Java keyword, so the field takes another name.
     */
    @SerializedName("package")
    public PackageInfo packageInfo;

    /**
     * Several QR representations can arrive side by side, and none is chosen here, so callers pick
     * which non-null one to use.
     */
    public static class PixInfo {
        @SerializedName("qr_code")
        public String qrCode;
        @SerializedName("qr_code_base64")
        public String qrCodeBase64;
        @SerializedName("qr_code_image")
        public String qrCodeImage;
        @SerializedName("qr_code_text")
        public String qrCodeText;
        /**
         * A double, so 0.0 when absent.
         */
        @SerializedName("amount")
        public double amount;
    }

    public static class PackageInfo {
        @SerializedName("name")
        public String name;
        @SerializedName("price")
        public double price;
        @SerializedName("spins")
        public int spins;
    }
}
