package com.belbezo.cinevs.models.responses;

import com.google.gson.annotations.SerializedName;

/**
 * Indica se o suporte pode ser usado.
 */
public class SupportAccessResponse {
    /**
     * These are two separate flags, and both read false when the server omits them.
     */
    @SerializedName("can_access") public boolean canAccess;
    @SerializedName("support_enabled") public boolean supportEnabled;
}
