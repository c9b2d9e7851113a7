/*
 * Holds the public view of a profile as Gson reads it: identity and name styling, plan and role
 * flags, cosmetic shop items, recent reviews, posted and updated contents, and activity counts.
 * The nested types are plain holders with no logic, and any list or nested object is null when its
 * key is absent.
 */
package com.belbezo.cinevs.models;

import com.google.gson.annotations.SerializedName;

import java.util.List;

public class PublicProfile {

    @SerializedName("id")
    public long id;

    @SerializedName("name")
    public String name;

    @SerializedName("username")
    public String username;

    @SerializedName("avatar_url")
    public String avatarUrl;

    @SerializedName("name_font")
    public String nameFont;

    @SerializedName("name_color")
    public String nameColor;

    @SerializedName("name_effect")
    public String nameEffect;

    @SerializedName("plan_name")
    public String planName;

    @SerializedName("plan_color")
    public String planColor;

    @SerializedName("is_admin")
    public boolean isAdmin;

    @SerializedName("is_kids")
    public boolean isKids;

    @SerializedName("is_premium")
    public boolean isPremium;

    @SerializedName("avatar_decoration")
    public ShopItem avatarDecoration;

    @SerializedName("profile_effect")
    public ShopItem profileEffect;

    /**
     * Kept as the raw string received; no parsing happens here.
     */
    @SerializedName("member_since")
    public String memberSince;

    @SerializedName("recent_reviews")
    public List<RecentReview> recentReviews;

    @SerializedName("posted_contents")
    public List<Content> postedContents;

    @SerializedName("updated_contents")
    public List<Content> updatedContents;

    /**
     * The counts are primitives, so missing values read as 0 once stats itself is present.
     */
    @SerializedName("stats")
    public Stats stats;

    public static class Stats {
        @SerializedName("reviews")
        public int reviews;

        @SerializedName("comments")
        public int comments;

        @SerializedName("favorites")
        public int favorites;
    }

    /**
     * Carries the reviewed content's title, type and poster alongside the review, so a list can be
     * shown without loading each content.
     */
    public static class RecentReview {
        @SerializedName("id")
        public long id;

        @SerializedName("content_id")
        public long contentId;

        @SerializedName("content_title")
        public String contentTitle;

        @SerializedName("content_type")
        public String contentType;

        @SerializedName("content_poster")
        public String contentPoster;

        @SerializedName("rating")
        public int rating;

        @SerializedName("comment")
        public String comment;

        @SerializedName("created_at")
        public String createdAt;
    }
}
