package com.belbezo.cinevs.utils;

import android.util.Log;

import com.belbezo.cinevs.api.ApiCallback;
import com.belbezo.cinevs.models.responses.ShopGatewaysResponse;
import com.belbezo.cinevs.ui.shop.ShopPaymentBottomSheet;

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
            case 9: {
                // Shop payment gateways: the server's default (or the first) starts selected.
                ShopPaymentBottomSheet sheet = (ShopPaymentBottomSheet) zza;
                if (!sheet.isAdded()) return;
                ShopGatewaysResponse response = (ShopGatewaysResponse) data;
                sheet.gateways.clear();
                if (response.gateways != null) sheet.gateways.addAll(response.gateways);
                sheet.selectedGateway = response.defaultGateway != null ? response.defaultGateway
                        : sheet.gateways.isEmpty() ? null : sheet.gateways.get(0).id;
                sheet.setupGatewayList();
                sheet.updateCpfVisibility();
                return;
            }
            default:
                Log.d(TAG, "onSuccess kind " + kind);
        }
    }

    @Override
    public void onError(int code, String message) {
        switch (kind) {
            case 9:
                gatewaysFailed(message);
                return;
            default:
                Log.w(TAG, "onError kind " + kind + ": " + code + " " + message);
        }
    }

    @Override
    public void onFailure(Throwable throwable) {
        switch (kind) {
            case 9:
                gatewaysFailed("Erro de conexão");
                return;
            default:
                Log.w(TAG, "onFailure kind " + kind, throwable);
        }
    }

    /** Kind 9: without gateways the sheet cannot sell; it says why. */
    private void gatewaysFailed(String message) {
        ShopPaymentBottomSheet sheet = (ShopPaymentBottomSheet) zza;
        if (!sheet.isAdded()) return;
        DurationKt.show(sheet.requireContext(), 1, message);
    }
}
