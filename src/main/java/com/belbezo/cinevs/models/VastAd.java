/*
 * Gson-mapped video ad entry with a title, a playable video URL and its length in whole seconds.
 */
package com.belbezo.cinevs.models;

import com.google.gson.annotations.SerializedName;

public class VastAd {
    @SerializedName("id")
    public long id;

    @SerializedName("title")
    public String title;

    @SerializedName("video_url")
    public String videoUrl;

    @SerializedName("duration_seconds")
    public int durationSeconds;
}
