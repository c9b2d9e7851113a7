package com.belbezo.cinevs.utils;

import android.util.Log;

import android.view.View;

import com.belbezo.cinevs.api.ApiCallback;
import com.belbezo.cinevs.models.responses.FaqsResponse;
import com.belbezo.cinevs.ui.support.SupportActivity;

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
            case 13: {
                // FAQs of the support screen: an empty answer shows the empty text.
                SupportActivity activity = (SupportActivity) zza;
                activity.shimmerFaqs.stopShimmer();
                activity.shimmerFaqs.setVisibility(View.GONE);
                FaqsResponse response = (FaqsResponse) data;
                if (response.faqs == null || response.faqs.isEmpty()) {
                    activity.textFaqEmpty.setVisibility(View.VISIBLE);
                    return;
                }
                activity.populateFaqs(response.faqs);
                return;
            }
            default:
                Log.d(TAG, "onSuccess kind " + kind);
        }
    }

    @Override
    public void onError(int code, String message) {
        switch (kind) {
            case 13: {
                SupportActivity activity = (SupportActivity) zza;
                activity.shimmerFaqs.stopShimmer();
                activity.shimmerFaqs.setVisibility(View.GONE);
                activity.textFaqEmpty.setVisibility(View.VISIBLE);
                return;
            }
            default:
                Log.w(TAG, "onError kind " + kind + ": " + code + " " + message);
        }
    }

    @Override
    public void onFailure(Throwable throwable) {
        switch (kind) {
            case 13:
                onError(0, "Erro de conexão");
                return;
            default:
                Log.w(TAG, "onFailure kind " + kind, throwable);
        }
    }
}
