/*
 * Gson-mapped account holding profile, contact, ban, content-access, sign-in provider and device
 * fields, with a nested Profile list and the active Subscription. Its helpers pick the avatar to
 * show and test the status and banType strings by exact, case-sensitive match.
 */
package com.belbezo.cinevs.models;

import com.google.gson.annotations.SerializedName;

import java.util.List;

public class User {
    @SerializedName("id")
    public long id;

    @SerializedName("name")
    public String name;

    @SerializedName("email")
    public String email;

    @SerializedName("phone")
    public String phone;

    @SerializedName("avatar")
    public String avatar;

    @SerializedName("status")
    public String status;

    @SerializedName("ban_type")
    public String banType; // temporary, permanent

    @SerializedName("ban_reason")
    public String banReason;

    @SerializedName("banned_until")
    public String bannedUntil;

    @SerializedName("banned_at")
    public String bannedAt;

    @SerializedName("max_screens")
    public int maxScreens;

    @SerializedName("points")
    public int points;

    @SerializedName("unlocked_content")
    public boolean unlockedContent;

    /**
     * The JSON key adult_content fills the field named exclusiveContent.
     */
    @SerializedName("adult_content")
    public boolean exclusiveContent;

    @SerializedName("extra_content")
    public boolean extraContent;

    @SerializedName("profiles")
    public List<Profile> profiles;

    @SerializedName("active_subscription")
    public Subscription activeSubscription;

    @SerializedName("is_admin")
    public boolean isAdmin;

    @SerializedName("date_of_birth")
    public String dateOfBirth;

    @SerializedName("gender")
    public String gender;

    @SerializedName("google_id")
    public String googleId;

    @SerializedName("google_avatar")
    public String googleAvatar;

    @SerializedName("firebase_uid")
    public String firebaseUid;

    @SerializedName("email_verified_at")
    public String emailVerifiedAt;

    @SerializedName("phone_verified_at")
    public String phoneVerifiedAt;

    @SerializedName("device_token")
    public String deviceToken;

    @SerializedName("last_login_at")
    public String lastLoginAt;

    @SerializedName("last_device")
    public String lastDevice;

    @SerializedName("last_platform")
    public String lastPlatform;

    @SerializedName("created_at")
    public String createdAt;

    @SerializedName("updated_at")
    public String updatedAt;

    /**
     * Prefers the account's own avatar and falls back to googleAvatar; an empty string counts as
     * missing, and null is returned when neither is usable.
     */
    public String getDisplayAvatar() {
        if (avatar != null && !avatar.isEmpty()) {
            return avatar;
        }
        if (googleAvatar != null && !googleAvatar.isEmpty()) {
            return googleAvatar;
        }
        return null;
    }

    /**
     * True whenever activeSubscription is non-null; it does not look at that subscription's own
     * status.
     */
    public boolean hasSubscription() {
        return activeSubscription != null;
    }

    public boolean isActive() {
        return "active".equals(status);
    }

    public boolean isBanned() {
        return "banned".equals(status);
    }

    public boolean isSuspended() {
        return "suspended".equals(status);
    }

    /**
     * The ban-type helpers read only banType and are independent of status, so they can be true
     * for a user whose status is not banned.
     */
    public boolean isBanTemporary() {
        return "temporary".equals(banType);
    }

    public boolean isBanPermanent() {
        return "permanent".equals(banType);
    }
}
