/*
 * Gson target listing streaming sessions with the active count and the screen limit, both
 * primitive ints that default to 0.
 */
package com.belbezo.cinevs.models.responses;

import com.belbezo.cinevs.models.StreamingSession;
import com.google.gson.annotations.SerializedName;

import java.util.List;

public class SessionsResponse {
    @SerializedName("sessions") public List<StreamingSession> sessions;
    @SerializedName("total_active") public int totalActive;
    @SerializedName("screen_limit") public int screenLimit;
}
