package com.belbezo.cinevs.ui.player;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;

import androidx.appcompat.app.AlertDialog;
import androidx.fragment.app.FragmentActivity;
import androidx.media3.ui.AspectRatioFrameLayout;
import androidx.media3.ui.PlayerView;
import androidx.recyclerview.widget.RecyclerView;

import apphost.AppHost;

import com.belbezo.cinevs.AppTest;
import com.belbezo.cinevs.R;
import com.belbezo.cinevs.managers.SettingsManager;
import com.belbezo.cinevs.ui.detail.DetailMovieActivity;
import com.belbezo.cinevs.ui.detail.DetailSeriesActivity;
import com.belbezo.cinevs.ui.plans.PlansActivity;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/** The player, reached from a title's Watch button. */
public class PlayerTest extends AppTest {

    static void subscribe(AppTest test, backend.Backend backend, long userId) {
        JsonObject sub = new JsonObject();
        sub.addProperty("id", 900);
        sub.addProperty("status", "active");
        backend.store.byId(backend.store.arr("users"), userId).add("active_subscription", sub);
    }

    /** Ana (profile Ana), subscribed or not, the app started. */
    private void ana(boolean subscribed) {
        if (subscribed) subscribe(this, backend, 1);
        signedInBeforeStart(1, 1);
        boot();
    }

    /** Detail screen → Watch → the first video → "Player Interno": the player the app opens. */
    static ActivityController<PlayerActivity> watch(Intent detail) {
        FragmentActivity screen = launch(detail);
        View watch = screen.findViewById(R.id.btnWatch);
        assertTrue(waitFor(() -> watch.isShown() && watch.hasOnClickListeners()));
        watch.performClick();
        ViewGroup[] sheet = new ViewGroup[2];
        assertTrue(waitFor(() -> {
            androidx.fragment.app.Fragment f = screen.getSupportFragmentManager().findFragmentByTag("video_select");
            if (f == null || f.getView() == null) return false;
            sheet[0] = f.getView().findViewById(R.id.containerVideos);
            sheet[1] = f.getView().findViewById(R.id.containerPlayback);
            return sheet[0].getChildCount() > 0;
        }));
        sheet[0].getChildAt(0).performClick();
        sheet[1].getChildAt(0).performClick();
        Intent next = nextScreen();
        assertEquals(PlayerActivity.class.getName(), next.getComponent().getClassName());
        return Robolectric.buildActivity(PlayerActivity.class, next).setup();
    }

    /** A switch of the settings screen turned on (AppSettingsActivity keeps them in "cinevs_settings"). */
    static void appSetting(String key) {
        AppHost.app().getSharedPreferences("cinevs_settings", 0).edit().putBoolean(key, true).commit();
    }

    static Intent movie(long id) {
        return new Intent(AppHost.app(), DetailMovieActivity.class).putExtra(DetailMovieActivity.EXTRA_CONTENT_ID, id);
    }

    static boolean playing(PlayerActivity p) {
        return waitFor(() -> p.player != null && p.player.isPlaying());
    }

    private JsonObject session() {
        JsonElement last = null;
        for (JsonElement e : backend.store.obj("streaming").getAsJsonArray("sessions")) last = e;
        return last == null ? null : last.getAsJsonObject();
    }

    private static List<String> labels(RecyclerView list, int textId) {
        list.measure(0, 0);
        list.layout(0, 0, 1000, 3000);
        List<String> out = new ArrayList<>();
        for (int i = 0; i < list.getChildCount(); i++)
            out.add(((android.widget.TextView) list.getChildAt(i).findViewById(textId)).getText().toString());
        return out;
    }

    @Test
    public void aSubscriberWatchesAMovieInTheSessionTheServerOpensAndItsProgressIsSaved() {
        ana(true);
        ActivityController<PlayerActivity> c = watch(movie(1));
        PlayerActivity player = c.get();

        assertTrue(playing(player));
        JsonObject session = session();
        assertEquals(11, session.get("video_id").getAsLong());
        assertEquals(player.sessionId, session.get("id").getAsLong());
        assertEquals(backend.mediaUrl("hls/master.m3u8"), player.player.getCurrentMediaItem().localConfiguration.uri.toString());
        player.showControllerAnimated();
        assertTrue(AppHost.visibleText(player).contains("Horizonte"));

        waitFor(() -> player.player.getCurrentPosition() > 2_000);
        AppHost.idle(30_000);
        assertTrue(waitFor(() -> session.get("heartbeats").getAsInt() >= 1));

        c.pause().stop().destroy();
        assertTrue(waitFor(() -> session.get("ended").getAsBoolean()));
        assertTrue(waitFor(() -> backend.store.obj("progress").has("1")
                && backend.store.obj("progress").getAsJsonObject("1").has("movie_1")));
        assertTrue(backend.store.obj("progress").getAsJsonObject("1").getAsJsonObject("movie_1").get("progress").getAsInt() >= 2);
    }

    @Test
    public void anEpisodeIsMarkedWatchedAndGoesOnToTheNextEpisodeAndThenTheNextSeason() {
        subscribe(this, backend, 1);
        signedInBeforeStart(1, 1);
        boot();
        appSetting("auto_watched");
        PlayerActivity player = watch(new Intent(AppHost.app(), DetailSeriesActivity.class)
                .putExtra(DetailSeriesActivity.EXTRA_CONTENT_ID, 27L)).get();
        assertTrue(playing(player));
        assertEquals(1, session().get("episode_id").getAsLong());
        assertTrue(waitFor(() -> backend.store.obj("watched").toString().contains("1")));
        View next = player.findViewById(R.id.btnNextEpisode);
        for (long episode = 2; episode <= 5; episode++) {
            next.performClick();
            long expected = episode;
            assertTrue(waitFor(() -> session().get("episode_id").getAsLong() == expected && player.player.isPlaying()));
        }
        assertEquals(2, player.seasonNumber);
        assertTrue(((android.widget.TextView) player.findViewById(R.id.textEpisodeInfo)).getText().toString().startsWith("T2 · E1"));
        assertEquals("[1,2,3,4,5]", backend.store.obj("watched").getAsJsonArray("1").toString());
    }

    @Test
    public void qualityTracksAndSpeedAreChosenFromThePlayerControls() {
        ana(true);
        PlayerActivity player = watch(movie(1)).get();
        assertTrue(playing(player));

        player.findViewById(R.id.btnQuality).performClick();
        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        RecyclerView qualities = dialog.findViewById(R.id.recyclerQualityOptions);
        assertEquals(List.of("Automático", "270p", "180p"), labels(qualities, R.id.textQualityLabel));
        qualities.getChildAt(2).performClick();
        assertFalse(dialog.isShowing());
        assertTrue(waitFor(() -> player.player.getVideoFormat() != null && player.player.getVideoFormat().height == 180));

        player.findViewById(R.id.btnAudioSubs).performClick();
        assertTrue(player.findViewById(R.id.overlayAudioSubs).isShown());
        RecyclerView subtitles = player.findViewById(R.id.recyclerSubtitleTracks);
        assertEquals(List.of("Desativada"), labels(subtitles, R.id.textTrackLabel));
        RecyclerView audio = player.findViewById(R.id.recyclerAudioTracks);
        assertEquals(List.of("Faixa de áudio"), labels(audio, R.id.textTrackLabel));
        audio.getChildAt(0).performClick();
        assertFalse(player.player.getTrackSelectionParameters().overrides.isEmpty());
        player.findViewById(R.id.btnCloseAudioSubs).performClick();

        player.findViewById(R.id.btnSpeed).performClick();
        RecyclerView speeds = player.findViewById(R.id.recyclerSpeedOptions);
        assertEquals(7, labels(speeds, R.id.textTrackLabel).size());
        speeds.getChildAt(4).performClick();
        assertEquals(1.5f, player.player.getPlaybackParameters().speed, 0.001f);
        assertFalse(player.findViewById(R.id.overlaySpeed).isShown());
    }

    @Test
    public void lockAspectRatioBrightnessGestureAndPictureInPicture() {
        ana(true);
        shadowOf(AppHost.app().getPackageManager())
                .setSystemFeature(android.content.pm.PackageManager.FEATURE_PICTURE_IN_PICTURE, true);
        PlayerActivity player = watch(movie(1)).get();
        assertTrue(playing(player));

        player.findViewById(R.id.btnLock).performClick();
        assertTrue(player.findViewById(R.id.overlayLocked).isShown());
        player.showControllerAnimated();
        assertFalse(player.controllerVisible);
        View unlock = player.findViewById(R.id.btnUnlock);
        unlock.dispatchTouchEvent(android.view.MotionEvent.obtain(0, 0, android.view.MotionEvent.ACTION_DOWN, 10, 10, 0));
        AppHost.idle(1000);
        assertFalse(player.findViewById(R.id.overlayLocked).isShown());
        assertTrue(player.controllerVisible);

        PlayerView view = player.findViewById(R.id.playerView);
        player.findViewById(R.id.btnAspectRatio).performClick();
        assertEquals(AspectRatioFrameLayout.RESIZE_MODE_FILL, view.getResizeMode());
        assertEquals("Preencher", ShadowToast.getTextOfLatestToast());

        float before = player.initialBrightness;
        long t = 0;
        view.dispatchTouchEvent(android.view.MotionEvent.obtain(t, t, android.view.MotionEvent.ACTION_DOWN, 50, 1200, 0));
        for (int y = 1150; y >= 700; y -= 50)
            view.dispatchTouchEvent(android.view.MotionEvent.obtain(t, t += 20, android.view.MotionEvent.ACTION_MOVE, 50, y, 0));
        view.dispatchTouchEvent(android.view.MotionEvent.obtain(t, t + 20, android.view.MotionEvent.ACTION_UP, 50, 700, 0));
        assertTrue(player.getWindow().getAttributes().screenBrightness > before);
        assertTrue(player.findViewById(R.id.gestureIndicator).isShown());

        player.findViewById(R.id.btnPip).performClick();
        assertTrue(player.isInPictureInPictureMode());
    }


    /** Rewarded ads on (Unity Ads stand-in), in the server's settings the app loads as its splash does. */
    private void adsOn() throws Exception {
        setting("ads_enabled", "true");
        setting("unity_ads_game_id_android", "5551234");
        SettingsManager.getInstance().applySettings(com.belbezo.cinevs.api.ApiClient.getService().getAppSettings().execute().body());
    }

    @Test
    public void withoutAPlanAWatchedRewardedAdUnlocksTheVideo() throws Exception {
        ana(false);
        adsOn();
        PlayerActivity player = watch(movie(1)).get();
        android.app.Dialog dialog = unlockOffer();
        assertTrue(waitFor(() -> player.adsHelper.rewardedLoaded));
        dialog.findViewById(R.id.btnUnlockWithAd).performClick();

        assertTrue(playing(player));
        assertTrue(session().get("rewarded").getAsBoolean());
        assertEquals(1, backend.store.obj("streaming").getAsJsonArray("used_proofs").size());
    }

    @Test
    public void withTheSeededSettingsTheFallbackVastAdUnlocksTheVideoAndAForgedProofIsRefused() {
        ana(false);
        PlayerActivity player = watch(movie(1)).get();
        unlockOffer().findViewById(R.id.btnUnlockWithAd).performClick();

        assertTrue(AppHost.waitFor(() -> player.player != null && player.player.isPlaying(), 30_000));
        assertTrue(session().get("rewarded").getAsBoolean());
        assertTrue(backend.requests.contains("GET /api/app/vast-ads"));
        assertEquals(1, backend.store.obj("streaming").getAsJsonArray("used_proofs").size());

        com.belbezo.cinevs.models.requests.RewardedUnlockRequest forged =
                new com.belbezo.cinevs.models.requests.RewardedUnlockRequest(1, "movie", 11, 0, "d1", 1L, "x");
        forged.rewardProof = "nonce:" + System.currentTimeMillis() + ":vast:" + "0".repeat(64);
        assertEquals(403, exec(com.belbezo.cinevs.api.ApiClient.getService().rewardedUnlock(forged)));
    }

    @Test
    public void theUnlockOfferLeadsToThePlansAndAVideoWithoutAnAdStaysLocked() {
        ana(false);
        PlayerActivity player = watch(movie(1)).get();
        unlockOffer().findViewById(R.id.btnRemoveAds).performClick();
        assertEquals(PlansActivity.class.getName(), nextScreen().getComponent().getClassName());
        assertTrue(player.isFinishing());

        // No proof, no stream: the server refuses a non-subscriber's direct request.
        assertEquals(403, exec(com.belbezo.cinevs.api.ApiClient.getService().getMovieVideoUrl(1, 11, "d1", 1L, "x", "mobile", "android")));
    }

    /** The player's offer to unlock the video, once it shows. */
    private static android.app.Dialog unlockOffer() {
        assertTrue(waitFor(() -> ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().isShowing()));
        return ShadowDialog.getLatestDialog();
    }

    private static int exec(retrofit2.Call<?> call) {
        try {
            return call.execute().code();
        } catch (java.io.IOException e) {
            throw new AssertionError(e);
        }
    }

    @Test
    public void aUserWhoseScreensAreInUseIsShownTheLimitAndThePlans() {
        subscribe(this, backend, 2);
        JsonObject other = new JsonObject();
        other.addProperty("id", 1);
        other.addProperty("user_id", 2);
        other.addProperty("device_id", "tv-sala");
        other.addProperty("last_seen", System.currentTimeMillis());
        other.addProperty("heartbeats", 3);
        other.addProperty("ended", false);
        backend.store.obj("streaming").getAsJsonArray("sessions").add(other);
        signedInBeforeStart(2, 4);
        boot();
        PlayerActivity player = watch(movie(1)).get();

        assertTrue(waitFor(() -> player.findViewById(R.id.overlayScreenLimit).isShown()));
        assertTrue(AppHost.visibleText(player).contains("limite de 1 tela(s)"));
        player.findViewById(R.id.btnScreenLimitPlans).performClick();
        assertEquals(PlansActivity.class.getName(), nextScreen().getComponent().getClassName());
    }

    @Test
    public void wifiOnlyPlaybackBlocksTheStreamOffWifi() {
        subscribe(this, backend, 1);
        signedInBeforeStart(1, 1);
        boot();
        appSetting("wifi_only_playback");
        android.net.ConnectivityManager cm = AppHost.app().getSystemService(android.net.ConnectivityManager.class);
        android.net.NetworkCapabilities cellular = org.robolectric.shadows.ShadowNetworkCapabilities.newInstance();
        shadowOf(cellular).addTransportType(android.net.NetworkCapabilities.TRANSPORT_CELLULAR);
        shadowOf(cm).setNetworkCapabilities(cm.getActiveNetwork(), cellular);
        assertFalse(com.belbezo.cinevs.utils.DisplayCompat.isWifi(AppHost.app()));
        PlayerActivity player = watch(movie(1)).get();

        assertTrue(AppHost.visibleText(player).contains("Wi-Fi necessário"));
        AppHost.idle(1000);
        assertEquals(null, session());
    }

    @Test
    public void aFailedStreamShowsTheErrorAndSendsTheReport() {
        ana(true);
        backend.store.obj("streaming").getAsJsonObject("renditions").addProperty("clip.mp4", "missing.m3u8");
        PlayerActivity player = watch(movie(2)).get();

        assertTrue(waitFor(() -> player.findViewById(R.id.overlayError).isShown()));
        assertTrue(AppHost.visibleText(player).contains("Não foi possível reproduzir este vídeo"));
        player.findViewById(R.id.btnReportError).performClick();
        assertTrue(waitFor(() -> backend.store.arr("reports").size() == 1));
        JsonObject report = backend.store.arr("reports").get(0).getAsJsonObject();
        assertEquals("player", report.get("category").getAsString());
        assertEquals("Erro de reprodução — Sombra", report.get("subject").getAsString());
        assertTrue(report.get("message").getAsString().contains("Código do erro: ERROR_CODE_IO_BAD_HTTP_STATUS"));
        assertTrue(waitFor(() -> AppHost.visibleText(player).contains(player.getString(R.string.player_error_report_sent))));
    }


    /** Cast starts from the manifest's options provider; without Play services' Cast module it degrades. */
    @Test
    public void withoutTheCastServiceThePlayerPlaysLocallyAndTheCastControlsClose() throws Exception {
        ana(true);
        android.os.Bundle meta = AppHost.app().getPackageManager().getApplicationInfo(AppHost.PACKAGE,
                android.content.pm.PackageManager.GET_META_DATA).metaData;
        Object provider = Class.forName(meta.getString("com.google.android.gms.cast.framework.OPTIONS_PROVIDER_CLASS_NAME"))
                .getDeclaredConstructor().newInstance();
        com.google.android.gms.cast.framework.CastOptions options =
                ((com.google.android.gms.cast.framework.OptionsProvider) provider).getCastOptions(AppHost.app());
        assertEquals(com.belbezo.cinevs.cast.ExpandedControlsActivity.class.getName(),
                options.getCastMediaOptions().getExpandedControllerActivityClassName());

        PlayerActivity player = watch(movie(1)).get();
        assertTrue(playing(player));
        assertFalse(player.findViewById(R.id.btnCast).isShown());
        assertFalse(player.findViewById(R.id.overlayCasting).isShown());

        Activity controls = launch(new Intent(AppHost.app(), com.belbezo.cinevs.cast.ExpandedControlsActivity.class));
        assertEquals("Chromecast indisponível", ShadowToast.getTextOfLatestToast());
        assertTrue(controls.isFinishing());
    }
}


