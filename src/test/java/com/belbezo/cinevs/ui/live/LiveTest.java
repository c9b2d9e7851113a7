package com.belbezo.cinevs.ui.live;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.Fragment;
import androidx.media3.common.Player;
import androidx.recyclerview.widget.RecyclerView;

import apphost.AppHost;

import backend.Store;

import com.belbezo.cinevs.SignedInTest;
import com.belbezo.cinevs.R;
import com.belbezo.cinevs.models.IptvCategory;
import com.belbezo.cinevs.ui.account.AccountFragment;
import com.getkeepsafe.taptargetview.TapTargetView;
import com.google.gson.Gson;
import com.google.gson.JsonArray;
import com.google.gson.JsonObject;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;

import java.util.List;
import java.util.Map;

/**
 * Live TV. Every address of the IPTV provider (access, Plus/Premium info, channels, favourites) is a
 * hidden string here, so those calls end in the code's error paths; the live player of a free channel
 * (VAST pre-roll, then the channel) works in full.
 */
public class LiveTest extends SignedInTest {

    /** Ana's Premium plan (with IPTV), its PIX marked paid by the test. */
    private void subscribed() {
        paidSubscription(3);
    }

    @Test
    public void theAccountsIptvEntryOffersTheChannelPlansWithoutASubscription() {
        startSignedIn();
        AppCompatActivity account = tab(new AccountFragment());
        account.findViewById(R.id.menuIptv).performClick();

        Fragment tab = account.getSupportFragmentManager().getFragments().get(0);
        assertTrue(waitFor(() -> tab.getChildFragmentManager().findFragmentByTag("ChannelPlansBottomSheet") != null));
        assertNull(shadowOf(account).getNextStartedActivity());
    }

    @Test
    public void forASubscriberTheIptvEntryChecksTheAccessWhoseHiddenAddressAnswersAnError() {
        subscribed();
        startSignedIn();
        AppCompatActivity account = tab(new AccountFragment());
        backend.requests.clear();
        account.findViewById(R.id.menuIptv).performClick();

        assertTrue(waitFor(() -> "Erro ao verificar acesso".equals(toast())));
        assertTrue(backend.requests.contains("GET /api/"));
        assertNull(shadowOf(account).getNextStartedActivity());
    }

    @Test
    public void theLiveScreenShowsTheProvidersErrorPathsAndItsButtonsTheirs() {
        signedInBeforeStart(1, 1);
        LiveActivity live = launch(new Intent(boot(), LiveActivity.class));

        assertTrue(waitFor(() -> live.emptyState.getVisibility() == View.VISIBLE));
        assertEquals("Erro ao carregar informações IPTV Plus", live.txtEmptyMessage.getText().toString());

        live.findViewById(R.id.btnFullscreen).performClick();
        assertEquals("Selecione um canal primeiro", toast());
        assertNull(shadowOf(live).getNextStartedActivity());

        live.findViewById(R.id.btnCredentials).performClick();
        AppHost.idle(100);
        DialogFragment credentials = (DialogFragment) live.getSupportFragmentManager().findFragmentByTag("iptv_credentials");
        assertTrue(waitFor(() -> "Erro ao carregar informações IPTV Plus".equals(
                ((TextView) credentials.requireView().findViewById(R.id.txtNoAccessMessage)).getText().toString())));
        credentials.dismissNow();

        live.findViewById(R.id.btnFavorites).performClick();
        AppHost.idle(100);
        DialogFragment favorites = (DialogFragment) live.getSupportFragmentManager().findFragmentByTag("iptv_favorites");
        assertEquals("Nenhum canal salvo",
                ((TextView) favorites.requireView().findViewById(R.id.txtFavoritesSubtitle)).getText().toString());
    }

    @Test
    public void aPremiumLiveScreenShowsThePremiumInfoError() {
        signedInBeforeStart(1, 1);
        LiveActivity live = launch(new Intent(boot(), LiveActivity.class).putExtra(LiveActivity.EXTRA_LIVE_TYPE, "premium"));

        assertTrue(waitFor(() -> live.emptyState.getVisibility() == View.VISIBLE));
        assertEquals("Erro ao carregar informações Premium", live.txtEmptyMessage.getText().toString());
    }

    private static TapTargetView tutorialStep(LiveActivity live) {
        ViewGroup decor = (ViewGroup) live.getWindow().getDecorView();
        for (int i = 0; i < decor.getChildCount(); i++) {
            if (decor.getChildAt(i) instanceof TapTargetView) return (TapTargetView) decor.getChildAt(i);
        }
        return null;
    }

    /** The user taps the highlighted button of the tutorial step. */
    private static void tap(TapTargetView step, View target) {
        int[] at = new int[2];
        target.getLocationInWindow(at);
        step.onTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN,
                at[0] + target.getWidth() / 2f, at[1] + target.getHeight() / 2f, 0));
        step.performClick();
        AppHost.idle(1000);
    }

    @Test
    public void theLiveTutorialIsShownOnTheFirstOpenOnly() {
        signedInBeforeStart(1, 1);
        LiveActivity live = launch(new Intent(boot(), LiveActivity.class));
        AppHost.idle(3500);

        for (int button : new int[]{R.id.btnFavorites, R.id.btnCredentials, R.id.btnReload}) {
            TapTargetView step = tutorialStep(live);
            assertNotNull(step);
            tap(step, live.findViewById(button));
        }
        assertNull(tutorialStep(live));
        assertTrue(live.getSharedPreferences("tutorial_prefs", 0).getBoolean("live_tutorial_shown", false));

        LiveActivity again = launch(new Intent(live, LiveActivity.class));
        AppHost.idle(3500);
        assertNull(tutorialStep(again));
    }

    /** The VAST ads the backend serves, in place of the seeded ones: a 5-second ad for each video. */
    private void vastAds(String... videos) {
        JsonArray ads = Store.arr(backend.store.obj("ads"), "vast_ads");
        while (!ads.isEmpty()) ads.remove(0);
        for (String video : videos) {
            JsonObject ad = new JsonObject();
            ad.addProperty("id", ads.size() + 1);
            ad.addProperty("video_url", "/media/" + video);
            ad.addProperty("duration_seconds", 5);
            ads.add(ad);
        }
    }

    private Intent freeChannel(String media) {
        return new Intent(boot(), LivePlayerActivity.class)
                .putExtra("channel_name", "CineVS 24h")
                .putExtra("channel_url", backend.mediaUrl(media))
                .putExtra("is_free_channel", true);
    }

    private LivePlayerActivity openFreeChannel() {
        return launch(freeChannel("hls/360p.m3u8"));
    }

    @Test
    public void aFreeChannelPlaysAfterTheVastPreRollWhichCanBeSkippedAfterItsCountdown() {
        vastAds("clip.mp4", "hls/360p.m3u8");
        signedInBeforeStart(1, 1);
        LivePlayerActivity player = openFreeChannel();

        assertTrue(waitFor(() -> player.playingAd));
        assertEquals(View.VISIBLE, player.adOverlay.getVisibility());
        assertEquals("Pular em 5s", player.btnSkipAd.getText().toString());
        assertFalse(player.btnSkipAd.isEnabled());
        assertTrue(waitFor(() -> player.player.isPlaying()));
        assertEquals(backend.mediaUrl("clip.mp4"), player.player.getCurrentMediaItem().localConfiguration.uri.toString());

        AppHost.idle(5000);
        assertEquals("Pular agora", player.btnSkipAd.getText().toString());
        player.btnSkipAd.performClick();

        assertEquals(View.GONE, player.adOverlay.getVisibility());
        assertTrue(waitFor(() -> player.player.isPlaying()));
        assertEquals(backend.mediaUrl("hls/360p.m3u8"), player.player.getCurrentMediaItem().localConfiguration.uri.toString());
        assertEquals("CineVS 24h", ((TextView) player.findViewById(R.id.txtCurrentChannel)).getText().toString());
    }

    @Test
    public void aSubscriberWatchesTheFreeChannelWithoutAnAd() {
        vastAds("clip.mp4");
        subscribed();
        backend.requests.clear();
        signedInBeforeStart(1, 1);
        LivePlayerActivity player = openFreeChannel();

        assertTrue(waitFor(() -> player.player != null && player.player.getPlaybackState() == Player.STATE_READY));
        assertFalse(player.playingAd);
        assertEquals(backend.mediaUrl("hls/360p.m3u8"), player.player.getCurrentMediaItem().localConfiguration.uri.toString());
        assertFalse(backend.requests.stream().anyMatch(r -> r.contains("vast-ads")));

        player.findViewById(R.id.btnAspectRatio).performClick();
        assertEquals("Esticar", toast());
        player.findViewById(R.id.btnCast).performClick();
        Intent chooser = shadowOf(player).getNextStartedActivity();
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        Intent cast = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(backend.mediaUrl("hls/360p.m3u8"), cast.getDataString());
        assertEquals("application/vnd.apple.mpegurl", cast.getType());
        assertEquals("CineVS 24h", cast.getStringExtra(Intent.EXTRA_TITLE));
    }

    @Test
    public void withoutAnAdTheFreeChannelStartsAtOnce() {
        vastAds();
        signedInBeforeStart(1, 1);
        LivePlayerActivity player = openFreeChannel();

        assertTrue(waitFor(() -> player.player != null && player.player.isPlaying()));
        assertFalse(player.playingAd);
        assertEquals(View.GONE, player.adOverlay.getVisibility());
    }

    @Test
    public void aFreeChannelLeftBeforeItsAdAnswersStartsNoPlayer() {
        vastAds("clip.mp4");
        signedInBeforeStart(1, 1);
        ActivityController<LivePlayerActivity> screen;
        synchronized (backend.store) {
            screen = Robolectric.buildActivity(LivePlayerActivity.class, freeChannel("hls/360p.m3u8")).setup();
            screen.pause().stop().destroy();
        }
        assertTrue(waitForAnswers());
        assertNull(screen.get().player);
    }

    @Test
    public void aChannelClosedWhileItWaitsToReconnectStaysClosed() {
        vastAds();
        signedInBeforeStart(1, 1);
        // A web page, not a stream: the player fails at once and tries again 2 s later.
        ActivityController<LivePlayerActivity> screen =
                Robolectric.buildActivity(LivePlayerActivity.class, freeChannel("privacy.html")).setup();
        assertTrue(waitForPlayback(() -> screen.get().player != null && screen.get().player.getPlayerError() != null));
        screen.pause().stop().destroy();
        AppHost.idle(3000);
    }

    @Test
    public void aFavouriteChannelOfARestrictedCategoryAsksForThePasswordBeforeItPlays() {
        // The restricted categories' words are hidden strings here, and every channel's group holds them.
        IptvCategory.IptvChannel channel = new IptvCategory.IptvChannel();
        channel.name = "Canal Favorito";
        channel.url = backend.mediaUrl("hls/360p.m3u8");
        AppHost.writePrefs("iptv_favorites", Map.of("favorite_channels_plus", new Gson().toJson(List.of(channel))));
        signedInBeforeStart(1, 1);
        LiveActivity live = launch(new Intent(boot(), LiveActivity.class));
        assertTrue(waitFor(() -> live.emptyState.getVisibility() == View.VISIBLE));

        live.findViewById(R.id.btnFavorites).performClick();
        AppHost.idle(100);
        RecyclerView list = ((DialogFragment) live.getSupportFragmentManager().findFragmentByTag("iptv_favorites"))
                .requireView().findViewById(R.id.recyclerFavorites);
        assertTrue(waitFor(() -> list.getAdapter().getItemCount() == 1));
        tapRow(list, 0);
        AppHost.idle(100);

        assertNotNull(live.getSupportFragmentManager().findFragmentByTag("restricted_category"));
        assertFalse("Canal Favorito".equals(text(live, R.id.txtCurrentChannel)));
    }
}
