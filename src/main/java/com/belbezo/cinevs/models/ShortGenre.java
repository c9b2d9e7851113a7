package com.belbezo.cinevs.models;

import com.google.gson.annotations.SerializedName;

/** Modelo para gêneros do módulo Shorts */
public class ShortGenre {
    @SerializedName("id")
    public long id;

    @SerializedName("name")
    public String name;

    /**
     * sortOrder defaults to 0 when absent, so such genres all tie at 0.
     */
    @SerializedName("sort_order")
    public int sortOrder;
}
