package com.belbezo.cinevs.managers;

import android.content.Context;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.os.Handler;
import android.os.Looper;

import androidx.lifecycle.LiveData;
import androidx.lifecycle.MutableLiveData;

import com.belbezo.cinevs.CineVsApp;
import com.belbezo.cinevs.models.AppSettingsResponse;
import com.belbezo.cinevs.models.Plan;
import com.belbezo.cinevs.models.User;

/**
 * Cor de destaque e logo do plano do usuário, persistidas entre sessões.
 */
public final class ThemeManager {

    private static final String PREFS = "cinevs_theme";
    private static final String KEY_ACCENT = "accent_color";
    private static final String KEY_PLAN_LOGO = "plan_logo_url";
    private static final int DEFAULT_ACCENT = 0xFF2196F3;

    public static ThemeManager instance;

    public final SharedPreferences prefs;
    public final LiveData<Integer> accentColor;
    public int currentAccent;
    public String planLogoUrl;
    private boolean hasPlanColor;

    public static synchronized ThemeManager getInstance() {
        if (instance == null)
            throw new IllegalStateException("ThemeManager não inicializado.");
        return instance;
    }

    public ThemeManager(CineVsApp app) {
        prefs = app.getApplicationContext().getSharedPreferences(PREFS, Context.MODE_PRIVATE);
        currentAccent = prefs.getInt(KEY_ACCENT, DEFAULT_ACCENT);
        planLogoUrl = prefs.getString(KEY_PLAN_LOGO, null);
        accentColor = new MutableLiveData<>(currentAccent);
    }

    public int getCurrentAccent() {
        return currentAccent;
    }

    /** A cor e o logo vêm do plano da assinatura ativa; sem plano, volta ao padrão. */
    public void updateFromUser(User user) {
        Plan plan = user != null && user.activeSubscription != null ? user.activeSubscription.plan : null;
        planLogoUrl = plan != null ? plan.logoUrl : null;
        prefs.edit().putString(KEY_PLAN_LOGO, planLogoUrl).apply();
        Integer color = plan != null ? parseColor(plan.color) : null;
        hasPlanColor = color != null;
        applyColor(color != null ? color : DEFAULT_ACCENT, true);
    }

    /** A configuração "accent_color" do servidor vale enquanto o usuário não tem cor de plano. */
    public void applySettings(AppSettingsResponse settings) {
        Integer color = settings != null ? parseColor(settings.get("accent_color")) : null;
        if (color != null && !hasPlanColor) applyColor(color, true);
    }

    public void applyColor(int color, boolean persist) {
        currentAccent = color;
        if (persist) prefs.edit().putInt(KEY_ACCENT, color).apply();
        MutableLiveData<Integer> live = (MutableLiveData<Integer>) accentColor;
        if (Looper.myLooper() == Looper.getMainLooper()) live.setValue(color);
        else new Handler(Looper.getMainLooper()).post(() -> live.setValue(color));
    }

    private static Integer parseColor(String hex) {
        if (hex == null || hex.trim().isEmpty()) return null;
        try {
            return Color.parseColor(hex.trim());
        } catch (IllegalArgumentException e) {
            return null;
        }
    }
}
