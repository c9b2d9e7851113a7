/*
 * Response body pairing one league reference with its events; the list is null if the key is
 * missing.
 */
package com.belbezo.cinevs.models.football;

import com.google.gson.annotations.SerializedName;

import java.util.List;

public class FootballLeagueEventsResponse {
    @SerializedName("league") public FootballEvent.FootballLeagueRef league;
    @SerializedName("events") public List<FootballEvent> events;
}
