/*
 * Gson model of a home section's definition and filters, with the resolved content list in items.
 */
package com.belbezo.cinevs.models;

import com.google.gson.annotations.SerializedName;

import java.util.List;

/**
 * Seção customizada de conteúdo.
 */
public class CustomSection {

    @SerializedName("id")           public long         id;
    @SerializedName("title")        public String       title;
    @SerializedName("slug")         public String       slug;
    @SerializedName("icon")         public String       icon;
    @SerializedName("type")         public String       type;
    /**
     * Boxed, so a section without a platform filter keeps null.
     */
    @SerializedName("platform_id")  public Long         platformId;
    @SerializedName("content_type") public String       contentType;
    /**
     * Genre ids parse as Integer while content ids parse as Long, each as its list is declared.
     */
    @SerializedName("genre_ids")    public List<Integer> genreIds;
    @SerializedName("content_ids")  public List<Long>   contentIds;
    @SerializedName("query_type")   public String       queryType;
    @SerializedName("tags")         public List<String> tags;
    @SerializedName("sort_order")   public int          sortOrder;
    @SerializedName("is_active")    public boolean      isActive;
    /**
     * A missing limit leaves 0.
     */
    @SerializedName("limit")        public int          limit;

    /** Conteúdos da seção. */
    @SerializedName("items")        public List<Content> items;
}
