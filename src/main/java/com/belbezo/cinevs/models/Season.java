/*
 * Gson-mapped season of a series, holding its number, year, premium flag and the nested Episode
 * list; episodesCount is read from the JSON and is not derived from the size of episodes.
 */
package com.belbezo.cinevs.models;

import com.google.gson.annotations.SerializedName;

import java.util.List;

public class Season {
    @SerializedName("id") public long id;
    @SerializedName("title") public String title;
    @SerializedName("number") public int number;
    @SerializedName("poster") public String poster;
    @SerializedName("year") public int year;
    @SerializedName("episodes_count") public int episodesCount;
    @SerializedName("is_premium") public boolean isPremium;
    @SerializedName("episodes") public List<Episode> episodes;
}
