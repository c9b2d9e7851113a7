package com.belbezo.cinevs.models.responses;

import com.google.gson.annotations.SerializedName;

import java.util.List;

/**
 * Página de uma lista: os itens em data e a paginação em meta (ou no próprio corpo).
 */
public class PaginatedResponse<T> {

    @SerializedName("data")
    public List<T> data;

    @SerializedName("meta")
    public Meta meta;

    @SerializedName("current_page")
    public int currentPage;

    @SerializedName("last_page")
    public int lastPage;

    @SerializedName("total")
    public int total;

    public boolean hasNextPage() {
        int current = meta != null ? meta.currentPage : currentPage;
        int last = meta != null ? meta.lastPage : lastPage;
        return current > 0 && last > current;
    }

    public static class Meta {
        @SerializedName("current_page")
        public int currentPage;

        @SerializedName("last_page")
        public int lastPage;

        @SerializedName("per_page")
        public int perPage;

        @SerializedName("total")
        public int total;
    }
}
