/*
 * Gson model of one selectable avatar, linked to its section by avatarSectionId and ordered by
 * sortOrder.
 */
package com.belbezo.cinevs.models;

import com.google.gson.annotations.SerializedName;

/**
 * Avatar individual.
 */
public class Avatar {

    @SerializedName("id")                public long    id;
    @SerializedName("avatar_section_id") public long    avatarSectionId;
    /**
     * image and image_url are separate fields, both kept as sent.
     */
    @SerializedName("image")             public String  image;
    @SerializedName("image_url")         public String  imageUrl;
    @SerializedName("sort_order")        public int     sortOrder;
    @SerializedName("is_active")         public boolean isActive;
}
