/*
 * Gson target holding one token string from the server.
 */
package com.belbezo.cinevs.models.responses;

import com.google.gson.annotations.SerializedName;

public class TokenResponse {
    @SerializedName("token") public String token;
}
