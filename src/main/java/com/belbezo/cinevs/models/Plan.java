/*
 * Describes one subscription plan as Gson reads it: base price and duration, limits, feature
 * flags, optional extras, and a list of other price options. Two helpers derive values: channel
 * access comes from the two IPTV flags, and the display color has a fixed fallback.
 */
package com.belbezo.cinevs.models;

import com.google.gson.annotations.SerializedName;

import java.util.List;

public class Plan {
    @SerializedName("id")
    public long id;

    @SerializedName("name")
    public String name;

    @SerializedName("description")
    public String description;

    @SerializedName("price")
    public double price;

    @SerializedName("duration_days")
    public int durationDays;

    @SerializedName("max_screens")
    public int maxScreens;

    @SerializedName("max_profiles")
    public int maxProfiles;

    @SerializedName("is_active")
    public boolean isActive;

    @SerializedName("has_vip_videos")
    public boolean hasVipVideos;

    @SerializedName("has_iptv_plus")
    public boolean hasIptvPlus;

    @SerializedName("has_iptv_premium")
    public boolean hasIptvPremium;

    /**
     * Boxed, so a plan without an addon price reads as null rather than 0.
     */
    @SerializedName("vip_addon_price")
    public Double vipAddonPrice;

    @SerializedName("logo_url")
    public String logoUrl;

    @SerializedName("color")
    public String color;

    /**
     * Boxed; null when the response omits a channel count.
     */
    @SerializedName("channels_count")
    public Integer channelsCount;

    @SerializedName("points_cost")
    public int pointsCost;

    @SerializedName("features")
    public List<String> features;

    @SerializedName("sort_order")
    public int sortOrder;

    @SerializedName("has_ads")
    public boolean hasAds;

    @SerializedName("has_premium_content")
    public boolean hasPremiumContent;

    @SerializedName("has_shorts")
    public boolean hasShorts;

    @SerializedName("has_4k")
    public boolean has4k;

    /**
     * The initializer matches the default of false, so a missing key leaves support off either
     * way.
     */
    @SerializedName("has_support")
    public boolean hasSupport = false;

    @SerializedName("allow_downloads")
    public boolean allowDownloads;

    @SerializedName("extra_screen_price")
    public double extraScreenPrice;

    /**
     * Each entry gives its own duration, price and original price. The list is null when the plan
     * lists none.
     */
    @SerializedName("prices")
    public List<PlanPrice> prices;

    public static class PlanPrice {
        @SerializedName("id")
        public long id;

        @SerializedName("label")
        public String label;

        @SerializedName("duration_days")
        public int durationDays;

        @SerializedName("price")
        public double price;

        @SerializedName("original_price")
        public double originalPrice;

        /**
         * Boxed here, while the plan-level pointsCost is a primitive, so a price option can report
         * no points cost as null.
         */
        @SerializedName("points_cost")
        public Integer pointsCost;
    }

    /**
     * True when the plan includes the live channels (IPTV Plus or Premium).
     */
    public boolean hasChannelAccess() {
        return hasIptvPlus || hasIptvPremium;
    }

    /**
     * Returns color when it is non-empty; otherwise returns the fixed hex string below.
     */
    public String getColor() {
        if (color != null && !color.isEmpty()) return color;
        return "#2196F3";
    }
}
