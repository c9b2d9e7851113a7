package com.belbezo.cinevs.ui.base;

import android.util.Log;
import android.view.View;
import android.widget.Toast;

import android.view.View;
import com.belbezo.cinevs.CineVsApp$$ExternalSyntheticLambda6;
import com.belbezo.cinevs.api.ApiCallback;
import com.belbezo.cinevs.cast.ExpandedControlsActivity;
import com.belbezo.cinevs.ui.detail.ContentReportBottomSheet;
import com.belbezo.cinevs.models.responses.ExclusiveVideosResponse;
import com.belbezo.cinevs.models.responses.IptvPremiumInfoResponse;
import com.belbezo.cinevs.ui.exclusive.ExclusivePlayerActivity;
import com.belbezo.cinevs.ui.live.IptvCredentialsSheet;
import com.belbezo.cinevs.utils.DurationKt;
import com.belbezo.cinevs.managers.AdsHelper;
import com.belbezo.cinevs.models.Favorite;
import com.belbezo.cinevs.models.responses.AuthResponse;
import com.belbezo.cinevs.ui.home.HomeFragment$$ExternalSyntheticLambda2;
import com.belbezo.cinevs.ui.account.CheckinBottomSheet;
import com.belbezo.cinevs.ui.login.LoginViewModel;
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
            case 11: {
                // Content report filed.
                ContentReportBottomSheet sheet = (ContentReportBottomSheet) this$0;
                if (!sheet.isAdded()) return;
                DurationKt.show(sheet.requireContext(), 1, "Report enviado. Obrigado!");
                sheet.dismiss();
                return;
            }
            case 13: {
                // First exclusive videos: the pages are filled and the first one starts playing
                // once the pager has laid it out.
                ExclusivePlayerActivity activity = (ExclusivePlayerActivity) this$0;
                activity.progressLoading.setVisibility(View.GONE);
                ExclusiveVideosResponse response = (ExclusiveVideosResponse) data;
                if (response.data == null || response.data.isEmpty()) {
                    DurationKt.show(activity, 1, "Nenhum vídeo disponível no momento");
                    return;
                }
                activity.pagerAdapter.urls.clear();
                activity.pagerAdapter.urls.addAll(response.data);
                activity.pagerAdapter.notifyDataSetChanged();
                activity.setupPlayer();
                activity.viewPager.post(() -> {
                    activity.bindCurrentPage();
                    activity.playVideo(activity.currentPage);
                });
                return;
            }
            case 21: {
                IptvCredentialsSheet sheet = (IptvCredentialsSheet) this$0;
                IptvPremiumInfoResponse info = (IptvPremiumInfoResponse) data;
                if (!sheet.isAdded()) return;
                if (!info.status) {
                    sheet.showNoAccess(info.message != null ? info.message : "Sua conta IPTV Premium ainda não foi provisionada.");
                    return;
                }
                sheet.txtPlanName.setText("IPTV Premium");
                sheet.setupCredentialRow(sheet.rowServer, "Servidor", info.serverUrl);
                sheet.setupCredentialRow(sheet.rowUsername, "Usuário", info.username);
                sheet.setupCredentialRow(sheet.rowPassword, "Senha", info.password);
                sheet.setupCredentialRow(sheet.rowM3u, "Lista M3U", info.m3uUrl);
                sheet.setupCredentialRow(sheet.rowEpg, "EPG", info.epgUrl);
                sheet.sectionCredentials.setVisibility(View.VISIBLE);
                sheet.sectionSmartTv.setVisibility(View.GONE);
                return;
            }
            case 24:
                // Gift card claim: the code, or the "processing" notice.
                new CineVsApp$$ExternalSyntheticLambda6(this, data, 28).run();
                return;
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
            case 11:
                if (((ContentReportBottomSheet) this$0).isAdded()) {
                    ContentReportBottomSheet._$$Nest$mfinishSubmit((ContentReportBottomSheet) this$0,
                            message != null && !message.isEmpty() ? message : "Não foi possível enviar o report.");
                }
                return;
            case 13: {
                ExclusivePlayerActivity activity = (ExclusivePlayerActivity) this$0;
                activity.progressLoading.setVisibility(View.GONE);
                DurationKt.show(activity, 1, message != null ? message : "Erro ao carregar vídeos");
                return;
            }
            case 21:
                if (((IptvCredentialsSheet) this$0).isAdded())
                    ((IptvCredentialsSheet) this$0).showNoAccess("Erro ao carregar informações IPTV Premium");
                return;
            case 24:
                new CineVsApp$$ExternalSyntheticLambda6(this, message, 27).run();
                return;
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
            case 11:
                if (((ContentReportBottomSheet) this$0).isAdded()) {
                    ContentReportBottomSheet._$$Nest$mfinishSubmit((ContentReportBottomSheet) this$0, "Sem conexão. Tente novamente.");
                }
                return;
            case 13:
                onError(0, "Erro de conexão. Tente novamente.");
                return;
            case 21:
                if (((IptvCredentialsSheet) this$0).isAdded())
                    ((IptvCredentialsSheet) this$0).showNoAccess("Erro de conexão. Tente novamente.");
                return;
            case 24:
                new HomeFragment$$ExternalSyntheticLambda2(this, 15).run();
                return;
            case 23: {
                LoginViewModel viewModel = (LoginViewModel) this$0;
                viewModel.loading.setValue(false);
                viewModel.error.setValue("Falha de conexão. Verifique sua internet.");
                return;
            }
            case 26:
                Log.w("MainActivity", "Falha ao atualizar usuário", throwable);
                return;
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

    // Kind 7: the cast session of ExpandedControlsActivity; the screen follows it and closes
    // when it ends.
    @Override
    public void onSessionStarted(CastSession session, String sessionId) {
        if (kind == 7) castSessionChanged(session);
    }

    @Override
    public void onSessionStartFailed(CastSession session, int error) {
    }

    @Override
    public void onSessionEnding(CastSession session) {
    }

    @Override
    public void onSessionEnded(CastSession session, int error) {
        if (kind == 7) {
            ExpandedControlsActivity activity = (ExpandedControlsActivity) this$0;
            ExpandedControlsActivity.resetCastStopInProgress(activity);
            activity.castSession = null;
            activity.finish();
        }
    }

    @Override
    public void onSessionResuming(CastSession session, String sessionId) {
    }

    @Override
    public void onSessionResumed(CastSession session, boolean wasSuspended) {
        if (kind == 7) castSessionChanged(session);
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

    /** Kind 7: a started or resumed session is shown at once. */
    private void castSessionChanged(CastSession session) {
        ExpandedControlsActivity activity = (ExpandedControlsActivity) this$0;
        activity.castSession = session;
        activity.updateMetadata();
    }
}
