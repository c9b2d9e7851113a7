/*
 * Keeps the signed-in user, the active profile and the authentication state in LiveData, and
 * persists the user as Gson JSON and the profile id in SharedPreferences. The constructor restores
 * the cached user, chooses an active profile and sets the state from TokenManager. saveUser,
 * fetchCurrentUser and the login flow refresh that session, and performLocalLogout clears it.
 * Writes that may come from other threads reach the LiveData through a main-thread Handler.
 * ThemeManager follows the user, and its IllegalStateException before initialization is ignored.
 */
package com.belbezo.cinevs.managers;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Handler;
import android.os.Looper;

import androidx.lifecycle.MutableLiveData;

import com.belbezo.cinevs.api.ApiCallback;
import com.belbezo.cinevs.api.ApiClient;
import com.belbezo.cinevs.models.Profile;
import com.belbezo.cinevs.models.User;
import com.belbezo.cinevs.models.requests.TokenLoginRequest;
import com.belbezo.cinevs.utils.GlideBuilder$2;
import com.google.gson.Gson;

/**
 * Sessão do usuário: usuário e perfil ativo em LiveData, salvos em SharedPreferences.
 */
public final class AuthManager {

    private static final String PREFS_NAME = "cinevs_user_prefs";
    private static final String KEY_USER_JSON = "user_json";
    private static final String KEY_ACTIVE_PROFILE_ID = "active_profile_id";

    /**
     * Created lazily by getInstance(Context); the no-argument getInstance throws until then.
     */
    public static AuthManager instance;

    public final MutableLiveData<User> currentUser;
    public final MutableLiveData<Profile> activeProfile;
    public MutableLiveData<AuthState> authState;

    public final SharedPreferences prefs;
    public Gson gson;
    public final TokenManager tokenManager;
    public final Handler mainHandler;

    /**
     * Synchronized so that racing first calls build a single instance; the context matters only on
     * that first call.
     */
    public static synchronized AuthManager getInstance(Context context) {
        if (instance == null) {
            instance = new AuthManager(context, 0);
        }
        return instance;
    }

    public static synchronized AuthManager getInstance() {
        if (instance == null) {
            throw new IllegalStateException(
                "AuthManager não inicializado. Chame init(context) primeiro."
            );
        }
        return instance;
    }

    public static String buildUnlockedContentKey(User user) {
        if (user == null) {
            return null;
        }

        if (user.id > 0) {
            return "unlocked_content_user_" + user.id;
        }

        if (user.email != null && !user.email.isEmpty()) {
            return "unlocked_content_user_" + user.email.toLowerCase();
        }

        return null;
    }

    // carrega a sessão salva
    public AuthManager(Context context, int kind) {
        // Every kind value reaches the default branch, so the argument does not change
        // construction.
        switch (kind) {
            default: {
                MutableLiveData<User> currentUser = new MutableLiveData<>();
                this.currentUser = currentUser;
                activeProfile = new MutableLiveData<Profile>();
                authState = new MutableLiveData<>(AuthState.UNKNOWN);

                SharedPreferences prefs = context.getApplicationContext()
                        .getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE);
                this.prefs = prefs;

                Gson gson = new Gson();
                this.gson = gson;
                TokenManager tokenManager = TokenManager.getInstance();
                this.tokenManager = tokenManager;
                mainHandler = new Handler(Looper.getMainLooper());

                String userJson = prefs.getString(KEY_USER_JSON, null);
                if (userJson != null) {
                    // A cached JSON that fails to parse is only logged, and currentUser then stays
                    // null.
                    try {
                        User user = gson.fromJson(userJson, User.class);
                        currentUser.setValue(user);

                        try {
                            com.belbezo.cinevs.managers.ThemeManager.getInstance().updateFromUser(user);
                        } catch (IllegalStateException e) {
                            // ThemeManager ainda não foi inicializado
                        }
                    } catch (Exception e) {
                        android.util.Log.e("AuthManager", "Erro ao carregar usuário do cache", e);
                    }
                }

                // Returns at once when no user was restored or the user has no profiles.
                ensureActiveProfileForUser(currentUser.getValue());

                // The state depends only on stored tokens, not on whether a cached user was found.
                if (tokenManager.isAuthenticated()) {
                    updateAuthState(AuthState.AUTHENTICATED);
                } else {
                    updateAuthState(AuthState.UNAUTHENTICATED);
                }
                return;
            }
        }
    }

    public void saveUser(User user) {
        if (user == null) {
            return;
        }

        SharedPreferences prefs = (SharedPreferences) this.prefs;

        String unlockedKey = buildUnlockedContentKey(user);
        // The unlock flag is only ever written as true. Neither a later save with unlockedContent
        // false nor performLocalLogout removes it.
        if (user.unlockedContent && unlockedKey != null) {
            prefs.edit()
                    .putBoolean(unlockedKey, true)
                    .apply();
        }

        String userJson = ((Gson) gson).toJson(user);
        prefs.edit().putString(KEY_USER_JSON, userJson).apply();

        try {
            com.belbezo.cinevs.managers.ThemeManager.getInstance().updateFromUser(user);
        } catch (IllegalStateException e) {
            // ThemeManager ainda não foi inicializado
        }

        // The profile is chosen from this user before currentUser changes, and currentUser is set
        // through a posted task, so getUser called right after saveUser can still return the
        // previous user.
        ensureActiveProfileForUser(user);
        ((Handler) mainHandler).post(() -> ((MutableLiveData) currentUser).setValue(user));
    }

    /**
     * Saves the user before forwarding success, so the caller's onSuccess sees the preferences
     * already updated; errors and failures pass straight through.
     */
    public void fetchCurrentUser(ApiCallback<User> callback) {
        ApiClient.enqueue(ApiClient.getService().getMe(), new ApiCallback<User>() {
            @Override
            public void onSuccess(User user) {
                saveUser(user);
                callback.onSuccess(user);
            }

            @Override
            public void onError(int code, String message) {
                callback.onError(code, message);
            }

            @Override
            public void onFailure(Throwable t) {
                callback.onFailure(t);
            }
        });
    }

    public User getUser() {
        return (User) ((MutableLiveData) currentUser).getValue();
    }

    public boolean isAdmin() {
        User user = getUser();
        return user != null && user.isAdmin;
    }

    public boolean isAuthenticated() {
        AuthState state = (AuthState) ((MutableLiveData) authState).getValue();
        // A null state counts as UNKNOWN; only AUTHENTICATED returns true.
        return (state != null ? state : AuthState.UNKNOWN) == AuthState.AUTHENTICATED;
    }

    public void performLocalLogout() {
        ((TokenManager) tokenManager).clearTokens();

        ((SharedPreferences) prefs).edit()
                .remove(KEY_USER_JSON)
                .remove(KEY_ACTIVE_PROFILE_ID)
                .apply();

        // The state is updated before the posted task below clears the user and profile, so
        // observers can see UNAUTHENTICATED while getUser still returns the old user.
        updateAuthState(AuthState.UNAUTHENTICATED);

        try {
            com.belbezo.cinevs.managers.ThemeManager.getInstance().applyColor(0xFF2196F3, true);
        } catch (IllegalStateException e) {
            // ThemeManager ainda não foi inicializado
        }

        ((Handler) mainHandler).post(() -> {
            ((MutableLiveData) currentUser).setValue(null);
            ((MutableLiveData) activeProfile).setValue(null);
        });

        android.util.Log.d("AuthManager", "Logout local realizado.");
    }

    public Profile getActiveProfile() {
        return (Profile) ((MutableLiveData) activeProfile).getValue();
    }

    public Long getActiveProfileId() {
        Profile profile = (Profile) ((MutableLiveData) activeProfile).getValue();
        return profile != null ? profile.id : null;
    }

    /**
     * A null profile is ignored. The id is saved first, so it is restored at the next start even
     * if the posted update has not run.
     */
    public void setActiveProfile(Profile profile) {
        if (profile == null) {
            return;
        }

        ((SharedPreferences) prefs).edit().putLong(KEY_ACTIVE_PROFILE_ID, profile.id).apply();

        // LiveData.setValue must run on the main thread, so calls from other threads post the
        // update instead.
        if (Looper.myLooper() == Looper.getMainLooper()) {
            ((MutableLiveData) activeProfile).setValue(profile);
        } else {
            ((Handler) mainHandler).post(() -> ((MutableLiveData) activeProfile).setValue(profile));
        }

        android.util.Log.d("AuthManager", "Perfil ativo: " + profile.name + " (ID: " + profile.id + ")");
    }

    /**
     * Looks for the in-memory profile's id, or else the saved id (-1 when none), among the user's
     * profiles, and falls back to the first profile. Saved id 7 with profiles 3 and 7 picks 7;
     * with profiles 3 and 5 it picks 3.
     */
    public void ensureActiveProfileForUser(User user) {
        if (user == null || user.profiles == null || user.profiles.isEmpty()) {
            return;
        }

        Profile currentProfile = (Profile) ((MutableLiveData) activeProfile).getValue();
        long savedProfileId = currentProfile != null
                ? currentProfile.id
                : ((SharedPreferences) prefs).getLong(KEY_ACTIVE_PROFILE_ID, -1L);
        Profile fallbackProfile = user.profiles.get(0);

        for (Profile profile : user.profiles) {
            if (profile.id == savedProfileId) {
                setActiveProfile(profile);
                return;
            }
        }

        setActiveProfile(fallbackProfile);
    }

    /**
     * Same main-thread rule as setActiveProfile: a direct setValue on the main thread and a posted
     * update elsewhere.
     */
    public void updateAuthState(AuthState state) {
        if (Looper.myLooper() == Looper.getMainLooper()) {
            ((MutableLiveData) authState).setValue(state);
        } else {
            ((Handler) mainHandler).post(() -> ((MutableLiveData) authState).setValue(state));
        }
    }

    /**
     * Login com o token de acesso (POST auth/token): salva tokens, usuário e primeiro perfil.
     */
    public void loginWithAccessToken(TokenLoginRequest request, AuthCallback callback) {
        // Returns immediately; the outcome reaches callback asynchronously through the wrapper
        // objects given to enqueue.
        ApiClient.enqueue(ApiClient.getService().loginWithAccessToken(request),
                new WatchProgressStore(this, new GlideBuilder$2(callback, 40), 2));
    }

    /**
     * Resultado do login por token, para a tela de login.
     */
    public interface AuthCallback {
        void onSuccess();

        void onError(String message);
    }

    public enum AuthState {
        /**
         * Estado inicial
         */
        UNKNOWN,

        /**
         * Usuário autenticado
         */
        AUTHENTICATED,

        /**
         * Usuário não autenticado
         */
        UNAUTHENTICATED,

        /**
         * Sessão expirada
         */
        TOKEN_EXPIRED
    }
}
