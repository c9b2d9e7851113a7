package com.belbezo.cinevs.ui.search;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.belbezo.cinevs.R;
import com.belbezo.cinevs.ui.detail.DetailMovieActivity;
import com.belbezo.cinevs.ui.detail.DetailSeriesActivity;
import com.belbezo.cinevs.ui.main.MainActivity;
import com.belbezo.cinevs.ui.main.SignedInAppTest;

import org.junit.Test;
import org.robolectric.annotation.Config;

@Config(qualifiers = "w411dp-h800dp")
public class SearchActivityTest extends SignedInAppTest {

    private SearchActivity search;

    /** The search screen as the Home search bar opens it. */
    private void openSearch() {
        MainActivity main = openMain();
        main.findViewById(R.id.searchBar).performClick();
        Intent intent = nextScreen();
        assertEquals(SearchActivity.class.getName(), className(intent));
        search = launch(intent);
    }

    private void type(String text) {
        ((EditText) search.findViewById(R.id.editSearch)).setText(text);
    }

    private boolean showing(int id) {
        return search.findViewById(id).getVisibility() == View.VISIBLE;
    }

    private String resultInfo() {
        return ((TextView) search.findViewById(R.id.textResultInfo)).getText().toString();
    }

    @Test
    public void beforeTypingTheTrendingTitlesShowAndOpen() {
        openSearch();

        assertTrue(waitFor(() -> search.trendingAdapter.getItemCount() == 10));
        assertTrue(showing(R.id.trendingContainer));
        RecyclerView trending = search.findViewById(R.id.recyclerTrending);
        assertTrue(waitFor(() -> trending.getChildCount() > 0 && java.util.stream.IntStream.range(0, trending.getChildCount())
                .allMatch(i -> ((ImageView) trending.getChildAt(i).findViewById(R.id.imgBackdropTitled)).getDrawable() != null)));
        trending.getChildAt(0).performClick();
        Intent movie = nextScreen();
        assertEquals(DetailMovieActivity.class.getName(), className(movie));
        assertEquals(1, movie.getLongExtra("extra_content_id", 0));
    }

    @Test
    public void oneLetterSuggestsTitlesAndASuggestionOpensIt() {
        openSearch();

        type("m");
        assertTrue(waitFor(() -> showing(R.id.recyclerAutocomplete)));
        assertEquals(8, search.autocompleteAdapter.getItemCount());
        tap(search.findViewById(R.id.recyclerAutocomplete), "Tempestade no Japão");
        Intent anime = nextScreen();
        assertEquals(DetailSeriesActivity.class.getName(), className(anime));
        assertEquals(35, anime.getLongExtra("extra_content_id", 0));
        assertEquals("anime", anime.getStringExtra("extra_content_type"));
    }

    @Test
    public void searchPagesAndTheTypeChipsNarrowIt() {
        openSearch();

        type("no");
        assertTrue(waitFor(() -> showing(R.id.resultsContainer)));
        assertEquals("36 resultados para \"no\"", resultInfo());
        assertEquals(20, search.resultsAdapter.getItemCount());
        ((RecyclerView) search.findViewById(R.id.recyclerResults)).scrollBy(0, 20_000);
        assertTrue(waitFor(() -> search.resultsAdapter.getItemCount() == 36));

        search.findViewById(R.id.chipMovies).performClick();
        assertTrue(waitFor(() -> resultInfo().equals("7 resultados para \"no\"")));
        tap(search.findViewById(R.id.recyclerResults), "Oceano Vermelho");
        assertEquals(24, nextScreen().getLongExtra("extra_content_id", 0));
    }

    @Test
    public void nothingFoundSaysSoAndAnEmptyQueryGoesBackToTrending() {
        openSearch();

        type("zzz");
        assertTrue(waitFor(() -> showing(R.id.emptyContainer)));
        assertEquals("Nenhum resultado para \"zzz\"", ((TextView) search.findViewById(R.id.textEmpty)).getText().toString());

        type("");
        assertTrue(showing(R.id.trendingContainer));
        search.findViewById(R.id.chipSeries).performClick();
        assertTrue(showing(R.id.trendingContainer));
    }
}
