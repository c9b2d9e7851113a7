/*
 * Response body pairing one league reference with its table rows; the list is null if the key is
 * missing.
 */
package com.belbezo.cinevs.models.football;

import com.google.gson.annotations.SerializedName;

import java.util.List;

public class FootballStandingsResponse {
    @SerializedName("league") public FootballEvent.FootballLeagueRef league;
    @SerializedName("standings") public List<FootballStanding> standings;
}
