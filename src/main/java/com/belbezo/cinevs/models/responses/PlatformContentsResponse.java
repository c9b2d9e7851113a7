/*
 * Gson target for one page of a platform's contents, with helpers for paging and emptiness.
 */
package com.belbezo.cinevs.models.responses;

import com.belbezo.cinevs.models.Content;
import com.belbezo.cinevs.models.Platform;
import com.google.gson.annotations.SerializedName;

import java.util.List;

/**
 * Resposta paginada com os conteúdos de uma plataforma.
 */
public class PlatformContentsResponse {

    @SerializedName("platform")
    public Platform platform;

    @SerializedName("data")
    public List<Content> data;

    @SerializedName("total")
    public int total;

    @SerializedName("per_page")
    public int perPage;

    @SerializedName("current_page")
    public int currentPage;

    @SerializedName("last_page")
    public int lastPage;

    public boolean hasNextPage() {
        // Needs a positive current page, so when both paging fields are missing (both 0) there is
        // no next page. Current 2 and last 5 gives true; 5 and 5 gives false.
        return currentPage > 0 && lastPage > currentPage;
    }

    public boolean isEmpty() {
        // A missing list counts the same as an empty one.
        return data == null || data.isEmpty();
    }
}
