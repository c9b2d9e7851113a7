package com.belbezo.cinevs.models.requests;

import com.google.gson.annotations.SerializedName;

public class SuggestionRequest {

    @SerializedName("title")
    public String title;

    @SerializedName("type")
    public String type;

    @SerializedName("description")
    public String description;

    public SuggestionRequest(String title, String type) {
        this.title = title;
        this.type = type;
    }

    public SuggestionRequest setDescription(String description) {
        this.description = description;
        return this;
    }
}
