package com.belbezo.cinevs.utils;

import android.util.Log;

import com.belbezo.cinevs.api.ApiCallback;

/**
 * Small callback selected by {@code kind}: 0 is the interstitial closed in BaseActivity, 17 a
 * notification marked read on the server.
 */
public final class Option$1 implements ApiCallback {

    private static final String TAG = "Option$1";

    public final int kind;

    public Option$1(int kind) {
        this.kind = kind;
    }

    @Override
    public void onSuccess(Object data) {
        switch (kind) {
            case 17:
                Log.d("NotificationsActivity", "Notificação marcada como lida");
                return;
            default:
                Log.d(TAG, "onSuccess kind " + kind);
        }
    }

    @Override
    public void onError(int code, String message) {
        Log.w(TAG, "onError kind " + kind + ": " + code + " " + message);
    }

    @Override
    public void onFailure(Throwable throwable) {
        Log.w(TAG, "onFailure kind " + kind, throwable);
    }
}
