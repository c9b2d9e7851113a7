/*
 * Response for one team, holding the team plus two event lists for recent results and upcoming
 * events, each null if its key is missing.
 */
package com.belbezo.cinevs.models.football;

import com.google.gson.annotations.SerializedName;

import java.util.List;

public class FootballTeamDetailResponse {
    @SerializedName("team") public FootballTeam team;
    @SerializedName("last_results") public List<FootballEvent> lastResults;
    @SerializedName("next_events") public List<FootballEvent> nextEvents;
}
