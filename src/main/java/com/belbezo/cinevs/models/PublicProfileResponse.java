package com.belbezo.cinevs.models;

import com.google.gson.annotations.SerializedName;

/**
 * Body of GET profiles/{id}/public: the public profile under "profile".
 */
public class PublicProfileResponse {

    @SerializedName("profile")
    public PublicProfile profile;
}
