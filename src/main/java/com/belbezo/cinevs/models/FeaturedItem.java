/*
 * Gson model of a Home highlight: artwork URLs, ordering and the Content it points to.
 */
package com.belbezo.cinevs.models;

import com.google.gson.annotations.SerializedName;

/**
 * Item em destaque no topo da Home.
 */
public class FeaturedItem {

    @SerializedName("id")          public long   id;
    @SerializedName("backdrop")    public String backdrop;
    @SerializedName("mini_logo")   public String miniLogo;
    @SerializedName("poster")      public String poster;
    @SerializedName("sort_order")  public int    sortOrder;
    /**
     * Full nested Content, null when absent.
     */
    @SerializedName("content")     public Content content;
}
