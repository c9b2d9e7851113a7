/*
 * One row of a league table: position, nested team, season, and tallies for played, wins, draws,
 * losses, goals and points, plus form and description text. The counts are primitive ints and
 * default to 0 when a key is missing.
 */
package com.belbezo.cinevs.models.football;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

public class FootballStanding implements Serializable {
    @SerializedName("id") public long id;
    @SerializedName("position") public int position;
    @SerializedName("team") public FootballTeam team;
    @SerializedName("season") public String season;
    @SerializedName("played") public int played;
    @SerializedName("wins") public int wins;
    @SerializedName("draws") public int draws;
    @SerializedName("losses") public int losses;
    @SerializedName("goals_for") public int goalsFor;
    @SerializedName("goals_against") public int goalsAgainst;
    /**
     * Read from the JSON, not computed here. Goals for 30 and against 12 arrive with whatever
     * difference the server sent, and no check against 18 is made.
     */
    @SerializedName("goal_difference") public int goalDifference;
    @SerializedName("points") public int points;
    @SerializedName("form") public String form;
    @SerializedName("description") public String description;
}
