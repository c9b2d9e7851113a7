/*
 * Plays a short's episodes as vertically paged full-screen videos, using one ExoPlayer shared by
 * every page. onCreate reads the short id from the intent and fetches the content. On success,
 * setupViewPager builds the pager and player, then binds the first page and plays episode 0 once
 * layout has run. After that, each page selection rebinds that page's views to the player and
 * starts its episode. A 50 ms handler loop drives the progress bar, overlays fade 5 s into
 * playback and return on pause, and favorite state is loaded once and then toggled through the
 * API.
 */
package com.belbezo.cinevs.ui.player;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.view.View;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.media3.common.MediaItem;
import androidx.media3.common.Player;
import androidx.media3.datasource.DefaultDataSource;
import androidx.media3.datasource.DefaultHttpDataSource;
import androidx.media3.exoplayer.ExoPlayer;
import androidx.media3.exoplayer.source.DefaultMediaSourceFactory;
import androidx.media3.ui.PlayerView;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager2.widget.ViewPager2;

import com.bumptech.glide.Glide;
import com.belbezo.cinevs.R;
import com.belbezo.cinevs.adapters.ShortEpisodeGridAdapter;
import com.belbezo.cinevs.adapters.ShortEpisodePagerAdapter;
import com.belbezo.cinevs.api.ApiCallback;
import com.belbezo.cinevs.api.ApiClient;
import com.belbezo.cinevs.managers.AuthManager;
import com.belbezo.cinevs.managers.ThemeManager;
import com.belbezo.cinevs.models.Favorite;
import com.belbezo.cinevs.models.ShortContent;
import com.belbezo.cinevs.models.ShortEpisode;
import com.belbezo.cinevs.models.requests.FavoriteToggleRequest;
import com.belbezo.cinevs.models.responses.FavoriteToggleResponse;
import com.google.android.material.bottomsheet.BottomSheetDialog;

import java.util.List;

import com.belbezo.cinevs.utils.DurationKt;

public class ShortPlayerActivity extends AppCompatActivity {

    /**
     * Intent key shared by start() and onCreate. A missing value reads as the default 0, which
     * onCreate treats as invalid.
     */
    private static final String EXTRA_SHORT_ID = "extra_short_id";

    /**
     * Null until loadShortContent succeeds. Once set, its episode list is non-empty, because an
     * empty or null list closes the screen first.
     */
    public ShortContent shortContent;
    ShortEpisodePagerAdapter pagerAdapter;
    public ViewPager2 viewPager;

    private LinearLayout btnEpisodes;

    /**
     * Single player shared by all pages; each bind attaches it to the visible page's PlayerView.
     * Created in setupPlayer and released and nulled in onDestroy, so every later use checks for
     * null.
     */
    private ExoPlayer player;

    /**
     * Buffering spinner of the page bound last; onPlaybackStateChanged shows it only while the
     * state is STATE_BUFFERING.
     */
    ProgressBar currentBuffering;

    /**
     * Index of the selected page and episode. It is set in onPageSelected and read by binding,
     * auto-advance and the grid's highlighted cell.
     */
    public int currentPage = 0;
    /**
     * Mirrors the player through onIsPlayingChanged. onPause restores it after pausing, so
     * onResume can tell whether to resume; it starts true.
     */
    boolean isPlaying = true;

    // ── Referências de UI da página atual ──────────────────────────────────
    public PlayerView currentPlayerView;
    private ProgressBar currentProgressBar;
    private ImageView currentPlayPause;
    private ImageView currentBtnFavorite;
    private ImageView currentImgPoster;
    private TextView  currentTextTitle;
    private TextView  currentTextDescription;
    private TextView  currentTextEpisodeTitle;
    private View      currentInfoOverlay;

    /**
     * checkFavoriteStatus can only set this to true, while a toggle response can set it either
     * way; updateFavoriteIcon renders it.
     */
    public boolean isFavorited = false;

    /**
     * Bound to the main looper, so progress updates touch views on the UI thread.
     */
    public final Handler progressHandler = new Handler(Looper.getMainLooper());
    /**
     * The live progress loop, or null when stopped; holding the instance lets stopProgressUpdates
     * remove exactly that loop.
     */
    private Runnable progressRunnable;

    final Handler overlayHandler = new Handler(Looper.getMainLooper());
    /**
     * Kept as one instance so removeCallbacks can cancel a pending hide before it is rescheduled
     * or when playback pauses.
     */
    final Runnable hideOverlayRunnable = () -> setOverlaysVisible(false);

    /**
     * Opens the player for a short. An id of 0 makes the new activity finish at once in onCreate.
     */
    public static void start(Context context, long shortId) {
        Intent intent = new Intent(context, ShortPlayerActivity.class);
        intent.putExtra(EXTRA_SHORT_ID, shortId);
        context.startActivity(intent);
    }

    // ════════════════════════════════════════════════════════════════════════
    // LIFECYCLE
    // ════════════════════════════════════════════════════════════════════════

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Window flags and bar colors are set before the layout is inflated.
        setupSystemUI();
        setContentView(R.layout.activity_short_player);

        viewPager = findViewById(R.id.viewPagerShorts);
        btnEpisodes = findViewById(R.id.btnEpisodes);
        // Tapping before content loads does nothing, because showEpisodesBottomSheet returns while
        // shortContent is null.
        btnEpisodes.setOnClickListener(v -> showEpisodesBottomSheet());

        long shortId = getIntent().getLongExtra(EXTRA_SHORT_ID, 0);
        if (shortId == 0) { finish(); return; }

        loadShortContent(shortId);
    }

    @Override
    public void onResume() {
        super.onResume();
        // The player is null until content loads, so an early resume does nothing; playback
        // resumes only if it was playing when paused.
        if (player != null && isPlaying) { player.play(); startProgressUpdates(); }
    }

    @Override
    public void onPause() {
        super.onPause();
        stopProgressUpdates();
        // pause() fires onIsPlayingChanged(false); isPlaying keeps whether the video was playing,
        // so onResume plays it again.
        boolean wasPlaying = isPlaying;
        if (player != null) player.pause();
        isPlaying = wasPlaying;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Cancels the progress loop and the pending overlay hide so neither runs against a
        // destroyed screen.
        stopProgressUpdates();
        overlayHandler.removeCallbacks(hideOverlayRunnable);
        // Nulling the player makes later callbacks such as updateProgress and playEpisode return
        // early.
        if (player != null) { player.release(); player = null; }
    }

    // ════════════════════════════════════════════════════════════════════════
    // SYSTEM UI
    // ════════════════════════════════════════════════════════════════════════

    private void setupSystemUI() {
        // The screen stays on while this activity is visible, and both system bars are opaque
        // black.
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        getWindow().setNavigationBarColor(0xFF000000);
        getWindow().setStatusBarColor(0xFF000000);
    }

    // ════════════════════════════════════════════════════════════════════════
    // CARREGAMENTO DE DADOS
    // ════════════════════════════════════════════════════════════════════════

    private void loadShortContent(long shortId) {
        // Any API error or network failure closes the screen, since nothing can be played without
        // content.
        ApiClient.enqueue(
                ApiClient.getService().getShort(shortId),
                new ApiCallback<ShortContent>() {
                    @Override
                    public void onSuccess(ShortContent data) {
                        // A player already closed makes no ExoPlayer of its own that nothing would release.
                        if (isDestroyed()) return;
                        shortContent = data;
                        // Closing on an empty list lets the bind code index episodes by
                        // currentPage without its own size check.
                        if (shortContent.episodes == null || shortContent.episodes.isEmpty()) {
                            finish(); return;
                        }
                        setupViewPager();
                        // If this answer comes before a page is bound, updateFavoriteIcon skips
                        // it; the icon is refreshed when the page binds.
                        checkFavoriteStatus();
                    }

                    @Override
                    public void onError(int code, String errorMessage) { finish(); }

                    @Override
                    public void onFailure(Throwable t) { finish(); }
                }
        );
    }

    /**
     * Fetches the active profile's full favorites list and looks for an entry of type "short" with
     * this short's id. Errors are ignored, which leaves isFavorited false.
     */
    final void checkFavoriteStatus() {
        Long profileId = AuthManager.getInstance(this).getActiveProfileId();
        if (profileId == null || shortContent == null) return;
        ApiClient.enqueue(
                ApiClient.getService().getFavorites(profileId),
                new ApiCallback<List<Favorite>>() {
                    @Override
                    public void onSuccess(List<Favorite> favorites) {
                        if (favorites == null) return;
                        for (Favorite fav : favorites) {
                            // Entries with a null contentId are skipped before the id comparison.
                            if ("short".equals(fav.contentType) && fav.contentId != null && shortContent.id == fav.contentId) {
                                isFavorited = true;
                                updateFavoriteIcon();
                                break;
                            }
                        }
                    }

                    @Override
                    public void onError(int code, String errorMessage) {}

                    @Override
                    public void onFailure(Throwable t) {}
                }
        );
    }

    // ════════════════════════════════════════════════════════════════════════
    // VIEWPAGER2
    // ════════════════════════════════════════════════════════════════════════

    final void setupViewPager() {
        // The adapter gets the same list object that playEpisode and auto-advance index.
        pagerAdapter = new ShortEpisodePagerAdapter(shortContent.episodes);
        viewPager.setAdapter(pagerAdapter);
        // Keeps one page on each side built, so a swipe usually finds its view holder without
        // waiting.
        viewPager.setOffscreenPageLimit(1);
        viewPager.registerOnPageChangeCallback(new ViewPager2.OnPageChangeCallback() {
            @Override
            public void onPageSelected(int position) {
                currentPage = position;
                // Drops the old page's PlayerView reference before the new page is looked up.
                currentPlayerView = null;
                bindCurrentPageAndPlay();
            }
        });
        // The player must exist before the posted bind runs, because binding attaches it to the
        // page.
        setupPlayer();
        // Posting waits until the pager has laid out its first page. Episode 0 is then started
        // directly, because autoPlay is false on this path.
        viewPager.post(() -> {
            bindCurrentPage();
            playEpisode(0);
        });
    }

    // ════════════════════════════════════════════════════════════════════════
    // BIND DA PÁGINA ATUAL
    // ════════════════════════════════════════════════════════════════════════

    private void bindCurrentPage() {
        bindCurrentPageWithRetry(0, false);
    }

    public final void bindCurrentPageAndPlay() {
        bindCurrentPageWithRetry(0, true);
    }

    /**
     * Looks up the current page's view holder in the pager's internal RecyclerView, which is its
     * first child. A missing holder is retried every 80 ms while attempt is below 10. That makes
     * 11 lookups over about 800 ms; after that it gives up silently, and with autoPlay set the
     * episode is then not started.
     */
    private void bindCurrentPageWithRetry(int attempt, boolean autoPlay) {
        RecyclerView recyclerView = (RecyclerView) viewPager.getChildAt(0);
        if (recyclerView == null) return;

        RecyclerView.ViewHolder holder =
                recyclerView.findViewHolderForAdapterPosition(currentPage);
        View pageView = holder != null ? holder.itemView : null;

        if (pageView == null) {
            if (attempt < 10) {
                viewPager.postDelayed(
                        () -> bindCurrentPageWithRetry(attempt + 1, autoPlay), 80);
            }
            return;
        }

        // ── Referências de UI ─────────────────────────────────────────────
        currentPlayerView         = pageView.findViewById(R.id.playerView);
        currentProgressBar        = pageView.findViewById(R.id.progressVideo);
        currentBuffering          = pageView.findViewById(R.id.progressBuffering);
        currentPlayPause          = pageView.findViewById(R.id.btnPlayPause);
        currentBtnFavorite        = pageView.findViewById(R.id.btnFavorite);
        currentImgPoster          = pageView.findViewById(R.id.imgPoster);
        currentTextTitle          = pageView.findViewById(R.id.textShortTitle);
        currentTextDescription    = pageView.findViewById(R.id.textShortDescription);
        currentTextEpisodeTitle   = pageView.findViewById(R.id.textEpisodeTitle);
        currentInfoOverlay        = pageView.findViewById(R.id.layoutInfoOverlay);

        if (currentPlayerView != null) {
            // Moves the single player's video output onto this page.
            currentPlayerView.setPlayer(player);
        }

        // ── Dados do short ────────────────────────────────────────────────
        if (shortContent != null) {
            if (currentTextTitle != null)
                currentTextTitle.setText(shortContent.title);

            if (currentTextDescription != null) {
                currentTextDescription.setText(shortContent.description);
                currentTextDescription.setVisibility(
                        (shortContent.description == null || shortContent.description.isEmpty())
                                ? View.GONE : View.VISIBLE
                );
            }

            if (currentImgPoster != null && shortContent.poster != null) {
                Glide.with(this).load(shortContent.poster).centerCrop().into(currentImgPoster);
            }
        }

        // ── Título do episódio atual ──────────────────────────────────────
        if (currentTextEpisodeTitle != null) {
            // Builds the label from the episode's number and title. For example, number 3 with
            // title "Pilot" gives "Ep. 3 — Pilot", and a null title gives "Ep. 3".
            ShortEpisode ep = shortContent.episodes.get(currentPage);
            currentTextEpisodeTitle.setText(
                    "Ep. " + ep.number +
                            (ep.title != null ? " — " + ep.title : "")
            );
        }

        // ── Toque na tela = play/pause ────────────────────────────────────
        pageView.setOnClickListener(v -> togglePlayPause());

        // ── Resetar estado visual (overlays aparecem limpos a cada episódio) ──
        if (currentInfoOverlay != null) {
            // A page reused from earlier may still be faded out and shifted 40 px down from a
            // hide, so it is restored here.
            currentInfoOverlay.setAlpha(1f);
            currentInfoOverlay.setTranslationY(0f);
        }
        if (currentBtnFavorite != null) currentBtnFavorite.setAlpha(1f);
        if (currentTextEpisodeTitle != null) currentTextEpisodeTitle.setAlpha(1f);

        // Restarts the 5 s timer, so a freshly bound page shows its overlays before they fade.
        scheduleOverlayHide();

        // ── Estado do ícone de favorito ───────────────────────────────────
        if (currentBtnFavorite != null) {
            // The button belongs to the newly bound page, so the current favorite state is painted
            // on it again.
            updateFavoriteIcon();
            currentBtnFavorite.setOnClickListener(v -> toggleFavorite());
        }

        // ── Se for autoPlay, inicia o episódio aqui (garante que playerView já está no layout) ──
        if (autoPlay) {
            // Starting here, on the autoPlay path, guarantees the PlayerView was found and
            // attached before playback begins.
            playEpisode(currentPage);
        }
    }

    // ════════════════════════════════════════════════════════════════════════
    // PLAYER
    // ════════════════════════════════════════════════════════════════════════

    private void setupPlayer() {
        // Network reads may follow redirects between http and https, and they time out after 15 s
        // to connect or to read.
        DefaultHttpDataSource.Factory httpFactory = new DefaultHttpDataSource.Factory()
                .setAllowCrossProtocolRedirects(true)
                .setConnectTimeoutMs(15000)
                .setReadTimeoutMs(15000);

        // Wraps the HTTP factory, so network URIs go through it while other schemes use the
        // default sources.
        DefaultDataSource.Factory dataSourceFactory =
                new DefaultDataSource.Factory(this, httpFactory);

        player = new ExoPlayer.Builder(this)
                .setMediaSourceFactory(
                        new DefaultMediaSourceFactory(this)
                                .setDataSourceFactory(dataSourceFactory)
                )
                .build();

        player.addListener(new Player.Listener() {
            @Override
            public void onIsPlayingChanged(boolean playing) {
                // On pause, any pending hide is cancelled and the overlays are shown. On play, the
                // 5 s hide is scheduled.
                isPlaying = playing;
                if (!playing) {
                    overlayHandler.removeCallbacks(hideOverlayRunnable);
                    setOverlaysVisible(true);
                } else {
                    scheduleOverlayHide();
                }
            }

            @Override
            public void onPlaybackStateChanged(int state) {
                if (currentBuffering != null)
                    currentBuffering.setVisibility(state == Player.STATE_BUFFERING
                            ? View.VISIBLE : View.GONE);

                // Auto-avanço para o próximo episódio
                if (state == Player.STATE_ENDED) {
                    // Moves to the next page when an episode ends, which plays it through
                    // onPageSelected. With 5 episodes, ending on index 4 gives next = 5, which is
                    // not below 5, so playback stays ended.
                    int next = currentPage + 1;
                    if (next < pagerAdapter.episodes.size()) {
                        viewPager.setCurrentItem(next, true); // → bindCurrentPageAndPlay()
                    }
                }
            }
        });

        // A PlayerView é ligada ao player em bindCurrentPageWithRetry
    }

    private void playEpisode(int index) {
        // Out-of-range indexes and episodes without a URL are ignored, leaving whatever was loaded
        // before.
        if (player == null || shortContent == null) return;

        List<ShortEpisode> episodes = shortContent.episodes;
        if (index < 0 || index >= episodes.size()) return;

        ShortEpisode episode = episodes.get(index);
        if (episode.videoUrl == null || episode.videoUrl.isEmpty()) return;

        // Stops the old progress loop and clears the previous media before the new item is loaded.
        stopProgressUpdates();
        player.stop();
        player.clearMediaItems();

        MediaItem mediaItem = MediaItem.fromUri(episode.videoUrl);
        player.setMediaItem(mediaItem);
        player.prepare();
        player.play();

        // Set right away so onPause and onResume see the intent to play before the listener
        // reports it.
        isPlaying = true;

        startProgressUpdates();
    }

    private void togglePlayPause() {
        if (player == null) return;
        // Decides from the player's own state rather than the mirrored field.
        if (player.isPlaying()) {
            player.pause();
        } else {
            player.play();
        }
        showPlayPauseAnimation();
        // overlays aparecem/somem automaticamente pelo listener onIsPlayingChanged
    }

    private void showPlayPauseAnimation() {
        if (currentPlayPause == null) return;
        // Shows the pause icon while isPlaying is true and the play icon otherwise. The icon
        // appears at 0.8 opacity, then fades to 0 over 600 ms after a 400 ms delay.
        currentPlayPause.setImageResource(isPlaying ? R.drawable.ic_pause : R.drawable.ic_play);
        currentPlayPause.setAlpha(0.8f);
        currentPlayPause.animate()
                .alpha(0f).setDuration(600).setStartDelay(400)
                .setListener(null).start();
    }

    // ════════════════════════════════════════════════════════════════════════
    // PROGRESS BAR
    // ════════════════════════════════════════════════════════════════════════

    private void startProgressUpdates() {
        // Stops any running loop first, so only one runs even if this is called twice.
        stopProgressUpdates();
        progressRunnable = new Runnable() {
            @Override
            public void run() { updateProgress(); progressHandler.postDelayed(this, 50); }
        };
        progressHandler.post(progressRunnable);
    }

    private void stopProgressUpdates() {
        if (progressRunnable != null) {
            progressHandler.removeCallbacks(progressRunnable);
            progressRunnable = null;
        }
    }

    public final void updateProgress() {
        if (player == null || currentProgressBar == null) return;
        long duration = player.getDuration();
        long position = player.getCurrentPosition();
        // Scales the position to a value from 0 to 1000. For example, 30 000 ms of 120 000 ms
        // gives 250. An unknown duration is not positive and is skipped, and multiplying as long
        // avoids int overflow.
        if (duration > 0) currentProgressBar.setProgress((int) (position * 1000 / duration));
    }

    // ════════════════════════════════════════════════════════════════════════
    // OVERLAYS + AUTO-HIDE
    // ════════════════════════════════════════════════════════════════════════

    final void scheduleOverlayHide() {
        // Cancelling first means each call restarts the full 5 s countdown instead of stacking
        // hides.
        overlayHandler.removeCallbacks(hideOverlayRunnable);
        overlayHandler.postDelayed(hideOverlayRunnable, 5000);
    }

    private void setOverlaysVisible(boolean visible) {
        // The info overlay slides and fades, while the favorite button and the episode title only
        // fade, all over 300 ms.
        animateInfoOverlay(visible);
        float alpha = visible ? 1f : 0f;
        if (currentBtnFavorite      != null) currentBtnFavorite.animate().alpha(alpha).setDuration(300).start();
        if (currentTextEpisodeTitle != null) currentTextEpisodeTitle.animate().alpha(alpha).setDuration(300).start();
    }

    private void animateInfoOverlay(boolean show) {
        if (currentInfoOverlay == null) return;
        if (show) {
            currentInfoOverlay.animate().alpha(1f).translationY(0f)
                    .setDuration(300).setListener(null).start();
        } else {
            // Hiding shifts the overlay 40 px down as it fades; showing returns it to 0 at full
            // opacity.
            currentInfoOverlay.animate().alpha(0f).translationY(40f)
                    .setDuration(300).setListener(null).start();
        }
    }

    // ════════════════════════════════════════════════════════════════════════
    // FAVORITOS
    // ════════════════════════════════════════════════════════════════════════

    public final void updateFavoriteIcon() {
        // A favorited short shows the filled icon tinted with the theme accent; otherwise it shows
        // the outlined icon with its tint cleared.
        if (currentBtnFavorite == null) return;
        currentBtnFavorite.setImageResource(
                isFavorited ? R.drawable.ic_save_short_filled : R.drawable.ic_save_short_outlined
        );
        if (isFavorited) {
            int accent = ThemeManager.getInstance().currentAccent;
            currentBtnFavorite.setColorFilter(accent);
        } else {
            currentBtnFavorite.clearColorFilter();
        }
    }

    /**
     * Needs an active profile, and a toast prompts for one when it is missing. The final state
     * comes from the server's reply rather than from flipping the local flag.
     */
    private void toggleFavorite() {
        if (shortContent == null) return;
        Long profileId = AuthManager.getInstance(this).getActiveProfileId();
        if (profileId == null) { DurationKt.show(this, 1, "Selecione um perfil primeiro."); return; }

        FavoriteToggleRequest request =
                new FavoriteToggleRequest(profileId, "short", shortContent.id);
        ApiClient.enqueue(
                ApiClient.getService().toggleFavorite(request),
                new ApiCallback<FavoriteToggleResponse>() {
                    @Override
                    public void onSuccess(FavoriteToggleResponse data) {
                        // Trusts the server's answer, so repeated taps end in whatever state it
                        // reports.
                        isFavorited = data.favorited;
                        updateFavoriteIcon();
                        DurationKt.show(ShortPlayerActivity.this, 1,
                                isFavorited ? "Salvo nos favoritos" : "Removido dos favoritos");
                    }

                    @Override
                    public void onError(int code, String errorMessage) {
                        DurationKt.show(ShortPlayerActivity.this, 1, "Erro ao salvar.");
                    }

                    @Override
                    public void onFailure(Throwable t) {
                        DurationKt.show(ShortPlayerActivity.this, 1, "Sem conexão.");
                    }
                }
        );
    }

    // ════════════════════════════════════════════════════════════════════════
    // BOTTOM SHEET — EPISÓDIOS
    // ════════════════════════════════════════════════════════════════════════

    private void showEpisodesBottomSheet() {
        // Does nothing until content has loaded.
        if (shortContent == null || shortContent.episodes == null) return;

        BottomSheetDialog sheet = new BottomSheetDialog(this, R.style.BottomSheetDialogTheme);
        sheet.setContentView(R.layout.bottom_sheet_short_episodes);

        // Busca a RecyclerView e preenche a grade 5×N
        RecyclerView rvEpisodes = sheet.findViewById(R.id.recyclerEpisodes);
        TextView     title      = sheet.findViewById(R.id.textBottomSheetTitle);
        TextView     desc       = sheet.findViewById(R.id.textBottomSheetDescription);
        ImageView    poster     = sheet.findViewById(R.id.imgShortPoster);

        if (title != null) title.setText(shortContent.title);

        // The description is filled and shown only when it is non-empty; otherwise the layout's
        // default visibility stays.
        if (desc != null && shortContent.description != null && !shortContent.description.isEmpty()) {
            desc.setText(shortContent.description);
            desc.setVisibility(View.VISIBLE);
        }

        if (poster != null && shortContent.poster != null) {
            Glide.with(this).load(shortContent.poster).centerCrop().into(poster);
        }

        if (rvEpisodes != null) {
            ShortEpisodeGridAdapter gridAdapter = new ShortEpisodeGridAdapter(shortContent.episodes);
            gridAdapter.accentColor = ThemeManager.getInstance().currentAccent;
            // Marks the current episode as selected in the grid and refreshes both the previous
            // and the new cell.
            int previousSelected = gridAdapter.selectedPosition;
            gridAdapter.selectedPosition = currentPage;
            gridAdapter.notifyItemChanged(previousSelected);
            gridAdapter.notifyItemChanged(currentPage);
            // The grid's click listener keeps this screen and the sheet, so a tap can close the
            // sheet and change the page.
            gridAdapter.listener = new ShortPlayerActivity$$ExternalSyntheticLambda0(this, sheet, 0);
            // Five episodes per row, with as many rows as the count needs.
            rvEpisodes.setLayoutManager(new GridLayoutManager(this, 5));
            rvEpisodes.setAdapter(gridAdapter);
        }

        sheet.show();
    }

    /** An episode of the grid (ShortEpisodeGridAdapter's listener holds this screen and its sheet). */
    public static void $r8$lambda$tesiFNyHf8Y7MIUjFLChWHUXg_M(ShortPlayerActivity activity, BottomSheetDialog sheet, int position) {
        // Closes the sheet, then jumps straight to the chosen page without animation; the page
        // change binds that page and plays it through onPageSelected.
        sheet.dismiss();
        activity.viewPager.setCurrentItem(position, false);
    }
}
