/*
 * Holds one comment on a feed post as Gson reads it, with nested replies of the same type and up
 * to three sources for the author: a profile object, flat display fields and a user object. The
 * getters resolve name and avatar by trying these sources in a fixed order, so callers don't need
 * to know which one the response filled.
 */
package com.belbezo.cinevs.models;

import com.google.gson.annotations.SerializedName;

import java.util.List;

public class FeedComment {

    @SerializedName("id")
    public long id;

    @SerializedName("feed_post_id")
    public long feedPostId;

    @SerializedName("user_id")
    public long userId;

    /**
     * Boxed, so a missing or null parent stays null rather than becoming 0.
     */
    @SerializedName("parent_id")
    public Long parentId;

    @SerializedName("body")
    public String body;

    @SerializedName("likes_count")
    public int likesCount;

    @SerializedName("is_admin")
    public boolean isAdmin;

    @SerializedName("is_premium")
    public boolean isPremium;

    @SerializedName("is_hidden")
    public boolean isHidden;

    @SerializedName("profile_id")
    public Long profileId;

    @SerializedName("display_name")
    public String displayName;

    @SerializedName("display_avatar")
    public String displayAvatar;

    @SerializedName("plan_name")
    public String planName;

    @SerializedName("plan_color")
    public String planColor;

    @SerializedName("created_at")
    public String createdAt;

    /**
     * Each reply is itself a FeedComment, so replies can nest as deep as the response carries
     * them.
     */
    @SerializedName("replies")
    public List<FeedComment> replies;

    @SerializedName("user")
    public User user;

    @SerializedName("profile")
    public CommentProfile profile;

    /**
     * Marked transient, so Gson neither reads nor writes it. It starts false after parsing and
     * must be set by the caller.
     */
    public transient boolean likedByUser;


    public static class User {
        @SerializedName("id")
        public long id;

        @SerializedName("name")
        public String name;

        @SerializedName("avatar")
        public String avatar;
    }

    public static class CommentProfile {
        @SerializedName("id")
        public long id;

        @SerializedName("username")
        public String username;

        @SerializedName("name")
        public String name;

        @SerializedName("avatar_url")
        public String avatarUrl;

        @SerializedName("name_color")
        public String nameColor;

        @SerializedName("name_font")
        public String nameFont;

        @SerializedName("name_effect")
        public String nameEffect;

        @SerializedName("avatar_decoration")
        public ShopItem avatarDecoration;
    }


    public ShopItem getAvatarDecoration() {
        if (profile != null) return profile.avatarDecoration;
        return null;
    }

    /**
     * Tries the profile avatar, then the display avatar, each only if non-empty. Then it tries the
     * user avatar, which is accepted even when empty. Returns null when none applies.
     */
    public String getAvatarUrl() {
        if (profile != null && profile.avatarUrl != null && !profile.avatarUrl.isEmpty())
            return profile.avatarUrl;
        if (displayAvatar != null && !displayAvatar.isEmpty())
            return displayAvatar;
        if (user != null && user.avatar != null)
            return user.avatar;
        return null;
    }

    /**
     * Uses the same order as getAvatarUrl. For example, an empty profile name with a display name
     * of X yields X. With no source at all, the fixed fallback string is returned, so the result
     * is never null.
     */
    public String getName() {
        if (profile != null && profile.name != null && !profile.name.isEmpty())
            return profile.name;
        if (displayName != null && !displayName.isEmpty())
            return displayName;
        if (user != null && user.name != null)
            return user.name;
        return "Usuário";
    }

    public String getUsername() {
        if (profile != null && profile.username != null && !profile.username.isEmpty())
            return profile.username;
        return null;
    }
}
