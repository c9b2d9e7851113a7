/*
 * Application entry point that builds the app's process-wide singletons in a fixed order when the
 * process starts. onCreate creates the token, settings and theme managers, starts the IMA ads SDK
 * from stored settings, and loads remote config to get the API base URL. It then builds the
 * network stack with the managers that follow it, registers notification channels, clears Glide's
 * disk cache once per cache version on a background thread, and requests the Cast context without
 * blocking startup. getInstance exposes the Application object to code that has no Context.
 */
package com.belbezo.cinevs;

import android.app.Application;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.content.SharedPreferences;
import android.os.Build;
import android.util.Log;

import com.bumptech.glide.Glide;
import com.belbezo.cinevs.api.ApiClient;
import com.belbezo.cinevs.managers.AuthManager;
import com.belbezo.cinevs.managers.DeviceManager;
import com.belbezo.cinevs.managers.DownloadManagerHelper;
import com.belbezo.cinevs.managers.RemoteConfigManager;
import com.belbezo.cinevs.managers.SettingsManager;
import com.belbezo.cinevs.managers.ThemeManager;
import com.belbezo.cinevs.managers.TokenManager;
import com.google.android.gms.cast.framework.CastContext;
import com.alrezo.lib.ImaAds;

import java.util.concurrent.Executors;

public class CineVsApp extends Application {

    private static final String TAG = "CineVsApp";
    /**
     * These channel ids must match the ids used when notifications are posted.
     */
    public static final String NOTIFICATION_CHANNEL_ID = "cinevs_push";
    public static final String NOTIFICATION_CHANNEL_SUPPORT_ID = "cinevs_support";

    /**
     * Assigned in onCreate; getInstance returns null before that runs.
     */
    private static CineVsApp instance;

    /**
     * Limpa o cache de disco do Glide uma vez por versão de cache.
     */
    private void clearGlideCacheIfNeeded() {
        // The "glide_cache" preferences hold only the last version that was cleared, read as 0
        // when never written.
        SharedPreferences prefs = getSharedPreferences("glide_cache", MODE_PRIVATE);
        int lastVersion = prefs.getInt("cache_version", 0);

        // Incrementar esta versão para forçar nova limpeza em futuras atualizações
        int currentVersion = 2;

        // Example: a fresh install reads 0, and 0 < 2, so a clear starts; after success 2 is
        // stored and later launches skip it. A failed clear leaves the old value, so it is retried
        // on the next launch. Glide forbids clearDiskCache on the main thread, hence the new
        // thread.
        if (lastVersion < currentVersion) {
            Log.d(TAG, "Limpando cache de disco do Glide (v" + currentVersion + ")...");
            new Thread(() -> {
                try {
                    Glide.get(this).clearDiskCache();
                    prefs.edit().putInt("cache_version", currentVersion).apply();
                    Log.d(TAG, "Cache do Glide limpo com sucesso.");
                } catch (Exception e) {
                    Log.e(TAG, "Erro ao limpar cache do Glide", e);
                }
            }).start();
        }
    }

    public static CineVsApp getInstance() {
        return instance;
    }

    @Override
    public void onCreate() {
        super.onCreate();
        instance = this;

        Log.d(TAG, "Iniciando CineVS...");

        // Inicializa gerenciadores essenciais
        synchronized (TokenManager.class) {
            // Each manager is created under its class lock only while its static instance is still
            // null, so an instance already built elsewhere is kept, not replaced.
            if (TokenManager.instance == null) {
                TokenManager.instance = new TokenManager(this);
            }
        }
        // SettingsManager must exist before initImaAds, which reads it through
        // SettingsManager.getInstance().
        synchronized (SettingsManager.class) {
            if (SettingsManager.instance == null) {
                SettingsManager.instance = new SettingsManager(this);
            }
        }
        synchronized (ThemeManager.class) {
            if (ThemeManager.instance == null) {
                ThemeManager.instance = new ThemeManager(this);
            }
        }

        // Inicializa IMA Ads SDK
        initImaAds();

        // Inicializa configurações remotas para obter a URL da API
        synchronized (RemoteConfigManager.class) {
            if (RemoteConfigManager.instance == null) {
                RemoteConfigManager.instance = new RemoteConfigManager(this);
            }
        }
        // The base URL is RemoteConfigManager's current baseUrl after normalizeBaseUrl. If it is
        // null or blank, initApiStack returns early and the auth, device and download managers are
        // not created here.
        initApiStack(RemoteConfigManager.normalizeBaseUrl(RemoteConfigManager.getInstance().baseUrl));

        Log.d(TAG, "CineVS inicializado.");

        // Cria canal de notificações (obrigatório para Android 8+)
        createNotificationChannel();

        // Limpa o cache do Glide em background (executa apenas 1x por versão de cache)
        clearGlideCacheIfNeeded();

        // Inicializa Google Cast
        initCastContextAsync();
    }

    private void createNotificationChannel() {
        // NotificationChannel exists only from Android 8.0, so older releases skip channel setup
        // entirely.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            NotificationChannel channel = new NotificationChannel(
                    NOTIFICATION_CHANNEL_ID,
                    "Notificações",
                    NotificationManager.IMPORTANCE_HIGH);
            channel.setDescription("Notificações de novos conteúdos e atualizações");
            channel.enableVibration(true);
            channel.setShowBadge(true);

            NotificationChannel supportChannel = new NotificationChannel(
                    NOTIFICATION_CHANNEL_SUPPORT_ID,
                    "Suporte",
                    NotificationManager.IMPORTANCE_HIGH);
            supportChannel.setDescription("Respostas e atualizações dos tickets de suporte");
            supportChannel.enableVibration(true);
            supportChannel.setShowBadge(true);

            NotificationManager manager = getSystemService(NotificationManager.class);
            // If the system service is unavailable, neither channel is registered.
            if (manager != null) {
                manager.createNotificationChannel(channel);
                manager.createNotificationChannel(supportChannel);
            }
        }
    }

    public void initApiStack(String baseUrl) {
        // Returns at once when ApiClient reports itself initialized, so repeated calls create
        // nothing twice.
        if (ApiClient.isInitialized()) return;

        // The value is trimmed before the check, so a URL of "   " counts as missing.
        if (baseUrl == null || baseUrl.trim().isEmpty()) {
            Log.e(TAG, "Base URL ausente. API stack não inicializada.");
            return;
        }

        // ApiClient.init runs before the auth-failure listener is attached, because that listener
        // is set on ApiClient.getInstance() below.
        ApiClient.init(this, baseUrl);

        // Inicializa AuthManager
        synchronized (AuthManager.class) {
            if (AuthManager.instance == null) {
                AuthManager.instance = new AuthManager(this, 0);
            }
        }

        // Inicializa DeviceManager
        synchronized (DeviceManager.class) {
            if (DeviceManager.instance == null) {
                DeviceManager.instance = new DeviceManager(this);
            }
        }

        // Inicializa DownloadManagerHelper
        synchronized (DownloadManagerHelper.class) {
            if (DownloadManagerHelper.instance == null) {
                DownloadManagerHelper.instance = new DownloadManagerHelper(this);
            }
        }

        // Configura listener de falha de autenticação para logout automático
        ApiClient.getInstance().setOnAuthFailedListener(() -> {
            Log.w(TAG, "Token expirado e refresh falhou. Forçando logout.");
            AuthManager authManager = AuthManager.getInstance();
            authManager.performLocalLogout();
            authManager.updateAuthState(AuthManager.AuthState.TOKEN_EXPIRED);
        });

        Log.d(TAG, "API stack inicializada com base URL.");
    }

    private void initCastContextAsync() {
        // getSharedInstance returns a Task, so success and failure arrive later through the
        // listeners; the catch covers only errors thrown synchronously. Each call creates a new
        // single-thread executor.
        try {
            // Falhas ao obter o CastContext não interrompem a inicialização do app.
            CastContext.getSharedInstance(this, Executors.newSingleThreadExecutor())
                    .addOnSuccessListener(castContext ->
                            Log.d(TAG, "CastContext inicializado com sucesso."))
                    .addOnFailureListener(e ->
                            Log.w(TAG, "Falha ao inicializar CastContext", e));
        } catch (Throwable t) {
            Log.w(TAG, "Google Play Services indisponível para Cast", t);
        }
    }

    private void initImaAds() {
        try {
            SettingsManager settings = SettingsManager.getInstance();
            // IMA starts only when ima_ads_enabled is true and at least one ad URL is set.
            // Example: interstitial "" with banner "u" calls ImaAds.initialize(this, null, "u"),
            // and both empty skips the SDK.
            if (!settings.getBoolean("ima_ads_enabled")) {
                return;
            }
            String interstitialUrl = settings.getString("ima_ads_interstitial_url", "");
            String bannerUrl = settings.getString("ima_ads_banner_url", "");
            if (interstitialUrl.isEmpty() && bannerUrl.isEmpty()) {
                return;
            }
            ImaAds.initialize(this, interstitialUrl.isEmpty() ? null : interstitialUrl,
                    bannerUrl.isEmpty() ? null : bannerUrl);
            Log.d(TAG, "ImaAds SDK inicializado");
        } catch (Throwable t) {
            // Any Throwable is logged here, so onCreate continues with the rest of its setup.
            Log.e(TAG, "Erro ao inicializar ImaAds", t);
        }
    }
}
