package com.belbezo.cinevs.ui.home;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.view.TextureView;
import android.view.View;
import android.widget.FrameLayout;

import apphost.AppHost;

import com.belbezo.cinevs.R;
import com.belbezo.cinevs.SignedInTest;

import org.junit.Test;

/** The IMA banner at the bottom of Home: the in-house player plays the banner tag's video, muted. */
public class HomeBannerAdTest extends SignedInTest {

    @Test
    public void withImaAdsHomeShowsTheBannerVideoAndCountsItsImpression() {
        startSignedIn("ima_ads_enabled", "true");
        FrameLayout banner = tab(new HomeFragment()).findViewById(R.id.bannerAdContainer);

        assertTrue(waitForPlayback(() -> banner.getVisibility() == View.VISIBLE && banner.getChildCount() == 1));
        assertTrue(banner.getChildAt(0) instanceof TextureView);
        assertTrue(waitFor(() -> banner.getHeight() == Math.round(50 * banner.getResources().getDisplayMetrics().density)));
        assertTrue(waitFor(() -> backend.store.arr("ad_events").toString().contains("\"event\":\"impression\"")));
        assertEquals(2, backend.store.arr("ad_events").get(0).getAsJsonObject().get("ad").getAsInt());
    }

    @Test
    public void withoutImaAdsHomeAsksForNoBanner() {
        startSignedIn();
        FrameLayout banner = tab(new HomeFragment()).findViewById(R.id.bannerAdContainer);

        AppHost.waitFor(() -> false, 3000);
        assertEquals(View.GONE, banner.getVisibility());
        assertFalse(backend.requests.contains("GET /api/ads/vast/2"));
    }
}
