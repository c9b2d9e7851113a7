package com.belbezo.cinevs.ui.rate;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.view.LayoutInflater;
import android.view.View;

import com.belbezo.cinevs.R;
import com.google.android.material.bottomsheet.BottomSheetDialog;

/**
 * Convite para avaliar o app na loja. "Avaliar agora" abre a página do app na loja e marca
 * {@code has_rated}, o que encerra os convites; ao fechar a folha roda {@code onDismiss}.
 */
public final class RateAppBottomSheet {

    private RateAppBottomSheet() {
    }

    public static void showBottomSheet(Activity activity, Runnable onDismiss) {
        BottomSheetDialog dialog = new BottomSheetDialog(activity, R.style.BottomSheetDialogTheme);
        View view = LayoutInflater.from(activity).inflate(R.layout.bottom_sheet_rate_app, null);
        dialog.setContentView(view);

        view.findViewById(R.id.btnRateNow).setOnClickListener(v -> {
            activity.getApplicationContext().getSharedPreferences("cinevs_rate_app", Context.MODE_PRIVATE)
                    .edit().putBoolean("has_rated", true).apply();
            try {
                activity.startActivity(new Intent(Intent.ACTION_VIEW,
                        Uri.parse("market://details?id=" + activity.getPackageName())));
            } catch (ActivityNotFoundException ignored) {
            }
            dialog.dismiss();
        });
        view.findViewById(R.id.btnRateLater).setOnClickListener(v -> dialog.dismiss());
        dialog.setOnDismissListener(d -> {
            if (onDismiss != null) onDismiss.run();
        });
        dialog.show();
    }
}
