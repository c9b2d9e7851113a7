package com.belbezo.cinevs.ui.suggestions;

import static org.junit.Assert.assertEquals;

import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

import apphost.AppHost;

import com.belbezo.cinevs.AppTest;
import com.belbezo.cinevs.R;
import com.belbezo.cinevs.ui.account.AccountFragment;
import com.google.gson.JsonArray;
import com.google.gson.JsonObject;

import org.junit.Test;
import org.robolectric.Robolectric;

public class SuggestionsTest extends AppTest {

    /** Account → "Pedidos": the sheet with the signed-in user's suggestions. */
    private SuggestionsBottomSheet openFromAccount() {
        signedInBeforeStart(1, 1);
        boot();
        AppCompatActivity host = Robolectric.buildActivity(AppCompatActivity.class).setup().get();
        AccountFragment account = AccountFragment.newInstance();
        host.getSupportFragmentManager().beginTransaction().add(android.R.id.content, account).commitNow();
        account.requireView().findViewById(R.id.menuSuggestions).performClick();
        waitFor(() -> account.getChildFragmentManager().findFragmentByTag("suggestions") != null);
        SuggestionsBottomSheet sheet = (SuggestionsBottomSheet) account.getChildFragmentManager().findFragmentByTag("suggestions");
        waitFor(() -> sheet.suggestions.size() == 3);
        return sheet;
    }

    private JsonArray stored() {
        return backend.store.obj("detail").getAsJsonArray("suggestions");
    }

    @Test
    public void aNewSuggestionIsSentAndFollowedInMyList() {
        SuggestionsBottomSheet sheet = openFromAccount();
        assertEquals("Naruto Shippuden", sheet.suggestions.get(0).title);

        sheet.btnNewSuggestion.performClick();
        sheet.editTitle.setText("  Interestelar ");
        sheet.requireView().findViewById(R.id.chipSeries).performClick();
        sheet.editDescription.setText("Versão dublada");
        sheet.btnSubmit.performClick();

        waitFor(() -> sheet.suggestions.size() == 4);
        JsonObject sent = stored().get(stored().size() - 1).getAsJsonObject();
        assertEquals(1, sent.get("user_id").getAsLong());
        assertEquals("Interestelar", sent.get("title").getAsString());
        assertEquals("series", sent.get("type").getAsString());
        assertEquals("Versão dublada", sent.get("description").getAsString());
        assertEquals("Interestelar", sheet.suggestions.get(0).title);
        sheet.recyclerSuggestions.measure(0, 0);
        sheet.recyclerSuggestions.layout(0, 0, 1080, 1920);
        TextView status = sheet.recyclerSuggestions.findViewHolderForAdapterPosition(0).itemView.findViewById(R.id.textStatus);
        assertEquals("Pendente", status.getText().toString());
    }

    @Test
    public void aSuggestionWithoutTitleIsNotSent() {
        SuggestionsBottomSheet sheet = openFromAccount();
        sheet.btnNewSuggestion.performClick();
        sheet.editTitle.setText("   ");
        sheet.btnSubmit.performClick();

        assertEquals("Informe o nome do título", sheet.editTitle.getError().toString());
        AppHost.waitFor(() -> false, 300);
        assertEquals(4, stored().size());
        assertEquals(true, sheet.btnSubmit.isEnabled());
    }
}
