package com.belbezo.cinevs.ui.profile;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.view.View;
import android.widget.EditText;

import androidx.recyclerview.widget.RecyclerView;

import com.belbezo.cinevs.AppTest;
import com.belbezo.cinevs.R;
import com.belbezo.cinevs.managers.AuthManager;
import com.belbezo.cinevs.ui.main.MainActivity;
import com.belbezo.cinevs.ui.splash.SplashActivity;
import com.google.gson.JsonObject;

import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import backend.Store;

public class ProfileSelectionTest extends AppTest {

    /** The profile picker as the app opens it after the splash for a signed-in user. */
    private ProfileSelectionActivity pickerFromStart() {
        signedInBeforeStart(1, 1);
        launch(new Intent(boot(), SplashActivity.class));
        ProfileSelectionActivity screen = launch(nextScreen());
        waitFor(() -> screen.adapter.profiles.size() == 3);
        return screen;
    }

    static View item(Activity screen, int recyclerId, int position) {
        RecyclerView list = screen.findViewById(recyclerId);
        list.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 1080, 1920);
        return list.findViewHolderForAdapterPosition(position).itemView;
    }

    private static void enterPin(Dialog pin, String digits) {
        ((EditText) pin.findViewById(R.id.editHiddenPin)).setText(digits);
        pin.findViewById(R.id.btnPinConfirm).performClick();
    }

    private JsonObject seededProfile(long id) {
        return Store.byId(Store.arr(Store.byId(backend.store.arr("users"), 1), "profiles"), id);
    }

    @Test
    public void choosingAProfileMakesItActiveAndOpensTheMainScreen() {
        ProfileSelectionActivity screen = pickerFromStart();

        item(screen, R.id.recyclerProfiles, 1).performClick();

        assertEquals(MainActivity.class.getName(), nextScreen().getComponent().getClassName());
        assertEquals(Long.valueOf(2), AuthManager.getInstance().getActiveProfileId());
    }

    @Test
    public void aProfileWithAPinOpensOnlyWithTheRightPin() {
        ProfileSelectionActivity screen = pickerFromStart();

        item(screen, R.id.recyclerProfiles, 2).performClick();
        Dialog pin = ShadowDialog.getLatestDialog();
        enterPin(pin, "9999");
        assertEquals(View.VISIBLE, pin.findViewById(R.id.txtPinError).getVisibility());
        assertNull(shadowOf(screen).getNextStartedActivity());
        assertEquals(Long.valueOf(1), AuthManager.getInstance().getActiveProfileId());

        enterPin(pin, "1234");
        assertEquals(MainActivity.class.getName(), nextScreen().getComponent().getClassName());
        assertEquals(Long.valueOf(3), AuthManager.getInstance().getActiveProfileId());
    }

    @Test
    public void aProfileWithoutAvatarAsksForOneAndALockedProfileIsRefused() {
        seededProfile(2).add("avatar_id", null);
        seededProfile(3).addProperty("locked", true);
        ProfileSelectionActivity screen = pickerFromStart();

        item(screen, R.id.recyclerProfiles, 1).performClick();
        Dialog dialog = ShadowDialog.getLatestDialog();
        dialog.findViewById(R.id.btnChooseAvatar).performClick();
        Intent edit = nextScreen();
        assertEquals(ProfileEditActivity.class.getName(), edit.getComponent().getClassName());
        assertEquals(2L, edit.getLongExtra(ProfileEditActivity.EXTRA_PROFILE_ID, 0));

        item(screen, R.id.recyclerProfiles, 2).performClick();
        assertTrue(ShadowToast.getTextOfLatestToast().contains("bloqueado"));
        assertEquals(Long.valueOf(1), AuthManager.getInstance().getActiveProfileId());
    }

    @Test
    public void inEditModeAProfileWithAPinOpensTheEditorOnlyWithTheRightPin() {
        signedInBeforeStart(1);
        boot();
        ProfileSelectionActivity screen = launch(new Intent(boot(), ProfileSelectionActivity.class)
                .putExtra(ProfileSelectionActivity.EXTRA_START_EDIT_MODE, true));
        waitFor(() -> screen.adapter.profiles.size() == 3);

        item(screen, R.id.recyclerProfiles, 2).performClick();
        Dialog pin = ShadowDialog.getLatestDialog();
        enterPin(pin, "9999");
        assertEquals(View.VISIBLE, pin.findViewById(R.id.txtPinError).getVisibility());
        assertEquals("", ((EditText) pin.findViewById(R.id.editHiddenPin)).getText().toString());
        enterPin(pin, "1234");

        Intent edit = nextScreen();
        assertEquals(3L, edit.getLongExtra(ProfileEditActivity.EXTRA_PROFILE_ID, 0));
        item(screen, R.id.recyclerProfiles, 3).performClick();
        assertEquals(-1L, nextScreen().getLongExtra(ProfileEditActivity.EXTRA_PROFILE_ID, -1));
    }

    @Test
    public void aForgottenPinIsPassedByConfirmingTheGoogleAccount() {
        System.setProperty("signin.account", "ana@cinevs.test");
        try {
            signedInBeforeStart(1, 1);
            ProfileSelectionActivity screen = launch(new Intent(boot(), ProfileSelectionActivity.class)
                    .putExtra(ProfileSelectionActivity.EXTRA_START_EDIT_MODE, true));
            waitFor(() -> screen.adapter.profiles.size() == 3);

            item(screen, R.id.recyclerProfiles, 2).performClick();
            ShadowDialog.getLatestDialog().findViewById(R.id.btnForgotPin).performClick();

            assertEquals(3L, nextScreen().getLongExtra(ProfileEditActivity.EXTRA_PROFILE_ID, 0));
        } finally {
            System.clearProperty("signin.account");
        }
    }
}
