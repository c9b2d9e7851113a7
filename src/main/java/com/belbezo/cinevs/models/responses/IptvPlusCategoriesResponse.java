/*
 * Lists IPTV Plus categories with totals for channels and categories; both totals come from the
 * server rather than being counted from the list.
 */
package com.belbezo.cinevs.models.responses;

import com.belbezo.cinevs.models.IptvCategory;
import com.google.gson.annotations.SerializedName;

import java.util.List;

public class IptvPlusCategoriesResponse {
    @SerializedName("categories")
    public List<IptvCategory> categories;
    @SerializedName("total_channels")
    public int totalChannels;
    @SerializedName("total_categories")
    public int totalCategories;
}
