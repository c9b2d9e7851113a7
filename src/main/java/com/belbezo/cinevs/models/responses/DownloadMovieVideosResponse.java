/*
 * Describes the downloadable videos for a movie, with a content reference that carries the id,
 * title, poster and type.
 */
package com.belbezo.cinevs.models.responses;

import com.belbezo.cinevs.models.DownloadVideo;
import com.google.gson.annotations.SerializedName;

import java.util.List;

public class DownloadMovieVideosResponse {
    @SerializedName("content")
    public ContentRef content;
    @SerializedName("videos")
    public List<DownloadVideo> videos;

    public static class ContentRef {
        @SerializedName("id")
        public long id;
        @SerializedName("title")
        public String title;
        @SerializedName("poster")
        public String poster;
        @SerializedName("type")
        public String type;
    }
}
