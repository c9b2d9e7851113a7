package com.belbezo.cinevs.utils;

import android.app.Activity;
import android.content.Intent;
import android.view.Window;

import androidx.appcompat.app.AlertDialog;
import androidx.core.view.WindowCompat;

import com.belbezo.cinevs.ui.plans.PlansActivity;

/**
 * Avisos e ajustes de janela usados pelas telas de conteúdo.
 */
public final class JvmClassMappingKt {

    private JvmClassMappingKt() {
    }

    /**
     * Conteúdo só para assinantes Premium: oferece os planos. Com {@code cancelable} falso o
     * aviso só fecha pelos botões; fechar roda {@code onClose}, quando houver.
     */
    public static void showPremiumOnlyDialog(Activity activity, boolean cancelable, Runnable onClose) {
        if (activity == null || activity.isFinishing()) return;
        AlertDialog dialog = new AlertDialog.Builder(activity)
                .setTitle("Conteúdo Premium")
                .setMessage("Este conteúdo é exclusivo para assinantes Premium.")
                .setPositiveButton("Ver planos", (d, w) ->
                        activity.startActivity(new Intent(activity, PlansActivity.class)))
                .setNegativeButton("Fechar", null)
                .setCancelable(cancelable)
                .create();
        if (onClose != null) dialog.setOnDismissListener(d -> onClose.run());
        dialog.show();
    }

    public static void setDecorFitsSystemWindows(Window window, boolean decorFitsSystemWindows) {
        WindowCompat.setDecorFitsSystemWindows(window, decorFitsSystemWindows);
    }
}
