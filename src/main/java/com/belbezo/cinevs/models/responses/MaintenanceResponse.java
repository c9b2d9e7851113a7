package com.belbezo.cinevs.models.responses;

import com.google.gson.annotations.SerializedName;

/**
 * Status da manutenção do app.
 * Exemplo: { "active": true, "title": "...", "description": "..." }
 */
public class MaintenanceResponse {
    /**
     * A missing active field reads false, the same as an explicit false.
     */
    @SerializedName("active")
    public boolean active;

    @SerializedName("title")
    public String title;

    @SerializedName("description")
    public String description;
}
