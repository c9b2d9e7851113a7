/*
 * Gson model of an in-app dialog with text, image, button, link and scheduling data; is_live and
 * is_expired are read as sent rather than computed from startsAt and expiresAt.
 */
package com.belbezo.cinevs.models;

import com.google.gson.annotations.SerializedName;

/**
 * Diálogo exibido pelo app.
 */
public class Dialog {

    @SerializedName("id")             public long    id;
    @SerializedName("title")          public String  title;
    @SerializedName("description")    public String  description;
    @SerializedName("image")          public String  image;
    @SerializedName("image_url")      public String  imageUrl;
    @SerializedName("button_label")   public String  buttonLabel;
    @SerializedName("link")           public String  link;
    @SerializedName("is_active")      public boolean isActive;
    @SerializedName("is_live")        public boolean isLive;
    @SerializedName("is_expired")     public boolean isExpired;
    /**
     * duration_type and duration_value stay raw JSON values, with no unit conversion here.
     */
    @SerializedName("duration_type")  public String  durationType;
    @SerializedName("duration_value") public int     durationValue;
    @SerializedName("starts_at")      public String  startsAt;
    @SerializedName("expires_at")     public String  expiresAt;
}
