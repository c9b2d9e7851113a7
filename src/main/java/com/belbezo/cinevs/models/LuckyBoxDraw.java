/*
 * Holds the result of one lucky box draw as Gson reads it. Prize details may come as a nested
 * Prize object, as flat prize fields, or both. The display getters prefer the nested values and
 * fall back to the flat ones.
 */
package com.belbezo.cinevs.models;

import com.google.gson.annotations.SerializedName;

public class LuckyBoxDraw {

    @SerializedName("id")
    public long id;

    @SerializedName("prize")
    public Prize prize;

    @SerializedName("prize_type")
    public String prizeType;

    @SerializedName("prize_value")
    public String prizeValue;

    @SerializedName("prize_name")
    public String prizeName;

    @SerializedName("delivered")
    public boolean delivered;

    /**
     * Null unless the response includes delivery data, so check it before reading the gift card
     * code.
     */
    @SerializedName("delivery_data")
    public DeliveryData deliveryData;

    @SerializedName("message")
    public String message;

    @SerializedName("created_at")
    public String createdAt;

    @SerializedName("is_winner")
    public boolean isWinner;

    @SerializedName("is_free")
    public boolean isFree;

    /**
     * Returns prize.name when the nested prize and its name are present; otherwise returns
     * prizeName, which may also be null.
     */
    public String getDisplayName() {
        if (prize != null && prize.name != null) return prize.name;
        return prizeName;
    }

    public String getDisplayType() {
        if (prize != null && prize.type != null) return prize.type;
        return prizeType;
    }

    public static class Prize {
        @SerializedName("name")
        public String name;

        @SerializedName("description")
        public String description;

        @SerializedName("image_url")
        public String imageUrl;

        @SerializedName("tier")
        public String tier;

        @SerializedName("tier_color")
        public String tierColor;

        @SerializedName("type")
        public String type;

        /**
         * Primitive, so a missing value reads as 0.0.
         */
        @SerializedName("value")
        public double value;
    }

    public static class DeliveryData {
        @SerializedName("gift_card_code")
        public String giftCardCode;
    }
}
