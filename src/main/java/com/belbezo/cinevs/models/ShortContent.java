/*
 * Gson-mapped title of the Shorts module, with text metadata, year and view count, plus nested
 * ShortGenre and ShortEpisode lists that stay null when the JSON omits them.
 */
package com.belbezo.cinevs.models;

import com.google.gson.annotations.SerializedName;

import java.util.List;

/** Modelo para conteúdo do módulo Shorts */
public class ShortContent {
    @SerializedName("id")
    public long id;

    @SerializedName("title")
    public String title;

    @SerializedName("slug")
    public String slug;

    @SerializedName("description")
    public String description;

    @SerializedName("poster")
    public String poster;

    @SerializedName("backdrop")
    public String backdrop;

    @SerializedName("status")
    public String status;

    @SerializedName("year")
    public int year;

    @SerializedName("audio_type")
    public String audioType;

    @SerializedName("views_count")
    public int viewsCount;

    /**
     * createdAt stays the raw string from the JSON; no date parsing happens here.
     */
    @SerializedName("created_at")
    public String createdAt;

    @SerializedName("genres")
    public List<ShortGenre> genres;

    @SerializedName("episodes")
    public List<ShortEpisode> episodes;
}
