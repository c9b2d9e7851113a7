/*
 * Gson target for one lucky box draw, returned with the updated chance count and the pity and
 * daily-free state.
 */
package com.belbezo.cinevs.models.responses;

import com.belbezo.cinevs.models.LuckyBoxDraw;
import com.belbezo.cinevs.models.LuckyBoxInfo;
import com.google.gson.annotations.SerializedName;

public class LuckyBoxDrawResponse {
    @SerializedName("draw") public LuckyBoxDraw draw;
    @SerializedName("remaining_chances") public int remainingChances;
    /**
     * Typed as the nested classes of LuckyBoxInfo, so code that handles that info can take these
     * values directly.
     */
    @SerializedName("pity_timer") public LuckyBoxInfo.PityTimer pityTimer;
    @SerializedName("daily_free") public LuckyBoxInfo.DailyFree dailyFree;
}
