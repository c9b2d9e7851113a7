/*
 * Gson target for one roulette draw, returned with the updated spin count and the pity and
 * daily-free state.
 */
package com.belbezo.cinevs.models.responses;

import com.belbezo.cinevs.models.RouletteDraw;
import com.belbezo.cinevs.models.RouletteInfo;
import com.google.gson.annotations.SerializedName;

public class RouletteDrawResponse {
    @SerializedName("draw") public RouletteDraw draw;
    @SerializedName("remaining_spins") public int remainingSpins;
    /**
     * Typed as the nested classes of RouletteInfo, so code that handles that info can take these
     * values directly.
     */
    @SerializedName("pity_timer") public RouletteInfo.PityTimer pityTimer;
    @SerializedName("daily_free") public RouletteInfo.DailyFree dailyFree;
}
