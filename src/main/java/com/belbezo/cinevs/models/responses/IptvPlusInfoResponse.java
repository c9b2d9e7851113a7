/*
 * Holds the connection details for an IPTV Plus line: provisioning and status flags, the list
 * type, the server, player API, M3U and EPG URLs, login credentials, a connection limit and a
 * preferred format.
 */
package com.belbezo.cinevs.models.responses;

import com.google.gson.annotations.SerializedName;

public class IptvPlusInfoResponse {
    @SerializedName("provisioned")
    public boolean provisioned;
    @SerializedName("status")
    public boolean status;
    @SerializedName("list_type")
    public String listType;
    @SerializedName("server_url")
    public String serverUrl;
    @SerializedName("player_api_url")
    public String playerApiUrl;
    @SerializedName("m3u_url")
    public String m3uUrl;
    @SerializedName("epg_url")
    public String epgUrl;
    @SerializedName("message")
    public String message;
    @SerializedName("username")
    public String username;
    @SerializedName("password")
    public String password;
    /**
     * Reads as zero when the key is missing.
     */
    @SerializedName("max_connections")
    public int maxConnections;
    @SerializedName("preferred_format")
    public String preferredFormat;
}
