package com.belbezo.cinevs.ui.player;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import com.google.gson.JsonArray;
import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import apphost.AppHost;

import com.belbezo.cinevs.AppTest;
import com.belbezo.cinevs.R;
import com.belbezo.cinevs.ui.exclusive.ExclusivePlayerActivity;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/** Short series and the exclusive videos feed. */
public class ShortAndExclusiveTest extends AppTest {

    private android.app.Activity home;
    private ActivityController<ShortPlayerActivity> shortScreen;

    /**
     * A short card opens the player as every caller (Home, Catalog, My List) does: ShortPlayerActivity.start
     * from the screen the user is on (here a title's page: MainActivity is another issue's).
     */
    private ShortPlayerActivity openShort(long id) {
        signedInBeforeStart(1, 1);
        boot();
        home = launch(PlayerTest.movie(1));
        ShortPlayerActivity.start(home, id);
        shortScreen = Robolectric.buildActivity(ShortPlayerActivity.class, nextScreen()).setup();
        ShortPlayerActivity screen = shortScreen.get();
        assertTrue(waitFor(() -> screen.currentPlayerView != null && screen.currentPlayerView.getPlayer() != null
                && screen.currentPlayerView.getPlayer().isPlaying()));
        return screen;
    }

    private static String episodeTitle(ShortPlayerActivity screen) {
        View page = ((RecyclerView) screen.viewPager.getChildAt(0)).findViewHolderForAdapterPosition(screen.currentPage).itemView;
        return ((TextView) page.findViewById(R.id.textEpisodeTitle)).getText().toString();
    }

    @Test
    public void aShortSeriesPlaysPageByPageAndGoesOnByItself() {
        ShortPlayerActivity screen = openShort(2);
        assertEquals("Curta Tempestade", screen.shortContent.title);
        assertEquals("Ep. 1 — Parte 1", episodeTitle(screen));
        assertEquals(backend.mediaUrl("hls/master.m3u8"),
                screen.currentPlayerView.getPlayer().getCurrentMediaItem().localConfiguration.uri.toString());

        // The episode ends: the pager turns to the next one and plays it.
        assertTrue(waitFor(() -> screen.currentPage == 1 && screen.currentPlayerView != null
                && screen.currentPlayerView.getPlayer().isPlaying()));
        assertEquals("Ep. 2 — Parte 2", episodeTitle(screen));
    }

    @Test
    public void theHeartFavouritesTheShortAndTheNextVisitShowsIt() {
        ShortPlayerActivity screen = openShort(1);
        assertFalse(screen.isFavorited);
        View page = ((RecyclerView) screen.viewPager.getChildAt(0)).findViewHolderForAdapterPosition(0).itemView;
        page.findViewById(R.id.btnFavorite).performClick();
        assertTrue(waitFor(() -> screen.isFavorited));
        JsonArray favs = backend.store.obj("favorites").getAsJsonArray("1");
        assertEquals("short", favs.get(favs.size() - 1).getAsJsonObject().get("favoritable_type").getAsString());

        ShortPlayerActivity.start(home, 1);
        ShortPlayerActivity again = launch(nextScreen());
        assertTrue(waitFor(() -> again.isFavorited));
    }

    @Test
    public void anEpisodePickedInTheGridPlays() {
        ShortPlayerActivity screen = openShort(3);
        screen.findViewById(R.id.btnEpisodes).performClick();
        RecyclerView grid = ShadowDialog.getLatestDialog().findViewById(R.id.recyclerEpisodes);
        grid.measure(0, 0);
        grid.layout(0, 0, 1000, 1000);
        assertEquals(5, grid.getAdapter().getItemCount());
        grid.findViewHolderForAdapterPosition(3).itemView.performClick();

        assertFalse(ShadowDialog.getLatestDialog().isShowing());
        assertTrue(waitFor(() -> screen.currentPage == 3 && screen.currentPlayerView != null
                && "Ep. 4 — Parte 4".equals(episodeTitle(screen))));
    }

    @Test
    public void aMissingShortClosesThePlayer() {
        signedInBeforeStart(1, 1);
        boot();
        ShortPlayerActivity screen = launch(new Intent(AppHost.app(), ShortPlayerActivity.class).putExtra("extra_short_id", 99L));
        assertTrue(waitFor(screen::isFinishing));
    }

    @Test
    public void aShortPlayingWhenTheAppIsLeftPlaysOnWhenItComesBack() {
        ShortPlayerActivity screen = openShort(1);
        shortScreen.pause().stop();
        shortScreen.start().resume();
        assertTrue(waitFor(() -> screen.currentPlayerView.getPlayer().isPlaying()));
    }

    @Test
    public void aShortLeftBeforeItLoadsSetsUpNoPlayer() {
        signedInBeforeStart(1, 1);
        Intent intent = new Intent(boot(), ShortPlayerActivity.class).putExtra("extra_short_id", 1L);
        ActivityController<ShortPlayerActivity> screen;
        synchronized (backend.store) {
            screen = Robolectric.buildActivity(ShortPlayerActivity.class, intent).setup();
            screen.pause().stop().destroy();
        }
        assertTrue(waitForAnswers());
        assertNull(screen.get().viewPager.getAdapter());
    }

    /**
     * The feed's address is one of the strings the code hides (ExceptionsKt.d("")), which stays empty: the
     * request goes to the API's base address, which serves no feed, and the screen shows its error path.
     */
    @Test
    public void theExclusiveFeedShowsItsErrorPathWithoutItsHiddenAddress() {
        signedInBeforeStart(1, 1);
        boot();
        ExclusivePlayerActivity screen = launch(new Intent(AppHost.app(), ExclusivePlayerActivity.class));
        assertTrue(waitFor(() -> ShadowToast.getTextOfLatestToast() != null));
        assertEquals("Rota não encontrada: GET ", ShadowToast.getTextOfLatestToast());
        assertFalse(screen.findViewById(R.id.progressLoading).isShown());
        assertTrue(backend.requests.contains("GET /api/?count=10"));
    }
}
