/*
 * Holds one streaming platform entry read by Gson: id, name, slug, logo, an active flag and a sort
 * order value.
 */
package com.belbezo.cinevs.models;

import com.google.gson.annotations.SerializedName;

public class Platform {
    @SerializedName("id")
    public long id;

    @SerializedName("name")
    public String name;

    @SerializedName("slug")
    public String slug;

    @SerializedName("logo")
    public String logo;

    @SerializedName("is_active")
    public boolean isActive;

    @SerializedName("sort_order")
    public int sortOrder;
}
