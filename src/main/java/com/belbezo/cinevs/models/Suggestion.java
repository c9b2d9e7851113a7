package com.belbezo.cinevs.models;

import com.google.gson.annotations.SerializedName;

/**
 * Sugestão de conteúdo enviada pelo usuário e a resposta da equipe.
 */
public class Suggestion {

    @SerializedName("id")
    public long id;

    @SerializedName("title")
    public String title;

    @SerializedName("description")
    public String description;

    @SerializedName("type")
    public String type;

    @SerializedName("status")
    public String status;

    @SerializedName("admin_note")
    public String adminNote;

    @SerializedName("created_at")
    public String createdAt;
}
