package com.belbezo.cinevs.utils;

import android.util.Log;

import com.belbezo.cinevs.api.ApiCallback;

/**
 * API callback keyed by a string (the device id) and {@code kind}: 1 is the reply of
 * devices/logout on sign-out, which is only logged, since sign-out goes on either way.
 */
public final class Splitter$2 implements ApiCallback {

    private static final String TAG = "DeviceManager";

    public final String key;
    public final int kind;

    public Splitter$2(String key, int kind) {
        this.key = key;
        this.kind = kind;
    }

    @Override
    public void onSuccess(Object data) {
        Log.d(TAG, "Dispositivo desvinculado: " + key);
    }

    @Override
    public void onError(int code, String message) {
        Log.w(TAG, "Erro ao desvincular dispositivo " + key + ": " + code + " - " + message);
    }

    @Override
    public void onFailure(Throwable throwable) {
        Log.w(TAG, "Falha ao desvincular dispositivo " + key, throwable);
    }
}
