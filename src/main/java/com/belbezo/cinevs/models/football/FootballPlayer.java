/*
 * Gson-mapped player with nationality, image links, shirt number, position and owning team id.
 */
package com.belbezo.cinevs.models.football;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

public class FootballPlayer implements Serializable {
    @SerializedName("id") public long id;
    @SerializedName("name") public String name;
    @SerializedName("nationality") public String nationality;
    @SerializedName("thumb") public String thumb;
    @SerializedName("cutout") public String cutout;
    /**
     * Shirt number is kept as text, so values arrive exactly as sent.
     */
    @SerializedName("number") public String number;
    @SerializedName("position") public String position;
    /**
     * Primitive, so it reads 0 when the JSON omits it.
     */
    @SerializedName("team_id") public long teamId;
}
