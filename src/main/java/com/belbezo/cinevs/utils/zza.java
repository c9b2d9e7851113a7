package com.belbezo.cinevs.utils;

import android.util.Log;

import com.belbezo.cinevs.api.ApiCallback;

/**
 * API callback shared by several screens: {@code zza} is the screen (or request) that created
 * it and {@code kind} selects what each callback method does for it.
 */
public final class zza implements ApiCallback {

    private static final String TAG = "zza";

    public final Object zza;
    public final int kind;

    public zza(Object owner, int kind) {
        this.zza = owner;
        this.kind = kind;
    }

    @Override
    public void onSuccess(Object data) {
        switch (kind) {
            default:
                Log.d(TAG, "onSuccess kind " + kind);
        }
    }

    @Override
    public void onError(int code, String message) {
        switch (kind) {
            default:
                Log.w(TAG, "onError kind " + kind + ": " + code + " " + message);
        }
    }

    @Override
    public void onFailure(Throwable throwable) {
        switch (kind) {
            default:
                Log.w(TAG, "onFailure kind " + kind, throwable);
        }
    }
}
