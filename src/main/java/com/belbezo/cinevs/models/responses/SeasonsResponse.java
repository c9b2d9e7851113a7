package com.belbezo.cinevs.models.responses;

import com.belbezo.cinevs.models.Season;
import com.google.gson.annotations.SerializedName;

import java.util.List;

/**
 * O ID do conteúdo vem em serie_id ou em anime_id.
 */
public class SeasonsResponse {
    @SerializedName("serie_id") public Long serieId;
    @SerializedName("anime_id") public Long animeId;
    @SerializedName("seasons") public List<Season> seasons;

    /** Helper para obter o ID independentemente do campo usado. */
    public long getContentId() {
        if (serieId != null) return serieId;
        if (animeId != null) return animeId;
        // Returns 0 when neither id is present, and serieId wins if the server sends both.
        return 0;
    }
}
