/*
 * Holds one lucky box package that can be bought, read by Gson; the price stays a string as
 * received.
 */
package com.belbezo.cinevs.models;

import com.google.gson.annotations.SerializedName;

public class LuckyBoxPackage {

    @SerializedName("id")
    public long id;

    @SerializedName("name")
    public String name;

    @SerializedName("description")
    public String description;

    @SerializedName("price")
    public String price;

    @SerializedName("chances")
    public int chances;

    @SerializedName("bonus_chances")
    public int bonusChances;

    @SerializedName("color")
    public String color;

    @SerializedName("badge")
    public String badge;

    @SerializedName("is_featured")
    public boolean isFeatured;

    /**
     * Adds base and bonus chances. For example, 10 chances with 2 bonus gives 12.
     */
    public int getTotalChances() {
        return chances + bonusChances;
    }
}
