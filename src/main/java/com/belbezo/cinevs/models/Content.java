/*
 * Gson model of a video title and its detail payload: metadata, counters, nested platform, genres,
 * seasons, videos and related titles, plus blocks describing the signed-in user's relation to it.
 * Nested static classes hold the user context, watch progress, reaction totals and the review
 * summary. Type checks compare the raw type string, and getAgeRatingLabel copes with age_rating
 * arriving in more than one JSON shape.
 */
package com.belbezo.cinevs.models;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;
import java.util.List;
import java.util.Map;

/**
 * Conteúdo de vídeo (filme, série, anime, etc.).
 *
 * Formato JSON: snake_case → camelCase via {@code @SerializedName}.
 */
public class Content {

    @SerializedName("id")          public long   id;
    @SerializedName("title")       public String title;
    @SerializedName("slug")        public String slug;
    @SerializedName("type")        public String type;
    @SerializedName("poster")          public String poster;
    @SerializedName("backdrop")        public String backdrop;
    @SerializedName("logo")            public String logo;
    @SerializedName("backdrop_titled") public String backdropTitled;
    @SerializedName("description")     public String description;
    @SerializedName("year")        public int    year;
    @SerializedName("duration")    public int    duration;
    @SerializedName("rating_avg")  public double ratingAvg;
    @SerializedName("rating_count") public int   ratingCount;
    @SerializedName("views_count")  public int    viewsCount;
    @SerializedName("comments_count") public int  commentsCount;
    @SerializedName("rank")         public int    rank;
    @SerializedName("status")       public String status;
    @SerializedName("featured")     public boolean featured;
    @SerializedName("premium")      public boolean premium;
    @SerializedName("recorded_in_cinema") public boolean recordedInCinema;
    @SerializedName("video_url")        public String videoUrl;
    @SerializedName("audio_type")       public String audioType;
    @SerializedName("tmdb_id")          public String tmdbId;
    @SerializedName("trailer_url")      public String trailerUrl;
    /**
     * Declared as Object because age_rating may be a plain string or a JSON object; Gson then
     * yields a String or a Map, which getAgeRatingLabel unpacks.
     */
    @SerializedName("age_rating")       public Object ageRating;
    @SerializedName("platform")     public Platform platform;
    @SerializedName("genres")       public List<Genre> genres;
    @SerializedName("seasons")      public List<Season> seasons;
    @SerializedName("videos")       public List<Video> videos;
    /**
     * Holds full Content objects, so a related title can carry its own nested lists.
     */
    @SerializedName("related")      public List<Content> related;
    @SerializedName("user_context") public UserContext userContext;
    @SerializedName("created_at")   public String createdAt;
    @SerializedName("updated_at")   public String updatedAt;

    /**
     * False when code_required is absent.
     */
    @SerializedName("code_required")   public boolean codeRequired;

    /** Bloco estruturado de reações do conteúdo. */
    @SerializedName("reactions")      public ReactionsData reactions;

    /** Usuário criador (retornado como objeto creator). */
    @SerializedName("creator")            public User creator;
    /** Usuário que atualizou por último (retornado como objeto updater). */
    @SerializedName("updater")            public User updater;

    /** Summary de avaliações do conteúdo (não confundir com lista de reviews individuais). */
    @SerializedName("reviews_summary")    public ReviewsSummary reviewsSummary;

    // -----------------------------------------------------------------------
    // Type helpers
    // -----------------------------------------------------------------------

    public boolean isMovie()   { return "movie".equals(type); }
    /**
     * Matches are exact and case-sensitive; a null or unknown type makes every one of these checks
     * false.
     */
    public boolean isSeries()  { return "series".equals(type); }
    public boolean isAnime()   { return "anime".equals(type); }
    public boolean isShort()   { return "short".equals(type); }

    /** Retorna o label da classificação etária, ou null se não disponível. */
    public String getAgeRatingLabel() {
        if (ageRating == null) return null;
        if (ageRating instanceof String) return (String) ageRating;
        // A JSON object yields its name entry, for example {"name": "12"} gives "12"; a map
        // without name gives null.
        if (ageRating instanceof Map) {
            Object name = ((Map<?, ?>) ageRating).get("name");
            return name != null ? name.toString() : null;
        }
        // Any other shape falls back to its toString form.
        return ageRating.toString();
    }

    // -----------------------------------------------------------------------
    // Inner: contexto do usuário em relação ao conteúdo
    // -----------------------------------------------------------------------

    public static class UserContext {
        /**
         * Flags and progress for the signed-in user; the whole block is null when user_context is
         * absent.
         */
        @SerializedName("is_favorited") public boolean isFavorited;
        @SerializedName("user_review")  public Review  userReview;
        @SerializedName("watch_progress") public WatchProgress watchProgress;
    }

    /**
     * Serializable so it can travel inside the Serializable Episode; seasonNumber and episodeId
     * are boxed so a missing value stays null instead of 0.
     */
    public static class WatchProgress implements Serializable {
        private static final long serialVersionUID = 1L;

        @SerializedName("progress")      public int progress;
        @SerializedName("duration")      public int duration;
        /**
         * Read from the JSON as sent, not computed from progress and duration.
         */
        @SerializedName("percentage")    public int percentage;
        @SerializedName("season_number") public Integer seasonNumber;
        @SerializedName("episode_id")    public Long episodeId;
    }

    public static class ReactionsData {
        @SerializedName("total")            public int    total;
        @SerializedName("likes")            public int    likes;
        @SerializedName("dislikes")         public int    dislikes;
        /** Both percentages are read as doubles, so fractional values parse too. */
        @SerializedName("like_percentage")   public double likePercentage;
        @SerializedName("dislike_percentage") public double dislikePercentage;
        /** Reação atual do usuário autenticado. */
        @SerializedName("user_reaction")    public String userReaction;
    }

    /** Summary agregado de avaliações — bloco reviews_summary na resposta de conteúdo. */
    public static class ReviewsSummary {
        /**
         * Separate from ratingAvg and ratingCount above, which the JSON sends as their own fields.
         */
        @SerializedName("average") public double average;
        @SerializedName("count")   public int    count;
    }
}
