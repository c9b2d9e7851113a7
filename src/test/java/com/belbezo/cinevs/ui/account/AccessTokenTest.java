package com.belbezo.cinevs.ui.account;

import static com.belbezo.cinevs.ui.account.AccountProfilesTest.accountTab;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.ClipboardManager;
import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import androidx.appcompat.widget.SwitchCompat;
import androidx.recyclerview.widget.RecyclerView;

import com.belbezo.cinevs.AppTest;
import com.belbezo.cinevs.R;
import com.belbezo.cinevs.managers.AuthManager;
import com.belbezo.cinevs.models.requests.TokenLoginRequest;
import com.belbezo.cinevs.ui.main.MainActivity;
import com.google.gson.JsonObject;

import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;

import backend.Store;

public class AccessTokenTest extends AppTest {

    private JsonObject ana() {
        return Store.byId(backend.store.arr("users"), 1);
    }

    private static String token(AccessTokenActivity screen) {
        return ((TextView) screen.findViewById(R.id.txtToken)).getText().toString();
    }

    private static AccessTokenActivity loaded(AccessTokenActivity screen) {
        waitFor(() -> screen.findViewById(R.id.layoutLoading).getVisibility() == View.GONE);
        return screen;
    }

    private static View deviceRow(AccessTokenActivity screen, int position) {
        RecyclerView list = screen.findViewById(R.id.recyclerDevices);
        list.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 1080, 1920);
        return list.findViewHolderForAdapterPosition(position).itemView;
    }

    @Test
    public void theOwnerSeesCopiesSharesDisablesRegeneratesTheCodeAndRemovesADevice() {
        signedInBeforeStart(1, 1);
        AccountFragment tab = accountTab(launch(new Intent(boot(), MainActivity.class)));
        tab.requireView().findViewById(R.id.menuAccessToken).performClick();
        AccessTokenActivity screen = loaded(launch(nextScreen()));
        assertEquals("ANA12345", token(screen));
        assertEquals("1 / 2", ((TextView) screen.findViewById(R.id.txtDeviceCount)).getText().toString());

        screen.findViewById(R.id.btnCopy).performClick();
        assertEquals("ANA12345", screen.getSystemService(ClipboardManager.class).getPrimaryClip().getItemAt(0).getText());
        screen.findViewById(R.id.btnShare).performClick();
        Intent share = nextScreen().getParcelableExtra(Intent.EXTRA_INTENT);
        assertTrue(share.getStringExtra(Intent.EXTRA_TEXT).endsWith("ANA12345"));

        ((SwitchCompat) screen.findViewById(R.id.switchEnabled)).setChecked(false);
        assertTrue(waitFor(() -> !ana().get("access_code_enabled").getAsBoolean()));
        waitForAnswers();

        screen.findViewById(R.id.btnRegenerate).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.btnConfirmDelete).performClick();
        assertTrue(waitFor(() -> !"ANA12345".equals(ana().get("access_code").getAsString())));
        waitFor(() -> token(screen).equals(ana().get("access_code").getAsString()));
        assertEquals(ana().get("access_code").getAsString(), token(screen));

        deviceRow(screen, 0).findViewById(R.id.btnRemove).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.btnConfirmDelete).performClick();
        assertTrue(waitFor(() -> Store.byId(Store.arr(ana(), "devices"), 702) == null));
        waitFor(() -> ((RecyclerView) screen.findViewById(R.id.recyclerDevices)).getAdapter().getItemCount() == 1);
    }

    @Test
    public void aSessionOpenedWithTheCodeMayOnlyLook() {
        boot();
        boolean[] in = {false};
        AuthManager.getInstance().loginWithAccessToken(new TokenLoginRequest("ANA12345", "tablet-9"),
                new AuthManager.AuthCallback() {
                    @Override
                    public void onSuccess() {
                        in[0] = true;
                    }

                    @Override
                    public void onError(String message) {
                    }
                });
        waitFor(() -> in[0]);
        AccessTokenActivity screen = loaded(launch(new Intent(boot(), AccessTokenActivity.class)));

        assertFalse(screen.findViewById(R.id.switchEnabled).isEnabled());
        assertFalse(screen.findViewById(R.id.btnRegenerate).isEnabled());
        assertEquals(View.GONE, deviceRow(screen, 0).findViewById(R.id.btnRemove).getVisibility());
        assertEquals(View.VISIBLE, deviceRow(screen, 2).findViewById(R.id.tagCurrent).getVisibility());
    }
}
