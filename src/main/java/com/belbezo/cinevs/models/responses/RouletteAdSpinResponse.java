/*
 * Gson target for a roulette spin earned through an ad, with the remaining spins and the ad-spin
 * state.
 */
package com.belbezo.cinevs.models.responses;

import com.belbezo.cinevs.models.RouletteInfo;
import com.google.gson.annotations.SerializedName;

public class RouletteAdSpinResponse {
    @SerializedName("message") public String message;
    @SerializedName("remaining_spins") public int remainingSpins;
    /**
     * Typed as a nested class of RouletteInfo.
     */
    @SerializedName("ad_spin") public RouletteInfo.AdSpin adSpin;
}
