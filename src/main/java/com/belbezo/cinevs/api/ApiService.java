/*
 * Declares the client's HTTP endpoints as a Retrofit interface. Each method maps to one request:
 * @Path fills URL segments, @Query appends parameters, and @Body or @Part supplies the payload.
 * The caller gets back an unexecuted Call, which it runs once with execute or enqueue. Most paths
 * have no leading slash, so they resolve under the path of the base URL set where the interface is
 * built. Methods with a @Url argument take their full target at call time, and an absolute value
 * there replaces the base entirely. A null boxed query argument is left out of the URL, while
 * primitive ones are always sent.
 */
package com.belbezo.cinevs.api;

import com.belbezo.cinevs.models.AppSettingsResponse;
import com.belbezo.cinevs.models.AppNotification;
import com.belbezo.cinevs.models.AvatarSection;
import com.belbezo.cinevs.models.Comment;
import com.belbezo.cinevs.models.Content;
import com.belbezo.cinevs.models.ContentReportReason;
import com.belbezo.cinevs.models.ContinueWatchingItem;
import com.belbezo.cinevs.models.Device;
import com.belbezo.cinevs.models.Dialog;
import com.belbezo.cinevs.models.Favorite;
import com.belbezo.cinevs.models.FeedComment;
import com.belbezo.cinevs.models.FeedPost;
import com.belbezo.cinevs.models.GatewaysResponse;
import com.belbezo.cinevs.models.PaymentGateway;
import com.belbezo.cinevs.models.Genre;
import com.belbezo.cinevs.models.IptvCategory;
import com.belbezo.cinevs.models.Plan;
import com.belbezo.cinevs.models.Platform;
import com.belbezo.cinevs.models.Profile;
import com.belbezo.cinevs.models.PublicProfile;
import com.belbezo.cinevs.models.PublicProfileResponse;
import com.belbezo.cinevs.models.Review;
import com.belbezo.cinevs.models.RouletteInfo;
import com.belbezo.cinevs.models.ShopCategory;
import com.belbezo.cinevs.models.ShopItem;
import com.belbezo.cinevs.models.ShortContent;
import com.belbezo.cinevs.models.Subscription;
import com.belbezo.cinevs.models.Suggestion;
import com.belbezo.cinevs.models.SupportMessage;
import com.belbezo.cinevs.models.SupportTicket;
import com.belbezo.cinevs.models.User;
import com.belbezo.cinevs.models.UsernameCheckResponse;
import com.belbezo.cinevs.models.VastAd;
import com.belbezo.cinevs.models.football.FootballEvent;
import com.belbezo.cinevs.models.football.FootballLeague;
import com.belbezo.cinevs.models.football.FootballLeagueEventsResponse;
import com.belbezo.cinevs.models.football.FootballLeagueTeamsResponse;
import com.belbezo.cinevs.models.football.FootballStandingsResponse;
import com.belbezo.cinevs.models.football.FootballTeamDetailResponse;
import com.belbezo.cinevs.models.football.FootballTodayResponse;
import com.belbezo.cinevs.models.requests.AccessTokenToggleRequest;
import com.belbezo.cinevs.models.requests.ApplyCouponRequest;
import com.belbezo.cinevs.models.requests.CommentEditRequest;
import com.belbezo.cinevs.models.requests.CommentReactRequest;
import com.belbezo.cinevs.models.requests.CommentRequest;
import com.belbezo.cinevs.models.requests.ConfirmPaymentRequest;
import com.belbezo.cinevs.models.requests.ContentReportRequest;
import com.belbezo.cinevs.models.requests.ContinueWatchingRequest;
import com.belbezo.cinevs.models.requests.CouponRedeemRequest;
import com.belbezo.cinevs.models.requests.CreateTicketRequest;
import com.belbezo.cinevs.models.requests.DeviceLogoutRequest;
import com.belbezo.cinevs.models.requests.DeviceRegisterRequest;
import com.belbezo.cinevs.models.requests.DeviceTokenRequest;
import com.belbezo.cinevs.models.requests.ExclusiveUnlockRequest;
import com.belbezo.cinevs.models.requests.FavoriteToggleRequest;
import com.belbezo.cinevs.models.requests.GoogleAuthRequest;
import com.belbezo.cinevs.models.requests.HeartbeatRequest;
import com.belbezo.cinevs.models.requests.IptvFavoriteSyncRequest;
import com.belbezo.cinevs.models.requests.IptvFavoriteToggleRequest;
import com.belbezo.cinevs.models.requests.ProfileRequest;
import com.belbezo.cinevs.models.requests.ReactionToggleRequest;
import com.belbezo.cinevs.models.requests.RefreshTokenRequest;
import com.belbezo.cinevs.models.requests.ReportRequest;
import com.belbezo.cinevs.models.requests.ReviewRequest;
import com.belbezo.cinevs.models.requests.RewardedUnlockRequest;
import com.belbezo.cinevs.models.requests.SendMessageRequest;
import com.belbezo.cinevs.models.requests.SubscribeRequest;
import com.belbezo.cinevs.models.requests.SuggestionRequest;
import com.belbezo.cinevs.models.requests.TokenLoginRequest;
import com.belbezo.cinevs.models.requests.TvAuthQrRequest;
import com.belbezo.cinevs.models.requests.UnlockCodeRequest;
import com.belbezo.cinevs.models.requests.VipAddonRequest;
import com.belbezo.cinevs.models.responses.AccessTokenResponse;
import com.belbezo.cinevs.models.responses.ApplyCouponResponse;
import com.belbezo.cinevs.models.responses.AuthResponse;
import com.belbezo.cinevs.models.responses.CancelSubscriptionResponse;
import com.belbezo.cinevs.models.responses.MySubscriptionResponse;
import com.belbezo.cinevs.models.responses.CatalogFiltersResponse;
import com.belbezo.cinevs.models.responses.CheckinResponse;
import com.belbezo.cinevs.models.responses.CommentReactResponse;
import com.belbezo.cinevs.models.responses.DeviceRegisterResponse;
import com.belbezo.cinevs.models.responses.DevicesListResponse;
import com.belbezo.cinevs.models.responses.DownloadEpisodeVideosResponse;
import com.belbezo.cinevs.models.responses.DownloadMovieVideosResponse;
import com.belbezo.cinevs.models.responses.DownloadUrlResponse;
import com.belbezo.cinevs.models.responses.EpisodeVideosResponse;
import com.belbezo.cinevs.models.responses.EpisodesResponse;
import com.belbezo.cinevs.models.responses.EquippedResponse;
import com.belbezo.cinevs.models.responses.ExclusiveVideosResponse;
import com.belbezo.cinevs.models.responses.FaqsResponse;
import com.belbezo.cinevs.models.responses.FavoriteToggleResponse;
import com.belbezo.cinevs.models.responses.FeaturedResponse;
import com.belbezo.cinevs.models.responses.FeedCommentLikeResponse;
import com.belbezo.cinevs.models.responses.FeedReactResponse;
import com.belbezo.cinevs.models.responses.FreeChannelsResponse;
import com.belbezo.cinevs.models.responses.HomeResponse;
import com.belbezo.cinevs.models.responses.IptvAccessResponse;
import com.belbezo.cinevs.models.responses.IptvFavoriteSyncResponse;
import com.belbezo.cinevs.models.responses.IptvFavoriteToggleResponse;
import com.belbezo.cinevs.models.responses.IptvFavoritesResponse;
import com.belbezo.cinevs.models.responses.IptvPlusCategoriesResponse;
import com.belbezo.cinevs.models.responses.IptvPlusInfoResponse;
import com.belbezo.cinevs.models.responses.IptvPremiumCategoriesResponse;
import com.belbezo.cinevs.models.responses.IptvPremiumChannelsResponse;
import com.belbezo.cinevs.models.responses.IptvPremiumInfoResponse;
import com.belbezo.cinevs.models.responses.MaintenanceResponse;
import com.belbezo.cinevs.models.responses.MessageResponse;
import com.belbezo.cinevs.models.responses.PaginatedResponse;
import com.belbezo.cinevs.models.responses.PaymentStatusResponse;
import com.belbezo.cinevs.models.responses.PlatformContentsResponse;
import com.belbezo.cinevs.models.responses.ReactionsResponse;
import com.belbezo.cinevs.models.responses.RouletteAdSpinResponse;
import com.belbezo.cinevs.models.responses.RouletteDrawResponse;
import com.belbezo.cinevs.models.responses.RouletteGiftCardResponse;
import com.belbezo.cinevs.models.responses.RouletteHistoryResponse;
import com.belbezo.cinevs.models.responses.RoulettePurchaseResponse;
import com.belbezo.cinevs.models.responses.RoulettePurchaseStatus;
import com.belbezo.cinevs.models.responses.RouletteWithdrawalResponse;
import com.belbezo.cinevs.models.responses.SearchResponse;
import com.belbezo.cinevs.models.responses.SeasonsResponse;
import com.belbezo.cinevs.models.responses.SessionsResponse;
import com.belbezo.cinevs.models.responses.ShopBuyResponse;
import com.belbezo.cinevs.models.responses.ShopGatewaysResponse;
import com.belbezo.cinevs.models.responses.StreamingUrlResponse;
import com.belbezo.cinevs.models.responses.StreamingVideosResponse;
import com.belbezo.cinevs.models.responses.SubscribeResponse;
import com.belbezo.cinevs.models.responses.SubscriptionCurrentResponse;
import com.belbezo.cinevs.models.responses.SubscriptionInfo;
import com.belbezo.cinevs.models.responses.SupportAccessResponse;
import com.belbezo.cinevs.models.responses.TokenResponse;
import com.belbezo.cinevs.models.responses.Top10Response;
import com.belbezo.cinevs.models.responses.UnlockStatusResponse;
import com.belbezo.cinevs.models.responses.UnlockVerifyResponse;
import com.belbezo.cinevs.models.responses.UnreadCountResponse;

import java.util.List;
import java.util.Map;

import retrofit2.Call;
import retrofit2.http.Body;
import retrofit2.http.DELETE;
import retrofit2.http.GET;
import retrofit2.http.Multipart;
import retrofit2.http.POST;
import retrofit2.http.PUT;
import retrofit2.http.Part;
import retrofit2.http.Path;
import retrofit2.http.Url;

/**
 * Interfaz Retrofit con todos los endpoints de la API de Cine VS
 */
public interface ApiService {

    // ═══════════════════════════════════════════════════════
    // AUTENTICACIÓN
    // ═══════════════════════════════════════════════════════

    @POST("auth/token")
    Call<AuthResponse> loginWithAccessToken(@Body TokenLoginRequest request);

    /**
     * Exchanges a Google sign-in payload for the same AuthResponse type that loginWithAccessToken
     * returns, so both sign-in routes can share one result handler.
     */
    @POST("auth/google")
    Call<AuthResponse> loginWithGoogle(@Body GoogleAuthRequest request);

    /**
     * Returns the narrower TokenResponse rather than AuthResponse; the refresh credential travels
     * in the JSON body, not in the URL or in a parameter.
     */
    @POST("auth/refresh")
    Call<TokenResponse> refreshToken(@Body RefreshTokenRequest request);

    /**
     * Sends no body and no parameters, so the request identifies nothing by itself beyond whatever
     * headers the HTTP client attaches.
     */
    @POST("auth/logout")
    Call<MessageResponse> logout();

    /**
     * The response body is parsed straight into User, with no wrapper object around it.
     */
    @GET("auth/me")
    Call<User> getMe();

    /**
     * Uses PUT, so the body replaces the stored device token rather than adding one.
     */
    @PUT("auth/device-token")
    Call<MessageResponse> updateDeviceToken(@Body DeviceTokenRequest request);

    // ═══════════════════════════════════════════════════════
    // PERFILES
    // ═══════════════════════════════════════════════════════

    @GET("profiles")
    Call<List<Profile>> getProfiles();

    /**
     * The long id is written into the path as decimal text, so an id of 42 requests profiles/42.
     */
    @GET("profiles/{id}")
    Call<Profile> getProfile(@Path("id") long id);

    /**
     * ProfileRequest is the same body type updateProfile sends, so one request model serves both
     * creating and editing a profile.
     */
    @POST("profiles")
    Call<Profile> createProfile(@Body ProfileRequest request);

    /**
     * Same path as getProfile but with PUT, sending the whole ProfileRequest and receiving the
     * updated Profile.
     */
    @PUT("profiles/{id}")
    Call<Profile> updateProfile(@Path("id") long id, @Body ProfileRequest request);

    /**
     * Returns only a MessageResponse, not the removed profile, so any list of profiles the caller
     * holds must drop the entry on its own.
     */
    @DELETE("profiles/{id}")
    Call<MessageResponse> deleteProfile(@Path("id") long id);

    /**
     * Appends the public segment after the id and returns PublicProfileResponse instead of the
     * Profile model used by the owner-side calls.
     */
    @GET("profiles/{id}/public")
    Call<PublicProfileResponse> getPublicProfile(@Path("id") long id);

    /**
     * The body is an untyped map serialized as a JSON object, so the compiler does not check key
     * names, and a misspelt key still builds and is sent as written.
     */
    @POST("profiles/check-username")
    Call<UsernameCheckResponse> checkUsername(@Body Map<String, Object> body);

    // ═══════════════════════════════════════════════════════
    // CATÁLOGO
    // ═══════════════════════════════════════════════════════

    @GET("catalog/filters")
    Call<CatalogFiltersResponse> getCatalogFilters();

    /**
     * Hits the same path as getCatalogFilters with one type query added. Passing null drops the
     * parameter and makes the request identical to getCatalogFilters.
     */
    @GET("catalog/filters")
    Call<CatalogFiltersResponse> getCatalogFiltersByType(@retrofit2.http.Query("type") String type);

    /**
     * All ten filters are boxed, so any of them may be null and is then omitted. For example, only
     * page 2 and kids true gives catalog/animes?page=2&kids=true, with the parameters in
     * declaration order.
     */
    @GET("catalog/animes")
    Call<PaginatedResponse<Content>> getCatalogAnimes(
            @retrofit2.http.Query("genre_id") Long genreId,
            @retrofit2.http.Query("year") Integer year,
            @retrofit2.http.Query("platform_id") Long platformId,
            @retrofit2.http.Query("age_rating_id") Long ageRatingId,
            @retrofit2.http.Query("audio_type") String audioType,
            @retrofit2.http.Query("search") String search,
            @retrofit2.http.Query("sort") String sort,
            @retrofit2.http.Query("per_page") Integer perPage,
            @retrofit2.http.Query("page") Integer page,
            @retrofit2.http.Query("kids") Boolean kids
    );

    /**
     * Same ten optional filters and the same Content page type as getCatalogAnimes; only the path
     * segment differs.
     */
    @GET("catalog/movies")
    Call<PaginatedResponse<Content>> getCatalogMovies(
            @retrofit2.http.Query("genre_id") Long genreId,
            @retrofit2.http.Query("year") Integer year,
            @retrofit2.http.Query("platform_id") Long platformId,
            @retrofit2.http.Query("age_rating_id") Long ageRatingId,
            @retrofit2.http.Query("audio_type") String audioType,
            @retrofit2.http.Query("search") String search,
            @retrofit2.http.Query("sort") String sort,
            @retrofit2.http.Query("per_page") Integer perPage,
            @retrofit2.http.Query("page") Integer page,
            @retrofit2.http.Query("kids") Boolean kids
    );

    /**
     * Same ten optional filters again, aimed at the series listing; a null argument drops that
     * filter.
     */
    @GET("catalog/series")
    Call<PaginatedResponse<Content>> getCatalogSeries(
            @retrofit2.http.Query("genre_id") Long genreId,
            @retrofit2.http.Query("year") Integer year,
            @retrofit2.http.Query("platform_id") Long platformId,
            @retrofit2.http.Query("age_rating_id") Long ageRatingId,
            @retrofit2.http.Query("audio_type") String audioType,
            @retrofit2.http.Query("search") String search,
            @retrofit2.http.Query("sort") String sort,
            @retrofit2.http.Query("per_page") Integer perPage,
            @retrofit2.http.Query("page") Integer page,
            @retrofit2.http.Query("kids") Boolean kids
    );

    /**
     * Same filter set over the combined listing, so one paged call can span every content kind the
     * other three catalog calls split up.
     */
    @GET("catalog/all")
    Call<PaginatedResponse<Content>> getCatalogAll(
            @retrofit2.http.Query("genre_id") Long genreId,
            @retrofit2.http.Query("year") Integer year,
            @retrofit2.http.Query("platform_id") Long platformId,
            @retrofit2.http.Query("age_rating_id") Long ageRatingId,
            @retrofit2.http.Query("audio_type") String audioType,
            @retrofit2.http.Query("search") String search,
            @retrofit2.http.Query("sort") String sort,
            @retrofit2.http.Query("per_page") Integer perPage,
            @retrofit2.http.Query("page") Integer page,
            @retrofit2.http.Query("kids") Boolean kids
    );

    /**
     * Sends a narrower filter set than the other catalog calls, with no platform, age rating or
     * audio type, and its pages hold ShortContent rather than Content.
     */
    @GET("catalog/shorts")
    Call<PaginatedResponse<ShortContent>> getCatalogShorts(
            @retrofit2.http.Query("genre_id") Long genreId,
            @retrofit2.http.Query("year") Integer year,
            @retrofit2.http.Query("search") String search,
            @retrofit2.http.Query("sort") String sort,
            @retrofit2.http.Query("per_page") Integer perPage,
            @retrofit2.http.Query("page") Integer page,
            @retrofit2.http.Query("kids") Boolean kids
    );

    // ═══════════════════════════════════════════════════════
    // BÚSQUEDA
    // ═══════════════════════════════════════════════════════

    @GET("search")
    Call<SearchResponse> search(
            @retrofit2.http.Query("q") String q,
            @retrofit2.http.Query("type") String type,
            @retrofit2.http.Query("genre_id") Long genreId,
            @retrofit2.http.Query("platform_id") Long platformId,
            @retrofit2.http.Query("year") Integer year,
            @retrofit2.http.Query("sort") String sort,
            @retrofit2.http.Query("per_page") Integer perPage,
            @retrofit2.http.Query("page") Integer page,
            @retrofit2.http.Query("kids") Boolean kids
    );

    /**
     * Only the kids flag is sent, and the result is a bare list rather than a paginated wrapper,
     * so there is no page to request next.
     */
    @GET("search/trending")
    Call<List<Content>> searchTrending(@retrofit2.http.Query("kids") Boolean kids);

    /**
     * No page or size parameter is sent, so how many matches come back is not controlled from the
     * client; null kids omits that filter.
     */
    @GET("search/autocomplete")
    Call<List<Content>> searchAutocomplete(
            @retrofit2.http.Query("q") String q,
            @retrofit2.http.Query("kids") Boolean kids
    );

    // ═══════════════════════════════════════════════════════
    // FAVORITOS
    // ═══════════════════════════════════════════════════════

    @POST("favorites/toggle")
    Call<FavoriteToggleResponse> toggleFavorite(@Body FavoriteToggleRequest request);

    /**
     * The profile id sits in the path, so favorites are listed per profile, while toggleFavorite
     * names its target inside the request body instead.
     */
    @GET("profiles/{profileId}/favorites")
    Call<List<Favorite>> getFavorites(@Path("profileId") long profileId);

    // ═══════════════════════════════════════════════════════
    // CONTINUE WATCHING
    // ═══════════════════════════════════════════════════════

    @POST("continue-watching")
    Call<ContinueWatchingItem> saveProgress(@Body ContinueWatchingRequest request);

    /**
     * Lists the per-profile entries that saveProgress records, with the profile chosen by the path
     * id.
     */
    @GET("profiles/{profileId}/continue-watching")
    Call<List<ContinueWatchingItem>> getContinueWatching(@Path("profileId") long profileId);

    /**
     * Three path segments pick the entry to remove. For example, profileId 3, contentId 10 and a
     * type value T give profiles/3/continue-watching/T/10; type is a free string placed as-is in
     * the path after URL encoding.
     */
    @DELETE("profiles/{profileId}/continue-watching/{type}/{contentId}")
    Call<MessageResponse> removeContinueWatching(
            @Path("profileId") long profileId,
            @Path("type") String type,
            @Path("contentId") long contentId
    );

    /**
     * Combines two path ids with an untyped map body, so the fields sent are defined only by
     * whatever caller builds the map.
     */
    @POST("profiles/{profileId}/episodes/{episodeId}/watched")
    Call<MessageResponse> setEpisodeWatched(
            @Path("profileId") long profileId,
            @Path("episodeId") long episodeId,
            @Body Map<String, Object> body
    );

    // ═══════════════════════════════════════════════════════
    // HOME
    // ═══════════════════════════════════════════════════════

    @GET("home")
    Call<HomeResponse> getHome(
            @retrofit2.http.Query("profile_id") Long profileId,
            @retrofit2.http.Query("kids") Boolean kids,
            @retrofit2.http.Query("limit") Integer limit
    );

    /**
     * A null kids argument drops the parameter, sending a bare home/featured request.
     */
    @GET("home/featured")
    Call<FeaturedResponse> getFeatured(@retrofit2.http.Query("kids") Boolean kids);

    /**
     * Takes the same single kids filter as getFeatured and returns the dedicated Top10Response
     * wrapper.
     */
    @GET("home/top10")
    Call<Top10Response> getTop10(@retrofit2.http.Query("kids") Boolean kids);

    // ═══════════════════════════════════════════════════════
    // STREAMING & PAGOS
    // ═══════════════════════════════════════════════════════

    @GET("streaming/episodes/{episodeId}/videos")
    Call<EpisodeVideosResponse> getEpisodeVideos(@Path("episodeId") long episodeId);

    /**
     * The two ids fill the path, and the device and profile fields travel as query parameters,
     * each dropped when null. For example, only deviceId D set gives .../video/V?device_id=D.
     */
    @GET("streaming/episodes/{episodeId}/video/{videoId}")
    Call<StreamingUrlResponse> getEpisodeVideoUrl(
            @Path("episodeId") long episodeId,
            @Path("videoId") long videoId,
            @retrofit2.http.Query("device_id") String deviceId,
            @retrofit2.http.Query("profile_id") Long profileId,
            @retrofit2.http.Query("device_name") String deviceName,
            @retrofit2.http.Query("device_type") String deviceType,
            @retrofit2.http.Query("platform") String platform
    );

    /**
     * Lists a movie's videos. getMovieVideoUrl then takes the same movie id again together with
     * one chosen video id.
     */
    @GET("streaming/movies/{movieId}/videos")
    Call<StreamingVideosResponse> getMovieVideos(@Path("movieId") long movieId);

    /**
     * Mirrors getEpisodeVideoUrl with the movie id in place of the episode id, sending the same
     * five optional query fields.
     */
    @GET("streaming/movies/{movieId}/video/{videoId}")
    Call<StreamingUrlResponse> getMovieVideoUrl(
            @Path("movieId") long movieId,
            @Path("videoId") long videoId,
            @retrofit2.http.Query("device_id") String deviceId,
            @retrofit2.http.Query("profile_id") Long profileId,
            @retrofit2.http.Query("device_name") String deviceName,
            @retrofit2.http.Query("device_type") String deviceType,
            @retrofit2.http.Query("platform") String platform
    );

    /**
     * Returns StreamingUrlResponse, the same type the two direct video URL calls return, so its
     * result can go down the same handling path.
     */
    @POST("streaming/rewarded-unlock")
    Call<StreamingUrlResponse> rewardedUnlock(@Body RewardedUnlockRequest request);

    /**
     * Returns SubscribeResponse, the type also returned by redeemCoupon, confirmPayment and
     * purchaseVipAddon.
     */
    @POST("subscriptions/subscribe")
    Call<SubscribeResponse> subscribe(@Body SubscribeRequest request);

    /**
     * Has no body, so the request itself does not name which subscription to cancel.
     */
    @POST("subscriptions/cancel")
    Call<CancelSubscriptionResponse> cancelSubscription();

    /**
     * Returns the current-subscription wrapper from subscriptions/current; getSubscriptionStatus
     * reads a different path with a different type.
     */
    @GET("subscriptions/current")
    Call<SubscriptionCurrentResponse> getCurrentSubscription();

    /**
     * Both this call and getPlans yield List<Plan> but request different paths,
     * subscriptions/plans here and app/plans there.
     */
    @GET("subscriptions/plans")
    Call<List<Plan>> getSubscriptionPlans();

    /**
     * Same element type as getSubscriptionPlans, read from the app/plans path instead.
     */
    @GET("app/plans")
    Call<List<Plan>> getPlans();

    /**
     * Only a page number is sent; null omits it and leaves the page choice to the server's
     * default.
     */
    @GET("subscriptions/history")
    Call<PaginatedResponse<Subscription>> getSubscriptionHistory(
            @retrofit2.http.Query("page") Integer page
    );

    // ═══════════════════════════════════════════════════════
    // CHECK-IN & CUPONES
    // ═══════════════════════════════════════════════════════

    @POST("checkin")
    Call<CheckinResponse> doCheckin();

    /**
     * Page elements are typed Object, so each entry arrives in the converter's generic form rather
     * than as a model class.
     */
    @GET("checkin/history")
    Call<PaginatedResponse<Object>> getCheckinHistory(
            @retrofit2.http.Query("page") Integer page
    );

    /**
     * Sends the coupon in the body and answers with SubscribeResponse, unlike applyCoupon, which
     * has its own ApplyCouponResponse.
     */
    @POST("coupons/redeem")
    Call<SubscribeResponse> redeemCoupon(@Body CouponRedeemRequest request);

    /**
     * A separate endpoint under subscriptions with its own request and response types, distinct
     * from redeemCoupon.
     */
    @POST("subscriptions/apply-coupon")
    Call<ApplyCouponResponse> applyCoupon(@Body ApplyCouponRequest request);

    // ═══════════════════════════════════════════════════════
    // COMENTARIOS, REVIEWS, SUGERENCIAS
    // ═══════════════════════════════════════════════════════

    @POST("comments")
    Call<Comment> createComment(@Body CommentRequest request);

    /**
     * The type value forms the first path segment, so one method serves comments for any content
     * kind. For example, type T, contentId 5 and page 1 give T/5/comments?page=1, with sort and
     * profile_id omitted when null.
     */
    @GET("{type}/{contentId}/comments")
    Call<PaginatedResponse<Comment>> getComments(
            @Path("type") String type,
            @Path("contentId") long contentId,
            @retrofit2.http.Query("sort") String sort,
            @retrofit2.http.Query("profile_id") Long profileId,
            @retrofit2.http.Query("page") Integer page
    );

    /**
     * Uses the same leading type segment as getComments but sends only an optional page query.
     */
    @GET("{type}/{contentId}/reviews")
    Call<PaginatedResponse<Review>> getReviews(
            @Path("type") String type,
            @Path("contentId") long contentId,
            @retrofit2.http.Query("page") Integer page
    );

    /**
     * Returns the created Review; deleteReview later removes one by its id in the path.
     */
    @POST("reviews")
    Call<Review> createReview(@Body ReviewRequest request);

    /**
     * Returns the created Suggestion object parsed from the response body.
     */
    @POST("suggestions")
    Call<Suggestion> createSuggestion(@Body SuggestionRequest request);

    /**
     * Pages through suggestions, and a null page is left out of the URL.
     */
    @GET("suggestions")
    Call<PaginatedResponse<Suggestion>> getSuggestions(
            @retrofit2.http.Query("page") Integer page
    );

    // ═══════════════════════════════════════════════════════
    // PLATAFORMAS
    // ═══════════════════════════════════════════════════════

    @GET("platforms")
    Call<List<Platform>> getPlatforms();

    /**
     * The path id selects the platform. The type, page, per_page and kids queries are each dropped
     * when null.
     */
    @GET("platforms/{id}")
    Call<PlatformContentsResponse> getPlatformContents(
            @Path("id") long id,
            @retrofit2.http.Query("type") String type,
            @retrofit2.http.Query("page") Integer page,
            @retrofit2.http.Query("per_page") Integer perPage,
            @retrofit2.http.Query("kids") Boolean kids
    );

    /**
     * profileId and kids are optional queries on the detail call, and seasons are fetched
     * separately with getAnimeSeasons using the same id.
     */
    @GET("animes/{id}")
    Call<Content> getAnime(
            @Path("id") long id,
            @retrofit2.http.Query("profile_id") Long profileId,
            @retrofit2.http.Query("kids") Boolean kids
    );

    /**
     * Takes the same show id as getAnime and returns the SeasonsResponse type that getSerieSeasons
     * also uses.
     */
    @GET("animes/{id}/seasons")
    Call<SeasonsResponse> getAnimeSeasons(@Path("id") long id);

    /**
     * Keyed by a season id rather than a show id; the optional profileId query is dropped when
     * null.
     */
    @GET("seasons/{seasonId}/episodes")
    Call<EpisodesResponse> getEpisodes(
            @Path("seasonId") long seasonId,
            @retrofit2.http.Query("profile_id") Long profileId
    );

    // ═══════════════════════════════════════════════════════
    // NOTIFICACIONES
    // ═══════════════════════════════════════════════════════

    @GET("notifications")
    Call<PaginatedResponse<AppNotification>> getNotifications(
            @retrofit2.http.Query("per_page") Integer perPage,
            @retrofit2.http.Query("page") Integer page
    );

    /**
     * Marks one notification by its path id, whereas markAllNotificationsRead takes no id at all.
     */
    @POST("notifications/{notificationId}/read")
    Call<MessageResponse> markNotificationRead(@Path("notificationId") long notificationId);

    /**
     * Has neither body nor parameters, so it acts on every notification the request's identity can
     * reach.
     */
    @POST("notifications/read-all")
    Call<MessageResponse> markAllNotificationsRead();

    /**
     * Uses DELETE by id and returns only a message, not the removed notification.
     */
    @DELETE("notifications/{notificationId}")
    Call<MessageResponse> deleteNotification(@Path("notificationId") long notificationId);

    /**
     * Returns just the unread-count wrapper, so a count can be refreshed without paging through
     * getNotifications.
     */
    @GET("notifications/unread-count")
    Call<UnreadCountResponse> getUnreadNotificationsCount();

    // ═══════════════════════════════════════════════════════
    // MANTENIMIENTO
    // ═══════════════════════════════════════════════════════

    @GET("app/maintenance")
    Call<MaintenanceResponse> getMaintenanceStatus();

    // ═══════════════════════════════════════════════════════
    // CONTENIDOS
    // ═══════════════════════════════════════════════════════

    @GET("contents")
    Call<PaginatedResponse<Content>> getContents(
            @retrofit2.http.Query("type") String type,
            @retrofit2.http.Query("per_page") Integer perPage,
            @retrofit2.http.Query("platform_id") Long platformId,
            @retrofit2.http.Query("genre_id") Long genreId,
            @retrofit2.http.Query("search") String search,
            @retrofit2.http.Query("featured") Boolean featured,
            @retrofit2.http.Query("page") Integer page
    );

    /**
     * The response is a list of untyped elements with no model mapping, so callers read each
     * element's fields dynamically.
     */
    @GET("contents/by-platform")
    Call<List<Object>> getContentsByPlatform();

    // ═══════════════════════════════════════════════════════
    // SERIES
    // ═══════════════════════════════════════════════════════

    @GET("series/{id}")
    Call<Content> getSerie(
            @Path("id") long id,
            @retrofit2.http.Query("profile_id") Long profileId,
            @retrofit2.http.Query("kids") Boolean kids
    );

    /**
     * Series counterpart of getAnimeSeasons, returning the same SeasonsResponse type.
     */
    @GET("series/{id}/seasons")
    Call<SeasonsResponse> getSerieSeasons(@Path("id") long id);

    // ═══════════════════════════════════════════════════════
    // PELÍCULAS
    // ═══════════════════════════════════════════════════════

    @GET("movies/{id}")
    Call<Content> getMovie(
            @Path("id") long id,
            @retrofit2.http.Query("profile_id") Long profileId,
            @retrofit2.http.Query("kids") Boolean kids
    );

    // ═══════════════════════════════════════════════════════
    // SHORTS
    // ═══════════════════════════════════════════════════════

    @GET("shorts")
    Call<PaginatedResponse<ShortContent>> getShorts(
            @retrofit2.http.Query("per_page") Integer perPage,
            @retrofit2.http.Query("page") Integer page
    );

    /**
     * Fetches one short by id, parsed into the same ShortContent model that the getShorts pages
     * contain.
     */
    @GET("shorts/{shortId}")
    Call<ShortContent> getShort(@Path("shortId") long shortId);

    // ═══════════════════════════════════════════════════════
    // HEARTBEAT & SESIONES
    // ═══════════════════════════════════════════════════════

    @POST("streaming/heartbeat")
    Call<MessageResponse> streamingHeartbeat(@Body HeartbeatRequest request);

    /**
     * Lists streaming sessions; disconnectSession takes one session's long id in its path.
     */
    @GET("streaming/sessions")
    Call<SessionsResponse> getStreamingSessions();

    /**
     * Uses DELETE on a single session by id and returns only a message.
     */
    @DELETE("streaming/sessions/{sessionId}")
    Call<MessageResponse> disconnectSession(@Path("sessionId") long sessionId);

    /**
     * Takes the same HeartbeatRequest type as streamingHeartbeat, so one request object can report
     * progress and then end the stream.
     */
    @POST("streaming/end")
    Call<MessageResponse> streamingEnd(@Body HeartbeatRequest request);

    /**
     * getAccessTokenInfo, regenerateAccessToken, removeAccessTokenDevice and toggleAccessToken all
     * return AccessTokenResponse, so one handler can refresh the shown token state after any of
     * them.
     */
    @GET("access-token")
    Call<AccessTokenResponse> getAccessTokenInfo();

    /**
     * A POST with no body; the regenerated token comes back in the AccessTokenResponse.
     */
    @POST("access-token/regenerate")
    Call<AccessTokenResponse> regenerateAccessToken();

    /**
     * The path is access-token/devices/{id}, which differs from removeDevice's devices/{id}
     * although both take a long device id.
     */
    @DELETE("access-token/devices/{id}")
    Call<AccessTokenResponse> removeAccessTokenDevice(@Path("id") long deviceId);

    /**
     * A PUT with an untyped map body, so the fields to change are decided by the map's keys;
     * returns the updated Device.
     */
    @PUT("devices/{id}")
    Call<Device> updateDevice(
            @Path("id") long id,
            @Body Map<String, Object> body
    );

    /**
     * Sends an AccessTokenToggleRequest body and returns the resulting access-token state.
     */
    @POST("access-token/toggle")
    Call<AccessTokenResponse> toggleAccessToken(@Body AccessTokenToggleRequest request);

    // ═══════════════════════════════════════════════════════
    // AVATARES, REACCIONES, REPORTES
    // ═══════════════════════════════════════════════════════

    @GET("app/avatars")
    Call<List<AvatarSection>> getAvatars();

    /**
     * Returns ReactionsResponse, the same type getReactions returns, so a toggle yields the state
     * in the shape the read call uses.
     */
    @POST("reactions/toggle")
    Call<ReactionsResponse> toggleReaction(@Body ReactionToggleRequest request);

    /**
     * contentId is a primitive long, so content_id is always sent, while a null contentType is
     * omitted.
     */
    @GET("reactions")
    Call<ReactionsResponse> getReactions(
            @retrofit2.http.Query("content_type") String contentType,
            @retrofit2.http.Query("content_id") long contentId
    );

    /**
     * The response is typed Object, so the reply is not mapped to any model class.
     */
    @POST("reports")
    Call<Object> createReport(@Body ReportRequest request);

    /**
     * Deletes a review by id and returns only a message.
     */
    @DELETE("reviews/{reviewId}")
    Call<MessageResponse> deleteReview(@Path("reviewId") long reviewId);

    // ═══════════════════════════════════════════════════════
    // COMENTARIOS DE CONTENIDO
    // ═══════════════════════════════════════════════════════

    @PUT("comments/{commentId}")
    Call<Comment> editComment(@Path("commentId") long commentId, @Body CommentEditRequest request);

    /**
     * Deletes a comment by id; editComment and reactToComment use the same comments/{commentId}
     * prefix.
     */
    @DELETE("comments/{commentId}")
    Call<MessageResponse> deleteComment(@Path("commentId") long commentId);

    /**
     * Sends a CommentReactRequest and returns the full updated Comment rather than a reaction
     * summary.
     */
    @POST("comments/{commentId}/react")
    Call<Comment> reactToComment(@Path("commentId") long commentId, @Body CommentReactRequest request);

    /**
     * page is a primitive int, so it is always sent and cannot be omitted, unlike the boxed page
     * in most paged calls; profileId is dropped when null.
     */
    @GET("comments/{commentId}/replies")
    Call<PaginatedResponse<Comment>> getCommentReplies(
            @Path("commentId") long commentId,
            @retrofit2.http.Query("profile_id") Long profileId,
            @retrofit2.http.Query("page") int page
    );

    // ═══════════════════════════════════════════════════════
    // FEED SOCIAL
    // ═══════════════════════════════════════════════════════

    @GET("feed")
    Call<PaginatedResponse<FeedPost>> getFeedPosts(@retrofit2.http.Query("page") Integer page);

    /**
     * Fetches one post by the id in the path and parses it as a FeedPost.
     */
    @GET("feed/{id}")
    Call<FeedPost> getFeedPost(@Path("id") long id);

    /**
     * A POST with no body; the post id in the path is the only data sent.
     */
    @POST("feed/{id}/view")
    Call<MessageResponse> feedPostView(@Path("id") long id);

    // ═══════════════════════════════════════════════════════
    // FEED INTERACTIONS
    // ═══════════════════════════════════════════════════════

    @POST("feed/{id}/react")
    Call<FeedReactResponse> feedPostReact(@Path("id") long id, @Body Map<String, String> body);

    /**
     * The path placeholder is named id but is bound to the postId argument; a null page is
     * omitted.
     */
    @GET("feed/{id}/comments")
    Call<PaginatedResponse<FeedComment>> getFeedComments(
            @Path("id") long postId,
            @retrofit2.http.Query("page") Integer page
    );

    /**
     * Uses the same post id path as getFeedComments, but the new comment's fields travel in an
     * untyped map body.
     */
    @POST("feed/{id}/comments")
    Call<FeedComment> createFeedComment(@Path("id") long postId, @Body Map<String, Object> body);

    /**
     * Sends no body; only the comment id in the path identifies what is liked.
     */
    @POST("feed/comments/{commentId}/like")
    Call<FeedCommentLikeResponse> likeFeedComment(@Path("commentId") long commentId);

    /**
     * Deletes a feed comment through the feed/comments prefix rather than the content comment
     * routes.
     */
    @DELETE("feed/comments/{commentId}")
    Call<MessageResponse> deleteFeedComment(@Path("commentId") long commentId);

    // ═══════════════════════════════════════════════════════
    // FOOTBALL
    // ═══════════════════════════════════════════════════════

    @GET("football/leagues")
    Call<List<FootballLeague>> getFootballLeagues();

    /**
     * League id in the path; returns the standings wrapper.
     */
    @GET("football/leagues/{leagueId}/standings")
    Call<FootballStandingsResponse> getFootballStandings(@Path("leagueId") long leagueId);

    /**
     * Same league path as getFootballResults, differing only in the final segment and sharing the
     * FootballLeagueEventsResponse type.
     */
    @GET("football/leagues/{leagueId}/upcoming")
    Call<FootballLeagueEventsResponse> getFootballUpcoming(@Path("leagueId") long leagueId);

    /**
     * Returns the same events wrapper as getFootballUpcoming for the league's results.
     */
    @GET("football/leagues/{leagueId}/results")
    Call<FootballLeagueEventsResponse> getFootballResults(@Path("leagueId") long leagueId);

    /**
     * Returns a single FootballEvent, the element type that getFootballLivescores lists.
     */
    @GET("football/events/{eventId}")
    Call<FootballEvent> getFootballEventDetail(@Path("eventId") long eventId);

    /**
     * The date goes as a free string query, and its format is not checked here; it shares
     * FootballTodayResponse with getFootballToday.
     */
    @GET("football/events/by-date")
    Call<FootballTodayResponse> getFootballEventsByDate(@retrofit2.http.Query("date") String date);

    /**
     * Returns a bare list of events, with no wrapper or paging.
     */
    @GET("football/livescores")
    Call<List<FootballEvent>> getFootballLivescores();

    /**
     * Team id in the path; returns a team detail wrapper.
     */
    @GET("football/teams/{teamId}")
    Call<FootballTeamDetailResponse> getFootballTeamDetail(@Path("teamId") long teamId);

    /**
     * League id in the path; returns the league's teams wrapper.
     */
    @GET("football/leagues/{leagueId}/teams")
    Call<FootballLeagueTeamsResponse> getFootballTeams(@Path("leagueId") long leagueId);

    /**
     * No parameters; returns the same FootballTodayResponse type as getFootballEventsByDate.
     */
    @GET("football/today")
    Call<FootballTodayResponse> getFootballToday();

    // ═══════════════════════════════════════════════════════
    // SUPPORT
    // ═══════════════════════════════════════════════════════

    @GET("support/access")
    Call<SupportAccessResponse> getSupportAccess();

    /**
     * Pages through tickets, omitting page when null.
     */
    @GET("support/tickets")
    Call<PaginatedResponse<SupportTicket>> getSupportTickets(
            @retrofit2.http.Query("page") Integer page
    );

    /**
     * Fetches one ticket by id as a SupportTicket.
     */
    @GET("support/tickets/{id}")
    Call<SupportTicket> getSupportTicket(@Path("id") long id);

    /**
     * Sends the ticket as a JSON body, while createSupportTicketWithImage posts to the same path
     * as multipart.
     */
    @POST("support/tickets")
    Call<SupportTicket> createSupportTicket(@Body CreateTicketRequest request);

    /**
     * Multipart form on the same path as createSupportTicket. Each text field becomes a part named
     * by its annotation, and the image part carries its own name and filename. Retrofit skips null
     * parts, so a null image sends the ticket without a file.
     */
    @Multipart
    @POST("support/tickets")
    Call<SupportTicket> createSupportTicketWithImage(
            @Part("subject") okhttp3.RequestBody subject,
            @Part("message") okhttp3.RequestBody message,
            @Part("category") okhttp3.RequestBody category,
            @Part("priority") okhttp3.RequestBody priority,
            @Part("description") okhttp3.RequestBody description,
            @Part okhttp3.MultipartBody.Part image
    );

    /**
     * Sends a JSON message body to the ticket's messages path, which sendTicketMessageWithImage
     * shares as a multipart form.
     */
    @POST("support/tickets/{id}/messages")
    Call<SupportMessage> sendTicketMessage(
            @Path("id") long id,
            @Body SendMessageRequest request
    );

    /**
     * Multipart form with a named message part and a self-named image part; a null part is skipped
     * and left out of the form.
     */
    @Multipart
    @POST("support/tickets/{id}/messages")
    Call<SupportMessage> sendTicketMessageWithImage(
            @Path("id") long id,
            @Part("message") okhttp3.RequestBody message,
            @Part okhttp3.MultipartBody.Part image
    );

    /**
     * A POST with no body; only the ticket id in the path is sent.
     */
    @POST("support/tickets/{id}/close")
    Call<MessageResponse> closeSupportTicket(@Path("id") long id);

    // ═══════════════════════════════════════════════════════
    // CONFIGURACIÓN, FAQs, DIÁLOGOS
    // ═══════════════════════════════════════════════════════

    @GET("app/settings")
    Call<AppSettingsResponse> getAppSettings();

    /**
     * Returns the FAQ wrapper and takes no parameters.
     */
    @GET("faqs")
    Call<FaqsResponse> getFaqs();

    /**
     * Returns a bare list of Dialog objects.
     */
    @GET("app/dialogs")
    Call<List<Dialog>> getDialogs();

    // ═══════════════════════════════════════════════════════
    // GÉNEROS
    // ═══════════════════════════════════════════════════════

    @GET("app/genres")
    Call<List<Genre>> getGenres();

    // ═══════════════════════════════════════════════════════
    // DOWNLOADS
    // ═══════════════════════════════════════════════════════

    @GET("downloads/episodes/{episodeId}/videos")
    Call<DownloadEpisodeVideosResponse> getDownloadEpisodeVideos(@Path("episodeId") long episodeId);

    /**
     * Takes two path ids and no device or profile queries, unlike the streaming URL calls.
     */
    @GET("downloads/episodes/{episodeId}/video/{videoId}")
    Call<DownloadUrlResponse> getDownloadEpisodeVideoUrl(
            @Path("episodeId") long episodeId,
            @Path("videoId") long videoId
    );

    /**
     * Movie counterpart of getDownloadEpisodeVideos.
     */
    @GET("downloads/movies/{movieId}/videos")
    Call<DownloadMovieVideosResponse> getDownloadMovieVideos(@Path("movieId") long movieId);

    /**
     * Returns the same DownloadUrlResponse as the episode download call, taking the movie and
     * video ids in the path.
     */
    @GET("downloads/movies/{movieId}/video/{videoId}")
    Call<DownloadUrlResponse> getDownloadMovieVideoUrl(
            @Path("movieId") long movieId,
            @Path("videoId") long videoId
    );

    // ═══════════════════════════════════════════════════════
    // EXCLUSIVO (URL dinámica)
    // ═══════════════════════════════════════════════════════

    @POST
    Call<MessageResponse> unlockExclusiveContent(@Url String baseUrl, @Body ExclusiveUnlockRequest request);

    /**
     * The baseUrl argument is the whole request target, replacing the configured base when
     * absolute; count is a primitive int, so it is always sent.
     */
    @GET
    Call<ExclusiveVideosResponse> getExclusiveVideos(@Url String baseUrl, @retrofit2.http.Query("count") int count);

    // ═══════════════════════════════════════════════════════
    // IPTV PREMIUM (URL dinámica)
    // ═══════════════════════════════════════════════════════

    @GET
    Call<IptvPremiumInfoResponse> getIptvPremiumInfo(@Url String baseUrl);

    /**
     * The full URL comes from the caller, and the action query is omitted when null.
     */
    @GET
    Call<IptvPremiumCategoriesResponse> getIptvPremiumCategories(@Url String baseUrl, @retrofit2.http.Query("action") String action);

    /**
     * Same caller-supplied URL, with action, category_id and search each omitted when null; the
     * category id is a String here.
     */
    @GET
    Call<IptvPremiumChannelsResponse> getIptvPremiumChannels(@Url String baseUrl, @retrofit2.http.Query("action") String action, @retrofit2.http.Query("category_id") String categoryId, @retrofit2.http.Query("search") String search);

    // ═══════════════════════════════════════════════════════
    // IPTV PLUS (URL dinámica)
    // ═══════════════════════════════════════════════════════

    @GET
    Call<List<IptvCategory>> getIptvCategories(@Url String baseUrl, @retrofit2.http.Query("type") String type);

    /**
     * categoryId is a boxed Long here, while premium channels take a String, so the two id kinds
     * are not interchangeable.
     */
    @GET
    Call<PaginatedResponse<IptvCategory.IptvChannel>> getIptvPlusChannels(@Url String baseUrl, @retrofit2.http.Query("category_id") Long categoryId, @retrofit2.http.Query("search") String search, @retrofit2.http.Query("per_page") Integer perPage, @retrofit2.http.Query("page") Integer page);

    // ═══════════════════════════════════════════════════════
    // IPTV
    // ═══════════════════════════════════════════════════════

    @GET("free-channels")
    Call<FreeChannelsResponse> getFreeChannels();

    /**
     * Returns a bare list of VastAd entries and takes no parameters.
     */
    @GET("app/vast-ads")
    Call<List<VastAd>> getVastAds();

    /**
     * Takes the complete target URL as its only argument.
     */
    @GET
    Call<IptvAccessResponse> getIptvAccess(@Url String url);

    /**
     * Takes the complete target URL with no other parameters.
     */
    @GET
    Call<IptvPlusInfoResponse> getIptvPlusInfo(@Url String url);

    /**
     * Takes the complete target URL; the categories come back in a wrapper rather than the bare
     * list that getIptvCategories returns.
     */
    @GET
    Call<IptvPlusCategoriesResponse> getIptvPlusCategories(@Url String url);

    /**
     * The Java argument is named source but is sent as the type query, which is omitted when null.
     */
    @GET
    Call<IptvFavoritesResponse> getIptvFavorites(@Url String url, @retrofit2.http.Query("type") String source);

    /**
     * POSTs a typed toggle body to a caller-supplied URL.
     */
    @POST
    Call<IptvFavoriteToggleResponse> toggleIptvFavorite(@Url String url, @Body IptvFavoriteToggleRequest body);

    /**
     * POSTs a typed sync body to a caller-supplied URL and returns a sync result.
     */
    @POST
    Call<IptvFavoriteSyncResponse> syncIptvFavorites(@Url String url, @Body IptvFavoriteSyncRequest body);

    // ═══════════════════════════════════════════════════════
    // ROULETTE
    // ═══════════════════════════════════════════════════════

    @GET
    Call<RouletteInfo> getRouletteInfo(@Url String url);

    /**
     * Sends no body; the caller-supplied URL alone selects the endpoint.
     */
    @POST
    Call<RouletteDrawResponse> rouletteDraw(@Url String url);

    /**
     * Returns the same RouletteDrawResponse as rouletteDraw and differs only in the URL passed.
     */
    @POST
    Call<RouletteDrawResponse> rouletteDailyFreeDraw(@Url String url);

    /**
     * A bodyless POST whose result has its own ad-spin type.
     */
    @POST
    Call<RouletteAdSpinResponse> rouletteAdSpin(@Url String url);

    /**
     * page is a primitive int, so it is always sent.
     */
    @GET
    Call<RouletteHistoryResponse> getRouletteHistory(@Url String url, @retrofit2.http.Query("page") int page);

    /**
     * The withdrawal fields travel in an untyped map body, so key names are not checked at compile
     * time.
     */
    @POST
    Call<RouletteWithdrawalResponse> requestRouletteWithdrawal(@Url String url, @Body Map<String, Object> body);

    /**
     * Returns the same RouletteHistoryResponse type as getRouletteHistory, with a page that is
     * always sent.
     */
    @GET
    Call<RouletteHistoryResponse> getRouletteWithdrawals(@Url String url, @retrofit2.http.Query("page") int page);

    /**
     * Untyped map body posted to a caller-supplied URL.
     */
    @POST
    Call<RouletteGiftCardResponse> claimRouletteGiftCard(@Url String url, @Body Map<String, Object> body);

    /**
     * Untyped map body; the result has its own purchase response type.
     */
    @POST
    Call<RoulettePurchaseResponse> purchaseRoulette(@Url String url, @Body Map<String, Object> body);

    /**
     * Returns a raw Gson JsonObject rather than a model, so callers read its fields by name and a
     * missing key shows up only at runtime.
     */
    @GET
    Call<com.google.gson.JsonObject> getRoulettePurchaseStatus(@Url String url);

    // ═══════════════════════════════════════════════════════
    // SHOP
    // ═══════════════════════════════════════════════════════

    @GET("shop")
    Call<List<ShopCategory>> getShopCategories();

    /**
     * The type value becomes a path segment after URL encoding.
     */
    @GET("shop/inventory/{type}")
    Call<List<ShopItem>> getShopInventoryByType(@Path("type") String type);

    /**
     * Untyped map body; returns the resulting equipped state.
     */
    @POST("shop/equip")
    Call<EquippedResponse> shopEquip(@Body Map<String, Object> body);

    /**
     * Returns the same EquippedResponse type as shopEquip, looked up by profile id.
     */
    @GET("shop/equipped/{profileId}")
    Call<EquippedResponse> getShopEquipped(@Path("profileId") long profileId);

    /**
     * Untyped map body; returns a ShopBuyResponse.
     */
    @POST("shop/buy-item")
    Call<ShopBuyResponse> shopBuyItem(@Body Map<String, Object> body);

    /**
     * Returns a shop-specific gateways wrapper, distinct from getPaymentGateways' bare list.
     */
    @GET("shop/gateways")
    Call<ShopGatewaysResponse> getShopGateways();

    /**
     * Uses the PaymentStatusResponse type that subscription payment checks also return, under the
     * shop/purchases path.
     */
    @GET("shop/purchases/{id}/payment-status")
    Call<PaymentStatusResponse> getShopPaymentStatus(@Path("id") long id);

    // ═══════════════════════════════════════════════════════
    // DEVICES
    // ═══════════════════════════════════════════════════════

    @GET("devices")
    Call<DevicesListResponse> getDevices();

    /**
     * Sends a typed registration body and receives a DeviceRegisterResponse.
     */
    @POST("devices/register")
    Call<DeviceRegisterResponse> registerDevice(@Body DeviceRegisterRequest request);

    /**
     * Sends a DeviceLogoutRequest body rather than an id in the path.
     */
    @POST("devices/logout")
    Call<MessageResponse> logoutDevice(@Body DeviceLogoutRequest request);

    /**
     * Path is devices/{id}, which differs from the access-token device removal route.
     */
    @DELETE("devices/{id}")
    Call<MessageResponse> removeDevice(@Path("id") long deviceId);

    // ═══════════════════════════════════════════════════════
    // TV AUTH
    // ═══════════════════════════════════════════════════════

    @POST("tv-auth/authorize-qr")
    Call<MessageResponse> authorizeTvByQr(@Body TvAuthQrRequest request);

    // ═══════════════════════════════════════════════════════
    // PAGOS
    // ═══════════════════════════════════════════════════════

    @GET("subscriptions/gateways")
    Call<List<PaymentGateway>> getPaymentGateways();

    /**
     * Confirms a payment with a typed body and returns SubscribeResponse.
     */
    @POST("subscriptions/confirm-payment")
    Call<SubscribeResponse> confirmPayment(@Body ConfirmPaymentRequest request);

    /**
     * Same path as getSubscription, but the response is parsed as PaymentStatusResponse instead of
     * SubscriptionInfo.
     */
    @GET("subscriptions/{id}/payment-status")
    Call<PaymentStatusResponse> checkPaymentStatus(@Path("id") long id);

    /**
     * Same URL as checkPaymentStatus with a different target type, so one server response feeds
     * two model shapes.
     */
    @GET("subscriptions/{id}/payment-status")
    Call<SubscriptionInfo> getSubscription(@Path("id") long id);

    /**
     * Sends a VipAddonRequest body and returns the shared SubscribeResponse type.
     */
    @POST("subscriptions/purchase-vip-addon")
    Call<SubscribeResponse> purchaseVipAddon(@Body VipAddonRequest request);

    /**
     * Same path as getSubscriptionStatus, parsed here as PaymentStatusResponse.
     */
    @GET("subscriptions/vip-addon-status")
    Call<PaymentStatusResponse> checkVipAddonStatus();

    /**
     * Same path as checkVipAddonStatus, parsed here as MySubscriptionResponse.
     */
    @GET("subscriptions/vip-addon-status")
    Call<MySubscriptionResponse> getSubscriptionStatus();

    // ═══════════════════════════════════════════════════════
    // REPORTES DE CONTENIDO
    // ═══════════════════════════════════════════════════════

    @GET("reports/reasons")
    Call<List<ContentReportReason>> getContentReportReasons();

    /**
     * The response is typed Object, so no model class is applied to the reply.
     */
    @POST("reports/content")
    Call<Object> createContentReport(@Body ContentReportRequest request);

    // ═══════════════════════════════════════════════════════
    // CÓDIGOS DE DESBLOQUEO
    // ═══════════════════════════════════════════════════════

    @GET("unlock-code/status")
    Call<UnlockStatusResponse> getUnlockStatus();

    /**
     * Posts the typed code request and returns a verification result, separate from the status
     * read by getUnlockStatus.
     */
    @POST("unlock-code/verify")
    Call<UnlockVerifyResponse> verifyUnlockCode(@Body UnlockCodeRequest request);
}
