/*
 * Returns premium IPTV categories as untyped maps, along with an action string, an unavailability
 * flag and a message.
 */
package com.belbezo.cinevs.models.responses;

import com.google.gson.annotations.SerializedName;

import java.util.List;
import java.util.Map;

public class IptvPremiumCategoriesResponse {
    /**
     * Gson turns JSON numbers inside these maps into Double by default, so numeric keys need
     * converting before use.
     */
    @SerializedName("categories")
    public List<Map<String, Object>> categories;
    @SerializedName("action")
    public String action;
    @SerializedName("xtream_unavailable")
    public boolean xtreamUnavailable;
    @SerializedName("message")
    public String message;
}
