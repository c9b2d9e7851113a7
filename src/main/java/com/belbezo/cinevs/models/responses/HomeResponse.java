/*
 * Carries the home lists in one reply: trending, recently added, movies, series and animes as
 * Content lists, plus shorts, continue-watching entries and custom sections, each with its own
 * type.
 */
package com.belbezo.cinevs.models.responses;

import com.belbezo.cinevs.models.Content;
import com.belbezo.cinevs.models.ContinueWatchingItem;
import com.belbezo.cinevs.models.CustomSection;
import com.belbezo.cinevs.models.ShortContent;
import com.google.gson.annotations.SerializedName;

import java.util.List;

public class HomeResponse {
    @SerializedName("trending")
    public List<Content> trending;
    @SerializedName("recently_added")
    public List<Content> recentlyAdded;
    @SerializedName("movies")
    public List<Content> movies;
    @SerializedName("series")
    public List<Content> series;
    @SerializedName("animes")
    public List<Content> animes;
    /**
     * Shorts use ShortContent rather than Content, so they cannot be placed in the other lists.
     */
    @SerializedName("shorts")
    public List<ShortContent> shorts;
    @SerializedName("continue_watching")
    public List<ContinueWatchingItem> continueWatching;
    @SerializedName("custom_sections")
    public List<CustomSection> customSections;
}
