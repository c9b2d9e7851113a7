/*
 * Gives the device a stable id, registers it with the server after login, and also serves as an
 * ApiCallback whose reaction depends on kind. The CineVsApp constructor builds the singleton,
 * which holds the application context and the device SharedPreferences. The three-argument
 * constructor instead fills prefs and context with what the callbacks cast them to: an AuthManager
 * and an AuthCallback for login, an AuthManager and a LogoutCallback for logout, or an
 * IptvFavoritesManager and a key string for favorites sync.
 */
package com.belbezo.cinevs.managers;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Build;
import android.provider.Settings;
import android.util.Log;

import com.belbezo.cinevs.utils.GlideBuilder$2;
import com.belbezo.cinevs.CineVsApp;
import com.belbezo.cinevs.api.ApiCallback;
import com.belbezo.cinevs.api.ApiClient;
import com.belbezo.cinevs.models.Profile;
import com.belbezo.cinevs.models.requests.DeviceRegisterRequest;
import com.belbezo.cinevs.models.responses.AuthResponse;
import com.belbezo.cinevs.models.responses.IptvFavoriteSyncResponse;
import com.belbezo.cinevs.models.responses.MessageResponse;
import com.belbezo.cinevs.ui.account.LogoutCallback;
import com.belbezo.cinevs.ui.base.AuthCallback;
import com.google.android.gms.tasks.TaskExecutors;
import com.google.firebase.messaging.FirebaseMessaging;

import java.util.List;

/**
 * Gerencia a identificação e registro do dispositivo.
 */
public final class DeviceManager implements ApiCallback {

    private static final String TAG = "DeviceManager";

    /**
     * getInstance throws IllegalStateException while this is null.
     */
    public static DeviceManager instance;

    // Papel como callback da API: 1 = login, 2 = logout, demais = sync de favoritos IPTV
    public final int kind;
    /**
     * Untyped so that one field can hold SharedPreferences, an AuthManager or an
     * IptvFavoritesManager; each use casts it to the type its role expects.
     */
    public final Object prefs;
    /**
     * Likewise holds a Context, an AuthCallback, a LogoutCallback or the String appended to the
     * sync flag key.
     */
    public final Object context;
    private static final String PREFS_NAME     = "cinevs_device_prefs";
    private static final String KEY_DEVICE_ID  = "device_id";
    private static final String APP_VERSION    = "4.0";

    // ── Singleton ────────────────────────────────────────────────────────────

    public static synchronized DeviceManager getInstance() {
        if (instance == null) {
            throw new IllegalStateException("DeviceManager não inicializado. Chame init(context) primeiro.");
        }
        return instance;
    }

    /**
     * Objects that do not match kind fail only later, with a ClassCastException inside the
     * callback.
     */
    public DeviceManager(Object prefs, Object context, int kind) {
        this.kind = kind;
        this.prefs = prefs;
        this.context = context;
    }

    public DeviceManager(CineVsApp app) {
        this.kind = 0;
        this.context = app.getApplicationContext();
        this.prefs = ((Context) context).getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE);
    }

    // ── API pública ──────────────────────────────────────────────────────────

    /**
     * Retorna o id do dispositivo, salvo em SharedPreferences.
     * Gera um novo se for a primeira execução.
     */
    public String getDeviceId() {
        // Once stored, the id is returned as it is, so it stays the same across launches even if
        // ANDROID_ID later changes.
        SharedPreferences prefs = (SharedPreferences) this.prefs;
        String existingId = prefs.getString(KEY_DEVICE_ID, null);
        if (existingId != null) return existingId;

        // Primeira execução: usa o ANDROID_ID ou, se indisponível, um id baseado no horário
        String androidId = Settings.Secure.getString(
            ((Context) context).getContentResolver(),
            Settings.Secure.ANDROID_ID
        );
        // Without ANDROID_ID the id becomes "unknown_" plus the current milliseconds, and the save
        // below keeps that value fixed from then on.
        String deviceId = (androidId != null && !androidId.isEmpty())
            ? androidId
            : "unknown_" + System.currentTimeMillis();

        prefs.edit().putString(KEY_DEVICE_ID, deviceId).apply();
        return deviceId;
    }

    /**
     * Registra o dispositivo no servidor.
     * Deve ser chamado após o login bem-sucedido.
     */
    public void registerCurrentDevice() {
        // Returns without registering when TokenManager reports no session.
        if (!TokenManager.getInstance().isAuthenticated()) return;

        String deviceId   = getDeviceId();

        // Remove duplicação se já começa com o fabricante
        String clean = Build.MODEL.toLowerCase().startsWith(Build.MANUFACTURER.toLowerCase())
            ? capitalize(Build.MODEL)
            : capitalize(Build.MANUFACTURER) + " " + Build.MODEL;

        // The device name avoids repeating the maker: manufacturer "abc" with model "abc 5" gives
        // "Abc 5", and with model "X1" it gives "Abc X1".
        DeviceRegisterRequest request = new DeviceRegisterRequest(deviceId)
            .setDeviceName(clean)
            .setDeviceModel(Build.MODEL)
            .setDeviceType("mobile")
            .setOsVersion("Android " + Build.VERSION.RELEASE)
            .setAppVersion(APP_VERSION);

        // Tenta obter o token FCM. Se falhar, registra sem push_token.
        FirebaseMessaging.getInstance().getToken()
            .addOnSuccessListener(TaskExecutors.MAIN_THREAD, pushToken -> {
                // Runs on the main thread. Success and failure each send the request once, with or
                // without a push token.
                request.setPushToken(pushToken);
                sendRegisterRequest(request);
            })
            .addOnFailureListener(e -> {
                Log.w(TAG, "FCM token indisponível, registrando sem push_token", e);
                sendRegisterRequest(request);
            });
    }

    public static void sendRegisterRequest(DeviceRegisterRequest request) {
        try {
            // An exception while getting the service is only logged, so registration is skipped
            // without reaching the caller.
            ApiClient.enqueue(ApiClient.getService().registerDevice(request), new GlideBuilder$2(request, 7));
        } catch (Exception e) {
            Log.w(TAG, "ApiClient não pronto para registrar dispositivo", e);
        }
    }

    public static String capitalize(String s) {
        // Guards charAt(0), which would throw on an empty string.
        if (s.isEmpty()) return s;
        return Character.toUpperCase(s.charAt(0)) + s.substring(1);
    }

    // ── Callback da API ──────────────────────────────────────────────────────

    @Override
    public void onError(int code, String message) {
        // Login errors go to the caller with their code and message. Logout clears the local
        // session and reports success with an empty MessageResponse, whatever the server said. A
        // failed sync is only logged and leaves the synced flag unset.
        switch (kind) {
            case 1:
                Log.w("AuthManager", "Erro no login: " + code + " - " + message);
                ((AuthCallback) context).onError(code, message);
                return;
            case 2:
                ((AuthManager) prefs).performLocalLogout();
                ((LogoutCallback) context).onSuccess(new MessageResponse());
                return;
            default:
                Log.w("IptvFavoritesManager", "Erro no sync: " + code + " - " + message);
                return;
        }
    }

    @Override
    public void onFailure(Throwable e) {
        // Mirrors onError: a network failure on logout still signs the user out locally.
        switch (kind) {
            case 1:
                Log.e("AuthManager", "Falha no login", e);
                ((AuthCallback) context).onFailure(e);
                return;
            case 2:
                ((AuthManager) prefs).performLocalLogout();
                ((LogoutCallback) context).onSuccess(new MessageResponse());
                return;
            default:
                Log.w("IptvFavoritesManager", "Falha no sync", e);
                return;
        }
    }

    @Override
    public void onSuccess(Object result) {
        switch (kind) {
            case 1: {
                // Tokens are written straight into TokenManager's preferences before saveUser.
                // saveUser already picks a remembered profile, and the first profile is then
                // forced active, overriding that choice.
                AuthResponse response = (AuthResponse) result;
                AuthManager authManager = (AuthManager) prefs;
                ((TokenManager) authManager.tokenManager).prefs.edit()
                        .putString("access_token", response.token)
                        .putString("refresh_token", response.refreshToken)
                        .apply();
                authManager.saveUser(response.user);
                List<Profile> profiles = response.user.profiles;
                if (profiles != null && !profiles.isEmpty()) {
                    authManager.setActiveProfile(response.user.profiles.get(0));
                }
                // The state becomes AUTHENTICATED only after the user and profile are stored.
                // Device registration is skipped with a warning when the DeviceManager singleton
                // is missing, and the caller is notified last.
                authManager.updateAuthState(AuthManager.AuthState.AUTHENTICATED);
                try {
                    getInstance().registerCurrentDevice();
                } catch (IllegalStateException e) {
                    Log.w("AuthManager", "DeviceManager não inicializado", e);
                }
                Log.d("AuthManager", "Login realizado com sucesso: " + response.user.email);
                ((AuthCallback) context).onSuccess(response);
                return;
            }
            case 2: {
                MessageResponse response = (MessageResponse) result;
                ((AuthManager) prefs).performLocalLogout();
                ((LogoutCallback) context).onSuccess(response);
                return;
            }
            default: {
                IptvFavoriteSyncResponse response = (IptvFavoriteSyncResponse) result;
                // Marks the sync done for each context string: for example, "abc" sets
                // "synced_abc" to true in the IptvFavoritesManager preferences.
                Log.d("IptvFavoritesManager",
                        "Sync concluído: " + response.added + " adicionados, total: " + response.total);
                ((IptvFavoritesManager) prefs).prefs.edit().putBoolean("synced_" + (String) context, true)
                        .apply();
                return;
            }
        }
    }
}
