/*
 * Keeps the access and refresh tokens as plain strings in a private SharedPreferences file,
 * reading them on every call rather than caching. getInstance throws until the static instance
 * field is set, and the constructor switches to the application context before opening the
 * preferences.
 */
package com.belbezo.cinevs.managers;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * Gerenciador de tokens JWT.
 * Access token e refresh token: SharedPreferences
 */
public final class TokenManager {

    private static final String PREFS_NAME       = "cinevs_auth_prefs";
    private static final String KEY_ACCESS_TOKEN  = "access_token";
    private static final String KEY_REFRESH_TOKEN = "refresh_token";

    public static TokenManager instance;

    public final SharedPreferences prefs;

    // -----------------------------------------------------------------------
    // Singleton
    // -----------------------------------------------------------------------

    public static synchronized TokenManager getInstance() {
        if (instance == null)
            throw new IllegalStateException("TokenManager não inicializado. Chame init(context) primeiro.");
        return instance;
    }

    public TokenManager(Context context) {
        Context appCtx = context.getApplicationContext();
        this.prefs = appCtx.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE);
    }

    // -----------------------------------------------------------------------
    // Access token (normal SharedPreferences)
    // -----------------------------------------------------------------------

    public String getAccessToken() {
        // Returns null when no access token has been stored.
        return prefs.getString(KEY_ACCESS_TOKEN, null);
    }

    // -----------------------------------------------------------------------
    // Gerenciamento de tokens
    // -----------------------------------------------------------------------

    public void clearTokens() {
        // Both removals go through one editor, so they are committed together; apply() writes in
        // the background.
        prefs.edit()
                .remove(KEY_ACCESS_TOKEN)
                .remove(KEY_REFRESH_TOKEN)
                .apply();
    }

    public boolean isAuthenticated() {
        // Both tokens must be present; an access token alone, with no refresh token, counts as
        // signed out.
        return getAccessToken() != null && prefs.getString(KEY_REFRESH_TOKEN, null) != null;
    }
}
