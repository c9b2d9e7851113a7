/*
 * Shows a maintenance screen whose title and description come from SettingsManager, with built-in
 * Portuguese texts used when no setting is present. The retry button relaunches SplashActivity in
 * a fresh task, so the app's start flow runs again from its beginning. The window is drawn edge to
 * edge, with light system bar icons.
 */
package com.belbezo.cinevs.ui.maintenance;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.widget.TextView;

import androidx.core.view.WindowCompat;
import androidx.core.view.WindowInsetsControllerCompat;

import com.belbezo.cinevs.R;
import com.belbezo.cinevs.managers.SettingsManager;
import com.belbezo.cinevs.ui.base.BaseActivity;
import com.belbezo.cinevs.ui.splash.SplashActivity;
import com.google.android.material.button.MaterialButton;

public class MaintenanceActivity extends BaseActivity {

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Runs before setContentView so the window flags and insets behaviour are set when the
        // layout is attached.
        setupEdgeToEdge();
        setContentView(R.layout.activity_maintenance);

        TextView txtTitle = findViewById(R.id.txtTitle);
        TextView txtDescription = findViewById(R.id.txtDescription);
        MaterialButton btnRetry = findViewById(R.id.btnRetry);

        SettingsManager sm = SettingsManager.getInstance();
        txtTitle.setText(sm.getString("maintenance_title", "Em Manutenção"));
        txtDescription.setText(sm.getString("maintenance_description",
                "Estamos realizando melhorias. Voltaremos em breve!"));

        btnRetry.setOnClickListener(this::goToSplash);
    }

    @Override
    public void onAccentColorChanged(int color) {
        // No dynamic accent color needed
    }

    private void goToSplash(View v) {
        Intent intent = new Intent(this, SplashActivity.class);
        // NEW_TASK with CLEAR_TASK removes every activity in the current task, so Back from the
        // splash cannot return to this screen. finish() also ends this activity explicitly.
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
        startActivity(intent);
        finish();
    }

    private void setupEdgeToEdge() {
        Window window = getWindow();
        // Together with setDecorFitsSystemWindows(false), this lets content extend under the
        // status and navigation bars, so the layout itself must handle any insets.
        window.addFlags(android.view.WindowManager.LayoutParams.FLAG_LAYOUT_NO_LIMITS);
        WindowCompat.setDecorFitsSystemWindows(window, false);
        WindowInsetsControllerCompat controller =
                new WindowInsetsControllerCompat(window, window.getDecorView());
        // false asks for light icons, which suit a dark background behind the bars.
        controller.setAppearanceLightStatusBars(false);
        controller.setAppearanceLightNavigationBars(false);
    }
}
