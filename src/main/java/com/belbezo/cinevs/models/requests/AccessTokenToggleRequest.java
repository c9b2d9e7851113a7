/*
 * Request body with a single enabled flag, set through the constructor and sent under the enabled
 * key.
 */
package com.belbezo.cinevs.models.requests;

import com.google.gson.annotations.SerializedName;

public class AccessTokenToggleRequest {
    @SerializedName("enabled") public boolean enabled;

    public AccessTokenToggleRequest(boolean enabled) {
        this.enabled = enabled;
    }
}
