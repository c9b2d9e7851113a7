package com.belbezo.cinevs.utils;

import androidx.fragment.app.FragmentActivity;

import com.belbezo.cinevs.ui.rate.RateAppBottomSheet;

/**
 * Abre o convite de avaliação (RateAppBottomSheet) pelo menu da conta.
 */
public final class AutoCloseableKt {

    private AutoCloseableKt() {
    }

    public static void showBottomSheet(FragmentActivity activity, Runnable onCancel) {
        RateAppBottomSheet.showBottomSheet(activity, onCancel);
    }
}
