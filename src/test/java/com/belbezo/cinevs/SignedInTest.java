package com.belbezo.cinevs;

import android.app.Activity;
import android.content.Intent;

import android.view.View;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.recyclerview.widget.RecyclerView;

import apphost.AppHost;
import backend.Billing;

import com.google.gson.JsonParser;

import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowToast;

import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.Map;

/**
 * Ana (user 1) signed in on profile 1, with the settings an earlier start of the app stored (the
 * splash keeps the server's settings), on a device that decodes the backend's video clip (AppHost).
 */
public abstract class SignedInTest extends AppTest {

    /** Starts the app signed in, after the server settings given here (key, value, ...) were changed. */
    protected CineVsApp startSignedIn(String... settings) {
        for (int i = 0; i < settings.length; i += 2) setting(settings[i], settings[i + 1]);
        try (InputStream in = new URL(backend.baseUrl() + "app/settings").openStream()) {
            AppHost.writePrefs("cinevs_settings_prefs",
                    Map.of("settings_json", new String(in.readAllBytes(), StandardCharsets.UTF_8)));
        } catch (IOException e) {
            throw new IllegalStateException(e);
        }
        signedInBeforeStart(1, 1);
        return boot();
    }

    protected <T extends Activity> T open(Class<T> screen) {
        return launch(new Intent(AppHost.app(), screen));
    }

    /** A tab of the main screen (Home, Account...), in a screen of its own. */
    protected static AppCompatActivity tab(Fragment fragment) {
        AppCompatActivity host = Robolectric.buildActivity(AppCompatActivity.class).setup().get();
        host.getSupportFragmentManager().beginTransaction().add(android.R.id.content, fragment).commitNow();
        return host;
    }

    /** Like waitFor, for what plays a video (30 s). */
    protected static boolean waitForPlayback(java.util.function.BooleanSupplier condition) {
        return AppHost.waitFor(condition, 30_000);
    }

    protected static String toast() {
        return ShadowToast.getTextOfLatestToast();
    }

    /** Ana pays a PIX for the plan before the test (the payment marked paid by the test, as the bank would). */
    protected long paidSubscription(long planId) {
        try {
            HttpURLConnection c = (HttpURLConnection) new URL(backend.baseUrl() + "subscriptions/subscribe").openConnection();
            c.setRequestMethod("POST");
            c.setDoOutput(true);
            c.setRequestProperty("Authorization", "Bearer " + backend.store.issueTokens(1).get("token").getAsString());
            c.setRequestProperty("Content-Type", "application/json");
            c.getOutputStream().write(("{\"plan_id\":" + planId + ",\"gateway\":\"pix\"}").getBytes(StandardCharsets.UTF_8));
            long id = JsonParser.parseString(new String(c.getInputStream().readAllBytes(), StandardCharsets.UTF_8))
                    .getAsJsonObject().get("subscription_id").getAsLong();
            Billing.markPaid(backend, "subscription", id);
            return id;
        } catch (IOException e) {
            throw new IllegalStateException(e);
        }
    }

    /** Taps the row at that position of a list, once it is laid out. */
    protected static void tapRow(RecyclerView list, int position) {
        list.scrollToPosition(position);
        waitFor(() -> list.findViewHolderForAdapterPosition(position) != null);
        list.findViewHolderForAdapterPosition(position).itemView.performClick();
    }

    protected int points() {
        return backend.store.userView(1).get("points").getAsInt();
    }
}
