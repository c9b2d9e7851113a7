package com.belbezo.cinevs.ui.detail;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import apphost.AppHost;
import backend.Store;

import com.belbezo.cinevs.AppTest;
import com.belbezo.cinevs.R;
import com.belbezo.cinevs.api.ApiClient;
import com.belbezo.cinevs.models.requests.ContinueWatchingRequest;
import com.belbezo.cinevs.ui.player.PlayerActivity;
import com.belbezo.cinevs.ui.profile.PublicProfileActivity;
import com.google.gson.JsonArray;
import com.google.gson.JsonNull;
import com.google.gson.JsonObject;

import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

public class DetailMovieTest extends AppTest {

    /** Movie 1 "Horizonte": published by the staff profile 90, two videos (12 is VIP-only), liked by two users. */
    private DetailMovieActivity open(long profileId, long movieId) {
        signedInBeforeStart(1, profileId);
        boot();
        return show(movieId);
    }

    private static DetailMovieActivity show(long movieId) {
        DetailMovieActivity a = launch(new Intent(AppHost.app(), DetailMovieActivity.class)
                .putExtra(DetailMovieActivity.EXTRA_CONTENT_ID, movieId));
        waitFor(() -> a.isFinishing() || a.movie != null && a.findViewById(R.id.progressBar).getVisibility() == View.GONE);
        return a;
    }

    public static boolean visible(Activity a, int id) {
        return visible(a.getWindow().getDecorView(), id);
    }

    public static boolean visible(View root, int id) {
        return root.findViewById(id).getVisibility() == View.VISIBLE;
    }

    private JsonArray detail(String name) {
        return backend.store.obj("detail").getAsJsonArray(name);
    }

    private VideoSelectionBottomSheet videoSheet(DetailMovieActivity a) {
        a.findViewById(R.id.btnWatch).performClick();
        VideoSelectionBottomSheet sheet = sheet(a, "video_select");
        waitFor(() -> !sheet.videos.isEmpty());
        return sheet;
    }

    @Test
    public void aMovieShowsItsInfoGenresPublisherAndRelatedTitles() {
        DetailMovieActivity a = open(1, 1);

        assertEquals("Horizonte", text(a, R.id.textTitle));
        assertTrue(visible(a, R.id.textTitle));
        assertFalse(visible(a, R.id.imgTmdbLogo));
        assertEquals("Ação  ·  Comédia", text(a, R.id.textGenres));
        assertEquals("1h 25min", text(a, R.id.textDuration));
        assertEquals("Publicado por", text(a, R.id.textCreatorLabel));
        assertEquals("Equipe CineVS", text(a, R.id.textCreatorName));
        assertTrue(((RecyclerView) a.findViewById(R.id.recyclerRelated)).getAdapter().getItemCount() > 0);
        assertTrue(visible(a, R.id.contentGroup));

        DetailMovieActivity updated = show(4);
        assertEquals("Atualizado por", text(updated, R.id.textCreatorLabel));
    }

    @Test
    public void aMissingTitleClosesTheScreen() {
        DetailMovieActivity a = open(1, 999);

        assertTrue(a.isFinishing());
        assertEquals("Erro ao carregar: Conteúdo não encontrado.", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void aKidsProfileCannotOpenATitleAboveItsRating() {
        DetailMovieActivity a = open(2, 6);

        assertTrue(a.isFinishing());
        assertEquals("Perfil infantil não tem permissão para acessar este conteúdo", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void watchPicksTheFirstFreeVideoAndOpensThePlayerInRewardedMode() {
        DetailMovieActivity a = open(1, 1);
        VideoSelectionBottomSheet sheet = videoSheet(a);
        View root = sheet.requireView();
        assertEquals(2, ((ViewGroup) root.findViewById(R.id.containerVideos)).getChildCount());
        assertTrue(root.findViewById(R.id.layoutVipAddon).getVisibility() == View.VISIBLE);

        ((ViewGroup) root.findViewById(R.id.containerPlayback)).getChildAt(0).performClick();

        Intent player = nextScreen();
        assertEquals(PlayerActivity.class.getName(), player.getComponent().getClassName());
        assertEquals(11L, player.getLongExtra("extra_video_id", 0));
        assertEquals(1L, player.getLongExtra("extra_content_id", 0));
        assertTrue(player.getBooleanExtra("extra_rewarded", false));
    }

    @Test
    public void aPremiumMovieAsksANonSubscriberForAPlan() {
        DetailMovieActivity a = open(1, 4);
        a.findViewById(R.id.btnWatch).performClick();

        assertTrue(ShadowDialog.getLatestDialog().isShowing());
    }

    @Test
    public void anExternalPlayerGetsTheDecryptedStreamUrl() {
        JsonObject subscription = new JsonObject();
        subscription.addProperty("status", "active");
        backend.store.byId(backend.store.arr("users"), 1).add("active_subscription", subscription);
        DetailMovieActivity a = open(1, 1);
        VideoSelectionBottomSheet sheet = videoSheet(a);

        ((ViewGroup) sheet.requireView().findViewById(R.id.containerPlayback)).getChildAt(1).performClick();

        Intent view = nextScreen();
        assertEquals(Intent.ACTION_VIEW, view.getAction());
        assertEquals(Uri.parse(backend.mediaUrl("hls/master.m3u8")), view.getData());
        assertEquals("video/*", view.getType());
    }

    @Test
    public void myListAddsAndRemovesTheMovieAndTheScreenRemembersIt() {
        DetailMovieActivity a = open(1, 1);
        JsonArray favs = backend.store.obj("favorites").getAsJsonArray("1");
        int seeded = favs.size();
        a.findViewById(R.id.btnFavorite).performClick();
        waitFor(() -> a.isFavorited);
        assertEquals(seeded + 1, favs.size());

        DetailMovieActivity again = show(1);
        waitFor(() -> again.isFavorited);
        again.findViewById(R.id.btnFavorite).performClick();
        waitFor(() -> !again.isFavorited);
        assertEquals(seeded, favs.size());
    }

    @Test
    public void likeCountsMineAndDislikeSwitchesIt() {
        DetailMovieActivity a = open(1, 1);
        assertEquals("2", text(a, R.id.textLikeCount));

        a.findViewById(R.id.btnLike).performClick();
        waitFor(() -> text(a, R.id.textLikeCount).equals("3"));
        assertEquals("like", a.userReaction);

        a.findViewById(R.id.btnDislike).performClick();
        waitFor(() -> text(a, R.id.textLikeCount).equals("2"));
        assertEquals("dislike", a.userReaction);
        a.findViewById(R.id.btnDislike).performClick();
        waitFor(() -> a.userReaction == null && detail("reactions").size() == 4);
        assertEquals(4, detail("reactions").size());
    }

    @Test
    public void theWatchButtonResumesWithTheTimeLeft() throws Exception {
        signedInBeforeStart(1, 1);
        boot();
        ApiClient.getService().saveProgress(new ContinueWatchingRequest(1, "movie", 1, 1800, 6000)).execute();

        DetailMovieActivity a = show(1);
        waitFor(() -> text(a, R.id.textBtnWatch).equals("Continuar"));
        assertEquals("Restam 1h 10min", text(a, R.id.textRemainingWatch));
        assertTrue(visible(a, R.id.layoutWatchProgress));
    }

    @Test
    public void aMovieWatchedToTheEndIsWatchedAgainFromTheStart() throws Exception {
        signedInBeforeStart(1, 1);
        boot();
        ApiClient.getService().saveProgress(new ContinueWatchingRequest(1, "movie", 1, 6000, 6000)).execute();

        DetailMovieActivity a = show(1);
        waitFor(() -> backend.requests.stream().anyMatch(r -> r.startsWith("GET /api/profiles/1/continue-watching")));
        AppHost.idle(500);
        assertEquals("Assistir", text(a, R.id.textBtnWatch));
        assertFalse(visible(a, R.id.layoutWatchProgress));
    }

    @Test
    public void aGenreSentWithoutItsSlugStillOpensTheMovie() {
        Store.byId(backend.store.obj("catalog").getAsJsonArray("contents"), 1).getAsJsonArray("genres")
                .get(0).getAsJsonObject().add("slug", JsonNull.INSTANCE);
        assertEquals("Horizonte", text(open(1, 1), R.id.textTitle));
    }

    @Test
    public void shareSendsTheTitleAndStoreLinkAndTrailerOpensTheVideo() {
        DetailMovieActivity a = open(1, 1);
        a.findViewById(R.id.btnShare).performClick();
        Intent chooser = nextScreen();
        Intent share = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SEND, share.getAction());
        assertTrue(share.getStringExtra(Intent.EXTRA_TEXT).startsWith("Horizonte (2012)\n"));
        assertTrue(share.getStringExtra(Intent.EXTRA_TEXT).endsWith("Assista no CineVS: https://play.google.com/store/apps/details?id=com.belbezo.cinevs"));

        a.findViewById(R.id.btnTrailer).performClick();
        assertEquals(Uri.parse("https://www.youtube.com/watch?v=aqz-KE-bpKQ"), nextScreen().getData());
    }

    private void typeCode(DetailMovieActivity a, String code) {
        AppHost.idle(500);
        ((EditText) a.findViewById(R.id.editUnlockCode)).setText(code);
        a.findViewById(R.id.btnUnlockConfirm).performClick();
    }

    @Test
    public void theRightUnlockCodeOpensACodeProtectedMovie() {
        DetailMovieActivity a = open(1, 5);
        assertTrue(visible(a, R.id.overlayUnlock));
        assertFalse(visible(a, R.id.contentGroup));

        typeCode(a, "libera2025");

        waitFor(() -> visible(a, R.id.contentGroup));
        assertTrue(backend.store.userView(1).get("unlocked_content").getAsBoolean());
        assertTrue(visible(a, R.id.fabComments));
    }

    @Test
    public void anEmptyOrWrongUnlockCodeIsRefused() {
        DetailMovieActivity a = open(1, 5);
        typeCode(a, " ");
        assertEquals("Digite o código de desbloqueio.", text(a, R.id.txtCodeError));

        typeCode(a, "ERRADO");
        waitFor(() -> text(a, R.id.txtCodeError).startsWith("Código incorreto"));
        assertFalse(visible(a, R.id.contentGroup));
        assertFalse(backend.store.userView(1).get("unlocked_content").getAsBoolean());
    }

    @Test
    public void thePublisherLineOpensTheirPublicProfile() {
        DetailMovieActivity a = open(1, 1);
        a.findViewById(R.id.layoutCreator).performClick();

        Intent next = nextScreen();
        assertEquals(PublicProfileActivity.class.getName(), next.getComponent().getClassName());
        assertEquals(90L, next.getLongExtra("profile_id", 0));
    }

    @Test
    public void aReportIsFiledWithTheChosenReason() {
        DetailMovieActivity a = open(1, 1);
        a.findViewById(R.id.btnReport).performClick();
        ContentReportBottomSheet sheet = sheet(a, "content_report_sheet");
        ViewGroup reasons = sheet.requireView().findViewById(R.id.containerReasonOptions);
        waitFor(() -> reasons.getChildCount() == 7);
        View submit = sheet.requireView().findViewById(R.id.btnSubmitReport);
        assertFalse(submit.isEnabled());

        reasons.getChildAt(5).performClick();
        ((EditText) sheet.requireView().findViewById(R.id.editDescriptionReport)).setText("Não abre");
        submit.performClick();

        waitFor(() -> detail("reports").size() == 1);
        JsonObject report = detail("reports").get(0).getAsJsonObject();
        assertEquals("movie", report.get("reportable_type").getAsString());
        assertEquals(1, report.get("reportable_id").getAsLong());
        assertEquals("broken_link", report.get("reason").getAsString());
        assertEquals("Não abre", report.get("description").getAsString());
        waitFor(() -> "Report enviado. Obrigado!".equals(ShadowToast.getTextOfLatestToast()));
    }
}
