/*
 * Body for toggling one IPTV favourite: a type plus the channel's identifier, name, logo, tvg id,
 * tvg name and group title, all set by the only constructor.
 */
package com.belbezo.cinevs.models.requests;

import com.google.gson.annotations.SerializedName;

public class IptvFavoriteToggleRequest {
    @SerializedName("type")
    public String type;
    @SerializedName("channel_identifier")
    public String channelIdentifier;
    @SerializedName("channel_name")
    public String channelName;
    @SerializedName("channel_logo")
    public String channelLogo;
    @SerializedName("tvg_id")
    public String tvgId;
    @SerializedName("tvg_name")
    public String tvgName;
    @SerializedName("group_title")
    public String groupTitle;

    /**
     * Seven String parameters mean the compiler cannot catch a mix-up. Keep the order type,
     * identifier, name, logo, tvg id, tvg name, group title.
     */
    public IptvFavoriteToggleRequest(String type, String channelIdentifier, String channelName,
                                     String channelLogo, String tvgId, String tvgName,
                                     String groupTitle) {
        this.type = type;
        this.channelIdentifier = channelIdentifier;
        this.channelName = channelName;
        this.channelLogo = channelLogo;
        this.tvgId = tvgId;
        this.tvgName = tvgName;
        this.groupTitle = groupTitle;
    }
}
