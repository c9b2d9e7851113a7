/*
 * Describes one feed post as Gson reads it: text, link and promo fields, counters, the viewer's
 * own reaction, and the author given both as flat ids and as an optional nested profile. The only
 * logic is the author profile's avatar getter, which returns the stored URL as is.
 */
package com.belbezo.cinevs.models;

import com.google.gson.annotations.SerializedName;

import java.util.List;
import java.util.Map;

public class FeedPost {

    @SerializedName("id")
    public long id;

    @SerializedName("type")
    public String type;

    @SerializedName("title")
    public String title;

    @SerializedName("body")
    public String body;

    @SerializedName("promo_code")
    public String promoCode;

    @SerializedName("link_url")
    public String linkUrl;

    @SerializedName("link_label")
    public String linkLabel;

    @SerializedName("is_published")
    public boolean isPublished;

    @SerializedName("published_at")
    public String publishedAt;

    @SerializedName("likes_count")
    public int likesCount;

    @SerializedName("views_count")
    public int viewsCount;

    @SerializedName("comments_count")
    public int commentsCount;

    @SerializedName("comments_enabled")
    public boolean commentsEnabled;

    @SerializedName("is_pinned")
    public boolean isPinned;

    @SerializedName("is_admin")
    public boolean isAdmin;

    @SerializedName("is_viewed")
    public boolean isViewed;

    @SerializedName("is_promo")
    public boolean isPromo;

    @SerializedName("promo_discount")
    public String promoDiscount;

    @SerializedName("coupon_code")
    public String couponCode;

    @SerializedName("promo_expires_at")
    public String promoExpiresAt;

    @SerializedName("created_at")
    public String createdAt;

    /**
     * Media entries are plain strings. The list is null when the key is absent.
     */
    @SerializedName("media")
    public List<String> media;

    @SerializedName("user_reaction")
    public String userReaction;

    /**
     * Maps each reaction key to its count. It is null when absent, so readers must check it before
     * iterating.
     */
    @SerializedName("reaction_counts")
    public Map<String, Integer> reactionCounts;


    /**
     * Primitive ids, so a missing value parses as 0 rather than null.
     */
    @SerializedName("profile_id")
    public long profileId;

    @SerializedName("user_id")
    public long userId;

    @SerializedName("author_name")
    public String authorName;

    /**
     * May be null; in that case authorName and the flat ids are the only author data.
     */
    @SerializedName("profile")
    public AuthorProfile profile;

    @SerializedName("plan_id")
    public int planId;

    public static class AuthorProfile {
        @SerializedName("id") public long id;
        @SerializedName("name") public String name;
        @SerializedName("username") public String username;
        @SerializedName("avatar_url") public String avatarUrl;
        @SerializedName("name_color") public String nameColor;
        @SerializedName("name_font") public String nameFont;
        @SerializedName("name_effect") public String nameEffect;
        @SerializedName("avatar_decoration") public ShopItem avatarDecoration;

        /**
         * Returns avatarUrl with no fallback, so the result may be null or empty.
         */
        public String getDisplayAvatar() {
            return avatarUrl;
        }
    }
}
