/*
 * Response body pairing one league reference with its teams; the list is null if the key is
 * missing.
 */
package com.belbezo.cinevs.models.football;

import com.google.gson.annotations.SerializedName;

import java.util.List;

public class FootballLeagueTeamsResponse {
    @SerializedName("league") public FootballEvent.FootballLeagueRef league;
    @SerializedName("teams") public List<FootballTeam> teams;
}
