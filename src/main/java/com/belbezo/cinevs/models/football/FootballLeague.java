/*
 * Gson-mapped league entry with a numeric id and a separate api_id string, names, country, artwork
 * URLs and the current season as text.
 */
package com.belbezo.cinevs.models.football;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

public class FootballLeague implements Serializable {
    @SerializedName("id") public long id;
    @SerializedName("api_id") public String apiId;
    @SerializedName("name") public String name;
    @SerializedName("name_alternate") public String nameAlternate;
    @SerializedName("country") public String country;
    @SerializedName("logo") public String logo;
    @SerializedName("badge") public String badge;
    @SerializedName("banner") public String banner;
    @SerializedName("poster") public String poster;
    @SerializedName("current_season") public String currentSeason;
    /**
     * Primitive ints decode as 0 when the keys are absent, so a missing sort order or event count
     * can't be told apart from a real zero.
     */
    @SerializedName("sort_order") public int sortOrder;
    @SerializedName("events_count") public int eventsCount;
}
