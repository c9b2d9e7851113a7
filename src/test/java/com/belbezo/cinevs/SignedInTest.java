package com.belbezo.cinevs;

import android.app.Activity;
import android.content.Intent;

import androidx.appcompat.app.AppCompatActivity;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;

import apphost.AppHost;

import org.junit.Before;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowToast;

import java.io.IOException;
import java.io.InputStream;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.Map;

/**
 * Ana (user 1) signed in on profile 1, with the settings an earlier start of the app stored (the
 * splash keeps the server's settings), on a device that decodes the backend's video clip.
 */
public abstract class SignedInTest extends AppTest {

    @Before
    public void videoDecoders() {
        PassThroughCodecs.register();
    }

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

    /** The fragment (a sheet) the screen shows under that tag, once it is there. */
    @SuppressWarnings("unchecked")
    protected static <T extends Fragment> T sheet(FragmentActivity screen, String tag) {
        waitFor(() -> screen.getSupportFragmentManager().findFragmentByTag(tag) != null);
        return (T) screen.getSupportFragmentManager().findFragmentByTag(tag);
    }

    protected static String toast() {
        return ShadowToast.getTextOfLatestToast();
    }

    protected int points() {
        return backend.store.userView(1).get("points").getAsInt();
    }
}
