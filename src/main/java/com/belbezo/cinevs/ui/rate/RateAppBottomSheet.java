package com.belbezo.cinevs.ui.rate;

import android.content.ActivityNotFoundException;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.FragmentActivity;

import com.belbezo.cinevs.R;
import com.google.android.material.bottomsheet.BottomSheetDialogFragment;

/**
 * Convite para avaliar o app na loja. "Avaliar agora" grava has_rated em cinevs_rate_app (o convite
 * diário e o item do menu somem) e abre a página do app na loja; "Agora não" só fecha. onCancel
 * roda quando a folha fecha, de qualquer jeito.
 */
public class RateAppBottomSheet extends BottomSheetDialogFragment {

    public static final String TAG = "RateAppBottomSheet";

    public Runnable onCancel;

    public static void showBottomSheet(FragmentActivity activity, Runnable onCancel) {
        if (activity == null || activity.isFinishing()
                || activity.getSupportFragmentManager().findFragmentByTag(TAG) != null) {
            return;
        }
        RateAppBottomSheet sheet = new RateAppBottomSheet();
        sheet.onCancel = onCancel;
        sheet.show(activity.getSupportFragmentManager(), TAG);
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setStyle(STYLE_NORMAL, R.style.BottomSheetDialogTheme);
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container,
                             @Nullable Bundle savedInstanceState) {
        return inflater.inflate(R.layout.bottom_sheet_rate_app, container, false);
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        view.findViewById(R.id.btnRateNow).setOnClickListener(v -> rateNow());
        view.findViewById(R.id.btnRateLater).setOnClickListener(v -> dismiss());
    }

    private void rateNow() {
        requireContext().getApplicationContext().getSharedPreferences("cinevs_rate_app", 0)
                .edit().putBoolean("has_rated", true).apply();
        String packageName = requireContext().getPackageName();
        try {
            startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=" + packageName)));
        } catch (ActivityNotFoundException e) {
            startActivity(new Intent(Intent.ACTION_VIEW,
                    Uri.parse("https://play.google.com/store/apps/details?id=" + packageName)));
        }
        dismiss();
    }

    @Override
    public void onDismiss(@NonNull DialogInterface dialog) {
        super.onDismiss(dialog);
        if (onCancel != null) onCancel.run();
    }
}
