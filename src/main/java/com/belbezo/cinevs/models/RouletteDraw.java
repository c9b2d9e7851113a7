/*
 * Holds the result of one roulette draw as Gson reads it, with prize details both in a nested
 * Prize object and in flat fields. The name and type getters fall back to the flat fields. The
 * image, tier and tier color getters have no flat counterpart and return null when the nested
 * prize lacks them.
 */
package com.belbezo.cinevs.models;

import com.google.gson.annotations.SerializedName;

public class RouletteDraw {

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
     * Prefers prize.name. With no nested prize or a null name, it returns prizeName, which may be
     * null too.
     */
    public String getDisplayName() {
        if (prize != null && prize.name != null) return prize.name;
        return prizeName;
    }

    /**
     * Null when prize is missing or has no image URL.
     */
    public String getDisplayImageUrl() {
        if (prize != null && prize.imageUrl != null) return prize.imageUrl;
        return null;
    }

    public String getDisplayTier() {
        if (prize != null && prize.tier != null) return prize.tier;
        return null;
    }

    public String getDisplayTierColor() {
        if (prize != null && prize.tierColor != null) return prize.tierColor;
        return null;
    }

    /**
     * Same fallback as getDisplayName, using prize.type and then prizeType.
     */
    public String getDisplayType() {
        if (prize != null && prize.type != null) return prize.type;
        return prizeType;
    }

    public static class Prize {
        @SerializedName("id")
        public long id;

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
