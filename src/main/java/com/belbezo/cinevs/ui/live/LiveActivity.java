/*
 * Loads a live TV channel list for one IPTV flavour and plays the chosen channel in an embedded
 * ExoPlayer. onCreate binds the views, builds the player and adapter, then checkAccessAndLoad
 * starts a chain of server requests; playlist and guide downloads run on worker threads and return
 * through runSafelyOnUiThread, which drops results once the activity is unusable. Loaded
 * categories fill the shared categories and allChannels lists; showChannels filters restricted
 * channels into currentDisplayedChannels, whose indices the adapter, search and auto-play all use.
 * Playback always goes through playChannel, which may ask for a password before startPlayback.
 * Three main-looper handlers drive debounced search, a 30-second guide refresh and the overlay
 * auto-hide, and onDestroy removes their callbacks and releases the player.
 */
package com.belbezo.cinevs.ui.live;

import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.content.res.ColorStateList;
import android.graphics.Typeface;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.core.content.res.ResourcesCompat;
import androidx.media3.common.MimeTypes;
import androidx.media3.common.PlaybackException;
import androidx.media3.common.Player;
import androidx.media3.common.util.UnstableApi;
import androidx.media3.datasource.DefaultHttpDataSource;
import androidx.media3.exoplayer.DefaultLoadControl;
import androidx.media3.exoplayer.ExoPlayer;
import androidx.media3.exoplayer.source.DefaultMediaSourceFactory;
import androidx.media3.ui.AspectRatioFrameLayout;
import androidx.media3.ui.PlayerView;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.belbezo.cinevs.R;
import com.belbezo.cinevs.adapters.IptvChannelAdapter;
import com.belbezo.cinevs.api.ApiCallback;
import com.belbezo.cinevs.api.ApiClient;
import com.belbezo.cinevs.managers.DeviceManager;
import com.belbezo.cinevs.managers.IptvFavoritesManager;
import com.belbezo.cinevs.managers.ThemeManager;
import com.belbezo.cinevs.models.EpgProgram;
import com.belbezo.cinevs.models.IptvCategory;
import com.belbezo.cinevs.models.requests.IptvFavoriteSyncRequest;
import com.belbezo.cinevs.models.responses.IptvAccessResponse;
import com.belbezo.cinevs.models.responses.IptvPlusInfoResponse;
import com.belbezo.cinevs.models.responses.IptvPremiumInfoResponse;
import com.belbezo.cinevs.ui.base.BaseActivity;
import com.belbezo.cinevs.utils.EpgParser;
import com.belbezo.cinevs.utils.M3uParser;
import com.belbezo.cinevs.utils.PlayerApiParser;
import com.facebook.shimmer.ShimmerFrameLayout;
import com.getkeepsafe.taptargetview.TapTarget;
import com.getkeepsafe.taptargetview.TapTargetSequence;
import com.google.android.material.tabs.TabLayout;
import com.google.android.material.tabs.TabLayout.OnTabSelectedListener;
import com.google.android.material.tabs.TabLayout.Tab;

import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import com.belbezo.cinevs.utils.ExceptionsKt;
import com.belbezo.cinevs.utils.DurationKt;

import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;

@UnstableApi
public class LiveActivity extends BaseActivity {

    /**
     * Intent extra key whose value is copied into iptvType; when the extra is absent onCreate
     * falls back to "plus".
     */
    public static final String EXTRA_LIVE_TYPE = "EXTRA_LIVE_TYPE";

    private FrameLayout playerContainer;
    private PlayerView playerView;
    /**
     * Loading spinner over the player: startPlayback shows it, the player listener hides it on
     * STATE_READY, shows it again on STATE_BUFFERING and hides it on a playback error.
     */
    FrameLayout playerLoading;
    LinearLayout playerPlaceholder;

    /**
     * Overlay with the channel name and current programme; showEpgOverlay and hideEpgOverlay
     * animate it, and each show schedules a hide 8 seconds later.
     */
    public LinearLayout playerInfoOverlay;
    private TextView txtCurrentChannel;
    private TextView txtCurrentProgram;
    private ProgressBar epgPlayerProgress;

    TabLayout tabCategories;
    EditText editSearch;
    private RecyclerView recyclerChannels;
    LinearLayout emptyState;
    TextView txtEmptyMessage;
    private ShimmerFrameLayout shimmerCategories;
    private ShimmerFrameLayout shimmerChannels;

    private ImageButton btnBack;
    private ImageButton btnCredentials;
    private ImageButton btnFavorites;
    private ImageButton btnFullscreen;
    private ImageButton btnCast;
    private ImageButton btnAspectRatio;
    private ImageButton btnReload;

    /**
     * Kept so setupCategoryTabs can detach the previous listener before removeAllTabs and the new
     * addTab calls, so tab changes made while rebuilding do not reach it and repeated loads never
     * register more than one listener.
     */
    private OnTabSelectedListener categoryTabListener;
    IptvChannelAdapter channelAdapter;
    private ExoPlayer player;

    // Resize modes cycled by the aspect ratio button
    private static final int[] IPTV_RESIZE_MODES = {
            AspectRatioFrameLayout.RESIZE_MODE_FIT,
            AspectRatioFrameLayout.RESIZE_MODE_FILL,
            AspectRatioFrameLayout.RESIZE_MODE_ZOOM
    };
    
    /**
     * Index-aligned with IPTV_RESIZE_MODES; cycleAspectRatio reads both arrays with one index, so
     * the two must keep the same length and order.
     */
    private static final String[] IPTV_RESIZE_LABELS = {
            "Ajustar", "Esticar", "Cortar"
    };
    
    /**
     * Shared index into IPTV_RESIZE_MODES and IPTV_RESIZE_LABELS; it starts at 0, so the first
     * press of the aspect button moves it to 1.
     */
    private int currentResizeModeIndex = 0;
    private static final String WEB_VIDEO_CASTER_PKG = "com.instantbits.cast.webvideo";

    final List<IptvCategory> categories = new ArrayList<>();
    List<IptvCategory.IptvChannel> allChannels = new ArrayList<>();
    /**
     * The list the adapter currently shows after restricted filtering; positions handed to
     * playChannel index into it, and filterChannels searches within it.
     */
    private List<IptvCategory.IptvChannel> currentDisplayedChannels = new ArrayList<>(); 
    /**
     * Set only in startPlayback; while null, fullscreen, cast, reload, resume and the overlay
     * programme text all do nothing.
     */
    private IptvCategory.IptvChannel playingChannel;

    /**
     * Only the value "premium" is tested (in loadEpg); any other value takes the plus branch. It
     * also forms the "synced_" preference key and is given to the adapter and the sheets.
     */
    String iptvType = "plus";

    private IptvFavoritesManager favoritesManager;


    IptvPlusInfoResponse plusInfo;
    IptvPremiumInfoResponse premiumInfo;

    /**
     * Guide programmes keyed by tvgId or tvgName; starts empty so lookups before a guide arrives
     * return null, and onEpgLoaded replaces the whole map.
     */
    private Map<String, EpgProgram> epgData = new HashMap<>();
    /**
     * Single thread, so guide downloads queue and run one at a time in request order; onDestroy
     * shuts it down with shutdownNow.
     */
    private final ExecutorService epgExecutor = Executors.newSingleThreadExecutor();
    private Runnable epgTimerRunnable;
    private final Handler epgTimerHandler = new Handler(Looper.getMainLooper());
    private Runnable epgHideRunnable;
    private final Handler epgHideHandler = new Handler(Looper.getMainLooper());
    private final Handler mainHandler = new Handler(Looper.getMainLooper());
    private Runnable epgRetryRunnable;
    /**
     * Set first thing in onDestroy, before super, so isActivityUsable already reports false to
     * callbacks that run during teardown.
     */
    private boolean destroyed;

    int lastValidTabPosition = 0;
    public boolean isSelectingRestrictedCategory = false;
    /**
     * Once true, showChannels stops hiding restricted channels and playChannel skips the password;
     * the only place this class sets it is the dialog success callback, and nothing here sets it
     * back to false.
     */
    boolean restrictedAccessGranted = false;
    
    /**
     * Main-looper handler for the search debounce; searchRunnable holds the one pending filter so
     * the next keystroke can cancel it.
     */
    final Handler searchHandler = new Handler(Looper.getMainLooper());
    Runnable searchRunnable;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // Order matters below: bindViews must run before every setup step because they dereference
        // the views, favoritesManager must exist before setupChannelList copies it into the
        // adapter, and setupPlayer needs playerView.
        super.onCreate(savedInstanceState);
        destroyed = false;
        setContentView(R.layout.activity_iptv);

        // getStringExtra returns null when the extra is missing, which the next line turns into
        // "plus".
        iptvType = getIntent().getStringExtra(EXTRA_LIVE_TYPE);
        if (iptvType == null) iptvType = "plus";

        bindViews();
        favoritesManager = IptvFavoritesManager.getInstance(this);
        setupPlayerRatio();
        setupPlayer();
        setupSearch();
        setupChannelList();
        setupPlayerGestures();
        applyAccent();

        checkAccessAndLoad();
        // The first guide refresh tick fires 30 seconds from now and then repeats every 30
        // seconds.
        startEpgTimer();

        // Envia os favoritos locais ao servidor uma única vez por tipo de IPTV
        String syncKey = "synced_" + iptvType;
        // The flag key is per type, e.g. "synced_premium" for the premium flavour, so each flavour
        // uploads its local favorites at most once per successful sync.
        SharedPreferences prefs = favoritesManager.prefs;
        if (!prefs.getBoolean(syncKey, false)) {
            List<IptvCategory.IptvChannel> favorites = favoritesManager.getFavorites(iptvType);
            // With no local favorites there is nothing to send, so the flag is set at once without
            // any request; otherwise this method leaves the flag unset and the reply goes to a
            // DeviceManager built with the manager, the type and 3.
            if (favorites.isEmpty()) {
                prefs.edit().putBoolean("synced_" + iptvType, true).apply();
            } else {
                ArrayList<IptvFavoriteSyncRequest.SyncChannel> syncChannels = new ArrayList<>();
                for (IptvCategory.IptvChannel channel : favorites) {
                    // Each favorite becomes a SyncChannel carrying the identifier from
                    // getChannelIdentifier plus name, logo, tvgId, tvgName and groupTitle.
                    String channelIdentifier = IptvFavoritesManager.getChannelIdentifier(iptvType, channel);
                    syncChannels.add(new IptvFavoriteSyncRequest.SyncChannel(channelIdentifier, channel.name,
                            channel.logo, channel.tvgId, channel.tvgName, channel.groupTitle));
                }
                IptvFavoriteSyncRequest request = new IptvFavoriteSyncRequest(iptvType, syncChannels);
                try {
                    ApiClient.enqueue(ApiClient.getService().syncIptvFavorites(ExceptionsKt.d(""), request),
                            new DeviceManager(favoritesManager, iptvType, 3));
                } catch (Exception e) {
                    // An exception while building or queuing the call is only logged; the flag
                    // stays unset, so the next onCreate tries the upload again.
                    Log.w("IptvFavoritesManager", "Erro ao chamar API de sync", e);
                }
            }
        }

        // Issued right after the sync call is queued, without waiting for its reply;
        // FavoritesRefreshListener receives the server favorites.
        favoritesManager.loadFromServer(iptvType, new FavoritesRefreshListener(this));

        showLiveTutorialIfNeeded();
    }

    private void showLiveTutorialIfNeeded() {
        // The flag lives in the "tutorial_prefs" file and is written only when the sequence
        // finishes or is cancelled, so closing the screen before it shows means it is offered
        // again next time.
        LiveTutorialManager tutorialManager = new LiveTutorialManager(this);
        android.content.SharedPreferences tutorialPrefs = getSharedPreferences("tutorial_prefs", MODE_PRIVATE);
        if (tutorialPrefs.getBoolean("live_tutorial_shown", false)) return;

        // Posted on playerView with a 3-second delay so the buttons are laid out first; targets
        // are picked by visibility at that moment, so btnCast is included only if playback has
        // already started.
        playerView.postDelayed(() -> showLiveTutorial(tutorialManager), 3000);
    }

    private void bindViews() {
        playerContainer = findViewById(R.id.playerContainer);
        playerView = findViewById(R.id.playerView);
        playerLoading = findViewById(R.id.playerLoading);
        playerPlaceholder = findViewById(R.id.playerPlaceholder);
        playerInfoOverlay = findViewById(R.id.playerInfoOverlay);
        txtCurrentChannel = findViewById(R.id.txtCurrentChannel);
        txtCurrentProgram = findViewById(R.id.txtCurrentProgram);
        epgPlayerProgress = findViewById(R.id.epgPlayerProgress);
        tabCategories = findViewById(R.id.tabCategories);
        editSearch = findViewById(R.id.editSearch);
        recyclerChannels = findViewById(R.id.recyclerChannels);
        emptyState = findViewById(R.id.emptyState);
        txtEmptyMessage = findViewById(R.id.txtEmptyMessage);
        shimmerCategories = findViewById(R.id.shimmerCategories);
        shimmerChannels = findViewById(R.id.shimmerChannels);

        btnBack = findViewById(R.id.btnBack);
        btnCredentials = findViewById(R.id.btnCredentials);
        btnFavorites = findViewById(R.id.btnFavorites);
        btnFullscreen = findViewById(R.id.btnFullscreen);
        btnCast = findViewById(R.id.btnCast);
        btnAspectRatio = findViewById(R.id.btnAspectRatio);
        btnReload = findViewById(R.id.btnReload);

        btnBack.setOnClickListener(this::onBackClicked);
        btnCredentials.setOnClickListener(this::onCredentialsClicked);
        btnFavorites.setOnClickListener(this::onFavoritesClicked);
        btnFullscreen.setOnClickListener(this::onFullscreenClicked);
        // btnCast and btnAspectRatio are null-checked here and everywhere they are used, so the
        // layout may omit them; the other buttons are dereferenced directly.
        if (btnCast != null) btnCast.setOnClickListener(this::onCastClicked);
        if (btnAspectRatio != null) btnAspectRatio.setOnClickListener(this::onAspectRatioClicked);
        btnReload.setOnClickListener(this::onReloadClicked);

        // Both shimmers run as loading placeholders until showCategoriesLoaded and
        // hideChannelsLoading stop them at the end of a load.
        shimmerCategories.startShimmer();
        shimmerChannels.startShimmer();
    }


    private void checkAccessAndLoad() {
        // The reply goes to LiveActivity$5 in mode 0; loadPremiumInfo reuses the same callback
        // class in mode 1, and LiveActivity$6 is shared the same way by loadPlusInfo (0) and
        // loadPremiumCategories (1).
        ApiClient.enqueue(ApiClient.getService().getIptvAccess(ExceptionsKt.d("")),
            new LiveActivity$5(this, 0));
    }

    final void loadPlusInfo() {
        ApiClient.enqueue(ApiClient.getService().getIptvPlusInfo(ExceptionsKt.d("")),
            new LiveActivity$6(this, 0));
    }

    final void loadPlusApi() {
        // Null info, a null URL and an empty URL all end the same way: no request, the shimmers
        // replaced by an empty tab bar, and a message in the empty state.
        if (plusInfo == null || plusInfo.playerApiUrl == null || plusInfo.playerApiUrl.isEmpty()) {
            hideChannelsLoading();
            showCategoriesLoaded();
            emptyState.setVisibility(View.VISIBLE);
            txtEmptyMessage.setText("Playlist API Plus não disponível.");
            return;
        }
        
        // Arguments are passed positionally to loadChannels, whose apiUrl must already carry a
        // query string because actions are appended with "&".
        loadChannels(plusInfo.playerApiUrl, plusInfo.serverUrl, plusInfo.username,
                plusInfo.password, plusInfo.preferredFormat);
    }

    final void loadPlusM3u() {
        // Same guard pattern as loadPlusApi, but checks the M3U URL of plusInfo.
        if (plusInfo == null || plusInfo.m3uUrl == null || plusInfo.m3uUrl.isEmpty()) {
            hideChannelsLoading();
            showCategoriesLoaded();
            emptyState.setVisibility(View.VISIBLE);
            txtEmptyMessage.setText("Playlist M3U Plus não disponível.");
            return;
        }
        
        loadM3uPlaylist(plusInfo.m3uUrl, plusInfo.preferredFormat);
    }


    final void loadPremiumInfo() {
        ApiClient.enqueue(ApiClient.getService().getIptvPremiumInfo(ExceptionsKt.d("")),
            new LiveActivity$5(this, 1));
    }

    final void loadPremiumApi() {
        // Mirrors loadPlusApi with premiumInfo, differing only in the message shown when the API
        // URL is missing.
        if (premiumInfo == null || premiumInfo.playerApiUrl == null || premiumInfo.playerApiUrl.isEmpty()) {
            hideChannelsLoading();
            showCategoriesLoaded();
            emptyState.setVisibility(View.VISIBLE);
            txtEmptyMessage.setText("Playlist API Premium não disponível.");
            return;
        }
        
        loadChannels(premiumInfo.playerApiUrl, premiumInfo.serverUrl, premiumInfo.username,
                premiumInfo.password, premiumInfo.preferredFormat);
    }

    final void loadPremiumM3u() {
        // Mirrors loadPlusM3u with premiumInfo.
        if (premiumInfo == null || premiumInfo.m3uUrl == null || premiumInfo.m3uUrl.isEmpty()) {
            hideChannelsLoading();
            showCategoriesLoaded();
            emptyState.setVisibility(View.VISIBLE);
            txtEmptyMessage.setText("Playlist M3U Premium não disponível.");
            return;
        }
        
        loadM3uPlaylist(premiumInfo.m3uUrl, premiumInfo.preferredFormat);
    }

    private void loadPremiumCategories() {
        // Asks the server for the premium category list; the reply goes to LiveActivity$6 in mode
        // 1.
        ApiClient.enqueue(ApiClient.getService().getIptvPremiumCategories(ExceptionsKt.d(""), "get_live_categories"),
            new LiveActivity$6(this, 1));
    }

    final void loadPremiumChannels() {
        // A null category id is passed through to the stream request unchanged.
        loadPremiumChannels(null);
    }

    private void loadPremiumChannels(String categoryId) {
        // The list is hidden behind the shimmer before the request; LiveActivity$9 receives the
        // reply together with the category id.
        showChannelsLoading();
        
        ApiClient.enqueue(ApiClient.getService().getIptvPremiumChannels(ExceptionsKt.d(""), "get_live_streams", categoryId, null),
            new LiveActivity$9(this, categoryId));
    }

    final void showCategoriesLoaded() {
        // Called at the end of every load path, success or failure, so the tab bar always replaces
        // its shimmer even when no tabs were added.
        shimmerCategories.stopShimmer();
        shimmerCategories.setVisibility(View.GONE);
        tabCategories.setVisibility(View.VISIBLE);
    }


    private void loadChannels(String apiUrl, String serverUrl, String username,
                              String password, String format) {
        // Each call starts a new plain thread with no handle kept, so it cannot be cancelled; its
        // result comes back through runSafelyOnUiThread.
        new Thread(() -> fetchChannelsInBackground(apiUrl, serverUrl, username, password, format)).start();
    }

    private void fetchChannelsInBackground(String apiUrl, String serverUrl, String username,
                                           String password, String format) {
        // Two sequential requests on one client: fetchChannels first downloads every live stream
        // grouped by category id, then the category list is fetched and PlayerApiParser combines
        // it with that map. Connects may wait 20 seconds and each read up to 120.
        try {
            OkHttpClient client = new OkHttpClient.Builder()
                    .connectTimeout(20, java.util.concurrent.TimeUnit.SECONDS)
                    .readTimeout(120, java.util.concurrent.TimeUnit.SECONDS)
                    .followRedirects(true)
                    .followSslRedirects(true)
                    .build();

            Map<Long, List<IptvCategory.IptvChannel>> channelsByCategory =
                    fetchChannels(client, apiUrl, serverUrl, username, password, format);

            // If the stream request failed, fetchChannels returned an empty map and the categories
            // are still requested, so the result can be categories with no channels.
            String catUrl = apiUrl + "&action=get_live_categories";
            Request catRequest = new Request.Builder()
                    .url(catUrl)
                    .header("User-Agent", "CINEVS20/1.0")
                    .build();

            Response catResponse = client.newCall(catRequest).execute();

            if (catResponse.isSuccessful() && catResponse.body() != null) {
                List<IptvCategory> result = PlayerApiParser.parse(
                        catResponse.body().byteStream(), channelsByCategory);
                catResponse.close();
                // The parsed list is captured by the lambda and applied on the main thread only if
                // the activity is still usable when it runs.
                runSafelyOnUiThread(() -> onChannelsLoaded(result));
            } else {
                if (catResponse.body() != null) catResponse.close();
                runSafelyOnUiThread(this::onChannelsLoadFailed);
            }

        } catch (Exception e) {
            e.printStackTrace();
            runSafelyOnUiThread(this::onChannelsConnectionFailed);
        }
    }

    private void onChannelsLoaded(List<IptvCategory> result) {
        // An empty result shows a message and leaves any previously loaded categories and channels
        // in place.
        hideChannelsLoading();
        if (result.isEmpty()) {
            showCategoriesLoaded();
            emptyState.setVisibility(View.VISIBLE);
            txtEmptyMessage.setText("Nenhum canal disponível no momento");
            return;
        }

        categories.clear();
        categories.addAll(result);

        allChannels = new ArrayList<>();
        for (IptvCategory cat : categories) {
            if (cat.channels != null) allChannels.addAll(cat.channels);
        }

        // Tabs are rebuilt before showChannels, and auto-play runs last because it looks up
        // positions in the currentDisplayedChannels that showChannels has just set.
        setupCategoryTabs();
        showCategoriesLoaded();
        showChannels(allChannels);
        autoPlayFirst24hChannel();

    }

    private void onChannelsLoadFailed() {
        // Reached when the category request returns a non-success status or an empty body.
        hideChannelsLoading();
        showCategoriesLoaded();
        emptyState.setVisibility(View.VISIBLE);
        txtEmptyMessage.setText("Erro ao carregar canais");
    }

    private void onChannelsConnectionFailed() {
        // Reached when any request or the parsing threw.
        hideChannelsLoading();
        showCategoriesLoaded();
        emptyState.setVisibility(View.VISIBLE);
        txtEmptyMessage.setText("Erro de conexão. Tente novamente.");
    }


    private void loadM3uPlaylist(String m3uUrl, String format) {
        // Starts a new thread per call; the format argument is not forwarded.
        new Thread(() -> loadM3uInBackground(m3uUrl)).start();
    }

    private void loadM3uInBackground(String m3uUrl) {
        // One request for the whole playlist, parsed by M3uParser from the response stream;
        // outcomes split into loaded, HTTP failure and exception exactly as in
        // fetchChannelsInBackground.
        try {
            OkHttpClient client = new OkHttpClient.Builder()
                    .connectTimeout(20, java.util.concurrent.TimeUnit.SECONDS)
                    .readTimeout(120, java.util.concurrent.TimeUnit.SECONDS)
                    .followRedirects(true)
                    .followSslRedirects(true)
                    .build();

            Request request = new Request.Builder()
                    .url(m3uUrl)
                    .header("User-Agent", "CINEVS20/1.0")
                    .build();

            Response response = client.newCall(request).execute();
            if (response.isSuccessful() && response.body() != null) {
                List<IptvCategory> result = M3uParser.parse(response.body().byteStream());
                response.close();
                runSafelyOnUiThread(() -> onM3uLoaded(result));
            } else {
                if (response.body() != null) response.close();
                runSafelyOnUiThread(this::onM3uLoadFailed);
            }
        } catch (Exception e) {
            e.printStackTrace();
            runSafelyOnUiThread(this::onM3uConnectionFailed);
        }
    }

    private void onM3uLoaded(List<IptvCategory> categories2) {
        // Same steps and order as onChannelsLoaded, for the M3U path; changes to one should be
        // matched in the other.
        hideChannelsLoading();
        if (categories2.isEmpty()) {
            showCategoriesLoaded();
            emptyState.setVisibility(View.VISIBLE);
            txtEmptyMessage.setText("Nenhum canal disponível no momento");
            return;
        }
        categories.clear();
        categories.addAll(categories2);
        allChannels = new ArrayList<>();
        for (IptvCategory cat : categories) {
            if (cat.channels != null) allChannels.addAll(cat.channels);
        }
        setupCategoryTabs();
        showCategoriesLoaded();
        showChannels(allChannels);
        autoPlayFirst24hChannel();
    }

    private void onM3uLoadFailed() {
        hideChannelsLoading();
        showCategoriesLoaded();
        emptyState.setVisibility(View.VISIBLE);
        txtEmptyMessage.setText("Erro ao carregar canais");
    }

    private void onM3uConnectionFailed() {
        hideChannelsLoading();
        showCategoriesLoaded();
        emptyState.setVisibility(View.VISIBLE);
        txtEmptyMessage.setText("Erro de conexão. Tente novamente.");
    }



    final void loadEpg() {
        String epgUrl;
        // The URL comes from premiumInfo when iptvType is "premium", otherwise from plusInfo.
        if ("premium".equals(iptvType)) {
            if (premiumInfo == null || premiumInfo.epgUrl == null || premiumInfo.epgUrl.isEmpty()) {
                // A missing info object or URL is not an error: the call retries every 2 seconds
                // until the info is present or the activity stops being usable.
                scheduleEpgRetry();
                return;
            }
            epgUrl = premiumInfo.epgUrl;
        } else {
            if (plusInfo == null || plusInfo.epgUrl == null || plusInfo.epgUrl.isEmpty()) {
                scheduleEpgRetry();
                return;
            }
            epgUrl = plusInfo.epgUrl;
        }

        final String finalEpgUrl = epgUrl;
        // The URL is copied into a final local so the lambda can capture it.
        epgExecutor.execute(() -> loadEpgInBackground(finalEpgUrl));
    }

    private void loadEpgInBackground(String epgUrl) {
        try {
            OkHttpClient client = new OkHttpClient.Builder()
                    .connectTimeout(20, java.util.concurrent.TimeUnit.SECONDS)
                    .readTimeout(120, java.util.concurrent.TimeUnit.SECONDS)
                    .followRedirects(true)
                    .followSslRedirects(true)
                    .build();

            Request request = new Request.Builder()
                    .url(epgUrl)
                    .header("User-Agent", "CINEVS20/1.0")
                    .build();

            Response response = client.newCall(request).execute();
            if (response.isSuccessful() && response.body() != null) {
                // The body is sniffed for gzip: mark(2) and reset let the 2-byte peek be re-read,
                // so the parser still sees the stream from its first byte; the first two bytes
                // 0x1F 0x8B are the gzip magic number, and a read of fewer than 2 bytes is treated
                // as plain data.
                java.io.InputStream is = response.body().byteStream();
                java.io.InputStream epgStream;
                java.io.BufferedInputStream bis = new java.io.BufferedInputStream(is, 8192);
                bis.mark(2);
                byte[] header = new byte[2];
                int read = bis.read(header);
                bis.reset();
                boolean isGzipped = (read == 2
                        && (header[0] & 0xFF) == 0x1F
                        && (header[1] & 0xFF) == 0x8B);
                if (isGzipped) {
                    epgStream = new java.util.zip.GZIPInputStream(bis);
                } else {
                    epgStream = bis;
                }
                Map<String, EpgProgram> data = EpgParser.parse(epgStream);
                epgStream.close();
                // Only a parsed guide reaches the UI; a non-success response or an exception
                // leaves the previous guide in place with no retry.
                runSafelyOnUiThread(() -> onEpgLoaded(data));
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private void onEpgLoaded(Map<String, EpgProgram> data) {
        // The same map is shared with the adapter, which gets an empty map instead of null; every
        // row is redrawn and the player overlay refreshed.
        epgData = data;
        channelAdapter.epgData = data != null ? data : new HashMap<>();
        channelAdapter.notifyDataSetChanged();
        updatePlayerEpg();
    }

    private void scheduleEpgRetry() {
        if (!isActivityUsable()) return;
        // Removing the pending retry first keeps at most one retry queued, however often this is
        // called.
        if (epgRetryRunnable != null) mainHandler.removeCallbacks(epgRetryRunnable);

        epgRetryRunnable = this::loadEpg;
        mainHandler.postDelayed(epgRetryRunnable, 2000);
    }

    final void setupCategoryTabs() {
        if (categoryTabListener != null) {
            tabCategories.removeOnTabSelectedListener(categoryTabListener);
        }
        tabCategories.removeAllTabs();

        tabCategories.addTab(tabCategories.newTab().setText("Todos"));

        for (IptvCategory cat : categories) {
            tabCategories.addTab(tabCategories.newTab().setText(cat.name));
        }

        // A fresh LiveTabListener in mode 0 is attached only after all tabs exist.
        categoryTabListener = new LiveTabListener(this, 0);

        tabCategories.addOnTabSelectedListener(categoryTabListener);
    }

    private void setupSearch() {
        editSearch.addTextChangedListener(new android.text.TextWatcher() {
            @Override public void beforeTextChanged(CharSequence s, int st, int c, int a) {}
            @Override public void onTextChanged(CharSequence s, int st, int b, int c) {}
            @Override
            public void afterTextChanged(android.text.Editable s) {
                // Debounce: each keystroke cancels the pending filter and schedules a new one 350
                // ms later, so typing "ab" quickly filters once, for "ab".
                if (searchRunnable != null) searchHandler.removeCallbacks(searchRunnable);
                searchRunnable = () -> runIfUsable(() -> filterChannels(s.toString()));
                searchHandler.postDelayed(searchRunnable, 350);
            }
        });

        editSearch.setOnEditorActionListener((v, actionId, event) -> {
            if (actionId == android.view.inputmethod.EditorInfo.IME_ACTION_SEARCH) {
                // The search key filters at once, without waiting for the debounce.
                filterChannels(editSearch.getText().toString());
                return true;
            }
            return false;
        });
    }

    public final void filterChannels(String filter) {
        // An empty filter restores the selected tab's list: positions 0 and -1 (no tab selected)
        // show all channels, and a position past the last category leaves the display unchanged.
        if (filter.isEmpty()) {
            int pos = tabCategories.getSelectedTabPosition();
            if (pos <= 0) {
                showChannels(allChannels);
            } else if (pos - 1 < categories.size()) {
                showChannels(categories.get(pos - 1).channels);
            }
            return;
        }

        // Matching is a case-insensitive substring test on name or groupTitle; e.g. "Sport"
        // matches a channel named "ESPN Sports" and one in group "Esportes".
        String lower = filter.toLowerCase();
        List<IptvCategory.IptvChannel> result = new ArrayList<>();

        // The tab's whole list is shown first, so the search does not run over an earlier result.
        filterChannels("");
        for (IptvCategory.IptvChannel ch : currentDisplayedChannels) {
            String name = ch.name != null ? ch.name.toLowerCase() : "";
            String group = ch.groupTitle != null ? ch.groupTitle.toLowerCase() : "";
            if (name.contains(lower) || group.contains(lower)) {
                result.add(ch);
            }
        }

        // Goes through showChannels, so restricted channels stay hidden from search results too.
        showChannels(result);
    }

    private void setupChannelList() {
        // The adapter shares favoritesManager and iptvType with this activity, so it must be built
        // after both are set.
        channelAdapter = new IptvChannelAdapter();
        channelAdapter.favoritesManager = favoritesManager;
        channelAdapter.iptvType = iptvType;

        channelAdapter.listener = (ch, pos) -> {
            playChannel(ch, pos);
            // A row tap plays the channel and scrolls to it; the adapter position is the index
            // into currentDisplayedChannels.
            recyclerChannels.smoothScrollToPosition(pos);
        };

        channelAdapter.favoriteListener = (ch, pos) -> {
            onFavoriteToggled(ch, pos);
        };

        recyclerChannels.setLayoutManager(new LinearLayoutManager(this));
        recyclerChannels.setAdapter(channelAdapter);
    }


    private void setupPlayerGestures() {
        // The player's controller is turned off in setupPlayer, so a tap here only toggles the
        // info overlay.
        playerView.setOnClickListener(v -> { toggleEpgOverlay(); });
    }

    final void showChannels(List<IptvCategory.IptvChannel> channelList) {
        // Null means an empty list, so callers may pass a category whose channels field is null.
        if (channelList == null) channelList = new ArrayList<>();
        
        // Sem acesso liberado, canais de categorias restritas ficam ocultos
        if (!this.restrictedAccessGranted) {
            List<IptvCategory.IptvChannel> filtered = new ArrayList<>();
            for (IptvCategory.IptvChannel ch : channelList) {
                if (!isRestrictedChannel(ch)) {
                    filtered.add(ch);
                }
            }
            this.currentDisplayedChannels = filtered;
        } else {
            // With access granted the caller's list itself is stored, not copied, so
            // currentDisplayedChannels may alias allChannels or a category's list. Example without
            // access: 10 channels of which 2 are restricted show 8, at positions 0 to 7 of the
            // filtered list.
            this.currentDisplayedChannels = channelList;
        }

        if (this.currentDisplayedChannels.isEmpty()) {
            emptyState.setVisibility(View.VISIBLE);
            txtEmptyMessage.setText("Nenhum canal encontrado");
            channelAdapter.setChannels(new ArrayList<>());
        } else {
            emptyState.setVisibility(View.GONE);
            channelAdapter.setChannels(this.currentDisplayedChannels);
        }
        // Every call jumps back to the top, including each debounced search.
        recyclerChannels.scrollToPosition(0);
    }

    private void showChannelsLoading() {
        // Hides both list and empty state so only the shimmer shows while loading.
        recyclerChannels.setVisibility(View.GONE);
        emptyState.setVisibility(View.GONE);
        shimmerChannels.setVisibility(View.VISIBLE);
        shimmerChannels.startShimmer();
    }

    final void hideChannelsLoading() {
        shimmerChannels.stopShimmer();
        shimmerChannels.setVisibility(View.GONE);
        recyclerChannels.setVisibility(View.VISIBLE);
    }

    /** Seleciona automaticamente o primeiro canal da categoria "24h" ao carregar a Live TV. */
    final void autoPlayFirst24hChannel() {
        // Called after each successful load; returns at once if the activity is already going
        // away.
        if (!isActivityUsable()) return;

        // Tenta achar a categoria 24h
        IptvCategory twentyFourH = null;
        // The first category whose lowercased name contains "24" wins, e.g. "Canais 24h"; the
        // equals test is covered by contains.
        for (IptvCategory cat : categories) {
            String nameLower = cat.name != null ? cat.name.toLowerCase() : "";
            if (nameLower.contains("24") || nameLower.equals("24h")) {
                twentyFourH = cat;
                break;
            }
        }

        IptvCategory.IptvChannel target = null;
        if (twentyFourH != null && twentyFourH.channels != null && !twentyFourH.channels.isEmpty()) {
            target = twentyFourH.channels.get(0);
        } else if (!allChannels.isEmpty()) {
            // Fallback: primeiro canal da lista
            target = allChannels.get(0);
        }

        if (target == null) return;
        // indexOf relies on IptvChannel.equals; a target hidden as restricted is not in the
        // displayed list, so pos is -1 and nothing plays, which keeps a password dialog from
        // opening at startup.
        int pos = currentDisplayedChannels.indexOf(target);
        if (pos < 0) return;

        // Reproduz sem switch de categoria
        playChannel(target, pos);
    }

    private void autoPlayFirstChannel() {
        if (!isActivityUsable()) return;
        IptvCategory cat0 = categories.get(0);
        if (cat0 != null) {
            IptvCategory.IptvChannel first = cat0.channels.get(0);
            if (first != null) {
                int pos = currentDisplayedChannels.indexOf(first);
                if (pos >= 0) playChannel(first, pos);
            }
        }
    }

    private boolean ensurePlayerReady() {
        // Rebuilds the player if it was released, then reattaches it to playerView; returns false
        // once the activity is unusable.
        if (!isActivityUsable()) return false;
        if (player == null) setupPlayer();
        if (player == null) return false;
        if (playerView.getPlayer() != player) {
            playerView.setPlayer(player);
        }
        return true;
    }

    private void playChannel(IptvCategory.IptvChannel channel, int position) {
        // Null channels and missing or empty URLs are ignored, which also makes reload a no-op
        // before anything has played.
        if (channel == null || channel.url == null || channel.url.isEmpty()) return;

        // Categoria restrita ainda não desbloqueada exige senha
        if (!restrictedAccessGranted && isRestrictedChannel(channel)) {
            // On success access is granted for all restricted channels and playback starts;
            // cancelling passes null, so nothing happens.
            showRestrictedCategoryPasswordDialog(() -> {
                restrictedAccessGranted = true;
                startPlayback(channel, position);
            }, null);
            return;
        }

        startPlayback(channel, position);
    }

    private void startPlayback(IptvCategory.IptvChannel channel, int position) {
        // The checks are repeated because the dialog success callback reaches here later, when the
        // activity may already be finishing.
        if (!isActivityUsable() || channel == null || channel.url == null || channel.url.isEmpty() || !ensurePlayerReady()) return;
        playingChannel = channel;
        // position may be -1 when a favorite is not in the shown list; it is passed to the adapter
        // as is.
        channelAdapter.setPlayingPosition(position);
        if (btnCast != null) btnCast.setVisibility(View.VISIBLE);
        if (btnAspectRatio != null) btnAspectRatio.setVisibility(View.VISIBLE);
        playerPlaceholder.setVisibility(View.GONE);
        playerLoading.setVisibility(View.VISIBLE);
        txtCurrentChannel.setText(channel.name);
        updatePlayerEpg();
        showEpgOverlay();
        // Stop comes before the new media item so the previous stream ends before prepare starts
        // the next one.
        player.stop();
        player.setMediaItem(buildMediaItem(channel.url));
        player.prepare();
        player.setPlayWhenReady(true);
    }

    void showRestrictedCategoryPasswordDialog(Runnable onSuccess, Runnable onCancel) {
        // Both callbacks may be null; the wrappers skip a null one instead of calling it.
        RestrictedCategoryDialog dialog = RestrictedCategoryDialog.newInstance(() -> {
            if (onSuccess != null) {
                onSuccess.run();
            }
        }, () -> {
            if (onCancel != null) {
                onCancel.run();
            }
        });
        dialog.show(getSupportFragmentManager(), "restricted_category");
    }

    private boolean isRestrictedChannel(IptvCategory.IptvChannel channel) {
        // Restrito quando o grupo do canal ou o nome da sua categoria contém uma das palavras-chave
        String groupLower = channel.groupTitle != null ? channel.groupTitle.toLowerCase() : "";
        if (groupLower.contains(ExceptionsKt.d("")) || groupLower.contains(ExceptionsKt.d("")) || groupLower.contains(ExceptionsKt.d(""))) {
            return true;
        }
        
        // The first category whose id matches decides; the break stops the scan, so later
        // categories with the same id are never checked.
        for (IptvCategory cat : categories) {
            if (cat.id == channel.iptvCategoryId) {
                String catNameLower = cat.name != null ? cat.name.toLowerCase() : "";
                if (catNameLower.contains(ExceptionsKt.d("")) || catNameLower.contains(ExceptionsKt.d("")) || catNameLower.contains(ExceptionsKt.d(""))) {
                    return true;
                }
                break;
            }
        }
        
        return false;
    }

    private void updatePlayerEpg() {
        if (playingChannel == null) return;
        // The key prefers tvgId and falls back to tvgName; e.g. empty tvgId and tvgName "X" look
        // up "X". With neither, the overlay is left as it was.
        String key = playingChannel.tvgId;
        if ((key == null || key.isEmpty()) && playingChannel.tvgName != null) {
            key = playingChannel.tvgName;
        }
        if (key == null || key.isEmpty()) return;

        EpgProgram current = epgData.get(key);
        // Programme text and progress show only when the stored programme is current; otherwise
        // both are hidden.
        if (current != null && current.isCurrent()) {
            txtCurrentProgram.setText(current.title + " · " + current.getTimeRange());
            txtCurrentProgram.setVisibility(View.VISIBLE);
            epgPlayerProgress.setProgress(current.getProgress());
            epgPlayerProgress.setVisibility(View.VISIBLE);
        } else {
            txtCurrentProgram.setVisibility(View.GONE);
            epgPlayerProgress.setVisibility(View.GONE);
        }
    }

    private void startEpgTimer() {
        // Each tick redraws every row, refreshes the overlay and reposts itself, so it repeats
        // every 30 seconds until onDestroy removes it.
        epgTimerRunnable = () -> {
            if (channelAdapter != null) channelAdapter.notifyDataSetChanged();
            updatePlayerEpg();
            epgTimerHandler.postDelayed(epgTimerRunnable, 30000);
        };
        epgTimerHandler.postDelayed(epgTimerRunnable, 30000);
    }

    /** Oculta o overlay com as informações do canal */
    private void hideEpgOverlay() {
        // The fade ends with GONE through the animator listener; the pending 8-second auto-hide is
        // cancelled because the overlay is hiding anyway.
        if (playerInfoOverlay.getVisibility() != View.VISIBLE) return;
        playerInfoOverlay.animate()
                .alpha(0f)
                .translationY(100f)
                .setDuration(250)
                .setListener(new android.animation.AnimatorListenerAdapter() {
                    @Override
                    public void onAnimationEnd(android.animation.Animator animation) {
                        playerInfoOverlay.setVisibility(View.GONE);
                    }
                })
                .start();
        cancelEpgHide();
    }

    /** Exibe o overlay com as informações do canal */
    private void showEpgOverlay() {
        // Already visible means nothing to do; during a hide animation the overlay is still
        // VISIBLE, so this returns early then too.
        if (playerInfoOverlay.getVisibility() == View.VISIBLE) return;

        playerInfoOverlay.setVisibility(View.VISIBLE);
        playerInfoOverlay.setAlpha(0f);
        playerInfoOverlay.setTranslationY(100f);
        // setListener(null) clears the listener left by an earlier hide, since the view's animator
        // keeps it; without this, the end of this fade-in would set the overlay to GONE.
        playerInfoOverlay.animate()
                .alpha(1f)
                .translationY(0f)
                .setDuration(250)
                .setListener(null)
                .start();
        scheduleEpgHide();
    }

    /** Alterna a exibição do overlay com as informações do canal */
    private void toggleEpgOverlay() {
        // Visibility decides the direction, so a tap during a hide animation calls hide again.
        if (playerInfoOverlay.getVisibility() == View.VISIBLE) {
            hideEpgOverlay();
        } else {
            showEpgOverlay();
        }
    }

    /** Agenda auto-hide após 8 segundos */
    private void scheduleEpgHide() {
        // Cancelling first restarts the 8-second window on every show instead of stacking hides.
        cancelEpgHide();
        epgHideRunnable = this::hideEpgOverlay;
        epgHideHandler.postDelayed(epgHideRunnable, 8000);
    }

    /** Cancela o auto-hide */
    private void cancelEpgHide() {
        // Cleared to null so a later cancel does nothing and onDestroy has nothing stale to
        // remove.
        if (epgHideRunnable != null) {
            epgHideHandler.removeCallbacks(epgHideRunnable);
            epgHideRunnable = null;
        }
    }

    private void setupPlayer() {
        // Cross-protocol redirects let a stream move between HTTP and HTTPS; every media request
        // carries this user agent.
        DefaultHttpDataSource.Factory httpDataSourceFactory = new DefaultHttpDataSource.Factory()
                .setAllowCrossProtocolRedirects(true)
                .setUserAgent("VLC/3.0.20 LibVLC/3.0.20");

        DefaultLoadControl loadControl = new DefaultLoadControl.Builder()
                .setBufferDurationsMs(1500, 4000, 1000, 1500)
                .build();

        player = new ExoPlayer.Builder(this)
                .setMediaSourceFactory(new DefaultMediaSourceFactory(httpDataSourceFactory))
                .build();

        playerView.setPlayer(player);
        // Without the built-in controller, the only player input is the click listener set in
        // setupPlayerGestures.
        playerView.setUseController(false);

        player.addListener(new Player.Listener() {
            @Override
            public void onPlaybackStateChanged(int state) {
                // Only READY and BUFFERING change the spinner; IDLE and ENDED leave it as it is.
                switch (state) {
                    case Player.STATE_READY:
                        playerLoading.setVisibility(View.GONE);
                        break;
                    case Player.STATE_BUFFERING:
                        playerLoading.setVisibility(View.VISIBLE);
                        break;
                }
            }

            @Override
            public void onPlayerError(PlaybackException error) {
                // Errors only hide the spinner; there is no automatic retry, and the reload button
                // replays the channel.
                runIfUsable(() -> {
                    playerLoading.setVisibility(View.GONE);
                });
            }
        });
    }

    private androidx.media3.common.MediaItem buildMediaItem(String url) {
        // The query string is cut before the suffix tests so tokens after "?" don't hide the
        // extension; a "?" at index 0 is not cut because the test is greater than 0. With no
        // match, no MIME type is set and the media source factory chooses on its own.
        String lowerUrl = url.toLowerCase(Locale.ROOT);
        int queryIdx = lowerUrl.indexOf('?');
        if (queryIdx > 0) lowerUrl = lowerUrl.substring(0, queryIdx);

        String mimeType = null;
        if (lowerUrl.endsWith("") || lowerUrl.contains("")) mimeType = MimeTypes.APPLICATION_M3U8;
        else if (lowerUrl.endsWith(".mpd")) mimeType = androidx.media3.common.MimeTypes.APPLICATION_MPD;
        else if (lowerUrl.endsWith(".ts") || lowerUrl.endsWith("")) mimeType = androidx.media3.common.MimeTypes.VIDEO_MP2T;
        else if (lowerUrl.endsWith(".mkv") || lowerUrl.endsWith(".webm")) mimeType = androidx.media3.common.MimeTypes.VIDEO_MATROSKA;

        androidx.media3.common.MediaItem.Builder builder = new androidx.media3.common.MediaItem.Builder().setUri(url);
        if (mimeType != null) builder.setMimeType(mimeType);
        return builder.build();
    }

    private void openFullscreenPlayer() {
        // Needs a channel with a URL; otherwise the message goes to DurationKt.show and nothing
        // opens.
        if (playingChannel == null || playingChannel.url == null) {
            DurationKt.show(this, 1, "Selecione um canal primeiro");
            return;
        }
        // The inline player is paused, not released, so onResume can restart it on return.
        if (player != null) player.setPlayWhenReady(false);
        Intent intent = new Intent(this, LivePlayerActivity.class);
        intent.putExtra("channel_name", playingChannel.name);
        intent.putExtra("channel_url", playingChannel.url);
        intent.putExtra("channel_tvg_id", playingChannel.tvgId);
        intent.putExtra("channel_tvg_name", playingChannel.tvgName);
        // Passar EPG como Serializable se disponível. Only the playing channel's program goes, the
        // one the player reads: the whole guide can outgrow what an intent carries.
        String epgKey = playingChannel.tvgId != null && !playingChannel.tvgId.isEmpty() ? playingChannel.tvgId : playingChannel.tvgName;
        EpgProgram program = epgData != null && epgKey != null ? epgData.get(epgKey) : null;
        if (program != null) {
            // Copied into a HashMap so the extra is a plain serializable map; EpgProgram must
            // itself be serializable for the intent to be written.
            intent.putExtra("epg_data", new HashMap<>(java.util.Collections.singletonMap(epgKey, program)));
        }
        startActivity(intent);
    }

    private void setupPlayerRatio() {
        // Height for 16:9 from the screen width with integer division, e.g. 1080 px wide gives
        // 1080 * 9 / 16 = 607 px.
        int h = getResources().getDisplayMetrics().widthPixels * 9 / 16;
        ViewGroup.LayoutParams lp = playerContainer.getLayoutParams();
        lp.height = h;
        playerContainer.setLayoutParams(lp);
    }



    private void onBackClicked(View v) { finish(); }
    private void onCredentialsClicked(View v) { showCredentialsSheet(); }
    private void onFavoritesClicked(View v) { showFavoritesSheet(); }
    private void onFullscreenClicked(View v) { openFullscreenPlayer(); }
    private void onCastClicked(View v) { castCurrentChannel(); }
    private void onAspectRatioClicked(View v) { cycleAspectRatio(); }
    
    /** Cicla entre proporções de imagem: Ajustar → Esticar → Cortar */
    private void cycleAspectRatio() {
        if (playerView == null) return;
        // Wraps modulo the array length: index 2 goes to (2 + 1) % 3 = 0, back to the first mode.
        currentResizeModeIndex = (currentResizeModeIndex + 1) % IPTV_RESIZE_MODES.length;
        playerView.setResizeMode(IPTV_RESIZE_MODES[currentResizeModeIndex]);
        DurationKt.show(this, 1, IPTV_RESIZE_LABELS[currentResizeModeIndex]);
    }

    private void castCurrentChannel() {
        // Needs a playing channel with a non-empty URL; otherwise only a message is shown.
        if (playingChannel == null || playingChannel.url == null || playingChannel.url.isEmpty()) {
            DurationKt.show(this, 1, "Selecione um canal primeiro");
            return;
        }
        String url = playingChannel.url;
        Uri videoUri = Uri.parse(url);
        String mime = inferCastMime(url);

        Intent castIntent = new Intent(Intent.ACTION_VIEW);
        castIntent.setDataAndType(videoUri, mime);
        // The title goes in both the standard EXTRA_TITLE and a plain "title" extra, with an empty
        // string when the name is null.
        castIntent.putExtra(Intent.EXTRA_TITLE, playingChannel.name != null ? playingChannel.name : "");
        castIntent.putExtra("title", playingChannel.name != null ? playingChannel.name : "");
        castIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);

        // The app named by WEB_VIDEO_CASTER_PKG is tried first with an explicit intent; if it is
        // missing or fails to start, a chooser over every handler is shown, and only if that fails
        // is the install prompt offered.
        if (isAppInstalled(WEB_VIDEO_CASTER_PKG)) {
            Intent explicitIntent = new Intent(castIntent);
            explicitIntent.setPackage(WEB_VIDEO_CASTER_PKG);
            try {
                startActivity(explicitIntent);
                return;
            } catch (Exception ignored) {}
        }

        try {
            startActivity(Intent.createChooser(castIntent, "Transmitir para TV"));
        } catch (Exception e) {
            promptInstallWebVideoCaster();
        }
    }

    private void promptInstallWebVideoCaster() {
        new AlertDialog.Builder(this)
                .setTitle("Transmitir para TV")
                .setMessage("Para transmitir, instale o Web Video Caster na Play Store.")
                .setPositiveButton("Instalar", (d, w) -> {
                    try {
                        // The market scheme opens the store app; without one, the Play Store web
                        // page is opened instead.
                        Intent i = new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=" + WEB_VIDEO_CASTER_PKG));
                        i.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                        startActivity(i);
                    } catch (Exception e) {
                        Intent i = new Intent(Intent.ACTION_VIEW, Uri.parse("https://play.google.com/store/apps/details?id=" + WEB_VIDEO_CASTER_PKG));
                        i.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                        startActivity(i);
                    }
                })
                .setNegativeButton("Cancelar", null)
                .show();
    }

    private boolean isAppInstalled(String pkg) {
        try {
            // Lookup by package name only; a NameNotFoundException means not installed.
            getPackageManager().getPackageInfo(pkg, 0);
            return true;
        } catch (PackageManager.NameNotFoundException e) {
            return false;
        }
    }

    private String inferCastMime(String url) {
        String lower = url.toLowerCase(Locale.ROOT);
        int q = lower.indexOf('?');
        if (q > 0) lower = lower.substring(0, q);
        if (lower.endsWith("") || lower.contains("")) return "application/vnd.apple.mpegurl";
        if (lower.endsWith(".mpd")) return "application/dash+xml";
        if (lower.endsWith(".mkv")) return "video/x-matroska";
        if (lower.endsWith(".ts") || lower.endsWith("")) return "video/mp2t";
        return "video/*";
    }

    private void showCredentialsSheet() {
        // The sheet is given only the IPTV type.
        IptvCredentialsSheet.newInstance(iptvType).show(getSupportFragmentManager(), "iptv_credentials");
    }

    private void showFavoritesSheet() {
        IptvFavoritesSheet sheet = IptvFavoritesSheet.newInstance(iptvType);
        // A favorite picked in the sheet is resolved against the loaded list and played through
        // onFavoriteChannelSelected.
        sheet.setOnFavoriteChannelClickListener(this::onFavoriteChannelSelected);
        sheet.show(getSupportFragmentManager(), "iptv_favorites");
    }

    /** Localiza o canal completo na lista carregada.
     *  1) Match por id ou streamId. 2) Match por nome + tvgId. 3) Match só por nome. */
    private IptvCategory.IptvChannel resolveChannel(IptvCategory.IptvChannel favoriteChannel) {
        // Returns null only for a null favorite or a null allChannels; when nothing matches, the
        // favorite itself is returned so it can still be played from its stored URL.
        if (favoriteChannel == null || allChannels == null) {
            return null;
        }

        // Tentativa 1: match por id ou streamId
        for (IptvCategory.IptvChannel ch : allChannels) {
            // An id match needs a positive id; id and streamId are tested on each channel in turn,
            // so the earliest channel matching either one wins.
            if (favoriteChannel.id > 0 && ch.id == favoriteChannel.id) {
                return ch;
            }
            if (favoriteChannel.streamId != null && favoriteChannel.streamId.equals(ch.streamId)) {
                return ch;
            }
        }

        // Tentativa 2: match por nome + tvgId
        for (IptvCategory.IptvChannel ch : allChannels) {
            if (favoriteChannel.name != null && favoriteChannel.name.equals(ch.name)) {
                if (favoriteChannel.tvgId != null && favoriteChannel.tvgId.equals(ch.tvgId)) {
                    return ch;
                }
            }
        }

        // Tentativa 3: match só por nome
        for (IptvCategory.IptvChannel ch : allChannels) {
            if (favoriteChannel.name != null && favoriteChannel.name.equals(ch.name)) {
                return ch;
            }
        }

        // Example: a favorite whose id and streamId no longer match and whose name is not in the
        // list comes back unchanged.
        return favoriteChannel;
    }

    /** Reproduz o canal favorito escolhido e atualiza a lista. */
    private void onFavoriteChannelSelected(IptvCategory.IptvChannel favoriteChannel) {
        IptvCategory.IptvChannel fullChannel = resolveChannel(favoriteChannel);
        if (fullChannel != null && fullChannel.url != null) {
            // The row is found by URL in the adapter's current list; -1 means the channel is
            // playing but not in the list shown.
            int idx = -1;
            List<IptvCategory.IptvChannel> currentList = channelAdapter.channels;
            for (int i = 0; i < currentList.size(); i++) {
                String url = currentList.get(i).url;
                if (url != null && url.equals(fullChannel.url)) {
                    idx = i;
                    break;
                }
            }
            if (idx >= 0) {
                playChannel(fullChannel, idx);
                recyclerChannels.scrollToPosition(idx);
            } else {
                playChannel(fullChannel, -1);
            }
            // Redraws all rows so the adapter's playing highlight follows the new position.
            channelAdapter.notifyDataSetChanged();
        } else {
            // Reached only when resolution gave null or the channel has no URL.
            DurationKt.show(this, 1, "Canal indisponível. Selecione uma categoria primeiro.");
        }
    }

    private void onFavoriteToggled(IptvCategory.IptvChannel ch, int pos) {
        // The new state is read back from the manager instead of assumed from the tap, so the
        // message matches what was stored.
        favoritesManager.toggleFavorite(iptvType, ch);
        channelAdapter.notifyItemChanged(pos);
        boolean nowFav = false;
        if (ch != null) {
            List<IptvCategory.IptvChannel> favs = favoritesManager.getFavorites(iptvType);
            for (IptvCategory.IptvChannel fav : favs) {
                if (IptvFavoritesManager.isSameChannel(fav, ch)) {
                    nowFav = true;
                    break;
                }
            }
        }
        DurationKt.show(this, 1, nowFav ? "Canal adicionado aos favoritos" : "Canal removido dos favoritos");
    }

    private void onReloadClicked(View v) {
        // Replays the current channel at its remembered row, restarting the stream;
        // restrictedAccessGranted is already true for a restricted one, so no password is asked
        // again.
        playChannel(playingChannel, channelAdapter.playingPosition);
    }

    @Override public void onResume() {
        super.onResume();
        if (player != null && playingChannel != null) {
            // Resumes only if a channel was started, jumping to the default position, which for a
            // live stream is its live edge.
            player.seekToDefaultPosition();
            player.setPlayWhenReady(true);
        }
    }

    @Override public void onPause() {
        super.onPause();
        // Pauses without releasing, keeping the media item for onResume.
        if (player != null) player.setPlayWhenReady(false);
    }

    @Override public void onDestroy() {
        // Marked first so callbacks during teardown see the activity as unusable; the view is
        // detached before the player is released.
        destroyed = true;
        super.onDestroy();
        if (playerView != null) playerView.setPlayer(null);
        if (player != null) { player.release(); player = null; }
        if (searchRunnable != null) searchHandler.removeCallbacks(searchRunnable);
        if (epgTimerRunnable != null) epgTimerHandler.removeCallbacks(epgTimerRunnable);
        if (epgHideRunnable != null) epgHideHandler.removeCallbacks(epgHideRunnable);
        if (epgRetryRunnable != null) mainHandler.removeCallbacks(epgRetryRunnable);
        // shutdownNow interrupts a running guide download; playlist threads keep running, but
        // their results are dropped by runSafelyOnUiThread.
        epgExecutor.shutdownNow();
    }

    /**
     * Reapplies every accent-coloured element when the theme accent changes.
     */
    @Override public void onAccentColorChanged(int color) { applyAccent(); }

    private void applyAccent() {
        int accent = ThemeManager.getInstance().currentAccent;
        tabCategories.setSelectedTabIndicatorColor(accent);
        // The selected state comes first because a ColorStateList uses the first matching state
        // set, and the empty set matches every state, so unselected tabs get text_tertiary.
        ColorStateList tabText = new ColorStateList(new int[][]{{android.R.attr.state_selected}, {}},
                new int[]{accent, getColor(R.color.text_tertiary)});
        tabCategories.setTabTextColors(tabText);

        android.graphics.drawable.GradientDrawable searchBg = new android.graphics.drawable.GradientDrawable();
        // An 8 dp radius converted by density, e.g. 8 * 2.75 = 22 px; 0x1A alpha is 26 of 255,
        // about 10 percent white.
        searchBg.setCornerRadius(8 * getResources().getDisplayMetrics().density);
        searchBg.setColor(0x1AFFFFFF);
        editSearch.setBackground(searchBg);

        epgPlayerProgress.setProgressTintList(android.content.res.ColorStateList.valueOf(accent));
        // The track uses white at alpha 0x33, 51 of 255, about 20 percent.
        epgPlayerProgress.setProgressBackgroundTintList(android.content.res.ColorStateList.valueOf(0x33FFFFFF));
    }

    private void showLiveTutorial(LiveTutorialManager tutorialManager) {
        View favoritesBtn = btnFavorites;
        View credentialsBtn = btnCredentials;
        View reloadBtn = btnReload;
        View castBtn = btnCast;
        int accent = ThemeManager.getInstance().currentAccent;
        LiveActivity activity = tutorialManager.activity;
        Typeface titleFont = ResourcesCompat.getFont(activity, R.font.poppins_semibold);
        Typeface descriptionFont = ResourcesCompat.getFont(activity, R.font.poppins_regular);

        // Apenas os botões visíveis entram no tutorial
        List<TapTarget> targets = new ArrayList<>();
        // Only buttons visible at this moment become targets, in the order favorites, credentials,
        // cast, reload; with none, no sequence starts and the flag stays unset.
        if (favoritesBtn != null && favoritesBtn.getVisibility() == View.VISIBLE) {
            targets.add(LiveTutorialManager.createTarget(LiveTutorialManager.getIcon(favoritesBtn), "Favoritos",
                    "Veja sua lista de Canais Favoritos", accent, titleFont, descriptionFont));
        }
        if (credentialsBtn != null && credentialsBtn.getVisibility() == View.VISIBLE) {
            targets.add(LiveTutorialManager.createTarget(LiveTutorialManager.getIcon(credentialsBtn), "Lista IPTV",
                    "Encontre aqui todas as informações necessárias da sua Lista IPTV para usar em outros dispositivos",
                    accent, titleFont, descriptionFont));
        }
        if (castBtn != null && castBtn.getVisibility() == View.VISIBLE) {
            targets.add(LiveTutorialManager.createTarget(LiveTutorialManager.getIcon(castBtn), "Transmitir",
                    "Assista o canal diretamente pela sua tv utilizando o aplicativo Web Video Cast", accent,
                    titleFont, descriptionFont));
        }
        if (reloadBtn != null && reloadBtn.getVisibility() == View.VISIBLE) {
            targets.add(LiveTutorialManager.createTarget(LiveTutorialManager.getIcon(reloadBtn), "Sincronizar",
                    "Som atrasado ou Imagem travando? Clique aqui e sincronize o sinal do canal", accent,
                    titleFont, descriptionFont));
        }
        if (targets.isEmpty()) return;

        // continueOnCancel lets the user skip a step, and both finishing and cancelling mark the
        // tutorial as shown.
        new TapTargetSequence(activity).targets(targets).continueOnCancel(true)
                .listener(new TapTargetSequence.Listener() {
                    @Override
                    public void onSequenceFinish() {
                        activity.getSharedPreferences("tutorial_prefs", MODE_PRIVATE).edit()
                                .putBoolean("live_tutorial_shown", true).apply();
                    }

                    @Override
                    public void onSequenceStep(TapTarget lastTarget, boolean targetClicked) {}

                    @Override
                    public void onSequenceCanceled(TapTarget lastTarget) {
                        activity.getSharedPreferences("tutorial_prefs", MODE_PRIVATE).edit()
                                .putBoolean("live_tutorial_shown", true).apply();
                    }
                }).start();
    }

    private boolean isActivityUsable() {
        // Combines this class's own flag with the platform's finishing and destroyed checks.
        return !destroyed && !isFinishing() && !isDestroyed();
    }

    /** Executa ação apenas se a Activity ainda estiver viva. Útil em callbacks assíncronos. */
    private void runIfUsable(Runnable action) {
        // Null actions are ignored.
        if (isActivityUsable() && action != null) {
            action.run();
        }
    }

    private void runSafelyOnUiThread(Runnable action) {
        // Checked twice: once on the calling worker thread before posting and again on the main
        // thread, since the activity may be destroyed in between.
        if (action != null && isActivityUsable()) {
            runOnUiThread(() -> runIfUsable(action));
        }
    }

    // Static entry points of the shared callback classes (LiveActivity*Listener/Runnable,
    // CineVsApp$$ExternalSyntheticLambda6, UnlockHelper$$ExternalSyntheticLambda4).
    public static void $r8$lambda$CX_uDE_6IsL9dUTyzFzRWUlOPj0(LiveActivity a, View v) { a.onBackClicked(v); }
    public static void $r8$lambda$4_liTEErlgSzzZapZ8XMaNMTYSs(LiveActivity a, IptvCategory.IptvChannel ch, int pos) { a.playChannel(ch, pos); }
    public static void $r8$lambda$W1D5jKg_tskAl5EH6wS5bSg_0h8(LiveActivity a, View v) { a.onCredentialsClicked(v); }
    public static void $r8$lambda$W7n_P_ovp9ft_CJGQqOm5SgOcb8(LiveActivity a, View v) { a.onFavoritesClicked(v); }
    public static void $r8$lambda$SRMzYsMVnmXd87W3QDrUqKyAWUc(LiveActivity a, View v) { a.onFullscreenClicked(v); }
    public static void $r8$lambda$FU4TgnMmS13CHZ_OSWNC8ImhMuI(LiveActivity a, View v) { a.onCastClicked(v); }
    public static void $r8$lambda$hMKCBOBM6hs9f8glTgfAWJ2MAEg(LiveActivity a, View v) { a.onAspectRatioClicked(v); }
    public static void $r8$lambda$9QwYeRI7wWYIH_il6dPuXyWLbZc(LiveActivity a, View v) { a.onReloadClicked(v); }
    public static void $r8$lambda$ibKvXMOS_cE4zJgBp35bXir0Snc(LiveActivity a, View v) { a.toggleEpgOverlay(); }
    public static void $r8$lambda$vj7jiaDZMmPaQE02MD8YOp4U_VI(LiveActivity a) { a.onChannelsLoadFailed(); }
    public static void $r8$lambda$YkGeOkcAJjPkRlQMYZjgHo_E5cU(LiveActivity a) { a.onChannelsConnectionFailed(); }
    public static void $r8$lambda$qGMEVPl_tVTrhhXf9uyrew14W3g(LiveActivity a) { a.onM3uLoadFailed(); }
    public static void $r8$lambda$CxGHmAJEdNoSUdTBkzgJxtXEuUU(LiveActivity a) { a.onM3uConnectionFailed(); }
    public static void $r8$lambda$ro0WttIZPyPtdpjAP_c7YqNJc0s(LiveActivity a) { a.loadEpg(); }
    public static void $r8$lambda$28mLcQuCtzhs4SayerdBo7iqFJg(LiveActivity a) { a.hideEpgOverlay(); }
    public static void $r8$lambda$LSuxYUz1QRkriJiDohfnphPfK1U(LiveActivity a) { a.playerLoading.setVisibility(View.GONE); }
    public static void $r8$lambda$qdZ5PpLfgyIAIWArNpyE9fSbOW0(LiveActivity a, ArrayList list) { a.onChannelsLoaded(list); }
    public static void $r8$lambda$fB8mgj0sqQDEt1Q1XA62hE6YvBs(LiveActivity a, ArrayList list) { a.onM3uLoaded(list); }
    public static void $r8$lambda$3Z90JsxViQ9cmFJB4cuQDUp4oP4(LiveActivity a, String url) { a.loadM3uInBackground(url); }
    public static void $r8$lambda$dUD023_8nJLNQ_XKus_vuBAR3LY(LiveActivity a, String url) { a.loadEpgInBackground(url); }
    public static void $r8$lambda$xgrFOzLkx44a94XRDqBC0xrFV_c(LiveActivity a, IptvCategory.IptvChannel ch, int pos) { a.channelAdapter.listener.onChannelClick(ch, pos); }
    public static void $r8$lambda$d_Pe5H3Zpmf_5_gaavICKC98H8k(LiveActivity a, IptvCategory.IptvChannel ch, int pos) { a.onFavoriteToggled(ch, pos); }
    public static void $r8$lambda$NBC_tYw7fs17DP_nndYO5hnZAxA(LiveActivity a, HashMap data) { a.onEpgLoaded(data); }
    public static void $r8$lambda$De4lrjfQlwdz6cEvncVCFE2jRJM(LiveActivity a, LiveTutorialManager tm) { a.showLiveTutorial(tm); }
    public static void $r8$lambda$gP37eAXoalEqHW9JlA39Ek8nlOo(LiveActivity a, Runnable action) { a.runIfUsable(action); }
    /**
     * Ignores the dialog arguments and opens the store page for the casting app.
     */
    public static void $r8$lambda$gzriQ00KmDHqbRFU70k16olvYyA(LiveActivity a, android.content.DialogInterface d, int which) { openStorePage(a); }
    /**
     * Same logic as the editor action listener set in setupSearch: only the search key filters,
     * and it consumes the event.
     */
    public static boolean $r8$lambda$7FWv_YYo1BlLxHcL_Oi3dZpPgzE(LiveActivity a, TextView v, int actionId, android.view.KeyEvent event) {
        if (actionId != android.view.inputmethod.EditorInfo.IME_ACTION_SEARCH) return false;
        a.filterChannels(a.editSearch.getText().toString());
        return true;
    }
    /**
     * Package-private route to onFavoriteChannelSelected for callers outside this class.
     */
    void onFavoriteChannelClick(IptvCategory.IptvChannel channel) { onFavoriteChannelSelected(channel); }

    /** Web Video Caster na loja; sem o app da loja, a página web. */
    static void openStorePage(android.app.Activity a) {
        try {
            a.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=" + WEB_VIDEO_CASTER_PKG)).addFlags(Intent.FLAG_ACTIVITY_NEW_TASK));
        } catch (Exception e) {
            a.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("https://play.google.com/store/apps/details?id=" + WEB_VIDEO_CASTER_PKG)).addFlags(Intent.FLAG_ACTIVITY_NEW_TASK));
        }
    }

    public static Map<Long, List<IptvCategory.IptvChannel>> fetchChannels(OkHttpClient client, String playerApiBase,
                                                                    String serverUrl, String username,
                                                                    String password, String preferredFormat) throws IOException {
        // Streams grouped by category id; an empty map is returned when the request fails, and a
        // JSON error keeps the channels added before it.
        Map<Long, List<IptvCategory.IptvChannel>> result = new HashMap<>();

        // This request sends "Mozilla/5.0", unlike the "CINEVS20/1.0" agent used for categories,
        // playlists and guides.
        Request streamsReq = new Request.Builder()
                .url(playerApiBase + "&action=get_live_streams")
                .header("User-Agent", "Mozilla/5.0")
                .build();

        Response streamsResp = client.newCall(streamsReq).execute();

        if (streamsResp.isSuccessful() && streamsResp.body() != null) {
            java.io.BufferedReader reader = new java.io.BufferedReader(
                    new java.io.InputStreamReader(streamsResp.body().byteStream()));
            StringBuilder sb = new StringBuilder();
            String line;
            while ((line = reader.readLine()) != null) sb.append(line);
            reader.close();
            streamsResp.close();

            try {
                org.json.JSONArray array = new org.json.JSONArray(sb.toString());
                int channelId = 1;

                for (int i = 0; i < array.length(); i++) {
                    org.json.JSONObject obj = array.getJSONObject(i);

                    String name = obj.optString("name");
                    String icon = obj.optString("stream_icon");
                    // optInt and optLong give 0 when a key is missing, so streams without a
                    // category are grouped under 0.
                    int streamId = obj.optInt("stream_id");
                    String epgChannelId = obj.optString("epg_channel_id");
                    long catId = obj.optLong("category_id");

                    // Entries without a name are skipped and do not use up an id.
                    if (name.isEmpty()) continue;

                    IptvCategory.IptvChannel ch = new IptvCategory.IptvChannel();
                    // Ids count from 1 in response order over the kept entries only, e.g. names
                    // "A", "", "B" become ids 1 and 2.
                    ch.id = channelId++;
                    ch.streamId = String.valueOf(streamId);
                    ch.name = name;
                    String ext = preferredFormat.equals("") ? "" : ".ts";
                    // URL shape is serverUrl/live/username/password/streamId followed by the
                    // extension chosen from preferredFormat.
                    ch.url = String.format("%s/live/%s/%s/%d%s", serverUrl, username, password, streamId, ext);
                    ch.logo = icon;
                    ch.tvgId = epgChannelId;
                    ch.tvgName = name;
                    // groupTitle is left empty, so isRestrictedChannel can only judge these
                    // channels through their category name.
                    ch.groupTitle = "";
                    ch.iptvCategoryId = catId;
                    ch.isActive = true;

                    // Example: two kept streams with category_id 3 end up as one list under key 3,
                    // in response order.
                    result.computeIfAbsent(catId, k -> new ArrayList<>()).add(ch);
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        } else {
            streamsResp.close();
        }

        return result;
    }
}
