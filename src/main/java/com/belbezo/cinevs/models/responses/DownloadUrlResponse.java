/*
 * Returns a resolved video URL, a reference to the chosen video including its audio type and
 * premium flag, and a reference to its content.
 */
package com.belbezo.cinevs.models.responses;

import com.google.gson.annotations.SerializedName;

public class DownloadUrlResponse {
    @SerializedName("video_url")
    public String videoUrl;
    @SerializedName("video")
    public VideoRef video;
    @SerializedName("content")
    public ContentRef content;

    public static class VideoRef {
        @SerializedName("id")
        public long id;
        @SerializedName("title")
        public String title;
        @SerializedName("audio_type")
        public String audioType;
        /**
         * A missing is_premium key deserializes as false.
         */
        @SerializedName("is_premium")
        public boolean isPremium;
    }

    public static class ContentRef {
        @SerializedName("id")
        public long id;
        @SerializedName("title")
        public String title;
        @SerializedName("type")
        public String type;
    }
}
