/*
 * Gson target for a shop purchase that holds both the points outcome and PIX payment details in
 * one shape.
 */
package com.belbezo.cinevs.models.responses;

import com.belbezo.cinevs.models.ShopItem;
import com.google.gson.annotations.SerializedName;

public class ShopBuyResponse {
    @SerializedName("status") public String status;
    @SerializedName("purchase_id") public long purchaseId;
    @SerializedName("remaining_points") public int remainingPoints;
    @SerializedName("message") public String message;
    @SerializedName("item") public ShopItem item;
    // PIX
    @SerializedName("gateway") public String gateway;
    @SerializedName("total_price") public double totalPrice;
    @SerializedName("items_added") public int itemsAdded;
    @SerializedName("payment_id") public String paymentId;
    @SerializedName("pix") public PixInfo pix;

    /**
     * Decided only by the nested pix object; a set gateway or paymentId does not count.
     */
    public boolean isPix() { return pix != null; }

    /**
     * Uses the flat keys code, key, name, image and base64, unlike the qr_code keys of the
     * roulette and lucky box purchase replies.
     */
    public static class PixInfo {
        @SerializedName("code") public String code;
        @SerializedName("key") public String key;
        @SerializedName("name") public String name;
        @SerializedName("image") public String image;
        @SerializedName("base64") public String base64;
        @SerializedName("amount") public double amount;
    }
}
