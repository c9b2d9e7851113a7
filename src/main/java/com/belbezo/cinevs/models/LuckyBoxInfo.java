/*
 * Gathers what the lucky box screen needs in one object read by Gson: whether the feature is on,
 * the user's chance count, buyable packages, a prize preview, and the daily free and pity timer
 * settings.
 */
package com.belbezo.cinevs.models;

import com.google.gson.annotations.SerializedName;

import java.util.List;

public class LuckyBoxInfo {

    @SerializedName("enabled")
    public boolean enabled;

    @SerializedName("user_chances")
    public int userChances;

    @SerializedName("packages")
    public List<LuckyBoxPackage> packages;

    @SerializedName("prizes_preview")
    public List<LuckyBoxPrize> prizesPreview;

    /**
     * Nested objects are null when absent, so check them before reading their flags.
     */
    @SerializedName("daily_free")
    public DailyFree dailyFree;

    @SerializedName("free_draws_per_day")
    public int freeDrawsPerDay;

    @SerializedName("pity_timer")
    public PityTimer pityTimer;

    public static class DailyFree {
        @SerializedName("enabled")
        public boolean enabled;

        @SerializedName("available_today")
        public boolean availableToday;
    }

    public static class PityTimer {
        @SerializedName("enabled")
        public boolean enabled;
    }
}
