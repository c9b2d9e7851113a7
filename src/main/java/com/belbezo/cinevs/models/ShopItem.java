/*
 * Gson-mapped shop item with coin and money prices, ownership and plan-based free access, plus two
 * helpers that read the plan fields for display.
 */
package com.belbezo.cinevs.models;

import com.google.gson.annotations.SerializedName;

public class ShopItem {
    @SerializedName("id") public long id;
    @SerializedName("name") public String name;
    @SerializedName("slug") public String slug;
    @SerializedName("type") public String type;
    @SerializedName("description") public String description;
    @SerializedName("image") public String image;
    @SerializedName("image_url") public String imageUrl;
    @SerializedName("asset_url") public String assetUrl;
    @SerializedName("price_coins") public int priceCoins;
    @SerializedName("price_money") public int priceMoney;
    @SerializedName("price_money_formatted") public String priceMoneyFormatted;
    @SerializedName("rarity") public String rarity;
    @SerializedName("is_featured") public boolean isFeatured;
    @SerializedName("sort_order") public int sortOrder;
    @SerializedName("shop_category_id") public long shopCategoryId;
    @SerializedName("owned") public boolean owned;
    @SerializedName("free_for_plan_id") public int freeForPlanId;
    @SerializedName("free_for_plan") public Plan freeForPlan;
    @SerializedName("free_for_user") public boolean freeForUser;

    /**
     * An item counts as plan-exclusive only when freeForPlanId is positive; an absent key leaves
     * it at 0, which gives false.
     */
    public boolean isPlanExclusive() {
        return freeForPlanId > 0;
    }

    /**
     * Returns the nested plan's name only when freeForPlan and its name are present and non-empty,
     * otherwise null, so callers must handle null; it does not consult freeForPlanId.
     */
    public String getExclusivePlanName() {
        if (freeForPlan != null && freeForPlan.name != null && !freeForPlan.name.isEmpty()) {
            return freeForPlan.name;
        }
        return null;
    }
}
