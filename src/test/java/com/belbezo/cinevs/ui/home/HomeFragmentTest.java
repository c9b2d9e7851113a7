package com.belbezo.cinevs.ui.home;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.graphics.drawable.ColorDrawable;
import android.view.View;
import android.widget.TextView;

import androidx.lifecycle.ViewModelProvider;
import androidx.recyclerview.widget.RecyclerView;

import apphost.AppHost;

import com.belbezo.cinevs.R;
import com.belbezo.cinevs.events.ContinueWatchingChangeEvent;
import com.belbezo.cinevs.events.WatchProgressEvent;
import com.belbezo.cinevs.models.ContinueWatchingItem;
import com.belbezo.cinevs.ui.account.DownloadsActivity;
import com.belbezo.cinevs.ui.detail.DetailMovieActivity;
import com.belbezo.cinevs.ui.detail.DetailSeriesActivity;
import com.belbezo.cinevs.ui.football.FootballActivity;
import com.belbezo.cinevs.ui.history.WatchHistoryActivity;
import com.belbezo.cinevs.ui.live.LivePlayerActivity;
import com.belbezo.cinevs.ui.main.MainActivity;
import com.belbezo.cinevs.ui.main.SignedInAppTest;
import com.belbezo.cinevs.ui.notifications.NotificationsActivity;
import com.belbezo.cinevs.ui.plans.PlansActivity;
import com.belbezo.cinevs.ui.platform.PlatformContentsActivity;
import com.belbezo.cinevs.ui.player.ShortPlayerActivity;
import com.belbezo.cinevs.ui.roulette.RouletteActivity;
import com.belbezo.cinevs.ui.search.SearchActivity;
import com.google.gson.JsonObject;

import org.junit.Test;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.net.ServerSocket;

public class HomeFragmentTest extends SignedInAppTest {

    @Test
    public void homeShowsEveryRowTheServerServes() {
        String shown = screenText(openMain());

        for (String expected : new String[]{"Assistir", "Netflix",
                "Futebol ao vivo: jogos, tabelas e lembretes", "Canais Grátis", "CineVS Ação", "Continuar Assistindo",
                "Oceano Vermelho", "A Série Oceano", "Em Alta", "Top 10 Filmes", "Top 10 Séries", "Sucessos de Ação",
                "Shorts", "Curta Cidade"}) {
            assertTrue(expected + " missing in:\n" + shown, shown.contains(expected));
        }
    }

    @Test
    public void offlineHomeShowsTheRetryStateAndTheWayToDownloads() throws Exception {
        int closedPort;
        try (ServerSocket s = new ServerSocket(0)) {
            closedPort = s.getLocalPort();
        }
        AppHost.prepare("http://localhost:" + closedPort + "/api/");
        MainActivity main = startMain();
        assertTrue(waitFor(() -> main.findViewById(R.id.layoutError).getVisibility() == View.VISIBLE));
        assertEquals("Você está sem conexão", ((TextView) main.findViewById(R.id.textError)).getText().toString());

        main.findViewById(R.id.btnRetry).performClick();
        assertTrue(waitFor(() -> main.findViewById(R.id.layoutError).getVisibility() == View.VISIBLE));
        main.findViewById(R.id.btnDownloads).performClick();
        Intent downloads = nextScreen();
        assertEquals(DownloadsActivity.class.getName(), className(downloads));
        launch(downloads);
    }

    @Test
    public void aCardOpensItsDetailScreenOrTheShortPlayer() {
        MainActivity main = openMain();

        tap(row(main, "Em Alta"), "Horizonte");
        Intent movie = nextScreen();
        assertEquals(DetailMovieActivity.class.getName(), className(movie));
        assertEquals(1, movie.getLongExtra("extra_content_id", 0));

        tap(row(main, "Top 10 Séries"), "A Série Noite");
        Intent series = nextScreen();
        assertEquals(DetailSeriesActivity.class.getName(), className(series));
        assertEquals(27, series.getLongExtra("extra_content_id", 0));
        assertEquals("series", series.getStringExtra("extra_content_type"));

        tap(row(main, "Shorts"), "Curta Cidade");
        Intent shortVideo = nextScreen();
        assertEquals(ShortPlayerActivity.class.getName(), className(shortVideo));
        assertEquals(1, shortVideo.getLongExtra("extra_short_id", 0));
    }

    @Test
    public void aContinueWatchingCardResumesThroughItsDetailScreen() {
        MainActivity main = openMain();

        tap(row(main, "Continuar Assistindo"), "Oceano Vermelho");
        Intent movie = nextScreen();
        assertEquals(DetailMovieActivity.class.getName(), className(movie));
        assertEquals(24, movie.getLongExtra("extra_content_id", 0));

        tap(row(main, "Continuar Assistindo"), "A Série Oceano");
        Intent series = nextScreen();
        assertEquals(DetailSeriesActivity.class.getName(), className(series));
        assertEquals(33, series.getLongExtra("extra_content_id", 0));
        assertEquals("series", series.getStringExtra("extra_content_type"));
    }

    @Test
    public void removingAContinueWatchingItemAsksFirstThenDeletesItOnTheServer() {
        MainActivity main = openMain();

        longPress(row(main, "Continuar Assistindo"), "Oceano Vermelho");
        Dialog confirm = ShadowDialog.getLatestDialog();
        assertEquals("Remover \"Oceano Vermelho\" de Continuar Assistindo?",
                ((TextView) confirm.findViewById(R.id.textDialogMessage)).getText().toString());
        confirm.findViewById(R.id.btnCancel).performClick();
        assertTrue(progressOfAna().has("movie_24"));

        longPress(row(main, "Continuar Assistindo"), "Oceano Vermelho");
        ShadowDialog.getLatestDialog().findViewById(R.id.btnConfirmRemove).performClick();
        assertTrue(waitFor(() -> !progressOfAna().has("movie_24")));
        assertTrue(waitFor(() -> textView(main, "Continuar Assistindo") != null
                && textView(row(main, "Continuar Assistindo"), "A Série Oceano") != null
                && textView(row(main, "Continuar Assistindo"), "Oceano Vermelho") == null));
        assertEquals("Removido de Continuar Assistindo", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void aRemovalAnsweredAfterHomeIsLeftIsDoneQuietly() {
        MainActivity main = openMain();
        longPress(row(main, "Continuar Assistindo"), "Oceano Vermelho");
        synchronized (backend.store) {
            ShadowDialog.getLatestDialog().findViewById(R.id.btnConfirmRemove).performClick();
            mainScreen.pause().stop().destroy();
        }
        assertTrue(waitForAnswers());
        assertFalse(progressOfAna().has("movie_24"));
    }

    @Test
    public void aReloadThatFailsKeepsShowingTheRowsAlreadyThere() {
        MainActivity main = openMain();
        HomeViewModel home = new ViewModelProvider((HomeFragment) main.activeFragment).get(HomeViewModel.class);
        // Five minutes on (the load's time moved back by as much), a return to Home reloads it, and
        // now the server fails on a progress entry it cannot read.
        home.lastLoadTimestamp -= 300_000;
        progressOfAna().addProperty("unreadable", 1);
        backToMain();
        assertTrue(waitFor(() -> home.error.getValue() != null));
        AppHost.idle(100);
        assertEquals(View.VISIBLE, main.findViewById(R.id.recyclerSections).getVisibility());
    }

    @Test
    public void continueWatchingFollowsTheProgressAndRemovalEventsOfOtherScreens() {
        MainActivity main = openMain();
        ContinueWatchingItem saved = new ContinueWatchingItem();
        saved.id = 900;
        saved.title = "Destino";
        saved.contentId = 7;
        saved.contentType = "movie";
        saved.progress = 600;
        saved.duration = 6000;

        WatchProgressEvent.event.setValue(saved);
        assertTrue(waitFor(() -> textView(row(main, "Continuar Assistindo"), "Destino") != null));

        ContinueWatchingChangeEvent.event.setValue(new ContinueWatchingChangeEvent.Event(saved, 1));
        assertTrue(waitFor(() -> textView(row(main, "Continuar Assistindo"), "Destino") == null));

        ContinueWatchingChangeEvent.event.setValue(new ContinueWatchingChangeEvent.Event(null, 2));
        assertTrue(waitFor(() -> textView(main, "Continuar Assistindo") == null));
    }

    @Test
    public void aFreeChannelWaitsBehindTheUnlockGateThenPlaysLive() {
        MainActivity main = openMain();
        tap(row(main, "Canais Grátis"), "CineVS Ação");
        AppHost.idle(500);
        assertEquals(View.VISIBLE, main.findViewById(R.id.overlayUnlock).getVisibility());
        assertNull(shadowOf(main.getApplication()).getNextStartedActivity());
    }

    @Test
    public void anUnlockedUserWatchesAFreeChannelInTheLivePlayer() {
        users().get(0).getAsJsonObject().addProperty("unlocked_content", true);
        MainActivity main = openMain();

        tap(row(main, "Canais Grátis"), "CineVS Comédia");
        Intent live = nextScreen();
        assertEquals(LivePlayerActivity.class.getName(), className(live));
        assertEquals("CineVS Comédia", live.getStringExtra("channel_name"));
        assertEquals(backend.mediaUrl("hls/360p.m3u8"), live.getStringExtra("channel_url"));
        assertTrue(live.getBooleanExtra("is_free_channel", false));
    }

    @Test
    public void seeMoreListsEveryActiveFreeChannelOverHome() {
        users().get(0).getAsJsonObject().addProperty("unlocked_content", true);
        MainActivity main = openMain();

        tap(row(main, "Canais Grátis"), "Ver mais");
        assertTrue(waitFor(() -> textView(main.findViewById(R.id.homeOverlayContainer), "CineVS Música") != null));
        View overlay = main.findViewById(R.id.homeOverlayContainer);
        assertNull(textView(overlay, "CineVS Documentários"));

        tap(overlay, "CineVS Reprise");
        assertEquals("Canal indisponível no momento.", ShadowToast.getTextOfLatestToast());
        tap(overlay, "CineVS Música");
        assertEquals("CineVS Música", nextScreen().getStringExtra("channel_name"));

        overlay.findViewById(R.id.btnBack).performClick();
        assertTrue(waitFor(() -> overlay.getVisibility() == View.GONE));
    }

    @Test
    @Config(qualifiers = "w411dp-h800dp")
    public void theHeaderOpensSearchNotificationsAndTheRouletteAndDarkensOnScroll() {
        MainActivity main = openMain();

        main.findViewById(R.id.searchBar).performClick();
        assertEquals(SearchActivity.class.getName(), className(nextScreen()));
        main.findViewById(R.id.btnNotifications).performClick();
        assertEquals(NotificationsActivity.class.getName(), className(nextScreen()));

        // The roulette's info address is hidden in the code: the request goes to the API root, which
        // answers no roulette, so the rewards button only shows once the user scrolls down.
        View rewards = main.findViewById(R.id.fabRoulette);
        assertTrue(backend.requests.contains("GET /api/"));
        assertEquals(View.GONE, rewards.getVisibility());
        ((RecyclerView) main.findViewById(R.id.recyclerSections)).scrollBy(0, 1200);
        assertEquals(View.VISIBLE, rewards.getVisibility());
        assertEquals(0xCC000000, ((ColorDrawable) main.findViewById(R.id.homeToolbar).getBackground()).getColor());
        assertEquals(0f, main.findViewById(R.id.gradientTop).getAlpha(), 0f);
        rewards.performClick();
        assertEquals(RouletteActivity.class.getName(), className(nextScreen()));
    }

    @Test
    public void theBellShowsTheUnreadCountOfTheUser() {
        for (int i = 0; i < 12; i++) notification(1, i < 11);
        notification(2, true);
        MainActivity main = openMain();

        TextView badge = main.findViewById(R.id.txtNotificationBadge);
        assertTrue(waitFor(() -> badge.getVisibility() == View.VISIBLE));
        assertEquals("9+", badge.getText().toString());
    }

    @Test
    public void theActiveServerDialogShowsAndItsButtonOpensTheLink() {
        openMain();

        assertTrue(waitFor(() -> ShadowDialog.getLatestDialog() != null));
        Dialog promo = ShadowDialog.getLatestDialog();
        assertTrue(promo.isShowing());
        assertEquals("Novidades no CineVS", ((TextView) promo.findViewById(R.id.textDialogTitle)).getText().toString());
        assertEquals("Saiba mais", ((TextView) promo.findViewById(R.id.btnDialogAction)).getText().toString());
        promo.findViewById(R.id.btnDialogAction).performClick();
        Intent link = nextScreen();
        assertEquals(Intent.ACTION_VIEW, link.getAction());
        assertEquals("https://example.org/cinevs/novidades", link.getDataString());
        assertFalse(promo.isShowing());
    }

    @Test
    public void noDialogIsAskedForWhenTheSettingIsOff() {
        setting("app_dialogs_enabled", "false");
        openMain();

        assertFalse(backend.requests.contains("GET /api/app/dialogs"));
    }

    @Test
    public void theRowsOpenAPlatformFootballHistoryAndPlans() {
        MainActivity main = openMain();

        tap(main, "Prime Video");
        Intent platform = nextScreen();
        assertEquals(PlatformContentsActivity.class.getName(), className(platform));
        assertEquals(2, platform.getLongExtra("platform_id", 0));
        assertEquals("Prime Video", platform.getStringExtra("platform_name"));
        tap(main, "Futebol ao vivo: jogos, tabelas e lembretes");
        assertEquals(FootballActivity.class.getName(), className(nextScreen()));
        tap(row(main, "Continuar Assistindo"), "Ver mais");
        assertEquals(WatchHistoryActivity.class.getName(), className(nextScreen()));
        main.findViewById(R.id.btnPremiumBanner).performClick();
        assertEquals(PlansActivity.class.getName(), className(nextScreen()));
    }

    // ── helpers ─────────────────────────────────────────────────────────────

    private static void longPress(View root, String text) {
        View v = textView(root, text);
        assertNotNull(text, v);
        while (!v.isLongClickable()) v = (View) v.getParent();
        v.performLongClick();
    }

    private JsonObject progressOfAna() {
        return backend.store.obj("progress").getAsJsonObject("1");
    }

    private com.google.gson.JsonArray users() {
        return backend.store.arr("users");
    }

    private void notification(long userId, boolean unread) {
        JsonObject n = new JsonObject();
        n.addProperty("id", backend.store.nextId());
        n.addProperty("user_id", userId);
        n.addProperty("title", "Novo episódio");
        n.addProperty("is_read", !unread);
        backend.store.arr("notifications").add(n);
    }
}
