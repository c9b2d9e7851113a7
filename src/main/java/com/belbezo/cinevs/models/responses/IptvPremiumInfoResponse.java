/*
 * Gson target for premium IPTV account details: credentials, the server, playlist, guide and
 * player endpoints, and connection and format preferences.
 */
package com.belbezo.cinevs.models.responses;

import com.google.gson.annotations.SerializedName;

public class IptvPremiumInfoResponse {
    @SerializedName("status") public boolean status;
    /**
     * Read separately from status; neither flag is derived from the other here.
     */
    @SerializedName("provisioned") public boolean provisioned;
    @SerializedName("username") public String username;
    @SerializedName("password") public String password;
    @SerializedName("server_url") public String serverUrl;
    @SerializedName("m3u_url") public String m3uUrl;
    @SerializedName("epg_url") public String epgUrl;
    @SerializedName("player_api_url") public String playerApiUrl;
    /**
     * A primitive int, so a missing key reads as 0 rather than null.
     */
    @SerializedName("max_connections") public int maxConnections;
    @SerializedName("preferred_format") public String preferredFormat;
    @SerializedName("list_type") public String listType;
    @SerializedName("message") public String message;
}
