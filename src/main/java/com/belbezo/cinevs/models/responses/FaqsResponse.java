/*
 * Groups FAQ entries by category, with each FaqGroup holding a category name and its items, and
 * also lists the category names on their own.
 */
package com.belbezo.cinevs.models.responses;

import com.belbezo.cinevs.models.Faq;
import com.google.gson.annotations.SerializedName;

import java.util.List;

public class FaqsResponse {
    @SerializedName("faqs")
    public List<FaqGroup> faqs;
    @SerializedName("categories")
    public List<String> categories;

    public static class FaqGroup {
        @SerializedName("category")
        public String category;
        @SerializedName("items")
        public List<Faq> items;
    }
}
