package com.belbezo.cinevs.ui.detail;

import static com.belbezo.cinevs.ui.detail.DetailMovieTest.visible;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;

import androidx.recyclerview.widget.RecyclerView;

import apphost.AppHost;

import com.belbezo.cinevs.AppTest;
import com.belbezo.cinevs.R;
import com.belbezo.cinevs.api.ApiClient;
import com.belbezo.cinevs.models.requests.ContinueWatchingRequest;
import com.belbezo.cinevs.ui.player.PlayerActivity;
import com.google.gson.JsonArray;
import com.google.gson.JsonObject;

import org.junit.Test;
import org.robolectric.shadows.ShadowToast;

public class DetailSeriesTest extends AppTest {

    /** Series 27 "A Série Noite": two seasons of four episodes (ids 1–8); anime 35 likewise (ids 65–72). */
    private DetailSeriesActivity open(long id, String type) {
        signedInBeforeStart(1, 1);
        boot();
        return show(id, type);
    }

    private static DetailSeriesActivity show(long id, String type) {
        DetailSeriesActivity a = launch(new Intent(AppHost.app(), DetailSeriesActivity.class)
                .putExtra("extra_content_id", id).putExtra("extra_content_type", type));
        waitFor(() -> a.isFinishing() || a.episodeAdapter.getItemCount() > 0);
        return a;
    }

    private JsonArray detail(String name) {
        return backend.store.obj("detail").getAsJsonArray(name);
    }

    private static long[] shownEpisodes(DetailSeriesActivity a) {
        return a.episodeAdapter.episodes.stream().mapToLong(e -> e.id).toArray();
    }

    /** The episode row at a position, laid out as on screen. */
    private static View row(DetailSeriesActivity a, int position) {
        a.recyclerEpisodes.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY), 0);
        a.recyclerEpisodes.layout(0, 0, 1080, a.recyclerEpisodes.getMeasuredHeight());
        return a.recyclerEpisodes.findViewHolderForAdapterPosition(position).itemView;
    }

    @Test
    public void aSeriesShowsItsFirstSeasonWithItsEpisodes() {
        DetailSeriesActivity a = open(27, "series");

        assertEquals("A Série Noite", text(a, R.id.textTitle));
        assertEquals("2 temporadas", text(a, R.id.textSeasonsCount));
        assertEquals("Temporada 1", text(a, R.id.textSelectedSeason));
        assertEquals("Publicado por", text(a, R.id.textCreatorLabel));
        assertEquals("1", text(a, R.id.textLikeCount));
        assertEquals(4, a.episodeAdapter.getItemCount());
        assertEquals("Assistir", text(a, R.id.textBtnWatch));

        DetailSeriesActivity anime = show(35, "anime");
        assertEquals("Tempestade no Japão", text(anime, R.id.textTitle));
        assertEquals(65, anime.episodeAdapter.episodes.get(0).id);
    }

    @Test
    public void myListAndLikesWorkOnASeriesToo() {
        DetailSeriesActivity a = open(27, "series");
        a.findViewById(R.id.btnFavorite).performClick();
        a.findViewById(R.id.btnLike).performClick();
        waitFor(() -> a.isFavorited && text(a, R.id.textLikeCount).equals("2"));
        JsonArray favs = backend.store.obj("favorites").getAsJsonArray("1");
        assertEquals("series", favs.get(favs.size() - 1).getAsJsonObject().get("favoritable_type").getAsString());

        DetailSeriesActivity again = show(27, "series");
        waitFor(() -> again.isFavorited && "like".equals(again.userReaction));
    }

    @Test
    public void anotherSeasonIsChosenFromTheSeasonsSheet() {
        DetailSeriesActivity a = open(27, "series");
        a.findViewById(R.id.textSelectedSeason).performClick();
        SeasonsBottomSheet seasons = sheet(a, "seasons_sheet");
        RecyclerView list = seasons.requireView().findViewById(R.id.recyclerSeasons);
        list.measure(0, 0);
        list.layout(0, 0, 1080, 1920);

        list.findViewHolderForAdapterPosition(1).itemView.performClick();

        waitFor(() -> a.episodeAdapter.getItemCount() == 4 && a.episodeAdapter.episodes.get(0).id == 5);
        assertEquals("Temporada 2", text(a, R.id.textSelectedSeason));
    }

    @Test
    public void episodesAreSearchedByNumberOrTitleAndSortedBothWays() {
        DetailSeriesActivity a = open(27, "series");
        ((EditText) a.findViewById(R.id.editSearchEpisode)).setText("3");
        assertEquals(1, a.episodeAdapter.getItemCount());
        assertEquals(3, a.episodeAdapter.episodes.get(0).number);

        ((EditText) a.findViewById(R.id.editSearchEpisode)).setText("");
        a.findViewById(R.id.textSortEpisodes).performClick();
        assertEquals("Mais recentes", text(a, R.id.textSortEpisodes));
        assertEquals(4, a.episodeAdapter.episodes.get(0).number);
    }

    @Test
    public void anEpisodeIsMarkedWatchedOnTheServer() {
        DetailSeriesActivity a = open(27, "series");
        row(a, 1).findViewById(R.id.iconWatched).performClick();

        waitFor(() -> "Episódio marcado como assistido.".equals(ShadowToast.getTextOfLatestToast()));
        assertTrue(a.episodeAdapter.episodes.get(1).isWatched);
        assertTrue(backend.store.obj("watched").getAsJsonArray("1").toString().equals("[2]"));
    }

    @Test
    public void anEpisodeOpensThePlayerWithItsSeason() {
        DetailSeriesActivity a = open(27, "series");
        row(a, 2).performClick();
        VideoSelectionBottomSheet videos = sheet(a, "video_select");
        waitFor(() -> !videos.videos.isEmpty());

        ((ViewGroup) videos.requireView().findViewById(R.id.containerPlayback)).getChildAt(0).performClick();

        Intent player = nextScreen();
        assertEquals(PlayerActivity.class.getName(), player.getComponent().getClassName());
        assertEquals(3L, player.getLongExtra(PlayerActivity.EXTRA_EPISODE_ID, 0));
        assertEquals(100031L, player.getLongExtra(PlayerActivity.EXTRA_VIDEO_ID, 0));
        assertEquals(1, player.getIntExtra(PlayerActivity.EXTRA_SEASON_NUMBER, 0));
        assertEquals(4, player.getLongArrayExtra(PlayerActivity.EXTRA_EPISODE_IDS).length);
        assertEquals("series", player.getStringExtra(PlayerActivity.EXTRA_CONTENT_TYPE));
    }

    @Test
    public void anEpisodeNotYetAiredHasNoVideos() {
        DetailSeriesActivity a = open(27, "series");
        JsonObject stored = backend.store.obj("catalog").getAsJsonArray("contents").get(26).getAsJsonObject()
                .getAsJsonArray("seasons").get(0).getAsJsonObject().getAsJsonArray("episodes").get(0).getAsJsonObject();
        stored.addProperty("air_date", "2099-01-01");
        row(a, 0).performClick();
        VideoSelectionBottomSheet videos = sheet(a, "video_select");

        waitFor(() -> visible(videos.requireView(), R.id.textError));
        assertEquals("Este episódio estreia em 2099-01-01.", ((android.widget.TextView) videos.requireView().findViewById(R.id.textError)).getText().toString());
    }

    @Test
    public void theSeriesResumesAtTheSeasonAndEpisodeLeftOff() throws Exception {
        signedInBeforeStart(1, 1);
        boot();
        ApiClient.getService().saveProgress(new ContinueWatchingRequest(1, "series", 27, 600, 1620)
                .setEpisodeId(6L).setSeasonNumber(2)).execute();

        DetailSeriesActivity a = show(27, "series");

        waitFor(() -> "Temporada 2".equals(text(a, R.id.textSelectedSeason)) && text(a, R.id.textBtnWatch).equals("Continuar T2:E2"));
        a.findViewById(R.id.btnWatch).performClick();
        VideoSelectionBottomSheet videos = sheet(a, "video_select");
        waitFor(() -> !videos.videos.isEmpty());
        assertEquals(100061L, videos.videos.get(0).id);
    }

    @Test
    public void aLockedVipVideoOffersTheVipAddOn() {
        DetailSeriesActivity a = open(27, "series");
        row(a, 0).performClick();
        VideoSelectionBottomSheet videos = sheet(a, "video_select");
        waitFor(() -> !videos.videos.isEmpty());
        assertTrue(videos.videos.get(1).locked);

        ((ViewGroup) videos.requireView().findViewById(R.id.containerVideos)).getChildAt(1).performClick();

        assertNotNull(sheet(a, "vip_addon"));
    }

    @Test
    public void aProblemWithOneEpisodeIsReportedAgainstThatEpisode() {
        DetailSeriesActivity a = open(27, "series");
        a.findViewById(R.id.btnReport).performClick();
        ContentReportBottomSheet sheet = sheet(a, "content_report_sheet");
        ViewGroup scopes = sheet.requireView().findViewById(R.id.containerScopeOptions);
        ViewGroup reasons = sheet.requireView().findViewById(R.id.containerReasonOptions);
        waitFor(() -> reasons.getChildCount() == 7);

        scopes.getChildAt(3).performClick();
        ((ViewGroup) sheet.requireView().findViewById(R.id.containerEpisodeOptions)).getChildAt(1).performClick();
        reasons.getChildAt(0).performClick();
        sheet.requireView().findViewById(R.id.btnSubmitReport).performClick();

        waitFor(() -> detail("reports").size() == 1);
        JsonObject report = detail("reports").get(0).getAsJsonObject();
        assertEquals("episode", report.get("reportable_type").getAsString());
        assertEquals(2, report.get("reportable_id").getAsLong());
        assertEquals("Temporada 1 · episódio 2 · Episódio 2", report.get("description").getAsString());
    }
}
