/*
 * Describes the downloadable videos for one episode, along with small references to its content,
 * season and episode. These nested reference classes belong to this response; the movie download
 * response has its own content reference, which also carries a title and a poster.
 */
package com.belbezo.cinevs.models.responses;

import com.belbezo.cinevs.models.DownloadVideo;
import com.google.gson.annotations.SerializedName;

import java.util.List;

public class DownloadEpisodeVideosResponse {
    @SerializedName("content")
    public ContentRef content;
    @SerializedName("season")
    public SeasonRef season;
    @SerializedName("episode")
    public EpisodeRef episode;
    @SerializedName("videos")
    public List<DownloadVideo> videos;

    public static class ContentRef {
        @SerializedName("id")
        public long id;
        @SerializedName("type")
        public String type;
    }

    /**
     * The season number is an int, so it reads as zero when the key is missing.
     */
    public static class SeasonRef {
        @SerializedName("id")
        public long id;
        @SerializedName("title")
        public String title;
        @SerializedName("number")
        public int number;
    }

    public static class EpisodeRef {
        @SerializedName("id")
        public long id;
        @SerializedName("title")
        public String title;
        @SerializedName("number")
        public int number;
    }
}
