package com.belbezo.cinevs.ui.base;

import android.util.Log;
import android.view.View;
import android.widget.Toast;

import com.belbezo.cinevs.api.ApiCallback;
import com.belbezo.cinevs.managers.AdsHelper;
import com.belbezo.cinevs.models.Favorite;
import com.belbezo.cinevs.models.responses.AuthResponse;
import com.belbezo.cinevs.ui.mylist.MyListFragment;
import com.belbezo.cinevs.utils.DurationKt;
import com.google.android.gms.cast.framework.CastSession;
import com.google.android.gms.cast.framework.SessionManagerListener;

import java.util.List;

/**
 * Callback shared by several screens: {@code this$0} is the screen that created it and
 * {@code kind} selects what each callback method does for that screen.
 */
public class BaseActivity$2 extends AuthCallback implements ApiCallback,
        SessionManagerListener<CastSession>, AdsHelper.RewardCallback {

    private static final String TAG = "BaseActivity";

    public final Object this$0;
    public final int kind;

    public BaseActivity$2(Object owner, int kind) {
        this.this$0 = owner;
        this.kind = kind;
    }

    // ── ApiCallback / AuthCallback ──────────────────────────────────────────

    @Override
    public void onSuccess(Object data) {
        switch (kind) {
            case 27: {
                // Minha Lista: favoritos do perfil ativo, redesenhados com a categoria escolhida.
                MyListFragment fragment = (MyListFragment) this$0;
                if (!fragment.isAdded()) return;
                fragment.progressLoading.setVisibility(View.GONE);
                fragment.swipeRefresh.setRefreshing(false);
                fragment.allFavorites.clear();
                if (data != null) fragment.allFavorites.addAll((List<Favorite>) data);
                fragment.applyFilter();
                return;
            }
            default:
                Log.d(TAG, "onSuccess kind " + kind);
        }
    }

    @Override
    public void onSuccess(AuthResponse response) {
        onSuccess((Object) response);
    }

    @Override
    public void onError(int code, String message) {
        switch (kind) {
            case 27:
                myListLoadFailed((MyListFragment) this$0, message != null ? message : "Erro ao carregar sua lista");
                return;
            default:
                Log.w(TAG, "onError kind " + kind + ": " + code + " " + message);
        }
    }

    @Override
    public void onFailure(Throwable throwable) {
        switch (kind) {
            case 27:
                myListLoadFailed((MyListFragment) this$0, "Você está sem conexão");
                return;
            default:
                Log.w(TAG, "onFailure kind " + kind, throwable);
        }
    }

    // ── AdsHelper.RewardCallback ────────────────────────────────────────────

    @Override
    public void onRewardEarned() {
    }

    @Override
    public void onAdFailed(String error) {
    }

    // ── SessionManagerListener<CastSession> ─────────────────────────────────

    @Override
    public void onSessionStarting(CastSession session) {
    }

    @Override
    public void onSessionStarted(CastSession session, String sessionId) {
    }

    @Override
    public void onSessionStartFailed(CastSession session, int error) {
    }

    @Override
    public void onSessionEnding(CastSession session) {
    }

    @Override
    public void onSessionEnded(CastSession session, int error) {
    }

    @Override
    public void onSessionResuming(CastSession session, String sessionId) {
    }

    @Override
    public void onSessionResumed(CastSession session, boolean wasSuspended) {
    }

    @Override
    public void onSessionResumeFailed(CastSession session, int error) {
    }

    @Override
    public void onSessionSuspended(CastSession session, int reason) {
    }

    /** Kind 27: a lista mostrada fica como estava e o erro aparece numa mensagem curta. */
    private static void myListLoadFailed(MyListFragment fragment, String message) {
        if (!fragment.isAdded()) return;
        fragment.progressLoading.setVisibility(View.GONE);
        fragment.swipeRefresh.setRefreshing(false);
        DurationKt.show(fragment.getContext(), Toast.LENGTH_SHORT, message);
    }
}
