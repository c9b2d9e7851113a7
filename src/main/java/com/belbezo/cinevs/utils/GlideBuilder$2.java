package com.belbezo.cinevs.utils;

import android.content.Intent;
import android.util.Log;
import android.view.View;
import android.widget.Toast;

import android.view.View;

import com.belbezo.cinevs.api.ApiCallback;
import com.belbezo.cinevs.models.ContentReportReason;
import com.belbezo.cinevs.ui.detail.ContentReportBottomSheet;
import com.belbezo.cinevs.ui.detail.ReviewsPageFragment;
import com.belbezo.cinevs.models.football.FootballTodayResponse;
import com.belbezo.cinevs.models.responses.ExclusiveVideosResponse;
import com.belbezo.cinevs.models.responses.IptvPlusInfoResponse;
import com.belbezo.cinevs.ui.exclusive.ExclusivePlayerActivity;
import com.belbezo.cinevs.ui.football.FootballFragment;
import com.belbezo.cinevs.ui.live.IptvCredentialsSheet;
import com.belbezo.cinevs.ui.home.HomeFragment$$ExternalSyntheticLambda2;
import com.belbezo.cinevs.ui.shop.ShopRunnable;
import com.belbezo.cinevs.managers.AuthManager;
import com.belbezo.cinevs.models.requests.DeviceRegisterRequest;
import com.belbezo.cinevs.models.responses.IptvAccessResponse;
import com.belbezo.cinevs.ui.live.LiveActivity;
import com.belbezo.cinevs.ui.main.MainActivity;
import com.belbezo.cinevs.ui.notifications.NotificationsActivity;
import com.belbezo.cinevs.models.ContinueWatchingItem;
import com.belbezo.cinevs.ui.history.WatchHistoryActivity;
import java.util.List;

/**
 * API callback shared by several screens: {@code val$requestOptions} is the screen (or request) that created
 * it and {@code kind} selects what each callback method does for it.
 */
public final class GlideBuilder$2 implements ApiCallback {

    private static final String TAG = "GlideBuilder$2";

    public final Object val$requestOptions;
    public final int kind;

    public GlideBuilder$2(Object owner, int kind) {
        this.val$requestOptions = owner;
        this.kind = kind;
    }

    @Override
    public void onSuccess(Object data) {
        switch (kind) {
            case 12: {
                // Report reasons; an empty answer falls back to the built-in list.
                ContentReportBottomSheet sheet = (ContentReportBottomSheet) val$requestOptions;
                if (!sheet.isAdded()) return;
                sheet.progressReasons.setVisibility(View.GONE);
                List<ContentReportReason> reasons = (List<ContentReportReason>) data;
                sheet.setReasons(reasons != null && !reasons.isEmpty() ? reasons : sheet.getFallbackReasons());
                return;
            }
            case 14: {
                // The new review goes on top of the list and the form is cleared.
                ReviewsPageFragment fragment = (ReviewsPageFragment) val$requestOptions;
                if (!fragment.isAdded()) return;
                fragment.btnSubmitReview.setEnabled(true);
                fragment.editReviewComment.setText("");
                if (data != null) {
                    fragment.adapter.items.add(0, data);
                    fragment.adapter.notifyItemInserted(0);
                    fragment.textEmpty.setVisibility(View.GONE);
                }
                DurationKt.show(fragment.requireContext(), Toast.LENGTH_SHORT, "Avaliação enviada!");
                return;
            }
            case 15: {
                // More exclusive videos: appended after the pages already shown.
                ExclusivePlayerActivity activity = (ExclusivePlayerActivity) val$requestOptions;
                activity.isLoadingMore = false;
                ExclusiveVideosResponse response = (ExclusiveVideosResponse) data;
                if (response.data == null || response.data.isEmpty()) return;
                int start = activity.pagerAdapter.urls.size();
                activity.pagerAdapter.urls.addAll(response.data);
                activity.pagerAdapter.notifyItemRangeInserted(start, response.data.size());
                return;
            }
            case 18: {
                FootballFragment fragment = (FootballFragment) val$requestOptions;
                if (!fragment.isAdded()) return;
                fragment.swipeRefresh.setRefreshing(false);
                fragment.isDataLoaded = true;
                fragment.showContent();
                fragment.bindTodayData((FootballTodayResponse) data);
                return;
            }
            case 21: {
                IptvCredentialsSheet sheet = (IptvCredentialsSheet) val$requestOptions;
                IptvPlusInfoResponse info = (IptvPlusInfoResponse) data;
                if (!sheet.isAdded()) return;
                if (!info.status) {
                    sheet.showNoAccess(info.message != null ? info.message : "Sua conta IPTV Plus ainda não foi provisionada.");
                    return;
                }
                sheet.txtPlanName.setText("IPTV Plus");
                sheet.setupCredentialRow(sheet.rowServer, "Servidor", info.serverUrl);
                sheet.setupCredentialRow(sheet.rowUsername, "Usuário", info.username);
                sheet.setupCredentialRow(sheet.rowPassword, "Senha", info.password);
                sheet.setupCredentialRow(sheet.rowM3u, "Lista M3U", info.m3uUrl);
                sheet.setupCredentialRow(sheet.rowEpg, "EPG", info.epgUrl);
                sheet.sectionCredentials.setVisibility(View.VISIBLE);
                sheet.sectionSmartTv.setVisibility(View.VISIBLE);
                return;
            }
            case 25:
                // Roulette cash withdrawal accepted.
                new ShopRunnable(this, data, 4).run();
                return;
            case 7:
                Log.d("DeviceManager", "Dispositivo registrado: "
                        + ((DeviceRegisterRequest) val$requestOptions).deviceId);
                return;
            case 26: {
                // Aba "Canais": abre o ao vivo do tipo liberado ou oferece os planos de canais.
                MainActivity activity = (MainActivity) val$requestOptions;
                activity.releaseChannelsActionLock();
                if (activity.isFinishing() || activity.isDestroyed()) return;
                IptvAccessResponse iptv = (IptvAccessResponse) data;
                String type = null;
                if (iptv != null && iptv.hasIptvPremium) type = "premium";
                else if (iptv != null && iptv.hasIptvPlus) type = "plus";
                if (type == null) {
                    activity.showChannelPlansBottomSheet();
                } else {
                    Intent intent = new Intent(activity, LiveActivity.class);
                    intent.putExtra("EXTRA_LIVE_TYPE", type);
                    activity.startActivity(intent);
                }
                return;
            }
            case 27:
                Log.d("NotificationsActivity", "Todas as notificações marcadas como lidas");
                return;
            case 40:
                ((AuthManager.AuthCallback) val$requestOptions).onSuccess();
                return;
            case 19: {
                // Histórico de Continuar Assistindo: substitui a lista e redesenha com o filtro atual.
                WatchHistoryActivity activity = (WatchHistoryActivity) val$requestOptions;
                if (activity.isFinishing() || activity.isDestroyed()) return;
                activity.progressLoading.setVisibility(View.GONE);
                activity.swipeRefresh.setRefreshing(false);
                activity.allItems.clear();
                if (data != null) activity.allItems.addAll((List<ContinueWatchingItem>) data);
                activity.applyFilter();
                return;
            }
            default:
                Log.d(TAG, "onSuccess kind " + kind);
        }
    }

    @Override
    public void onError(int code, String message) {
        switch (kind) {
            case 12:
                onReasonsFailed();
                return;
            case 14:
                onReviewFailed(message != null && !message.isEmpty() ? message : "Erro ao enviar avaliação");
                return;
            case 15:
                ((ExclusivePlayerActivity) val$requestOptions).isLoadingMore = false;
                return;
            case 18: {
                FootballFragment fragment = (FootballFragment) val$requestOptions;
                if (!fragment.isAdded()) return;
                fragment.swipeRefresh.setRefreshing(false);
                if (!fragment.isDataLoaded) fragment.showError("Erro ao carregar os jogos de hoje");
                return;
            }
            case 21:
                if (((IptvCredentialsSheet) val$requestOptions).isAdded())
                    ((IptvCredentialsSheet) val$requestOptions).showNoAccess("Erro ao carregar informações IPTV Plus");
                return;
            case 25:
                new ShopRunnable(this, message, 3).run();
                return;
            case 7:
                Log.w("DeviceManager", "Erro ao registrar dispositivo: " + code + " - " + message);
                return;
            case 26: {
                MainActivity activity = (MainActivity) val$requestOptions;
                activity.releaseChannelsActionLock();
                DurationKt.show(activity, 1, "Erro ao verificar acesso");
                return;
            }
            case 27:
                Log.w("NotificationsActivity", "Erro ao marcar todas como lidas: " + code + " " + message);
                return;
            case 40:
                ((AuthManager.AuthCallback) val$requestOptions).onError(
                        message != null && !message.isEmpty() ? message : "Token inválido ou expirado.");
                return;
            case 19:
                historyLoadFailed((WatchHistoryActivity) val$requestOptions, "Erro ao carregar histórico");
                return;
            default:
                Log.w(TAG, "onError kind " + kind + ": " + code + " " + message);
        }
    }

    @Override
    public void onFailure(Throwable throwable) {
        switch (kind) {
            case 12:
                onReasonsFailed();
                return;
            case 14:
                onReviewFailed("Sem conexão");
                return;
            case 15:
            case 18:
                onError(0, "Erro de conexão. Tente novamente.");
                return;
            case 21:
                if (((IptvCredentialsSheet) val$requestOptions).isAdded())
                    ((IptvCredentialsSheet) val$requestOptions).showNoAccess("Erro de conexão. Tente novamente.");
                return;
            case 25:
                new HomeFragment$$ExternalSyntheticLambda2(this, 17).run();
                return;
            case 7:
                Log.w("DeviceManager", "Falha ao registrar dispositivo", throwable);
                return;
            case 26: {
                MainActivity activity = (MainActivity) val$requestOptions;
                activity.releaseChannelsActionLock();
                DurationKt.show(activity, 1, "Falha de conexão. Tente novamente.");
                return;
            }
            case 27:
                Log.w("NotificationsActivity", "Falha ao marcar todas como lidas", throwable);
                return;
            case 40:
                ((AuthManager.AuthCallback) val$requestOptions).onError("Falha de conexão. Tente novamente.");
                return;
            case 19:
                historyLoadFailed((WatchHistoryActivity) val$requestOptions, "Erro de conexão");
                return;
            default:
                Log.w(TAG, "onFailure kind " + kind, throwable);
        }
    }

    /** Kind 19: a lista fica como estava (ou vazia) e o erro aparece numa mensagem curta. */
    private static void historyLoadFailed(WatchHistoryActivity activity, String message) {
        if (activity.isFinishing() || activity.isDestroyed()) return;
        activity.progressLoading.setVisibility(View.GONE);
        activity.swipeRefresh.setRefreshing(false);
        activity.applyFilter();
        DurationKt.show(activity, Toast.LENGTH_SHORT, message);
    }

    /** Kind 12: without the server's reasons the sheet offers the built-in ones. */
    private void onReasonsFailed() {
        ContentReportBottomSheet sheet = (ContentReportBottomSheet) val$requestOptions;
        if (!sheet.isAdded()) return;
        sheet.progressReasons.setVisibility(View.GONE);
        sheet.setReasons(sheet.getFallbackReasons());
    }

    /** Kind 14: the review can be sent again. */
    private void onReviewFailed(String message) {
        ReviewsPageFragment fragment = (ReviewsPageFragment) val$requestOptions;
        if (!fragment.isAdded()) return;
        fragment.btnSubmitReview.setEnabled(true);
        DurationKt.show(fragment.requireContext(), Toast.LENGTH_LONG, message);
    }
}
