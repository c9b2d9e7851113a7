/*
 * Gson model of an avatar category carrying its own list of Avatar entries, with an active flag
 * and sort position.
 */
package com.belbezo.cinevs.models;

import com.google.gson.annotations.SerializedName;

import java.util.List;

/**
 * Seção de avatar.
 * Cada seção agrupa avatares por categoria.
 */
public class AvatarSection {

    @SerializedName("id")         public long         id;
    @SerializedName("name")       public String       name;
    @SerializedName("slug")       public String       slug;
    @SerializedName("is_active")  public boolean      isActive;
    @SerializedName("sort_order") public int          sortOrder;
    /**
     * Null when the JSON omits avatars.
     */
    @SerializedName("avatars")    public List<Avatar> avatars;
}
