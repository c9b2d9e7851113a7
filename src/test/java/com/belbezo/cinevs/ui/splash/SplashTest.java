package com.belbezo.cinevs.ui.splash;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.graphics.Color;
import android.widget.TextView;

import apphost.AppHost;
import backend.Store;

import com.belbezo.cinevs.AppTest;
import com.belbezo.cinevs.R;
import com.belbezo.cinevs.managers.SettingsManager;
import com.belbezo.cinevs.managers.ThemeManager;
import com.belbezo.cinevs.ui.login.LoginActivity;
import com.belbezo.cinevs.ui.main.MainActivity;
import com.belbezo.cinevs.ui.maintenance.MaintenanceActivity;
import com.belbezo.cinevs.ui.profile.ProfileSelectionActivity;
import com.belbezo.cinevs.ui.update.ForceUpdateActivity;
import com.google.gson.JsonObject;

import org.junit.Test;

import java.net.ServerSocket;

public class SplashTest extends AppTest {

    private Intent routeFromSplash() {
        launch(new Intent(boot(), SplashActivity.class));
        return nextScreen();
    }

    private static String className(Intent i) {
        return i.getComponent().getClassName();
    }

    @Test
    public void withoutASessionTheSplashLoadsTheSettingsAndOpensLogin() {
        Intent next = routeFromSplash();

        assertEquals(LoginActivity.class.getName(), className(next));
        assertEquals("Em manutenção", SettingsManager.getInstance().getString("maintenance_title", null));
    }

    @Test
    public void withAStoredSessionTheSplashOpensProfileSelection() {
        signedInBeforeStart(1);

        assertEquals(ProfileSelectionActivity.class.getName(), className(routeFromSplash()));
    }

    @Test
    public void inSafeModeASignedInUserGoesStraightToTheMainScreen() {
        setting("safe_mode", "true");
        signedInBeforeStart(1);

        assertEquals(MainActivity.class.getName(), className(routeFromSplash()));
    }

    @Test
    public void theColourOfTheSubscribersPlanStaysOverTheServersAccentColour() {
        JsonObject subscription = new JsonObject();
        subscription.addProperty("status", "active");
        subscription.add("plan", Store.byId(backend.store.obj("plans").getAsJsonArray("plans"), 2));
        Store.byId(backend.store.arr("users"), 1).add("active_subscription", subscription);
        setting("accent_color", "#FF0000");
        signedInBeforeStart(1, 1);

        routeFromSplash();
        assertEquals(Color.parseColor("#4CAF50"), ThemeManager.getInstance().currentAccent);
    }

    @Test
    public void whenTheServerIsDownTheSplashStillRoutes() throws Exception {
        int closedPort;
        try (ServerSocket s = new ServerSocket(0)) {
            closedPort = s.getLocalPort();
        }
        AppHost.prepare("http://localhost:" + closedPort + "/api/");

        assertEquals(LoginActivity.class.getName(), className(routeFromSplash()));
    }

    @Test
    public void maintenanceShowsTheServersTextsAndRetryGoesBackToTheSplash() {
        setting("maintenance_active", "true");
        setting("maintenance_title", "Voltamos às 18h");

        Intent next = routeFromSplash();
        assertEquals(MaintenanceActivity.class.getName(), className(next));
        MaintenanceActivity screen = launch(next);
        assertEquals("Voltamos às 18h", ((TextView) screen.findViewById(R.id.txtTitle)).getText().toString());
        screen.findViewById(R.id.btnRetry).performClick();
        assertEquals(SplashActivity.class.getName(), className(nextScreen()));
    }

    @Test
    public void aForcedUpdateAboveTheAppVersionShowsTheUpdateScreenAndItsLink() {
        setting("android_force_update_enabled", "true");
        setting("android_force_update_version", "43");
        setting("maintenance_active", "true");

        Intent next = routeFromSplash();
        assertEquals(ForceUpdateActivity.class.getName(), className(next));
        ForceUpdateActivity screen = launch(next);
        assertEquals("Nova versão disponível", ((TextView) screen.findViewById(R.id.txtTitle)).getText().toString());
        screen.findViewById(R.id.btnUpdate).performClick();
        Intent open = shadowOf(screen).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, open.getAction());
        assertEquals("https://example.org/cinevs/download", open.getDataString());
    }

    @Test
    public void aForcedUpdateVersionNotAboveTheAppsDoesNotBlock() {
        setting("android_force_update_enabled", "true");
        setting("android_force_update_version", "42");

        assertEquals(LoginActivity.class.getName(), className(routeFromSplash()));
    }
}
