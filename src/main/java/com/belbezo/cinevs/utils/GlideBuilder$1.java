package com.belbezo.cinevs.utils;

import android.util.Log;

import com.belbezo.cinevs.api.ApiCallback;

/**
 * Small background callback selected by {@code kind}: 16 is the push token sent to the server,
 * 18 a notification deleted on the server. Both only log the outcome.
 */
public final class GlideBuilder$1 implements ApiCallback {

    private static final String TAG = "GlideBuilder$1";

    public final int kind;

    public GlideBuilder$1(int kind) {
        this.kind = kind;
    }

    @Override
    public void onSuccess(Object data) {
        switch (kind) {
            case 16:
                Log.d("CineVsMessagingService", "Token FCM enviado ao servidor");
                return;
            case 18:
                Log.d("NotificationsActivity", "Notificação removida no servidor");
                return;
            default:
                Log.d(TAG, "onSuccess kind " + kind);
        }
    }

    @Override
    public void onError(int code, String message) {
        switch (kind) {
            case 16:
                Log.w("CineVsMessagingService", "Erro ao enviar token FCM: " + code + " " + message);
                return;
            case 18:
                Log.w("NotificationsActivity", "Erro ao remover notificação: " + code + " " + message);
                return;
            default:
                Log.w(TAG, "onError kind " + kind + ": " + code + " " + message);
        }
    }

    @Override
    public void onFailure(Throwable throwable) {
        switch (kind) {
            case 16:
                Log.w("CineVsMessagingService", "Falha ao enviar token FCM", throwable);
                return;
            case 18:
                Log.w("NotificationsActivity", "Falha ao remover notificação", throwable);
                return;
            default:
                Log.w(TAG, "onFailure kind " + kind, throwable);
        }
    }
}
