package com.belbezo.cinevs.ui.base;

import android.util.Log;

import com.belbezo.cinevs.api.ApiCallback;
import com.belbezo.cinevs.managers.AdsHelper;
import com.belbezo.cinevs.models.responses.AuthResponse;
import com.belbezo.cinevs.ui.account.CheckinBottomSheet;
import com.belbezo.cinevs.ui.login.LoginViewModel;
import com.belbezo.cinevs.utils.DurationKt;
import com.google.android.gms.cast.framework.CastSession;
import com.google.android.gms.cast.framework.SessionManagerListener;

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
            case 23: {
                // Google login: DeviceManager already stored the session.
                LoginViewModel viewModel = (LoginViewModel) this$0;
                viewModel.loading.setValue(false);
                viewModel.loginSuccess.setValue(true);
                return;
            }
            case 26:
                Log.d("MainActivity", "Dados do usuário atualizados");
                return;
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
            case 23: {
                LoginViewModel viewModel = (LoginViewModel) this$0;
                viewModel.loading.setValue(false);
                viewModel.error.setValue(message != null && !message.isEmpty()
                        ? message : "Erro ao fazer login. Tente novamente.");
                return;
            }
            case 26:
                Log.w("MainActivity", "Erro ao atualizar usuário: " + code + " " + message);
                return;
            default:
                Log.w(TAG, "onError kind " + kind + ": " + code + " " + message);
        }
    }

    @Override
    public void onFailure(Throwable throwable) {
        switch (kind) {
            case 23: {
                LoginViewModel viewModel = (LoginViewModel) this$0;
                viewModel.loading.setValue(false);
                viewModel.error.setValue("Falha de conexão. Verifique sua internet.");
                return;
            }
            case 26:
                Log.w("MainActivity", "Falha ao atualizar usuário", throwable);
                return;
            default:
                Log.w(TAG, "onFailure kind " + kind, throwable);
        }
    }

    // ── AdsHelper.RewardCallback ────────────────────────────────────────────

    @Override
    public void onRewardEarned() {
        switch (kind) {
            case 30: {
                // Daily check-in: the reward pays for the check-in request.
                CheckinBottomSheet sheet = (CheckinBottomSheet) this$0;
                if (sheet.isAdded()) sheet.callCheckinApi();
                return;
            }
            default:
        }
    }

    @Override
    public void onAdFailed(String error) {
        switch (kind) {
            case 30: {
                CheckinBottomSheet sheet = (CheckinBottomSheet) this$0;
                if (!sheet.isAdded()) return;
                sheet.showSheet();
                sheet.btnCheckin.setEnabled(true);
                DurationKt.show(sheet.requireContext(), 1, error != null ? error : "Anúncio indisponível");
                return;
            }
            default:
        }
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
}
