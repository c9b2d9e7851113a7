package com.belbezo.cinevs.ui.main;

import static org.junit.Assert.assertNotNull;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import apphost.AppHost;

import com.belbezo.cinevs.R;
import com.belbezo.cinevs.SignedInTest;

import org.robolectric.Robolectric;
import org.robolectric.Shadows;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;

/**
 * Tests that start where a returning user lands: signed in as Ana with her profile chosen and the
 * settings of the last start cached, on a tall screen so that every Home row is laid out.
 */
@Config(qualifiers = "w411dp-h6000dp")
public abstract class SignedInAppTest extends SignedInTest {

    /** The main screen (Home tab), as it starts. */
    protected MainActivity startMain() {
        backend.requests.clear();
        Context context = startSignedIn();
        mainScreen = Robolectric.buildActivity(MainActivity.class, new Intent(context, MainActivity.class)).setup();
        return mainScreen.get();
    }

    /** The main screen's lifecycle, to take the user back to it from a screen opened over it. */
    protected ActivityController<MainActivity> mainScreen;

    protected void backToMain() {
        mainScreen.pause().resume();
    }

    /** The main screen (Home tab), once Home has shown its rows. */
    protected MainActivity openMain() {
        MainActivity main = startMain();
        waitFor(() -> main.findViewById(R.id.recyclerSections) != null
                && main.findViewById(R.id.recyclerSections).getVisibility() == View.VISIBLE);
        while (Shadows.shadowOf(main.getApplication()).getNextStartedActivity() != null) {
            // only what the user opens from here counts
        }
        return main;
    }

    /** The shown TextView whose text is exactly {@code text} (the first in layout order), or null. */
    protected static TextView textView(View root, String text) {
        if (root.getVisibility() != View.VISIBLE) return null;
        if (root instanceof TextView && text.contentEquals(((TextView) root).getText())) return (TextView) root;
        if (root instanceof ViewGroup) {
            ViewGroup g = (ViewGroup) root;
            for (int i = 0; i < g.getChildCount(); i++) {
                TextView found = textView(g.getChildAt(i), text);
                if (found != null) return found;
            }
        }
        return null;
    }

    protected static TextView textView(Activity activity, String text) {
        return textView(activity.getWindow().getDecorView(), text);
    }

    /** Taps the shown text, as a user taps the card or button that holds it. */
    protected static void tap(View root, String text) {
        View v = textView(root, text);
        assertNotNull("not shown: " + text, v);
        while (!v.hasOnClickListeners()) v = (View) v.getParent();
        v.performClick();
    }

    protected static void tap(Activity activity, String text) {
        tap(activity.getWindow().getDecorView(), text);
    }

    /** A Home row (its title, action and cards), found by its title; the screen itself while it has none. */
    protected static View row(Activity activity, String title) {
        TextView header = textView(activity, title);
        return header == null ? activity.getWindow().getDecorView() : (View) header.getParent().getParent();
    }

    protected static String screenText(Activity activity) {
        return AppHost.visibleText(activity);
    }

    protected static String className(Intent intent) {
        return intent.getComponent() != null ? intent.getComponent().getClassName() : intent.getAction();
    }
}
