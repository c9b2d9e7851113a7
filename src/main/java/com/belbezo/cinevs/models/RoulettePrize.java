/*
 * Gson-mapped roulette prize as listed in the RouletteInfo preview, with its tier, its tier colour
 * as a string and an image URL; it holds no logic.
 */
package com.belbezo.cinevs.models;

import com.google.gson.annotations.SerializedName;

public class RoulettePrize {
    @SerializedName("id")
    public long id;

    @SerializedName("name")
    public String name;

    @SerializedName("type")
    public String type;

    @SerializedName("description")
    public String description;

    @SerializedName("tier")
    public String tier;

    @SerializedName("tier_color")
    public String tierColor;

    @SerializedName("image_url")
    public String imageUrl;
}
