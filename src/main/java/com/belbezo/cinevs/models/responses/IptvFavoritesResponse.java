/*
 * Lists saved IPTV channels with a total count; each entry records its user id, IPTV type, channel
 * name, identifier and logo, group title, and tvg id and name.
 */
package com.belbezo.cinevs.models.responses;

import com.google.gson.annotations.SerializedName;

import java.util.List;

public class IptvFavoritesResponse {
    @SerializedName("favorites")
    public List<IptvFavoriteItem> favorites;
    @SerializedName("total")
    public int total;

    /**
     * Only id and userId are primitives and read as zero when absent; every text field stays null
     * if its key is missing.
     */
    public static class IptvFavoriteItem {
        @SerializedName("id")
        public long id;
        @SerializedName("user_id")
        public long userId;
        @SerializedName("iptv_type")
        public String iptvType;
        @SerializedName("channel_name")
        public String channelName;
        @SerializedName("channel_identifier")
        public String channelIdentifier;
        @SerializedName("channel_logo")
        public String channelLogo;
        @SerializedName("group_title")
        public String groupTitle;
        @SerializedName("tvg_id")
        public String tvgId;
        @SerializedName("tvg_name")
        public String tvgName;
    }
}
