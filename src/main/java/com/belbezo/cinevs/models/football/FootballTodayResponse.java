/*
 * Holds a day's events grouped by league: the date as text, a total count, and one LeagueGroup per
 * league holding that league's reference and events.
 */
package com.belbezo.cinevs.models.football;

import com.google.gson.annotations.SerializedName;

import java.util.List;

public class FootballTodayResponse {
    @SerializedName("date") public String date;
    @SerializedName("total") public int total;
    @SerializedName("leagues") public List<LeagueGroup> leagues;

    /**
     * One league bucket. The outer total arrives separately and is not summed from these lists.
     */
    public static class LeagueGroup {
        @SerializedName("league") public FootballEvent.FootballLeagueRef league;
        @SerializedName("events") public List<FootballEvent> events;
    }
}
