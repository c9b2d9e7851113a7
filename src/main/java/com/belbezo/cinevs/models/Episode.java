/*
 * Gson model of one Serializable episode with its own video list and optional watch progress.
 */
package com.belbezo.cinevs.models;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;
import java.util.List;

/**
 * Episódio de uma série ou season de conteúdo.
 */
public class Episode implements Serializable {

    private static final long serialVersionUID = 1L;

    @SerializedName("id")           public long   id;
    /**
     * Links the episode to its season by id.
     */
    @SerializedName("season_id")    public long   seasonId;
    @SerializedName("title")        public String title;
    @SerializedName("description")  public String description;
    @SerializedName("number")       public int    number;
    @SerializedName("thumbnail")    public String thumbnail;
    @SerializedName("duration")     public int    duration;
    @SerializedName("video_url")    public String videoUrl;
    @SerializedName("air_date")     public String airDate;
    /**
     * Also accepts watched, is_completed or completed as the key, so any of those names fills
     * isWatched.
     */
    @SerializedName(value = "is_watched", alternate = {"watched", "is_completed", "completed"})
    public boolean isWatched;
    @SerializedName("videos")       public List<Video> videos;
    /**
     * Reuses Content.WatchProgress, which is also Serializable.
     */
    @SerializedName("watch_progress") public Content.WatchProgress watchProgress;
}
