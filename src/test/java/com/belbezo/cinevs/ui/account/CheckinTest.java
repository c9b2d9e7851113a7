package com.belbezo.cinevs.ui.account;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.belbezo.cinevs.R;
import com.belbezo.cinevs.SignedInTest;

import org.junit.Test;

import java.net.HttpURLConnection;
import java.net.URL;

/** The daily check-in of the account: a rewarded ad (Unity here), then the day's points, once a day. */
public class CheckinTest extends SignedInTest {

    private AccountInfoActivity account;

    private CheckinBottomSheet openCheckin() {
        startSignedIn("ads_enabled", "true", "unity_ads_game_id_android", "5012345");
        account = open(AccountInfoActivity.class);
        account.findViewById(R.id.btnCheckin).performClick();
        return sheet(account, "checkin");
    }

    private String button(CheckinBottomSheet sheet) {
        return sheet.btnCheckin.getText().toString();
    }

    @Test
    public void theCheckInAddsTheDaysPointsAndThenWaitsForTomorrow() {
        CheckinBottomSheet sheet = openCheckin();
        assertEquals("Fazer Check-in  +10 pts", button(sheet));
        sheet.btnCheckin.performClick();

        assertTrue(waitFor(() -> points() == 130));
        assertEquals("unity", sheet.adsHelper.rewardProofToken.split(":")[2]);
        assertTrue(waitFor(() -> "✓  Check-in feito hoje".equals(button(sheet))));
        assertEquals("130", text(account.getWindow().getDecorView(), R.id.txtPoints));
        sheet.dismiss();
        account.findViewById(R.id.btnCheckin).performClick();
        CheckinBottomSheet again = sheet(account, "checkin");
        assertTrue(waitFor(() -> again != sheet && "✓  Check-in feito hoje".equals(button(again))));
        assertFalse(again.btnCheckin.isEnabled());
    }

    @Test
    public void aCheckInAlreadyMadeTodayOnAnotherDeviceIsRefused() throws Exception {
        CheckinBottomSheet sheet = openCheckin();
        waitFor(() -> backend.requests.contains("GET /api/checkin/history?page=1"));
        HttpURLConnection other = (HttpURLConnection) new URL(backend.baseUrl() + "checkin").openConnection();
        other.setRequestMethod("POST");
        other.setRequestProperty("Authorization", "Bearer " + backend.store.issueTokens(1).get("token").getAsString());
        assertEquals(200, other.getResponseCode());

        sheet.btnCheckin.performClick();
        assertTrue(waitFor(() -> "Você já fez check-in hoje. Volte amanhã!".equals(toast())));
        assertEquals("✓  Check-in feito hoje", button(sheet));
        assertEquals(130, points());
    }

    @Test
    public void thePointsRedeemAPlanTheyCover() {
        CheckinBottomSheet sheet = openCheckin();
        sheet.requireView().findViewById(R.id.btnViewPlans).performClick();
        Intent next = nextScreen();
        assertEquals(CheckinActivity.class.getName(), next.getComponent().getClassName());
        CheckinActivity redeem = launch(next);
        ViewGroup cards = redeem.findViewById(R.id.containerPlans);
        assertTrue(waitFor(() -> cards.getChildCount() == 2));

        View basico = cards.getChildAt(0), semanal = cards.getChildAt(1);
        assertEquals("Básico", text(basico, R.id.txtPlanName));
        assertFalse(basico.findViewById(R.id.btnRedeem).isEnabled());
        assertEquals("100 pontos", text(semanal, R.id.txtPlanCost));
        semanal.findViewById(R.id.btnRedeem).performClick();

        assertTrue(waitFor(() -> "Plano Semanal resgatado!".equals(toast())));
        assertEquals("20", ((TextView) redeem.findViewById(R.id.txtPoints)).getText().toString());
        assertEquals(20, points());
        assertEquals(4, backend.store.userView(1).getAsJsonObject("active_subscription").getAsJsonObject("plan").get("id").getAsInt());
    }
}
