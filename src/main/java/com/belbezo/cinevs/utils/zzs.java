package com.belbezo.cinevs.utils;

import android.util.Log;

import com.belbezo.cinevs.api.ApiCallback;
import com.belbezo.cinevs.models.Content;
import com.belbezo.cinevs.ui.search.SearchActivity;

import java.util.ArrayList;
import java.util.List;

/**
 * API callback shared by several screens: {@code zza} is the screen (or request) that created
 * it and {@code kind} selects what each callback method does for it.
 */
public final class zzs implements ApiCallback {

    private static final String TAG = "zzs";

    public final Object zza;
    public final int kind;

    public zzs(Object owner, int kind) {
        this.zza = owner;
        this.kind = kind;
    }

    @Override
    public void onSuccess(Object data) {
        switch (kind) {
            case 8: {
                // Tendências da busca, mostradas enquanto nada foi digitado.
                SearchActivity activity = (SearchActivity) zza;
                activity.trendingAdapter.items = data != null ? (List<Content>) data : new ArrayList<>();
                activity.trendingAdapter.notifyDataSetChanged();
                return;
            }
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
