/*
 * Gson target for one page of lucky box draw history with its paging numbers.
 */
package com.belbezo.cinevs.models.responses;

import com.belbezo.cinevs.models.LuckyBoxDraw;
import com.google.gson.annotations.SerializedName;

import java.util.List;

public class LuckyBoxHistoryResponse {
    @SerializedName("data") public List<LuckyBoxDraw> data;
    @SerializedName("total") public int total;
    /**
     * The paging ints are 0 when their keys are absent, because Gson leaves primitives at their
     * default.
     */
    @SerializedName("current_page") public int currentPage;
    @SerializedName("last_page") public int lastPage;
}
