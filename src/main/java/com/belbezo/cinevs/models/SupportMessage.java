/*
 * Gson-mapped message in a support ticket, with its type, text, staff flag, read time and an
 * optional attachment string, plus a nested MessageUser describing the author.
 */
package com.belbezo.cinevs.models;

import com.google.gson.annotations.SerializedName;

public class SupportMessage {
    @SerializedName("id")               public long id;
    @SerializedName("support_ticket_id") public long ticketId;
    /**
     * userId is boxed so a null in the JSON stays null instead of becoming 0.
     */
    @SerializedName("user_id")          public Long userId;
    @SerializedName("type")             public String type;
    @SerializedName("message")          public String message;
    @SerializedName("is_staff")         public boolean isStaff;
    @SerializedName("created_at")       public String createdAt;
    @SerializedName("read_at")          public String readAt;
    @SerializedName("user")             public MessageUser user;

    @SerializedName("attachment")       public String attachment;

    // Campos transitórios (não serializados — apenas uso local na UI)
    public transient boolean isUploading = false;
    /**
     * Being transient, both fields are skipped by Gson, so parsed messages always start with false
     * and null here.
     */
    public transient String  localImageUri = null;

    public static class MessageUser {
        @SerializedName("id")    public long id;
        @SerializedName("name")  public String name;
        @SerializedName("email") public String email;
        @SerializedName("role")  public String role;
    }
}
