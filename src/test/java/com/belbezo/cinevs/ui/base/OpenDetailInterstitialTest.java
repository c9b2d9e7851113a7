package com.belbezo.cinevs.ui.base;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Intent;

import apphost.AppHost;

import com.belbezo.cinevs.SignedInTest;
import com.belbezo.cinevs.ui.detail.DetailMovieActivity;

import org.junit.Test;
import org.robolectric.shadows.ShadowLog;

/** The Unity interstitial a detail screen shows when it opens, if the settings turn ads on. */
public class OpenDetailInterstitialTest extends SignedInTest {

    private boolean interstitialClosed() {
        return ShadowLog.getLogsForTag("BaseActivity").stream().anyMatch(l -> l.msg.equals("Interstitial Unity fechado"));
    }

    private void openMovie() {
        launch(new Intent(AppHost.app(), DetailMovieActivity.class).putExtra(DetailMovieActivity.EXTRA_CONTENT_ID, 1L));
    }

    @Test
    public void withAdsOnTheMovieDetailShowsAnInterstitial() {
        startSignedIn("ads_enabled", "true", "unity_ads_game_id_android", "5012345");
        openMovie();

        assertTrue(waitFor(this::interstitialClosed));
    }

    @Test
    public void withoutAUnityGameIdNoInterstitialShows() {
        startSignedIn("ads_enabled", "true");
        openMovie();

        AppHost.idle(5000);
        assertEquals(false, interstitialClosed());
    }
}
