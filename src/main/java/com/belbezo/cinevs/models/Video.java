/*
 * Gson-mapped playable video with audio type, URL, premium and lock flags and a sort order; it is
 * Serializable with a fixed serialVersionUID.
 */
package com.belbezo.cinevs.models;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

public class Video implements Serializable {
    private static final long serialVersionUID = 1L;
    
    @SerializedName("id") public long id;
    @SerializedName("title") public String title;
    @SerializedName("audio_type") public String audioType;
    @SerializedName("video_url") public String videoUrl;
    @SerializedName("is_premium") public boolean isPremium;
    @SerializedName("locked") public boolean locked;
    @SerializedName("sort_order") public int sortOrder;

    /**
     * Each audio helper is an exact, case-sensitive match on audioType, so a null or unrecognised
     * value makes all three return false.
     */
    public boolean isDubbed()    { return "dubbed".equals(audioType); }
    public boolean isSubtitled() { return "subtitled".equals(audioType); }
    public boolean isNational()  { return "national".equals(audioType); }
}
