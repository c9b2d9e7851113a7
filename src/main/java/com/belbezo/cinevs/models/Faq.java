/*
 * Gson model of one FAQ entry with question, answer, category, ordering and an active flag.
 */
package com.belbezo.cinevs.models;

import com.google.gson.annotations.SerializedName;

/**
 * Item de FAQ.
 */
public class Faq {

    @SerializedName("id")         public long   id;
    @SerializedName("question")   public String question;
    @SerializedName("answer")     public String answer;
    @SerializedName("category")   public String category;
    /**
     * Defaults to 0 when sort_order is missing.
     */
    @SerializedName("sort_order") public int    sortOrder;
    @SerializedName("is_active")  public boolean isActive;
}
