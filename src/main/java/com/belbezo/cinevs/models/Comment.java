/*
 * Gson model of a comment with reaction counts, moderation flags and two author blocks, user and
 * profile, both of type CommentUser. Replies arrive inline in replies, and parentId marks whether
 * the comment itself is a reply. The helpers read only the profile block for the username and let
 * each author pick an avatar URL.
 */
package com.belbezo.cinevs.models;

import com.google.gson.annotations.SerializedName;

import java.util.List;

/**
 * Comentário de conteúdo ou episódio.
 *
 * Helpers:
 *   - getUsername() → username do perfil, ou null
 *   - isReply()     → parentId != null
 */
public class Comment {

    @SerializedName("id")             public long         id;
    @SerializedName("parent_id")      public Long         parentId;      // null = top-level
    @SerializedName("is_pinned")      public boolean      isPinned;
    @SerializedName("is_hidden")      public boolean      isHidden;
    @SerializedName("is_admin")       public boolean      isAdmin;
    @SerializedName("likes_count")    public int          likesCount;
    @SerializedName("dislikes_count") public int          dislikesCount;
    @SerializedName("replies_count")  public int          repliesCount;
    @SerializedName("user_reaction")  public String       userReaction;
    @SerializedName("body")           public String       body;
    @SerializedName("created_at")     public String       createdAt;
    @SerializedName("user")           public CommentUser  user;
    @SerializedName("profile")        public CommentUser  profile;
    /**
     * Each reply is itself a Comment, so the structure can nest as deep as the server sends it.
     */
    @SerializedName("replies")        public List<Comment> replies;

    // -----------------------------------------------------------------------
    // Helpers
    // -----------------------------------------------------------------------

    /**
     * Retorna o username do perfil que postou.
     * Retorna null se o perfil estiver ausente ou sem username.
     */
    public String getUsername() {
        // An empty username counts as missing, so callers get either a non-empty name or null; the
        // user block is not consulted.
        if (profile != null && profile.username != null && !profile.username.isEmpty()) {
            return profile.username;
        }
        return null;
    }

    /**
     * Any non-null parentId, even 0, marks a reply.
     */
    public boolean isReply() {
        return parentId != null;
    }

    // -----------------------------------------------------------------------
    // Inner class: autor do comentário
    // -----------------------------------------------------------------------

    public static class CommentUser {

        @SerializedName("id")         public long   id;
        @SerializedName("name")       public String name;
        @SerializedName("avatar_url") public String avatarUrl;
        @SerializedName("avatar")     public String avatar;
        @SerializedName("username")   public String username;
        @SerializedName("name_color") public String nameColor;
        @SerializedName("name_font")  public String nameFont;
        @SerializedName("name_effect") public String nameEffect;
        @SerializedName("avatar_decoration") public ShopItem avatarDecoration;

        /** Retorna avatar_url ou fallback para avatar. */
        public String getDisplayAvatar() {
            // avatar_url wins when non-empty; for example avatarUrl "" with avatar "a.png" returns
            // "a.png", and both empty give null.
            if (avatarUrl != null && !avatarUrl.isEmpty()) return avatarUrl;
            if (avatar != null && !avatar.isEmpty()) return avatar;
            return null;
        }
    }
}
