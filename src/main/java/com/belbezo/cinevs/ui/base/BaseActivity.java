package com.belbezo.cinevs.ui.base;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.view.Menu;

import androidx.appcompat.app.AppCompatActivity;

import com.belbezo.cinevs.CineVsApp$$ExternalSyntheticLambda6;
import com.belbezo.cinevs.managers.AdsHelper;
import com.belbezo.cinevs.managers.AuthManager;
import com.belbezo.cinevs.managers.InterstitialShowListener;
import com.belbezo.cinevs.managers.SettingsManager;
import com.belbezo.cinevs.managers.ThemeManager;
import com.belbezo.cinevs.ui.login.LoginActivity;
import com.belbezo.cinevs.utils.Option$1;
import com.unity3d.ads.UnityAds;
import com.unity3d.ads.UnityAdsShowOptions;

/**
 * Base das telas: acompanha a cor de destaque do ThemeManager, volta ao login quando a sessão
 * expira e mostra o intersticial de abertura das telas de detalhe.
 */
public class BaseActivity extends AppCompatActivity {

    /** Tempo para o Unity Ads iniciar e carregar o intersticial antes de mostrá-lo. */
    private static final long INTERSTITIAL_DELAY_MS = 2500L;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        ThemeManager.getInstance().accentColor.observe(this, color -> {
            if (color != null) onAccentColorChanged(color);
        });
        // The session is already cleared; back to UNAUTHENTICATED so the login opens once (a
        // refused login is a 401 too, and each failing request reports one).
        AuthManager.getInstance().authState.observe(this, state -> {
            if (state != AuthManager.AuthState.TOKEN_EXPIRED) return;
            AuthManager.getInstance().updateAuthState(AuthManager.AuthState.UNAUTHENTICATED);
            if (this instanceof LoginActivity || isFinishing()) return;
            startActivity(new Intent(this, LoginActivity.class)
                    .setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK));
            finish();
        });
    }

    /** Chamado a cada mudança da cor de destaque (e uma vez ao criar a tela). */
    public void onAccentColorChanged(int color) {
    }

    /** Menu da navegação inferior, nas telas que a têm. */
    public Menu getBottomNavigation() {
        return null;
    }

    /** Intersticial ao abrir uma tela de detalhe, quando os anúncios estão ligados. */
    public void showOpenDetailInterstitial() {
        if (!SettingsManager.getInstance().getBoolean("ads_enabled")) return;
        AdsHelper adsHelper = new AdsHelper(this);
        if (!adsHelper.isAdsEnabled()) return;
        adsHelper.init();
        adsHelper.loadInterstitial();
        new Handler(Looper.getMainLooper()).postDelayed(
                new CineVsApp$$ExternalSyntheticLambda6(this, adsHelper, 15), INTERSTITIAL_DELAY_MS);
    }

    public static void $r8$lambda$FfzLIPFrfJBOXiCcEv1Eb_YauG0(BaseActivity activity, AdsHelper adsHelper) {
        if (activity.isFinishing() || activity.isDestroyed() || !adsHelper.interstitialLoaded) return;
        UnityAds.show(activity, adsHelper.interstitialId, new UnityAdsShowOptions(),
                new InterstitialShowListener(adsHelper, new Option$1(0)));
    }
}
