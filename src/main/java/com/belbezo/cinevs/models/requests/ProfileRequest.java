/*
 * Profile body where the name is required and every other field stays null until a chainable
 * setter or direct assignment sets it. Boxed Integer and Boolean types let an unset option stay
 * null instead of defaulting to 0 or false.
 */
package com.belbezo.cinevs.models.requests;

import com.google.gson.annotations.SerializedName;

public class ProfileRequest {
    @SerializedName("name") public String name;
    /**
     * No setter exists for avatar, so it can only be assigned directly; setAvatarId covers the
     * numeric avatar.
     */
    @SerializedName("avatar") public String avatar;
    @SerializedName("avatar_id") public Integer avatarId;
    @SerializedName("is_kids") public Boolean isKids;
    @SerializedName("pin") public String pin;
    /**
     * The field is named allowExclusive but serializes under the allow_adult key, so changing the
     * annotation value changes the JSON sent.
     */
    @SerializedName("allow_adult") public Boolean allowExclusive;
    @SerializedName("username") public String username;
    @SerializedName("name_color") public String nameColor;
    @SerializedName("name_font") public String nameFont;
    @SerializedName("name_effect") public String nameEffect;

    public ProfileRequest(String name) {
        this.name = name;
    }

    /**
     * Setters return this, e.g. new ProfileRequest(name).setIsKids(true).setPin(pin) leaves the
     * avatar id and styling fields null.
     */
    public ProfileRequest setIsKids(Boolean isKids) {
        this.isKids = isKids;
        return this;
    }

    public ProfileRequest setPin(String pin) {
        this.pin = pin;
        return this;
    }

    public ProfileRequest setAvatarId(Integer avatarId) {
        this.avatarId = avatarId;
        return this;
    }

    public ProfileRequest setAllowExclusive(Boolean allowExclusive) {
        this.allowExclusive = allowExclusive;
        return this;
    }

    public ProfileRequest setUsername(String username) {
        this.username = username;
        return this;
    }

    public ProfileRequest setNameColor(String nameColor) {
        this.nameColor = nameColor;
        return this;
    }

    public ProfileRequest setNameFont(String nameFont) {
        this.nameFont = nameFont;
        return this;
    }

    public ProfileRequest setNameEffect(String nameEffect) {
        this.nameEffect = nameEffect;
        return this;
    }
}
