/*
 * Gson model of one resume entry: playback position, the watched item's ids and type, and optional
 * nested Content and Episode objects.
 */
package com.belbezo.cinevs.models;

import com.google.gson.annotations.SerializedName;

/**
 * Item da seção "Continuar assistindo".
 */
public class ContinueWatchingItem {

    @SerializedName("progress")   public int progress;
    /**
     * Both are read as ints from the JSON, not derived here.
     */
    @SerializedName("percentage") public int percentage;

    @SerializedName("id")             public long    id;
    @SerializedName("title")          public String  title;

    @SerializedName("poster")
    public String poster;

    @SerializedName("backdrop")
    public String backdrop;
    @SerializedName("watchable_id")   public long    watchableId;
    @SerializedName("watchable_type") public String  watchableType;
    @SerializedName("content_id")     public long    contentId;
    /**
     * Boxed so entries with no episode or season keep null rather than 0.
     */
    @SerializedName("episode_id")     public Long    episodeId;
    @SerializedName("season_number")  public Integer seasonNumber;
    @SerializedName("content_type")   public String  contentType;
    @SerializedName("duration")       public int     duration;
    @SerializedName("updated_at")     public String  updatedAt;

    /**
     * Nested copies; either may be null when the JSON does not include it.
     */
    @SerializedName("watchable") public Content watchable;
    @SerializedName("episode")   public Episode episode;
}
