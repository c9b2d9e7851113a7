package com.belbezo.cinevs.utils;

import android.util.Log;
import android.view.View;
import android.widget.Toast;

import com.belbezo.cinevs.api.ApiCallback;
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
}
