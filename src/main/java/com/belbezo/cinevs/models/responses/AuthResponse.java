/*
 * Holds an authentication result: the user object plus an access token and a refresh token.
 */
package com.belbezo.cinevs.models.responses;

import com.belbezo.cinevs.models.User;
import com.google.gson.annotations.SerializedName;

public class AuthResponse {
    @SerializedName("user")
    public User user;
    @SerializedName("token")
    public String token;
    @SerializedName("refresh_token")
    public String refreshToken;
}
