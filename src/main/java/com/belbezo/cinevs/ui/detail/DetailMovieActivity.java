/*
 * Shows the detail screen for one movie whose id arrives as an intent extra: it requests the movie
 * from the API, then fills the screen, loads a title logo through a fallback chain (own logo URL,
 * then a TMDB image lookup, then the plain title) and wires the watch, download, reaction,
 * favorite, share, report and comment actions. The loaded movie and contentId are shared by nearly
 * every method and callback, and the server-backed flags userReaction and isFavorited are kept in
 * step with the icons that show them. Views must be bound before loading starts, and populateViews
 * only does work once movie has been set and the activity is still alive. Content that needs an
 * unlock code stays hidden until the unlock helper reports success. TMDB lookups run on a single
 * background thread and hand their results back to the main thread through a handler.
 */
package com.belbezo.cinevs.ui.detail;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.activity.result.ActivityResultLauncher;
import androidx.activity.result.contract.ActivityResultContracts;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.core.content.FileProvider;
import androidx.core.view.ViewCompat;
import androidx.core.view.WindowCompat;
import androidx.core.view.WindowInsetsCompat;
import androidx.recyclerview.widget.RecyclerView;

import com.belbezo.cinevs.CineVsApp$$ExternalSyntheticLambda7;
import com.belbezo.cinevs.R;
import com.belbezo.cinevs.api.ApiCallback;
import com.belbezo.cinevs.api.ApiClient;
import com.belbezo.cinevs.managers.AuthManager;
import com.belbezo.cinevs.managers.SettingsManager;
import com.belbezo.cinevs.models.Content;
import com.belbezo.cinevs.models.ContinueWatchingItem;
import com.belbezo.cinevs.models.Favorite;
import com.belbezo.cinevs.models.Genre;
import com.belbezo.cinevs.models.Profile;
import com.belbezo.cinevs.models.User;
import com.belbezo.cinevs.models.Video;
import com.belbezo.cinevs.models.requests.FavoriteToggleRequest;
import com.belbezo.cinevs.models.requests.ReactionToggleRequest;
import com.belbezo.cinevs.models.responses.FavoriteToggleResponse;
import com.belbezo.cinevs.models.responses.ReactionsResponse;
import com.belbezo.cinevs.models.responses.StreamingUrlResponse;
import com.belbezo.cinevs.ui.base.BaseActivity;
import com.belbezo.cinevs.ui.player.PlayerActivity;
import com.belbezo.cinevs.ui.player.ShortPlayerActivity$$ExternalSyntheticLambda0;
import com.belbezo.cinevs.utils.UnlockHelper;
import com.google.android.material.floatingactionbutton.FloatingActionButton;

import java.io.File;
import java.io.FileOutputStream;
import java.util.List;
import java.util.Locale;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import com.belbezo.cinevs.utils.JvmClassMappingKt;
import com.belbezo.cinevs.utils.CharsKt;
import com.belbezo.cinevs.utils.DurationKt;

public class DetailMovieActivity extends BaseActivity {

    /**
     * Key for the long content id this screen reads in onCreate; a missing value falls back to -1,
     * which closes the screen.
     */
    public static final String EXTRA_CONTENT_ID = "extra_content_id";
    /**
     * Profile id of the shown contributor, or -1 when none is resolved; only a value above zero
     * makes the creator row open a public profile.
     */
    private long creatorProfileId = -1;
    /**
     * Becomes true only through the unlock helper's listener, and comment visibility depends on it
     * for code-protected content.
     */
    private boolean contentUnlocked = false;

    private ImageView imgBackdrop, imgCreatorAvatar;
    android.widget.ImageView imgTmdbLogo;
    private android.view.View btnWatch, btnDownload;
    private TextView toolbarTitle, textBtnWatch;
    private ProgressBar progressBar, progressBtnWatch;
    private android.widget.LinearLayout btnFavorite;
    private ImageButton btnShare;
    private ImageView iconFavorite;
    private android.widget.LinearLayout btnLike;
    private ImageView iconLike, iconDislike;
    private TextView textLikeCount;
    private android.widget.LinearLayout btnTrailer;

    /**
     * Mirrors the server's favorite state and is reset to false on each populate until
     * checkFavoriteStatus or toggleFavorite answers.
     */
    public boolean isFavorited = false;

    /**
     * Holds "like", "dislike" or null; updateLikeDislikeUI colors the icons from this value alone.
     */
    String userReaction = null;

    private android.widget.LinearLayout btnReport;
    private android.widget.LinearLayout btnDislike;

    private android.widget.LinearLayout contentGroup;
    private android.widget.LinearLayout layoutCreator;
    private android.widget.FrameLayout overlayUnlock;
    private android.widget.ImageView imgUnlockSuccess;
    private UnlockHelper unlockHelper;
    private TextView textRating, textDuration, textYear;
    private TextView badgeAgeRating, textGenres;
    public TextView textDescription, textToggleDescription;
    private TextView textCreatorLabel, textCreatorName;
    TextView textTitle;
    private TextView textRemainingWatch;
    private android.view.View layoutWatchProgress;
    private android.widget.LinearLayout sectionRelated;
    private RecyclerView recyclerRelated;
    private FloatingActionButton fabComments;
    private com.facebook.shimmer.ShimmerFrameLayout shimmerLogo;

    /**
     * Set once in onCreate and compared against ids coming from continue-watching items, progress
     * events and favorites.
     */
    public long contentId;
    /**
     * Stays null until the movie request succeeds, so callbacks and click handlers that can run
     * earlier check it first.
     */
    public Content movie;
    public boolean isDescriptionExpanded = false;

    /**
     * A single thread runs the TMDB lookups one at a time, keeping network and JSON parsing off
     * the main thread.
     */
    private final ExecutorService executor = Executors.newSingleThreadExecutor();
    /**
     * Posts results from the executor back to the main thread, the only thread where views may be
     * touched.
     */
    private final android.os.Handler mainHandler = new android.os.Handler(android.os.Looper.getMainLooper());

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // Edge-to-edge drawing is switched on before super.onCreate; the window insets are then
        // applied by hand in applyWindowInsets.
        WindowCompat.setDecorFitsSystemWindows(getWindow(), false);
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_detail_movie);

        // Without a valid id there is nothing to load, so the activity closes before any view is
        // bound.
        contentId = getIntent().getLongExtra(EXTRA_CONTENT_ID, -1);
        if (contentId == -1) {
            finish();
            return;
        }

        // A null saved state means a fresh open, so the interstitial is not shown again after a
        // configuration change recreates the activity.
        if (savedInstanceState == null) showOpenDetailInterstitial();

        // Binding comes first because the inset listener reads btnShare's layout params and the
        // load callbacks write into the bound views.
        bindViews();
        applyWindowInsets();
        setupToolbar();
        // Progress events are observed before loading starts; any that arrive while movie is still
        // null are ignored by the observer.
        observeWatchProgress();
        loadMovie();
    }

    /**
     * Installs two inset listeners: one pads the toolbar under the status bar and lines up the
     * share button, the other pads the scroll view above the navigation bar.
     */
    private void applyWindowInsets() {
        androidx.appcompat.widget.Toolbar toolbar = findViewById(R.id.toolbar);
        androidx.core.widget.NestedScrollView scrollView = findViewById(R.id.scrollView);

        // Toolbar: status bar + posiciona btnShare na mesma linha do btnBack
        ViewCompat.setOnApplyWindowInsetsListener(toolbar, new ShortPlayerActivity$$ExternalSyntheticLambda0(this, toolbar, 21));

        // ScrollView: padding inferior da barra de navegação
        ViewCompat.setOnApplyWindowInsetsListener(scrollView, new CineVsApp$$ExternalSyntheticLambda7(9));
    }

    /**
     * Pads the view by the status bar height and moves btnShare so it sits vertically centered in
     * the toolbar row below the status bar; the insets are returned unchanged so other views still
     * receive them.
     */
    public static WindowInsetsCompat $r8$lambda$r6oEIPZUjVrNkrpU8sAyws_sIqc(DetailMovieActivity activity, androidx.appcompat.widget.Toolbar toolbar, View v, WindowInsetsCompat insets) {
        int statusH = insets.getInsets(WindowInsetsCompat.Type.statusBars()).top;
        v.setPadding(v.getPaddingLeft(), statusH, v.getPaddingRight(), v.getPaddingBottom());

        // Altura da toolbar: mínima definida ou 48dp
        int toolbarH = toolbar.getMinimumHeight() > 0
                ? toolbar.getMinimumHeight()
                : (int)(48 * activity.getResources().getDisplayMetrics().density);

        // The cast requires btnShare's parent to be a FrameLayout; any other parent type would
        // throw a ClassCastException here.
        android.widget.FrameLayout.LayoutParams lp =
                (android.widget.FrameLayout.LayoutParams) activity.btnShare.getLayoutParams();
        // centraliza verticalmente na toolbar
        lp.topMargin = statusH + (toolbarH - activity.btnShare.getLayoutParams().height) / 2;
        activity.btnShare.setLayoutParams(lp);

        return insets;
    }

    /**
     * Keeps left, top and right padding and sets only the bottom padding to the navigation bar
     * height, so the last content row can scroll clear of it.
     */
    public static WindowInsetsCompat $r8$lambda$4mhcrPL8zvUOxDw0jfHWabOz_Ok(View v, WindowInsetsCompat insets) {
        int bottomNav = insets.getInsets(WindowInsetsCompat.Type.navigationBars()).bottom;
        v.setPadding(v.getPaddingLeft(), v.getPaddingTop(), v.getPaddingRight(), bottomNav);
        return insets;
    }

    private void bindViews() {
        imgBackdrop = findViewById(R.id.imgBackdrop);
        imgCreatorAvatar = findViewById(R.id.imgCreatorAvatar);
        imgTmdbLogo = findViewById(R.id.imgTmdbLogo);
        badgeAgeRating = findViewById(R.id.badgeAgeRating);
        toolbarTitle = findViewById(R.id.toolbarTitle);
        progressBar = findViewById(R.id.progressBar);
        contentGroup = findViewById(R.id.contentGroup);
        textRating = findViewById(R.id.textRating);
        textDuration = findViewById(R.id.textDuration);
        textYear = findViewById(R.id.textYear);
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
        btnReport = findViewById(R.id.btnReport);
        btnDislike = findViewById(R.id.btnDislike);
        iconDislike = findViewById(R.id.iconDislike);
        btnTrailer = findViewById(R.id.btnTrailer);
        textDescription = findViewById(R.id.textDescription);
        textToggleDescription = findViewById(R.id.textToggleDescription);
        textGenres = findViewById(R.id.textGenres);
        textCreatorLabel = findViewById(R.id.textCreatorLabel);
        textCreatorName = findViewById(R.id.textCreatorName);
        textTitle = findViewById(R.id.textTitle);
        sectionRelated = findViewById(R.id.sectionRelated);
        recyclerRelated = findViewById(R.id.recyclerRelated);
        fabComments = findViewById(R.id.fabComments);
        // The comments button starts hidden and only updateCommentsFabVisibility shows it, once
        // safe mode and the unlock state have been checked.
        fabComments.setVisibility(View.GONE);
        shimmerLogo = findViewById(R.id.shimmerLogo);
        layoutCreator = findViewById(R.id.layoutCreator);
        overlayUnlock = findViewById(R.id.overlayUnlock);
        imgUnlockSuccess = findViewById(R.id.imgUnlockSuccess);
        // The helper gets the overlay and success image views, so it has to be built after both
        // are bound.
        unlockHelper = new UnlockHelper(this, overlayUnlock, imgUnlockSuccess);
        // Runs when the helper reports a successful unlock: it records the unlock, reveals the
        // content that populateViews kept hidden and re-evaluates the comments button.
        unlockHelper.listener = () -> {
            contentUnlocked = true;
            if (contentGroup != null) contentGroup.setVisibility(View.VISIBLE);
            updateCommentsFabVisibility();
        };
    }

    // ── Setup ─────────────────────────────────────────────────────────────

    private void setupToolbar() {
        findViewById(R.id.btnBack).setOnClickListener(v -> onBackPressed());
    }

    /**
     * Because line counts only exist after layout, the check runs in a one-shot pre-draw listener
     * attached after the full text has been set.
     */
    private void setupDescriptionToggle() {
        // 1. Mede o texto COMPLETO (sem limite) para saber o total de linhas
        // 2. Remove o OnPreDrawListener após a primeira medição
        // 3. Aplica maxLines(4) APENAS se o texto realmente ultrapassar 4 linhas
        //    e cria o OnClickListener somente nesse caso
        textDescription.setMaxLines(Integer.MAX_VALUE); // garante layout sem truncagem
        textDescription.setEllipsize(null);             // remove ellipsize temporariamente
        // Each new description starts collapsed, so a toggle left expanded by earlier text does
        // not carry over.
        isDescriptionExpanded = false;

        textDescription.getViewTreeObserver().addOnPreDrawListener(
                new android.view.ViewTreeObserver.OnPreDrawListener() {
                    @Override
                    public boolean onPreDraw() {
                        // Remove na primeira chamada
                        textDescription.getViewTreeObserver().removeOnPreDrawListener(this);

                        // Example: a description laid out in 6 lines is cut to 4 with an ellipsis
                        // and gets the toggle; one of 3 lines stays whole and the toggle is
                        // hidden.
                        if (textDescription.getLineCount() > 4) {
                            textDescription.setMaxLines(4);
                            textDescription.setEllipsize(android.text.TextUtils.TruncateAt.END);
                            textToggleDescription.setVisibility(View.VISIBLE);
                            textToggleDescription.setText("Ver mais");
                            int accent = com.belbezo.cinevs.managers.ThemeManager.getInstance().currentAccent;
                            textToggleDescription.setTextColor(accent);
                            // Só registra o listener quando realmente precisa
                            View.OnClickListener toggle = v -> {
                                isDescriptionExpanded = !isDescriptionExpanded;
                                textDescription.setMaxLines(isDescriptionExpanded ? Integer.MAX_VALUE : 4);
                                textDescription.setEllipsize(isDescriptionExpanded ? null : android.text.TextUtils.TruncateAt.END);
                                textToggleDescription.setText(isDescriptionExpanded ? "Ver menos" : "Ver mais");
                            };
                            textDescription.setOnClickListener(toggle);
                            textToggleDescription.setOnClickListener(toggle);
                        } else {
                            textToggleDescription.setVisibility(View.GONE);
                        }
                        // Returning true lets the current frame draw with the limits set above.
                        return true;
                    }
                });
    }

    // ── Load ──────────────────────────────────────────────────────────────

    private void loadMovie() {
        showLoading(true);
        // The active profile is dereferenced directly, so this method assumes a profile is already
        // selected; its id and kids flag go with the request.
        Profile profile = AuthManager.getInstance(this).getActiveProfile();
        Long profileId = profile.id;
        boolean isKids = profile.isKids;
        // WorkLauncherImpl 18 keeps kids profiles out of titles above their rating, then populates
        // the screen; a load error closes it.
        ApiClient.enqueue(ApiClient.getService().getMovie(contentId, profileId, isKids),
                new com.belbezo.cinevs.ui.football.WorkLauncherImpl(this, profile, 18));
    }

    /**
     * Picks one of three outcomes in order: a usable logo URL from the movie, a TMDB lookup when a
     * TMDB id exists, or the text title.
     */
    private void loadContentLogo() {
        // Mostra shimmer até carregar
        startLogoShimmer();

        // Sanitiza URL antes de tudo.
        // Se logo veio como .svg, tratamos como ausente e vamos direto ao TMDB.
        String logoUrl = sanitizeLogoUrl(movie.logo);

        // A null result from sanitizeLogoUrl covers both a missing logo and an SVG one.
        if (logoUrl != null && !logoUrl.isEmpty()) {
            // logo recebido não é SVG
            loadLogoFromUrl(logoUrl);
        } else if (movie.tmdbId != null && !movie.tmdbId.isEmpty()) {
            // sem logo válido: busca no TMDB (que também filtra SVGs internamente)
            loadTmdbLogo(movie.tmdbId);
        } else {
            // sem logo nem TMDB: exibe o título em texto
            showTitleFallback();
        }
    }

    private void loadLogoFromUrl(String logoUrl) {
        imgTmdbLogo.setVisibility(View.INVISIBLE); // reserva espaço
        // The application context keeps the request independent of this activity's lifecycle.
        com.bumptech.glide.Glide.with(getApplicationContext())
                .load(logoUrl)
                .listener(new com.bumptech.glide.request.RequestListener<android.graphics.drawable.Drawable>() {
                    @Override
                    public boolean onLoadFailed(@Nullable com.bumptech.glide.load.engine.GlideException e,
                                                Object model, com.bumptech.glide.request.target.Target<android.graphics.drawable.Drawable> target,
                                                boolean isFirstResource) {
                        // Returning true tells Glide the failure was handled, so no error drawable
                        // is set and the text title is shown instead.
                        showTitleFallback();
                        return true;
                    }

                    @Override
                    public boolean onResourceReady(android.graphics.drawable.Drawable resource, Object model,
                                                   com.bumptech.glide.request.target.Target<android.graphics.drawable.Drawable> target,
                                                   com.bumptech.glide.load.DataSource dataSource, boolean isFirstResource) {
                        // Returning false below lets Glide place the drawable into imgTmdbLogo
                        // itself; only the shimmer and visibility changes are done here.
                        stopLogoShimmer();
                        imgTmdbLogo.setVisibility(View.VISIBLE);
                        textTitle.setVisibility(View.GONE);
                        return false;
                    }
                })
                .into(imgTmdbLogo);
    }

    /**
     * Retorna a URL do logo, ou null se for vazia ou SVG —
     * nesses casos o código cai no fallback TMDB/título.
     */
    private String sanitizeLogoUrl(String url) {
        if (url == null || url.isEmpty()) return null;
        // Compara a extensão sem diferenciar maiúsculas
        String path = url.toLowerCase();
        // The check is made on a lowercased copy while the original URL is returned, so "Logo.SVG"
        // is rejected but other URLs keep their case.
        if (path.endsWith(".svg")) return null;
        return url;
    }

    /**
     * Base address of the TMDB API; the images endpoint path is appended to it in loadTmdbLogo.
     */
    private static final String TMDB_BASE = "https://api.themoviedb.org/3";
    /**
     * Prefix for TMDB image paths at w500 size; the file_path values returned by TMDB are appended
     * directly to it.
     */
    private static final String TMDB_IMG = "https://image.tmdb.org/t/p/w500";

    /**
     * Busca logos via GET /movie/{tmdbId}/images direto no TMDB,
     * preferindo pt -> en -> sem idioma -> primeiro da lista;
     * SVG ignorado. Erros caem no showTitleFallback().
     */
    private void loadTmdbLogo(String tmdbId) {
        // Guards direct calls; loadContentLogo already checks the id before calling.
        if (tmdbId == null || tmdbId.isEmpty()) {
            showTitleFallback();
            return;
        }

        // Everything inside runs on the executor, and every exit hands control back through
        // mainHandler, since showTitleFallback and loadLogoFromUrl touch views.
        executor.execute(() -> {
            try {
                String url = TMDB_BASE + "/movie/" + tmdbId
                        + "/images?api_key=YOUR_TMDB_API_KEY"
                        + "&include_image_language=pt,en,null";

                okhttp3.OkHttpClient httpClient = new okhttp3.OkHttpClient();
                okhttp3.Response response = httpClient.newCall(
                        new okhttp3.Request.Builder().url(url).build()
                ).execute();

                // The try-with-resources block closes the response, and with it the body, on every
                // return path below.
                try (response) {
                    if (!response.isSuccessful() || response.body() == null) {
                        mainHandler.post(this::showTitleFallback);
                        return;
                    }

                    org.json.JSONObject json = new org.json.JSONObject(response.body().string());
                    org.json.JSONArray logos = json.optJSONArray("logos");
                    if (logos == null || logos.length() == 0) {
                        mainHandler.post(this::showTitleFallback);
                        return;
                    }

                    // filtra SVG de cara
                    java.util.List<org.json.JSONObject> validLogos = new java.util.ArrayList<>();
                    for (int i = 0; i < logos.length(); i++) {
                        org.json.JSONObject logo = logos.getJSONObject(i);
                        String path = logo.optString("file_path", "").toLowerCase();
                        if (!path.endsWith(".svg")) validLogos.add(logo);
                    }

                    if (validLogos.isEmpty()) {
                        mainHandler.post(this::showTitleFallback);
                        return;
                    }

                    // prioridade de idioma: pt → en → sem idioma (vazio ou "null")
                    String[] prioridade = {"pt", "en", null};
                    String filePath = null;
                    // The outer loop walks the languages so one language fully outranks the next.
                    // Example: logos [en "/a.png", pt "/b.png"] give "/b.png" on the "pt" pass
                    // before "en" is tried.
                    for (String lang : prioridade) {
                        for (org.json.JSONObject logo : validLogos) {
                            String iso = logo.optString("iso_639_1", "");
                            boolean idiomaMatch = (lang == null)
                                    ? iso.isEmpty() || "null".equals(iso)
                                    : iso.equals(lang);
                            if (idiomaMatch) {
                                filePath = logo.optString("file_path");
                                break;
                            }
                        }
                        if (filePath != null) break;
                    }

                    // When no logo matches any listed language, the first non-SVG logo is used
                    // instead of falling back to the text title.
                    if (filePath == null) {
                        filePath = validLogos.get(0).optString("file_path");
                    }

                    final String logoUrl = TMDB_IMG + filePath;
                    // The final URL goes through loadLogoFromUrl on the main thread, so a load
                    // failure there still ends in the text title.
                    mainHandler.post(() -> loadLogoFromUrl(logoUrl));
                }

            } catch (Exception e) {
                // Network, I/O and JSON errors all end in the text title rather than an empty logo
                // area.
                mainHandler.post(this::showTitleFallback);
            }
        });
    }

    /**
     * Exibe e inicia o shimmer do logo.
     */
    private void startLogoShimmer() {
        // The null check lets this run on layouts that lack the shimmer view.
        if (shimmerLogo != null) {
            shimmerLogo.setVisibility(View.VISIBLE);
            shimmerLogo.startShimmer();
        }
    }

    final void stopLogoShimmer() {
        if (shimmerLogo != null) {
            shimmerLogo.stopShimmer();
            shimmerLogo.setVisibility(View.GONE);
        }
    }

    /**
     * Every path that ends without a logo ends here: the shimmer stops, the text title appears and
     * the logo view is removed from layout.
     */
    final void showTitleFallback() {
        stopLogoShimmer();
        textTitle.setVisibility(View.VISIBLE);
        imgTmdbLogo.setVisibility(View.GONE);
    }

    // ── Populate ──────────────────────────────────────────────────────────

    public final void populateViews() {
        // The load callback can arrive after the user has left, so nothing is touched once the
        // activity is finishing or destroyed.
        if (!isActivityAlive() || movie == null) return;

        // The poster stands in when there is no backdrop.
        String backdropUrl = movie.backdrop != null ? movie.backdrop : movie.poster;
        com.bumptech.glide.Glide.with(getApplicationContext())
                .load(backdropUrl)
                .centerCrop()
                .into(imgBackdrop);

        textTitle.setText(movie.title);
        // The title text is set first so it is ready whichever way the logo chain ends.
        loadContentLogo();

        // Tinta os elementos com a accent atual (separadores, gradiente do divider, etc.)
        int accent = com.belbezo.cinevs.managers.ThemeManager.getInstance().currentAccent;
        View sep1 = findViewById(R.id.separatorRatingDuration);
        View sep2 = findViewById(R.id.separatorDurationYear);
        if (sep1 != null) sep1.getBackground().setTint(accent);
        if (sep2 != null) sep2.getBackground().setTint(accent);

        View dividerRelated = findViewById(R.id.dividerRelated);
        if (dividerRelated != null) {
            // Constrói o gradiente do centro para as bordas usando a cor accent
            // Pontas: mesma cor com alpha 0x04
            int accentEdge = (accent & 0x00FFFFFF) | 0x04000000;
            // Three stops make the divider faint at both edges and full accent in the middle; the
            // corner radius is 28dp converted to pixels.
            android.graphics.drawable.GradientDrawable bg =
                    new android.graphics.drawable.GradientDrawable(
                            android.graphics.drawable.GradientDrawable.Orientation.RIGHT_LEFT,
                            new int[]{accentEdge, accent, accentEdge});
            bg.setCornerRadius(28 * getResources().getDisplayMetrics().density);
            dividerRelated.setBackground(bg);
        }

        String ageLabel = movie.getAgeRatingLabel();
        // The badge is only shown when there is a label; this code never hides it again.
        if (ageLabel != null && !ageLabel.isEmpty()) {
            CharsKt.applyToBadge(badgeAgeRating, ageLabel);
            badgeAgeRating.setVisibility(View.VISIBLE);
        }

        // Ratings above zero show one decimal in the device locale (7.46 becomes "7.5"); zero or
        // less shows a dash.
        if (movie.ratingAvg > 0)
            textRating.setText(String.format(Locale.getDefault(), "%.1f", movie.ratingAvg));
        else textRating.setText("—");

        textDuration.setText(formatDuration(movie.duration));
        textYear.setText(movie.year > 0 ? String.valueOf(movie.year) : "");

        populateCreatorInfo();

        // The text must be in place before setupDescriptionToggle, which measures it on the next
        // pre-draw.
        textDescription.setText(movie.description != null ? movie.description : "");
        setupDescriptionToggle();
        setupWatchButton();
        setupDownloadButton();

        // Cleared before the favorites request so the icon shows "not favorited" until the server
        // says otherwise.
        isFavorited = false;
        // Reactions are only applied when present; with none, userReaction and the like count keep
        // their earlier values.
        if (movie.reactions != null) {
            userReaction = movie.reactions.userReaction;
            updateLikeDislikeUI(movie.reactions.likes);
        }
        updateFavoriteIcon();
        checkFavoriteStatus();
        setupActionButtons();
        buildGenreChips();
        buildRelatedSection();

        // Mostra o conteúdo só se NÃO precisar de código — UnlockHelper cobre o caso restrito
        if (!movie.codeRequired) contentGroup.setVisibility(View.VISIBLE);
        // The helper gets the same flag and decides whether to show the unlock overlay; its
        // listener reveals contentGroup when the unlock succeeds.
        unlockHelper.checkAndShowOverlay(movie.codeRequired);
        updateCommentsFabVisibility();
    }

    public final boolean isActivityAlive() {
        return !isFinishing() && !isDestroyed();
    }

    // ── Watch ─────────────────────────────────────────────────────────────

    private void setupWatchButton() {
        // Safe mode hides the watch button entirely and skips both the progress request and the
        // click handler.
        if (SettingsManager.getInstance().isSafeMode()) {
            btnWatch.setVisibility(View.GONE);
            return;
        }
        // The button is first drawn from the progress that came with the movie, then redrawn when
        // the continue-watching list arrives.
        updateMovieWatchButtonState();
        fetchContinueWatchingProgress();
        btnWatch.setOnClickListener(v -> onWatchClicked());
    }

    private void fetchContinueWatchingProgress() {
        Long profileId = AuthManager.getInstance(this).getActiveProfileId();
        if (profileId == null) return;

        // The progress embedded in the movie is replaced by this profile's continue-watching list;
        // errors and failures are ignored, so the button keeps its earlier state.
        ApiClient.enqueue(ApiClient.getService().getContinueWatching(profileId),
                new ApiCallback<List<ContinueWatchingItem>>() {
                    @Override
                    public void onSuccess(List<ContinueWatchingItem> items) {
                        if (movie == null) return;
                        boolean found = false;
                        if (items != null) {
                            for (ContinueWatchingItem item : items) {
                                // watchableId wins when it is non-zero; contentId is the fallback
                                // for matching against this screen's id.
                                long wId = item.watchableId != 0 ? item.watchableId : item.contentId;
                                // A zero percentage is recomputed from progress and duration,
                                // multiplying as long to avoid int overflow. Example: 1800 of 7200
                                // gives 1800 * 100 / 7200 = 25; a zero duration gives 0.
                                int pct = item.percentage != 0 ? item.percentage : (item.duration > 0 ? (int) (item.progress * 100L / item.duration) : 0);
                                
                                // Only unfinished progress (0 to 99) counts, and only for items
                                // whose type name contains "Movie", so an equal id from another
                                // type is skipped.
                                if (wId == contentId && pct >= 0 && pct < 100) {
                                    if (item.watchableType != null && item.watchableType.contains("Movie")) {
                                        if (movie.userContext == null) movie.userContext = new Content.UserContext();
                                        if (movie.userContext.watchProgress == null) movie.userContext.watchProgress = new Content.WatchProgress();
                                        movie.userContext.watchProgress.progress = item.progress;
                                        movie.userContext.watchProgress.duration = item.duration;
                                        movie.userContext.watchProgress.percentage = pct;
                                        found = true;
                                        break;
                                    }
                                }
                            }
                        }
                        
                        // With no matching entry, progress already on the movie is removed.
                        if (!found) {
                            if (movie.userContext != null && movie.userContext.watchProgress != null) {
                                movie.userContext.watchProgress = null;
                            }
                        }
                        updateMovieWatchButtonState();
                    }

                    @Override
                    public void onError(int code, String message) {}

                    @Override
                    public void onFailure(Throwable t) {}
                });
    }

    /**
     * Shows "Continuar" with a progress bar and remaining time when progress is between 0 and 99,
     * and "Assistir" with the progress row hidden otherwise.
     */
    final void updateMovieWatchButtonState() {
        if (movie == null) return;
        if (movie.userContext != null && movie.userContext.watchProgress != null
                && movie.userContext.watchProgress.percentage >= 0 && movie.userContext.watchProgress.percentage < 100) {
            textBtnWatch.setText("Continuar");
            progressBtnWatch.setProgress(movie.userContext.watchProgress.percentage);
            progressBtnWatch.setProgressTintList(android.content.res.ColorStateList.valueOf(
                    com.belbezo.cinevs.managers.ThemeManager.getInstance().currentAccent));

            // Formata o tempo restante para exibir em layoutWatchProgress
            int remaining = movie.userContext.watchProgress.duration - movie.userContext.watchProgress.progress;
            textRemainingWatch.setText(formatRemaining(remaining));
            layoutWatchProgress.setVisibility(View.VISIBLE);
        } else {
            textBtnWatch.setText("Assistir");
            layoutWatchProgress.setVisibility(View.GONE);
        }
    }

    /**
     * Treats its input as seconds and rounds down to whole minutes with a minimum of 1min.
     * Examples: 3600 gives "Restam 1h", 45 gives "Restam 1min", zero or less gives an empty
     * string.
     */
    private String formatRemaining(int totalSeconds) {
        if (totalSeconds <= 0) return "";
        int hours = totalSeconds / 3600;
        int minutes = (totalSeconds % 3600) / 60;
        if (hours > 0 && minutes > 0) return "Restam " + hours + "h " + minutes + "min";
        if (hours > 0) return "Restam " + hours + "h";
        return "Restam " + Math.max(minutes, 1) + "min";
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Interrupts a running TMDB lookup and drops queued ones once the screen is gone.
        executor.shutdownNow();
    }


    /**
     * Applies playback progress pushed from elsewhere in the app while this screen is open, so
     * returning from the player updates the button without a new request.
     */
    private void observeWatchProgress() {
        com.belbezo.cinevs.events.WatchProgressEvent.event.observe(this, item -> {
            if (item == null) return;
            // Unlike the continue-watching match, this prefers contentId and falls back to
            // watchableId.
            long targetId = item.contentId != 0 ? item.contentId : item.watchableId;
            if (targetId != contentId || movie == null) return;
            if (movie.userContext == null) movie.userContext = new Content.UserContext();
            if (movie.userContext.watchProgress == null) movie.userContext.watchProgress = new Content.WatchProgress();
            movie.userContext.watchProgress.progress = item.progress;
            movie.userContext.watchProgress.duration = item.duration;
            movie.userContext.watchProgress.percentage = item.percentage;
            updateMovieWatchButtonState();
        });
    }

    /**
     * An active subscription always plays without reward, even for premium titles. Without one,
     * premium titles show the premium-only dialog and other titles open the sheet in rewarded
     * mode.
     */
    private void onWatchClicked() {
        boolean isPremium = movie != null && movie.premium;
        User user = AuthManager.getInstance(this).getUser();
        boolean canWatch = user != null && user.hasSubscription() && user.activeSubscription.isActive();
        if (canWatch) {
            showVideoSelectionSheet(false);
            return;
        }
        if (isPremium) {
            JvmClassMappingKt.showPremiumOnlyDialog(this, true, null);
            return;
        }
        showVideoSelectionSheet(true);
    }

    /**
     * Title, logo and description are captured when the sheet is built, and movie is read again
     * for the poster when playback is chosen.
     */
    private void showVideoSelectionSheet(boolean isRewarded) {
        String movieTitle = movie != null && movie.title != null ? movie.title : "";
        String movieLogo = movie != null ? movie.logo : null;
        String movieDesc = movie != null ? movie.description : null;
        VideoSelectionBottomSheet sheet = VideoSelectionBottomSheet.forMovie(contentId, movieTitle);
        sheet.setOnPlaybackSelectedListener(new VideoSelectionBottomSheet.OnPlaybackSelectedListener() {
            @Override
            public void onPlayInternal(Video video) {
                String posterUrl = movie != null ? (movie.backdrop != null ? movie.backdrop : movie.poster) : null;
                android.content.Intent i = new android.content.Intent(DetailMovieActivity.this, PlayerActivity.class);
                // The literal key matches EXTRA_CONTENT_ID's value; the player receives the
                // rewarded flag chosen in onWatchClicked.
                i.putExtra("extra_content_id", contentId);
                i.putExtra("extra_content_type", "movie");
                i.putExtra("extra_content_title", movieTitle);
                i.putExtra("extra_video_id", video.id);
                i.putExtra("extra_content_logo", movieLogo);
                i.putExtra("extra_content_desc", movieDesc);
                i.putExtra("extra_poster", posterUrl);
                i.putExtra("extra_rewarded", isRewarded);
                startActivity(i);
            }
            @Override
            public void onPlayExternal(Video video, int episodeId) {
                launchExternalPlayback(video, episodeId, movieTitle);
            }
        });
        sheet.show(getSupportFragmentManager(), "video_select");
    }

    /**
     * Requests a playback URL for the chosen video, identifying the device, profile and platform,
     * then hands it to any installed app that can view video.
     */
    final void launchExternalPlayback(Video video, int episodeId, String title) {
        String deviceId = com.belbezo.cinevs.managers.DeviceManager.getInstance().getDeviceId();
        Long profileId = AuthManager.getInstance(this).getActiveProfileId();
        String deviceName = android.os.Build.MANUFACTURER + " " + android.os.Build.MODEL;
        DurationKt.show(this, 1, "Obtendo link do vídeo…");
        ApiClient.enqueue(ApiClient.getService().getMovieVideoUrl(
                contentId, video.id,
                deviceId, profileId, deviceName, "mobile", "android"
        ), new ApiCallback<StreamingUrlResponse>() {
            @Override
            public void onSuccess(StreamingUrlResponse result) {
                Intent intent = new Intent(Intent.ACTION_VIEW);
                Uri videoUri = Uri.parse(result.getPlaybackUrl());
                intent.setDataAndType(videoUri, "video/*");
                intent.putExtra("title", title);
                // The new-task flag lets the external player start in its own task, and the read
                // grant covers a content URI if the server returns one.
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
                try {
                    startActivity(intent);
                } catch (android.content.ActivityNotFoundException e) {
                    DurationKt.show(DetailMovieActivity.this, 1, "Nenhum player instalado!");
                }
            }

            @Override
            public void onError(int code, String message) {
                DurationKt.show(DetailMovieActivity.this, 1, "Não foi possível obter o link do vídeo.");
            }

            @Override
            public void onFailure(Throwable t) {
                DurationKt.show(DetailMovieActivity.this, 1, "Não foi possível obter o link do vídeo.");
            }
        });
    }

    // ── Download ──────────────────────────────────────────────────────────

    private final ActivityResultLauncher<String> notificationPermLauncher =
            registerForActivityResult(new ActivityResultContracts.RequestPermission(), granted -> openDownloadSheet());

    private void setupDownloadButton() {
        if (SettingsManager.getInstance().isSafeMode()) { btnDownload.setVisibility(View.GONE); return; }
        btnDownload.setOnClickListener(v -> onDownloadClicked());
    }

    private void onDownloadClicked() {
        // Notifications need a runtime permission only from Android 13 on; older versions, and a
        // permission already granted, go straight to the sheet.
        if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.TIRAMISU &&
                checkSelfPermission(android.Manifest.permission.POST_NOTIFICATIONS) != android.content.pm.PackageManager.PERMISSION_GRANTED) {
            notificationPermLauncher.launch(android.Manifest.permission.POST_NOTIFICATIONS);
            return;
        }
        openDownloadSheet();
    }

    private void openDownloadSheet() {
        // Artwork falls back from backdrop to poster, and to an empty string when movie is still
        // null.
        DownloadVideoSelectionBottomSheet.forMovie(
                contentId,
                movie != null && movie.title != null ? movie.title : "",
                movie != null && movie.backdrop != null ? movie.backdrop : (movie != null ? movie.poster : "")
        ).show(getSupportFragmentManager(), "download_select");
    }

    // ── Like / Dislike ────────────────────────────────────────────────────

    private void setupActionButtons() {
        // Reads movie.trailerUrl directly, so this must only run after movie is set, as
        // populateViews ensures.
        btnFavorite.setOnClickListener(v -> toggleFavorite());
        btnShare.setOnClickListener(v -> shareContent());
        btnLike.setOnClickListener(v -> toggleReaction("like"));
        btnTrailer.setOnClickListener(v -> openTrailer());
        btnReport.setOnClickListener(v -> openReportSheet());
        btnDislike.setOnClickListener(v -> toggleReaction("dislike"));
        // A missing or empty trailer URL hides the trailer button, so openTrailer is only
        // reachable with a URL.
        if (movie.trailerUrl == null || movie.trailerUrl.isEmpty()) {
            btnTrailer.setVisibility(View.GONE);
        }
        // FAB de comentários — tinta com a accent atual
        fabComments.setBackgroundTintList(android.content.res.ColorStateList.valueOf(
                com.belbezo.cinevs.managers.ThemeManager.getInstance().currentAccent));
        fabComments.setOnClickListener(v -> openCommentsSheet());
        updateCommentsFabVisibility();
    }

    private void openTrailer() {
        if (movie != null && movie.trailerUrl != null && !movie.trailerUrl.isEmpty()) {
            android.content.Intent intent = new android.content.Intent(
                    android.content.Intent.ACTION_VIEW,
                    android.net.Uri.parse(movie.trailerUrl));
            startActivity(intent);
        }
    }

    private void openReportSheet() {
        ContentReportBottomSheet.newInstance("movie", contentId,
                movie != null ? movie.title : null)
                .show(getSupportFragmentManager(), "content_report_sheet");
    }

    private void openCommentsSheet() {
        CommentsBottomSheet
                .newInstance("movie", contentId)
                .show(getSupportFragmentManager(), "comments_sheet");
    }

    /**
     * Hidden in safe mode, and also hidden for code-protected content until it has been unlocked;
     * every other case shows it.
     */
    private void updateCommentsFabVisibility() {
        if (fabComments == null) return;
        boolean hidden = SettingsManager.getInstance().isSafeMode();
        if (!hidden && movie != null && movie.codeRequired && !contentUnlocked) hidden = true;
        fabComments.setVisibility(hidden ? View.GONE : View.VISIBLE);
    }

    /**
     * Updates the icons at once, then settles on the server's answer. The request carries the
     * tapped reaction, not the computed new state, and the server returns the final one.
     */
    private void toggleReaction(String reaction) {
        Long profileId = AuthManager.getInstance(this).getActiveProfileId();

        String previousReaction = userReaction;
        // Tapping the active reaction clears it and tapping the other one switches. Example:
        // "like" plus a like tap gives null, while "like" plus a dislike tap gives "dislike".
        String newReaction = reaction.equals(userReaction) ? null : reaction;
        userReaction = newReaction;
        // The count is not changed before the reply arrives; only the icon colors change right
        // away.
        int currentLikes = movie != null && movie.reactions != null ? movie.reactions.likes : 0;
        updateLikeDislikeUI(currentLikes);

        ReactionToggleRequest request = new ReactionToggleRequest("movie", contentId, reaction)
                .setProfileId(profileId);
        ApiClient.enqueue(ApiClient.getService().toggleReaction(request),
                new ApiCallback<ReactionsResponse>() {
                    @Override
                    public void onSuccess(ReactionsResponse data) {
                        // The server's reaction and count are stored in movie as well, so a later
                        // redraw from movie matches the screen.
                        userReaction = data.userReaction;
                        if (movie != null && movie.reactions != null) {
                            movie.reactions.userReaction = data.userReaction;
                            movie.reactions.likes = data.likes;
                        }
                        updateLikeDislikeUI(data.likes);
                    }

                    @Override
                    public void onError(int code, String message) {
                        // On a rejected or failed call, both the reaction and the count go back to
                        // what was shown before the tap.
                        userReaction = previousReaction;
                        updateLikeDislikeUI(currentLikes);
                    }

                    @Override
                    public void onFailure(Throwable t) {
                        userReaction = previousReaction;
                        updateLikeDislikeUI(currentLikes);
                    }
                });
    }

    /**
     * Only the active reaction's icon gets the accent color; a count of zero shows the label
     * "Curtir" instead of a number.
     */
    final void updateLikeDislikeUI(int likes) {
        int accent = com.belbezo.cinevs.managers.ThemeManager.getInstance().currentAccent;
        int textSecondary = getColor(R.color.text_secondary);
        boolean isLiked = "like".equals(userReaction);
        boolean isDisliked = "dislike".equals(userReaction);
        iconLike.setColorFilter(isLiked ? accent : textSecondary);
        iconDislike.setColorFilter(isDisliked ? accent : textSecondary);
        textLikeCount.setText(likes > 0 ? String.valueOf(likes) : "Curtir");
    }

    /**
     * Scans the profile's whole favorites list for this movie. Errors leave isFavorited false, as
     * populateViews set it.
     */
    private void checkFavoriteStatus() {
        Long profileId = AuthManager.getInstance(this).getActiveProfileId();
        if (profileId == null) return;

        ApiClient.enqueue(ApiClient.getService().getFavorites(profileId),
                new ApiCallback<List<Favorite>>() {
                    @Override
                    public void onSuccess(List<Favorite> favorites) {
                        isFavorited = false;
                        if (favorites != null) {
                            for (Favorite f : favorites) {
                                // The id comes from the favorite itself, or from its nested
                                // content when that field is null.
                                Long fContentId = f.contentId != null ? f.contentId : (f.content != null ? f.content.id : null);
                                // Both type and id must match, so a series with the same numeric
                                // id is not taken for this movie.
                                if ("movie".equals(f.contentType) && fContentId != null && contentId == fContentId) {
                                    isFavorited = true;
                                    break;
                                }
                            }
                        }
                        updateFavoriteIcon();
                    }

                    @Override
                    public void onError(int code, String message) {}

                    @Override
                    public void onFailure(Throwable t) {}
                });
    }

    /**
     * There is no optimistic change here: the icon waits for the server's favorited flag, and
     * failures leave it as it was.
     */
    private void toggleFavorite() {
        Long profileId = AuthManager.getInstance(this).getActiveProfileId();
        if (profileId == null) {
            DurationKt.show(this, 1, "Selecione um perfil primeiro.");
            return;
        }

        FavoriteToggleRequest request = new FavoriteToggleRequest(profileId, "movie", contentId);
        ApiClient.enqueue(ApiClient.getService().toggleFavorite(request),
                new ApiCallback<FavoriteToggleResponse>() {
                    @Override
                    public void onSuccess(FavoriteToggleResponse data) {
                        isFavorited = data.favorited;
                        updateFavoriteIcon();
                    }

                    @Override
                    public void onError(int code, String message) {}

                    @Override
                    public void onFailure(Throwable t) {}
                });
    }

    public final void updateFavoriteIcon() {
        int accent = com.belbezo.cinevs.managers.ThemeManager.getInstance().currentAccent;
        if (isFavorited) {
            iconFavorite.setImageResource(R.drawable.ic_check);
            iconFavorite.setColorFilter(accent);
        } else {
            iconFavorite.setImageResource(R.drawable.ic_add_favorite);
            iconFavorite.clearColorFilter();
        }
    }

    /**
     * Builds the text as title, optional year, description cut to 150 characters plus an ellipsis,
     * and a store link for this package, then tries to attach an image.
     */
    private void shareContent() {
        if (movie == null) return;
        String title = movie.title != null ? movie.title : "Conteúdo";
        String packageName = getPackageName();
        String playStoreUrl = "https://play.google.com/store/apps/details?id=" + packageName;

        StringBuilder shareText = new StringBuilder();
        shareText.append(title);
        if (movie.year > 0) shareText.append(" (").append(movie.year).append(")");
        shareText.append("\n");
        if (movie.description != null && !movie.description.isEmpty()) {
            String desc = movie.description.length() > 150 ? movie.description.substring(0, 150) + "…" : movie.description;
            shareText.append(desc).append("\n\n");
        }
        shareText.append("Assista no CineVS: ").append(playStoreUrl);

        // Image priority is the titled backdrop, then the backdrop, then the poster.
        String shareImageUrl = movie.backdropTitled != null ? movie.backdropTitled : (movie.backdrop != null ? movie.backdrop : movie.poster);

        if (shareImageUrl != null) {
            com.bumptech.glide.Glide.with(getApplicationContext())
                    .asBitmap()
                    .load(shareImageUrl)
                    .into(new com.bumptech.glide.request.target.CustomTarget<android.graphics.Bitmap>() {
                        @Override
                        public void onResourceReady(@NonNull android.graphics.Bitmap resource, @Nullable com.bumptech.glide.request.transition.Transition<? super android.graphics.Bitmap> transition) {
                            launchShareIntent(title, shareText.toString(), resource);
                        }

                        @Override
                        public void onLoadCleared(@Nullable android.graphics.drawable.Drawable placeholder) {}

                        @Override
                        public void onLoadFailed(@Nullable android.graphics.drawable.Drawable errorDrawable) {
                            launchShareIntent(title, shareText.toString(), null);
                        }
                    });
        } else {
            launchShareIntent(title, shareText.toString(), null);
        }
    }

    /**
     * Writes the bitmap as a JPEG at quality 90 into the cache and shares it through a
     * FileProvider URI; any error on that path falls back to plain text.
     */
    final void launchShareIntent(String title, String text, android.graphics.Bitmap bitmap) {
        Intent intent = new Intent(Intent.ACTION_SEND);
        intent.putExtra(Intent.EXTRA_SUBJECT, title + " — CineVS");
        intent.putExtra(Intent.EXTRA_TEXT, text);

        if (bitmap != null) {
            try {
                File cachePath = new File(getCacheDir(), "shared_images");
                cachePath.mkdirs();
                // One fixed file name means each share overwrites the previous image instead of
                // filling the cache.
                File file = new File(cachePath, "share_image.jpg");
                FileOutputStream stream = new FileOutputStream(file);
                bitmap.compress(android.graphics.Bitmap.CompressFormat.JPEG, 90, stream);
                stream.close();

                // The authority is the package name plus ".fileprovider", so it must match a
                // provider declared for that authority whose paths cover the shared_images cache
                // folder.
                Uri contentUri = FileProvider.getUriForFile(this, getPackageName() + ".fileprovider", file);
                intent.setType("image/*");
                intent.putExtra(Intent.EXTRA_STREAM, contentUri);
                // The read grant lets the receiving app open the content URI through the chooser.
                intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
            } catch (Exception e) {
                intent.setType("text/plain");
            }
        } else {
            intent.setType("text/plain");
        }

        startActivity(Intent.createChooser(intent, "Compartilhar via…"));
    }

    // ── Helpers ───────────────────────────────────────────────────────────

    private void populateCreatorInfo() {
        // Shows the creator, or the updater when there is no usable creator, and hides the row
        // when neither yields a name.
        if (layoutCreator == null) return;
        ResolvedContributor contributor = movie != null
                ? resolveContributor(movie.creator, movie.updater)
                : null;
        if (contributor == null) {
            creatorProfileId = -1;
            layoutCreator.setVisibility(View.GONE);
            return;
        }

        creatorProfileId = contributor.profileId;
        if (textCreatorLabel != null)
            textCreatorLabel.setText(contributor.label);
        textCreatorName.setText(contributor.name);
        com.bumptech.glide.Glide.with(getApplicationContext())
                .load(contributor.avatarUrl)
                .placeholder(R.drawable.avatar_placeholder)
                .error(R.drawable.avatar_placeholder)
                .circleCrop()
                .into(imgCreatorAvatar);

        // The row only acts as a link when there is a positive profile id to open; otherwise its
        // click handler and focus are cleared.
        if (creatorProfileId > 0) {
            layoutCreator.setOnClickListener(v ->
                    com.belbezo.cinevs.ui.profile.PublicProfileActivity.start(this, creatorProfileId));
            layoutCreator.setClickable(true);
            layoutCreator.setFocusable(true);
        } else {
            layoutCreator.setOnClickListener(null);
            layoutCreator.setClickable(false);
            layoutCreator.setFocusable(false);
        }

        layoutCreator.setVisibility(View.VISIBLE);
    }

    /**
     * The creator is tried first under "Publicado por"; only when that yields nothing is the
     * updater used under "Atualizado por".
     */
    private ResolvedContributor resolveContributor(User creator, User updater) {
        ResolvedContributor c = buildContributorInfo(creator, "Publicado por");
        if (c != null) return c;
        return buildContributorInfo(updater, "Atualizado por");
    }

    /**
     * Uses the user's name and avatar, letting the first profile's non-empty name and avatar
     * replace them. Returns null when no name remains, which sends resolveContributor on to the
     * updater.
     */
    private ResolvedContributor buildContributorInfo(User user, String label) {
        if (user == null) return null;

        String name = user.name;
        String avatarUrl = user.getDisplayAvatar();
        long profileId = resolveCreatorProfileId(user);

        List<Profile> profiles = user.profiles;
        if (profiles != null && !profiles.isEmpty()) {
            Profile firstProfile = profiles.get(0);
            if (firstProfile.name != null && !firstProfile.name.isEmpty())
                name = firstProfile.name;
            String profileAvatar = firstProfile.getDisplayAvatar();
            if (profileAvatar != null && !profileAvatar.isEmpty()) avatarUrl = profileAvatar;
        }

        if (name == null || name.isEmpty()) return null;
        return new ResolvedContributor(label, name, profileId, avatarUrl);
    }

    /**
     * Returns the id of the user's first profile, or -1 when the user has no profiles, which keeps
     * the creator row from being clickable.
     */
    private long resolveCreatorProfileId(User user) {
        if (user == null) return -1;
        List<Profile> profiles = user.profiles;
        if (profiles != null && !profiles.isEmpty()) {
            Profile firstProfile = profiles.get(0);
            if (firstProfile != null) return firstProfile.id;
        }
        return -1;
    }

    /**
     * Display data for the contributor row: heading text, name, avatar URL and the profile id used
     * for the link.
     */
    public static final class ResolvedContributor {
        public ResolvedContributor(String label, String name, long profileId, String avatarUrl) {
            this.label = label;
            this.name = name;
            this.avatarUrl = avatarUrl;
            this.profileId = profileId;
        }
        public final String label;
        public final String name;
        public final String avatarUrl;
        public final long profileId;
    }

    /**
     * Input is in minutes. Examples: 135 gives "2h 15min", 120 gives "2h", 45 gives "45min", zero
     * or less gives an empty string.
     */
    private static String formatDuration(int minutes) {
        if (minutes <= 0) return "";
        int h = minutes / 60, m = minutes % 60;
        if (h > 0 && m > 0) return h + "h " + m + "min";
        if (h > 0) return h + "h";
        return m + "min";
    }

    private void buildGenreChips() {
        // A missing or empty list hides the genre line.
        if (movie.genres == null || movie.genres.isEmpty()) {
            textGenres.setVisibility(View.GONE);
            return;
        }
        StringBuilder sb = new StringBuilder();
        for (int i = 0; i < movie.genres.size(); i++) {
            Genre g = movie.genres.get(i);
            // Nameless genres are skipped, and the separator only goes between names. Example:
            // ["Ação", null, "Drama"] gives "Ação  ·  Drama".
            if (g.name == null) continue;
            if (sb.length() > 0) sb.append("  ·  ");
            sb.append(g.name);
        }
        textGenres.setText(sb.toString());
        textGenres.setVisibility(View.VISIBLE);
    }

    private void buildRelatedSection() {
        if (movie.related == null || movie.related.isEmpty()) {
            sectionRelated.setVisibility(View.GONE);
            return;
        }

        com.belbezo.cinevs.adapters.ContentCardAdapter adapter =
                new com.belbezo.cinevs.adapters.ContentCardAdapter((content, position) -> {
                    if (content.isMovie()) {
                        Intent i = new Intent(this, DetailMovieActivity.class);
                        i.putExtra(DetailMovieActivity.EXTRA_CONTENT_ID, content.id);
                        startActivity(i);
                    } else if (content.isSeries() || content.isAnime()) {
                        Intent i = new Intent(this, DetailSeriesActivity.class);
                        i.putExtra("extra_content_id", content.id);
                        i.putExtra("extra_content_type", content.type);
                        startActivity(i);
                    }
                });
        adapter.setItems(movie.related);
        // A horizontal list inside the page's scroll view has nested scrolling disabled so
        // vertical drags scroll the page.
        recyclerRelated.setLayoutManager(new androidx.recyclerview.widget.LinearLayoutManager(this, RecyclerView.HORIZONTAL, false));
        recyclerRelated.setAdapter(adapter);
        recyclerRelated.setNestedScrollingEnabled(false);
        sectionRelated.setVisibility(View.VISIBLE);
    }

    /**
     * Only toggles the spinner; the content group's visibility is handled separately in
     * populateViews and by the unlock helper.
     */
    private void showLoading(boolean show) {
        progressBar.setVisibility(show ? View.VISIBLE : View.GONE);
    }

    /** WorkLauncherImpl 18 hides the spinner through this. */
    public static void nestShowLoading(DetailMovieActivity activity) {
        activity.showLoading(false);
    }
}
