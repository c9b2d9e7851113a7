/*
 * Holds one free channel entry read by Gson, with helpers that pick a banner image and check for a
 * playable URL.
 */
package com.belbezo.cinevs.models;

import com.google.gson.annotations.SerializedName;

public class FreeChannel {
    @SerializedName("id")          public long    id;
    @SerializedName("name")        public String  name;
    @SerializedName("mini_logo")   public String  miniLogo;
    @SerializedName("banner_logo") public String  bannerLogo;
    @SerializedName("video_url")   public String  videoUrl;
    @SerializedName("is_active")   public boolean isActive;
    @SerializedName("sort_order")  public int     sortOrder;

    /**
     * Falls back to miniLogo when bannerLogo is null or empty; miniLogo itself may be null.
     */
    public String getDisplayBanner() {
        return (bannerLogo != null && !bannerLogo.isEmpty()) ? bannerLogo : miniLogo;
    }

    /**
     * A URL made only of whitespace counts as missing.
     */
    public boolean hasVideoUrl() {
        return videoUrl != null && !videoUrl.trim().isEmpty();
    }
}
