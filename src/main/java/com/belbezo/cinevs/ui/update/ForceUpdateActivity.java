/*
 * Shows a blocking update screen whose title, description and minimum version come from
 * SettingsManager strings, with built-in Portuguese fallbacks. onCreate wires two buttons. The
 * update button reads the update URL at click time and hands it to openUpdateUrl, which opens that
 * URL or falls back to the app's store listing. The retry button restarts the app from
 * SplashActivity in a fresh task. Edge-to-edge window setup runs before the layout is set, so the
 * content draws behind the system bars.
 */
package com.belbezo.cinevs.ui.update;

import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import androidx.core.view.WindowCompat;
import androidx.core.view.WindowInsetsControllerCompat;

import com.belbezo.cinevs.R;
import com.belbezo.cinevs.managers.SettingsManager;
import com.belbezo.cinevs.ui.base.BaseActivity;
import com.belbezo.cinevs.ui.splash.SplashActivity;
import com.google.android.material.button.MaterialButton;

public class ForceUpdateActivity extends BaseActivity {

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setupEdgeToEdge();
        setContentView(R.layout.activity_force_update);

        TextView txtTitle = findViewById(R.id.txtTitle);
        TextView txtDescription = findViewById(R.id.txtDescription);
        TextView txtVersion = findViewById(R.id.txtVersion);
        MaterialButton btnUpdate = findViewById(R.id.btnUpdate);
        MaterialButton btnRetry = findViewById(R.id.btnRetry);

        SettingsManager sm = SettingsManager.getInstance();

        txtTitle.setText(sm.getString("android_force_update_title", "Atualização obrigatória disponível"));
        txtDescription.setText(sm.getString("android_force_update_description", "Atualize o aplicativo para continuar usando todos os recursos."));

        // A missing or non-numeric value leaves minVersion at 0; for example "12" becomes 12,
        // while "1.2" throws NumberFormatException, which is ignored.
        String minVersionStr = sm.getString("android_force_update_version", null);
        int minVersion = 0;
        try {
            if (minVersionStr != null) minVersion = Integer.parseInt(minVersionStr);
        } catch (NumberFormatException ignored) {}

        txtVersion.setText(getString(R.string.force_update_version_message, 42, minVersion));

        // The SettingsManager instance is captured so that the URL is read on each click rather
        // than once at creation.
        btnUpdate.setOnClickListener(v -> onUpdateClick(sm, v));
        btnRetry.setOnClickListener(this::onRetryClick);
    }

    private void onUpdateClick(SettingsManager sm, View v) {
        // The empty default sends a missing setting to the store fallback in openUpdateUrl.
        String url = sm.getString("android_force_update_url", "");
        openUpdateUrl(url);
    }

    private void onRetryClick(View v) {
        Intent intent = new Intent(this, SplashActivity.class);
        // CLEAR_TASK with NEW_TASK discards every activity in the current task, so SplashActivity
        // starts as the only one and back cannot return here; finish() then ends this instance.
        intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TASK | Intent.FLAG_ACTIVITY_NEW_TASK);
        startActivity(intent);
        finish();
    }

    private void openUpdateUrl(String url) {
        // A URL that is null, empty or only whitespace takes the store path; otherwise the trimmed
        // URL is opened, and if no app can handle it the click does nothing.
        if (url != null && !url.trim().isEmpty()) {
            Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(url.trim()));
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            try {
                startActivity(intent);
            } catch (ActivityNotFoundException ignored) {
            }
        } else {
            String appPackageName = getPackageName();
            // The market: scheme targets an installed store app; when none resolves,
            // ActivityNotFoundException switches to the same listing over https for a browser.
            Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=" + appPackageName));
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            try {
                startActivity(intent);
            } catch (ActivityNotFoundException e) {
                intent = new Intent(Intent.ACTION_VIEW, Uri.parse("https://play.google.com/store/apps/details?id=" + appPackageName));
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                startActivity(intent);
            }
        }
    }

    /**
     * Accent color changes have no effect on this screen.
     */
    @Override
    public void onAccentColorChanged(int accentColor) {
    }

    private void setupEdgeToEdge() {
        // FLAG_LAYOUT_NO_LIMITS and setDecorFitsSystemWindows(false) let the layout extend under
        // the status and navigation bars; passing false to the light-appearance setters keeps the
        // bar icons light for a dark background.
        getWindow().addFlags(android.view.WindowManager.LayoutParams.FLAG_LAYOUT_NO_LIMITS);
        WindowCompat.setDecorFitsSystemWindows(getWindow(), false);
        WindowInsetsControllerCompat controller = new WindowInsetsControllerCompat(getWindow(), getWindow().getDecorView());
        controller.setAppearanceLightStatusBars(false);
        controller.setAppearanceLightNavigationBars(false);
    }

    /**
     * Static forwarder that runs onRetryClick on the given activity.
     */
    public static void $r8$lambda$xnjQMNAd_MnYAQbXY6hiEU4RG4c(ForceUpdateActivity activity, View v) {
        activity.onRetryClick(v);
    }

    /**
     * Static forwarder that runs onUpdateClick with the given activity and SettingsManager.
     */
    public static void $r8$lambda$bU_ML8Wi87n_cMscu2kJ78vShH8(ForceUpdateActivity activity, SettingsManager sm, View v) {
        activity.onUpdateClick(sm, v);
    }
}
