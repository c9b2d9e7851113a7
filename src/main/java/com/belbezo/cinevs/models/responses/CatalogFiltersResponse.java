/*
 * Lists the filter choices for browsing the catalog: years, genres, age ratings, platforms, short
 * genres, audio types and sort options.
 */
package com.belbezo.cinevs.models.responses;

import com.belbezo.cinevs.models.AgeRating;
import com.belbezo.cinevs.models.Genre;
import com.belbezo.cinevs.models.Platform;
import com.belbezo.cinevs.models.ShortGenre;
import com.google.gson.annotations.SerializedName;

import java.util.List;

public class CatalogFiltersResponse {
    /**
     * Years arrive as plain integers rather than as objects.
     */
    @SerializedName("years")
    public List<Integer> years;
    @SerializedName("genres")
    public List<Genre> genres;
    @SerializedName("age_ratings")
    public List<AgeRating> ageRatings;
    @SerializedName("platforms")
    public List<Platform> platforms;
    @SerializedName("short_genres")
    public List<ShortGenre> shortGenres;
    @SerializedName("audio_types")
    public List<FilterOption> audioTypes;
    @SerializedName("sort_options")
    public List<FilterOption> sortOptions;

    /**
     * Pairs a machine value with a display label; audio types and sort options both use this
     * shape.
     */
    public static class FilterOption {
        @SerializedName("value")
        public String value;
        @SerializedName("label")
        public String label;
    }
}
