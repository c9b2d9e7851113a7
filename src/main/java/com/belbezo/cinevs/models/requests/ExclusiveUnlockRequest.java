/*
 * Body carrying one password string under the password key, set in the constructor.
 */
package com.belbezo.cinevs.models.requests;

import com.google.gson.annotations.SerializedName;

public class ExclusiveUnlockRequest {
    @SerializedName("password") public String password;

    public ExclusiveUnlockRequest(String password) {
        this.password = password;
    }
}
