/*
 * Gson target for the premium IPTV channel list, with a total and the flags and message used when
 * the channel source is unavailable.
 */
package com.belbezo.cinevs.models.responses;

import com.google.gson.annotations.SerializedName;

import java.util.List;
import java.util.Map;

public class IptvPremiumChannelsResponse {
    /**
     * Each channel stays an untyped map, and Gson fills nested values with its default types.
     */
    @SerializedName("channels") public List<Map<String, Object>> channels;
    @SerializedName("total") public int total;
    @SerializedName("xtream_unavailable") public boolean xtreamUnavailable;
    @SerializedName("message") public String message;
    @SerializedName("action") public String action;
}
