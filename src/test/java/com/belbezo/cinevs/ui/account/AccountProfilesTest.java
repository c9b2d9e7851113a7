package com.belbezo.cinevs.ui.account;

import static org.junit.Assert.assertEquals;

import android.app.Dialog;
import android.content.Intent;
import android.view.View;
import android.widget.EditText;

import androidx.recyclerview.widget.RecyclerView;

import com.belbezo.cinevs.AppTest;
import com.belbezo.cinevs.R;
import com.belbezo.cinevs.managers.AuthManager;
import com.belbezo.cinevs.ui.main.MainActivity;

import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;

public class AccountProfilesTest extends AppTest {

    /** The Account tab of the main screen, with its profile row loaded. */
    static AccountFragment accountTab(MainActivity screen) {
        screen.bottomNav.setSelectedItemId(R.id.nav_account);
        AccountFragment tab = (AccountFragment) screen.getSupportFragmentManager().findFragmentByTag("account");
        waitFor(() -> tab.profileAdapter.getItemCount() > 0);
        return tab;
    }

    static View profile(AccountFragment tab, int position) {
        RecyclerView list = tab.requireView().findViewById(R.id.recyclerProfiles);
        list.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(400, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 1080, 400);
        return list.findViewHolderForAdapterPosition(position).itemView;
    }

    @Test
    public void aProfileWithAPinIsSwitchedToOnlyWithTheRightPin() {
        signedInBeforeStart(1, 1);
        AccountFragment tab = accountTab(launch(new Intent(boot(), MainActivity.class)));

        profile(tab, 2).performClick();
        Dialog pin = ShadowDialog.getLatestDialog();
        EditText input = pin.findViewById(R.id.editHiddenPin);
        assertEquals(View.GONE, pin.findViewById(R.id.btnForgotPin).getVisibility());
        input.setText("0000");
        pin.findViewById(R.id.btnPinConfirm).performClick();
        assertEquals(View.VISIBLE, pin.findViewById(R.id.txtPinError).getVisibility());
        assertEquals(Long.valueOf(1), AuthManager.getInstance().getActiveProfileId());
        input.setText("1234");
        pin.findViewById(R.id.btnPinConfirm).performClick();

        assertEquals(MainActivity.class.getName(), nextScreen().getComponent().getClassName());
        assertEquals(Long.valueOf(3), AuthManager.getInstance().getActiveProfileId());
    }

    @Test
    public void aProfileWithoutPinIsSwitchedToAtOnce() {
        signedInBeforeStart(1, 1);
        AccountFragment tab = accountTab(launch(new Intent(boot(), MainActivity.class)));

        profile(tab, 1).performClick();

        assertEquals(MainActivity.class.getName(), nextScreen().getComponent().getClassName());
        assertEquals(Long.valueOf(2), AuthManager.getInstance().getActiveProfileId());
    }
}
