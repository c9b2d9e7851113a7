/*
 * Gson model of one audio variant of an episode's video, with its URL, premium flag and order.
 */
package com.belbezo.cinevs.models;

import com.google.gson.annotations.SerializedName;

/**
 * Vídeo de um episódio (dublado/legendado/nacional).
 */
public class EpisodeVideo {

    @SerializedName("id")          public long    id;
    @SerializedName("episode_id")  public long    episodeId;
    /**
     * Holds the raw audio code.
     */
    @SerializedName("audio_type")  public String  audioType;
    @SerializedName("video_url")   public String  videoUrl;
    @SerializedName("is_premium")  public boolean isPremium;
    @SerializedName("sort_order")  public int     sortOrder;
}
