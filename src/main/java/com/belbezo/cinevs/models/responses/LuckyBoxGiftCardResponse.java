/*
 * Gson target for a lucky box gift card result: status, message and the card code.
 */
package com.belbezo.cinevs.models.responses;

import com.google.gson.annotations.SerializedName;

public class LuckyBoxGiftCardResponse {
    @SerializedName("status") public String status;
    @SerializedName("message") public String message;
    /**
     * Named code but filled from the gift_card_code key.
     */
    @SerializedName("gift_card_code") public String code;
}
