package com.belbezo.cinevs.utils;

import android.util.Log;

import android.view.View;

import com.belbezo.cinevs.api.ApiCallback;
import com.belbezo.cinevs.models.responses.FaqsResponse;
import com.belbezo.cinevs.ui.support.SupportActivity;
import com.belbezo.cinevs.models.responses.ShopBuyResponse;
import com.belbezo.cinevs.ui.shop.ShopPaymentBottomSheet;
import com.belbezo.cinevs.ui.shop.ShopRunnable;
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
            case 7:
                // Roulette history page 1: the list and its empty state.
                new ShopRunnable(this, data, 12).run();
                return;
            case 10:
                ((ShopPaymentBottomSheet) zza).showPixQrCode((ShopBuyResponse) data);
                return;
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
            case 13: {
                SupportActivity activity = (SupportActivity) zza;
                activity.shimmerFaqs.stopShimmer();
                activity.shimmerFaqs.setVisibility(View.GONE);
                activity.textFaqEmpty.setVisibility(View.VISIBLE);
                return;
            }
            case 10:
                purchaseFailed(message);
                return;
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
            case 10:
                purchaseFailed("Erro de conexão");
                return;
            default:
                Log.w(TAG, "onFailure kind " + kind, throwable);
        }
    }

    /** Kind 10: the buy request failed, so the confirm button comes back. */
    private void purchaseFailed(String message) {
        ShopPaymentBottomSheet sheet = (ShopPaymentBottomSheet) zza;
        if (!sheet.isAdded()) return;
        sheet.btnConfirmPurchase.setEnabled(true);
        sheet.btnConfirmPurchase.setText("Gerar PIX");
        DurationKt.show(sheet.requireContext(), 1, message);
    }
}
