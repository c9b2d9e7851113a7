/*
 * Gson target for a roulette withdrawal result: status, message and withdrawal id.
 */
package com.belbezo.cinevs.models.responses;

import com.google.gson.annotations.SerializedName;

public class RouletteWithdrawalResponse {
    @SerializedName("status") public String status;
    @SerializedName("message") public String message;
    /**
     * A primitive long, so 0 when absent.
     */
    @SerializedName("withdrawal_id") public long withdrawalId;
}
