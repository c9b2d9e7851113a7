/*
 * Reports the shop item equipped in each of four cosmetic slots: profile effect, badge, avatar
 * decoration and profile banner; a slot with no value stays null.
 */
package com.belbezo.cinevs.models.responses;

import com.belbezo.cinevs.models.ShopItem;
import com.google.gson.annotations.SerializedName;

public class EquippedResponse {
    @SerializedName("profile_effect")
    public ShopItem profileEffect;
    @SerializedName("badge")
    public ShopItem badge;
    @SerializedName("avatar_decoration")
    public ShopItem avatarDecoration;
    @SerializedName("profile_banner")
    public ShopItem profileBanner;
}
