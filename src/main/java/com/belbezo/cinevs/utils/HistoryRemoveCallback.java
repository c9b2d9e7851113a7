package com.belbezo.cinevs.utils;

import android.widget.Toast;

import com.belbezo.cinevs.api.ApiCallback;
import com.belbezo.cinevs.events.ContinueWatchingChangeEvent;
import com.belbezo.cinevs.models.ContinueWatchingItem;
import com.belbezo.cinevs.ui.history.WatchHistoryActivity;

/**
 * Resposta da remoção de um item do histórico: tira o item da lista, avisa as outras telas
 * (Continuar Assistindo da Home) e, se pedido, redesenha a lista.
 */
public final class HistoryRemoveCallback implements ApiCallback {

    public final WatchHistoryActivity activity;
    public final ContinueWatchingItem item;
    public final boolean refreshAfter;

    public HistoryRemoveCallback(WatchHistoryActivity activity, ContinueWatchingItem item, boolean refreshAfter) {
        this.activity = activity;
        this.item = item;
        this.refreshAfter = refreshAfter;
    }

    @Override
    public void onSuccess(Object data) {
        if (activity.isFinishing() || activity.isDestroyed()) return;
        activity.allItems.remove(item);
        ContinueWatchingChangeEvent.event.postValue(new ContinueWatchingChangeEvent.Event(item, 1));
        DurationKt.show(activity, Toast.LENGTH_SHORT, "Removido do histórico");
        if (refreshAfter) activity.applyFilter();
    }

    @Override
    public void onError(int code, String message) {
        if (activity.isFinishing() || activity.isDestroyed()) return;
        DurationKt.show(activity, Toast.LENGTH_LONG, "Erro ao remover");
    }

    @Override
    public void onFailure(Throwable throwable) {
        if (activity.isFinishing() || activity.isDestroyed()) return;
        DurationKt.show(activity, Toast.LENGTH_LONG, "Erro de conexão");
    }
}
