/*
 * Gson target with separate top movie and series lists; either one is null when its key is absent.
 */
package com.belbezo.cinevs.models.responses;

import com.belbezo.cinevs.models.Content;
import com.google.gson.annotations.SerializedName;

import java.util.List;

public class Top10Response {
    @SerializedName("movies") public List<Content> movies;
    @SerializedName("series") public List<Content> series;
}
