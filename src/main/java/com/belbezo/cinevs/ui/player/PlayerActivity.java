/*
 * Plays one movie or episode in a full-screen Media3 ExoPlayer, from a local file path or from a
 * URL the backend returns for a chosen video. onCreate reads the intent extras, binds the views,
 * builds the player, the hand-animated controller, the gestures and the Cast hooks, and then does
 * one of three things: it resumes a downloaded file from the local progress store, stops on the
 * Wi-Fi-only setting, or asks the API for the video list. From the list, onVideosLoaded picks a
 * video and goes either to requestVideoUrl or to the premium and rewarded-ad dialogs;
 * startPlayback is where a URL or path becomes a MediaItem. While the video plays, progress is
 * saved on a 15-second loop, on pause and on destroy, through the API or locally when offline. The
 * controller's visibility lives in controllerVisible and runs on main-thread handlers, while a
 * connected Cast session takes playback over from the local player and hands the position back
 * when it ends.
 */
package com.belbezo.cinevs.ui.player;

import android.animation.TimeInterpolator;
import android.annotation.SuppressLint;
import android.app.PendingIntent;
import android.app.PictureInPictureParams;
import android.app.RemoteAction;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.res.ColorStateList;
import android.content.res.Configuration;
import android.graphics.Color;
import android.graphics.PorterDuff;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.GradientDrawable;
import android.graphics.drawable.Icon;
import android.media.AudioManager;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.provider.Settings;
import android.util.DisplayMetrics;
import android.util.Log;
import android.util.Rational;
import android.view.GestureDetector;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.view.animation.AccelerateInterpolator;
import android.view.animation.DecelerateInterpolator;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.SeekBar;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatActivity;
import com.belbezo.cinevs.utils.OffsetApplier;
import androidx.core.graphics.ColorUtils;
import com.belbezo.cinevs.utils.AtomicFile;
import com.belbezo.cinevs.utils.DisplayCompat;
import androidx.core.view.WindowInsetsCompat;
import androidx.core.view.WindowInsetsControllerCompat;
import androidx.media3.common.C;
import androidx.media3.common.Format;
import androidx.media3.common.MediaItem;
import androidx.media3.common.MimeTypes;
import androidx.media3.common.PlaybackException;
import androidx.media3.common.PlaybackParameters;
import androidx.media3.common.Player;
import androidx.media3.common.TrackSelectionOverride;
import androidx.media3.common.Tracks;
import androidx.media3.datasource.DefaultDataSource;
import androidx.media3.datasource.DefaultHttpDataSource;
import androidx.media3.exoplayer.ExoPlayer;
import androidx.media3.exoplayer.source.DefaultMediaSourceFactory;
import androidx.media3.exoplayer.trackselection.DefaultTrackSelector;
import androidx.media3.ui.AspectRatioFrameLayout;
import androidx.media3.ui.DefaultTimeBar;
import androidx.media3.ui.PlayerView;
import androidx.mediarouter.app.MediaRouteButton;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import com.belbezo.cinevs.ui.football.WorkLauncherImpl;

import com.bumptech.glide.Glide;
import com.belbezo.cinevs.R;
import com.belbezo.cinevs.adapters.AvatarAdapter;
import com.belbezo.cinevs.api.ApiClient;
import com.belbezo.cinevs.models.responses.MessageResponse;
import com.belbezo.cinevs.cast.ExpandedControlsActivity;
import com.belbezo.cinevs.managers.AdsHelper;
import com.belbezo.cinevs.managers.WatchProgressStore;
import com.belbezo.cinevs.managers.AppIntegrityManager;
import com.belbezo.cinevs.managers.AuthManager;
import com.belbezo.cinevs.managers.DeviceManager;
import com.belbezo.cinevs.managers.WatchProgress;
import com.belbezo.cinevs.managers.StreamingSessionManager;
import com.belbezo.cinevs.managers.ThemeManager;
import com.belbezo.cinevs.models.ContinueWatchingItem;
import com.belbezo.cinevs.models.Episode;
import com.belbezo.cinevs.models.Season;
import com.belbezo.cinevs.models.Subtitle;
import com.belbezo.cinevs.models.User;
import com.belbezo.cinevs.models.Video;
import com.belbezo.cinevs.models.requests.ContinueWatchingRequest;
import com.belbezo.cinevs.models.requests.ReportRequest;
import com.belbezo.cinevs.models.requests.RewardedUnlockRequest;
import com.belbezo.cinevs.models.responses.EpisodeVideosResponse;
import com.belbezo.cinevs.models.responses.SeasonsResponse;
import com.belbezo.cinevs.models.responses.StreamingVideosResponse;
import com.belbezo.cinevs.ui.plans.PlansActivity;
import com.google.android.gms.cast.MediaInfo;
import com.google.android.gms.cast.MediaLoadRequestData;
import com.google.android.gms.cast.MediaMetadata;
import com.google.android.gms.cast.framework.CastButtonFactory;
import com.google.android.gms.cast.framework.CastContext;
import com.google.android.gms.cast.framework.CastSession;
import com.google.android.gms.cast.framework.SessionManagerListener;
import com.google.android.gms.cast.framework.media.RemoteMediaClient;
import com.google.android.gms.common.images.WebImage;
import com.google.android.material.button.MaterialButton;

import java.io.File;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

import com.belbezo.cinevs.utils.JvmClassMappingKt;
import com.belbezo.cinevs.utils.DurationKt;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * Tela de reprodução de vídeo com ExoPlayer (Media3).
 * Suporta HLS, DASH, progressive MP4 e MKV com legendas externas.
 * Compatível com Chromecast via MediaRouteButton.
 */
public class PlayerActivity extends AppCompatActivity {

    private static final String TAG = "PlayerActivity";

    // ===================== Extras do Intent =====================
    public static final String EXTRA_CONTENT_ID    = "extra_content_id";
    /**
     * When this extra is missing, extractIntentExtras sets "movie". isEpisodeContent treats only
     * "series" and "anime" as episodic, ignoring case. loadVideos and requestVideoUrl test "movie"
     * with case, so any other value is fetched per episode.
     */
    public static final String EXTRA_CONTENT_TYPE  = "extra_content_type"; // movie/series/anime
    public static final String EXTRA_CONTENT_TITLE = "extra_content_title";
    public static final String EXTRA_EPISODE_ID    = "extra_episode_id";
    public static final String EXTRA_VIDEO_ID      = "extra_video_id";
    public static final String EXTRA_SEASON_NUMBER = "extra_season_number";
    /**
     * The ids, titles, numbers, offline paths and episode thumbnails are parallel arrays that
     * share one index, currentEpisodeIndex. That index is the position of EXTRA_EPISODE_ID inside
     * this array. Navigation reads every array at that same index, so callers must pass arrays
     * that line up.
     */
    public static final String EXTRA_EPISODE_IDS   = "extra_episode_ids";
    public static final String EXTRA_EPISODE_TITLES= "extra_episode_titles";
    public static final String EXTRA_EPISODE_NUMBERS= "extra_episode_numbers";
    public static final String EXTRA_CONTENT_LOGO  = "extra_content_logo";
    public static final String EXTRA_CONTENT_DESC  = "extra_content_desc";
    /**
     * A non-empty EXTRA_OFFLINE_PATH puts the whole screen in offline mode, as isOfflineMode
     * shows. EXTRA_OFFLINE_PATHS holds one downloaded path per episode slot, and a null or empty
     * entry means that episode is not downloaded.
     */
    public static final String EXTRA_OFFLINE_PATH  = "extra_offline_path";
    public static final String EXTRA_OFFLINE_PATHS = "extra_offline_paths";
    public static final String EXTRA_POSTER        = "extra_poster";
    // Thumbnail do conteúdo/episódio para exibir no ContinueWatchingItem
    public static final String EXTRA_THUMBNAIL      = "extra_thumbnail";
    // Array de thumbnails por episódio (indexado como EXTRA_EPISODE_IDS)
    public static final String EXTRA_EPISODE_THUMBNAILS = "extra_episode_thumbnails";

    // Modo de desbloqueio por anúncio recompensado
    public static final String EXTRA_REWARDED = "extra_rewarded";

    /**
     * Labels and speeds are matched by index. onSpeedSelected finds the index by comparing the
     * chosen label with these strings, so both arrays must stay the same length and the labels
     * must stay unique. Index 2 ("Normal", 1.0f) is the starting currentSpeedIndex.
     */
    private static final String[] SPEED_LABELS = {"0.5x", "0.75x", "Normal", "1.25x", "1.5x", "1.75x", "2x"};
    private static final float[] SPEED_OPTIONS = {0.5f, 0.75f, 1.0f, 1.25f, 1.5f, 1.75f, 2.0f};

    /**
     * Delay before controllerHideRunnable runs. scheduleControllerHide restarts this delay on
     * every show, so the controller hides 4 s after the last interaction, and only if the video is
     * still playing then.
     */
    private static final int CONTROLLER_TIMEOUT_MS = 4000;   // 4s
    /** Interval between progress saves while playing. */
    private static final long PROGRESS_SAVE_INTERVAL_MS = 15_000; // 15s
    /** Tempo em que o botão de desbloqueio permanece visível após ser exibido. */
    private static final long LOCK_BUTTON_AUTO_HIDE_MS = 2000;

    /**
     * Fade-in and fade-out times in ms for the hand-made controller animation. The out time also
     * decides when the bottom bar's end action hides Media3's own controller.
     */
    private static final int ANIM_IN_DURATION = 280;
    private static final int ANIM_OUT_DURATION = 250;

    /**
     * cycleAspectRatio steps through these modes in this order. RESIZE_MODE_LABELS is read with
     * the same currentResizeModeIndex, so both arrays must list the same number of entries in the
     * same order.
     */
    private static final int[] RESIZE_MODES = {
            AspectRatioFrameLayout.RESIZE_MODE_FIT,
            AspectRatioFrameLayout.RESIZE_MODE_FILL,
            AspectRatioFrameLayout.RESIZE_MODE_ZOOM,
            AspectRatioFrameLayout.RESIZE_MODE_FIXED_WIDTH,
    };
    private static final String[] RESIZE_MODE_LABELS = {"Ajustar", "Preencher", "Zoom", "Largura fixa"};

    // ===================== Extras recebidos =====================
    private long   contentId;
    private String contentType;
    private String contentTitle;
    /**
     * Holds -1 when no episode extra was passed. loadEpisodeVideos refuses any value <= 0, and
     * episode navigation rewrites this field from episodeIds.
     */
    public  long   currentEpisodeId;
    public  int    seasonNumber;
    public  long[] episodeIds;
    public  String[] episodeTitles;
    public  int[]  episodeNumbers;
    /**
     * -1 means the current episode is not in episodeIds, or that there is no list. While it is -1,
     * hasNextEpisode returns false and updateEpisodeInfo leaves the label as it is.
     */
    private int    currentEpisodeIndex = -1;
    private String contentLogo;
    private String contentDescription;

    // Modo offline
    private String   offlinePath;
    private String[] offlinePaths;
    /**
     * The poster is the Cast artwork and the poster saved with local progress. It is also the
     * fallback backdrop in enrichContinueWatchingItem.
     */
    private String   poster;
    /** Thumbnail do conteúdo/episódio para exibir no ContinueWatchingItem local */
    private String   thumbnail;
    /** Thumbnails por episódio, indexado como episodeIds — para navegação de episódio */
    private String[] episodeThumbnails;

    /**
     * When true, a locked video may still be chosen, and playback always passes through
     * showRewardedUnlockDialog before any URL is requested.
     */
    private boolean rewardedMode = false;

    /**
     * Created on first use in showRewardedUnlockDialog. requestVideoViaReward reads its reward
     * proof token and clears it there.
     */
    public AdsHelper adsHelper;
    private AppIntegrityManager integrityManager;
    /**
     * This class only stops and nulls the session manager: on each episode change, and once more
     * in onDestroy.
     */
    public StreamingSessionManager sessionManager;

    // ===================== Views — ExoPlayer =====================
    private PlayerView  playerView;

    // Loading overlay
    public View        overlayLoading;
    private ProgressBar progressLoading;
    private TextView    textLoadingStatus;

    // Seleção de servidor
    private View         overlayVideoSelect;
    private RecyclerView recyclerVideoOptions;
    private TextView     textVideoSelectTitle;

    // Buffering overlay (sobre o player, enquanto o ExoPlayer bufferiza mid-playback)
    ProgressBar progressBuffering;

    // Error overlay
    private View      overlayError;
    private TextView  textErrorMessage;
    private TextView  textErrorDetail;
    private MaterialButton btnRetry;
    private ImageButton    btnErrorClose;
    /**
     * Disabled while sendErrorReport waits for its reply. It is enabled again only when the
     * network call fails.
     */
    MaterialButton btnReportError;

    // Screen limit error overlay
    private View         overlayScreenLimit;
    private TextView     textScreenLimitTitle;
    private TextView     textScreenLimitMessage;
    private com.google.android.material.button.MaterialButton btnScreenLimitPlans;
    private com.google.android.material.button.MaterialButton btnScreenLimitBack;

    // ===================== Views — Top bar =====================
    private ImageButton btnBack;

    /** Botão gerenciado pelo SDK do Google Cast — exibe diálogo nativo de seleção de dispositivo. */
    private MediaRouteButton mediaRouteButton;

    /** Indica se o Cast SDK está disponível (Google Play Services instalado). */
    private boolean castAvailable = false;

    private TextView    textContentTitle;
    private TextView    textEpisodeInfo;
    private ImageView   imgContentLogo;

    // ===================== Views — Center controls =====================
    private TextView    textCenterTitle;
    private TextView    textContentDescription;
    private ImageButton btnRestart;
    private ImageButton btnRewind;
    private ImageButton btnPlayPause;
    private ImageButton btnForward;
    private View        btnNextEpisode;

    // ===================== Views — Bottom =====================
    private DefaultTimeBar timeBar;
    private TextView       textPosition;
    private TextView       textDuration;

    // Audio / Subtitles / Quality buttons (bottom bar)
    private View btnAudioSubs;
    private View btnQuality;
    private View btnAspectRatio;
    private View btnPip;
    private View btnSpeed;

    // ===================== Views — Gestures =====================
    private View        gestureIndicator;
    private ImageView   imgGestureIcon;
    private ProgressBar progressGesture;
    private TextView    textGestureValue;
    /**
     * Only ever holds the delayed hide of gestureIndicator. showGestureIndicator clears it, so the
     * indicator stays up while a gesture keeps going.
     */
    private final Handler gestureIndicatorHandler = new Handler(Looper.getMainLooper());
    private GestureDetector gestureDetector;

    // Widgets minimalistas de brilho/volume nas laterais
    private View     brightnessSlider;
    /**
     * Holds the brightness as a percent from 0 to 100. The scroll gesture and the side slider both
     * set it, through the same percent formula.
     */
    SeekBar          seekBrightness;
    private View     volumeSlider;
    SeekBar          seekVolume;

    // ===================== Views — Speed overlay =====================
    private View         overlaySpeed;
    private RecyclerView recyclerSpeedOptions;

    // ===================== Views — Lock =====================
    private View btnLock;
    /** Overlay transparente tela-cheia exibida enquanto controles bloqueados;
     *  absorve todos os toques para que nada chegue aos controles do Media3. */
    private View overlayLocked;

    /** Botão de desbloqueio — arrastar ou manter pressionado. */
    private ImageView    btnUnlock;
    private TextView     textUnlockHint;

    // ===================== Views — Audio/Subs =====================
    private View         overlayAudioSubs;
    private RecyclerView recyclerAudioTracks;
    private RecyclerView recyclerSubtitleTracks;

    // ===================== Views — Casting =====================
    private View        overlayCasting;
    private TextView    textCastingTo;
    private TextView    textCastingTitle;
    private MaterialButton btnStopCasting;
    private MaterialButton btnOpenExpandedController;

    // ===================== Views — Misc =====================
    private View     bottomBar;
    private View     centerContent;
    /**
     * Kept as a ViewGroup because its children fade and slide one by one, not as a single bar.
     */
    private ViewGroup topBar;
    private View     scrimOverlay;

    // ===================== ExoPlayer =====================
    public ExoPlayer player;
    private DefaultTrackSelector trackSelector;
    /**
     * The last URL or local path given to startPlayback. Cast sends it to the receiver, and
     * onCastDisconnected resumes local playback only when it is set.
     */
    private String currentVideoUrl;

    // Cast
    private CastContext castContext;
    /**
     * The current Cast session. It is read from the SessionManager at setup and on resume, updated
     * by the session listener, and cleared when a session ends.
     */
    CastSession castSession;
    private SessionManagerListener<CastSession> castSessionManagerListener;

    /**
     * This main-thread handler also carries nextEpisodeRunnable. So clearing it in onDestroy drops
     * both the auto-hide and any pending auto-advance.
     */
    private final Handler controllerTimeoutHandler = new Handler(Looper.getMainLooper());
    /**
     * Carries only progressSaveRunnable. Clearing all of its messages is how progress saving
     * stops.
     */
    public final  Handler progressHandler          = new Handler(Looper.getMainLooper());

    // Estado
    AudioManager audioManager;
    /**
     * Starts at 1 rather than 0, so scroll math can divide by these sizes even before
     * setupGestureControls reads the real display size.
     */
    int            screenHeightPx  = 1;
    int            screenWidthPx   = 1;
    /**
     * -1 means unknown. setupGestureControls fills it from the window or the system brightness,
     * and applyBrightness updates it, so each scroll step adds to the latest value.
     */
    float          initialBrightness = -1f;
    /**
     * Stream volume read when a right-side vertical scroll begins. Each later scroll event offsets
     * from it by the total finger travel since the down point.
     */
    int            initialVolume   = 0;
    /**
     * Set by any accepted scroll. onPlayerTouch clears it, together with gestureMode, on ACTION_UP
     * or ACTION_CANCEL.
     */
    boolean        gestureActive   = false;
    /** 0 = indefinido, 1 = brilho (esquerda), 2 = volume (direita) */
    int            gestureMode     = 0;

    /**
     * While true, showControllerAnimated, onPlayerTouch and the side sliders do nothing. Only then
     * may hideLockButton and hideUnlockButton hide btnUnlock.
     */
    private boolean controlsLocked = false;

    /** Handler do hint de desbloqueio e do desbloqueio por toque longo. */
    private final Handler unlockHintHandler = new Handler(Looper.getMainLooper());

    /**
     * Index into SPEED_LABELS and SPEED_OPTIONS; 2 is the 1.0x entry, so a fresh screen marks
     * "Normal" as selected.
     */
    private int currentSpeedIndex = 2;
    /**
     * Mirrors the player's playing state and is written by onIsPlayingChanged. The methods here
     * still ask player.isPlaying() directly.
     */
    boolean isPlaying      = false;
    private int currentResizeModeIndex = 0;

    /** Indica se a Activity está em modo Picture-in-Picture. */
    private boolean isInPipMode = false;

    /**
     * Each video-list response replaces this list as a whole. A null list in the body becomes an
     * empty one, so onVideosLoaded can test isEmpty.
     */
    List<Video>    availableVideos  = new ArrayList<>();

    /** Legendas externas da série/filme (carregadas separadamente dos vídeos) */
    List<Subtitle> externalSubtitles = new ArrayList<>();
    /**
     * -1, or any value <= 0, means no specific video was chosen. It starts from EXTRA_VIDEO_ID and
     * is reset to -1 when moving to another episode, so the new episode picks its own video.
     */
    private long selectedVideoId = -1;
    /** Posição do vídeo selecionado na lista exibida ao usuário (availableVideos); -1 = nenhum. */
    private int selectedVideoOptionIndex = -1;
    public  long sessionId   = -1;
    // Posição de retomada aplicada no próximo startPlayback
    public long resumePositionMs = 0;
    /** Quando true, pula a busca de progresso salvo — usado ao trocar de episódio/temporada
     *  para não contaminar o novo conteúdo com a posição do anterior. */
    public boolean skipResumePosition = false;

    /** true quando o controller está visível (animado) */
    boolean controllerVisible = false;

    /**
     * The runnables are kept in fields so removeCallbacks can cancel the exact instance that was
     * posted. A fresh lambda on each post could not be cancelled that way.
     */
    private final Runnable controllerHideRunnable = this::onControllerTimeout;
    /** Runnable de salvamento de progresso. */
    private final Runnable progressSaveRunnable = this::saveProgressPeriodically;
    /** Avanço automático agendado ao terminar um episódio. */
    private final Runnable nextEpisodeRunnable = this::playNextEpisodeIfActive;

    /**
     * 0 means Automático. Any other value is the chosen row's position in the last list
     * showQualityDialog built, and it only decides whether track rows may be marked selected.
     */
    private int           currentQualityIndex = 0;

    /**
     * stopCasting sets this before it ends the session. onSessionEnded then skips a second
     * onCastDisconnected, which would otherwise seek and play once more.
     */
    boolean castStopInProgress = false;
    /**
     * Holds only the delayed hideLockButton. It is cleared on each touch of the unlock button and
     * on unlock.
     */
    private final Handler lockButtonHandler = new Handler(Looper.getMainLooper());

    // ===================== Ciclo de vida =====================

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Fullscreen imersivo
        hideSystemUI();
        // Keeps the display on for as long as this window is showing, so the screen does not sleep
        // during long videos.
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);

        setContentView(R.layout.activity_player);

        // The order matters. The extras come first, because the title and content type feed the
        // controller labels. The views are bound before setupPlayer attaches the player to
        // playerView, the player exists before the listeners that call it, and
        // setupCastIntegration follows bindViews because it sets up mediaRouteButton.
        extractIntentExtras();
        bindViews();
        setupPlayer();
        setupControllerListeners();
        setupGestureControls();
        applyAccentColors();

        // Inicializa Cast
        setupCastIntegration();

        // Carrega vídeos
        if (offlinePath != null && !offlinePath.isEmpty()) {
            // A non-empty offline path skips both the network and the Wi-Fi check. The resume
            // position is read from the local progress store instead.
            loadLocalProgressAndPlay();
        } else if (isWifiOnlyPlaybackBlocked()) {
            // Bloqueia se a configuração "Reproduzir somente no Wi-Fi" estiver ativa
            showWifiRequiredAndFinish();
        } else {
            // loadVideos checks the Wi-Fi setting again. That second check matters when loadVideos
            // is called later for another episode or a retry.
            loadVideos();
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        // The system bars are hidden again here, because a swipe or another window may have shown
        // them while the activity was paused.
        hideSystemUI();
        // Registra listener de sessão ao voltar para o foreground
        registerCastSessionListener();
    }

    @Override
    public void onPause() {
        super.onPause();
        // In Picture-in-Picture the activity is paused but still on screen. So playback, progress
        // saving and the Cast listener are all left running.
        if (isInPictureInPictureMode()) return;
        if (player != null && player.isPlaying()) player.pause();
        // saveProgress stores anything only when the duration is known, the position is past the
        // first second and a profile is active.
        saveProgress();
        // Remove listener ao sair do foreground para evitar leaks
        unregisterCastSessionListener();
    }


    @Override
    public void onDestroy() {
        // The handlers are cleared first, so no saver or auto-advance can run against a released
        // player. saveProgress must come before release because it reads position and duration
        // from the player.
        progressHandler.removeCallbacksAndMessages(null);
        controllerTimeoutHandler.removeCallbacksAndMessages(null);
        saveProgress();
        if (sessionManager != null) sessionManager.stop();
        if (player != null) { player.release(); player = null; }
        super.onDestroy();
    }

    @Override
    public void onPictureInPictureModeChanged(boolean isInPictureInPictureMode, Configuration newConfig) {
        super.onPictureInPictureModeChanged(isInPictureInPictureMode, newConfig);
        isInPipMode = isInPictureInPictureMode;
        // Inside the PiP window, Media3's controller is turned off so no controls draw over the
        // small video. It is turned back on when the activity returns to full screen.
        if (isInPictureInPictureMode) {
            playerView.setUseController(false);
            hideSystemUI();
            return;
        }
        playerView.setUseController(true);
        hideSystemUI();
        // Ao sair do PiP com a reprodução encerrada, fecha a tela
        if (player != null && (player.isPlaying() || player.getPlaybackState() != Player.STATE_ENDED)) {
            return;
        }
        finish();
    }

    @Override
    public void onUserLeaveHint() {
        super.onUserLeaveHint();
        // Pressing Home while the video plays enters PiP on its own. This happens only on API 26
        // and above, and only on devices that declare the PiP feature.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            if (player != null && player.isPlaying()
                    && getPackageManager().hasSystemFeature(PackageManager.FEATURE_PICTURE_IN_PICTURE)) {
                enterPipMode();
            }
        }
    }

    // ===================== Extras & Views =====================

    private void extractIntentExtras() {
        Intent intent  = getIntent();
        // Default values: -1 for ids means absent, and the season is 1 when none is given. Array
        // extras stay null when they were not passed.
        contentId      = intent.getLongExtra(EXTRA_CONTENT_ID, -1);
        contentType    = intent.getStringExtra(EXTRA_CONTENT_TYPE);
        contentTitle   = intent.getStringExtra(EXTRA_CONTENT_TITLE);
        currentEpisodeId = intent.getLongExtra(EXTRA_EPISODE_ID, -1);
        seasonNumber   = intent.getIntExtra(EXTRA_SEASON_NUMBER, 1);
        episodeIds     = intent.getLongArrayExtra(EXTRA_EPISODE_IDS);
        episodeTitles  = intent.getStringArrayExtra(EXTRA_EPISODE_TITLES);
        episodeNumbers = intent.getIntArrayExtra(EXTRA_EPISODE_NUMBERS);
        selectedVideoId = intent.getLongExtra(EXTRA_VIDEO_ID, -1);
        contentLogo     = intent.getStringExtra(EXTRA_CONTENT_LOGO);
        contentDescription = intent.getStringExtra(EXTRA_CONTENT_DESC);
        offlinePath  = intent.getStringExtra(EXTRA_OFFLINE_PATH);
        offlinePaths = intent.getStringArrayExtra(EXTRA_OFFLINE_PATHS);
        poster          = intent.getStringExtra(EXTRA_POSTER);
        // Lê thumbnail do conteúdo e array de thumbnails por episódio
        thumbnail          = intent.getStringExtra(EXTRA_THUMBNAIL);
        episodeThumbnails  = intent.getStringArrayExtra(EXTRA_EPISODE_THUMBNAILS);

        rewardedMode     = intent.getBooleanExtra(EXTRA_REWARDED, false);

        // Only the type and title get fallbacks here. Every other string may stay null, and the
        // code that reads it checks for that.
        if (contentType   == null) contentType   = "movie";
        if (contentTitle  == null) contentTitle  = "";

        // Acha índice do episódio atual
        if (episodeIds != null && currentEpisodeId > 0) {
            for (int i = 0; i < episodeIds.length; i++) {
                if (episodeIds[i] == currentEpisodeId) { currentEpisodeIndex = i; break; }
            }
        }

        // Se thumbnail não foi passado diretamente, tenta usar a do episódio atual
        if (thumbnail == null && episodeThumbnails != null && currentEpisodeIndex >= 0 && currentEpisodeIndex < episodeThumbnails.length) {
            thumbnail = episodeThumbnails[currentEpisodeIndex];
        }

        Log.d(TAG, "contentType=" + contentType + " episodeIds=" +
                (episodeIds != null ? episodeIds.length : "null") +
                " currentEpisodeId=" + currentEpisodeId +
                " currentEpisodeIndex=" + currentEpisodeIndex);
    }

    /**
     * Views come from two places. Controller widgets live inside playerView's controller layout
     * and are found through playerView, while overlays and gesture views are in the activity
     * layout.
     */
    private void bindViews() {
        // PlayerView — a controller layout interna é gerenciada manualmente
        playerView = findViewById(R.id.playerView);

        // Loading overlay
        overlayLoading    = findViewById(R.id.overlayLoading);
        progressLoading   = findViewById(R.id.progressLoading);
        textLoadingStatus = findViewById(R.id.textLoadingStatus);

        // Seleção de servidor
        overlayVideoSelect    = findViewById(R.id.overlayVideoSelect);
        recyclerVideoOptions  = findViewById(R.id.recyclerVideoOptions);
        textVideoSelectTitle  = findViewById(R.id.textVideoSelectTitle);

        // Buffering (mid-playback)
        progressBuffering = findViewById(R.id.progressBuffering);

        // Error overlay
        overlayError       = findViewById(R.id.overlayError);
        btnErrorClose      = findViewById(R.id.btnErrorClose);
        textErrorMessage   = findViewById(R.id.textErrorMessage);
        textErrorDetail    = findViewById(R.id.textErrorDetail);
        btnRetry           = findViewById(R.id.btnRetry);
        btnReportError     = findViewById(R.id.btnReportError);

        // Audio / subs panel
        overlayAudioSubs         = findViewById(R.id.overlayAudioSubs);
        recyclerAudioTracks      = findViewById(R.id.recyclerAudioTracks);
        recyclerSubtitleTracks   = findViewById(R.id.recyclerSubtitleTracks);

        // Screen limit error overlay
        overlayScreenLimit      = findViewById(R.id.overlayScreenLimit);
        textScreenLimitTitle    = findViewById(R.id.textScreenLimitTitle);
        textScreenLimitMessage  = findViewById(R.id.textScreenLimitMessage);
        btnScreenLimitPlans     = findViewById(R.id.btnScreenLimitPlans);
        btnScreenLimitBack      = findViewById(R.id.btnScreenLimitBack);
        ImageButton btnScreenLimitClose = findViewById(R.id.btnScreenLimitClose);

        // These buttons are optional in the layout, hence the null checks. The plans button opens
        // PlansActivity and closes the player behind it, so Back does not return to the blocked
        // screen.
        if (btnScreenLimitPlans != null) {
            btnScreenLimitPlans.setOnClickListener(v -> {
                startActivity(new Intent(this, PlansActivity.class));
                finish();
            });
        }
        if (btnScreenLimitBack != null) {
            btnScreenLimitBack.setOnClickListener(v -> finish());
        }
        if (btnScreenLimitClose != null) {
            btnScreenLimitClose.setOnClickListener(v -> finish());
        }

        // Top bar — buscar a partir da playerView (controller layout)
        btnBack          = playerView.findViewById(R.id.btnBack);
        textContentTitle = playerView.findViewById(R.id.textContentTitle);
        textEpisodeInfo  = playerView.findViewById(R.id.textEpisodeInfo);
        imgContentLogo   = playerView.findViewById(R.id.imgContentLogo);

        // Center
        textCenterTitle        = playerView.findViewById(R.id.textCenterTitle);
        textContentDescription = playerView.findViewById(R.id.textContentDescription);
        btnRestart             = playerView.findViewById(R.id.btnRestart);
        btnRewind              = playerView.findViewById(R.id.btnRewind);
        btnPlayPause           = playerView.findViewById(R.id.btnPlayPause);
        btnForward             = playerView.findViewById(R.id.btnForward);
        // setupControllerListeners uses btnBack, btnPlayPause, btnRestart, btnRewind, btnForward,
        // btnNextEpisode, btnAudioSubs, btnQuality, btnAspectRatio and btnPip without null checks.
        // The controller layout must therefore provide all of them.
        btnNextEpisode         = playerView.findViewById(R.id.btnNextEpisode);

        // Bottom
        btnAudioSubs  = playerView.findViewById(R.id.btnAudioSubs);
        btnQuality    = playerView.findViewById(R.id.btnQuality);
        btnAspectRatio= playerView.findViewById(R.id.btnAspectRatio);
        btnPip        = playerView.findViewById(R.id.btnPip);
        btnSpeed      = playerView.findViewById(R.id.btnSpeed);

        // Seekbar
        timeBar      = playerView.findViewById(R.id.exo_progress);
        textPosition = playerView.findViewById(R.id.exo_position);
        textDuration = playerView.findViewById(R.id.exo_duration);

        // Containers e scrim (dentro de playerView)
        centerContent = playerView.findViewById(R.id.centerContent);
        bottomBar     = playerView.findViewById(R.id.bottomBar);
        topBar        = playerView.findViewById(R.id.topBar);
        scrimOverlay  = playerView.findViewById(R.id.scrimOverlay);

        // Gestos
        gestureIndicator = findViewById(R.id.gestureIndicator);
        imgGestureIcon   = findViewById(R.id.imgGestureIcon);
        progressGesture  = findViewById(R.id.progressGesture);
        textGestureValue = findViewById(R.id.textGestureValue);

        // Sliders minimalistas de brilho/volume
        brightnessSlider = playerView.findViewById(R.id.brightnessSlider);
        volumeSlider     = playerView.findViewById(R.id.volumeSlider);
        seekBrightness   = playerView.findViewById(R.id.seekBrightness);
        seekVolume       = playerView.findViewById(R.id.seekVolume);

        // Velocidade
        overlaySpeed          = findViewById(R.id.overlaySpeed);
        recyclerSpeedOptions  = findViewById(R.id.recyclerSpeedOptions);

        // Lock
        btnLock       = playerView.findViewById(R.id.btnLock);
        overlayLocked = findViewById(R.id.overlayLocked);

        // Botão e hint de desbloqueio
        btnUnlock       = findViewById(R.id.btnUnlock);
        textUnlockHint  = findViewById(R.id.textUnlockHint);

        // MediaRouteButton cast
        mediaRouteButton          = playerView.findViewById(R.id.btnCast);
        overlayCasting            = findViewById(R.id.overlayCasting);
        textCastingTo             = findViewById(R.id.textCastingTo);
        textCastingTitle          = findViewById(R.id.textCastingTitle);
        btnStopCasting            = findViewById(R.id.btnStopCasting);
        btnOpenExpandedController = findViewById(R.id.btnOpenExpandedController);

        // Inicia controlador ocultado
        setControllerAlpha(0f);
    }

    private void hideSystemUI() {
        JvmClassMappingKt.setDecorFitsSystemWindows(getWindow(), false);
        WindowInsetsControllerCompat controller =
                new WindowInsetsControllerCompat(getWindow(), getWindow().getDecorView());
        // Hides both the status bar and the navigation bar. With
        // BEHAVIOR_SHOW_TRANSIENT_BARS_BY_SWIPE, a swipe shows them for a moment, and they hide
        // again without leaving immersive mode.
        controller.hide(WindowInsetsCompat.Type.systemBars());
        controller.setSystemBarsBehavior(WindowInsetsControllerCompat.BEHAVIOR_SHOW_TRANSIENT_BARS_BY_SWIPE);
    }

    // ===================== ExoPlayer setup =====================

    private void setupPlayer() {
        // The track selector is kept in a field because the audio, subtitle and quality menus
        // rebuild its parameters later.
        trackSelector = new DefaultTrackSelector(this);

        // Cross-protocol redirects are allowed, so an https URL that redirects to http, or the
        // other way round, still plays. The 15-second connect and read timeouts limit how long a
        // stalled server can block.
        DefaultHttpDataSource.Factory httpDataSourceFactory = new DefaultHttpDataSource.Factory()
                .setAllowCrossProtocolRedirects(true)
                .setConnectTimeoutMs(15_000)
                .setReadTimeoutMs(15_000);

        // DefaultDataSource wraps the HTTP factory and also reads file and content URIs. That is
        // how offline paths play through this same player.
        DefaultDataSource.Factory dataSourceFactory =
                new DefaultDataSource.Factory(this, httpDataSourceFactory);

        DefaultMediaSourceFactory mediaSourceFactory =
                new DefaultMediaSourceFactory(this)
                        .setDataSourceFactory(dataSourceFactory);

        player = new ExoPlayer.Builder(this)
                .setTrackSelector(trackSelector)
                .setMediaSourceFactory(mediaSourceFactory)
                .build();

        playerView.setPlayer(player);
        playerView.setUseController(true);
        playerView.setControllerShowTimeoutMs(0);      // gerenciamos o auto-hide manualmente
        // Touches on the video go to the gesture detector in setupGestureControls. A tap does not
        // make PlayerView hide its controller by itself.
        playerView.setControllerHideOnTouch(false);
        playerView.setControllerAnimationEnabled(false);
        // With auto-show off, buffering or pausing does not pop the controller up. It appears only
        // through showControllerAnimated.
        playerView.setControllerAutoShow(false);

        // Quando o Media3 oculta o controller, sincroniza o estado manual
        playerView.setControllerVisibilityListener(
                new PlayerView.ControllerVisibilityListener() {
                    @Override
                    public void onVisibilityChanged(int visibility) {
                        // Only the hide direction is mirrored here. Showing always goes through
                        // showControllerAnimated, which sets the flag itself.
                        if (visibility != View.VISIBLE) {
                            controllerVisible = false;
                            setControllerAlpha(0f);
                        }
                    }
                });

        player.addListener(new Player.Listener() {

            @Override
            public void onPlayerError(@NonNull PlaybackException error) {
                // The error code and message are kept for sendErrorReport. onRetryClicked clears
                // them, so a later report does not carry an old error.
                lastErrorCode = error.getErrorCodeName();
                lastErrorMessage = error.getMessage();
                Log.e(TAG, "onPlayerError: " + error.getErrorCodeName(), error);
                showError("Não foi possível reproduzir este vídeo",
                        "Verifique sua conexão ou tente novamente mais tarde.");
            }

            @Override
            public void onPlaybackStateChanged(int state) {
                // Buffering
                progressBuffering.setVisibility(
                        state == Player.STATE_BUFFERING ? View.VISIBLE : View.GONE);

                // A READY state while the video is paused keeps the loading overlay and does not
                // start the saver; the saver starts on the first READY that is also playing. ENDED
                // stops saving before the auto-advance is scheduled, so the loop does not re-post
                // after the video ends.
                switch (state) {
                    case Player.STATE_READY:
                        if (player.isPlaying()) {
                            overlayLoading.setVisibility(View.GONE);
                            startProgressSaving();
                        }
                        break;
                    case Player.STATE_ENDED:
                        stopProgressSaving();
                        onPlaybackEnded();
                        break;
                }
            }

            @Override
            public void onIsPlayingChanged(boolean isPlaying) {
                // Keeps the field and the play/pause icon in step with the player, whatever caused
                // the change: a button, PiP, Cast, or the end of the video.
                PlayerActivity.this.isPlaying = isPlaying;
                updatePlayPauseIcon();
                // Reagenda o auto-hide enquanto reproduz; pausado, o controller permanece visível
                if (isPlaying && controllerVisible) {
                    scheduleControllerHide();
                } else {
                    cancelControllerHide();
                }
            }
        });

    }

    // ===================== Controller Manual =====================

    /**
     * Garante que o botão de casting (MediaRouteButton customizado) sempre
     * reflita o estado atual — inclusive ao resumir a Activity.
     */
    private void updateCastButtonVisibility() {
        if (mediaRouteButton == null) return;
        // The result depends only on whether a CastContext was obtained. Repeated calls from every
        // alpha change just apply the same visibility again.
        boolean shouldShow = shouldShowCastButton();
        mediaRouteButton.setVisibility(shouldShow ? View.VISIBLE : View.GONE);
    }

    /**
     * Cancela as animações dos filhos da topBar (chamado antes de iniciar
     * uma nova animação).
     */
    private void cancelTopBarChildrenAnimations() {
        if (topBar == null) return;
        for (int i = 0; i < topBar.getChildCount(); i++) {
            topBar.getChildAt(i).animate().cancel();
        }
    }

    /** Anima o controller para visível com fade + deslocamento. */
    final void animateControllerIn() {
        // The flag is set before any animation starts. A tap during the fade is then treated as
        // hiding, and onIsPlayingChanged can re-arm the auto-hide.
        controllerVisible = true;

        // Cancela animações em andamento antes de alterar a opacidade
        if (topBar != null) cancelTopBarChildrenAnimations();
        if (centerContent != null) centerContent.animate().cancel();
        if (bottomBar != null) bottomBar.animate().cancel();
        if (scrimOverlay != null) scrimOverlay.animate().cancel();

        // Garante estado inicial invisível sem esperar pelo fim da animação anterior
        setControllerAlpha(0f);

        // Scrim
        if (scrimOverlay != null) {
            // Each part has its own entrance. The scrim only fades in, top bar children drop from
            // -50 px, the center content and the sliders slide in from the sides 60 ms later, and
            // the bottom bar rises from +80 px. These starting offsets are the hidden values that
            // setControllerAlpha(0f) sets.
            scrimOverlay.animate().alpha(1f)
                    .setDuration(ANIM_IN_DURATION)
                    .setInterpolator(new DecelerateInterpolator())
                    .start();
        }
        // Top bar children
        if (topBar != null) {
            animateTopBarChildren(1f, 0f, ANIM_IN_DURATION, new DecelerateInterpolator());
        }
        // Center content
        if (centerContent != null) {
            centerContent.animate().alpha(1f).translationX(0f)
                    .setDuration(ANIM_IN_DURATION).setStartDelay(60)
                    .setInterpolator(new DecelerateInterpolator()).start();
        }
        // The sliders cancel their own animations here, since the cancel block at the top of the
        // method covers only the top bar, the center content, the bottom bar and the scrim.
        if (brightnessSlider != null) {
            brightnessSlider.animate().cancel();
            brightnessSlider.animate().alpha(1f).translationX(0f)
                    .setDuration(ANIM_IN_DURATION).setStartDelay(60)
                    .setInterpolator(new DecelerateInterpolator()).start();
        }
        if (volumeSlider != null) {
            volumeSlider.animate().cancel();
            volumeSlider.animate().alpha(1f).translationX(0f)
                    .setDuration(ANIM_IN_DURATION).setStartDelay(60)
                    .setInterpolator(new DecelerateInterpolator()).start();
        }
        // Bottom bar
        if (bottomBar != null) {
            bottomBar.animate().alpha(1f).translationY(0f)
                    .setDuration(ANIM_IN_DURATION)
                    .setInterpolator(new DecelerateInterpolator())
                    .start();
        }
    }

    /** Anima o controller para invisível com fade. */
    private void animateControllerOut() {
        // The flag is cleared first, so the bottom bar's end action can tell whether the
        // controller was shown again before the fade finished.
        controllerVisible = false;

        // Cancela animações em curso antes de impor a ocultação completa
        if (topBar != null) cancelTopBarChildrenAnimations();
        if (centerContent != null) centerContent.animate().cancel();
        if (bottomBar != null) bottomBar.animate().cancel();
        if (scrimOverlay != null) scrimOverlay.animate().cancel();

        // One accelerate interpolator is shared by all the hide animations, so every part speeds
        // up and leaves together.
        AccelerateInterpolator out = new AccelerateInterpolator();
        if (scrimOverlay != null) {
            scrimOverlay.animate().alpha(0f)
                    .setDuration(ANIM_OUT_DURATION).setInterpolator(out).start();
        }
        if (topBar != null) {
            animateTopBarChildren(0f, -50f, ANIM_OUT_DURATION, out);
        }
        if (centerContent != null) {
            centerContent.animate().alpha(0f).translationX(-80f)
                    .setDuration(ANIM_OUT_DURATION).setInterpolator(out).start();
        }
        if (brightnessSlider != null) {
            brightnessSlider.animate().cancel();
            brightnessSlider.animate().alpha(0f).translationX(-40f)
                    .setDuration(ANIM_OUT_DURATION).setInterpolator(out).start();
        }
        if (volumeSlider != null) {
            volumeSlider.animate().cancel();
            volumeSlider.animate().alpha(0f).translationX(40f)
                    .setDuration(ANIM_OUT_DURATION).setInterpolator(out).start();
        }
        if (bottomBar != null) {
            // Only the bottom bar carries the end action. A show that starts before the action
            // fires cancels this animation, and a cancelled ViewPropertyAnimator does not run its
            // end action. The controllerVisible check covers any remaining race.
            bottomBar.animate().alpha(0f).translationY(80f)
                    .setDuration(ANIM_OUT_DURATION).setInterpolator(out)
                    .withEndAction(() -> {
                        // Ao fim da animação oculta o controller do Media3
                        if (!controllerVisible) playerView.hideController();
                    })
                    .start();
        }
    }

    /** Define alpha e translate inicial dos controles sem animação. */
    private void setControllerAlpha(float alpha) {
        // Any alpha other than zero snaps every part to its shown position, and zero snaps them to
        // the hidden offsets. Top bar children go to -50, the center to -80, the sliders to -40
        // and +40, and the bottom bar to +80. No animation is involved, so the change takes effect
        // at once.
        boolean invisible = (alpha == 0f);
        if (topBar != null) {
            setTopBarChildrenState(alpha, invisible ? -50f : 0f);
        }
        if (centerContent != null) {
            centerContent.setAlpha(alpha);
            centerContent.setTranslationX(invisible ? -80f : 0f);
        }
        if (bottomBar != null) {
            bottomBar.setAlpha(alpha);
            bottomBar.setTranslationY(invisible ? 80f : 0f);
        }
        if (brightnessSlider != null) {
            brightnessSlider.setAlpha(alpha);
            brightnessSlider.setTranslationX(invisible ? -40f : 0f);
        }
        if (volumeSlider != null) {
            volumeSlider.setAlpha(alpha);
            volumeSlider.setTranslationX(invisible ? 40f : 0f);
        }
        if (scrimOverlay != null) scrimOverlay.setAlpha(alpha);
        updateCastButtonVisibility();
    }

    private void setTopBarChildrenState(float alpha, float translationY) {
        if (topBar == null) return;
        for (int i = 0; i < topBar.getChildCount(); i++) {
            View child = topBar.getChildAt(i);
            child.setAlpha(alpha);
            child.setTranslationY(translationY);
        }
    }

    /**
     * Starts one animation per child, all with the same duration and interpolator, so the top bar
     * can gain or lose children without changes here.
     */
    private void animateTopBarChildren(float alpha, float translationY, long duration,
                                       TimeInterpolator interpolator) {
        if (topBar == null) return;
        for (int i = 0; i < topBar.getChildCount(); i++) {
            View child = topBar.getChildAt(i);
            child.animate().alpha(alpha).translationY(translationY)
                    .setDuration(duration).setInterpolator(interpolator).start();
        }
        updateCastButtonVisibility();
    }

    /** Agenda (ou reagenda) o auto-hide do controller. */
    final void scheduleControllerHide() {
        // Cancels first, so repeated calls never stack. The hide fires 4 s after the most recent
        // call.
        cancelControllerHide();
        controllerTimeoutHandler.postDelayed(controllerHideRunnable, CONTROLLER_TIMEOUT_MS);
    }

    /** Cancela o timer de auto-hide. */
    final void cancelControllerHide() {
        controllerTimeoutHandler.removeCallbacks(controllerHideRunnable);
    }

    /** Chamado quando o auto-hide expira. */
    private void onControllerTimeout() {
        // Paused playback keeps the controller up. The timer still fires, but it hides nothing
        // unless the player is playing.
        if (controllerVisible && player != null && player.isPlaying()) {
            animateControllerOut();
        }
    }

    /** Mostra o controller com animação e agenda o auto-hide. */
    final void showControllerAnimated() {
        // While locked, nothing appears. showController is called even when the controller is
        // already visible, so Media3's own state matches the manual flag.
        if (controlsLocked) return;
        playerView.showController();
        if (!controllerVisible) {
            animateControllerIn();
        }
        scheduleControllerHide();
    }

    final void updatePlayPauseIcon() {
        if (btnPlayPause != null && player != null) {
            btnPlayPause.setImageResource(player.isPlaying() ? R.drawable.ic_pause : R.drawable.ic_play);
        }
    }

    /**
     * Network callbacks check this before they touch dialogs or overlays, because their replies
     * can arrive after the screen has closed.
     */
    public final boolean isActivityAlive() {
        return !isFinishing() && !isDestroyed();
    }

    // ===================== Temas/Accent =====================

    private void applyAccentColors() {
        // The accent colour is read from ThemeManager once, here. Dialogs and adapters built later
        // read it again for themselves.
        int accent = com.belbezo.cinevs.managers.ThemeManager.getInstance().currentAccent;
        ColorUtils.setAlphaComponent(com.belbezo.cinevs.managers.ThemeManager.getInstance().currentAccent, (int) 56.1f);

        if (timeBar != null) {
            timeBar.setPlayedColor(accent);
            timeBar.setScrubberColor(accent);
        }
        // Unlike the rest of this method, progressBuffering and progressLoading are used without
        // null checks, so the layout must contain both.
        progressBuffering.getIndeterminateDrawable()
                .setColorFilter(accent, PorterDuff.Mode.SRC_IN);
        progressLoading.getIndeterminateDrawable()
                .setColorFilter(accent, PorterDuff.Mode.SRC_IN);

        if (btnRetry != null) {
            btnRetry.setBackgroundTintList(ColorStateList.valueOf(accent));
            btnRetry.setTextColor(Color.WHITE);
            btnRetry.setIconTint(ColorStateList.valueOf(Color.WHITE));
        }
        if (btnScreenLimitPlans != null) {
            btnScreenLimitPlans.setBackgroundTintList(ColorStateList.valueOf(accent));
        }

        // Círculo ícone no overlay de limite de telas
        View circleScreenLimit = findViewById(R.id.circleScreenLimit);
        // The icon circle keeps its shape and gets the accent at alpha 40 of 255 through SRC_IN,
        // so only its colour changes.
        if (circleScreenLimit != null && circleScreenLimit.getBackground() != null) {
            circleScreenLimit.getBackground()
                    .setColorFilter(Color.argb(40,
                            Color.red(accent), Color.green(accent), Color.blue(accent)),
                            PorterDuff.Mode.SRC_IN);
        }

        // Accent bars dos painéis laterais
        View audioAccentBar    = findViewById(R.id.audioAccentBar);
        View subtitleAccentBar = findViewById(R.id.subtitleAccentBar);
        if (audioAccentBar    != null) audioAccentBar.setBackgroundColor(accent);
        if (subtitleAccentBar != null) subtitleAccentBar.setBackgroundColor(accent);

        // Overlay de casting
        View castingCard    = findViewById(R.id.castingCard);
        if (castingCard != null) {
            castingCard.getBackground();
        }
        ImageView imgCastingIcon = findViewById(R.id.imgCastingIcon);
        if (imgCastingIcon != null) {
            imgCastingIcon.setColorFilter(accent, PorterDuff.Mode.SRC_IN);
        }
        if (textCastingTo != null) textCastingTo.setTextColor(Color.WHITE);
        if (textCastingTitle != null) {
            // The subtitle line is white at alpha 190 of 255, a little dimmer than the device name
            // above it.
            textCastingTitle.setTextColor(Color.argb(190, 255, 255, 255));
        }
        if (btnOpenExpandedController != null) {
            btnOpenExpandedController.setTextColor(Color.WHITE);
            btnOpenExpandedController.setStrokeColor(ColorStateList.valueOf(accent));
            // The stroke is one density unit wide, cast to int. A density of 2.75 gives 2 px, and
            // a density of 1 gives 1 px.
            btnOpenExpandedController.setStrokeWidth(
                    (int) getResources().getDisplayMetrics().density);
            // Botão outlined — sem preenchimento sólido, apenas borda cor accent
            btnOpenExpandedController.setBackgroundTintList(ColorStateList.valueOf(Color.TRANSPARENT));
            // Both cast buttons use a ripple of the accent colour at alpha 0x2D, which is 45 of
            // 255.
            btnOpenExpandedController.setRippleColor(ColorStateList.valueOf(
                    ColorUtils.setAlphaComponent(com.belbezo.cinevs.managers.ThemeManager.getInstance().currentAccent, 0x2D)));
        }
        if (btnStopCasting != null) {
            btnStopCasting.setTextColor(Color.WHITE);
            btnStopCasting.setBackgroundTintList(ColorStateList.valueOf(accent));
            btnStopCasting.setRippleColor(ColorStateList.valueOf(
                    ColorUtils.setAlphaComponent(com.belbezo.cinevs.managers.ThemeManager.getInstance().currentAccent, 0x2D)));
        }
    }

    /** Mostra um indicador visual não-modal (sem auto-dismiss por padrão). */
    final void showGestureIndicator(int iconRes, int percent) {
        // The progress bar is clamped to 0–100, but the text shows the raw percent. Clearing the
        // handler cancels any pending hide, so the indicator stays up while the finger keeps
        // moving.
        if (gestureIndicator == null) return;
        gestureIndicator.setVisibility(View.VISIBLE);
        if (imgGestureIcon   != null) imgGestureIcon.setImageResource(iconRes);
        if (progressGesture  != null) progressGesture.setProgress(Math.max(0, Math.min(100, percent)));
        if (textGestureValue != null) textGestureValue.setText(percent + "%");
        gestureIndicatorHandler.removeCallbacksAndMessages(null);
    }

    /** Oculta o indicador de gesto com um breve atraso após ACTION_UP. */
    private void hideGestureIndicatorDelayed() {
        // A new hide replaces any earlier one, so only the last release starts the 600 ms
        // countdown.
        if (gestureIndicator == null) return;
        gestureIndicatorHandler.removeCallbacksAndMessages(null);
        gestureIndicatorHandler.postDelayed(() -> {
            if (gestureIndicator != null) gestureIndicator.setVisibility(View.GONE);
        }, 600);
    }

    /**
     * Sets the brightness of this window only, from 0 to 1, not the system setting, so it ends
     * when the window goes away. The value also becomes the base for the next scroll step.
     */
    final void applyBrightness(float brightness) {
        initialBrightness = brightness;
        WindowManager.LayoutParams attributes = getWindow().getAttributes();
        attributes.screenBrightness = brightness;
        getWindow().setAttributes(attributes);
    }

    // ===================== Controls =====================

    private void setupControllerListeners() {
        // ---- Títulos e Descrição ----
        updateTitleAndCenter();

        // ---- Episódio Atual (Label) ----
        updateEpisodeInfo();

        // From here on, the controller views are used without null checks.
        btnBack.setOnClickListener(v -> finish());

        // ---- Botão central ----
        btnPlayPause.setOnClickListener(v -> {
            if (player == null) return;
            // Changing the player's state is enough here: onIsPlayingChanged then updates the icon
            // and the auto-hide timer.
            if (player.isPlaying()) player.pause();
            else                    player.play();
        });

        btnRestart.setOnClickListener(v -> {
            if (player != null) {
                // Seeks to the start, then resumes playback if it was paused, so the button always
                // leads to playing from 0.
                player.seekTo(0);
                if (!player.isPlaying()) player.play();
            }
        });

        btnRewind.setOnClickListener(v -> {
            if (player == null) return;
            // Jumps back 10 s, clamped at 0. At 7 s it lands on 0, and at 42 s it lands on 32 s.
            long pos = Math.max(0, player.getCurrentPosition() - 10_000);
            player.seekTo(pos);
        });

        btnForward.setOnClickListener(v -> {
            if (player == null) return;
            // Jumps forward 10 s, clamped at the duration. At 95 s of a 100 s video it lands on
            // 100 s, which ends the video.
            long pos = Math.min(player.getDuration(), player.getCurrentPosition() + 10_000);
            player.seekTo(pos);
        });

        btnAudioSubs.setOnClickListener(v -> showAudioSubtitlesOverlay());
        btnQuality.setOnClickListener(v -> showQualityDialog());

        // Toque único no cadeado bloqueia tudo (esconde controles, overlayLocked absorve os toques).
        // Para desbloquear: arrastar ou manter pressionado o btnUnlock.
        if (btnLock != null) {
            btnLock.setOnClickListener(v -> lockControls());
        }
        setupUnlockButton();
        btnAspectRatio.setOnClickListener(v -> cycleAspectRatio());
        if (btnSpeed != null) {
            btnSpeed.setOnClickListener(v -> showSpeedDialog());
        }

        // Botão PiP visível apenas quando o dispositivo suporta (Android 8.0+)
        boolean pipSupported = Build.VERSION.SDK_INT >= Build.VERSION_CODES.O
                && getPackageManager().hasSystemFeature(android.content.pm.PackageManager.FEATURE_PICTURE_IN_PICTURE);
        // The same two checks, API level and the PiP system feature, also guard onUserLeaveHint
        // and enterPipMode.
        if (pipSupported) {
            btnPip.setVisibility(View.VISIBLE);
            btnPip.setOnClickListener(v -> enterPipMode());
        } else {
            btnPip.setVisibility(View.GONE);
        }

        btnNextEpisode.setOnClickListener(v -> playNextEpisode());
        // Opening an online episode marks it as watched at once, but watchedEpisode sends this
        // only when the auto_watched setting is on. Offline playback never calls it here.
        if (!isOfflineMode() && isEpisodeContent()) {
            watchedEpisode(currentEpisodeId);
        }
        updateNextEpisodeButton();

        // ---- Retry / Reportar ----
        btnRetry.setOnClickListener(v -> onRetryClicked());
        btnReportError.setOnClickListener(v -> sendErrorReport());
        btnErrorClose.setOnClickListener(v -> finish());

        // ---- Scrim outside tap to hide ----
        if (scrimOverlay != null) {
            // Tapping the scrim behind visible controls hides them at once and stops the pending
            // auto-hide.
            scrimOverlay.setOnClickListener(v -> {
                if (controllerVisible) { cancelControllerHide(); animateControllerOut(); }
            });
        }

        // ---- Audio/subs close ----
        ImageButton closeAudioSubs = findViewById(R.id.btnCloseAudioSubs);
        if (closeAudioSubs != null) {
            closeAudioSubs.setOnClickListener(v -> overlayAudioSubs.setVisibility(View.GONE));
        }
    }

    private boolean shouldShowCastButton() {
        // Mantém o botão no layout quando o Google Play Services está disponível.
        return castContext != null;
    }

    // ===================== Gestures =====================

    @SuppressLint("ClickableViewAccessibility")
    private void setupGestureControls() {
        // Reads the display size once, here. The width splits the screen into brightness and
        // volume halves, and the height scales every scroll step.
        audioManager = (AudioManager) getSystemService(Context.AUDIO_SERVICE);
        DisplayMetrics displayMetrics = getResources().getDisplayMetrics();
        screenWidthPx  = displayMetrics.widthPixels;
        screenHeightPx = displayMetrics.heightPixels;

        // Brilho inicial: o da janela ou, se não definido, o do sistema
        float windowBrightness = getWindow().getAttributes().screenBrightness;
        // A negative window brightness means the window follows the system. In that case the
        // system setting, which runs from 0 to 255, is scaled to 0..1 and kept at 0.05 or more,
        // and 0.5 is used when the setting cannot be read. A system value of 128 gives about 0.50.
        if (windowBrightness >= 0f) {
            initialBrightness = windowBrightness;
        } else {
            try {
                initialBrightness = Math.max(0.05f, Math.min(1f,
                        Settings.System.getInt(getContentResolver(), Settings.System.SCREEN_BRIGHTNESS) / 255f));
            } catch (Exception e) {
                initialBrightness = 0.5f;
            }
        }
        if (seekBrightness != null) {
            // The sliders show percentages: a brightness of 0.5 shows 50.
            seekBrightness.setProgress(Math.round(initialBrightness * 100f));
        }
        if (seekVolume != null && audioManager != null) {
            int maxVolume = audioManager.getStreamMaxVolume(AudioManager.STREAM_MUSIC);
            int volume = audioManager.getStreamVolume(AudioManager.STREAM_MUSIC);
            // Volume is shown as a percent of the stream maximum. 7 of 15 rounds to 47, and a
            // maximum of zero shows 0.
            seekVolume.setProgress(maxVolume > 0 ? Math.round(volume * 100f / maxVolume) : 0);
        }
        if (brightnessSlider != null) setupSideSliderTouch(brightnessSlider, true);
        if (volumeSlider != null) setupSideSliderTouch(volumeSlider, false);

        // Single taps show or hide the controller, and vertical scrolls set brightness or volume.
        // onSingleTapConfirmed waits out the double-tap window, so the toggle comes a moment after
        // the tap.
        gestureDetector = new GestureDetector(this, new GestureDetector.SimpleOnGestureListener() {
            @Override
            public boolean onSingleTapConfirmed(@NonNull MotionEvent e) {
                if (controllerVisible) {
                    cancelControllerHide();
                    animateControllerOut();
                } else {
                    showControllerAnimated();
                }
                return true;
            }

            @Override
            public boolean onScroll(MotionEvent e1, @NonNull MotionEvent e2, float distanceX, float distanceY) {
                // e1, the down event, can be null when the detector never saw it. The gesture is
                // then ignored, because both formulas need the starting point.
                if (e1 == null || screenHeightPx <= 0) return false;
                // Define o modo no primeiro movimento vertical: esquerda = brilho, direita = volume
                if (gestureMode == 0) {
                    // The mode is chosen once per gesture. A first movement that is mostly
                    // sideways is ignored until a vertical one arrives. The half of the screen
                    // where the finger went down then decides: left for brightness, right for
                    // volume.
                    if (Math.abs(distanceY) <= Math.abs(distanceX)) return false;
                    gestureMode = e1.getX() < screenWidthPx / 2f ? 1 : 2;
                    if (gestureMode == 2 && audioManager != null) {
                        // The volume base is read once, at the start of the gesture, because the
                        // volume formula uses the total travel from the down point, not each step.
                        initialVolume = audioManager.getStreamVolume(AudioManager.STREAM_MUSIC);
                    }
                }
                gestureActive = true;
                if (gestureMode == 1) {
                    // Brightness adds the per-event distanceY to the running value; distanceY is
                    // positive when the finger moves up. A 100 px upward step on a 2000 px tall
                    // screen adds 0.05, and the result is kept between 0.01 and 1.
                    float brightness = Math.max(0.01f, Math.min(1f, initialBrightness + distanceY / screenHeightPx));
                    applyBrightness(brightness);
                    int percent = Math.round(brightness * 100f);
                    if (seekBrightness != null) seekBrightness.setProgress(percent);
                    showGestureIndicator(R.drawable.ic_brightness, percent);
                } else if (audioManager != null) {
                    int maxVolume = audioManager.getStreamMaxVolume(AudioManager.STREAM_MUSIC);
                    // Volume uses the total travel from the down point. On a 2000 px screen, 500
                    // px upward, with a maximum of 15 and a start of 5, gives 5 + 0.25 × 15 =
                    // 8.75, which rounds to 9 and is then clamped to 0..max. Flag 0 shows no
                    // system volume UI.
                    float delta = (e1.getY() - e2.getY()) / screenHeightPx;
                    int volume = Math.max(0, Math.min(maxVolume, Math.round(initialVolume + delta * maxVolume)));
                    audioManager.setStreamVolume(AudioManager.STREAM_MUSIC, volume, 0);
                    int percent = maxVolume > 0 ? Math.round(volume * 100f / maxVolume) : 0;
                    if (seekVolume != null) seekVolume.setProgress(percent);
                    showGestureIndicator(R.drawable.ic_volume_up, percent);
                }
                return true;
            }
        });

        // PlayerTouchListener is built with this activity and mode 0. The static forwarding helper
        // near the end of this class passes a view and an event on to onPlayerTouch.
        playerView.setOnTouchListener(new PlayerTouchListener(this, 0));
    }

    /**
     * Always returns false, so PlayerView still receives the touch; the detector only watches it.
     * While locked, gestures are ignored completely. The up/cancel branch resets gestureMode, so
     * the next scroll chooses its side again.
     */
    private boolean onPlayerTouch(View v, MotionEvent event) {
        if (controlsLocked) return false;
        if (gestureDetector != null) gestureDetector.onTouchEvent(event);
        if (event.getAction() == MotionEvent.ACTION_UP || event.getAction() == MotionEvent.ACTION_CANCEL) {
            if (gestureActive) hideGestureIndicatorDelayed();
            gestureActive = false;
            gestureMode = 0;
        }
        return false;
    }

    /** Toque nos sliders laterais ajusta brilho (esquerda) ou volume (direita) pela altura do dedo. */
    @SuppressLint("ClickableViewAccessibility")
    private void setupSideSliderTouch(View slider, boolean isBrightness) {
        // Works only while the controller is visible and not locked, so the hidden sliders never
        // catch touches meant for the video.
        slider.setOnTouchListener((v, event) -> {
            if (controlsLocked) return false;
            if (!controllerVisible) return false;

            // When the slider is a container, the touch is measured against its first child, the
            // visible track. Otherwise it is measured against the view itself.
            View track;
            if (v instanceof ViewGroup && ((ViewGroup) v).getChildCount() > 0) {
                track = ((ViewGroup) v).getChildAt(0);
            } else {
                track = v;
            }
            int height = track.getHeight();
            if (height <= 0) return false;

            // The fraction is 1 at the top of the track and 0 at the bottom. On a 400 px track
            // whose top is at 20, a touch at y = 120 gives 1 − 100/400 = 0.75, which is 75%.
            // Touches above or below the track clamp to 1 or 0.
            float fraction = 1f - Math.max(0f, Math.min(1f, (event.getY() - track.getTop()) / height));
            int percent = Math.round(100f * fraction);

            switch (event.getActionMasked()) {
                case MotionEvent.ACTION_DOWN:
                    cancelControllerHide();
                    // Stops parent views, PlayerView among them, from taking over the drag once it
                    // has started on the slider.
                    v.getParent().requestDisallowInterceptTouchEvent(true);
                    break;
                case MotionEvent.ACTION_MOVE:
                    break;
                // On release the auto-hide is armed again and the method returns before applying a
                // value, so lifting the finger does not change the brightness or volume.
                case MotionEvent.ACTION_UP:
                case MotionEvent.ACTION_CANCEL:
                    scheduleControllerHide();
                    hideGestureIndicatorDelayed();
                    v.getParent().requestDisallowInterceptTouchEvent(false);
                    return true;
                // Other actions, such as a second finger, are not consumed and pass on to the
                // views below.
                default:
                    return false;
            }

            if (isBrightness) {
                // The brightness floor of 0.01 keeps the window brightness above zero even at the
                // very bottom of the track.
                applyBrightness(Math.max(0.01f, fraction));
                if (seekBrightness != null) seekBrightness.setProgress(percent);
                showGestureIndicator(R.drawable.ic_brightness, percent);
            } else if (audioManager != null) {
                // The volume is rounded from the fraction: 0.75 of a maximum of 15 is 11.25, which
                // gives 11.
                int volume = Math.round(fraction * audioManager.getStreamMaxVolume(AudioManager.STREAM_MUSIC));
                audioManager.setStreamVolume(AudioManager.STREAM_MUSIC, volume, 0);
                if (seekVolume != null) seekVolume.setProgress(percent);
                showGestureIndicator(R.drawable.ic_volume_up, percent);
            }
            return true;
        });
    }

    /** Preenche o título atual e a descrição opcional nos TextViews correspondentes. */
    private void updateTitleAndCenter() {
        // When a logo is given, it replaces the centred title, and Glide loads it into
        // imgContentLogo. The small top title shows whenever the title is non-empty.
        textContentTitle.setText(contentTitle);
        textContentTitle.setVisibility(
                (contentTitle != null && !contentTitle.isEmpty()) ? View.VISIBLE : View.GONE);
        if (contentLogo != null && !contentLogo.isEmpty()) {
            imgContentLogo.setVisibility(View.VISIBLE);
            textCenterTitle.setVisibility(View.GONE);
            Glide.with(this).load(contentLogo).into(imgContentLogo);
        } else {
            imgContentLogo.setVisibility(View.GONE);
            textCenterTitle.setVisibility(View.VISIBLE);
            textCenterTitle.setText(contentTitle);
        }
        if (contentDescription != null && !contentDescription.isEmpty()) {
            textContentDescription.setVisibility(View.VISIBLE);
            textContentDescription.setText(contentDescription);
        } else {
            textContentDescription.setVisibility(View.GONE);
        }
    }

    @SuppressLint("ClickableViewAccessibility")
    private void setupUnlockButton() {
        // Nothing is wired when either the unlock button or the lock overlay is missing from the
        // layout.
        if (btnUnlock == null || overlayLocked == null) return;

        // Captura ponto inicial do dedo e posição original do botão
        final float[] touchStartX      = {0f};
        final float[] touchStartY      = {0f};
        final float[] viewStartTransX  = {0f};
        final float[] viewStartTransY  = {0f};
        final boolean[] unlocked       = {false};

        // Desbloqueio ao manter o botão pressionado
        final Runnable hintHide = () -> {
            unlocked[0] = true;
            unlockControls();
        };

        // The drag distance that unlocks, in pixels: 80 dp, for example 220 px at a density of
        // 2.75.
        final int touchSlop = (int) (80 * getResources().getDisplayMetrics().density); // ~80dp

        btnUnlock.setOnTouchListener((v, event) -> {
            switch (event.getActionMasked()) {
                case MotionEvent.ACTION_DOWN:
                    touchStartX[0]     = event.getRawX();
                    touchStartY[0]     = event.getRawY();
                    viewStartTransX[0] = v.getTranslationX();
                    viewStartTransY[0] = v.getTranslationY();
                    unlocked[0]        = false;
                    // A new touch cancels the pending auto-hide of the button and any fade in
                    // progress, so the button is fully opaque while it is held.
                    lockButtonHandler.removeCallbacksAndMessages(null);
                    // restaura visibilidade pois o usuário está interagindo
                    v.animate().cancel();
                    v.setAlpha(1f);
                    v.setVisibility(View.VISIBLE);
                    // Inicia o timer de desbloqueio por toque longo de 900ms
                    showUnlockHint(false);
                    unlockHintHandler.postDelayed(hintHide, 900);
                    return true;

                case MotionEvent.ACTION_MOVE: {
                    float dx = event.getRawX() - touchStartX[0];
                    float dy = event.getRawY() - touchStartY[0];

                    // Se houve arraste, cancela o desbloqueio por toque longo
                    if (Math.hypot(dx, dy) > 20) {
                        unlockHintHandler.removeCallbacks(hintHide);
                    }

                    // Move o ícone junto com o dedo
                    v.setTranslationX(viewStartTransX[0] + dx);
                    v.setTranslationY(viewStartTransY[0] + dy);

                    // Arraste além de ~80dp desbloqueia imediatamente
                    if (Math.hypot(dx, dy) > touchSlop && !unlocked[0]) {
                        unlocked[0] = true;
                        unlockHintHandler.removeCallbacks(hintHide);
                        v.setTranslationX(0f);
                        v.setTranslationY(0f);
                        unlockControls();
                    }
                    return true;
                }

                case MotionEvent.ACTION_UP:
                case MotionEvent.ACTION_CANCEL:
                    unlockHintHandler.removeCallbacks(hintHide);
                    // A short tap, or a drag that stays under 80 dp, slides the button back in 180
                    // ms. It also shows the hint for 1.8 s and restarts the 2 s hide timer.
                    if (!unlocked[0]) {
                        // Retorna o botão à posição original com animação
                        v.animate()
                                .translationX(0f)
                                .translationY(0f)
                                .setDuration(180)
                                .start();
                        
                        // Mostra o hint e o esconde após um tempo
                        showUnlockHint(true);
                        
                        // Mostra o botão e agenda seu sumiço após 2 segundos
                        showLockButtonAndAutoHide(); 
                    }
                    return true;
            }
            return false;
        });
    }

    /**
     * Exibe o botão de desbloqueio e agenda sua ocultação.
     */
    private void showLockButtonAndAutoHide() {
        // Each call restarts the 2 s timer, so repeated taps on the lock overlay keep the button
        // on screen.
        if (btnUnlock == null) return;

        btnUnlock.animate().cancel();
        btnUnlock.setVisibility(View.VISIBLE);
        btnUnlock.setAlpha(1f);

        lockButtonHandler.removeCallbacksAndMessages(null);
        lockButtonHandler.postDelayed(this::hideLockButton, LOCK_BUTTON_AUTO_HIDE_MS);
    }

    /** Oculta o botão de desbloqueio com fade-out rápido. */
    private void hideLockButton() {
        if (btnUnlock == null) return;
        if (!controlsLocked) return;     // desbloqueado — não escondemos
        // The fade lasts 220 ms, and its end action checks the lock again before it hides the
        // view.
        hideUnlockHint();
        btnUnlock.animate().alpha(0f).setDuration(220)
                .withEndAction(() -> hideUnlockButton()).start();
    }

    /**
     * Torna o botão de desbloqueio invisível após o fade.
     * Chamado como end-action do hideLockButton.
     */
    private void hideUnlockButton() {
        // INVISIBLE rather than GONE keeps the button's layout space, so it comes back in the same
        // place.
        if (btnUnlock != null && controlsLocked) btnUnlock.setVisibility(View.INVISIBLE);
    }

    /** Mostra o hint de desbloqueio. */
    private void showUnlockHint(boolean autohide) {
        if (textUnlockHint == null) return;
        textUnlockHint.setVisibility(View.VISIBLE);
        // Clearing every message here also cancels the long-press unlock timer and any earlier
        // hint hide.
        unlockHintHandler.removeCallbacksAndMessages(null);
        if (autohide) {
            unlockHintHandler.postDelayed(this::hideUnlockHint, 1800);
        }
    }

    /** Esconde o hint de desbloqueio. */
    private void hideUnlockHint() {
        unlockHintHandler.removeCallbacksAndMessages(null);
        if (textUnlockHint != null) textUnlockHint.setVisibility(View.GONE);
    }

    /** Bloqueia o controller e exibe o botão de desbloqueio. */
    private void lockControls() {
        // Cancelling the auto-hide first keeps onControllerTimeout from running after the lock.
        // The controller is hidden without animation, and the overlay's click listener only brings
        // the unlock button back.
        controlsLocked = true;
        cancelControllerHide();
        controllerVisible = false;
        setControllerAlpha(0f);
        playerView.hideController();
        
        // Mostra o overlay de bloqueio e configura listener para tocar
        if (overlayLocked != null) {
            overlayLocked.setVisibility(View.VISIBLE);
            overlayLocked.setOnClickListener(this::onLockOverlayClicked);
        }
        
        // Mostra imediatamente e oculta após 2 segundos
        showLockButtonAndAutoHide();
    }

    /** Desbloqueia os controles e volta a exibir o controller. */
    private void unlockControls() {
        // Clears the lock, the button timer and the overlay, then shows the controller again;
        // showControllerAnimated also arms the auto-hide.
        controlsLocked = false;
        lockButtonHandler.removeCallbacksAndMessages(null);
        if (overlayLocked != null) {
            overlayLocked.setVisibility(View.GONE);
            overlayLocked.setOnClickListener(null);
        }
        hideUnlockHint();
        showControllerAnimated();
    }

    private void onLockOverlayClicked(View v) { showLockButtonAndAutoHide(); }

    // ===================== Audio / Subtitle tracks =====================

    private void showAudioSubtitlesOverlay() {
        // The lists come from the tracks the player shows right now. Before the media is prepared,
        // both lists may be empty apart from the Desativada row.
        if (player == null) return;

        Tracks tracks = player.getCurrentTracks();
        int accentColor = com.belbezo.cinevs.managers.ThemeManager.getInstance().currentAccent;

        // One row per track format inside each audio group. The row keeps its group and index, so
        // applyTrackSelection can build an override from it.
        List<PlayerActivity$TrackInfo> audioOptions = new ArrayList<>();
        for (Tracks.Group group : tracks.getGroups()) {
            if (group.getType() == C.TRACK_TYPE_AUDIO) {
                for (int i = 0; i < group.length; i++) {
                    Format format = group.getTrackFormat(i);
                    String label = buildAudioLabel(format.language, format.label, format.channelCount);
                    audioOptions.add(new PlayerActivity$TrackInfo(label, group.isTrackSelected(i),
                            group.getMediaTrackGroup(), i));
                }
            }
        }

        List<PlayerActivity$TrackInfo> subtitleOptions = new ArrayList<>();
        // The off row is marked selected when no text track is selected. It carries a null group,
        // which applyTrackSelection reads as "turn this track type off".
        subtitleOptions.add(new PlayerActivity$TrackInfo("Desativada", !hasActiveSubtitles(tracks), null, -1));
        for (Tracks.Group group : tracks.getGroups()) {
            if (group.getType() == C.TRACK_TYPE_TEXT) {
                for (int i = 0; i < group.length; i++) {
                    Format format = group.getTrackFormat(i);
                    String label = buildSubtitleLabel(format.language, format.label);
                    subtitleOptions.add(new PlayerActivity$TrackInfo(label, group.isTrackSelected(i),
                            group.getMediaTrackGroup(), i));
                }
            }
        }

        // New adapters are built each time the panel opens, so the selection marks match the
        // player's current tracks.
        recyclerAudioTracks.setLayoutManager(new LinearLayoutManager(this));
        recyclerSubtitleTracks.setLayoutManager(new LinearLayoutManager(this));
        recyclerAudioTracks.setAdapter(new PlayerActivity$TrackOptionAdapter(audioOptions, accentColor,
                info -> onAudioTrackSelected(audioOptions, info)));
        recyclerSubtitleTracks.setAdapter(new PlayerActivity$TrackOptionAdapter(subtitleOptions, accentColor,
                info -> onSubtitleTrackSelected(subtitleOptions, info)));

        // Opening the panel hides the controller at once, without animation, and stops the
        // auto-hide timer so it cannot reappear behind the panel.
        overlayAudioSubs.setVisibility(View.VISIBLE);
        cancelControllerHide();
        controllerVisible = false;
        setControllerAlpha(0f);
        playerView.hideController();
    }

    /**
     * The chosen row is marked here, without waiting for the player's track change, and then the
     * list is redrawn.
     */
    private void onAudioTrackSelected(List<PlayerActivity$TrackInfo> options, PlayerActivity$TrackInfo info) {
        applyTrackSelection(info, C.TRACK_TYPE_AUDIO);
        for (PlayerActivity$TrackInfo option : options) option.selected = false;
        info.selected = true;
        recyclerAudioTracks.getAdapter().notifyDataSetChanged();
    }

    private void onSubtitleTrackSelected(List<PlayerActivity$TrackInfo> options, PlayerActivity$TrackInfo info) {
        applyTrackSelection(info, C.TRACK_TYPE_TEXT);
        for (PlayerActivity$TrackInfo option : options) option.selected = false;
        info.selected = true;
        recyclerSubtitleTracks.getAdapter().notifyDataSetChanged();
    }

    private boolean hasActiveSubtitles(Tracks tracks) {
        for (Tracks.Group group : tracks.getGroups()) {
            if (group.getType() == C.TRACK_TYPE_TEXT) {
                for (int i = 0; i < group.length; i++) {
                    if (group.isTrackSelected(i)) return true;
                }
            }
        }
        return false;
    }

    /**
     * Uses the stream's label first, then the language name, then generic text. The channel suffix
     * turns 6 into 5.1 and 8 into 7.1, so an English stereo track becomes "Inglês (2ch)". An
     * unknown channel count is Format.NO_VALUE (-1), which the > 0 test skips.
     */
    private String buildAudioLabel(String language, String label, int channelCount) {
        StringBuilder sb = new StringBuilder();
        if (label != null && !label.isEmpty()) {
            sb.append(label);
        } else if (language != null && !language.isEmpty()) {
            sb.append(getLanguageName(language));
        } else {
            sb.append("Faixa de áudio");
        }
        if (channelCount > 0) {
            sb.append(" (");
            sb.append(channelCount == 6 ? "5.1" : channelCount == 8 ? "7.1" : channelCount + "ch");
            sb.append(")");
        }
        return sb.toString();
    }

    private String buildSubtitleLabel(String language, String label) {
        if (label != null && !label.isEmpty()) return label;
        if (language != null && !language.isEmpty()) return getLanguageName(language);
        return "Legenda";
    }

    /**
     * A null group turns off the whole track type. Otherwise the type is turned on again, and
     * setOverrideForType replaces any earlier override for that type, so only one chosen track per
     * type is kept.
     */
    private void applyTrackSelection(PlayerActivity$TrackInfo info, int  trackType) {
        if (player == null) return;

        if (info.trackGroup == null) {
            // "Desativada"
            trackSelector.setParameters(trackSelector.buildUponParameters()
                    .setTrackTypeDisabled(trackType, true).build());
        } else {
            trackSelector.setParameters(trackSelector.buildUponParameters()
                    .setTrackTypeDisabled(trackType, false)
                    .setOverrideForType(new TrackSelectionOverride(info.trackGroup, info.trackIndex))
                    .build());
        }
    }

    // ===================== Quality dialog =====================

    private void showQualityDialog() {
        // Shows an Automático row, then one row per distinct video height, highest first. Tracks
        // with no known height are left out.
        if (player == null) return;

        int accentColor = com.belbezo.cinevs.managers.ThemeManager.getInstance().currentAccent;
        List<PlayerActivity$TrackInfo> options = new ArrayList<>();
        options.add(new PlayerActivity$TrackInfo("Automático", currentQualityIndex == 0, null, -1));

        Tracks tracks = player.getCurrentTracks();
        List<PlayerActivity$TrackInfo> videoTracks = new ArrayList<>();
        for (Tracks.Group group : tracks.getGroups()) {
            if (group.getType() == C.TRACK_TYPE_VIDEO) {
                for (int i = 0; i < group.length; i++) {
                    int height = group.getTrackFormat(i).height;
                    if (height > 0) {
                        // Rows are marked selected only after a manual quality was chosen. In
                        // automatic mode the adaptive pick is not shown as selected.
                        boolean selected = currentQualityIndex > 0 && group.isTrackSelected(i);
                        videoTracks.add(new PlayerActivity$TrackInfo(height + "p", selected,
                                group.getMediaTrackGroup(), i));
                    }
                }
            }
        }

        // Ordena da maior para a menor resolução
        videoTracks.sort((first, second) -> {
            // Heights are parsed back from labels such as "720p". A label that cannot be parsed
            // sorts as 0, at the end.
            int firstHeight = 0;
            int secondHeight = 0;
            try { firstHeight = Integer.parseInt(first.label.replace("p", "")); } catch (Exception ignored) {}
            try { secondHeight = Integer.parseInt(second.label.replace("p", "")); } catch (Exception ignored) {}
            return Integer.compare(secondHeight, firstHeight);
        });

        // Remove resoluções repetidas
        List<String> seenLabels = new ArrayList<>();
        // Keeps the first row for each height after sorting, so two 1080p tracks with different
        // bitrates become one. ArrayList.sort is stable, so the row kept is the one that came
        // first in the track groups.
        for (PlayerActivity$TrackInfo info : videoTracks) {
            if (!seenLabels.contains(info.label)) {
                seenLabels.add(info.label);
                options.add(info);
            }
        }

        // When only the Automático row exists there is nothing to pick, so a short notice goes to
        // DurationKt.show instead of a dialog.
        if (options.size() <= 1) {
            DurationKt.show(this, 1, "Qualidade automática");
            return;
        }

        View dialogView = LayoutInflater.from(this).inflate(R.layout.dialog_quality_selection, null);
        RecyclerView recyclerQualityOptions = dialogView.findViewById(R.id.recyclerQualityOptions);
        recyclerQualityOptions.setLayoutManager(new LinearLayoutManager(this));
        // Quality uses a real AlertDialog with a transparent window background, unlike audio and
        // speed, which use overlays in the layout.
        AlertDialog dialog = new AlertDialog.Builder(this, R.style.Theme_AppCompat_Dialog_Alert)
                .setView(dialogView)
                .create();
        recyclerQualityOptions.setAdapter(new PlayerActivity$QualityOptionAdapter(options, accentColor,
                info -> onQualitySelected(options, dialog, info)));
        if (dialog.getWindow() != null) {
            dialog.getWindow().setBackgroundDrawableResource(android.R.color.transparent);
        }
        if (isActivityAlive()) {
            dialog.show();
        }
    }

    private void onQualitySelected(List<PlayerActivity$TrackInfo> options, AlertDialog dialog,
                                   PlayerActivity$TrackInfo info) {
        // indexOf gives the row's position in options, so 0 is Automático and any later row counts
        // as a manual choice.
        currentQualityIndex = options.indexOf(info);
        // Automático removes the video overrides so adaptive selection takes over again. A
        // specific height pins that one track within its group.
        if (info.trackGroup == null) {
            // "Automático"
            trackSelector.setParameters(trackSelector.buildUponParameters()
                    .clearOverridesOfType(C.TRACK_TYPE_VIDEO)
                    .setTrackTypeDisabled(C.TRACK_TYPE_VIDEO, false)
                    .build());
        } else {
            trackSelector.setParameters(trackSelector.buildUponParameters()
                    .setTrackTypeDisabled(C.TRACK_TYPE_VIDEO, false)
                    .setOverrideForType(new TrackSelectionOverride(info.trackGroup, info.trackIndex))
                    .build());
        }
        dialog.dismiss();
    }

    // ===================== Seleção de velocidade =====================

    private void showSpeedDialog() {
        if (player == null || overlaySpeed == null) return;

        // Cor de destaque dinâmica
        int accentColor = com.belbezo.cinevs.managers.ThemeManager.getInstance().currentAccent;
        // Speed rows reuse the track row type with no group. Only the label and the selected flag
        // matter, and the index is found again from the label.
        List<PlayerActivity$TrackInfo> speedOptions = new ArrayList<>();
        for (int i = 0; i < SPEED_LABELS.length; i++) {
            boolean selected = (i == currentSpeedIndex);
            speedOptions.add(new PlayerActivity$TrackInfo(SPEED_LABELS[i], selected, null, -1));
        }

        recyclerSpeedOptions.setLayoutManager(new LinearLayoutManager(this));

        PlayerActivity$TrackOptionAdapter adapter = new PlayerActivity$TrackOptionAdapter(speedOptions, accentColor, info -> {
            onSpeedSelected(info);
        });
        recyclerSpeedOptions.setAdapter(adapter);

        // Botão fechar
        ImageButton btnClose = findViewById(R.id.btnCloseSpeed);
        // The close button and the accent bar are looked up and wired again each time the overlay
        // opens.
        if (btnClose != null) btnClose.setOnClickListener(this::onSpeedDialogClosed);

        View speedAccentBar = findViewById(R.id.speedAccentBar);
        if (speedAccentBar != null) speedAccentBar.setBackgroundColor(accentColor);

        overlaySpeed.setVisibility(View.VISIBLE);
        cancelControllerHide();
        controllerVisible = false;
        setControllerAlpha(0f);
        playerView.hideController();
    }

    /**
     * Maps the label back to its index. An unknown label leaves the speed and index as they were,
     * but the overlay still closes.
     */
    private void onSpeedSelected(PlayerActivity$TrackInfo info) {
        for (int i = 0; i < SPEED_LABELS.length; i++) {
            if (SPEED_LABELS[i].equals(info.label)) {
                currentSpeedIndex = i;
                // PlaybackParameters built from a speed alone keep the pitch at 1, so index 4
                // plays at 1.5x without changing the voice pitch.
                try { player.setPlaybackParameters(new PlaybackParameters(SPEED_OPTIONS[i])); }
                catch (Exception ignored) {}
                break;
            }
        }
        overlaySpeed.setVisibility(View.GONE);
    }

    private void onSpeedDialogClosed(View v) { overlaySpeed.setVisibility(View.GONE); }

    // ===================== Aspect ratio =====================

    private void cycleAspectRatio() {
        // Wraps around: from the last mode, index 3, the next press goes back to index 0, Ajustar.
        currentResizeModeIndex = (currentResizeModeIndex + 1) % RESIZE_MODES.length;
        int mode = RESIZE_MODES[currentResizeModeIndex];
        playerView.setResizeMode(mode);
        DurationKt.show(this, 1, RESIZE_MODE_LABELS[currentResizeModeIndex]);
    }

    // ===================== Picture-in-Picture =====================

    private void enterPipMode() {
        // The PiP window is always requested at 16:9, whatever the shape of the video.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O
                && getPackageManager().hasSystemFeature(PackageManager.FEATURE_PICTURE_IN_PICTURE)) {
            PictureInPictureParams.Builder builder = new PictureInPictureParams.Builder()
                    .setAspectRatio(new Rational(16, 9));
            try {
                // Ação de play/pause exibida na janela PiP
                int iconRes = player != null && player.isPlaying() ? R.drawable.ic_pause : R.drawable.ic_play;
                String title = player != null && player.isPlaying() ? "Pausar" : "Reproduzir";
                // The single action sends the PIP_ACTION broadcast. Its icon and title show the
                // playing state at the moment PiP is entered.
                PendingIntent pendingIntent = PendingIntent.getBroadcast(this, 0,
                        new Intent("com.belbezo.cinevs.PIP_ACTION"),
                        PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE);
                builder.setActions(Collections.singletonList(new RemoteAction(
                        Icon.createWithResource(this, iconRes), title, title, pendingIntent)));
            } catch (Exception ignored) {}
            // Failing to build the action only drops the button; entering PiP is still tried.
            // enterPictureInPictureMode can throw when the activity does not allow PiP, and that
            // error is logged and reported.
            try {
                enterPictureInPictureMode(builder.build());
            } catch (Exception e) {
                Log.w(TAG, "Falha ao entrar em PiP: " + e.getMessage());
                DurationKt.show(this, 1, "PiP indisponível neste dispositivo");
            }
        }
    }

    // ===================== Video loading =====================

    public final void loadVideos() {
        // Modo streaming: bloqueia reprodução sem Wi-Fi se a opção estiver ativada
        if (!isOfflineMode() && isWifiOnlyPlaybackBlocked()) {
            // The Wi-Fi check is repeated here because this method is also the entry point for
            // later episodes and for retries, not only for onCreate.
            showWifiRequiredAndFinish();
            return;
        }

        overlayLoading.setVisibility(View.VISIBLE);
        textLoadingStatus.setText("Carregando…");

        // Any type other than "movie" is fetched per episode, so unknown types need a valid
        // currentEpisodeId.
        if ("movie".equals(contentType)) {
            loadMovieVideos();
        } else {
            loadEpisodeVideos();
        }
    }

    private void loadMovieVideos() {
        // Both kinds of response fill availableVideos and externalSubtitles, turning null lists
        // into empty ones. HTTP errors and network failures both show the same error overlay,
        // which offers a retry.
        ApiClient.enqueue(ApiClient.getService().getMovieVideos(contentId),
                new Callback<StreamingVideosResponse>() {
                    @Override public void onResponse(@NonNull Call<StreamingVideosResponse> call,
                                                     @NonNull Response<StreamingVideosResponse> response) {
                        if (response.isSuccessful() && response.body() != null) {
                            StreamingVideosResponse body = response.body();
                            availableVideos = body.videos != null ? body.videos : new ArrayList<>();
                            externalSubtitles = body.subtitles != null
                                    ? body.subtitles : new ArrayList<>();
                            onVideosLoaded();
                        } else {
                            showError("Não foi possível reproduzir este vídeo",
                                    "Verifique sua conexão ou tente novamente mais tarde.");
                        }
                    }
                    @Override public void onFailure(@NonNull Call<StreamingVideosResponse> call, @NonNull Throwable t) {
                        showError("Não foi possível reproduzir este vídeo",
                                "Verifique sua conexão ou tente novamente mais tarde.");
                    }
                });
    }

    private void loadEpisodeVideos() {
        // Without an episode id there is nothing to fetch. The error overlay appears, and the
        // screen stays open until the user retries or closes it.
        if (currentEpisodeId <= 0) {
            showErrorAndFinish("Episódio não disponível.");
            return;
        }
        ApiClient.enqueue(ApiClient.getService().getEpisodeVideos(currentEpisodeId),
                new Callback<EpisodeVideosResponse>() {
                    @Override public void onResponse(@NonNull Call<EpisodeVideosResponse> call,
                                                     @NonNull Response<EpisodeVideosResponse> response) {
                        if (response.isSuccessful() && response.body() != null) {
                            EpisodeVideosResponse body = response.body();
                            availableVideos = body.videos != null ? body.videos : new ArrayList<>();
                            externalSubtitles = body.subtitles != null
                                    ? body.subtitles : new ArrayList<>();
                            onVideosLoaded();
                        } else {
                            showError("Não foi possível reproduzir este vídeo",
                                    "Verifique sua conexão ou tente novamente mais tarde.");
                        }
                    }
                    @Override public void onFailure(@NonNull Call<EpisodeVideosResponse> call, @NonNull Throwable t) {
                        showError("Não foi possível reproduzir este vídeo",
                                "Verifique sua conexão ou tente novamente mais tarde.");
                    }
                });
    }

    /**
     * The checks run in this order. An empty list shows an error, and no playable video or a
     * locked one outside rewarded mode leads to the premium path. Rewarded mode opens the ad
     * dialog first, and anything else requests the URL.
     */
    final void onVideosLoaded() {
        // Replies can arrive after the screen has closed; this guard drops them before any view is
        // touched.
        if (!isActivityAlive()) return;
        // Nenhum vídeo disponível
        if (availableVideos.isEmpty()) { showErrorAndFinish("Nenhum vídeo disponível para este conteúdo."); return; }

        Video toPlay = resolveVideoForPlayback();
        if (toPlay == null) { showPremiumRequiredAndFinish(); return; }
        selectedVideoId = toPlay.id;
        // The position in availableVideos is kept next to the id. If a later list lacks the id,
        // resolveVideoForPlayback can still fall back to the same slot.
        selectedVideoOptionIndex = availableVideos.indexOf(toPlay);
        if (toPlay.locked && !rewardedMode) { showPremiumRequiredAndFinish(); return; }
        if (rewardedMode) { showRewardedUnlockDialog(); return; }

        requestVideoUrl(toPlay.id);
    }

    /**
     * Picks, in order: the video with selectedVideoId, even if it is locked; the slot used
     * earlier, if it is unlocked or rewarded mode is on; the first unlocked video; and, in
     * rewarded mode, the first video. null means every video is locked and rewarded mode is off.
     * Example: ids [10 locked, 11, 12], with selectedVideoId -1 and no earlier slot, returns 11.
     */
    private Video resolveVideoForPlayback() {
        int matchedIndex = findVideoIndexById(selectedVideoId);
        if (matchedIndex >= 0) {
            selectedVideoOptionIndex = matchedIndex;
            return availableVideos.get(matchedIndex);
        }
        if (selectedVideoOptionIndex >= 0 && selectedVideoOptionIndex < availableVideos.size()) {
            Video option = availableVideos.get(selectedVideoOptionIndex);
            if (!option.locked || rewardedMode) return option;
        }
        for (Video video : availableVideos) {
            if (!video.locked) return video;
        }
        if (rewardedMode) return availableVideos.get(0);
        return null;
    }

    private int findVideoIndexById(long videoId) {
        // Ids <= 0 never match, so -1 always means that no video was chosen explicitly.
        if (videoId <= 0 || availableVideos == null) return -1;
        for (int i = 0; i < availableVideos.size(); i++) {
            if (availableVideos.get(i).id == videoId) return i;
        }
        return -1;
    }

    /** Lista os servidores disponíveis para o usuário escolher. */
    private void showVideoSelectionDialog(List<Video> videos) {
        if (!isActivityAlive()) return;
        overlayLoading.setVisibility(View.GONE);
        overlayVideoSelect.setVisibility(View.VISIBLE);
        textVideoSelectTitle.setText("Escolha o servidor");
        recyclerVideoOptions.setLayoutManager(new LinearLayoutManager(this));
        recyclerVideoOptions.setAdapter(new AvatarAdapter(videos, selectedVideoId, new PlayerActivity$$ExternalSyntheticLambda7(this)));
    }

    /**
     * In rewarded mode the choice is stored and the ad dialog opens before any URL is fetched.
     */
    private void onVideoOptionSelected(Video video) {
        overlayVideoSelect.setVisibility(View.GONE);
        overlayLoading.setVisibility(View.VISIBLE);
        textLoadingStatus.setText("Preparando reprodução…");
        if (rewardedMode) {
            selectedVideoId = video.id;
            showRewardedUnlockDialog();
            return;
        }
        requestVideoUrl(video.id);
    }

    /** Solicita a URL de reprodução do vídeo e inicia a sessão de streaming. */
    private void requestVideoUrl(long videoId) {
        // The choice, both id and list slot, is recorded before the request, so a retry or a
        // rewarded unlock reuses it.
        selectedVideoId = videoId;
        int matchedIndex = findVideoIndexById(videoId);
        if (matchedIndex >= 0) selectedVideoOptionIndex = matchedIndex;
        String deviceId   = DeviceManager.getInstance().getDeviceId();
        Long   profileId  = AuthManager.getInstance(this).getActiveProfileId();
        // The manufacturer and model string is sent along with the device id, the active profile
        // id, and the fixed platform and device values.
        String deviceMod  = android.os.Build.MANUFACTURER + " " + android.os.Build.MODEL;

        textLoadingStatus.setText("Iniciando sessão…");

        String platform = "mobile";
        String device = "android";
        // One callback object, built with this activity, the device id and code 27, handles the
        // reply for both movie and episode URL requests.
        WorkLauncherImpl playCb = new WorkLauncherImpl(this, deviceId, 27);

        if ("movie".equals(contentType)) {
            ApiClient.enqueue(ApiClient.getService().getMovieVideoUrl(
                    contentId, videoId, deviceId, profileId, deviceMod, platform, device), playCb);
        } else {
            ApiClient.enqueue(ApiClient.getService().getEpisodeVideoUrl(
                    currentEpisodeId, videoId, deviceId, profileId, deviceMod, platform, device), playCb);
        }
    }

    /**
     * Common two- and three-letter codes, and pt-br, map to fixed Portuguese names, ignoring case.
     * Any other code asks Locale for its display name in pt-BR, and if that name comes back empty
     * the code is shown as it is.
     */
    private String getLanguageName(String isoLang) {
        if (isoLang == null) return "Desconhecido";
        switch (isoLang.toLowerCase()) {
            case "pt": case "por": case "pt-br": return "Português";
            case "en": case "eng":               return "Inglês";
            case "es": case "spa":               return "Espanhol";
            case "fr": case "fra": case "fre":   return "Francês";
            case "de": case "deu": case "ger":   return "Alemão";
            case "it": case "ita":               return "Italiano";
            case "ja": case "jpn":               return "Japonês";
            case "ko": case "kor":               return "Coreano";
            case "zh": case "chi": case "zho":   return "Chinês";
            case "ar": case "ara":               return "Árabe";
            case "ru": case "rus":               return "Russo";
            default:
                String name = new Locale(isoLang).getDisplayLanguage(new Locale("pt", "BR"));
                return name.isEmpty() ? isoLang : name;
        }
    }

    // ===================== Episode navigation =====================

    /** Indica se estamos em modo offline. */
    private boolean isOfflineMode() {
        // Offline mode depends only on the current path. Clearing offlinePath, as playNextEpisode
        // does once the device is online again, switches the screen to streaming.
        return offlinePath != null && !offlinePath.isEmpty();
    }

    /**
     * Bloqueia a reprodução por streaming quando a configuração "Reproduzir somente no Wi-Fi"
     * está ativa e o dispositivo não está conectado ao Wi-Fi.
     *
     * @return true se a reprodução deve ser bloqueada
     */
    private boolean isWifiOnlyPlaybackBlocked() {
        // Reads "wifi_only_playback" from the "cinevs_settings" preferences; it is off by default.
        // Playback is blocked only when the flag is on and DisplayCompat.isWifi returns false.
        boolean wifiOnly = getSharedPreferences("cinevs_settings", MODE_PRIVATE)
                .getBoolean("wifi_only_playback", false);
        return wifiOnly && !DisplayCompat.isWifi(this);
    }

    /** Exibe um diálogo informando que esta opção requer Wi-Fi e depois fecha a tela. */
    private void showWifiRequiredAndFinish() {
        if (!isActivityAlive()) return;
        overlayLoading.setVisibility(View.GONE);

        // The dialog cannot be cancelled, so its single button, which closes the screen, is the
        // only way out.
        new AlertDialog.Builder(this, R.style.Theme_AppCompat_Dialog_Alert)
                .setTitle("Wi-Fi necessário")
                .setMessage("A reprodução está configurada para funcionar apenas com Wi-Fi. "
                        + "Conecte-se a uma rede Wi-Fi ou desative essa opção nas configurações.")
                .setPositiveButton("Entendi", (d, w) -> finish())
                .setCancelable(false)
                .show();
    }

    /** Verifica se existe próximo episódio online (API). */
    private boolean hasNextEpisode() {
        // True only when the current slot is known and is not the last one. With 10 ids, indices 0
        // to 8 have a next episode.
        return episodeIds != null
                && currentEpisodeIndex >= 0
                && currentEpisodeIndex < episodeIds.length - 1;
    }

    /**
     * Retorna o índice do próximo episódio baixado, pulando slots null/vazios.
     *
     * @return índice válido ou -1 se não houver próximo baixado
     */
    private int getNextDownloadedEpisodeIndex() {
        // Scans forward from the slot after the current one and skips empty entries: paths [a,
        // null, c] at index 0 give 2. With currentEpisodeIndex at -1, the scan starts at 0.
        if (offlinePaths == null || episodeIds == null) return -1;
        for (int i = currentEpisodeIndex + 1; i < offlinePaths.length; i++) {
            if (offlinePaths[i] != null && !offlinePaths[i].isEmpty()) return i;
        }
        return -1;
    }

    /** Verifica se existe próximo episódio baixado para offline. */
    private boolean hasNextDownloadedEpisode() {
        return getNextDownloadedEpisodeIndex() >= 0;
    }

    /** Atualiza o texto informativo do episódio atual na barra central. */
    public final void updateEpisodeInfo() {
        // The label reads like "T2 · E5 — Title". The episode number falls back to index + 1 when
        // the numbers are missing, and when the titles do not cover the index the label is left as
        // it was.
        if (isEpisodeContent()) {
            if (currentEpisodeIndex >= 0
                    && episodeTitles != null && currentEpisodeIndex < episodeTitles.length) {
                int epNum = (episodeNumbers != null && currentEpisodeIndex < episodeNumbers.length)
                        ? episodeNumbers[currentEpisodeIndex] : (currentEpisodeIndex + 1);
                String info = String.format(Locale.getDefault(),
                        "T%d · E%d — %s", seasonNumber, epNum, episodeTitles[currentEpisodeIndex]);
                textEpisodeInfo.setText(info);
                textEpisodeInfo.setVisibility(View.VISIBLE);
            }
        } else {
            textEpisodeInfo.setVisibility(View.GONE);
        }
    }

    /** Atualiza visibilidade do botão de próximo episódio. */
    public final void updateNextEpisodeButton() {
        // Offline, the button shows only if a later slot has a file. Online, episodic content
        // always shows it, because playNextEpisode can go on to the next season.
        if (isOfflineMode() && isEpisodeContent()) {
            btnNextEpisode.setVisibility(hasNextDownloadedEpisode() ? View.VISIBLE : View.GONE);
        } else if (isEpisodeContent()) {
            btnNextEpisode.setVisibility(View.VISIBLE);
        } else {
            btnNextEpisode.setVisibility(View.GONE);
        }
    }

    /** Verifica se o conteúdo é série ou anime. */
    private boolean isEpisodeContent() {
        return "series".equalsIgnoreCase(contentType) || "anime".equalsIgnoreCase(contentType);
    }

    /**
     * Carrega progresso local para dados offline e inicia a reprodução.
     */
    private void loadLocalProgressAndPlay() {
        // With no active profile or no stored progress, playback starts at 0. The lookup key is
        // built the same way saveProgressLocally builds it, with episode id 0 for movies.
        Long profileId = AuthManager.getInstance(this).getActiveProfileId();
        if (profileId != null) {
            long epId = isEpisodeContent() ? currentEpisodeId : 0;
            
            WatchProgress p =
                    WatchProgressStore.getInstance(this)
                            .getProgressMap(profileId)
                            .get(WatchProgressStore.generateKey(contentType, contentId, epId));
            
            int sec = (p != null) ? p.progressSec : 0;
            
            if (sec > 0) {
                // Stored seconds become ms, so 125 s becomes 125000 ms. startPlayback uses this
                // value once and then clears it.
                resumePositionMs = sec * 1000L;
                Log.d(TAG, "Loaded local progress: " + sec + "s");
            }
        }
        startPlayback(offlinePath);
    }

    /** Inicia a reprodução com a URL fornecida. */
    public final void startPlayback(String url) {
        // Does nothing without a player or a URL. During a connected Cast session, the URL goes to
        // the receiver at the resume position, and the local player is not touched.
        if (player == null || url == null) return;
        currentVideoUrl = url;

        // Se já está em cast, envia o novo vídeo para o remoto
        if (castSession != null && castSession.isConnected()) {
            long seekMs = resumePositionMs > 0 ? resumePositionMs : 0;
            loadRemoteMedia(seekMs, true);
            resumePositionMs = 0; // consumiu a posição de retomada
            overlayLoading.setVisibility(View.GONE);
            showCastingOverlay(true);
            return;
        }

        overlayLoading.setVisibility(View.VISIBLE);
        textLoadingStatus.setText("Carregando vídeo…");

        // A leading slash marks a local file path, which becomes a file URI. Anything else is
        // parsed as a URL.
        Uri uri = url.startsWith("/") ? Uri.fromFile(new File(url)) : Uri.parse(url);
        MediaItem mediaItem = buildMediaItem(uri, url);

        // Set the item, prepare, seek, then play. The seek applies to the item just set, and the
        // resume position is cleared so a later prepare starts from 0.
        player.setMediaItem(mediaItem);
        player.prepare();

        // Retoma a posição salva, se houver
        if (resumePositionMs > 0) {
            player.seekTo(resumePositionMs);
            resumePositionMs = 0;
        }
        player.play();
    }

    /** Constrói o MediaItem com o MIME type correto (HLS, DASH, MP4, MKV). */
    private MediaItem buildMediaItem(Uri uri, String url) {
        // Guesses the container from the lower-cased URL without its query string. Unknown
        // endings, .mp4 among them, leave the MIME type unset so Media3 infers it. Example:
        // ".../index.m3u8?a=1" becomes ".../index.m3u8", which is HLS.
        String lc = url.toLowerCase(Locale.ROOT);
        int qi = lc.indexOf('?');
        // The test is qi > 0, not >= 0, so a URL that starts with "?" keeps its whole text.
        if (qi > 0) lc = lc.substring(0, qi);

        String mimeType = null;

        // The contains test also catches HLS URLs where ".m3u8" is followed by more path.
        if (lc.endsWith(".m3u8") || lc.contains(".m3u8")) {
            mimeType = MimeTypes.APPLICATION_M3U8;
        } else if (lc.endsWith(".mpd")) {
            mimeType = MimeTypes.APPLICATION_MPD;
        } else if (lc.endsWith(".ts") || lc.endsWith(".m2ts")) {
            mimeType = MimeTypes.VIDEO_MP2T;
        } else if (lc.endsWith(".mkv") || lc.endsWith(".webm")) {
            mimeType = MimeTypes.VIDEO_MATROSKA;
        } else if (lc.endsWith(".avi")) {
            mimeType = MimeTypes.VIDEO_AVI;
        } else if (lc.endsWith(".flv")) {
            mimeType = MimeTypes.VIDEO_FLV;
        }

        // Legendas externas
        List<MediaItem.SubtitleConfiguration> subs = new ArrayList<>();
        if (externalSubtitles != null) {
            // Each external subtitle becomes a side-loaded track. Its type follows the URL ending,
            // SubRip by default, every one is flagged default, and entries without a URL are
            // skipped.
            for (Subtitle sub : externalSubtitles) {
                if (sub.url == null || sub.url.isEmpty()) continue;
                String subUrl = sub.url.toLowerCase(Locale.ROOT);
                String subMime = MimeTypes.APPLICATION_SUBRIP;
                if (subUrl.endsWith(".vtt")) subMime = MimeTypes.TEXT_VTT;
                else if (subUrl.endsWith(".ass") || subUrl.endsWith(".ssa")) subMime = MimeTypes.TEXT_SSA;

                subs.add(new MediaItem.SubtitleConfiguration.Builder(Uri.parse(sub.url))
                        .setMimeType(subMime)
                        .setLanguage(sub.language)
                        .setLabel(sub.label != null ? sub.label : getLanguageName(sub.language))
                        .setSelectionFlags(C.SELECTION_FLAG_DEFAULT)
                        .build());
            }
        }

        MediaItem.Builder builder = new MediaItem.Builder().setUri(uri);
        if (mimeType != null) {
            builder.setMimeType(mimeType);
        }
        if (!subs.isEmpty()) {
            builder.setSubtitleConfigurations(subs);
        }
        return builder.build();
    }

    // ===================== Progress & History =====================

    /**
     * Salva o progresso atual via API ou, no modo offline, localmente.
     */
    public final void saveProgress() {
        // Nothing is saved when the duration is unknown or not positive, when no profile is
        // active, or when the position is under one second. Positions are floored to whole
        // seconds, so 61999 ms becomes 61.
        if (player == null) return;
        long duration = player.getDuration();
        if (duration <= 0) return;

        Long profileId = AuthManager.getInstance(this).getActiveProfileId();
        if (profileId == null) return;

        int positionSec = (int) (player.getCurrentPosition() / 1000);
        int durationSec = (int) (duration / 1000);
        if (positionSec <= 0) return;

        // Offline, progress goes to the local store. Online, the request includes episode and
        // season only for episodic content with a real episode id.
        if (isOfflineMode()) {
            saveProgressLocally(profileId, positionSec, durationSec);
        } else {
            ContinueWatchingRequest request = new ContinueWatchingRequest(
                    profileId, contentType, contentId, positionSec, durationSec);
            if (isEpisodeContent() && currentEpisodeId > 0) {
                request.setEpisodeId(currentEpisodeId);
                if (seasonNumber > 0) {
                    request.setSeasonNumber(seasonNumber);
                }
            }

            // OffsetApplier is given this activity and the saved position and duration, along with
            // the reply.
            ApiClient.enqueue(ApiClient.getService().saveProgress(request),
                    new OffsetApplier(this, positionSec, durationSec));
        }
    }

    /**
     * Preenche campos do ContinueWatchingItem retornado pelo backend
     * que chegam como null/0/vazios, usando dados que o PlayerActivity já conhece.
     */
    public final void enrichContinueWatchingItem(ContinueWatchingItem item, int posSec, int durSec) {
        // contentId/watchableId: completa um com o outro ou com o contentId local
        if (item.contentId == 0) {
            // contentId falls back first to watchableId, then to the local contentId. watchableId
            // then falls back to the local contentId.
            item.contentId = (item.watchableId != 0) ? item.watchableId : contentId;
        }
        if (item.watchableId == 0) item.watchableId = contentId;

        // percentage: calcula localmente quando o backend não retorna
        if (item.percentage == 0 && durSec > 0) {
            // The percentage is computed from seconds in long math: 1800 of 3600 gives 50. It is
            // skipped when the duration is 0.
            item.percentage = (int)((long) posSec * 100 / durSec);
        }

        // progress e duration (segundos): preenche quando o backend retorna 0
        if (item.progress == 0) item.progress = posSec;
        if (item.duration == 0) item.duration = durSec;

        // title: usa o título local do conteúdo se o backend não devolveu
        if (item.title == null || item.title.isEmpty()) item.title = contentTitle;
        if (item.contentType == null || item.contentType.isEmpty()) item.contentType = contentType;

        // poster e backdrop: usa as imagens recebidas pela tela
        if (item.poster == null || item.poster.isEmpty()) item.poster = poster;
        // The backdrop prefers the episode thumbnail for series and anime, then the poster. It
        // stays empty when neither is set.
        if (item.backdrop == null || item.backdrop.isEmpty()) {
            // Para episódios, prefere o thumbnail do episódio
            if (isEpisodeContent() && thumbnail != null && !thumbnail.isEmpty()) {
                item.backdrop = thumbnail;
            } else if (poster != null && !poster.isEmpty()) {
                item.backdrop = poster;
            }
        }

        // Campos de episódio — preenchidos quando o conteúdo é episódico e o backend não retornou
        if (item.episodeId == null && isEpisodeContent() && currentEpisodeId > 0) {
            item.episodeId = currentEpisodeId;
        }
        // Unlike the episode fields, the season is filled for any content type, so a movie item
        // gets seasonNumber too, which is 1 when the intent gave none.
        if (item.seasonNumber == null || item.seasonNumber == 0) {
            item.seasonNumber = seasonNumber;
        }
        // When the backend sent no episode, a small Episode is built from the parallel arrays,
        // with the current thumbnail.
        if (item.episode == null && isEpisodeContent() && currentEpisodeIndex >= 0) {
            Episode ep = new Episode();
            ep.id = currentEpisodeId;
            if (episodeNumbers != null && currentEpisodeIndex < episodeNumbers.length) {
                ep.number = episodeNumbers[currentEpisodeIndex];
            }
            if (episodeTitles != null && currentEpisodeIndex < episodeTitles.length) {
                ep.title = episodeTitles[currentEpisodeIndex];
            }
            ep.thumbnail = thumbnail;
            item.episode = ep;
        }
    }

    /**
     * Salva apenas localmente (sem rede).
     */
    private void saveProgressLocally(long profileId, int positionSec, int durationSec) {
        // Reads the profile's whole map, replaces the entry for this content-and-episode key, and
        // writes the map back. The percentage uses long math: 600 of 2400 s gives 25.
        long episodeId = isEpisodeContent() ? currentEpisodeId : 0;
        String epTitle = (isEpisodeContent() && episodeTitles != null
                && currentEpisodeIndex >= 0 && currentEpisodeIndex < episodeTitles.length)
                ? episodeTitles[currentEpisodeIndex] : null;
        int epNumber = (isEpisodeContent() && episodeNumbers != null
                && currentEpisodeIndex >= 0 && currentEpisodeIndex < episodeNumbers.length)
                ? episodeNumbers[currentEpisodeIndex] : 0;

        WatchProgressStore store = WatchProgressStore.getInstance(this);
        // These guards repeat saveProgress's checks, so a call with a zero duration cannot divide
        // by zero.
        if (positionSec > 0 && durationSec > 0) {
            Map<String, WatchProgress> progressMap = store.getProgressMap(profileId);
            String key = WatchProgressStore.generateKey(contentType, contentId, episodeId);

            WatchProgress progress = new WatchProgress();
            progress.contentType = contentType;
            progress.contentId = contentId;
            progress.episodeId = episodeId;
            progress.progressSec = positionSec;
            progress.percentage = (int) (positionSec * 100L / durationSec);
            progress.title = contentTitle;
            progress.poster = poster;
            progress.thumbnail = thumbnail;
            progress.episodeTitle = epTitle;
            progress.seasonNumber = seasonNumber;
            progress.episodeNumber = epNumber;
            progress.updatedAt = System.currentTimeMillis();

            progressMap.put(key, progress);
            store.saveProgressMap(profileId, progressMap);
        }

        Log.d(TAG, "Local progress saved: " + positionSec + "/" + durationSec);
    }

    /** Inicia o handler de salvamento periódico de progresso. */
    final void startProgressSaving() {
        // Clears every pending message on progressHandler, then posts the first save
        // PROGRESS_SAVE_INTERVAL_MS ahead; each tick posts the next one and saves while playing.
        progressHandler.removeCallbacksAndMessages(null);
        progressHandler.postDelayed(progressSaveRunnable, PROGRESS_SAVE_INTERVAL_MS);
    }

    /**
     * Re-posts itself even while paused, so the loop keeps running until stopProgressSaving or
     * onDestroy clears the handler. Ticks while paused save nothing.
     */
    private void saveProgressPeriodically() {
        if (player != null && player.isPlaying()) saveProgress();
        progressHandler.postDelayed(progressSaveRunnable, PROGRESS_SAVE_INTERVAL_MS);
    }

    /** Para o handler de salvamento de progresso. */
    final void stopProgressSaving() {
        progressHandler.removeCallbacksAndMessages(null);
    }

    /** Notifica o backend que o episódio foi assistido, se a opção estiver ativa. */
    public final void watchedEpisode(long episodeId) {
        // verifica se a marcação automática de "assistido" está ativa
        boolean autoWatched = getSharedPreferences("cinevs_settings", android.content.Context.MODE_PRIVATE).getBoolean("auto_watched", false);
        // Off by default: nothing is sent unless "auto_watched" is turned on in cinevs_settings
        // and a profile is active.
        if (!autoWatched) return;
        Long profileId = AuthManager.getInstance(this).getActiveProfileId();
        if (profileId == null) return;
        // The request body is a single field, {"watched": true}.
        HashMap<String, Object> hashMap = new HashMap<>();
        hashMap.put("watched", true);
        // EpisodeCallback posts the watched episode to the screens that list it (EpisodeUpdateEvent).
        ApiClient.enqueue(ApiClient.getService().setEpisodeWatched(profileId, episodeId, hashMap),
                new EpisodeCallback(this, episodeId, 0));
    }

    // ===================== Cast =====================
    private void setupCastIntegration() {
        // Obtém a instância do CastContext — lança exceção se o GMS não estiver disponível
        try {
            castContext = CastContext.getSharedInstance(getApplicationContext());
        } catch (Exception e) {
            Log.w(TAG, "Google Play Services indisponível para Cast", e);
            castContext = null;
            if (mediaRouteButton != null) mediaRouteButton.setVisibility(View.GONE);
            return;
        }

        // Configura o MediaRouteButton com seleção de dispositivo nativa do SDK
        if (mediaRouteButton != null) {
            // CastButtonFactory connects the button to the Cast SDK's device dialog. The state
            // listener added next only refreshes the button's visibility.
            CastButtonFactory.setUpMediaRouteButton(getApplicationContext(), mediaRouteButton);
            castAvailable = true;

            // Atualiza visibilidade conforme estado do Cast
            castContext.addCastStateListener(this::onCastStateChanged);
            updateCastButtonVisibility();
        }

        // sessão atual (vinda de seleção anterior)
        castSession = castContext.getSessionManager().getCurrentCastSession();

        // Listener de sessão (conectar / desconectar / suspender / retomar)
        buildCastSessionListener();

        // Botão para parar o cast e voltar ao player local
        if (btnStopCasting != null) {
            btnStopCasting.setOnClickListener(this::onStopCastingClicked);
        }
        // Botão para abrir a tela de controles expandidos
        if (btnOpenExpandedController != null) {
            btnOpenExpandedController.setOnClickListener(this::onExpandedControllerClicked);
        }
    }

    /**
     * Callback de mudança de estado do Cast.
     */
    private void onCastStateChanged(int state) {
        Log.d(TAG, "CastState changed: " + state);
        updateCastButtonVisibility();
    }

    private void buildCastSessionListener() {
        // The listener is only built here. registerCastSessionListener adds it in onResume and
        // unregisterCastSessionListener removes it in onPause, so this must run from onCreate,
        // before the first onResume.
        castSessionManagerListener = new SessionManagerListener<CastSession>() {
            @Override public void onSessionStarting(@NonNull CastSession session) {}
            @Override public void onSessionStarted(@NonNull CastSession session, @NonNull String sessionId) {
                castSession = session;
                onCastConnected();
            }
            // A failed start only hides the overlay. The local player keeps its state, paused or
            // playing.
            @Override public void onSessionStartFailed(@NonNull CastSession session, int error) {
                showCastingOverlay(false);
            }
            @Override public void onSessionEnding(@NonNull CastSession session) {}
            // A stop that stopCasting started has already resumed local playback, so the flag
            // makes this callback skip onCastDisconnected once.
            @Override public void onSessionEnded(@NonNull CastSession session, int error) {
                castSession = null;
                if (castStopInProgress) {
                    // stopCasting() já retomou a reprodução local
                    castStopInProgress = false;
                    return;
                }
                onCastDisconnected(session);
            }
            @Override public void onSessionResuming(@NonNull CastSession session, @NonNull String sessionId) {}
            // A resumed session is handled like a new one: the position is read from the local
            // player and the media is loaded again.
            @Override public void onSessionResumed(@NonNull CastSession session, boolean wasSuspended) {
                castSession = session;
                onCastConnected();
            }
            @Override public void onSessionResumeFailed(@NonNull CastSession session, int error) {}
            // On suspension, a local player that is still playing is paused, and the media is sent
            // to the receiver paused at the same position.
            @Override public void onSessionSuspended(@NonNull CastSession session, int reason) {
                if (player != null && player.isPlaying()) {
                    long pos = player.getCurrentPosition();
                    player.pause();
                    if (currentVideoUrl != null) loadRemoteMedia(pos, false);
                }
            }
        };
    }

    /** Cast sessão conectada: carrega mídia atual no dispositivo remoto. */
    final void onCastConnected() {
        // The position is read before pausing, so the receiver starts where local playback
        // stopped. Without a URL yet, only the overlay appears, and startPlayback sends the media
        // later.
        long posMs = player != null ? player.getCurrentPosition() : 0;
        updateCastButtonVisibility();

        // Pausa o ExoPlayer local — o remoto vai assumir
        if (player != null && player.isPlaying()) player.pause();

        if (currentVideoUrl != null) {
            loadRemoteMedia(posMs, true);
        }
        showCastingOverlay(true);
    }

    /** Cast sessão encerrada: retoma localmente e fecha overlay. */
    final void onCastDisconnected(CastSession ended) {
        // Takes the receiver's approximate position when it can and resumes locally from there. If
        // reading it fails, playback resumes from the local player's own position.
        long remotePos = 0;
        try {
            RemoteMediaClient rmc = ended.getRemoteMediaClient();
            if (rmc != null) remotePos = rmc.getApproximateStreamPosition();
        } catch (Exception ignored) {}

        showCastingOverlay(false);
        updateCastButtonVisibility();

        if (player != null && currentVideoUrl != null) {
            if (remotePos > 0) player.seekTo(remotePos);
            player.play();
        }
    }

    /** Envia o vídeo atual para o dispositivo Cast com metadados. */
    private void loadRemoteMedia(long positionMs, boolean autoPlay) {
        // A connected session, a URL and a media client are all needed; without any one of them
        // nothing is sent.
        if (castSession == null || !castSession.isConnected()) return;
        if (currentVideoUrl == null) return;

        RemoteMediaClient rmc = castSession.getRemoteMediaClient();
        if (rmc == null) return;

        // Metadados para exibição na tela do dispositivo remoto
        MediaMetadata meta = new MediaMetadata(MediaMetadata.MEDIA_TYPE_MOVIE);
        if (contentTitle != null) {
            meta.putString(MediaMetadata.KEY_TITLE, contentTitle);
        }
        // Nome do episódio como subtítulo
        if (currentEpisodeId > 0
                && episodeTitles != null && currentEpisodeIndex >= 0
                && currentEpisodeIndex < episodeTitles.length && episodeTitles[currentEpisodeIndex] != null) {
            meta.putString(MediaMetadata.KEY_SUBTITLE, episodeTitles[currentEpisodeIndex]);
        } else if (contentDescription != null) {
            meta.putString(MediaMetadata.KEY_SUBTITLE, contentDescription);
        }
        // Usa o poster, com fallback para o thumbnail
        String castArtworkUrl = (this.poster != null && !this.poster.isEmpty())
                ? this.poster
                : this.thumbnail;
        if (castArtworkUrl != null && !castArtworkUrl.isEmpty()) {
            try { meta.addImage(new WebImage(android.net.Uri.parse(castArtworkUrl))); }
            catch (Exception ignored) {}
        }

        // Detecção de MIME type com suporte a HLS/DASH/MP4/MKV
        String cattype = guessRemoteContentType(currentVideoUrl);

        // Sent as a buffered stream with the start time in ms. With autoplay false, the receiver
        // stays paused at that position.
        MediaInfo mediaInfo = new MediaInfo.Builder(currentVideoUrl)
                .setStreamType(MediaInfo.STREAM_TYPE_BUFFERED)
                .setContentType(cattype)
                .setMetadata(meta)
                .build();

        MediaLoadRequestData request = new MediaLoadRequestData.Builder()
                .setMediaInfo(mediaInfo)
                .setAutoplay(autoPlay)
                .setCurrentTime(Math.max(0, positionMs))
                .build();

        rmc.load(request);
    }

    /** Detecta o MIME type correto para o Cast, com suporte a HLS, DASH, MP4 e MKV. */
    private String guessRemoteContentType(String url) {
        // The same suffix test as buildMediaItem after dropping the query, but with fewer types.
        // Anything else, .ts or .avi for example, is labelled video/mp4.
        String lc = url.toLowerCase(Locale.ROOT);
        int qi = lc.indexOf('?');
        if (qi > 0) lc = lc.substring(0, qi);

        if (lc.endsWith(".m3u8"))  return MimeTypes.APPLICATION_M3U8;
        if (lc.endsWith(".mpd"))   return MimeTypes.APPLICATION_MPD;
        if (lc.endsWith(".mp4"))   return MimeTypes.VIDEO_MP4;
        if (lc.endsWith(".webm"))  return MimeTypes.VIDEO_WEBM;
        if (lc.endsWith(".mkv"))   return MimeTypes.VIDEO_MATROSKA;
        // Padrão para Cast
        return MimeTypes.VIDEO_MP4;
    }

    /** Interrompe o Cast manualmente, encerrando a sessão. */
    private void stopCasting() {
        // The steps run in this order: set the flag, stop the remote media, resume locally, end
        // the session. The flag lets onSessionEnded skip its own disconnect handling. If ending
        // throws, the flag and session are reset here.
        CastSession session = castSession;
        if (session == null && castContext != null) {
            session = castContext.getSessionManager().getCurrentCastSession();
        }
        if (session == null) {
            showCastingOverlay(false);
            return;
        }

        castStopInProgress = true;
        try {
            RemoteMediaClient rmc = session.getRemoteMediaClient();
            if (rmc != null) rmc.stop();
        } catch (Exception e) {
            Log.w(TAG, "Falha ao parar mídia remota do Cast", e);
        }

        onCastDisconnected(session);

        try {
            if (castContext != null) {
                castContext.getSessionManager().endCurrentSession(true);
            }
        } catch (Exception e) {
            Log.w(TAG, "Falha ao encerrar sessão do Cast", e);
            castStopInProgress = false;
            castSession = null;
        }
    }

    /** Exibe ou oculta o overlay de casting. */
    private void showCastingOverlay(boolean visible) {
        if (overlayCasting == null) return;
        overlayCasting.setVisibility(visible ? View.VISIBLE : View.GONE);

        if (visible) {
            // Nome do dispositivo
            String deviceName = "";
            // The device name comes from the session's CastDevice. An empty or unreadable name
            // shows "Transmitindo…", and otherwise the cast_casting_to string with the name.
            try {
                if (castSession != null && castSession.getCastDevice() != null) {
                    deviceName = castSession.getCastDevice().getFriendlyName();
                }
            } catch (Exception ignored) {}
            if (textCastingTo != null) {
                textCastingTo.setText(deviceName.isEmpty()
                        ? "Transmitindo…"
                        : getString(R.string.cast_casting_to, deviceName));
            }
            // Título formatado com episódio quando aplicável
            if (textCastingTitle != null) {
                StringBuilder title = new StringBuilder();
                if (contentTitle != null) title.append(contentTitle);
                // The episode suffix, as in "Title  ·  T1 E4", is added only when the episode,
                // season and number are all known.
                if (currentEpisodeId > 0 && seasonNumber > 0 && episodeNumbers != null
                        && currentEpisodeIndex >= 0 && currentEpisodeIndex < episodeNumbers.length) {
                    title.append("  ·  T").append(seasonNumber)
                         .append(" E").append(episodeNumbers[currentEpisodeIndex]);
                }
                textCastingTitle.setText(title.toString());
            }
        }
    }

    /** Abre a tela de controles expandidos do Cast. */
    private void onExpandedControllerClicked(View v) {
        Intent intent = new Intent(this, ExpandedControlsActivity.class);
        startActivity(intent);
    }

    /** Callback do botão "Parar transmissão". */
    private void onStopCastingClicked(View v) { stopCasting(); }

    /** Registra o listener de sessão ao voltar para foreground. */
    private void registerCastSessionListener() {
        // Also reads castSession again, since a session may have started or ended while paused,
        // and shows the overlay when casting is already on.
        if (castContext == null || castSessionManagerListener == null) return;
        castContext.getSessionManager().addSessionManagerListener(
                castSessionManagerListener, CastSession.class);
        castSession = castContext.getSessionManager().getCurrentCastSession();
        updateCastButtonVisibility();
        // Ao retornar à tela já com cast ativo, exibe o overlay de casting
        if (castSession != null && castSession.isConnected() && overlayCasting != null
                && overlayCasting.getVisibility() != View.VISIBLE) {
            showCastingOverlay(true);
        }
    }

    /** Remove o listener ao sair do foreground para evitar memory leaks. */
    private void unregisterCastSessionListener() {
        if (castContext == null || castSessionManagerListener == null) return;
        castContext.getSessionManager().removeSessionManagerListener(
                castSessionManagerListener, CastSession.class);
        updateCastButtonVisibility();
    }

    private void playNextEpisode() {
        // Cancels any pending auto-advance so a manual press cannot advance twice. Offline, it
        // goes to the next downloaded slot; with none, an online device leaves offline mode and
        // continues through the API. Online, it goes to the next in the list, otherwise the next
        // season.
        controllerTimeoutHandler.removeCallbacks(nextEpisodeRunnable);
        if (isOfflineMode()) {
            int nextDlIdx = getNextDownloadedEpisodeIndex();
            if (nextDlIdx < 0) {
                if (DisplayCompat.isOnline(this)) {
                    // Ficou online: ignora modo offline e tenta a API
                    offlinePath = null;
                    offlinePaths = null;
                    if (hasNextEpisode()) {
                        goToNextOnline();
                    } else {
                        loadNextSeason();
                    }
                } else {
                    DurationKt.show(this, 1, "Próximo episódio não está disponível offline.");
                }
                return;
            }
            // Salva progresso no episódio atual, atualiza índice e caminho, troca vídeo na mesma Activity
            saveProgress();
            // Progress is saved for the old episode before the index moves. The session manager is
            // then stopped and dropped.
            if (sessionManager != null) { sessionManager.stop(); sessionManager = null; }
            this.skipResumePosition = true;
            // The resume position is zeroed, so the new episode starts at 0 rather than where the
            // last one stopped.
            this.resumePositionMs = 0;
            currentEpisodeIndex = nextDlIdx;
            currentEpisodeId = episodeIds[currentEpisodeIndex];
            offlinePath = offlinePaths[currentEpisodeIndex];
            if (episodeThumbnails != null && currentEpisodeIndex < episodeThumbnails.length) {
                thumbnail = episodeThumbnails[currentEpisodeIndex];
            }
            watchedEpisode(currentEpisodeId);
            updateEpisodeInfo();
            updateNextEpisodeButton();
            // The player is stopped and emptied before startPlayback sets the next file.
            if (player != null) { player.stop(); player.clearMediaItems(); }
            startPlayback(offlinePath);
        } else if (hasNextEpisode()) {
            goToNextOnline();
        } else {
            if (isEpisodeContent()) {
                loadNextSeason();
            } else {
                DurationKt.show(this, 1, "Último episódio.");
            }
        }
    }

    /** Avança para o próximo episódio da lista atual carregando seus vídeos da API. */
    private void goToNextOnline() {
        // Same bookkeeping as the offline branch, except that selectedVideoId is reset and
        // loadVideos fetches the new episode's videos. Callers must check hasNextEpisode first,
        // because the index is increased and read without a bounds check.
        saveProgress();
        if (sessionManager != null) { sessionManager.stop(); sessionManager = null; }
        skipResumePosition = true;
        resumePositionMs = 0;
        currentEpisodeIndex++;
        currentEpisodeId = episodeIds[currentEpisodeIndex];
        selectedVideoId = -1;
        watchedEpisode(currentEpisodeId);
        if (episodeThumbnails != null && currentEpisodeIndex < episodeThumbnails.length) {
            thumbnail = episodeThumbnails[currentEpisodeIndex];
        }
        updateEpisodeInfo();
        updateNextEpisodeButton();
        if (player != null) { player.stop(); player.clearMediaItems(); }
        loadVideos();
    }

    /**
     * Needs a network connection. Picks the smallest season number above the current one: seasons
     * 1, 3 and 4 with current 1 give 3. With no later season, the end-of-series message appears in
     * the error overlay.
     */
    private void loadNextSeason() {
        if (!DisplayCompat.isOnline(this)) {
            DurationKt.show(this, 1, "Você está offline. Baixe mais episódios para continuar.");
            return;
        }
        
        overlayLoading.setVisibility(View.VISIBLE);
        textLoadingStatus.setText("Carregando próxima temporada…");
        
        retrofit2.Callback<SeasonsResponse> seasonsCb = new retrofit2.Callback<SeasonsResponse>() {
            @Override
            public void onResponse(@NonNull retrofit2.Call<SeasonsResponse> call,
                                   @NonNull retrofit2.Response<SeasonsResponse> resp) {
                if (!resp.isSuccessful() || resp.body() == null || resp.body().seasons == null || resp.body().seasons.isEmpty()) {
                    showErrorAndFinish("Não foi possível carregar as temporadas. Tente assistir a próxima posteriormente.");
                    return;
                }
                
                // Encontra a temporada imediatamente posterior à seasonNumber atual
                java.util.List<Season> seasons = resp.body().seasons;
                Season nextSeason = null;
                for (Season s : seasons) {
                    if (s.number > seasonNumber) {
                        if (nextSeason == null || s.number < nextSeason.number) {
                            nextSeason = s;
                        }
                    }
                }
                
                if (nextSeason == null) {
                    showErrorAndFinish("Você chegou ao fim da série! Não há mais episódios para assistir.");
                    return;
                }

                loadNextSeasonEpisodes(nextSeason);
            }

            @Override public void onFailure(@NonNull retrofit2.Call<SeasonsResponse> call, @NonNull Throwable t) {
                showErrorAndFinish("Erro de conexão ao encontrar a próxima temporada.");
            }
        };

        // Anime and series seasons come from different endpoints, but both replies go to the same
        // callback.
        if ("anime".equalsIgnoreCase(contentType)) {
            ApiClient.enqueue(ApiClient.getService().getAnimeSeasons(contentId), seasonsCb);
        } else {
            ApiClient.enqueue(ApiClient.getService().getSerieSeasons(contentId), seasonsCb);
        }
    }

    /**
     * Fetches the season's episodes for the active profile. The reply goes to WorkLauncherImpl
     * together with the season and code 28.
     */
    final void loadNextSeasonEpisodes(Season nextSeason) {
        Long profileId = AuthManager.getInstance(this).getActiveProfileId();
        ApiClient.enqueue(ApiClient.getService().getEpisodes(nextSeason.id, profileId),
                new WorkLauncherImpl(this, nextSeason, 28));
    }


    // ===================== Error / retry =====================

    /** Exibe erro de limite de tela — mensagem amigável + botão "Ver Planos". */
    public final void showScreenLimitError(String msg) {
        // The loading and server overlays are hidden first so nothing covers the limit overlay. A
        // non-empty server message replaces the default text.
        overlayLoading.setVisibility(View.GONE);
        overlayVideoSelect.setVisibility(View.GONE);

        if (overlayScreenLimit != null) {
            // Atualiza a mensagem dinâmica
            if (textScreenLimitMessage != null && msg != null && !msg.isEmpty()) {
                textScreenLimitMessage.setText(msg);
            } else if (textScreenLimitMessage != null) {
                textScreenLimitMessage.setText(
                        "O número máximo de dispositivos assistindo ao mesmo tempo foi atingido. " +
                        "Encerre a reprodução em outro dispositivo ou faça upgrade do seu plano.");
            }
            // Exibe o overlay com animação suave
            overlayScreenLimit.setVisibility(View.VISIBLE);
            // Alpha is reset to 0 before the animation, so each call fades in from nothing.
            overlayScreenLimit.setAlpha(0f);
            overlayScreenLimit.animate().alpha(1f).setDuration(300).start();
        } else {
            // Fallback para dialog caso o layout não tenha o overlay
            if (!isActivityAlive()) return;
            String message = (msg != null && !msg.isEmpty())
                    ? msg
                    : "O número máximo de dispositivos assistindo ao mesmo tempo foi atingido.";
            new AlertDialog.Builder(this, R.style.Theme_AppCompat_Dialog_Alert)
                    .setTitle("Limite de telas atingido")
                    .setMessage(message)
                    .setPositiveButton("Entendi", (d, w) -> finish())
                    .setCancelable(false)
                    .show();
        }
    }

    /**
     * Ignored once the screen has closed. The overlay stays until the user retries or closes the
     * screen.
     */
    private void showError(String msg, String detail) {
        if (!isActivityAlive()) return;
        overlayLoading.setVisibility(View.GONE);
        overlayVideoSelect.setVisibility(View.GONE);
        if (textErrorMessage != null) textErrorMessage.setText(msg);
        if (textErrorDetail  != null) textErrorDetail.setText(detail);
        overlayError.setVisibility(View.VISIBLE);
    }

    /** Exibe o overlay de erro com a mensagem padrão de conexão. */
    public final void showErrorAndFinish(String msg) {
        showError(msg, "Verifique sua conexão ou tente novamente mais tarde.");
    }

    /** Chamado ao terminar um vídeo. */
    final void onPlaybackEnded() {
        // Apenas para séries/animes — filmes não têm próximo episódio.
        if (!isEpisodeContent()) return;

        // Offline, with no later download, there is no auto-advance. Otherwise the next episode
        // starts 3 s later through nextEpisodeRunnable.
        if (isOfflineMode() && !hasNextDownloadedEpisode()) {
            DurationKt.show(this, 1, "Próximo episódio não está disponível offline.");
            return;
        }

        // Contagem antes de abrir o próximo episódio
        DurationKt.show(this, 1, "Próximo episódio em 3s…");
        // Cancelled by playNextEpisode and cleared in onDestroy; the runnable also checks
        // isFinishing before moving on.
        controllerTimeoutHandler.postDelayed(nextEpisodeRunnable, 3_000);
    }

    /** playNextEpisode executado com guarda de ciclo de vida. */
    private void playNextEpisodeIfActive() {
        if (!isFinishing()) {
            playNextEpisode();
        }
    }

    /** Tenta novamente o vídeo selecionado ou recarrega a lista de vídeos. */
    private void onRetryClicked() {
        // Clears the saved error and empties the player, then retries the narrowest step that can
        // still work. That is the offline file, then the chosen video's URL (or the ad dialog in
        // rewarded mode), and finally the whole video list.
        overlayError.setVisibility(View.GONE);
        overlayLoading.setVisibility(View.VISIBLE);
        textLoadingStatus.setText("Tentando novamente…");
        lastErrorCode    = null;
        lastErrorMessage = null;
        if (player != null) { player.stop(); player.clearMediaItems(); }
        if (isOfflineMode()) {
            loadLocalProgressAndPlay();
        } else if (selectedVideoId > 0) {
            if (rewardedMode) showRewardedUnlockDialog();
            else              requestVideoUrl(selectedVideoId);
        } else {
            loadVideos();
        }
    }

    // ===================== Error reporting =====================

    /** Código de erro interno para incluir no relatório. */
    String lastErrorCode;
    /** Última mensagem de erro para incluir no relatório. */
    String lastErrorMessage;

    /**
     * Envia relatório de erro de reprodução para o backend.
     */
    private void sendErrorReport() {
        // Builds a plain-text report from the current title, content id, type and video id.
        // Episodic content adds the episode id and season, followed by the last Media3 error code
        // and message, if any.
        StringBuilder details = new StringBuilder();
        details.append("Erro de reprodução no player.\n\n");
        details.append("Conteúdo: ").append(contentTitle).append(" (ID: ").append(contentId).append(")").append("\n");
        details.append("Tipo: ").append(contentType).append("\n");
        details.append("Vídeo ID: ").append(selectedVideoId).append("\n");

        if (isEpisodeContent()) {
            details.append("Episódio ID: ").append(currentEpisodeId).append("\n");
            details.append("Temporada: ").append(seasonNumber).append("\n");
        }

        if (lastErrorCode != null) {
            details.append("Código do erro: ").append(lastErrorCode).append("\n");
        }
        if (lastErrorMessage != null) {
            details.append("Mensagem: ").append(lastErrorMessage).append("\n");
        }

        String deviceInfo = android.os.Build.MANUFACTURER + " " + android.os.Build.MODEL
                + " (Android " + android.os.Build.VERSION.RELEASE
                + ", SDK " + android.os.Build.VERSION.SDK_INT + ")";

        ReportRequest request = new ReportRequest(
                "Erro de reprodução — " + contentTitle,
                details.toString(),
                "player"
        );
        request.setDeviceInfo(deviceInfo);
        request.setAppVersion("4.0");

        // The button is disabled while the report is sent so it cannot be pressed again. Success
        // keeps it disabled with the sent text, and failure turns it back on.
        btnReportError.setEnabled(false);
        btnReportError.setText("Enviando…");

        ApiClient.enqueue(ApiClient.getService().createReport(request), new Callback<Object>() {
            @Override public void onResponse(@NonNull Call<Object> call,
                                             @NonNull Response<Object> resp) {
                // Any HTTP response, error codes included, counts as sent.
                btnReportError.setText(R.string.player_error_report_sent);
            }

            @Override public void onFailure(@NonNull Call<Object> call, @NonNull Throwable t) {
                btnReportError.setEnabled(true);
                btnReportError.setText(R.string.player_error_report);
            }
        });
    }


    // ===================== Premium / anúncio recompensado =====================

    /** Solicita o desbloqueio do vídeo usando a prova do anúncio recompensado. */
    public final void requestVideoViaReward(AlertDialog dialog) {
        // The proof is used once and is valid for 120000 ms after rewardProofTs. Taken 90 s ago,
        // it is used and cleared; taken 150 s ago, it is cleared, and the screen closes.
        AdsHelper adsHelper   = this.adsHelper;
        String rewardProof = null;
        // A prova do anúncio só vale por 2 minutos e é consumida uma única vez
        if (adsHelper != null && adsHelper.rewardProofToken != null) {
            if (System.currentTimeMillis() - adsHelper.rewardProofTs > 120_000) {
                adsHelper.rewardProofToken = null;
            } else {
                rewardProof           = adsHelper.rewardProofToken;
                adsHelper.rewardProofToken = null;
            }
        }
        if (rewardProof == null) {
            DurationKt.show(this, 1, "Assista o anúncio para desbloquear");
            if (dialog != null) dialog.dismiss();
            finish();
            return;
        }

        String deviceId = DeviceManager.getInstance().getDeviceId();
        Long   profileId = AuthManager.getInstance(this).getActiveProfileId();
        String deviceMod = android.os.Build.MANUFACTURER + " " + android.os.Build.MODEL;

        // The video id is sent as 0 when no video was chosen.
        long videoId = selectedVideoId > 0 ? selectedVideoId : 0;
        RewardedUnlockRequest unlockReq = new RewardedUnlockRequest(
                contentId, contentType != null ? contentType : "movie",
                videoId, currentEpisodeId, deviceId, profileId, deviceMod);
        unlockReq.rewardProof = rewardProof;

        // The reply goes to AtomicFile with the dialog, the device id and code 28.
        ApiClient.enqueue(ApiClient.getService().rewardedUnlock(unlockReq),
                new AtomicFile(this, dialog, deviceId, 28, false));
    }

    /** Exibido quando o vídeo exige assinatura: mostra aviso premium ou oferece o anúncio recompensado. */
    public final void showPremiumRequiredAndFinish() {
        // An active subscriber gets a generic error, and the screen closes. Otherwise, if any
        // video in the list is premium, the premium-only dialog is shown, and if none is, the
        // rewarded-ad offer.
        overlayLoading.setVisibility(View.GONE);
        User user = AuthManager.getInstance(this).getUser();
        if (user != null && user.hasSubscription() && user.activeSubscription.isActive()) {
            DurationKt.show(this, 1, "Erro inesperado. Tente novamente.");
            finish();
            return;
        }
        if (availableVideos != null) {
            for (Video video : availableVideos) {
                if (video.isPremium) {
                    JvmClassMappingKt.showPremiumOnlyDialog(this, false, this::finish);
                    return;
                }
            }
        }
        showRewardedUnlockDialog();
    }

    /**
     * Creates AdsHelper on first use and starts loading a rewarded ad. The dialog cannot be
     * cancelled, so its two buttons are the way forward.
     */
    public final void showRewardedUnlockDialog() {
        if (!isActivityAlive()) return;
        if (adsHelper == null) {
            adsHelper = new AdsHelper(this);
            adsHelper.init();
            adsHelper.loadRewarded();
        }
        if (integrityManager == null) {
            integrityManager = new AppIntegrityManager(this);
        }

        AlertDialog dialog = new AlertDialog.Builder(this, R.style.Theme_Transparent_Dialog)
                .setView(R.layout.dialog_rewarded_unlock)
                .setCancelable(false)
                .create();
        if (dialog.getWindow() != null) {
            dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        }
        // Checked again just before showing, so a dialog is never shown on a closing screen.
        if (!isActivityAlive()) return;
        dialog.show();

        int accentColor = com.belbezo.cinevs.managers.ThemeManager.getInstance().currentAccent;

        View iconBackground = dialog.findViewById(R.id.iconBackground);
        if (iconBackground != null) {
            GradientDrawable circle = new GradientDrawable();
            circle.setShape(GradientDrawable.OVAL);
            // The icon circle uses the accent at alpha 38 of 255.
            circle.setColor(Color.argb(38, Color.red(accentColor), Color.green(accentColor), Color.blue(accentColor)));
            iconBackground.setBackground(circle);
        }
        ImageView iconDialog = dialog.findViewById(R.id.iconDialog);
        if (iconDialog != null) {
            iconDialog.setImageTintList(ColorStateList.valueOf(accentColor));
        }
        TextView btnUnlockWithAd = dialog.findViewById(R.id.btnUnlockWithAd);
        if (btnUnlockWithAd != null) {
            GradientDrawable pill = new GradientDrawable();
            pill.setShape(GradientDrawable.RECTANGLE);
            pill.setCornerRadius(60f);
            pill.setColor(accentColor);
            btnUnlockWithAd.setBackground(pill);
            btnUnlockWithAd.setOnClickListener(v -> onUnlockWithAdClicked(btnUnlockWithAd, dialog));
        }
        TextView btnRemoveAds = dialog.findViewById(R.id.btnRemoveAds);
        if (btnRemoveAds != null) {
            btnRemoveAds.setOnClickListener(v -> onRemoveAdsClicked(dialog));
        }
    }

    /** Verifica a integridade do ambiente e exibe o anúncio recompensado. */
    private void onUnlockWithAdClicked(TextView button, AlertDialog dialog) {
        // Before any ad, checks three lists in turn: file paths, then two groups of installed
        // packages, stopping at the first hit. getPackageInfo throws NameNotFoundException for an
        // absent package, so only a lookup that succeeds counts. A hit shows a notice and leaves
        // the dialog open.
        AppIntegrityManager integrityManager = this.integrityManager;
        boolean untrusted = false;

        // Binários de root
        String[] suPaths = {"/system/app/Superuser.apk", "/sbin/su", "/system/bin/su", "/system/xbin/su",
                "/data/local/xbin/su", "/data/local/bin/su", "/system/sd/xbin/su", "/data/local/su"};
        for (String path : suPaths) {
            if (new File(path).exists()) { untrusted = true; break; }
        }

        // Frameworks de hook / root
        if (!untrusted) {
            String[] hookPackages = {"de.robv.android.xposed.installer", "io.github.lsposed.manager",
                    "org.meowcat.edxposed.manager", "com.topjohnwu.magisk"};
            // integrityManager is set in showRewardedUnlockDialog before this button is wired, so
            // it is never null here.
            PackageManager packageManager = integrityManager.context.getPackageManager();
            for (String pkg : hookPackages) {
                try {
                    packageManager.getPackageInfo(pkg, 0);
                    untrusted = true;
                    break;
                } catch (PackageManager.NameNotFoundException ignored) {}
            }
        }

        // Apps de modificação de compras
        if (!untrusted) {
            String[] patcherPackages = {"com.chelpus.lackypatch", "com.dimonvideo.luckypatcher", "com.forpda.lp",
                    "com.android.vending.billing.InAppBillingService.LUCK",
                    "com.android.vending.billing.InAppBillingService.CLON"};
            PackageManager packageManager = integrityManager.context.getPackageManager();
            for (String pkg : patcherPackages) {
                try {
                    packageManager.getPackageInfo(pkg, 0);
                    untrusted = true;
                    break;
                } catch (PackageManager.NameNotFoundException ignored) {}
            }
        }

        if (untrusted) {
            DurationKt.show(this, 1, "Ambiente não confiável detectado");
            return;
        }

        // The button is disabled and the dialog closed before the ad starts. imaAdsEnabled chooses
        // between showImaRewarded, with an AtomicFile callback using code 27, and
        // showUnityRewarded.
        button.setEnabled(false);
        button.setText("Carregando anúncio…");
        if (dialog.isShowing()) dialog.dismiss();
        AdsHelper adsHelper = this.adsHelper;
        if (adsHelper.imaAdsEnabled) {
            adsHelper.showImaRewarded(new AtomicFile(this, button, dialog, 27, false));
            return;
        }
        showUnityRewarded(dialog);
    }

    private void onRemoveAdsClicked(AlertDialog dialog) {
        dialog.dismiss();
        startActivity(new Intent(this, PlansActivity.class));
        finish();
    }

    public final void showUnityRewarded(AlertDialog dialog) {
        if (!isActivityAlive()) return;
        if (adsHelper != null) {
            // Passes the dialog and code 26 to WorkLauncherImpl as the ad callback. Nothing
            // happens when adsHelper is null.
            adsHelper.showRewarded(new WorkLauncherImpl(this, dialog, 26));
        }
    }

    // ===================== Inicialização =====================

    public static void startMovie(Context context, long contentId, String title, long videoId) {
        // The shortest launch form: with no logo, description or poster, the centre shows the
        // title as text.
        Intent intent = new Intent(context, PlayerActivity.class);
        intent.putExtra(EXTRA_CONTENT_ID, contentId);
        intent.putExtra(EXTRA_CONTENT_TYPE, "movie");
        intent.putExtra(EXTRA_CONTENT_TITLE, title);
        intent.putExtra(EXTRA_VIDEO_ID, videoId);
        context.startActivity(intent);
    }

    public static void startMovie(Context context, long contentId, String title, long videoId,
                                  String logo, String description) {
        // The form without a poster passes its arguments on with a null poster.
        startMovie(context, contentId, title, videoId, logo, description, null);
    }

    public static void startMovie(Context context, long contentId, String title, long videoId,
                                  String logo, String description, String poster) {
        Intent intent = new Intent(context, PlayerActivity.class);
        intent.putExtra(EXTRA_CONTENT_ID, contentId);
        intent.putExtra(EXTRA_CONTENT_TYPE, "movie");
        intent.putExtra(EXTRA_CONTENT_TITLE, title);
        intent.putExtra(EXTRA_VIDEO_ID, videoId);
        intent.putExtra(EXTRA_CONTENT_LOGO, logo);
        intent.putExtra(EXTRA_CONTENT_DESC, description);
        intent.putExtra(EXTRA_POSTER, poster);
        context.startActivity(intent);
    }

    public static void startMovieOffline(Context context, long contentId, String title, String offlinePath,
                                         String poster) {
        // The offline path makes the screen skip the network completely. No episode data is
        // passed, so it always plays as a movie.
        Intent intent = new Intent(context, PlayerActivity.class);
        intent.putExtra(EXTRA_CONTENT_ID, contentId);
        intent.putExtra(EXTRA_CONTENT_TYPE, "movie");
        intent.putExtra(EXTRA_CONTENT_TITLE, title);
        intent.putExtra(EXTRA_OFFLINE_PATH, offlinePath);
        intent.putExtra(EXTRA_POSTER, poster);
        context.startActivity(intent);
    }

    @Deprecated
    public static void startMovieOffline(Context context, long contentId, String title, String offlinePath) {
        startMovieOffline(context, contentId, title, offlinePath, null);
    }

    /**
     * These forms fill the missing logo, description, poster and thumbnails with null. The full
     * form passes the parallel episode arrays that navigation uses.
     */
    public static void startEpisode(Context context, long contentId, String contentType, String title,
                                    long episodeId, long videoId, int seasonNumber, long[] episodeIds,
                                    String[] episodeTitles, int[] episodeNumbers) {
        startEpisode(context, contentId, contentType, title, episodeId, videoId, seasonNumber, episodeIds,
                episodeTitles, episodeNumbers, null, null);
    }

    public static void startEpisode(Context context, long contentId, String contentType, String title,
                                    long episodeId, long videoId, int seasonNumber, long[] episodeIds,
                                    String[] episodeTitles, int[] episodeNumbers, String logo,
                                    String description) {
        startEpisode(context, contentId, contentType, title, episodeId, videoId, seasonNumber, episodeIds,
                episodeTitles, episodeNumbers, logo, description, null, null);
    }

    public static void startEpisode(Context context, long contentId, String contentType, String title,
                                    long episodeId, long videoId, int seasonNumber, long[] episodeIds,
                                    String[] episodeTitles, int[] episodeNumbers, String logo,
                                    String description, String poster, String[] episodeThumbnails) {
        Intent intent = new Intent(context, PlayerActivity.class);
        intent.putExtra(EXTRA_CONTENT_ID, contentId);
        intent.putExtra(EXTRA_CONTENT_TYPE, contentType);
        intent.putExtra(EXTRA_CONTENT_TITLE, title);
        intent.putExtra(EXTRA_EPISODE_ID, episodeId);
        intent.putExtra(EXTRA_VIDEO_ID, videoId);
        intent.putExtra(EXTRA_SEASON_NUMBER, seasonNumber);
        intent.putExtra(EXTRA_EPISODE_IDS, episodeIds);
        intent.putExtra(EXTRA_EPISODE_TITLES, episodeTitles);
        intent.putExtra(EXTRA_EPISODE_NUMBERS, episodeNumbers);
        intent.putExtra(EXTRA_CONTENT_LOGO, logo);
        intent.putExtra(EXTRA_CONTENT_DESC, description);
        intent.putExtra(EXTRA_POSTER, poster);
        intent.putExtra(EXTRA_EPISODE_THUMBNAILS, episodeThumbnails);
        context.startActivity(intent);
    }

    public static void startEpisodeOffline(Context context, long contentId, String contentType, String title,
                                           long episodeId, String episodeTitle, int seasonNumber,
                                           int episodeNumber, String offlinePath, long[] episodeIds,
                                           String[] episodeTitles, int[] episodeNumbers, String[] offlinePaths,
                                           String poster, String thumbnail) {
        // offlinePaths must line up with episodeIds for offline next-episode navigation. The
        // thumbnail becomes the backdrop in saved progress.
        Intent intent = new Intent(context, PlayerActivity.class);
        intent.putExtra(EXTRA_CONTENT_ID, contentId);
        intent.putExtra(EXTRA_CONTENT_TYPE, contentType);
        intent.putExtra(EXTRA_CONTENT_TITLE, title);
        intent.putExtra(EXTRA_EPISODE_ID, episodeId);
        intent.putExtra(EXTRA_SEASON_NUMBER, seasonNumber);
        intent.putExtra(EXTRA_OFFLINE_PATH, offlinePath);
        intent.putExtra(EXTRA_EPISODE_IDS, episodeIds);
        intent.putExtra(EXTRA_EPISODE_TITLES, episodeTitles);
        intent.putExtra(EXTRA_EPISODE_NUMBERS, episodeNumbers);
        intent.putExtra(EXTRA_OFFLINE_PATHS, offlinePaths);
        intent.putExtra(EXTRA_POSTER, poster);
        intent.putExtra(EXTRA_THUMBNAIL, thumbnail);
        context.startActivity(intent);
    }

    @Deprecated
    public static void startEpisodeOffline(Context context, long contentId, String contentType, String title,
                                           long episodeId, String episodeTitle, int seasonNumber,
                                           int episodeNumber, String offlinePath, long[] episodeIds,
                                           String[] episodeTitles, int[] episodeNumbers, String[] offlinePaths) {
        startEpisodeOffline(context, contentId, contentType, title, episodeId, episodeTitle, seasonNumber,
                episodeNumber, offlinePath, episodeIds, episodeTitles, episodeNumbers, offlinePaths, null, null);
    }

    @Deprecated
    public static void startEpisodeOffline(Context context, long contentId, String title, long episodeId,
                                           String episodeTitle, int seasonNumber, int episodeNumber,
                                           String offlinePath) {
        // Always launches as "series", with no episode list, so the offline next-episode button
        // stays hidden.
        Intent intent = new Intent(context, PlayerActivity.class);
        intent.putExtra(EXTRA_CONTENT_ID, contentId);
        intent.putExtra(EXTRA_CONTENT_TYPE, "series");
        intent.putExtra(EXTRA_CONTENT_TITLE, title);
        intent.putExtra(EXTRA_EPISODE_ID, episodeId);
        intent.putExtra(EXTRA_SEASON_NUMBER, seasonNumber);
        intent.putExtra(EXTRA_OFFLINE_PATH, offlinePath);
        context.startActivity(intent);
    }

    // ===================== Handlers the shared holders call =====================

    /** WorkLauncherImpl 28: a new season always starts at its first episode. */
    public static void nestPutcurrentEpisodeIndex(PlayerActivity activity) {
        activity.currentEpisodeIndex = 0;
    }

    /** WorkLauncherImpl 28: the new episode picks its own video. */
    public static void nestPutselectedVideoId(PlayerActivity activity) {
        activity.selectedVideoId = -1;
    }

    /** PlayerActivity$2: Media3 hid the controller on its own. */
    static void _$$Nest$fputcontrollerVisible(PlayerActivity activity) {
        activity.controllerVisible = false;
    }

    static void _$$Nest$msetControllerAlpha(PlayerActivity activity) {
        // Snaps every controller part to its hidden alpha and offset, without animation.
        activity.setControllerAlpha(0f);
    }

    /** PlayerActivity$3: a playback error. */
    static void _$$Nest$mshowError(PlayerActivity activity) {
        activity.showError("Não foi possível reproduzir este vídeo",
                "Verifique sua conexão ou tente novamente mais tarde.");
    }

    /** The video list (AvatarAdapter through PlayerActivity$$ExternalSyntheticLambda7). */
    public static void $r8$lambda$excwvOQUiJEEU_fhNaCdQqcd9tA(PlayerActivity activity, Video video) {
        activity.onVideoOptionSelected(video);
    }

    /** The rewarded-unlock dialog's "remove ads" button. */
    public static void $r8$lambda$BvRRD54Z0gxlAr75ksSeBh3SzlY(PlayerActivity activity, AlertDialog dialog, View view) {
        activity.onRemoveAdsClicked(dialog);
    }

    /** The rewarded-unlock dialog's "watch an ad" button. */
    public static void onDialogOptionClick(PlayerActivity activity, TextView button, AlertDialog dialog, View view) {
        activity.onUnlockWithAdClicked(button, dialog);
    }

    /** The lock button held long enough: the controls unlock. */
    public static void $r8$lambda$TNy9WYZJTcUXyjTiLDjvht4Rrv4(PlayerActivity activity, boolean[] unlocked) {
        unlocked[0] = true;
        activity.unlockControls();
    }

    /** PlayerTouchListener 0: touches on the video. */
    public static boolean $r8$lambda$CCeFyUUXCqdcka3w46ZJp2Shnb4(PlayerActivity activity, View v, MotionEvent event) {
        return activity.onPlayerTouch(v, event);
    }

    /** PlayerCastListener: the Cast state. */
    public static void $r8$lambda$_rJAGB8JCxDfZ0R3AxWyxAF_1ic(PlayerActivity activity, int state) {
        activity.onCastStateChanged(state);
    }

    /** PlayerCastListener: a playback speed. */
    public static void $r8$lambda$Aap_W0Soru7RlTa7z0jo6q01C6E(PlayerActivity activity, PlayerActivity$TrackInfo info) {
        activity.onSpeedSelected(info);
    }

    /** PlayerTrackSelectedListener 0: an audio track. */
    public static void $r8$lambda$4s4K4mzcb0DbJvxTuAjNKcnTtXo(PlayerActivity activity, java.util.ArrayList options, PlayerActivity$TrackInfo info) {
        activity.onAudioTrackSelected(options, info);
    }

    /** PlayerTrackSelectedListener 1: a subtitle track. */
    public static void $r8$lambda$TQX6_m94W0_6gUku4i7XpDE5PVw(PlayerActivity activity, java.util.ArrayList options, PlayerActivity$TrackInfo info) {
        activity.onSubtitleTrackSelected(options, info);
    }

    /** PlayerDialogClickListener: "Entendi" on the Wi-Fi and screen-limit notices closes the player. */
    public static void $r8$lambda$B_z_b0oknP29v7QNXBu7IMRC6zM(PlayerActivity activity, DialogInterface dialog, int which) {
        activity.finish();
    }

    /**
     * Another finish-on-confirm helper; like the one above, it only closes the screen.
     */
    public static void $r8$lambda$IowNJghH5e61sZ89J88z3cK_2_Y(PlayerActivity activity, DialogInterface dialog, int which) {
        activity.finish();
    }
}
