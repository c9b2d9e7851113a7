package com.belbezo.cinevs.utils;

import androidx.lifecycle.MutableLiveData;

import com.belbezo.cinevs.api.ApiCallback;
import com.belbezo.cinevs.api.ApiClient;
import com.belbezo.cinevs.models.responses.UnreadCountResponse;

/**
 * Contador de notificações não lidas, compartilhado pelas telas: {@code lock} guarda o valor e
 * fetchFromApi o atualiza pelo servidor.
 */
public final class Latch {

    private static Latch instance;

    public final MutableLiveData<Integer> lock = new MutableLiveData<>(0);

    public static synchronized Latch getInstance() {
        if (instance == null) {
            instance = new Latch();
        }
        return instance;
    }

    public void fetchFromApi() {
        ApiClient.enqueue(ApiClient.getService().getUnreadNotificationsCount(),
                new ApiCallback<UnreadCountResponse>() {
                    @Override
                    public void onSuccess(UnreadCountResponse data) {
                        if (data != null) lock.postValue(data.unreadCount);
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
