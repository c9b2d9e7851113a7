/*
 * Wraps the list of featured items found under the key featured.
 */
package com.belbezo.cinevs.models.responses;

import com.belbezo.cinevs.models.FeaturedItem;
import com.google.gson.annotations.SerializedName;

import java.util.List;

public class FeaturedResponse {
    @SerializedName("featured")
    public List<FeaturedItem> featured;
}
