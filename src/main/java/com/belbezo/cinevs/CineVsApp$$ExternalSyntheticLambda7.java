/*
 * One listener object that can stand in for several callback interfaces: HTTP logging, activity
 * results, window insets, token-refresh failure, tab setup, and Play services task success or
 * failure. Only onApplyWindowInsets, onFailure and onSuccess read $r8$classId to pick a handler.
 * The other callbacks ignore it and always do the same work, so the id given at construction
 * changes behavior only in those three.
 */
package com.belbezo.cinevs;

import android.util.Log;
import android.view.View;

import androidx.activity.result.ActivityResultCallback;
import androidx.core.view.OnApplyWindowInsetsListener;
import androidx.core.view.WindowInsetsCompat;

import com.belbezo.cinevs.api.ApiClient;
import com.belbezo.cinevs.api.TokenAuthenticator;
import com.belbezo.cinevs.managers.AuthManager;
import com.belbezo.cinevs.ui.detail.CommentsBottomSheet;
import com.belbezo.cinevs.ui.detail.DetailMovieActivity;
import com.belbezo.cinevs.ui.detail.DetailSeriesActivity;
import com.belbezo.cinevs.ui.main.MainActivity;
import com.belbezo.cinevs.ui.support.NewTicketActivity;
import com.belbezo.cinevs.ui.support.SupportActivity;
import com.belbezo.cinevs.ui.support.TicketDetailActivity;
import com.google.android.gms.tasks.OnFailureListener;
import com.google.android.gms.tasks.OnSuccessListener;
import com.google.android.material.tabs.TabLayout;
import com.google.android.material.tabs.TabLayoutMediator;

import okhttp3.logging.HttpLoggingInterceptor;

public final /* synthetic */ class CineVsApp$$ExternalSyntheticLambda7 implements TokenAuthenticator.OnAuthFailedListener, OnSuccessListener, OnFailureListener, HttpLoggingInterceptor.Logger, TabLayoutMediator.TabConfigurationStrategy, OnApplyWindowInsetsListener, ActivityResultCallback {
    /**
     * An id that matches no case falls to each switch's default branch, so it still gets a handler
     * instead of an error.
     */
    public final /* synthetic */ int $r8$classId;

    public /* synthetic */ CineVsApp$$ExternalSyntheticLambda7(int classId) {
        this.$r8$classId = classId;
    }

    /**
     * Hands every log line to ApiClient without any filtering here.
     */
    @Override // okhttp3.logging.HttpLoggingInterceptor.Logger
    public void log(String message) {
        ApiClient.$r8$lambda$7Ipo6jcRI_TpHJAXaNBx4LO_csk(message);
    }

    @Override // androidx.activity.result.ActivityResultCallback
    public void onActivityResult(Object result) {
        // The result is cast to Boolean, so a result of any other type throws ClassCastException.
        MainActivity.$r8$lambda$JXHpDrHizQ0VlGf52EAJ356vd1o((Boolean) result);
    }

    @Override // androidx.core.view.OnApplyWindowInsetsListener
    public WindowInsetsCompat onApplyWindowInsets(View view, WindowInsetsCompat windowInsetsCompat) {
        // Ids 9, 10 and 16 to 19 go to the listed screens; every other id uses
        // TicketDetailActivity's second insets handler.
        switch (this.$r8$classId) {
            case 9:
                return DetailMovieActivity.$r8$lambda$4mhcrPL8zvUOxDw0jfHWabOz_Ok(view, windowInsetsCompat);
            case 10:
                return DetailSeriesActivity.$r8$lambda$XfLupS_LqbSFtVyQMo5mlieoOxo(view, windowInsetsCompat);
            case 16:
                return NewTicketActivity.$r8$lambda$1kszbEwdXnyl74DCBVbmh5WBNns(view, windowInsetsCompat);
            case 17:
                return NewTicketActivity.$r8$lambda$lzmTZNLviqCbkk28DqClf_Eg6f4(view, windowInsetsCompat);
            case 18:
                return SupportActivity.$r8$lambda$zt_Uamo2OgmsK3wz4wk05R9Wogw(view, windowInsetsCompat);
            case 19:
                return TicketDetailActivity.$r8$lambda$sx_HSkJCUCSJ3YrZKNMy_9FiDsw(view, windowInsetsCompat);
            default:
                return TicketDetailActivity.$r8$lambda$hCZ1CGnFdrYfMg5_Zo9r65u21qA(view, windowInsetsCompat);
        }
    }

    @Override // com.belbezo.cinevs.api.TokenAuthenticator.OnAuthFailedListener
    public void onAuthFailed() {
        // Same sequence as the listener installed in CineVsApp.initApiStack: the local logout runs
        // first and TOKEN_EXPIRED is set afterwards, so observers of the auth state see the expiry
        // only after the logout has run.
        Log.w("CineVsApp", "Token expirado e refresh falhou. Forçando logout.");
        AuthManager authManager = AuthManager.getInstance();
        authManager.performLocalLogout();
        authManager.updateAuthState(AuthManager.AuthState.TOKEN_EXPIRED);
    }

    @Override // com.google.android.material.tabs.TabLayoutMediator.TabConfigurationStrategy
    public void onConfigureTab(TabLayout.Tab tab, int position) {
        CommentsBottomSheet.$r8$lambda$GZcOKpBA35TZZTDOyImV3ENv8NE(tab, position);
    }

    @Override // com.google.android.gms.tasks.OnFailureListener
    public void onFailure(Exception exc) {
        // Id 6 logs a Cast setup failure; id 12 and every other id go to two different
        // MainActivity handlers.
        switch (this.$r8$classId) {
            case 6:
                Log.w("CineVsApp", "Falha ao inicializar CastContext", exc);
                return;
            case 12:
                MainActivity.$r8$lambda$HFU9TRy8Ffy8iQOwZToaqBQU49E(exc);
                return;
            default:
                MainActivity.$r8$lambda$9oAryIy6CYyfITcWMU2sZq37GgA(exc);
                return;
        }
    }

    @Override // com.google.android.gms.tasks.OnSuccessListener
    public void onSuccess(Object result) {
        // Id 5 logs Cast success and id 11 expects a Void result. Any other id casts the result to
        // String, so a result of another type throws.
        switch (this.$r8$classId) {
            case 5:
                Log.d("CineVsApp", "CastContext inicializado com sucesso.");
                return;
            case 11:
                MainActivity.$r8$lambda$NpWx2M2HfSGPgjdpK0RrPMbh2F4((Void) result);
                return;
            default:
                MainActivity.$r8$lambda$lilk_ems3X_QQYRECtlACqK9zvs((String) result);
                return;
        }
    }
}
