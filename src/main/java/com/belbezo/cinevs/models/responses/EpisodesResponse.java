/*
 * Holds the episode list for one season together with that season's details.
 */
package com.belbezo.cinevs.models.responses;

import com.belbezo.cinevs.models.Episode;
import com.belbezo.cinevs.models.Season;
import com.google.gson.annotations.SerializedName;

import java.util.List;

public class EpisodesResponse {
    @SerializedName("episodes")
    public List<Episode> episodes;
    @SerializedName("season")
    public Season season;
}
