package com.belbezo.cinevs.ui.catalog;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.view.View;
import android.widget.Spinner;

import androidx.recyclerview.widget.RecyclerView;

import com.belbezo.cinevs.R;
import com.belbezo.cinevs.ui.detail.DetailMovieActivity;
import com.belbezo.cinevs.ui.detail.DetailSeriesActivity;
import com.belbezo.cinevs.ui.main.MainActivity;
import com.belbezo.cinevs.ui.main.SignedInAppTest;
import com.belbezo.cinevs.ui.player.ShortPlayerActivity;

import org.junit.Test;
import org.robolectric.annotation.Config;

@Config(qualifiers = "w411dp-h800dp")
public class CatalogFragmentTest extends SignedInAppTest {

    private MainActivity main;
    private CatalogFragment catalog;

    private void openCatalog() {
        main = openMain();
        main.findViewById(R.id.nav_catalog).performClick();
        catalog = (CatalogFragment) main.getSupportFragmentManager().findFragmentByTag("catalog");
        assertTrue(waitFor(() -> shown() > 0));
    }

    private int shown() {
        return catalog.adapter.getItemCount();
    }

    private void scrollToTheEnd() {
        int before = shown();
        scrollDown();
        waitFor(() -> shown() > before);
    }

    private void scrollDown() {
        ((RecyclerView) catalog.getView().findViewById(R.id.recyclerCatalog)).scrollBy(0, 20_000);
        org.robolectric.shadows.ShadowLooper.idleMainLooper();
    }

    @Test
    public void eachCategoryListsItsTitlesAPageAtATime() {
        openCatalog();
        assertEquals(21, shown());
        assertTrue(backend.requests.contains("GET /api/catalog/all?per_page=21&page=1&kids=false"));

        scrollToTheEnd();
        assertEquals(42, shown());

        tap(main, "Animes");
        assertTrue(waitFor(() -> shown() == 21 && textView(main, "Anime") == null));
        scrollToTheEnd();
        assertEquals(26, shown());
        scrollDown();
        assertTrue(backend.requests.contains("GET /api/catalog/animes?per_page=21&page=2&kids=false"));
        assertFalse(backend.requests.contains("GET /api/catalog/animes?per_page=21&page=3&kids=false"));

        tap(main, "Shorts");
        assertTrue(waitFor(() -> textView(main, "Curta Cidade") != null));
        scrollToTheEnd();
        assertEquals(22, shown());
    }

    @Test
    public void theFilterSheetOffersTheServersFiltersAndTheListFollowsThem() {
        openCatalog();
        tap(main, "Séries");
        assertTrue(waitFor(() -> textView(main, "Série") == null && shown() == 21));

        CatalogFilterBottomSheet sheet = openFilters();
        choose(sheet, R.id.spinnerFilterGenre, "Romance");
        choose(sheet, R.id.spinnerFilterSort, "A-Z");
        sheet.getView().findViewById(R.id.btnApply).performClick();

        assertTrue(waitFor(() -> shown() == 9));
        assertEquals("A Série Areia", ((android.widget.TextView) catalog.getView()
                .findViewById(R.id.recyclerCatalog).findViewById(R.id.textTitle)).getText().toString());

        // Another category keeps the sort and drops the genre.
        tap(main, "Animes");
        assertTrue(waitFor(() -> backend.requests.contains("GET /api/catalog/animes?sort=title&per_page=21&page=1&kids=false")));
    }

    @Test
    public void aFilterThatMatchesNothingShowsTheEmptyState() {
        openCatalog();
        tap(main, "Shorts");
        assertTrue(waitFor(() -> textView(main, "Curta Cidade") != null));

        CatalogFilterBottomSheet sheet = openFilters();
        assertTrue(backend.requests.contains("GET /api/catalog/filters?type=shorts"));
        choose(sheet, R.id.spinnerFilterGenre, "Ação");
        choose(sheet, R.id.spinnerFilterYear, "2021");
        sheet.getView().findViewById(R.id.btnApply).performClick();

        assertTrue(waitFor(() -> catalog.getView().findViewById(R.id.layoutEmpty).getVisibility() == View.VISIBLE));
        assertEquals(View.GONE, catalog.getView().findViewById(R.id.recyclerCatalog).getVisibility());
    }

    @Test
    public void aCardOpensItsDetailScreenOrTheShortPlayer() {
        openCatalog();

        tap(main, "Oceano Vermelho");
        Intent movie = nextScreen();
        assertEquals(DetailMovieActivity.class.getName(), className(movie));
        assertEquals(24, movie.getLongExtra("extra_content_id", 0));

        tap(main, "Refúgio no Japão");
        Intent anime = nextScreen();
        assertEquals(DetailSeriesActivity.class.getName(), className(anime));
        assertEquals(36, anime.getLongExtra("extra_content_id", 0));
        assertEquals("anime", anime.getStringExtra("extra_content_type"));

        tap(main, "Shorts");
        assertTrue(waitFor(() -> textView(main, "Curta Cidade") != null));
        tap(main, "Curta Cidade");
        Intent shortVideo = nextScreen();
        assertEquals(ShortPlayerActivity.class.getName(), className(shortVideo));
        assertEquals(1, shortVideo.getLongExtra("extra_short_id", 0));
    }

    /** The filter sheet, once it shows the server's filters. */
    private CatalogFilterBottomSheet openFilters() {
        main.findViewById(R.id.btnFilter).performClick();
        CatalogFilterBottomSheet[] sheet = new CatalogFilterBottomSheet[1];
        assertTrue(waitFor(() -> (sheet[0] = (CatalogFilterBottomSheet) catalog.getChildFragmentManager()
                .findFragmentByTag("CatalogFilterBottomSheet")) != null && sheet[0].getView() != null
                && ((Spinner) sheet[0].getView().findViewById(R.id.spinnerFilterSort)).getAdapter() != null));
        return sheet[0];
    }

    private static void choose(CatalogFilterBottomSheet sheet, int spinnerId, String label) {
        Spinner spinner = sheet.getView().findViewById(spinnerId);
        for (int i = 0; i < spinner.getAdapter().getCount(); i++) {
            if (label.equals(spinner.getAdapter().getItem(i))) {
                int position = i;
                spinner.setSelection(position);
                waitFor(() -> spinner.getSelectedItemPosition() == position);
                org.robolectric.shadows.ShadowLooper.idleMainLooper();
                return;
            }
        }
        throw new AssertionError(label + " is not offered");
    }
}
