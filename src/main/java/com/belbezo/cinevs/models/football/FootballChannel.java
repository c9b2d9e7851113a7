/*
 * Gson-mapped record of a broadcast channel holding an id, display name and logo URL, serializable
 * along with the events that list it.
 */
package com.belbezo.cinevs.models.football;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

public class FootballChannel implements Serializable {
    @SerializedName("id") public long id;
    @SerializedName("name") public String name;
    @SerializedName("logo") public String logo;
}
