/*
 * Holds one prize as shown in the lucky box preview, with tier, tier color and type kept as
 * strings exactly as received.
 */
package com.belbezo.cinevs.models;

import com.google.gson.annotations.SerializedName;

public class LuckyBoxPrize {

    @SerializedName("id")
    public long id;

    @SerializedName("name")
    public String name;

    @SerializedName("description")
    public String description;

    @SerializedName("tier")
    public String tier;

    @SerializedName("tier_color")
    public String tierColor;

    @SerializedName("image_url")
    public String imageUrl;

    @SerializedName("type")
    public String type;
}
