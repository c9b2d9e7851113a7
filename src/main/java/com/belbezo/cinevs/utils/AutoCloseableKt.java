package com.belbezo.cinevs.utils;

import androidx.fragment.app.FragmentActivity;

import com.belbezo.cinevs.ui.rate.RateAppBottomSheet;

/**
 * Abre a avaliação do app (a mesma folha do convite diário da Home).
 */
public final class AutoCloseableKt {

    private AutoCloseableKt() {
    }

    public static void showBottomSheet(FragmentActivity activity, Runnable onCancel) {
        RateAppBottomSheet.showBottomSheet(activity, onCancel);
    }
}
