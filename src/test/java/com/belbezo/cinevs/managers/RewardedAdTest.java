package com.belbezo.cinevs.managers;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import com.belbezo.cinevs.R;
import com.belbezo.cinevs.SignedInTest;
import com.belbezo.cinevs.ui.account.AccountInfoActivity;
import com.belbezo.cinevs.ui.account.CheckinBottomSheet;

import org.junit.Test;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * The rewarded ad the daily check-in asks for: the in-house IMA player, or the VAST fallback (the Unity
 * path is CheckinTest's).
 */
public class RewardedAdTest extends SignedInTest {

    private CheckinBottomSheet checkInAfterTheAd() {
        AccountInfoActivity account = open(AccountInfoActivity.class);
        account.findViewById(R.id.btnCheckin).performClick();
        CheckinBottomSheet sheet = sheet(account, "checkin");
        sheet.btnCheckin.performClick();
        return sheet;
    }

    @Test
    public void withoutAnAdNetworkTheFallbackVideoPlaysToTheEndBeforeTheReward() {
        startSignedIn();
        CheckinBottomSheet sheet = checkInAfterTheAd();

        assertTrue(waitForPlayback(() -> sheet.adsHelper.vastRewardShowing));
        assertEquals(120, points());
        assertTrue(waitForPlayback(() -> points() == 130));
        assertEquals("vast", sheet.adsHelper.rewardProofToken.split(":")[2]);
        assertTrue(backend.requests.contains("GET /api/app/vast-ads"));
    }

    @Test
    public void withImaAdsTheInHousePlayerPlaysTheVastOverTheScreenAndReportsItsEvents() {
        startSignedIn("ima_ads_enabled", "true");
        CheckinBottomSheet sheet = checkInAfterTheAd();
        ViewGroup decor = (ViewGroup) sheet.requireActivity().getWindow().getDecorView();

        assertTrue(waitForPlayback(() -> overlay(decor) != null));
        assertTrue(waitForPlayback(() -> points() == 130));
        assertEquals("ima", sheet.adsHelper.rewardProofToken.split(":")[2]);
        assertEquals(null, overlay(decor));
        assertEquals(List.of("1:complete", "1:firstQuartile", "1:impression", "1:midpoint", "1:start",
                "1:thirdQuartile", "3:impression"), adEvents());
    }

    @Test
    public void aVastTagThatFailsFallsBackToTheVideoOfTheServer() {
        startSignedIn("ima_ads_enabled", "true", "ima_ads_rewarded_url", backend.baseUrl() + "ads/vast/99");
        CheckinBottomSheet sheet = checkInAfterTheAd();

        assertTrue(waitForPlayback(() -> points() == 130));
        assertEquals("vast", sheet.adsHelper.rewardProofToken.split(":")[2]);
    }

    private static View overlay(ViewGroup decor) {
        for (int i = 0; i < decor.getChildCount(); i++) {
            if (decor.getChildAt(i) instanceof FrameLayout && decor.getChildAt(i).isClickable()) return decor.getChildAt(i);
        }
        return null;
    }

    private List<String> adEvents() {
        List<String> out = new ArrayList<>();
        waitFor(() -> backend.store.arr("ad_events").size() >= 7);
        backend.store.arr("ad_events").forEach(e -> out.add(e.getAsJsonObject().get("ad").getAsLong() + ":"
                + e.getAsJsonObject().get("event").getAsString()));
        Collections.sort(out);
        return out;
    }
}
