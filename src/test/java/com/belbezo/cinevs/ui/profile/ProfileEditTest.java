package com.belbezo.cinevs.ui.profile;

import static com.belbezo.cinevs.ui.profile.ProfileSelectionTest.item;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import androidx.fragment.app.DialogFragment;
import androidx.recyclerview.widget.RecyclerView;

import com.belbezo.cinevs.AppTest;
import com.belbezo.cinevs.R;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import backend.Store;

public class ProfileEditTest extends AppTest {

    private JsonObject serverProfile(long id) {
        return Store.byId(Store.arr(Store.byId(backend.store.arr("users"), 1), "profiles"), id);
    }

    /** The editor of a profile, opened from the picker's edit mode as the Account tab does. */
    private ProfileEditActivity editor(long profileId) {
        signedInBeforeStart(1, 1);
        ProfileSelectionActivity picker = launch(new Intent(boot(), ProfileSelectionActivity.class)
                .putExtra(ProfileSelectionActivity.EXTRA_START_EDIT_MODE, true));
        waitFor(() -> picker.adapter.profiles.size() == 3);
        item(picker, R.id.recyclerProfiles, (int) profileId - 1).performClick();
        if (profileId == 3) {
            Dialog pin = ShadowDialog.getLatestDialog();
            ((EditText) pin.findViewById(R.id.editHiddenPin)).setText("1234");
            pin.findViewById(R.id.btnPinConfirm).performClick();
        }
        ProfileEditActivity screen = launch(nextScreen());
        waitFor(() -> screen.findViewById(R.id.layoutLoading).getVisibility() == View.GONE);
        return screen;
    }

    private static void save(ProfileEditActivity screen) {
        screen.findViewById(R.id.btnSave).performClick();
        waitFor(screen::isFinishing);
    }

    private static void pickInSheet(ProfileEditActivity screen, String tag, int recyclerId, int position) {
        waitFor(() -> screen.getSupportFragmentManager().findFragmentByTag(tag) != null);
        DialogFragment sheet = (DialogFragment) screen.getSupportFragmentManager().findFragmentByTag(tag);
        RecyclerView list = sheet.requireDialog().findViewById(recyclerId);
        waitFor(() -> list.getAdapter().getItemCount() > position);
        list.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 1080, 1920);
        list.findViewHolderForAdapterPosition(position).itemView.performClick();
    }

    @Test
    public void aNewProfileWithAPickedAvatarAndAFreeUsernameIsCreated() {
        signedInBeforeStart(1, 1);
        ProfileSelectionActivity picker = launch(new Intent(boot(), ProfileSelectionActivity.class));
        waitFor(() -> picker.adapter.profiles.size() == 3);
        item(picker, R.id.recyclerProfiles, 3).performClick();
        ProfileEditActivity screen = launch(nextScreen());
        assertEquals("Criar perfil", text(screen, R.id.toolbarTitle));

        ((EditText) screen.findViewById(R.id.editName)).setText("Lia");
        screen.findViewById(R.id.btnSave).performClick();
        assertEquals("Selecione um avatar para continuar", ShadowToast.getTextOfLatestToast());

        screen.findViewById(R.id.avatarContainer).performClick();
        Intent pick = shadowOf(screen).getNextStartedActivityForResult().intent;
        AvatarSelectionActivity avatars = launch(pick);
        waitFor(() -> ((RecyclerView) avatars.findViewById(R.id.recyclerSections)).getAdapter().getItemCount() > 0);
        View section = item(avatars, R.id.recyclerSections, 0);
        item(avatars, R.id.recyclerSections, 0);
        RecyclerView inner = section.findViewById(R.id.recyclerAvatars);
        inner.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(400, View.MeasureSpec.EXACTLY));
        inner.layout(0, 0, 1080, 400);
        inner.findViewHolderForAdapterPosition(2).itemView.performClick();
        shadowOf(screen).receiveResult(pick, Activity.RESULT_OK, shadowOf(avatars).getResultIntent());

        EditText username = screen.findViewById(R.id.editUsername);
        username.setText("ana");
        waitFor(() -> text(screen, R.id.txtUsernameHint).equals("Username indisponível"));
        screen.findViewById(R.id.btnSave).performClick();
        assertEquals("Verifique a disponibilidade", username.getError().toString());
        username.setText("lia_2");
        waitFor(() -> text(screen, R.id.txtUsernameHint).equals("Username disponível!"));
        save(screen);

        JsonObject created = Store.find(Store.arr(Store.byId(backend.store.arr("users"), 1), "profiles"), "name", "Lia");
        assertEquals("lia_2", created.get("username").getAsString());
        assertEquals(3, created.get("avatar_id").getAsLong());
    }

    @Test
    public void aProfileIsEditedAndDeleted() {
        ProfileEditActivity screen = editor(2);
        assertEquals("Kids", ((EditText) screen.findViewById(R.id.editName)).getText().toString());
        ((EditText) screen.findViewById(R.id.editName)).setText("Crianças");
        save(screen);
        assertEquals("Crianças", serverProfile(2).get("name").getAsString());

        ProfileEditActivity again = editor(2);
        again.findViewById(R.id.btnDeleteBottom).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.btnConfirmDelete).performClick();
        waitFor(again::isFinishing);
        assertNull(serverProfile(2));
    }

    @Test
    public void aPinIsSetOnlyWithFourDigitsAndAnExistingPinIsRemoved() {
        ProfileEditActivity screen = editor(1);
        screen.findViewById(R.id.rowPin).performClick();
        Dialog pin = ShadowDialog.getLatestDialog();
        ((EditText) pin.findViewById(R.id.editHiddenPin)).setText("12");
        pin.findViewById(R.id.btnPinConfirm).performClick();
        assertEquals(View.VISIBLE, pin.findViewById(R.id.txtPinError).getVisibility());
        ((EditText) pin.findViewById(R.id.editHiddenPin)).setText("4321");
        pin.findViewById(R.id.btnPinConfirm).performClick();
        assertEquals("Ativado", text(screen, R.id.txtPinStatus));
        save(screen);
        assertEquals("4321", serverProfile(1).get("pin").getAsString());

        ProfileEditActivity bruno = editor(3);
        assertEquals("Ativado", text(bruno, R.id.txtPinStatus));
        bruno.findViewById(R.id.rowPin).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.btnRemovePin).performClick();
        assertEquals("Desativado", text(bruno, R.id.txtPinStatus));
        save(bruno);
        assertTrue(serverProfile(3).get("pin").isJsonNull());
    }

    @Test
    public void aSubscriberStylesTheNameWithAFontAColourAndAnEffect() {
        Store.byId(backend.store.arr("users"), 1).add("active_subscription",
                JsonParser.parseString("{\"id\":7,\"status\":\"active\",\"plan_id\":2}"));
        ProfileEditActivity screen = editor(1);

        screen.findViewById(R.id.rowNameFont).performClick();
        pickInSheet(screen, "font_picker", R.id.recyclerFonts, 1);
        screen.findViewById(R.id.rowNameColor).performClick();
        pickInSheet(screen, "color_picker", R.id.recyclerColors, 2);
        screen.findViewById(R.id.rowNameEffect).performClick();
        pickInSheet(screen, "name_effect_picker", R.id.recyclerEffects, 1);
        save(screen);

        JsonObject p = serverProfile(1);
        assertTrue(p.get("name_font").getAsString().length() > 0);
        assertTrue(p.get("name_color").getAsString().startsWith("#"));
        assertTrue(p.get("name_effect").getAsString().length() > 0);
    }

    @Test
    public void withoutASubscriptionTheNameStyleIsRefused() {
        ProfileEditActivity screen = editor(1);
        screen.findViewById(R.id.rowNameFont).performClick();
        assertEquals("Disponível apenas para assinantes", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void anOwnedDecorationAndEffectAreEquippedAndTheDecorationRemoved() {
        ProfileEditActivity screen = editor(1);

        screen.findViewById(R.id.rowAvatarDecoration).performClick();
        pickInSheet(screen, "decoration_selector", R.id.recyclerDecorations, 1);
        waitFor(() -> text(screen, R.id.txtDecorationStatus).equals("Chamas"));
        screen.findViewById(R.id.rowProfileEffect).performClick();
        pickInSheet(screen, "effect_selector", R.id.recyclerEffects, 0);
        waitFor(() -> text(screen, R.id.txtEffectStatus).equals("Neve"));
        assertEquals(502, serverProfile(1).getAsJsonObject("avatar_decoration").get("id").getAsLong());
        assertEquals(601, serverProfile(1).getAsJsonObject("profile_effect").get("id").getAsLong());

        screen.findViewById(R.id.rowAvatarDecoration).performClick();
        waitFor(() -> screen.getSupportFragmentManager().findFragmentByTag("decoration_selector") != null);
        DialogFragment sheet = (DialogFragment) screen.getSupportFragmentManager().findFragmentByTag("decoration_selector");
        sheet.requireDialog().findViewById(R.id.btnRemoveDecoration).performClick();
        waitFor(() -> text(screen, R.id.txtDecorationStatus).equals("Nenhuma"));
        assertTrue(serverProfile(1).get("avatar_decoration").isJsonNull());
    }
}
