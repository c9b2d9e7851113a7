/*
 * Gson-mapped reply to a username check: the name asked about, whether it is free, and a list of
 * alternative suggestions.
 */
package com.belbezo.cinevs.models;

import com.google.gson.annotations.SerializedName;

import java.util.List;

public class UsernameCheckResponse {
    @SerializedName("username")
    public String username;

    @SerializedName("available")
    public boolean available;

    @SerializedName("suggestions")
    public List<String> suggestions;
}
