/*
 * Sign-in body holding an ID token and an optional device token; the two constructors decide
 * whether the device token is set.
 */
package com.belbezo.cinevs.models.requests;

import com.google.gson.annotations.SerializedName;

public class GoogleAuthRequest {
    @SerializedName("id_token") public String idToken;
    @SerializedName("device_token") public String deviceToken;

    /**
     * Leaves deviceToken null.
     */
    public GoogleAuthRequest(String idToken) {
        this.idToken = idToken;
    }

    public GoogleAuthRequest(String idToken, String deviceToken) {
        this.idToken = idToken;
        this.deviceToken = deviceToken;
    }
}
