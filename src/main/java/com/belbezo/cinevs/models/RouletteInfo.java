/*
 * Gson-mapped snapshot of the roulette feature: an enabled flag, the spin balance and daily free
 * draw count, nested DailyFree, AdSpin and PityTimer sections, and lists of purchasable packages
 * and previewed prizes. Gson fills the public fields from the annotated JSON keys and nothing here
 * computes or checks values, so nested objects and lists stay null when their key is absent.
 */
package com.belbezo.cinevs.models;

import com.google.gson.annotations.SerializedName;

import java.util.List;

public class RouletteInfo {
    @SerializedName("enabled")
    public boolean enabled; // whether the roulette feature is activated

    @SerializedName("user_spins")
    public int userSpins;

    @SerializedName("free_draws_per_day")
    public int freeDrawsPerDay;

    @SerializedName("daily_free")
    public DailyFree dailyFree;

    @SerializedName("ad_spin")
    public AdSpin adSpin;

    @SerializedName("pity_timer")
    public PityTimer pityTimer;

    @SerializedName("packages")
    public List<RoulettePackage> packages;

    @SerializedName("prizes_preview")
    public List<RoulettePrize> prizesPreview;

    public static class DailyFree {
        @SerializedName("enabled")
        public boolean enabled;

        @SerializedName("available_today")
        public boolean availableToday;
    }

    public static class AdSpin {
        @SerializedName("enabled")
        public boolean enabled;

        @SerializedName("max_per_day")
        public int maxPerDay;

        @SerializedName("used_today")
        public int usedToday;

        /**
         * remainingToday is taken as sent; nothing here derives it from maxPerDay minus usedToday.
         */
        @SerializedName("remaining_today")
        public int remainingToday;
    }

    public static class PityTimer {
        @SerializedName("enabled")
        public boolean enabled;
    }
}
