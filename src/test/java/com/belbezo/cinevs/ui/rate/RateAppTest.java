package com.belbezo.cinevs.ui.rate;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.view.View;

import androidx.appcompat.app.AppCompatActivity;

import apphost.AppHost;

import com.belbezo.cinevs.R;
import com.belbezo.cinevs.SignedInTest;
import com.belbezo.cinevs.ui.account.AccountFragment;
import com.belbezo.cinevs.ui.home.HomeFragment;

import org.junit.Test;

import java.util.Map;

/** The invitation to rate the app: once a day on Home after five launches, and from the Account menu. */
public class RateAppTest extends SignedInTest {

    private static boolean rated() {
        return AppHost.app().getSharedPreferences("cinevs_rate_app", Context.MODE_PRIVATE).getBoolean("has_rated", false);
    }

    @Test
    public void afterFiveLaunchesHomeInvitesOnceADayAndRatingOpensTheStore() {
        AppHost.writePrefs("cinevs_rate_app", Map.of("launch_count", 5));
        startSignedIn("app_dialogs_enabled", "false");
        AppCompatActivity home = tab(new HomeFragment());
        RateAppBottomSheet sheet = sheet(home, RateAppBottomSheet.TAG);

        sheet.requireView().findViewById(R.id.btnRateNow).performClick();
        Intent store = shadowOf(home).getNextStartedActivity();
        assertEquals("market://details?id=com.belbezo.cinevs", store.getDataString());
        assertTrue(rated());
    }

    @Test
    public void homeDoesNotInviteBeforeFiveLaunchesNorTwiceADay() {
        AppHost.writePrefs("cinevs_rate_app", Map.of("launch_count", 4));
        startSignedIn("app_dialogs_enabled", "false");
        AppCompatActivity home = tab(new HomeFragment());
        AppHost.waitFor(() -> false, 1500);
        assertNull(home.getSupportFragmentManager().findFragmentByTag(RateAppBottomSheet.TAG));

        AppHost.app().getSharedPreferences("cinevs_rate_app", Context.MODE_PRIVATE).edit().putInt("launch_count", 5).apply();
        AppCompatActivity again = tab(new HomeFragment());
        RateAppBottomSheet sheet = sheet(again, RateAppBottomSheet.TAG);
        sheet.requireView().findViewById(R.id.btnRateLater).performClick();
        AppCompatActivity later = tab(new HomeFragment());
        AppHost.waitFor(() -> false, 1500);
        assertNull(later.getSupportFragmentManager().findFragmentByTag(RateAppBottomSheet.TAG));
    }

    @Test
    public void theAccountMenuEntryInvitesUntilTheUserRates() {
        startSignedIn();
        AppCompatActivity account = tab(new AccountFragment());
        View entry = account.findViewById(R.id.menuRateApp);
        assertEquals(View.VISIBLE, entry.getVisibility());

        entry.performClick();
        RateAppBottomSheet sheet = sheet(account, RateAppBottomSheet.TAG);
        sheet.requireView().findViewById(R.id.btnRateNow).performClick();
        assertTrue(waitFor(() -> entry.getVisibility() == View.GONE));
        assertNotNull(shadowOf(account).getNextStartedActivity());
    }
}
