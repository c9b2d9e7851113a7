package com.belbezo.cinevs.ui.history;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import apphost.AppHost;

import com.belbezo.cinevs.R;
import com.belbezo.cinevs.api.ApiClient;
import com.belbezo.cinevs.models.requests.ContinueWatchingRequest;
import com.belbezo.cinevs.ui.detail.DetailMovieActivity;
import com.belbezo.cinevs.ui.detail.DetailSeriesActivity;
import com.belbezo.cinevs.ui.main.MainActivity;
import com.belbezo.cinevs.ui.main.SignedInAppTest;
import com.google.gson.JsonObject;

import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.Map;

public class WatchHistoryActivityTest extends SignedInAppTest {

    private MainActivity main;
    private WatchHistoryActivity history;

    /** The history as Home's "see all" of continue watching opens it. */
    private void openHistory(boolean tutorialSeen) {
        if (tutorialSeen) AppHost.writePrefs("tutorial_prefs", Map.of("watch_history_tutorial_shown", true));
        main = openMain();
        tap(row(main, "Continuar Assistindo"), "Ver mais");
        history = launch(nextScreen());
        assertTrue(waitFor(() -> textView(history, "Oceano Vermelho") != null));
    }

    private View list() {
        return history.findViewById(R.id.recyclerHistory);
    }

    private JsonObject progressOfAna() {
        return backend.store.obj("progress").getAsJsonObject("1");
    }

    /** Taps the remove button on the row of the title and answers the confirmation. */
    private void remove(String title, boolean confirm) {
        View row = textView(list(), title);
        while (row.findViewById(R.id.btnRemove) == null) row = (View) row.getParent();
        row.findViewById(R.id.btnRemove).performClick();
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertEquals("Remover \"" + title + "\" do histórico?",
                ((TextView) dialog.findViewById(R.id.textDialogMessage)).getText().toString());
        dialog.findViewById(confirm ? R.id.btnConfirmRemove : R.id.btnCancel).performClick();
    }

    @Test
    public void theHistoryGroupsWhatWasWatchedAndFiltersByType() {
        openHistory(true);

        for (String shown : new String[]{"Filmes", "Séries", "Animes", "Oceano Vermelho", "Sombra Final",
                "A Série Oceano", "Sombra no Japão"}) {
            assertNotNull(shown, textView(list(), shown));
        }
        history.findViewById(R.id.chipSeries).performClick();
        assertTrue(waitFor(() -> textView(list(), "Oceano Vermelho") == null));
        assertNotNull(textView(list(), "A Série Oceano"));
        assertNull(textView(list(), "Sombra no Japão"));
    }

    @Test
    public void whatThePlayerSavesForTheProfileShowsFirst() throws Exception {
        AppHost.writePrefs("tutorial_prefs", Map.of("watch_history_tutorial_shown", true));
        main = openMain();
        ApiClient.getService().saveProgress(new ContinueWatchingRequest(1, "movie", 7, 1200, 7620)).execute();
        ApiClient.getService().saveProgress(new ContinueWatchingRequest(3, "movie", 8, 1200, 7620)).execute();

        tap(row(main, "Continuar Assistindo"), "Ver mais");
        history = launch(nextScreen());
        assertTrue(waitFor(() -> textView(list(), "Destino") != null));
        assertEquals("Destino", ((TextView) list().findViewById(R.id.textTitle)).getText().toString());
        assertNull(textView(list(), "Aurora"));
    }

    @Test
    public void removingOneItemAsksFirstAndAFailedRemovalKeepsIt() {
        openHistory(true);

        remove("Ponte", false);
        assertTrue(progressOfAna().has("movie_20"));

        remove("Ponte", true);
        assertTrue(waitFor(() -> textView(list(), "Ponte") == null));
        assertFalse(progressOfAna().has("movie_20"));
        assertEquals("Removido do histórico", ShadowToast.getTextOfLatestToast());

        // Already gone on the server (removed on another device): the item stays and the user is told.
        progressOfAna().remove("movie_25");
        remove("Fronteira Eterno", true);
        assertTrue(waitFor(() -> "Erro ao remover".equals(ShadowToast.getTextOfLatestToast())));
        assertNotNull(textView(list(), "Fronteira Eterno"));
    }

    @Test
    public void clearingAllEmptiesTheHistoryAndHomesContinueWatching() {
        openHistory(true);

        history.findViewById(R.id.btnClearAll).performClick();
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertEquals("Remover todos os itens de Continuar Assistindo?",
                ((TextView) dialog.findViewById(R.id.textDialogMessage)).getText().toString());
        dialog.findViewById(R.id.btnConfirmRemove).performClick();

        assertTrue(waitFor(() -> "Histórico limpo".equals(ShadowToast.getTextOfLatestToast())));
        assertEquals(0, progressOfAna().size());
        assertEquals(View.VISIBLE, history.findViewById(R.id.layoutEmpty).getVisibility());
        assertTrue(waitFor(() -> textView(main, "Continuar Assistindo") == null));
    }

    @Test
    public void anItemOpensItsDetailScreen() {
        openHistory(true);

        tap(list(), "Sombra Final");
        Intent movie = nextScreen();
        assertEquals(DetailMovieActivity.class.getName(), className(movie));
        assertEquals(22, movie.getLongExtra("extra_content_id", 0));

        tap(list(), "Sombra no Japão");
        Intent anime = nextScreen();
        assertEquals(DetailSeriesActivity.class.getName(), className(anime));
        assertEquals(39, anime.getLongExtra("extra_content_id", 0));
        assertEquals("anime", anime.getStringExtra("extra_content_type"));
    }

    @Test
    public void theTutorialWalksThroughTheScreenOnceOnly() {
        openHistory(false);

        assertTrue(waitFor(() -> textView(history, "Filtros") != null && textView(history, "1/3") != null));
        tap(history, "Próximo");
        assertEquals("Remoção rápida", ((TextView) history.getWindow().getDecorView()
                .findViewById(R.id.textTutorialTitle)).getText().toString());
        tap(history, "Próximo");
        tap(history, "Entendi");
        assertNull(history.getWindow().getDecorView().findViewById(R.id.textTutorialTitle));
        assertTrue(history.getSharedPreferences("tutorial_prefs", Context.MODE_PRIVATE)
                .getBoolean("watch_history_tutorial_shown", false));

        WatchHistoryActivity again = launch(new Intent(main, WatchHistoryActivity.class));
        assertTrue(waitFor(() -> textView(again, "Oceano Vermelho") != null));
        AppHost.idle(1000);
        assertNull(again.getWindow().getDecorView().findViewById(R.id.textTutorialTitle));
    }
}
