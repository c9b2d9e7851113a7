/*
 * Holds server-sent settings as a string map in memory and mirrors it to private SharedPreferences
 * as one JSON string. The constructor loads that JSON, applySettings replaces and rewrites it, and
 * every getter reads only the in-memory map. isSafeMode combines the safe_mode flag, a
 * minimum-version gate against APP_VERSION and the current user's admin status from AuthManager.
 */
package com.belbezo.cinevs.managers;

import android.content.Context;
import android.content.SharedPreferences;
import android.util.Log;

import com.belbezo.cinevs.CineVsApp;
import com.belbezo.cinevs.models.AppSettingsResponse;
import com.belbezo.cinevs.models.User;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.lang.reflect.Type;
import java.util.HashMap;
import java.util.Map;

/**
 * Gerenciador de configurações persistentes do CineVs.
 * Cache em memória + persistência via SharedPreferences.
 */
public final class SettingsManager {

    private static final String TAG      = "SettingsManager";
    private static final String PREFS    = "cinevs_settings_prefs";
    private static final String KEY_JSON = "settings_json";

    /** versionCode do app */
    private static final int APP_VERSION = 42;

    public static SettingsManager instance;

    public final SharedPreferences prefs;
    public final Gson              gson;

    /**
     * Replaced wholesale, never merged, so any key the server omits reads as absent after
     * applySettings.
     */
    public Map<String, String> settingsCache;

    // -----------------------------------------------------------------------
    // Singleton
    // -----------------------------------------------------------------------

    public static synchronized SettingsManager getInstance() {
        // Throws instead of creating an instance, so the static instance field must be set before
        // any caller gets here.
        if (instance == null)
            throw new IllegalStateException(
                    "SettingsManager não inicializado. Chame init(context) primeiro.");
        return instance;
    }

    public SettingsManager(CineVsApp app) {
        Context context = app.getApplicationContext();
        this.prefs = context.getSharedPreferences(PREFS, Context.MODE_PRIVATE);
        this.gson  = new Gson();

        // Carrega cache do disco na inicialização
        String json = prefs.getString(KEY_JSON, null);
        if (json != null) {
            try {
                Type type = new TypeToken<HashMap<String, String>>() {}.getType();
                settingsCache = gson.fromJson(json, type);
            } catch (Exception e) {
                // Unreadable JSON leaves an empty map rather than failing construction; the stored
                // string stays until applySettings overwrites it.
                Log.e(TAG, "Erro ao carregar settings do disco", e);
                settingsCache = new HashMap<>();
            }
        } else {
            settingsCache = new HashMap<>();
        }
    }

    /** Substitui o cache pelas settings do servidor e as persiste. */
    public void applySettings(AppSettingsResponse settings) {
        settingsCache = new HashMap<>(settings);
        // apply() writes in the background, so the cache is current at once while the disk copy
        // may lag.
        prefs.edit().putString(KEY_JSON, gson.toJson(settingsCache)).apply();
    }

    // -----------------------------------------------------------------------
    // Boolean
    // -----------------------------------------------------------------------

    public boolean getBoolean(String key) {
        String value = getString(key, null);
        if (value == null) return false;
        // "TRUE" gives true; "yes", "0" or a missing key give false.
        return "true".equalsIgnoreCase(value) || "1".equals(value);
    }

    // -----------------------------------------------------------------------
    // String
    // -----------------------------------------------------------------------

    public String getString(String key, String defaultVal) {
        // A key stored with a null value returns null, not defaultVal, because containsKey tells
        // it apart from a missing key.
        return settingsCache.containsKey(key) ? settingsCache.get(key) : defaultVal;
    }

    // -----------------------------------------------------------------------
    // Helpers de alto nível
    // -----------------------------------------------------------------------

    public boolean isSafeMode() {
        if (!getBoolean("safe_mode")) return false;

        // Verifica versão mínima: app_version ≥ safe_mode_version para obedecer
        String versionStr = getString("safe_mode_version", null);
        // Zero turns the gate off; a missing or non-numeric safe_mode_version leaves it at zero.
        int minVersion = 0;
        if (versionStr != null) {
            try { minVersion = Integer.parseInt(versionStr); } catch (NumberFormatException ignored) {}
        }
        // With APP_VERSION 42, a safe_mode_version of "50" ends here with false, while "40" goes
        // on to the user check.
        if (minVersion > 0 && APP_VERSION < minVersion) {
            Log.d(TAG, "SafeMode ignorado: versionCode " + APP_VERSION + " < safe_mode_version " + minVersion);
            return false;
        }

        // Admins are exempt; a null user or any exception reaching AuthManager leaves safe mode
        // on.
        try {
            User user = AuthManager.getInstance().getUser();
            if (user != null && user.isAdmin) {
                Log.d(TAG, "SafeMode ignorado: admin id=" + user.id);
                return false;
            }
            Log.d(TAG, "SafeMode ativo. user=" + (user != null ? "id=" + user.id + " admin=" + user.isAdmin : "null"));
            return true;
        } catch (Exception e) {
            Log.d(TAG, "SafeMode: AuthManager não disponível", e);
            return true;
        }
    }
}
