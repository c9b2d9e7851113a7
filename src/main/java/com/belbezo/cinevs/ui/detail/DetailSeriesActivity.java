package com.belbezo.cinevs.ui.detail;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.activity.result.ActivityResultLauncher;
import androidx.activity.result.contract.ActivityResultContracts;
import androidx.appcompat.widget.Toolbar;
import androidx.core.content.FileProvider;
import androidx.core.view.ViewCompat;
import androidx.core.view.WindowCompat;
import androidx.core.view.WindowInsetsCompat;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.belbezo.cinevs.CineVsApp$$ExternalSyntheticLambda7;
import com.belbezo.cinevs.R;
import com.belbezo.cinevs.adapters.ContentCardAdapter;
import com.belbezo.cinevs.adapters.EpisodeAdapter;
import com.belbezo.cinevs.api.ApiClient;
import com.belbezo.cinevs.events.EpisodeUpdateEvent;
import com.belbezo.cinevs.events.WatchProgressEvent;
import com.belbezo.cinevs.managers.AuthManager;
import com.belbezo.cinevs.managers.SettingsManager;
import com.belbezo.cinevs.managers.ThemeManager;
import com.belbezo.cinevs.models.Content;
import com.belbezo.cinevs.models.ContinueWatchingItem;
import com.belbezo.cinevs.models.Episode;
import com.belbezo.cinevs.models.Genre;
import com.belbezo.cinevs.models.Profile;
import com.belbezo.cinevs.models.Season;
import com.belbezo.cinevs.models.User;
import com.belbezo.cinevs.models.Video;
import com.belbezo.cinevs.models.requests.FavoriteToggleRequest;
import com.belbezo.cinevs.models.requests.ReactionToggleRequest;
import com.belbezo.cinevs.ui.base.BaseActivity;
import com.belbezo.cinevs.ui.football.WorkLauncherImpl;
import com.belbezo.cinevs.ui.home.HomeFragment$$ExternalSyntheticLambda2;
import com.belbezo.cinevs.ui.live.LiveActivity$3;
import com.belbezo.cinevs.ui.player.PlayerActivity;
import com.belbezo.cinevs.ui.player.ShortPlayerActivity$$ExternalSyntheticLambda0;
import com.belbezo.cinevs.utils.CharsKt;
import com.belbezo.cinevs.utils.DurationKt;
import com.belbezo.cinevs.utils.JvmClassMappingKt;
import com.belbezo.cinevs.utils.UnlockHelper;
import com.facebook.shimmer.ShimmerFrameLayout;
import com.google.android.material.floatingactionbutton.FloatingActionButton;

import java.io.File;
import java.io.FileOutputStream;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * Series and anime detail: the same header as the movie screen, plus seasons and their episodes.
 * Its listeners are the shared holders of this package (DetailSeriesClickListener,
 * DetailSeriesCallback, DetailSeriesRunnable and the API callbacks), which call back into the
 * static handlers below.
 */
public class DetailSeriesActivity extends BaseActivity {

    public static final String EXTRA_CONTENT_ID = "extra_content_id";
    public static final String EXTRA_CONTENT_TYPE = "extra_content_type";

    private static final String TMDB_BASE = "https://api.themoviedb.org/3";
    private static final String TMDB_IMG = "https://image.tmdb.org/t/p/w500";

    public long contentId;
    /** "series" or "anime": picks the endpoints and the type sent with favorites and reactions. */
    public String contentType;
    public Content series;
    public List<Season> seasons = new ArrayList<>();
    public List<Episode> allEpisodes = new ArrayList<>();
    public int selectedSeasonIndex = -1;
    public boolean isFavorited = false;
    public String userReaction = null;
    /** Newest episode first when false. */
    private boolean sortAscending = true;
    private boolean contentUnlocked = false;
    private long creatorProfileId = -1;

    private ImageView imgBackdrop, imgCreatorAvatar, imgTmdbLogo, iconFavorite, iconLike, iconDislike;
    private ImageButton btnShare;
    private View btnWatch, btnDownload, btnFavorite, btnLike, btnDislike, btnTrailer, btnReport;
    private View layoutWatchProgress, layoutCreator, contentGroup, sectionRelated;
    private TextView toolbarTitle, textTitle, textBtnWatch, textRemainingWatch, textLikeCount;
    private TextView textRating, textYear, textSeasonsCount, badgeAgeRating, textGenres;
    private TextView textDescription, textCreatorLabel, textCreatorName;
    private TextView textSelectedSeason, textSortEpisodes, textEpisodesError;
    private ProgressBar progressBar, progressBtnWatch;
    private RecyclerView recyclerRelated;
    private FloatingActionButton fabComments;
    private ShimmerFrameLayout shimmerLogo;
    private UnlockHelper unlockHelper;

    public EditText editSearchEpisode;
    public RecyclerView recyclerEpisodes;
    public ShimmerFrameLayout shimmerEpisodes;
    public View layoutEpisodeControls;
    public EpisodeAdapter episodeAdapter;

    /** One background thread, used only for the TMDB logo lookup; shut down in onDestroy. */
    private final ExecutorService executor = Executors.newSingleThreadExecutor();
    private final android.os.Handler mainHandler = new android.os.Handler(android.os.Looper.getMainLooper());

    private final ActivityResultLauncher<String> notificationPermLauncher =
            registerForActivityResult(new ActivityResultContracts.RequestPermission(), new DetailSeriesCallback(this, 0));

    @Override
    public void onCreate(Bundle savedInstanceState) {
        WindowCompat.setDecorFitsSystemWindows(getWindow(), false);
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_detail_series);

        contentId = getIntent().getLongExtra(EXTRA_CONTENT_ID, -1);
        contentType = getIntent().getStringExtra(EXTRA_CONTENT_TYPE);
        if (contentType == null || contentType.isEmpty()) contentType = "series";
        if (contentId == -1) {
            finish();
            return;
        }

        if (savedInstanceState == null) showOpenDetailInterstitial();

        bindViews();
        applyWindowInsets();
        setupListeners();
        WatchProgressEvent.event.observe(this, new DetailSeriesCallback(this, 1));
        EpisodeUpdateEvent.event.observe(this, new DetailSeriesCallback(this, 3));
        loadSeries();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        executor.shutdownNow();
    }

    private boolean isAnime() {
        return "anime".equalsIgnoreCase(contentType) || "animes".equalsIgnoreCase(contentType);
    }

    private void bindViews() {
        imgBackdrop = findViewById(R.id.imgBackdrop);
        imgCreatorAvatar = findViewById(R.id.imgCreatorAvatar);
        imgTmdbLogo = findViewById(R.id.imgTmdbLogo);
        toolbarTitle = findViewById(R.id.toolbarTitle);
        textTitle = findViewById(R.id.textTitle);
        badgeAgeRating = findViewById(R.id.badgeAgeRating);
        textRating = findViewById(R.id.textRating);
        textYear = findViewById(R.id.textYear);
        textSeasonsCount = findViewById(R.id.textSeasonsCount);
        textGenres = findViewById(R.id.textGenres);
        textDescription = findViewById(R.id.textDescription);
        progressBar = findViewById(R.id.progressBar);
        contentGroup = findViewById(R.id.contentGroup);
        btnWatch = findViewById(R.id.btnWatch);
        textBtnWatch = findViewById(R.id.textBtnWatch);
        progressBtnWatch = findViewById(R.id.progressBtnWatch);
        layoutWatchProgress = findViewById(R.id.layoutWatchProgress);
        textRemainingWatch = findViewById(R.id.textRemainingWatch);
        btnDownload = findViewById(R.id.btnDownload);
        btnFavorite = findViewById(R.id.btnFavorite);
        iconFavorite = findViewById(R.id.iconFavorite);
        btnShare = findViewById(R.id.btnShare);
        btnLike = findViewById(R.id.btnLike);
        iconLike = findViewById(R.id.iconLike);
        textLikeCount = findViewById(R.id.textLikeCount);
        btnDislike = findViewById(R.id.btnDislike);
        iconDislike = findViewById(R.id.iconDislike);
        btnTrailer = findViewById(R.id.btnTrailer);
        btnReport = findViewById(R.id.btnReport);
        layoutCreator = findViewById(R.id.layoutCreator);
        textCreatorLabel = findViewById(R.id.textCreatorLabel);
        textCreatorName = findViewById(R.id.textCreatorName);
        sectionRelated = findViewById(R.id.sectionRelated);
        recyclerRelated = findViewById(R.id.recyclerRelated);
        fabComments = findViewById(R.id.fabComments);
        fabComments.setVisibility(View.GONE);
        shimmerLogo = findViewById(R.id.shimmerLogo);
        textSelectedSeason = findViewById(R.id.textSelectedSeason);
        textSortEpisodes = findViewById(R.id.textSortEpisodes);
        textEpisodesError = findViewById(R.id.textEpisodesError);
        editSearchEpisode = findViewById(R.id.editSearchEpisode);
        recyclerEpisodes = findViewById(R.id.recyclerEpisodes);
        shimmerEpisodes = findViewById(R.id.shimmerEpisodes);
        layoutEpisodeControls = findViewById(R.id.layoutEpisodeControls);

        episodeAdapter = new EpisodeAdapter();
        episodeAdapter.episodes = new ArrayList<>();
        episodeAdapter.episodeClickListener = (episode, position) -> playEpisode(episode);
        episodeAdapter.episodeWatchedClickListener = this::toggleEpisodeWatched;
        recyclerEpisodes.setLayoutManager(new LinearLayoutManager(this));
        recyclerEpisodes.setAdapter(episodeAdapter);
        recyclerEpisodes.setNestedScrollingEnabled(false);
        editSearchEpisode.addTextChangedListener(new LiveActivity$3(this, 1));

        unlockHelper = new UnlockHelper(this, findViewById(R.id.overlayUnlock), findViewById(R.id.imgUnlockSuccess));
        unlockHelper.listener = new DetailSeriesCallback(this, 0);
    }

    private void applyWindowInsets() {
        Toolbar toolbar = findViewById(R.id.toolbar);
        ViewCompat.setOnApplyWindowInsetsListener(toolbar, new ShortPlayerActivity$$ExternalSyntheticLambda0(this, toolbar, 22));
        ViewCompat.setOnApplyWindowInsetsListener(findViewById(R.id.scrollView), new CineVsApp$$ExternalSyntheticLambda7(10));
    }

    private void setupListeners() {
        findViewById(R.id.btnBack).setOnClickListener(new DetailSeriesClickListener(this, 0));
        btnShare.setOnClickListener(new DetailSeriesClickListener(this, 1));
        btnFavorite.setOnClickListener(new DetailSeriesClickListener(this, 2));
        btnLike.setOnClickListener(new DetailSeriesClickListener(this, 3));
        btnDislike.setOnClickListener(new DetailSeriesClickListener(this, 4));
        btnTrailer.setOnClickListener(new DetailSeriesClickListener(this, 5));
        btnReport.setOnClickListener(new DetailSeriesClickListener(this, 6));
        btnWatch.setOnClickListener(new DetailSeriesClickListener(this, 7));
        btnDownload.setOnClickListener(new DetailSeriesClickListener(this, 8));
        textSelectedSeason.setOnClickListener(new DetailSeriesClickListener(this, 9));
        textSortEpisodes.setOnClickListener(new DetailSeriesClickListener(this, 10));
        fabComments.setOnClickListener(new DetailSeriesClickListener(this, 11));
        textEpisodesError.setOnClickListener(new DetailSeriesClickListener(this, 12));
        if (SettingsManager.getInstance().isSafeMode()) {
            btnWatch.setVisibility(View.GONE);
            btnDownload.setVisibility(View.GONE);
        }
    }

    // ── Load ──────────────────────────────────────────────────────────────

    private void loadSeries() {
        showLoading(true);
        Profile profile = AuthManager.getInstance(this).getActiveProfile();
        Long profileId = profile.id;
        boolean isKids = profile.isKids;
        // WorkLauncherImpl 19 keeps kids profiles out of titles above their rating, then
        // populates the screen and loads the seasons.
        WorkLauncherImpl callback = new WorkLauncherImpl(this, profile, 19);
        if (isAnime()) {
            ApiClient.enqueue(ApiClient.getService().getAnime(contentId, profileId, isKids), callback);
        } else {
            ApiClient.enqueue(ApiClient.getService().getSerie(contentId, profileId, isKids), callback);
        }
    }

    public final void loadSeasons() {
        showEpisodesLoading();
        if (isAnime()) {
            ApiClient.enqueue(ApiClient.getService().getAnimeSeasons(contentId), new DetailSeriesResponseCallback(this, 0));
        } else {
            ApiClient.enqueue(ApiClient.getService().getSerieSeasons(contentId), new DetailSeriesLoadCallback(this, 2));
        }
    }

    public final void onSeasonsLoaded(List<Season> loaded) {
        seasons = loaded != null ? loaded : new ArrayList<>();
        if (seasons.isEmpty()) {
            shimmerEpisodes.stopShimmer();
            shimmerEpisodes.setVisibility(View.GONE);
            textSelectedSeason.setVisibility(View.GONE);
            textEpisodesError.setText("Nenhum episódio disponível.");
            textEpisodesError.setVisibility(View.VISIBLE);
            return;
        }
        textSeasonsCount.setText(seasons.size() == 1 ? "1 temporada" : seasons.size() + " temporadas");
        textSelectedSeason.setVisibility(View.VISIBLE);
        selectSeason(resumeSeasonIndex() >= 0 ? resumeSeasonIndex() : 0);
        fetchContinueWatchingProgress();
    }

    private void selectSeason(int index) {
        if (index < 0 || index >= seasons.size()) return;
        selectedSeasonIndex = index;
        Season season = seasons.get(index);
        textSelectedSeason.setText(seasonLabel(season));
        if (season.episodes != null && !season.episodes.isEmpty()) {
            allEpisodes = new ArrayList<>(season.episodes);
            editSearchEpisode.setText("");
            applyEpisodeFilterAndSort();
            recyclerEpisodes.setVisibility(View.VISIBLE);
            layoutEpisodeControls.setVisibility(View.VISIBLE);
            updateWatchButtonState();
            return;
        }
        showEpisodesLoading();
        ApiClient.enqueue(ApiClient.getService().getEpisodes(season.id, AuthManager.getInstance(this).getActiveProfileId()),
                new DetailSeriesResponseCallback(this, 2));
    }

    private void showEpisodesLoading() {
        textEpisodesError.setVisibility(View.GONE);
        recyclerEpisodes.setVisibility(View.GONE);
        shimmerEpisodes.setVisibility(View.VISIBLE);
        shimmerEpisodes.startShimmer();
    }

    public final void showEpisodesError() {
        shimmerEpisodes.stopShimmer();
        shimmerEpisodes.setVisibility(View.GONE);
        recyclerEpisodes.setVisibility(View.GONE);
        layoutEpisodeControls.setVisibility(View.GONE);
        textEpisodesError.setText("Erro ao carregar episódios. Toque para tentar novamente.");
        textEpisodesError.setVisibility(View.VISIBLE);
    }

    private static String seasonLabel(Season season) {
        return season.title != null && !season.title.isEmpty() ? season.title : "Temporada " + season.number;
    }

    /** The index of the season that holds the saved progress, or -1. */
    private int resumeSeasonIndex() {
        Content.WatchProgress progress = series != null && series.userContext != null ? series.userContext.watchProgress : null;
        if (progress == null || progress.seasonNumber == null) return -1;
        for (int i = 0; i < seasons.size(); i++) {
            if (seasons.get(i).number == progress.seasonNumber) return i;
        }
        return -1;
    }

    /** Opens the season of the saved progress once it is known, unless it is already shown. */
    public final void maybeAutoSelectResumeSeason() {
        int index = resumeSeasonIndex();
        if (index >= 0 && index != selectedSeasonIndex) selectSeason(index);
    }

    /**
     * Search by title or number, then order by number. Example: "3" keeps episode 3 and titles
     * containing "3".
     */
    public final void applyEpisodeFilterAndSort() {
        String query = editSearchEpisode.getText().toString().trim().toLowerCase(Locale.getDefault());
        List<Episode> filtered = new ArrayList<>();
        for (Episode episode : allEpisodes) {
            if (query.isEmpty() || String.valueOf(episode.number).equals(query)
                    || (episode.title != null && episode.title.toLowerCase(Locale.getDefault()).contains(query))) {
                filtered.add(episode);
            }
        }
        filtered.sort((a, b) -> sortAscending ? Integer.compare(a.number, b.number) : Integer.compare(b.number, a.number));
        textSortEpisodes.setText(sortAscending ? "Mais antigos" : "Mais recentes");
        episodeAdapter.episodes = filtered;
        episodeAdapter.notifyDataSetChanged();
    }

    // ── Populate ──────────────────────────────────────────────────────────

    public final void populateViews() {
        if (!isActivityAlive() || series == null) return;

        String backdropUrl = series.backdrop != null ? series.backdrop : series.poster;
        com.bumptech.glide.Glide.with(getApplicationContext()).load(backdropUrl).centerCrop().into(imgBackdrop);
        textTitle.setText(series.title);
        toolbarTitle.setText(series.title);
        loadContentLogo();

        String ageLabel = series.getAgeRatingLabel();
        if (ageLabel != null && !ageLabel.isEmpty()) {
            CharsKt.applyToBadge(badgeAgeRating, ageLabel);
            badgeAgeRating.setVisibility(View.VISIBLE);
        }
        textRating.setText(series.ratingAvg > 0 ? String.format(Locale.getDefault(), "%.1f", series.ratingAvg) : "—");
        textYear.setText(series.year > 0 ? String.valueOf(series.year) : "");
        textDescription.setText(series.description != null ? series.description : "");
        buildGenres();
        populateCreatorInfo();
        buildRelatedSection();

        if (series.reactions != null) {
            userReaction = series.reactions.userReaction;
            updateLikeDislikeUI(series.reactions.likes);
        }
        if (series.trailerUrl == null || series.trailerUrl.isEmpty()) btnTrailer.setVisibility(View.GONE);
        fabComments.setBackgroundTintList(android.content.res.ColorStateList.valueOf(ThemeManager.getInstance().currentAccent));
        updateFavoriteIcon();
        updateWatchButtonState();
        loadReactions();
        checkFavoriteStatus();

        if (!series.codeRequired) contentGroup.setVisibility(View.VISIBLE);
        unlockHelper.checkAndShowOverlay(series.codeRequired);
        updateCommentsFabVisibility();
    }

    public final boolean isActivityAlive() {
        return !isFinishing() && !isDestroyed();
    }

    private void buildGenres() {
        StringBuilder sb = new StringBuilder();
        if (series.genres != null) {
            for (Genre g : series.genres) {
                if (g.name == null) continue;
                if (sb.length() > 0) sb.append("  ·  ");
                sb.append(g.name);
            }
        }
        textGenres.setText(sb.toString());
        textGenres.setVisibility(sb.length() > 0 ? View.VISIBLE : View.GONE);
    }

    private void populateCreatorInfo() {
        ResolvedContributor contributor = contributorOf(series.creator, "Publicado por");
        if (contributor == null) contributor = contributorOf(series.updater, "Atualizado por");
        if (contributor == null) {
            layoutCreator.setVisibility(View.GONE);
            return;
        }
        creatorProfileId = contributor.profileId;
        textCreatorLabel.setText(contributor.label);
        textCreatorName.setText(contributor.name);
        com.bumptech.glide.Glide.with(getApplicationContext()).load(contributor.avatarUrl)
                .placeholder(R.drawable.avatar_placeholder).error(R.drawable.avatar_placeholder)
                .circleCrop().into(imgCreatorAvatar);
        layoutCreator.setOnClickListener(creatorProfileId > 0
                ? v -> com.belbezo.cinevs.ui.profile.PublicProfileActivity.start(this, creatorProfileId) : null);
        layoutCreator.setVisibility(View.VISIBLE);
    }

    /** The first profile's name and avatar stand for the user when present, as on the movie screen. */
    private static ResolvedContributor contributorOf(User user, String label) {
        if (user == null) return null;
        String name = user.name;
        String avatarUrl = user.getDisplayAvatar();
        long profileId = -1;
        if (user.profiles != null && !user.profiles.isEmpty() && user.profiles.get(0) != null) {
            Profile first = user.profiles.get(0);
            profileId = first.id;
            if (first.name != null && !first.name.isEmpty()) name = first.name;
            String profileAvatar = first.getDisplayAvatar();
            if (profileAvatar != null && !profileAvatar.isEmpty()) avatarUrl = profileAvatar;
        }
        if (name == null || name.isEmpty()) return null;
        return new ResolvedContributor(label, name, profileId, avatarUrl);
    }

    private void buildRelatedSection() {
        if (series.related == null || series.related.isEmpty()) {
            sectionRelated.setVisibility(View.GONE);
            return;
        }
        ContentCardAdapter adapter = new ContentCardAdapter(new DetailSeriesCallback(this, 0));
        adapter.setItems(series.related);
        recyclerRelated.setLayoutManager(new LinearLayoutManager(this, RecyclerView.HORIZONTAL, false));
        recyclerRelated.setAdapter(adapter);
        recyclerRelated.setNestedScrollingEnabled(false);
        sectionRelated.setVisibility(View.VISIBLE);
    }

    // ── Logo (content logo, then TMDB, then the title text) ───────────────

    private void loadContentLogo() {
        shimmerLogo.setVisibility(View.VISIBLE);
        shimmerLogo.startShimmer();
        String logo = series.logo;
        if (logo != null && !logo.isEmpty() && !logo.toLowerCase().endsWith(".svg")) {
            loadLogoFromUrl(logo);
        } else if (series.tmdbId != null && !series.tmdbId.isEmpty()) {
            executor.execute(new DetailSeriesRunnable(this, series.tmdbId, 1));
        } else {
            showTitleFallback();
        }
    }

    private void loadLogoFromUrl(String logoUrl) {
        imgTmdbLogo.setVisibility(View.INVISIBLE);
        com.bumptech.glide.Glide.with(getApplicationContext()).load(logoUrl)
                .listener(new com.bumptech.glide.request.RequestListener<android.graphics.drawable.Drawable>() {
                    @Override
                    public boolean onLoadFailed(com.bumptech.glide.load.engine.GlideException e, Object model,
                                                com.bumptech.glide.request.target.Target<android.graphics.drawable.Drawable> target,
                                                boolean isFirstResource) {
                        showTitleFallback();
                        return true;
                    }

                    @Override
                    public boolean onResourceReady(android.graphics.drawable.Drawable resource, Object model,
                                                   com.bumptech.glide.request.target.Target<android.graphics.drawable.Drawable> target,
                                                   com.bumptech.glide.load.DataSource dataSource, boolean isFirstResource) {
                        shimmerLogo.stopShimmer();
                        shimmerLogo.setVisibility(View.GONE);
                        imgTmdbLogo.setVisibility(View.VISIBLE);
                        textTitle.setVisibility(View.GONE);
                        return false;
                    }
                })
                .into(imgTmdbLogo);
    }

    /** Runs on the executor: GET /tv/{id}/images, preferring pt, then en, then no language. */
    private void fetchTmdbLogo(String tmdbId) {
        try {
            String url = TMDB_BASE + "/tv/" + tmdbId + "/images?api_key=YOUR_TMDB_API_KEY&include_image_language=pt,en,null";
            okhttp3.Response response = new okhttp3.OkHttpClient()
                    .newCall(new okhttp3.Request.Builder().url(url).build()).execute();
            try (response) {
                org.json.JSONArray logos = response.isSuccessful() && response.body() != null
                        ? new org.json.JSONObject(response.body().string()).optJSONArray("logos") : null;
                String filePath = null;
                for (String lang : new String[]{"pt", "en", ""}) {
                    for (int i = 0; logos != null && i < logos.length() && filePath == null; i++) {
                        org.json.JSONObject logo = logos.getJSONObject(i);
                        String path = logo.optString("file_path", "");
                        String iso = logo.optString("iso_639_1", "");
                        if ("null".equals(iso)) iso = "";
                        if (!path.toLowerCase().endsWith(".svg") && iso.equals(lang)) filePath = path;
                    }
                }
                if (filePath != null) {
                    mainHandler.post(new DetailSeriesRunnable(this, TMDB_IMG + filePath, 0));
                    return;
                }
            }
        } catch (Exception ignored) {
        }
        mainHandler.post(new HomeFragment$$ExternalSyntheticLambda2(this, 5));
    }

    final void showTitleFallback() {
        shimmerLogo.stopShimmer();
        shimmerLogo.setVisibility(View.GONE);
        textTitle.setVisibility(View.VISIBLE);
        imgTmdbLogo.setVisibility(View.GONE);
    }

    // ── Watch ─────────────────────────────────────────────────────────────

    private void fetchContinueWatchingProgress() {
        Long profileId = AuthManager.getInstance(this).getActiveProfileId();
        if (profileId == null) return;
        ApiClient.enqueue(ApiClient.getService().getContinueWatching(profileId), new ContinueWatchingCallback(this));
    }

    /** The saved progress when it points at an unfinished episode, else null. */
    private Content.WatchProgress resumeProgress() {
        Content.WatchProgress progress = series != null && series.userContext != null ? series.userContext.watchProgress : null;
        if (progress == null || progress.episodeId == null || progress.percentage < 0 || progress.percentage >= 100) return null;
        return progress;
    }

    public final void updateWatchButtonState() {
        if (series == null) return;
        Content.WatchProgress progress = resumeProgress();
        if (progress != null) {
            Episode episode = findEpisode(progress.episodeId);
            String where = progress.seasonNumber != null ? "T" + progress.seasonNumber : "";
            if (episode != null) where += (where.isEmpty() ? "" : ":") + "E" + episode.number;
            textBtnWatch.setText(where.isEmpty() ? "Continuar" : "Continuar " + where);
            progressBtnWatch.setProgress(progress.percentage);
            progressBtnWatch.setProgressTintList(android.content.res.ColorStateList.valueOf(ThemeManager.getInstance().currentAccent));
            int remaining = progress.duration - progress.progress;
            textRemainingWatch.setText(remaining > 0 ? "Restam " + Math.max(remaining / 60, 1) + "min" : "");
            layoutWatchProgress.setVisibility(View.VISIBLE);
        } else {
            textBtnWatch.setText("Assistir");
            layoutWatchProgress.setVisibility(View.GONE);
        }
    }

    private Episode findEpisode(long episodeId) {
        for (Episode episode : allEpisodes) {
            if (episode.id == episodeId) return episode;
        }
        return null;
    }

    private void onWatchClicked() {
        Content.WatchProgress progress = resumeProgress();
        Episode episode = progress != null ? findEpisode(progress.episodeId) : null;
        if (episode == null && !allEpisodes.isEmpty()) {
            episode = allEpisodes.get(0);
            for (Episode e : allEpisodes) {
                if (e.number < episode.number) episode = e;
            }
        }
        if (episode == null) {
            DurationKt.show(this, 1, "Nenhum episódio disponível.");
            return;
        }
        playEpisode(episode);
    }

    /** The same rule as the movie screen: subscribers pick freely, premium needs a plan, the rest unlock by ad. */
    private void playEpisode(Episode episode) {
        if (SettingsManager.getInstance().isSafeMode()) return;
        User user = AuthManager.getInstance(this).getUser();
        boolean canWatch = user != null && user.hasSubscription() && user.activeSubscription.isActive();
        boolean isPremium = series != null && series.premium
                || selectedSeasonIndex >= 0 && selectedSeasonIndex < seasons.size() && seasons.get(selectedSeasonIndex).isPremium;
        if (!canWatch && isPremium) {
            JvmClassMappingKt.showPremiumOnlyDialog(this, true, null);
            return;
        }
        boolean isRewarded = !canWatch;
        String title = "E" + episode.number + (episode.title != null && !episode.title.isEmpty() ? " · " + episode.title : "");
        VideoSelectionBottomSheet sheet = VideoSelectionBottomSheet.forEpisode(episode.id, title);
        sheet.setOnPlaybackSelectedListener(new VideoSelectionBottomSheet.OnPlaybackSelectedListener() {
            @Override
            public void onPlayInternal(Video video) {
                startPlayer(episode, video, isRewarded);
            }

            @Override
            public void onPlayExternal(Video video, int externalOption) {
                launchExternalPlayback(episode, video);
            }
        });
        sheet.show(getSupportFragmentManager(), "video_select");
    }

    /** Hands the player the whole season (ordered by number) so it can go on to the next episode. */
    private void startPlayer(Episode episode, Video video, boolean isRewarded) {
        List<Episode> ordered = new ArrayList<>(allEpisodes);
        ordered.sort((a, b) -> Integer.compare(a.number, b.number));
        long[] ids = new long[ordered.size()];
        String[] titles = new String[ordered.size()];
        int[] numbers = new int[ordered.size()];
        String[] thumbnails = new String[ordered.size()];
        for (int i = 0; i < ordered.size(); i++) {
            ids[i] = ordered.get(i).id;
            titles[i] = ordered.get(i).title != null ? ordered.get(i).title : "";
            numbers[i] = ordered.get(i).number;
            thumbnails[i] = ordered.get(i).thumbnail;
        }
        Season season = seasons.get(selectedSeasonIndex);
        String poster = series.backdrop != null ? series.backdrop : series.poster;
        Intent i = new Intent(this, PlayerActivity.class);
        i.putExtra(PlayerActivity.EXTRA_CONTENT_ID, contentId);
        i.putExtra(PlayerActivity.EXTRA_CONTENT_TYPE, isAnime() ? "anime" : "series");
        i.putExtra(PlayerActivity.EXTRA_CONTENT_TITLE, series.title);
        i.putExtra(PlayerActivity.EXTRA_EPISODE_ID, episode.id);
        i.putExtra(PlayerActivity.EXTRA_VIDEO_ID, video.id);
        i.putExtra(PlayerActivity.EXTRA_SEASON_NUMBER, season.number);
        i.putExtra(PlayerActivity.EXTRA_EPISODE_IDS, ids);
        i.putExtra(PlayerActivity.EXTRA_EPISODE_TITLES, titles);
        i.putExtra(PlayerActivity.EXTRA_EPISODE_NUMBERS, numbers);
        i.putExtra(PlayerActivity.EXTRA_EPISODE_THUMBNAILS, thumbnails);
        i.putExtra(PlayerActivity.EXTRA_CONTENT_LOGO, series.logo);
        i.putExtra(PlayerActivity.EXTRA_CONTENT_DESC, series.description);
        i.putExtra(PlayerActivity.EXTRA_POSTER, poster);
        i.putExtra(PlayerActivity.EXTRA_THUMBNAIL, episode.thumbnail);
        i.putExtra(PlayerActivity.EXTRA_REWARDED, isRewarded);
        startActivity(i);
    }

    private void launchExternalPlayback(Episode episode, Video video) {
        String deviceId = com.belbezo.cinevs.managers.DeviceManager.getInstance().getDeviceId();
        Long profileId = AuthManager.getInstance(this).getActiveProfileId();
        String deviceName = android.os.Build.MANUFACTURER + " " + android.os.Build.MODEL;
        DurationKt.show(this, 1, "Obtendo link do vídeo…");
        ApiClient.enqueue(ApiClient.getService().getEpisodeVideoUrl(episode.id, video.id, deviceId, profileId,
                deviceName, "mobile", "android"), new com.belbezo.cinevs.api.ApiCallback<com.belbezo.cinevs.models.responses.StreamingUrlResponse>() {
            @Override
            public void onSuccess(com.belbezo.cinevs.models.responses.StreamingUrlResponse result) {
                Intent intent = new Intent(Intent.ACTION_VIEW);
                intent.setDataAndType(Uri.parse(result.getPlaybackUrl()), "video/*");
                intent.putExtra("title", series != null ? series.title : "");
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                try {
                    startActivity(intent);
                } catch (android.content.ActivityNotFoundException e) {
                    DurationKt.show(DetailSeriesActivity.this, 1, "Nenhum player instalado!");
                }
            }

            @Override
            public void onError(int code, String message) {
                DurationKt.show(DetailSeriesActivity.this, 1,
                        message != null && !message.isEmpty() ? message : "Erro ao obter link do vídeo.");
            }

            @Override
            public void onFailure(Throwable t) {
                DurationKt.show(DetailSeriesActivity.this, 1, "Erro ao obter link do vídeo.");
            }
        });
    }

    /** Flips the eye at once; EpisodeWatchedCallback puts it back if the server refuses. */
    private void toggleEpisodeWatched(Episode episode, int position) {
        Long profileId = AuthManager.getInstance(this).getActiveProfileId();
        if (profileId == null) return;
        boolean previous = episode.isWatched;
        episode.isWatched = !previous;
        episodeAdapter.notifyItemChanged(position);
        HashMap<String, Object> body = new HashMap<>();
        body.put("watched", episode.isWatched);
        ApiClient.enqueue(ApiClient.getService().setEpisodeWatched(profileId, episode.id, body),
                new EpisodeWatchedCallback(this, episode, episode.isWatched, previous, position));
    }

    // ── Favorite / reactions ──────────────────────────────────────────────

    private void checkFavoriteStatus() {
        Long profileId = AuthManager.getInstance(this).getActiveProfileId();
        if (profileId == null) return;
        ApiClient.enqueue(ApiClient.getService().getFavorites(profileId), new DetailSeriesLoadCallback(this, 1));
    }

    private void toggleFavorite() {
        Long profileId = AuthManager.getInstance(this).getActiveProfileId();
        if (profileId == null) {
            DurationKt.show(this, 1, "Selecione um perfil primeiro.");
            return;
        }
        ApiClient.enqueue(ApiClient.getService().toggleFavorite(new FavoriteToggleRequest(profileId, contentType, contentId)),
                new DetailSeriesResponseCallback(this, 1));
    }

    public final void updateFavoriteIcon() {
        if (isFavorited) {
            iconFavorite.setImageResource(R.drawable.ic_check);
            iconFavorite.setColorFilter(ThemeManager.getInstance().currentAccent);
        } else {
            iconFavorite.setImageResource(R.drawable.ic_add_favorite);
            iconFavorite.clearColorFilter();
        }
    }

    private void loadReactions() {
        ApiClient.enqueue(ApiClient.getService().getReactions(contentType, contentId), new ReactionsCallback(this));
    }

    /** Tapping the active reaction clears it; the server's answer then sets the final state. */
    private void toggleReaction(String reaction) {
        userReaction = reaction.equals(userReaction) ? null : reaction;
        updateLikeDislikeUI(series != null && series.reactions != null ? series.reactions.likes : 0);
        ReactionToggleRequest request = new ReactionToggleRequest(contentType, contentId, reaction)
                .setProfileId(AuthManager.getInstance(this).getActiveProfileId());
        ApiClient.enqueue(ApiClient.getService().toggleReaction(request), new ReactionsCallback(this));
    }

    public final void updateLikeDislikeUI(int likes) {
        int accent = ThemeManager.getInstance().currentAccent;
        int textSecondary = getColor(R.color.text_secondary);
        iconLike.setColorFilter("like".equals(userReaction) ? accent : textSecondary);
        iconDislike.setColorFilter("dislike".equals(userReaction) ? accent : textSecondary);
        textLikeCount.setText(likes > 0 ? String.valueOf(likes) : "Curtir");
    }

    // ── Sheets ────────────────────────────────────────────────────────────

    private void openSeasonsSheet() {
        if (seasons.isEmpty()) return;
        SeasonsBottomSheet sheet = SeasonsBottomSheet.newInstance();
        sheet.setSeasons(seasons);
        sheet.setSelectedPosition(selectedSeasonIndex);
        sheet.setOnSeasonSelectedListener(new DetailSeriesCallback(this, 0));
        sheet.show(getSupportFragmentManager(), "seasons_sheet");
    }

    private void openDownloadSheet() {
        if (selectedSeasonIndex < 0 || selectedSeasonIndex >= seasons.size() || series == null) return;
        String poster = series.backdrop != null ? series.backdrop : series.poster;
        DownloadEpisodeListBottomSheet.newInstance(contentType, contentId, series.title, poster,
                seasons.get(selectedSeasonIndex).number, new ArrayList<>(allEpisodes))
                .show(getSupportFragmentManager(), "download_episodes");
    }

    private void onDownloadClicked() {
        if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.TIRAMISU
                && checkSelfPermission(android.Manifest.permission.POST_NOTIFICATIONS) != android.content.pm.PackageManager.PERMISSION_GRANTED) {
            notificationPermLauncher.launch(android.Manifest.permission.POST_NOTIFICATIONS);
            return;
        }
        openDownloadSheet();
    }

    private void openReportSheet() {
        ContentReportBottomSheet sheet = ContentReportBottomSheet.newInstance(contentType, contentId,
                series != null ? series.title : null);
        if (selectedSeasonIndex >= 0 && selectedSeasonIndex < seasons.size()) {
            Season season = seasons.get(selectedSeasonIndex);
            sheet.setSeasonContext(season.number, seasonLabel(season), allEpisodes);
        }
        sheet.show(getSupportFragmentManager(), "content_report_sheet");
    }

    private void updateCommentsFabVisibility() {
        boolean hidden = SettingsManager.getInstance().isSafeMode()
                || series != null && series.codeRequired && !contentUnlocked;
        fabComments.setVisibility(hidden ? View.GONE : View.VISIBLE);
    }

    private void shareContent() {
        if (series == null) return;
        String title = series.title != null ? series.title : "Conteúdo";
        StringBuilder text = new StringBuilder(title);
        if (series.year > 0) text.append(" (").append(series.year).append(")");
        text.append("\n");
        if (series.description != null && !series.description.isEmpty()) {
            text.append(series.description.length() > 150 ? series.description.substring(0, 150) + "…" : series.description).append("\n\n");
        }
        text.append("Assista no CineVS: https://play.google.com/store/apps/details?id=").append(getPackageName());
        String imageUrl = series.backdropTitled != null ? series.backdropTitled : (series.backdrop != null ? series.backdrop : series.poster);
        if (imageUrl == null) {
            launchShareIntent(title, text.toString(), null);
            return;
        }
        com.bumptech.glide.Glide.with(getApplicationContext()).asBitmap().load(imageUrl)
                .into(new com.bumptech.glide.request.target.CustomTarget<android.graphics.Bitmap>() {
                    @Override
                    public void onResourceReady(android.graphics.Bitmap resource, com.bumptech.glide.request.transition.Transition<? super android.graphics.Bitmap> transition) {
                        launchShareIntent(title, text.toString(), resource);
                    }

                    @Override
                    public void onLoadCleared(android.graphics.drawable.Drawable placeholder) {}

                    @Override
                    public void onLoadFailed(android.graphics.drawable.Drawable errorDrawable) {
                        launchShareIntent(title, text.toString(), null);
                    }
                });
    }

    private void launchShareIntent(String title, String text, android.graphics.Bitmap bitmap) {
        Intent intent = new Intent(Intent.ACTION_SEND);
        intent.putExtra(Intent.EXTRA_SUBJECT, title + " — CineVS");
        intent.putExtra(Intent.EXTRA_TEXT, text);
        intent.setType("text/plain");
        if (bitmap != null) {
            try {
                File dir = new File(getCacheDir(), "shared_images");
                dir.mkdirs();
                File file = new File(dir, "share_image.jpg");
                try (FileOutputStream stream = new FileOutputStream(file)) {
                    bitmap.compress(android.graphics.Bitmap.CompressFormat.JPEG, 90, stream);
                }
                intent.setType("image/*");
                intent.putExtra(Intent.EXTRA_STREAM, FileProvider.getUriForFile(this, getPackageName() + ".fileprovider", file));
                intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
            } catch (Exception e) {
                intent.setType("text/plain");
            }
        }
        startActivity(Intent.createChooser(intent, "Compartilhar via…"));
    }

    private void showLoading(boolean show) {
        progressBar.setVisibility(show ? View.VISIBLE : View.GONE);
    }

    // ── Handlers the shared holders call ──────────────────────────────────

    /** The load callbacks hide the spinner through these. */
    public static void _$$Nest$mshowLoading(DetailSeriesActivity activity) {
        activity.showLoading(false);
    }

    public static void nestShowLoading(DetailSeriesActivity activity) {
        activity.showLoading(false);
    }

    public static void _$$Nest$fputallEpisodes(DetailSeriesActivity activity, List<Episode> episodes) {
        activity.allEpisodes = episodes;
    }

    /** SeasonsBottomSheet: the picked season. */
    public static void onSeasonSelected(DetailSeriesActivity activity, int position) {
        activity.selectSeason(position);
    }

    /** WatchProgressEvent from the player: the progress of this title. */
    public static void $r8$lambda$Rbc3ztbTcgKo6QsBXaZ0xKdKVBE(DetailSeriesActivity activity, ContinueWatchingItem item) {
        if (item == null || activity.series == null) return;
        long targetId = item.contentId != 0 ? item.contentId : item.watchableId;
        if (targetId != activity.contentId) return;
        if (activity.series.userContext == null) activity.series.userContext = new Content.UserContext();
        if (activity.series.userContext.watchProgress == null) activity.series.userContext.watchProgress = new Content.WatchProgress();
        Content.WatchProgress progress = activity.series.userContext.watchProgress;
        progress.episodeId = item.episodeId;
        progress.seasonNumber = item.seasonNumber;
        progress.progress = item.progress;
        progress.duration = item.duration;
        progress.percentage = item.percentage;
        activity.updateWatchButtonState();
    }

    /** EpisodeUpdateEvent from the player: an episode of the list was watched. */
    public static void $r8$lambda$8zOolqKZHSVxfndmcm0AIIg1VOA(DetailSeriesActivity activity, Episode updated) {
        if (updated == null) return;
        for (int i = 0; i < activity.episodeAdapter.episodes.size(); i++) {
            Episode episode = activity.episodeAdapter.episodes.get(i);
            if (episode.id == updated.id) {
                episode.isWatched = updated.isWatched;
                activity.episodeAdapter.notifyItemChanged(i);
            }
        }
    }

    /** Notification permission answered: the download sheet opens either way. */
    public static void $r8$lambda$aFL4iJWXxArr5uLcOlS1uh6hNJg(DetailSeriesActivity activity, Boolean granted) {
        activity.openDownloadSheet();
    }

    /** A related title: movies open the movie screen, series and anime another series screen. */
    public static void $r8$lambda$hN7ndKXZKdc1GiGjcaUZzCNPNVA(DetailSeriesActivity activity, Content content, int position) {
        Intent i = new Intent(activity, content.isMovie() ? DetailMovieActivity.class : DetailSeriesActivity.class);
        i.putExtra(EXTRA_CONTENT_ID, content.id);
        if (!content.isMovie()) i.putExtra(EXTRA_CONTENT_TYPE, content.type);
        if (content.isMovie() || content.isSeries() || content.isAnime()) activity.startActivity(i);
    }

    public static void $r8$lambda$7LIAQRG5YEnaCnZi6pDrH9tUQFY(DetailSeriesActivity activity) {
        activity.contentUnlocked = true;
        activity.contentGroup.setVisibility(View.VISIBLE);
        activity.updateCommentsFabVisibility();
    }

    /** Toolbar below the status bar, with the share button on its row. */
    public static WindowInsetsCompat $r8$lambda$sdzjbn5zLPbKKt_8qctF6VKHnhY(DetailSeriesActivity activity, Toolbar toolbar, View v, WindowInsetsCompat insets) {
        int statusH = insets.getInsets(WindowInsetsCompat.Type.statusBars()).top;
        v.setPadding(v.getPaddingLeft(), statusH, v.getPaddingRight(), v.getPaddingBottom());
        int toolbarH = toolbar.getMinimumHeight() > 0 ? toolbar.getMinimumHeight()
                : (int) (48 * activity.getResources().getDisplayMetrics().density);
        android.widget.FrameLayout.LayoutParams lp = (android.widget.FrameLayout.LayoutParams) activity.btnShare.getLayoutParams();
        lp.topMargin = statusH + (toolbarH - lp.height) / 2;
        activity.btnShare.setLayoutParams(lp);
        return insets;
    }

    /** Scroll view padded above the navigation bar. */
    public static WindowInsetsCompat $r8$lambda$XfLupS_LqbSFtVyQMo5mlieoOxo(View v, WindowInsetsCompat insets) {
        int bottomNav = insets.getInsets(WindowInsetsCompat.Type.navigationBars()).bottom;
        v.setPadding(v.getPaddingLeft(), v.getPaddingTop(), v.getPaddingRight(), bottomNav);
        return insets;
    }

    /** DetailSeriesRunnable 0: a TMDB logo was found. */
    public static void $r8$lambda$ykU_tQeK0gUR6l_Zug_fp2NN3AM(DetailSeriesActivity activity, String logoUrl) {
        if (activity.isActivityAlive()) activity.loadLogoFromUrl(logoUrl);
    }

    /** DetailSeriesRunnable 1: the TMDB lookup, on the executor. */
    public static void $r8$lambda$kGVZKTsSVRN3_A_wMOmbPHWj_UQ(DetailSeriesActivity activity, String tmdbId) {
        activity.fetchTmdbLogo(tmdbId);
    }

    /** HomeFragment$$ExternalSyntheticLambda2 5: no logo, the title text stays. */
    public static void $r8$lambda$BPAuR6GdtdANHDUYI2qR_HZY0Dg(DetailSeriesActivity activity) {
        if (activity.isActivityAlive()) activity.showTitleFallback();
    }

    // DetailSeriesClickListener 0–12
    public static void $r8$lambda$gOVrgN74635TG_PdYexAGdr0mSk(DetailSeriesActivity activity, View view) {
        activity.onBackPressed();
    }

    public static void $r8$lambda$qvxTPzHk_FE32rQR5E34_Aras7s(DetailSeriesActivity activity, View view) {
        activity.shareContent();
    }

    public static void $r8$lambda$uwnsWHU7yFd4D9P0cJD0N1zB_i8(DetailSeriesActivity activity, View view) {
        activity.toggleFavorite();
    }

    public static void $r8$lambda$bl9UJNs8_2bgVB9YTmUd_ZLzwjY(DetailSeriesActivity activity, View view) {
        activity.toggleReaction("like");
    }

    public static void $r8$lambda$zABTRb_pE4SzHHOjvaqLYlMt6qU(DetailSeriesActivity activity, View view) {
        activity.toggleReaction("dislike");
    }

    public static void $r8$lambda$KQZXLXhPZ8OZTGD4uEVNrd_YHAw(DetailSeriesActivity activity, View view) {
        if (activity.series != null && activity.series.trailerUrl != null && !activity.series.trailerUrl.isEmpty()) {
            activity.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(activity.series.trailerUrl)));
        }
    }

    public static void $r8$lambda$wFGX7VljqOOujuUQFLNrtJrx8d4(DetailSeriesActivity activity, View view) {
        activity.openReportSheet();
    }

    public static void $r8$lambda$h_jIaslvOi50gdwkYaC8xb_9GkY(DetailSeriesActivity activity, View view) {
        activity.onWatchClicked();
    }

    public static void $r8$lambda$m_J3iRfU2zJM7PnZf99_t986BCw(DetailSeriesActivity activity, View view) {
        activity.onDownloadClicked();
    }

    public static void $r8$lambda$_OGf9kFQx4EmL2znofGaAUlGEJI(DetailSeriesActivity activity, View view) {
        activity.openSeasonsSheet();
    }

    public static void $r8$lambda$dK59iC5M_9N_QQj8PjDZ8DqathY(DetailSeriesActivity activity, View view) {
        activity.sortAscending = !activity.sortAscending;
        activity.applyEpisodeFilterAndSort();
    }

    public static void $r8$lambda$TVA9CvieePxWezERE4C_lFQbNB0(DetailSeriesActivity activity, View view) {
        CommentsBottomSheet.newInstance(activity.contentType, activity.contentId)
                .show(activity.getSupportFragmentManager(), "comments_sheet");
    }

    /** The episodes error text retries the seasons. */
    public static void $r8$lambda$pzLq_M_b04_dvtS7rsih57hDPq4(DetailSeriesActivity activity, View view) {
        activity.loadSeasons();
    }
}
