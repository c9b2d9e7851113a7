/*
 * Gson model of one notification, with text, optional image, a target URL and link type, send time
 * and read state.
 */
package com.belbezo.cinevs.models;

import com.google.gson.annotations.SerializedName;

/**
 * Notificação do app.
 */
public class AppNotification {

    @SerializedName("id")        public long    id;
    @SerializedName("title")     public String  title;
    @SerializedName("body")      public String  body;
    @SerializedName("image")     public String  image;
    @SerializedName("action_url") public String actionUrl;
    @SerializedName("link_type") public String  linkType;
    @SerializedName("sent_at")   public String  sentAt;
    /**
     * Defaults to false when is_read is absent from the JSON.
     */
    @SerializedName("is_read")   public boolean isRead;
    @SerializedName("status")    public String  status;
}
