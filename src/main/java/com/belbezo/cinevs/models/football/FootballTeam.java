/*
 * Full team record decoded by Gson: names, artwork, stadium data, descriptions in two languages,
 * gender, the leagues the team plays in and its squad. The nested league references and players
 * are Serializable too, so a team with its lists can be serialized as one object.
 */
package com.belbezo.cinevs.models.football;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;
import java.util.List;

public class FootballTeam implements Serializable {
    @SerializedName("id") public long id;
    /**
     * Boxed, unlike id, so a team without an api_id keeps null rather than 0.
     */
    @SerializedName("api_id") public Long apiId;
    @SerializedName("name") public String name;
    @SerializedName("name_short") public String nameShort;
    @SerializedName("name_alternate") public String nameAlternate;
    @SerializedName("logo") public String logo;
    @SerializedName("badge") public String badge;
    @SerializedName("banner") public String banner;
    @SerializedName("fanart") public String fanart;
    @SerializedName("jersey") public String jersey;
    @SerializedName("country") public String country;
    @SerializedName("formed_year") public String formedYear;
    @SerializedName("stadium") public String stadium;
    @SerializedName("stadium_location") public String stadiumLocation;
    @SerializedName("stadium_thumb") public String stadiumThumb;
    /**
     * Capacity and formed year are text, so decoding never parses numbers for them.
     */
    @SerializedName("stadium_capacity") public String stadiumCapacity;
    @SerializedName("description") public String description;
    @SerializedName("description_pt") public String descriptionPt;
    @SerializedName("gender") public String gender;
    @SerializedName("leagues") public List<FootballEvent.FootballLeagueRef> leagues;
    /**
     * Null when the response carries no squad.
     */
    @SerializedName("players") public List<FootballPlayer> players;
}
