/*
 * Gson-mapped episode of a Shorts title, linked to its parent by shortId and carrying its number,
 * duration, premium flag and a playback URL.
 */
package com.belbezo.cinevs.models;

import com.google.gson.annotations.SerializedName;

/** Modelo para episódios do módulo Shorts */
public class ShortEpisode {
    @SerializedName("id")
    public long id;

    @SerializedName("short_id")
    public long shortId;

    @SerializedName("title")
    public String title;

    @SerializedName("number")
    public int number;

    @SerializedName("duration")
    public int duration;

    @SerializedName("is_premium")
    public boolean isPremium;

    @SerializedName("video_url")
    public String videoUrl;
}
