package com.belbezo.cinevs.ui.account;

import static com.belbezo.cinevs.ui.account.AccountProfilesTest.accountTab;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.graphics.Rect;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.EditText;
import android.widget.TextView;

import com.belbezo.cinevs.AppTest;
import com.belbezo.cinevs.R;
import com.belbezo.cinevs.managers.AuthManager;
import com.belbezo.cinevs.managers.TokenManager;
import com.belbezo.cinevs.ui.login.LoginActivity;
import com.belbezo.cinevs.ui.main.MainActivity;
import com.belbezo.cinevs.ui.profile.ProfileSelectionActivity;
import com.belbezo.cinevs.ui.splash.SplashActivity;
import com.getkeepsafe.taptargetview.TapTargetView;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.google.zxing.BarcodeFormat;
import com.google.zxing.Result;
import com.journeyapps.barcodescanner.BarcodeResult;

import org.junit.Test;

import java.lang.reflect.Field;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import apphost.AppHost;
import backend.Store;

public class AccountTabTest extends AppTest {

    /** The Account tab, reached from the start: splash, profile picker, main screen. */
    private AccountFragment accountFromStart() {
        signedInBeforeStart(1, 1);
        launch(new Intent(boot(), SplashActivity.class));
        ProfileSelectionActivity picker = launch(nextScreen());
        waitFor(() -> picker.adapter.profiles.size() == 3);
        picker.selectProfile((com.belbezo.cinevs.models.Profile) picker.adapter.profiles.get(0));
        return accountTab(launch(nextScreen()));
    }

    private static View view(AccountFragment tab, int id) {
        return tab.requireView().findViewById(id);
    }

    private static String opened() {
        return nextScreen().getComponent().getClassName().replace("com.belbezo.cinevs.", "");
    }

    private JsonObject ana() {
        return Store.byId(backend.store.arr("users"), 1);
    }

    @Test
    public void theTabShowsProfilesPlanButtonMenuAndConfiguredSocialLinks() {
        setting("social_instagram_url", "https://instagram.com/cinevs");
        AccountFragment tab = accountFromStart();
        assertEquals(3, tab.profileAdapter.getItemCount());
        assertEquals(View.GONE, view(tab, R.id.social_telegram).getVisibility());

        view(tab, R.id.btnPremium).performClick();
        assertEquals("ui.plans.PlansActivity", opened());
        view(tab, R.id.menuSettings).performClick();
        assertEquals("ui.account.AppSettingsActivity", opened());
        view(tab, R.id.menuAccessToken).performClick();
        assertEquals("ui.account.AccessTokenActivity", opened());
        view(tab, R.id.btnEditProfiles).performClick();
        Intent manage = nextScreen();
        assertTrue(manage.getBooleanExtra(ProfileSelectionActivity.EXTRA_START_EDIT_MODE, false));
        view(tab, R.id.social_instagram).performClick();
        assertEquals("https://instagram.com/cinevs", nextScreen().getDataString());
    }

    @Test
    public void anAccountsExclusiveContentStaysHiddenOnItsKidsProfile() {
        ana().addProperty("adult_content", true);
        signedInBeforeStart(1, 2);
        AccountFragment tab = accountTab(launch(new Intent(boot(), MainActivity.class)));
        assertEquals(View.GONE, view(tab, R.id.menuExclusive).getVisibility());
    }

    @Test
    public void aScannedTvCodeAuthorisesTheTvAndABadCodeScansAgain() {
        AccountFragment tab = accountFromStart();
        shadowOf(tab.requireActivity().getApplication()).grantPermissions(android.Manifest.permission.CAMERA);
        view(tab, R.id.btnQrScan).performClick();
        QrScannerActivity scanner = launch(nextScreen());

        scanner.barcodeCallback.barcodeResult(new BarcodeResult(
                new Result("TVQR-EXPIRADO", null, null, BarcodeFormat.QR_CODE), null));
        waitFor(() -> !scanner.isProcessing);
        assertEquals("QR Code inválido ou expirado.", ShadowToast.getTextOfLatestToast());

        scanner.barcodeCallback.barcodeResult(new BarcodeResult(
                new Result(" TVQR-7H3K9\n", null, null, BarcodeFormat.QR_CODE), null));
        assertTrue(waitFor(scanner::isFinishing));
        JsonObject tv = Store.find(Store.arr(backend.store.obj("account"), "tv_sessions"), "session_id", "TVQR-7H3K9");
        assertEquals("authorized", tv.get("status").getAsString());
        assertNotNull(Store.find(Store.arr(ana(), "devices"), "device_id", "tv-tvqr-7h3k9"));
    }

    @Test
    public void logoutEndsTheSessionOnTheServerAndOpensLogin() {
        AccountFragment tab = accountFromStart();
        String token = TokenManager.getInstance().getAccessToken();
        waitFor(() -> Store.arr(ana(), "devices").size() == 4);
        shadowOf(tab.requireActivity().getApplication()).clearNextStartedActivities();

        view(tab, R.id.btnLogout).performClick();

        assertEquals(LoginActivity.class.getName(), nextScreen().getComponent().getClassName());
        assertFalse(TokenManager.getInstance().isAuthenticated());
        assertNull(backend.store.userForAccessToken(token));
        assertEquals(3, Store.arr(ana(), "devices").size());
    }

    @Test
    public void privacyAndTermsOpenInTheAppsWebPage() {
        AccountFragment tab = accountFromStart();
        view(tab, R.id.menuPrivacy).performClick();
        WebViewActivity page = launch(nextScreen());
        assertEquals("Privacidade", ((TextView) page.findViewById(R.id.txtTitle)).getText().toString());
        assertEquals(backend.mediaUrl("privacy.html"), shadowOf((WebView) page.findViewById(R.id.webView)).getLastLoadedUrl());

        view(tab, R.id.menuTerms).performClick();
        WebViewActivity terms = launch(nextScreen());
        assertEquals(backend.mediaUrl("terms.html"), shadowOf((WebView) terms.findViewById(R.id.webView)).getLastLoadedUrl());
    }

    @Test
    public void aCouponIsRedeemedOnceAndAWrongOneIsRefused() {
        Store.arr(backend.store.obj("account"), "coupons").add(JsonParser.parseString(
                "{\"code\":\"BEMVINDO\",\"status\":\"active\",\"days\":7,\"max_uses\":5,\"used_by\":[],"
                        + "\"plan\":{\"id\":2,\"name\":\"Premium\",\"max_screens\":2}}"));
        AccountFragment tab = accountFromStart();

        view(tab, R.id.btnRedeemCoupon).performClick();
        Dialog dialog = ShadowDialog.getLatestDialog();
        TextView error = dialog.findViewById(R.id.txtCouponError);
        dialog.findViewById(R.id.btnCouponConfirm).performClick();
        assertEquals("Digite o código do cupom", error.getText().toString());
        ((EditText) dialog.findViewById(R.id.editCouponCode)).setText("NAOEXISTE");
        dialog.findViewById(R.id.btnCouponConfirm).performClick();
        waitFor(() -> dialog.findViewById(R.id.btnCouponConfirm).isEnabled());
        assertEquals("Cupom não encontrado.", error.getText().toString());

        ((EditText) dialog.findViewById(R.id.editCouponCode)).setText("bemvindo");
        dialog.findViewById(R.id.btnCouponConfirm).performClick();
        assertTrue(waitFor(() -> !dialog.isShowing()));
        assertEquals("Premium", ana().getAsJsonObject("active_subscription").getAsJsonObject("plan").get("name").getAsString());
        waitFor(() -> AuthManager.getInstance().getUser().hasSubscription());
        assertEquals("Premium", AuthManager.getInstance().getUser().activeSubscription.plan.name);

        view(tab, R.id.btnRedeemCoupon).performClick();
        Dialog again = ShadowDialog.getLatestDialog();
        ((EditText) again.findViewById(R.id.editCouponCode)).setText("BEMVINDO");
        again.findViewById(R.id.btnCouponConfirm).performClick();
        waitFor(() -> again.findViewById(R.id.txtCouponError).getVisibility() == View.VISIBLE);
        assertEquals("Você já resgatou este cupom.", ((TextView) again.findViewById(R.id.txtCouponError)).getText().toString());
    }

    private static TapTargetView tutorial(MainActivity screen) {
        ViewGroup decor = (ViewGroup) screen.getWindow().getDecorView();
        for (int i = 0; i < decor.getChildCount(); i++) {
            if (decor.getChildAt(i) instanceof TapTargetView) return (TapTargetView) decor.getChildAt(i);
        }
        return null;
    }

    /** Taps each highlighted element of the tutorial on screen; false when none showed. */
    private static boolean goThroughTutorial(MainActivity screen) throws ReflectiveOperationException {
        if (!waitFor(() -> tutorial(screen) != null)) return false;
        Field bounds = TapTargetView.class.getDeclaredField("targetBounds");
        bounds.setAccessible(true);
        for (int step = 0; step < 12 && tutorial(screen) != null; step++) {
            AppHost.idle(1000);
            TapTargetView view = tutorial(screen);
            Rect target = (Rect) bounds.get(view);
            long t = SystemClock.uptimeMillis();
            view.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, target.exactCenterX(), target.exactCenterY(), 0));
            view.dispatchTouchEvent(MotionEvent.obtain(t, t + 50, MotionEvent.ACTION_UP, target.exactCenterX(), target.exactCenterY(), 0));
            AppHost.idle(1000);
        }
        return tutorial(screen) == null;
    }

    @Test
    public void theHomeAndAccountTutorialsShowOnce() throws Exception {
        signedInBeforeStart(1, 1);
        MainActivity screen = launch(new Intent(boot(), MainActivity.class));
        assertTrue(goThroughTutorial(screen));
        assertTrue(screen.getSharedPreferences("tutorial_prefs", 0).getBoolean("home_tutorial_shown", false));
        accountTab(screen);
        assertTrue(goThroughTutorial(screen));
        assertTrue(screen.getSharedPreferences("tutorial_prefs", 0).getBoolean("account_tutorial_shown", false));

        MainActivity again = launch(new Intent(boot(), MainActivity.class));
        accountTab(again);
        AppHost.idle(5000);
        assertNull(tutorial(again));
    }
}
