/*
 * Holds one user profile as Gson reads it, including name styling, an avatar decoration and an
 * avatar model. Two helpers resolve the avatar to show and whether a PIN is set.
 */
package com.belbezo.cinevs.models;

import com.google.gson.annotations.SerializedName;

public class Profile {
    @SerializedName("id")
    public long id;

    @SerializedName("user_id")
    public long userId;

    @SerializedName("name")
    public String name;

    @SerializedName("avatar")
    public String avatar;

    @SerializedName("username")
    public String username;

    @SerializedName("avatar_id")
    public Integer avatarId;

    @SerializedName("is_kids")
    public boolean isKids;

    @SerializedName("pin")
    public String pin;

    /**
     * The JSON key differs from the field name; renaming the field leaves parsing unchanged as
     * long as the annotation stays.
     */
    @SerializedName("allow_adult")
    public boolean allowExclusive;

    @SerializedName("name_font")
    public String nameFont;

    @SerializedName("name_color")
    public String nameColor;

    @SerializedName("name_effect")
    public String nameEffect;

    @SerializedName("avatar_decoration")
    public ShopItem avatarDecoration;

    @SerializedName("avatar_model")
    public Avatar avatarModel;

    @SerializedName("avatar_url")
    public String avatarUrl;

    @SerializedName("locked")
    public boolean locked;

    /**
     * Tries avatarUrl if non-empty, then the avatar model image if non-null, then avatar if
     * non-empty. Returns null when none applies.
     */
    public String getDisplayAvatar() {
        if (avatarUrl != null && !avatarUrl.isEmpty()) {
            return avatarUrl;
        }
        if (avatarModel != null && avatarModel.imageUrl != null) {
            return avatarModel.imageUrl;
        }
        if (avatar != null && !avatar.isEmpty()) {
            return avatar;
        }
        return null;
    }

    /**
     * An empty PIN string counts as no PIN.
     */
    public boolean hasPin() {
        return pin != null && !pin.isEmpty();
    }
}
