package com.belbezo.cinevs;

import android.app.Activity;
import android.content.Intent;

import apphost.AppHost;
import backend.Backend;

import org.junit.After;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.experimental.LazyApplication;
import org.robolectric.annotation.experimental.LazyApplication.LazyLoad;

import java.util.Map;

import static org.junit.Assert.assertNotNull;

/**
 * Base of the app's tests: the backend stand-in with its seeded data, the app's base-URL setting
 * pointing at it, and CineVsApp started by {@link #boot()} as the device would start it.
 */
@RunWith(RobolectricTestRunner.class)
@LazyApplication(LazyLoad.ON)
public abstract class AppTest {

    protected Backend backend;

    @Before
    public void prepareBackendAndSettings() throws Exception {
        backend = AppHost.backend();
        backend.store.reload();
        AppHost.prepare(backend.baseUrl());
    }

    @After
    public void endRun() {
        AppHost.endRun();
    }

    /** Starts CineVsApp (its onCreate runs now). */
    protected CineVsApp boot() {
        return (CineVsApp) AppHost.app();
    }

    /** Stores a signed-in session (tokens issued by the backend for the user) before the app starts. */
    protected void signedInBeforeStart(long userId) {
        com.google.gson.JsonObject t = backend.store.issueTokens(userId);
        AppHost.writePrefs("cinevs_auth_prefs", Map.of("access_token", t.get("token").getAsString(),
                "refresh_token", t.get("refresh_token").getAsString()));
    }

    /** A signed-in session with the user cached and the profile chosen, as after login and profile selection. */
    protected void signedInBeforeStart(long userId, long profileId) {
        signedInBeforeStart(userId);
        AppHost.writePrefs("cinevs_user_prefs", Map.of("user_json", backend.store.userView(userId).toString(),
                "active_profile_id", profileId));
    }

    protected void setting(String key, String value) {
        backend.store.obj("settings").addProperty(key, value);
    }

    protected static <T extends Activity> T launch(Intent intent) {
        return AppHost.launch(intent);
    }

    /** The next screen the app opened (waits while the app talks to the backend). */
    protected static Intent nextScreen() {
        Intent next = AppHost.nextStarted(20_000);
        assertNotNull("no screen was opened", next);
        return next;
    }

    protected static boolean waitFor(java.util.function.BooleanSupplier condition) {
        return AppHost.waitFor(condition, 20_000);
    }

    /**
     * Waits until every call the app has on the way has answered and its answer has run. With the
     * backend's store held meanwhile, the app's answers come only after what the test did there.
     */
    protected static boolean waitForAnswers() {
        okhttp3.Dispatcher calls = com.belbezo.cinevs.api.ApiClient.getInstance().getOkHttpClient().dispatcher();
        return waitFor(() -> calls.runningCallsCount() + calls.queuedCallsCount() == 0
                && org.robolectric.Shadows.shadowOf(android.os.Looper.getMainLooper()).isIdle());
    }

    /** The text of a view of the screen, sheet or row. */
    protected static String text(android.view.View root, int id) {
        return ((android.widget.TextView) root.findViewById(id)).getText().toString();
    }

    protected static String text(Activity screen, int id) {
        return text(screen.getWindow().getDecorView(), id);
    }

    /** A sheet the screen showed, once its view is made (the fragment transaction runs on the main looper). */
    @SuppressWarnings("unchecked")
    protected static <T extends androidx.fragment.app.Fragment> T sheet(androidx.fragment.app.FragmentActivity screen, String tag) {
        waitFor(() -> screen.getSupportFragmentManager().findFragmentByTag(tag) != null
                && screen.getSupportFragmentManager().findFragmentByTag(tag).getView() != null);
        T sheet = (T) screen.getSupportFragmentManager().findFragmentByTag(tag);
        assertNotNull(sheet);
        return sheet;
    }
}
