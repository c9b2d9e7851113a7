package com.belbezo.cinevs.utils;

import android.util.Log;

import com.belbezo.cinevs.api.ApiCallback;
import com.belbezo.cinevs.ui.home.HomeFragmentExternalSyntheticLambda2;
import com.belbezo.cinevs.ui.shop.ShopRunnable;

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
            case 25:
                // Roulette cash withdrawal accepted.
                new ShopRunnable(this, data, 4).run();
                return;
            default:
                Log.d(TAG, "onSuccess kind " + kind);
        }
    }

    @Override
    public void onError(int code, String message) {
        switch (kind) {
            case 25:
                new ShopRunnable(this, message, 3).run();
                return;
            default:
                Log.w(TAG, "onError kind " + kind + ": " + code + " " + message);
        }
    }

    @Override
    public void onFailure(Throwable throwable) {
        switch (kind) {
            case 25:
                new HomeFragmentExternalSyntheticLambda2(this, 17).run();
                return;
            default:
                Log.w(TAG, "onFailure kind " + kind, throwable);
        }
    }
}
