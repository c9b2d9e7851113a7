/*
 * Gson-mapped spin package for the roulette, with the price kept as a string and a helper that
 * adds base and bonus spins.
 */
package com.belbezo.cinevs.models;

import com.google.gson.annotations.SerializedName;

public class RoulettePackage {
    @SerializedName("id")
    public long id;

    @SerializedName("name")
    public String name;

    @SerializedName("price")
    public String price;

    @SerializedName("spins")
    public int spins;

    @SerializedName("bonus_spins")
    public int bonusSpins;

    @SerializedName("description")
    public String description;

    @SerializedName("badge")
    public String badge;

    @SerializedName("color")
    public String color;

    @SerializedName("is_featured")
    public boolean isFeatured;

    /**
     * Adds spins and bonusSpins, so 10 spins plus 2 bonus gives 12; an absent key leaves its field
     * at 0 and adds nothing.
     */
    public int getTotalSpins() {
        return spins + bonusSpins;
    }
}
