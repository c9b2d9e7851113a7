package com.belbezo.cinevs.managers;

import android.os.Handler;
import android.os.Looper;

import androidx.lifecycle.MutableLiveData;

import com.belbezo.cinevs.api.ApiCallback;
import com.belbezo.cinevs.api.ApiClient;
import com.belbezo.cinevs.models.responses.UnreadCountResponse;

/**
 * Contador de notificações não lidas (badge do sino na Home). Busca o total no servidor e, enquanto
 * a Home está visível, repete a busca periodicamente.
 */
public final class NotificationBadgeManager {

    /** Intervalo entre duas verificações enquanto a Home está visível. */
    private static final long POLL_INTERVAL_MS = 60_000L;

    private static NotificationBadgeManager instance;

    public final MutableLiveData<Integer> unreadCount = new MutableLiveData<>(0);
    /** O mesmo contador, com o nome usado pela tela de notificações e pelo serviço de push. */
    public final MutableLiveData<Integer> lock = unreadCount;
    public final Handler handler = new Handler(Looper.getMainLooper());
    public boolean isPolling;
    public final Runnable pollRunnable = new Runnable() {
        @Override
        public void run() {
            fetchFromApi();
            if (isPolling) handler.postDelayed(this, POLL_INTERVAL_MS);
        }
    };

    public static synchronized NotificationBadgeManager getInstance() {
        if (instance == null) instance = new NotificationBadgeManager();
        return instance;
    }

    /** Atualiza o contador com o total do servidor; sem sessão não há o que buscar. */
    public void fetchFromApi() {
        if (!ApiClient.isInitialized() || !TokenManager.getInstance().isAuthenticated()) return;
        ApiClient.enqueue(ApiClient.getService().getUnreadNotificationsCount(), new ApiCallback<UnreadCountResponse>() {
            @Override
            public void onSuccess(UnreadCountResponse data) {
                unreadCount.postValue(data.unreadCount);
            }

            @Override
            public void onError(int code, String message) {
            }

            @Override
            public void onFailure(Throwable throwable) {
            }
        });
    }
}
