/*
 * Plays one live channel URL full screen with ExoPlayer, with a pre-roll ad first when the channel
 * is free and the signed-in user has no active subscription. onCreate reads the intent extras and
 * binds the views, then takes one of two paths: it fetches ads over REST and plays the first one
 * before the channel, or it builds the player and plays the channel at once. Both paths end by
 * starting the EPG timer and showing the overlays. The playingAd flag is shared by the player
 * listener, skipAd and the countdown: when the ad ends, fails or is skipped, the flag is cleared,
 * the countdown stops and the channel starts. Three main-thread handlers drive the skip countdown,
 * the overlay auto-hide after 8 s and a 30 s EPG refresh, and onDestroy releases the player and
 * removes their callbacks.
 */
package com.belbezo.cinevs.ui.live;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.res.ColorStateList;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;
import android.view.View;
import android.view.WindowManager;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AlertDialog;
import androidx.media3.common.MediaItem;
import androidx.media3.common.MimeTypes;
import androidx.media3.common.PlaybackException;
import androidx.media3.common.Player;
import androidx.media3.common.util.UnstableApi;
import androidx.media3.datasource.DefaultHttpDataSource;
import androidx.media3.exoplayer.DefaultLoadControl;
import androidx.media3.exoplayer.ExoPlayer;
import androidx.media3.exoplayer.source.DefaultMediaSourceFactory;
import androidx.media3.ui.PlayerView;

import com.belbezo.cinevs.R;
import com.belbezo.cinevs.api.ApiClient;
import com.belbezo.cinevs.api.CallbackWrapper;
import com.belbezo.cinevs.managers.AuthManager;
import com.belbezo.cinevs.managers.ThemeManager;
import com.belbezo.cinevs.models.EpgProgram;
import com.belbezo.cinevs.models.User;
import com.belbezo.cinevs.ui.base.BaseActivity;
import com.belbezo.cinevs.ui.plans.PlansActivity;

import java.util.Locale;
import java.util.Map;

/**
 * Player ExoPlayer para canais ao vivo.
 */
@UnstableApi
public class LivePlayerActivity extends BaseActivity {

    /**
     * Intent extra keys read by loadIntentData. The EPG extra must hold a Serializable Map whose
     * keys are tvg ids or tvg names, because updateEpg looks programs up by those.
     */
    public static final String EXTRA_CHANNEL_NAME     = "channel_name";
    public static final String EXTRA_CHANNEL_URL      = "channel_url";
    public static final String EXTRA_CHANNEL_TVG_ID   = "channel_tvg_id";
    public static final String EXTRA_CHANNEL_TVG_NAME = "channel_tvg_name";
    public static final String EXTRA_IS_FREE_CHANNEL  = "is_free_channel";
    public static final String EXTRA_EPG_DATA         = "epg_data";

    /**
     * Package name checked in castCurrentChannel so the cast intent can go straight to that app.
     * It is also used to build the store links in the install dialog.
     */
    private static final String WEB_VIDEO_CASTER_PKG = "com.instantbits.cast.webvideo";
    // FIT, FILL, ZOOM
    private static final int[] RESIZE_MODES = {0, 3, 4};
    /**
     * Labels match RESIZE_MODES by index and are shown in a toast on each cycle, so both arrays
     * must keep the same length and order.
     */
    private static final String[] RESIZE_MODE_LABELS = {"Ajustar", "Esticar", "Cortar"};

    // Player
    private PlayerView playerView;
    /**
     * Null until setupPlayer runs and set back to null in onDestroy. The delayed reconnect and the
     * pause and resume handlers check for null before using it.
     */
    public ExoPlayer player;

    // Views
    private TextView txtCurrentChannel, txtCurrentProgram;
    LinearLayout playerInfoOverlay, controlsOverlay;
    FrameLayout playerLoading;
    private ImageButton btnBack, btnReload;
    private ProgressBar epgPlayerProgress;

    // Resize / Cast
    private ImageButton btnAspectRatio, btnCast;
    /**
     * Index into RESIZE_MODES, starting at FIT. It is advanced modulo the array length so it never
     * goes out of range.
     */
    private int currentResizeModeIndex = 0;

    // Anúncios
    public String adVideoUrl;
    LinearLayout adOverlay;
    /**
     * Seconds left before skipping is allowed. The countdown runnable decrements it once per
     * second.
     */
    public int adSecondsRemaining;
    public String channelUrl;
    // Data
    private String channelName;
    private String tvgId;
    private String tvgName;
    private boolean isFreeChannel;
    private Map<String, EpgProgram> epgData;
    public TextView btnSkipAd;
    private TextView btnRemoveAds;
    /**
     * Copied from the first ad. With 0, the first tick drops the count to -1, so the skip button
     * is enabled after one second.
     */
    public int adDurationSeconds;
    // Controle interno
    boolean playingAd;
    private Runnable adCountdownRunnable;
    // Handlers
    public final Handler adSkipHandler      = new Handler(Looper.getMainLooper());
    /**
     * Posts hideOverlays 8 s after the overlays appear. The EPG update handler reposts its own
     * runnable every 30 s.
     */
    private final Handler epgHideHandler    = new Handler(Looper.getMainLooper());
    private final Handler epgUpdateHandler  = new Handler(Looper.getMainLooper());
    /**
     * Both runnables are kept in fields so later calls and onDestroy can remove them from their
     * handlers.
     */
    private Runnable epgHideRunnable, epgUpdateRunnable;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_iptv_player);
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON |
                WindowManager.LayoutParams.FLAG_FULLSCREEN);
        getWindow().getDecorView().setSystemUiVisibility(
                View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY
                        | View.SYSTEM_UI_FLAG_FULLSCREEN
                        | View.SYSTEM_UI_FLAG_HIDE_NAVIGATION);

        // Order matters: the intent data must be loaded before anything plays, and bindViews must
        // run before setupGestures and applyAccent, which use the bound views.
        loadIntentData();
        bindViews();
        setupGestures();
        applyAccent();

        // A free channel watched without a usable subscription takes the ad path. Subscribers, and
        // any channel not marked free, go straight to playback.
        if (isFreeChannel && !hasUsableActiveSubscription()) {
            fetchVastAdsThenPlay();
        } else {
            setupPlayer();
            playChannel();
            startEpgTimer();
            showOverlays();
        }
    }

    // ── Setup ───────────────────────────────────────────────────

    private void loadIntentData() {
        Intent i = getIntent();
        channelName   = i.getStringExtra(EXTRA_CHANNEL_NAME);
        channelUrl    = i.getStringExtra(EXTRA_CHANNEL_URL);
        tvgId         = i.getStringExtra(EXTRA_CHANNEL_TVG_ID);
        tvgName       = i.getStringExtra(EXTRA_CHANNEL_TVG_NAME);
        isFreeChannel = i.getBooleanExtra(EXTRA_IS_FREE_CHANNEL, false);
        // Any exception, or an extra that is not a Map, leaves epgData null, which makes updateEpg
        // return without touching the views.
        try {
            Object obj = i.getSerializableExtra(EXTRA_EPG_DATA);
            if (obj instanceof Map) epgData = (Map<String, EpgProgram>) obj;
        } catch (Exception e) { e.printStackTrace(); }
    }

    private void bindViews() {
        playerView        = findViewById(R.id.playerView);
        playerLoading     = findViewById(R.id.playerLoading);
        playerInfoOverlay = findViewById(R.id.playerInfoOverlay);
        controlsOverlay   = findViewById(R.id.controlsOverlay);
        txtCurrentChannel = findViewById(R.id.txtCurrentChannel);
        txtCurrentProgram = findViewById(R.id.txtCurrentProgram);
        epgPlayerProgress = findViewById(R.id.epgPlayerProgress);
        btnBack           = findViewById(R.id.btnBack);
        adOverlay         = findViewById(R.id.adOverlay);
        btnSkipAd         = findViewById(R.id.btnSkipAd);
        btnRemoveAds      = findViewById(R.id.btnRemoveAds);
        btnReload         = findViewById(R.id.btnReload);
        btnAspectRatio    = findViewById(R.id.btnAspectRatio);
        btnCast           = findViewById(R.id.btnCast);

        btnBack.setOnClickListener(v -> finish());
        btnSkipAd.setOnClickListener(v -> skipAd());
        btnRemoveAds.setOnClickListener(v ->
                startActivity(new Intent(this, PlansActivity.class)));
        // Botões opcionais no layout
        if (btnAspectRatio != null) btnAspectRatio.setOnClickListener(v -> cycleAspectRatio());
        if (btnCast != null) btnCast.setOnClickListener(v -> castCurrentChannel());
        // Reload sets the channel media item again and prepares it from scratch, using the same
        // path as the automatic retry.
        btnReload.setOnClickListener(v -> playChannel());
    }

    public final void setupPlayer() {
        // A fixed user-agent string that the HTTP data source sends on every stream request.
        String ua = "VLC/3.0.20 LibVLC/3.0.20";
        // Cross-protocol redirects are allowed, so a stream that redirects between http and https
        // keeps loading instead of failing.
        DefaultHttpDataSource.Factory httpFactory = new DefaultHttpDataSource.Factory()
                .setAllowCrossProtocolRedirects(true)
                .setUserAgent(ua);

        // Configuração de buffer construída, mas não aplicada ao player
        new DefaultLoadControl.Builder()
                .setBufferDurationsMs(
                        1500,           // MinBufferMs
                        4000,           // MaxBufferMs
                        1000,           // BufferForPlaybackMs
                        1500)           // BufferForPlaybackAfterRebufferMs
                .build();

        // The media source factory is built on that HTTP factory, so the user agent and redirect
        // setting apply to every item the player loads, ads included.
        DefaultMediaSourceFactory msf = new DefaultMediaSourceFactory(httpFactory);
        player = new ExoPlayer.Builder(this)
                .setMediaSourceFactory(msf)
                .build();
        playerView.setPlayer(player);
        // The built-in controller is off; the activity's own overlays act as controls, and a tap
        // toggles them.
        playerView.setUseController(false); // controles customizados
        player.addListener(new Player.Listener() {
            @Override
            public void onPlaybackStateChanged(int state) {
                // The loading spinner follows the player state: hidden when READY, shown while
                // BUFFERING.
                if (state == Player.STATE_READY)
                    playerLoading.setVisibility(View.GONE);
                else if (state == Player.STATE_BUFFERING)
                    playerLoading.setVisibility(View.VISIBLE);
                else if (state == Player.STATE_ENDED && playingAd) {
                    // When the ad reaches its natural end, the countdown stops, the ad overlay
                    // closes and the channel replaces the ad in the same player.
                    playingAd = false; stopAdCountdown(); adOverlay.setVisibility(View.GONE); playChannel();
                }
            }
            @Override public void onPlayerError(PlaybackException error) {
                playerLoading.setVisibility(View.GONE);
                // An ad that fails is dropped at once and the channel starts with no retry; only
                // channel errors get the delayed reconnect.
                if (playingAd) { playingAd = false; stopAdCountdown(); adOverlay.setVisibility(View.GONE); playChannel(); }
                else {
                    // Tenta reconectar após 2 s, se o player não foi fechado nesse meio-tempo
                    (new Handler(Looper.getMainLooper())).postDelayed(() -> { if (player != null) playChannel(); }, 2000);
                }
            }
        });
    }

    public final void playChannel() {
        // With no URL there is nothing to play, so the activity closes. This also applies when
        // reload or the reconnect calls this method.
        if (channelUrl == null || channelUrl.isEmpty()) { finish(); return; }
        txtCurrentChannel.setText(channelName != null ? channelName : "Canal");
        // The EPG line is refreshed right away, so it does not wait for the first 30 s timer tick.
        updateEpg();
        playerLoading.setVisibility(View.VISIBLE);
        // Replaces whatever item is loaded, the ad or a failed earlier attempt, so each call
        // restarts the stream.
        player.setMediaItem(buildMediaItem(channelUrl));
        player.prepare();
        player.setPlayWhenReady(true);
    }

    // ── MediaItem com MIME type pela extensão ────────────────────

    /**
     * Monta o MediaItem definindo o MIME type a partir da extensão da URL.
     *
     * Formatos reconhecidos:
     *   - HLS        → .m3u8
     *   - DASH (MPD) → .mpd
     *   - MPEG-TS    → .ts, .m2ts
     *   - Matroska   → .mkv, .webm
     * Demais URLs ficam sem MIME type explícito.
     */
    public final MediaItem buildMediaItem(String rawUrl) {
        // The URL is lowercased so extensions match in any case. For example, /live/ch.M3U8?t=1
        // becomes /live/ch.m3u8 after the query is cut, and it is treated as HLS.
        String lower = rawUrl.toLowerCase(Locale.ROOT);

        // Remove query string para checar extensão real
        String lowerClean = lower;
        int q = lower.indexOf('?');
        // The check is q > 0, not q >= 0, so a '?' at index 0 leaves the string whole.
        if (q > 0) lowerClean = lower.substring(0, q);

        String mimeType = null;
        // The contains test also matches .m3u8 in the middle of a path, so /a.m3u8/b is still
        // played as HLS.
        if (lowerClean.endsWith(".m3u8") || lowerClean.contains(".m3u8")) {
            // HLS
            mimeType = MimeTypes.APPLICATION_M3U8;
        } else if (lowerClean.endsWith(".mpd")) {
            mimeType = MimeTypes.APPLICATION_MPD;
        } else if (lowerClean.endsWith(".ts") || lowerClean.endsWith(".m2ts")) {
            // TS bruto → MPEG-TS
            mimeType = MimeTypes.VIDEO_MP2T;
        } else if (lowerClean.endsWith(".mkv") || lowerClean.endsWith(".webm")) {
            mimeType = MimeTypes.VIDEO_MATROSKA;
        }

        // Sem extensão reconhecida: o ExoPlayer infere o formato sozinho

        MediaItem.Builder builder = new MediaItem.Builder().setUri(rawUrl);
        if (mimeType != null) builder.setMimeType(mimeType);
        return builder.build();
    }

    // ── Overlays de controle ─────────────────────────────────────

    private void setupGestures() {
        // A tap anywhere on the video shows the overlays or hides them, depending on whether the
        // info overlay is visible.
        playerView.setOnClickListener(v -> toggleOverlays());
    }

    // ── Fetch ads via REST e reproduz ─────────────────────────────

    private void fetchVastAdsThenPlay() {
        playerLoading.setVisibility(View.VISIBLE);
        try {
            ApiClient.getService().getVastAds()
                    .enqueue(new CallbackWrapper<>(new com.belbezo.cinevs.api.ApiCallback<java.util.List<com.belbezo.cinevs.models.VastAd>>() {
                        // HTTP error codes are treated like a network failure: the channel plays
                        // with no ad.
                        @Override public void onError(int code, String message) { onFailure(null); }
                        // A player already closed builds nothing when the answer comes late.
                        @Override public void onFailure(Throwable t) { if (isDestroyed()) return; setupPlayer(); playChannel(); startEpgTimer(); showOverlays(); }
                        @Override public void onSuccess(java.util.List<com.belbezo.cinevs.models.VastAd> list) {
                        if (isDestroyed()) return;
                        // Only the first ad in the list is used; an empty list gives null.
                        com.belbezo.cinevs.models.VastAd ads = list.isEmpty() ? null : list.get(0);
                        // Usa o anúncio recebido, se houver; senão playAd cai direto no canal
                        if (ads != null && ads.videoUrl != null && !ads.videoUrl.isEmpty()) {
                            adVideoUrl = ads.videoUrl;
                            adDurationSeconds = ads.durationSeconds;
                        }
                        // If no usable ad came back, adVideoUrl stays null and playAd falls
                        // straight through to playChannel.
                        setupPlayer();
                        playAd();
                        startEpgTimer();
                        showOverlays();
                    }}));
        } catch (Exception e) {
            // An exception thrown before the request is queued has the same result as a failed
            // request: the channel plays with no ad.
            Log.w("LivePlayer", "Ad fetch exception", e);
            setupPlayer(); playChannel(); startEpgTimer(); showOverlays();
        }
    }

    private void showCredentialsSheet() {
    }


    public final void playAd() {
        // Without a player or an ad URL, the ad is skipped and the channel plays.
        if (player == null || adVideoUrl == null) { playChannel(); return; }
        playingAd = true;
        playerLoading.setVisibility(View.VISIBLE);
        adOverlay.setVisibility(View.VISIBLE);
        // The countdown starts now, not when the ad is ready, so buffering time counts against the
        // wait before skipping.
        startAdCountdown(adDurationSeconds);
        // The ad is loaded from its URI with no MIME hint, unlike the channel, which goes through
        // buildMediaItem.
        player.setMediaItem(MediaItem.fromUri(adVideoUrl));
        player.prepare();
        player.setPlayWhenReady(true);
    }

    private void skipAd() {
        // Clicks that arrive when no ad is playing are ignored, so the channel is not restarted.
        if (!playingAd) return;
        playingAd = false; stopAdCountdown(); adOverlay.setVisibility(View.GONE);
        playChannel();
    }

    /**
     * Example with s = 5: the button shows 5s, each 1 s tick lowers the count and reposts the
     * runnable, and after 5 ticks it shows the skip-now text and becomes enabled.
     */
    private void startAdCountdown(int s) {
        adSecondsRemaining = s;
        btnSkipAd.setEnabled(false); btnSkipAd.setAlpha(0.6f);
        btnSkipAd.setText("Pular em " + adSecondsRemaining + "s");
        adCountdownRunnable = () -> {
            adSecondsRemaining--;
            if (adSecondsRemaining <= 0) {
                btnSkipAd.setText("Pular agora"); btnSkipAd.setEnabled(true); btnSkipAd.setAlpha(1f);
            } else {
                btnSkipAd.setText("Pular em " + adSecondsRemaining + "s");
                adSkipHandler.postDelayed(adCountdownRunnable, 1000);
            }
        };
        adSkipHandler.postDelayed(adCountdownRunnable, 1000);
    }

    /**
     * Can be called repeatedly; once the field is null, later calls do nothing.
     */
    final void stopAdCountdown() {
        if (adCountdownRunnable != null) { adSkipHandler.removeCallbacks(adCountdownRunnable); adCountdownRunnable = null; }
    }

    /**
     * Needs a signed-in user whose subscription exists and reports active. With no user the result
     * is false, which sends free channels to the ad path.
     */
    private boolean hasUsableActiveSubscription() {
        User user = AuthManager.getInstance().getUser();
        return user != null
                && user.activeSubscription != null
                && user.activeSubscription.isActive();
    }

    // ── Overlays de controle ─────────────────────────────────────

    public final void showOverlays() {
        // If the overlays are already visible, the method returns early and the 8 s hide timer is
        // not restarted.
        if (playerInfoOverlay.getVisibility() == View.VISIBLE) return;
        // Animação slide-up para info overlay
        playerInfoOverlay.setVisibility(View.VISIBLE);
        // Both overlays start transparent and offset by 100 px, the info one below and the
        // controls one above, so they slide into place.
        playerInfoOverlay.setAlpha(0f);
        playerInfoOverlay.setTranslationY(100f);
        // setListener(null) clears the listener left by hideOverlays, whose end callback would
        // otherwise set the overlay GONE after this show animation.
        playerInfoOverlay.animate().alpha(1f).translationY(0f).setDuration(250)
                .setListener(null).start();
        // Controle overlay
        controlsOverlay.setVisibility(View.VISIBLE);
        controlsOverlay.setAlpha(0f);
        controlsOverlay.setTranslationY(-100f);
        controlsOverlay.animate().alpha(1f).translationY(0f).setDuration(250)
                .setListener(null).start();
        scheduleHideOverlays();
    }

    private void hideOverlays() {
        // The visibility becomes GONE only when the fade-out ends, so for 250 ms the overlays
        // still count as visible.
        if (playerInfoOverlay.getVisibility() != View.VISIBLE) return;
        // Animação slide-down / slide-up de saída
        playerInfoOverlay.animate().alpha(0f).translationY(100f).setDuration(250)
                .setListener(new AnimatorListenerAdapter() {
                    @Override public void onAnimationEnd(Animator a) {
                        playerInfoOverlay.setVisibility(View.GONE);
                    }
                }).start();
        controlsOverlay.animate().alpha(0f).translationY(-100f).setDuration(250)
                .setListener(new AnimatorListenerAdapter() {
                    @Override public void onAnimationEnd(Animator a) {
                        controlsOverlay.setVisibility(View.GONE);
                    }
                }).start();
        // The pending auto-hide is dropped because the overlays are already being hidden.
        cancelHideOverlays();
    }

    private void toggleOverlays() {
        if (playerInfoOverlay.getVisibility() == View.VISIBLE) hideOverlays();
        else showOverlays();
    }

    private void scheduleHideOverlays() {
        // The earlier timer is cancelled first, so each show gives a full 8 s before hiding.
        cancelHideOverlays();
        epgHideRunnable = this::hideOverlays;
        epgHideHandler.postDelayed(epgHideRunnable, 8000);
    }

    private void cancelHideOverlays() {
        if (epgHideRunnable != null) { epgHideHandler.removeCallbacks(epgHideRunnable); epgHideRunnable = null; }
    }

    // ── EPG ──────────────────────────────────────────────────────

    public final void startEpgTimer() {
        // The runnable reposts itself every 30 s. Its first run comes 30 s after start, since
        // playChannel has already refreshed the EPG once.
        epgUpdateRunnable = () -> {
            updateEpg();
            epgUpdateHandler.postDelayed(epgUpdateRunnable, 30_000);
        };
        epgUpdateHandler.postDelayed(epgUpdateRunnable, 30_000);
    }

    private void updateEpg() {
        if (epgData == null) return;
        // The lookup key is tvgId when it is non-empty, and tvgName otherwise.
        String lookId = (tvgId != null && !tvgId.isEmpty()) ? tvgId : tvgName;
        if (lookId == null || lookId.isEmpty()) return;
        EpgProgram prog = epgData.get(lookId);
        // The program must exist and be airing now; otherwise the title and progress bar are
        // hidden.
        if (prog != null && prog.isCurrent()) {
            txtCurrentProgram.setText(prog.title + " · " + prog.getTimeRange());
            txtCurrentProgram.setVisibility(View.VISIBLE);
            epgPlayerProgress.setProgress(prog.getProgress());
            epgPlayerProgress.setVisibility(View.VISIBLE);
        } else {
            txtCurrentProgram.setVisibility(View.GONE);
            epgPlayerProgress.setVisibility(View.GONE);
        }
    }

    // ── Resize ───────────────────────────────────────────────────

    private void cycleAspectRatio() {
        if (playerView == null) return;
        // Cycles 0→1→2→0, meaning FIT, then FILL, then ZOOM, then back to FIT.
        currentResizeModeIndex = (currentResizeModeIndex + 1) % RESIZE_MODES.length;
        playerView.setResizeMode(RESIZE_MODES[currentResizeModeIndex]);
        Toast.makeText(this, RESIZE_MODE_LABELS[currentResizeModeIndex], Toast.LENGTH_LONG).show();
    }

    // ── Cast ─────────────────────────────────────────────────────

    private void castCurrentChannel() {
        if (channelUrl == null || channelUrl.isEmpty()) {
            Toast.makeText(this, "Canal indisponível", Toast.LENGTH_LONG).show();
            return;
        }
        // The Uri keeps the URL's original case; the lowercased copy is used only to pick the MIME
        // type.
        Uri uri = Uri.parse(channelUrl);

        // Remove query string para checar extensão real
        String lowerClean = channelUrl.toLowerCase(Locale.ROOT);
        int q = lowerClean.indexOf('?');
        if (q > 0) lowerClean = lowerClean.substring(0, q);

        String mimeType;
        if (lowerClean.contains(".m3u8")) mimeType = "application/vnd.apple.mpegurl";
        else if (lowerClean.endsWith(".mpd")) mimeType = "application/dash+xml";
        else if (lowerClean.endsWith(".mkv")) mimeType = "video/x-matroska";
        else if (lowerClean.endsWith(".ts") || lowerClean.endsWith(".m2ts")) mimeType = "video/mp2t";
        else mimeType = "video/*";

        Intent intent = new Intent(Intent.ACTION_VIEW);
        intent.setDataAndType(uri, mimeType);
        intent.putExtra(Intent.EXTRA_TITLE, channelName != null ? channelName : "");
        // The title goes under both the standard extra and a plain "title" key, so it reaches
        // receivers that read either.
        intent.putExtra("title", channelName != null ? channelName : "");
        // NEW_TASK lets the receiving app open in its own task.
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);

        // Abre direto no Web Video Caster, se instalado
        boolean casterInstalled;
        try {
            // getPackageInfo throws NameNotFoundException when the package is not installed.
            getPackageManager().getPackageInfo(WEB_VIDEO_CASTER_PKG, 0);
            casterInstalled = true;
        } catch (PackageManager.NameNotFoundException e) {
            casterInstalled = false;
        }
        if (casterInstalled) {
            Intent casterIntent = new Intent(intent);
            casterIntent.setPackage(WEB_VIDEO_CASTER_PKG);
            try {
                // If the direct launch throws, the code falls through to the general chooser.
                startActivity(casterIntent);
                return;
            } catch (Exception ignored) { }
        }

        try {
            // When the chooser cannot start, the fallback is a dialog that offers to install the
            // cast app.
            startActivity(Intent.createChooser(intent, "Transmitir para TV"));
        } catch (Exception e) {
            new AlertDialog.Builder(this)
                    .setTitle("Transmitir para TV")
                    .setMessage("Para transmitir, instale o Web Video Caster na Play Store.")
                    .setPositiveButton("Instalar", (dialog, which) -> {
                        // Play Store; sem app da loja, abre a página web
                        try {
                            // The market: scheme opens a store app. If none can handle it, the
                            // exception branch opens the store web page instead.
                            Intent market = new Intent(Intent.ACTION_VIEW,
                                    Uri.parse("market://details?id=" + WEB_VIDEO_CASTER_PKG));
                            market.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                            startActivity(market);
                        } catch (Exception ex) {
                            Intent web = new Intent(Intent.ACTION_VIEW,
                                    Uri.parse("https://play.google.com/store/apps/details?id=" + WEB_VIDEO_CASTER_PKG));
                            web.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                            startActivity(web);
                        }
                    })
                    .setNegativeButton("Cancelar", null)
                    .show();
        }
    }

    // ── Tema ─────────────────────────────────────────────────────

    @Override
    public void onAccentColorChanged(int color) { applyAccent(); }

    private void applyAccent() {
        // The theme accent tints the EPG progress bar. onAccentColorChanged reapplies it when the
        // accent changes.
        int accent = ThemeManager.getInstance().currentAccent;
        epgPlayerProgress.setProgressTintList(ColorStateList.valueOf(accent));
    }

    // ── Lifecycle ────────────────────────────────────────────────

    @Override
    public void onPause() {
        super.onPause();
        // Pausing keeps the loaded item and its position, and onResume sets play-when-ready again.
        if (player != null) player.setPlayWhenReady(false);
    }

    @Override
    public void onResume() {
        super.onResume();
        if (player != null) player.setPlayWhenReady(true);
    }

    /**
     * Opens the store page through LiveActivity.openStorePage for the given activity; the dialog
     * and button index are not used.
     */
    public static void $r8$lambda$jknMVg1UPUirpEiChUTSnQ_GHms(LivePlayerActivity a, android.content.DialogInterface d, int which) {
        LiveActivity.openStorePage(a);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Setting player to null makes a pending 2 s reconnect skip playChannel once the activity
        // is gone.
        if (player != null) { player.release(); player = null; }
        stopAdCountdown();
        // The overlay-hide and EPG-refresh callbacks are removed so neither runs after the views
        // are destroyed.
        if (epgHideRunnable != null) epgHideHandler.removeCallbacks(epgHideRunnable);
        if (epgUpdateRunnable != null) epgUpdateHandler.removeCallbacks(epgUpdateRunnable);
    }
}
