/*
 * Gson model of an age rating object with its display name, slug, minimum age, description and
 * colour string.
 */
package com.belbezo.cinevs.models;

import com.google.gson.annotations.SerializedName;

/**
 * Classificação de idade — campo age_rating de Content.
 */
public class AgeRating {

    @SerializedName("id")      public long   id;
    @SerializedName("name")    public String name;
    @SerializedName("slug")    public String slug;
    /**
     * Left at 0 when the JSON omits min_age.
     */
    @SerializedName("min_age") public int    minAge;
    @SerializedName("description") public String description;
    @SerializedName("color")   public String color;
}
