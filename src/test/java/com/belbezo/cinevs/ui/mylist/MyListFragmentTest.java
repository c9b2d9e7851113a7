package com.belbezo.cinevs.ui.mylist;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import com.belbezo.cinevs.R;
import com.belbezo.cinevs.ui.detail.DetailMovieActivity;
import com.belbezo.cinevs.ui.detail.DetailSeriesActivity;
import com.belbezo.cinevs.ui.main.MainActivity;
import com.belbezo.cinevs.ui.main.SignedInAppTest;

import org.junit.Test;

public class MyListFragmentTest extends SignedInAppTest {

    private MainActivity main;

    private void openMyList() {
        main.findViewById(R.id.nav_my_list).performClick();
        assertTrue(waitFor(() -> count() != null));
    }

    /** The count the tab shows ("4 títulos"), or null while it shows none. */
    private String count() {
        TextView count = main.findViewById(R.id.textCount);
        return count == null || count.getVisibility() != View.VISIBLE || !count.isShown() ? null : count.getText().toString();
    }

    private View grid() {
        return main.findViewById(R.id.recyclerFavorites);
    }

    @Test
    public void whatTheUserAddsOnADetailScreenShowsInMyListByCategory() {
        main = openMain();
        Intent detail = new Intent(main, DetailMovieActivity.class).putExtra("extra_content_id", 7L);
        Activity movie = launch(detail);
        assertTrue(waitFor(() -> textView(movie, "Destino") != null));
        movie.findViewById(R.id.btnFavorite).performClick();
        assertTrue(waitFor(() -> backend.store.obj("favorites").getAsJsonArray("1").size() == 5));
        movie.finish();
        backToMain();

        openMyList();
        assertTrue(waitFor(() -> "5 títulos".equals(count())));
        assertEquals("5 títulos", count());
        assertTrue(textView(grid(), "Destino") != null);

        tap(main, "Séries");
        assertTrue(waitFor(() -> textView(grid(), "Destino") == null));
        assertEquals("1 título", count());
        assertTrue(textView(grid(), "A Série Labirinto") != null);
        assertNull(textView(grid(), "Destino"));

        tap(main, "Animes");
        assertTrue(waitFor(() -> textView(grid(), "Refúgio no Japão") != null));

        tap(main, "Shorts");
        assertEquals(View.VISIBLE, main.findViewById(R.id.layoutEmpty).getVisibility());
        assertNull(count());
    }

    @Test
    public void anItemOpensItsDetailScreen() {
        main = openMain();
        openMyList();

        tap(grid(), "Labirinto");
        Intent movie = nextScreen();
        assertEquals(DetailMovieActivity.class.getName(), className(movie));
        assertEquals(9, movie.getLongExtra("extra_content_id", 0));

        tap(grid(), "Refúgio no Japão");
        Intent anime = nextScreen();
        assertEquals(DetailSeriesActivity.class.getName(), className(anime));
        assertEquals(36, anime.getLongExtra("extra_content_id", 0));
        assertEquals("anime", anime.getStringExtra("extra_content_type"));
    }
}
