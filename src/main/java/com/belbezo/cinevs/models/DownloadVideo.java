/*
 * Gson model of one downloadable video file whose helpers turn the audio_type code into a
 * Portuguese label and pick a row title.
 */
package com.belbezo.cinevs.models;

import com.google.gson.annotations.SerializedName;

/**
 * Vídeo para download.
 */
public class DownloadVideo {

    @SerializedName("id")            public long    id;
    @SerializedName("video_url")     public String  videoUrl;
    @SerializedName("downloadable")  public boolean downloadable;
    @SerializedName("locked")        public boolean locked;
    @SerializedName("is_premium")    public boolean isPremium;
    @SerializedName("title")         public String  title;
    @SerializedName("audio_type")    public String  audioType;
    @SerializedName("sort_order")    public int     sortOrder;

    /**
     * Each check needs the exact lowercase code; "Dubbed" matches none of them.
     */
    public boolean isDubbed()    { return "dubbed".equals(audioType); }
    public boolean isSubtitled() { return "subtitled".equals(audioType); }
    public boolean isNational()  { return "national".equals(audioType); }

    /** Retorna o rótulo legível do áudio em português. */
    public String getAudioLabel() {
        if (isDubbed())    return "Dublado";
        if (isSubtitled()) return "Legendado";
        if (isNational())  return "Nacional";
        // Unknown codes are capitalised with the default locale, so "original" becomes "Original";
        // null or empty give an empty string.
        if (audioType != null && !audioType.isEmpty()) {
            // Capitaliza primeira letra
            return audioType.substring(0, 1).toUpperCase() + audioType.substring(1);
        }
        return "";
    }

    /** The row title: the video's title, else its audio label, else "Vídeo". */
    public String getDisplayLabel() {
        // With no title and audio_type "subtitled" this returns "Legendado"; with neither it
        // returns "Vídeo".
        if (title != null && !title.isEmpty()) return title;
        String audio = getAudioLabel();
        return audio.isEmpty() ? "Vídeo" : audio;
    }
}
