/*
 * Holds one football match decoded by Gson from snake_case JSON keys, with teams, a league
 * reference, scores for each period, media links, channels and highlights nested inside. Scores
 * use Integer, so a missing or null value stays null instead of becoming 0, and getScoreDisplay
 * relies on that. The status checks compare the raw status text against both a short code and a
 * long form. Every nested class is Serializable too, so a whole event graph can go through Java
 * serialization.
 */
package com.belbezo.cinevs.models.football;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;
import java.util.List;

public class FootballEvent implements Serializable {
    @SerializedName("id") public long id;
    @SerializedName("event_name") public String eventName;
    @SerializedName("home_team") public FootballTeam homeTeam;
    @SerializedName("away_team") public FootballTeam awayTeam;
    /**
     * Boxed so an absent score decodes as null; a match with no score yet then shows "vs" rather
     * than "0 - 0".
     */
    @SerializedName("home_score") public Integer homeScore;
    @SerializedName("away_score") public Integer awayScore;
    @SerializedName("home_score_half") public Integer homeScoreHalf;
    @SerializedName("away_score_half") public Integer awayScoreHalf;
    @SerializedName("home_score_extra") public Integer homeScoreExtra;
    @SerializedName("away_score_extra") public Integer awayScoreExtra;
    @SerializedName("home_score_penalty") public Integer homeScorePenalty;
    @SerializedName("away_score_penalty") public Integer awayScorePenalty;
    @SerializedName("home_formation") public String homeFormation;
    @SerializedName("away_formation") public String awayFormation;
    /**
     * Kept as text and passed on as sent; nothing here parses it into a number.
     */
    @SerializedName("match_minute") public String matchMinute;
    @SerializedName("status") public String status;
    @SerializedName("status_text") public String statusText;
    @SerializedName("date") public String date;
    @SerializedName("time") public String time;
    @SerializedName("timestamp") public String timestamp;
    @SerializedName("league") public FootballLeagueRef league;
    @SerializedName("thumb") public String thumb;
    @SerializedName("banner") public String banner;
    @SerializedName("fanart") public String fanart;
    @SerializedName("poster") public String poster;
    @SerializedName("video_url") public String videoUrl;
    @SerializedName("live_url") public String liveUrl;
    @SerializedName("channels") public List<FootballChannel> channels;
    @SerializedName("highlights") public List<FootballHighlight> highlights;
    @SerializedName("home_goal_details") public String homeGoalDetails;
    @SerializedName("away_goal_details") public String awayGoalDetails;
    @SerializedName("home_yellow_cards") public String homeYellowCards;
    @SerializedName("away_yellow_cards") public String awayYellowCards;
    @SerializedName("home_red_cards") public String homeRedCards;
    @SerializedName("away_red_cards") public String awayRedCards;
    @SerializedName("spectators") public String spectators;
    @SerializedName("round") public Integer round;
    @SerializedName("country") public String country;
    @SerializedName("city") public String city;
    @SerializedName("venue") public String venue;
    /**
     * Primitive flag, so it stays false when the key is missing from the JSON.
     */
    @SerializedName("is_live") public boolean isLive;

    /**
     * Needs both full-time scores: home 2 and away 1 give "2 - 1", and if either is null the
     * result is "vs". Half, extra and penalty scores are never used here.
     */
    public String getScoreDisplay() {
        if (homeScore != null && awayScore != null) {
            return homeScore + " - " + awayScore;
        }
        return "vs";
    }

    /**
     * Accepts either "FT" or "Match Finished". Calling equals on the literal means a null status
     * gives false rather than throwing.
     */
    public boolean isFinished() {
        return "FT".equals(status) || "Match Finished".equals(status);
    }

    /**
     * Same pattern as isFinished, with "NS" or "Not Started"; a null status gives false, so an
     * event can be neither finished nor not started.
     */
    public boolean isNotStarted() {
        return "NS".equals(status) || "Not Started".equals(status);
    }

    /**
     * Short league reference reused by events, teams and every response wrapper; the season is
     * kept as plain text.
     */
    public static class FootballLeagueRef implements Serializable {
        @SerializedName("id") public long id;
        @SerializedName("name") public String name;
        @SerializedName("badge") public String badge;
        @SerializedName("current_season") public String currentSeason;
    }
}
