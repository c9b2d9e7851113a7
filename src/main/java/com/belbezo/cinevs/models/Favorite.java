package com.belbezo.cinevs.models;

import com.google.gson.annotations.SerializedName;

/**
 * Item favorito do perfil.
 */
public class Favorite {

    @SerializedName("id")             public long    id;
    @SerializedName("profile_id")     public long    profileId;
    @SerializedName("favoritable_id") public long    favoritableId;
    @SerializedName("favoritable_type") public String favoritableType;
    @SerializedName("created_at")     public String  createdAt;

    // Conteúdo aninhado
    @SerializedName("favoritable")    public Content favoritable;

    // The same content under its plain id and type ("movie", "series", "anime", "short")
    @SerializedName("content_id")     public Long    contentId;
    @SerializedName("content_type")   public String  contentType;
    @SerializedName("content")        public Content content;
}
