/*
 * Bulk body sending a type and a list of channels, each a SyncChannel with the same six fields as
 * the single toggle request. The constructor keeps the given list reference, so changes made to
 * that list before serialization show up in the body.
 */
package com.belbezo.cinevs.models.requests;

import com.google.gson.annotations.SerializedName;

import java.util.List;

public class IptvFavoriteSyncRequest {
    @SerializedName("type")
    public String type;
    @SerializedName("channels")
    public List<SyncChannel> channels;

    public IptvFavoriteSyncRequest(String type, List<SyncChannel> channels) {
        this.type = type;
        this.channels = channels;
    }

    /**
     * One channel entry holding its identifier, name, logo, tvg id, tvg name and group title.
     */
    public static class SyncChannel {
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
         * All six parameters are Strings, so swapping two, such as tvgId and tvgName, still
         * compiles; callers must keep this order.
         */
        public SyncChannel(String channelIdentifier, String channelName, String channelLogo,
                           String tvgId, String tvgName, String groupTitle) {
            this.channelIdentifier = channelIdentifier;
            this.channelName = channelName;
            this.channelLogo = channelLogo;
            this.tvgId = tvgId;
            this.tvgName = tvgName;
            this.groupTitle = groupTitle;
        }
    }
}
