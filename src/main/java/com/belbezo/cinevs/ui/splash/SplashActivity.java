/*
 * Launch screen that shows a logo and asks the server for app settings, then, at least 1.5 seconds
 * after onCreate, opens the next screen. onCreate records the start time and stores any
 * notification deep link in DeepLinkRouter. It then shows a logo from values ThemeManager or
 * SettingsManager already hold, starts the settings call, and starts a remote-config fetch that
 * navigation does not wait for. Either callback of the settings call schedules navigate, which
 * checks SettingsManager in this order: forced update, maintenance, then authentication and safe
 * mode. Every destination clears the task, and the splash finishes itself.
 */
package com.belbezo.cinevs.ui.splash;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;
import android.widget.ImageView;

import androidx.core.view.WindowCompat;
import androidx.core.view.WindowInsetsControllerCompat;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.belbezo.cinevs.R;
import com.belbezo.cinevs.api.ApiClient;
import com.belbezo.cinevs.managers.AuthManager;
import com.belbezo.cinevs.managers.RemoteConfigManager;
import com.belbezo.cinevs.managers.SettingsManager;
import com.belbezo.cinevs.managers.ThemeManager;
import com.belbezo.cinevs.models.AppSettingsResponse;
import com.belbezo.cinevs.navigation.DeepLinkRouter;
import com.belbezo.cinevs.ui.base.BaseActivity;
import com.belbezo.cinevs.ui.login.LoginActivity;
import com.belbezo.cinevs.ui.main.MainActivity;
import com.belbezo.cinevs.ui.maintenance.MaintenanceActivity;
import com.belbezo.cinevs.ui.profile.ProfileSelectionActivity;
import com.belbezo.cinevs.ui.update.ForceUpdateActivity;

import java.net.URL;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * Splash screen:
 * 1. Carrega as settings do servidor
 * 2. Aguarda mínimo 1.5s
 * 3. Navega: Auth → seleção de perfil | NoAuth → Login
 */
public class SplashActivity extends BaseActivity {

    private static final String TAG = "SplashActivity";
    /**
     * Minimum time on screen, counted from startTime; a response slower than this adds no further
     * wait.
     */
    private static final long MIN_SPLASH_DURATION = 1500L;
    private ImageView imgLogo;
    /**
     * Set before the settings request starts, so the network time counts toward the minimum delay.
     */
    private long startTime;

    @Override
    public void onAccentColorChanged(int accentColor) {}

    /**
     * Guards the network callbacks and the delayed navigate, since either can run after the
     * activity is finishing or destroyed.
     */
    public final boolean isActivityAlive() {
        return !isFinishing() && !isDestroyed();
    }

    /**
     * Turns a relative logo path into a full address on the remote-config base host; on any
     * problem it returns the path unchanged.
     */
    private String buildFullUrl(String path) {
        // Values starting with "http" (which includes "https") are returned as is. The path must
        // be non-null because this check runs outside the try.
        if (!path.startsWith("http")) {
            try {
                String base = RemoteConfigManager.normalizeBaseUrl(RemoteConfigManager.getInstance().baseUrl);
                if (base == null) return path;
                // A malformed base throws here, and the catch leaves the path as it was given.
                URL url = new URL(base);
                // Only the scheme, host and port of the base are kept, so any path in the base is
                // dropped. A port is added only when it is explicit and not the default, e.g. 8443
                // on https is kept while 443 is omitted.
                base = url.getProtocol() + "://" + url.getHost();
                if (url.getPort() != -1 && url.getPort() != url.getDefaultPort()) base += ":" + url.getPort();
                if (!path.startsWith("/")) path = "/" + path;
                path = base + path;
            } catch (Exception ignored) { }
        }
        return path;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setupEdgeToEdge();
        setContentView(R.layout.activity_splash);

        imgLogo = findViewById(R.id.imgLogo);
        startTime = System.currentTimeMillis();

        // Captura deep link se app veio de notificação
        captureDeepLinkFromNotification();

        // Aplica logo cacheada imediatamente (sem esperar network)
        loadCachedLogo();

        // Carrega settings do servidor
        fetchSettings();

        // Remote Config (nao bloqueia navegacao)
        RemoteConfigManager.getInstance().fetchFromRemote(null);
    }

    private void captureDeepLinkFromNotification() {
        Intent intent = getIntent();
        if (intent == null) return;
        // The action_url/link_type pair is read only when deep_link_url is null or empty, and its
        // type replaces the first type together with the url.
        String url = intent.getStringExtra("deep_link_url");
        String type = intent.getStringExtra("deep_link_type");
        if (url == null || url.isEmpty()) {
            url = intent.getStringExtra("action_url");
            type = intent.getStringExtra("link_type");
        }
        if (url != null && !url.isEmpty()) {
            // Kept in the router's static fields; nothing in this activity reads them back.
            DeepLinkRouter.pendingDeepLinkUrl = url;
            DeepLinkRouter.pendingDeepLinkType = type;
        }
    }

    public final void loadCachedLogo() {
        if (!isActivityAlive()) return;
        // The plan logo wins over the app_logo setting. If neither is set, the layout's own image
        // stays.
        final String cachedLogo = (String) ThemeManager.getInstance().planLogoUrl;
        // ALL keeps both the original download and the resized result on disk for later launches.
        final DiskCacheStrategy diskCache = DiskCacheStrategy.ALL;
        if (cachedLogo != null && !cachedLogo.isEmpty()) {
            String url = buildFullUrl(cachedLogo);
            // The launcher icon shows while loading and also replaces a failed load.
            Glide.with(this)
                    .load(Uri.parse(url))
                    .diskCacheStrategy(diskCache)
                    .placeholder(R.mipmap.ic_launcher)
                    .error(R.mipmap.ic_launcher)
                    .into(imgLogo);
        } else {
            SettingsManager sp = SettingsManager.getInstance();
            String logoUrl = sp.getString("app_logo", "");
            if (logoUrl != null && !logoUrl.isEmpty()) {
                String url = buildFullUrl(logoUrl);
                Glide.with(this)
                        .load(Uri.parse(url))
                        .diskCacheStrategy(diskCache)
                        .placeholder(R.mipmap.ic_launcher)
                        .error(R.mipmap.ic_launcher)
                        .into(imgLogo);
            }
        }
    }

    /**
     * Busca as configurações do app no servidor.
     */
    private void fetchSettings() {
        Call<AppSettingsResponse> call = ApiClient.getService().getAppSettings();
        ApiClient.enqueue(call, new Callback<AppSettingsResponse>() {
            @Override
            public void onResponse(Call<AppSettingsResponse> call, Response<AppSettingsResponse> response) {
                // If the activity is gone, no settings are applied and no navigation is scheduled.
                if (!isActivityAlive()) return;
                // Segue mesmo com erro HTTP
                if (response.isSuccessful() && response.body() != null) {
                    AppSettingsResponse settings = response.body();
                    // Both managers are updated before navigate reads them, so its checks see
                    // these values. The logo already on screen is not reloaded from them.
                    SettingsManager.getInstance().applySettings(settings);
                    ThemeManager.getInstance().applySettings(settings);
                }
                // Runs for HTTP errors and empty bodies too, so navigation is never blocked by the
                // server.
                proceedAfterMinDelay();
            }

            @Override
            public void onFailure(Call<AppSettingsResponse> call, Throwable t) {
                if (!isActivityAlive()) return;
                // Falha silenciosa; não bloqueia a navegação
                proceedAfterMinDelay();
            }
        });
    }

    /**
     * Aguarda o tempo mínimo da splash (1.5s) antes de navegar.
     */
    public final void proceedAfterMinDelay() {
        long elapsed = System.currentTimeMillis() - startTime;
        // Example: a response after 400 ms waits 1100 ms more; a response after 2000 ms gives 0
        // and navigates at once.
        long remaining = Math.max(0, MIN_SPLASH_DURATION - elapsed);

        // Posted to the main looper so navigate and startActivity run on the UI thread.
        new Handler(Looper.getMainLooper()).postDelayed(this::navigate, remaining);
    }

    private void navigate() {
        if (!isActivityAlive()) return;

        SettingsManager settings = SettingsManager.getInstance();

        boolean forcedUpdate;
        // Forced update is checked before maintenance, so it wins when both are on.
        if (settings.getBoolean("android_force_update_enabled")) {
            // Bloqueia quando o version code minimo e valido e maior que o atual
            String configured = settings.getString("android_force_update_version", null);
            // A missing or unparsable version stays 0, which logs a warning and never blocks.
            int target = 0;
            if (configured != null) {
                try {
                    target = Integer.parseInt(configured);
                } catch (NumberFormatException ignored) {
                    target = 0;
                }
            }
            if (target <= 0) {
                Log.w("SettingsManager", "android_force_update_enabled ativo sem version code minimo valido.");
                forcedUpdate = false;
            } else {
                // The current value is fixed at 42, so a target of 50 blocks while a target of 42
                // or lower lets the user through.
                int current = 42;
                forcedUpdate = current < target;
                Log.d("SettingsManager", "Forced update Android: current=" + current
                        + " min=" + target + " shouldBlock=" + forcedUpdate);
            }
        } else {
            forcedUpdate = false;
        }

        if (forcedUpdate) {
            Intent intent = new Intent(this, ForceUpdateActivity.class);
            // Clearing the task means Back cannot return to the splash or to older screens.
            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
            startActivity(intent);
            finish();
            return;
        }

        if (settings.getBoolean("maintenance_active")) {
            Intent intent = new Intent(this, MaintenanceActivity.class);
            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
            startActivity(intent);
            finish();
            return;
        }

        if (AuthManager.getInstance().isAuthenticated()) {
            // In safe mode an authenticated user skips profile selection and goes straight to the
            // main screen.
            if (settings.isSafeMode()) {
                Intent intent = new Intent(this, MainActivity.class);
                intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
                startActivity(intent);
            } else {
                Intent intent = new Intent(this, ProfileSelectionActivity.class);
                intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
                startActivity(intent);
            }
        } else {
            Intent intent = new Intent(this, LoginActivity.class);
            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
            startActivity(intent);
        }
        finish();
    }

    private void setupEdgeToEdge() {
        // FLAG_LAYOUT_NO_LIMITS together with setDecorFitsSystemWindows(false) lets the layout
        // draw under the status and navigation bars.
        getWindow().addFlags(android.view.WindowManager.LayoutParams.FLAG_LAYOUT_NO_LIMITS);
        WindowCompat.setDecorFitsSystemWindows(getWindow(), false);
        // Tom escuro → ícones claros
        WindowInsetsControllerCompat c =
                new WindowInsetsControllerCompat(getWindow(), getWindow().getDecorView());
        c.setAppearanceLightStatusBars(false);
        c.setAppearanceLightNavigationBars(false);
    }

    /**
     * Static entry that only calls navigate on the given activity.
     */
    public static void $r8$lambda$g4yM8IvNKuR2c9vA1qOHITwAZJ0(SplashActivity activity) {
        activity.navigate();
    }
}
