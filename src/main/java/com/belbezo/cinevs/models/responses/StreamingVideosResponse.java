/*
 * Gson target for the playable videos and subtitles of one content item, along with subscription
 * and VIP access flags and any VIP add-on offer.
 */
package com.belbezo.cinevs.models.responses;

import com.belbezo.cinevs.models.Subtitle;
import com.belbezo.cinevs.models.Video;
import com.google.gson.annotations.SerializedName;

import java.util.List;

public class StreamingVideosResponse {

    @SerializedName("content") public ContentRef content;
    @SerializedName("videos") public List<Video> videos;
    @SerializedName("subtitles") public List<Subtitle> subtitles;
    @SerializedName("has_subscription") public boolean hasSubscription;
    @SerializedName("has_vip_access") public boolean hasVipAccess;
    @SerializedName("vip_addon") public VipAddon vipAddon;
    @SerializedName("total_videos") public int totalVideos;

    /**
     * Also the type of StreamingUrlResponse's content field, so any change here reaches both
     * replies.
     */
    public static class ContentRef {
        @SerializedName("id") public long id;
        @SerializedName("type") public String type;
        @SerializedName("title") public String title;
    }

    /**
     * Add-on offer details; the field holding this object is null when its key is absent.
     */
    public static class VipAddon {
        @SerializedName("available") public boolean available;
        @SerializedName("price") public double price;
        @SerializedName("label") public String label;
    }
}
