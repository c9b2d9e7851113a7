/*
 * Holds the playable videos and subtitles for one episode, together with access flags. It reuses
 * the VIP add-on and content reference types from StreamingVideosResponse but defines its own
 * season and episode references.
 */
package com.belbezo.cinevs.models.responses;

import com.belbezo.cinevs.models.Subtitle;
import com.belbezo.cinevs.models.Video;
import com.google.gson.annotations.SerializedName;

import java.util.List;

public class EpisodeVideosResponse {
    @SerializedName("videos")
    public List<Video> videos;
    @SerializedName("subtitles")
    public List<Subtitle> subtitles;
    @SerializedName("vip_addon")
    public StreamingVideosResponse.VipAddon vipAddon;
    /**
     * Both access flags are primitives, so an absent key reads as false rather than null.
     */
    @SerializedName("has_subscription")
    public boolean hasSubscription;
    @SerializedName("has_vip_access")
    public boolean hasVipAccess;
    /**
     * Taken from the server as sent, not computed from the size of the videos list.
     */
    @SerializedName("total_videos")
    public int totalVideos;
    @SerializedName("content")
    public StreamingVideosResponse.ContentRef content;
    @SerializedName("season")
    public SeasonRef season;
    @SerializedName("episode")
    public EpisodeRef episode;

    public static class SeasonRef {
        @SerializedName("id")
        public long id;
        @SerializedName("number")
        public int number;
        @SerializedName("title")
        public String title;
    }

    public static class EpisodeRef {
        @SerializedName("id")
        public long id;
        @SerializedName("number")
        public int number;
        @SerializedName("title")
        public String title;
    }
}
