package com.belbezo.cinevs.models.responses;

import com.belbezo.cinevs.models.Content;
import com.google.gson.annotations.SerializedName;

import java.util.List;

/**
 * Resultados da busca, com a paginação.
 */
public class SearchResponse {

    @SerializedName("data")
    public List<Content> data;

    @SerializedName("meta")
    public PaginatedResponse.Meta meta;
}
