/*
 * Holds one genre as Gson reads it: id, name, slug, icon and an active flag, with no logic of its
 * own.
 */
package com.belbezo.cinevs.models;

import com.google.gson.annotations.SerializedName;

public class Genre {
    @SerializedName("id")
    public long id;

    @SerializedName("name")
    public String name;

    @SerializedName("slug")
    public String slug;

    @SerializedName("icon")
    public String icon;

    @SerializedName("is_active")
    public boolean isActive;
}
