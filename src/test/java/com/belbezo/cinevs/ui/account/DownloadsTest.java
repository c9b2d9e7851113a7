package com.belbezo.cinevs.ui.account;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.recyclerview.widget.RecyclerView;
import androidx.work.Configuration;
import androidx.work.WorkInfo;
import androidx.work.WorkManager;
import androidx.work.testing.SynchronousExecutor;
import androidx.work.testing.WorkManagerTestInitHelper;

import apphost.AppHost;

import com.belbezo.cinevs.AppTest;
import com.belbezo.cinevs.R;
import com.belbezo.cinevs.managers.DownloadDbHelper;
import com.belbezo.cinevs.managers.DownloadManagerHelper;
import com.belbezo.cinevs.ui.player.PlayerActivity;
import com.google.gson.JsonArray;
import com.google.gson.JsonObject;

import org.junit.Test;

import java.io.File;
import java.util.List;

/** Downloads: chosen on a title's page, run by WorkManager, managed and played offline. */
public class DownloadsTest extends AppTest {

    private void subscribedAna() {
        com.google.gson.JsonObject sub = new com.google.gson.JsonObject();
        sub.addProperty("id", 900);
        sub.addProperty("status", "active");
        com.google.gson.JsonObject plan = new com.google.gson.JsonObject();
        plan.addProperty("id", 3);
        plan.addProperty("allow_downloads", true);
        sub.add("plan", plan);
        backend.store.byId(backend.store.arr("users"), 1).add("active_subscription", sub);
        signedInBeforeStart(1, 1);
        boot();
        // The app's WorkManager (the manifest's startup initializer), here on a synchronous executor.
        WorkManagerTestInitHelper.initializeTestWorkManager(AppHost.app(),
                new Configuration.Builder().setExecutor(new SynchronousExecutor()).build());
        shadowOf(AppHost.app()).grantPermissions(Manifest.permission.POST_NOTIFICATIONS);
        // "Baixar somente no Wi-Fi" off (the settings screen keeps it in "cinevs_settings"): any network will do.
        AppHost.app().getSharedPreferences("cinevs_settings", 0).edit().putBoolean("wifi_only_download", false).commit();
    }

    private static RecyclerView list(Fragment sheet) {
        RecyclerView r = sheet.getView().findViewById(R.id.recyclerVideos);
        r.measure(0, 0);
        r.layout(0, 0, 1000, 2000);
        return r;
    }

    /** The queued download work, run as WorkManager runs it once its network constraint is met. */
    private static void runQueuedWork() throws Exception {
        List<WorkInfo> infos = WorkManager.getInstance(AppHost.app()).getWorkInfosForUniqueWork("cinevs_download_worker").get();
        for (WorkInfo info : infos) WorkManagerTestInitHelper.getTestDriver(AppHost.app()).setAllConstraintsMet(info.getId());
    }

    @Test
    public void aMovieIsDownloadedInTheChosenQualityAndPlaysOffline() throws Exception {
        subscribedAna();
        FragmentActivity detail = launch(new Intent(AppHost.app(), com.belbezo.cinevs.ui.detail.DetailMovieActivity.class)
                .putExtra("extra_content_id", 1L));
        View download = detail.findViewById(R.id.btnDownload);
        assertTrue(waitFor(download::isShown));
        download.performClick();
        Fragment[] sheet = {null};
        boolean ok = waitFor(() -> (sheet[0] = detail.getSupportFragmentManager().findFragmentByTag("download_select")) != null
                && sheet[0].getView() != null && list(sheet[0]).getChildCount() == 2);
        assertTrue(sheet[0] + " " + (sheet[0] == null || sheet[0].getView() == null ? "" : list(sheet[0]).getAdapter() + " "
                + ((TextView) sheet[0].getView().findViewById(R.id.textError)).getText()) + backend.requests, ok);
        RecyclerView.Adapter<?> videos = list(sheet[0]).getAdapter();
        list(sheet[0]).getChildAt(0).performClick();
        // The video's HLS master playlist: its qualities replace the videos.
        assertTrue(waitFor(() -> list(sheet[0]).getAdapter() != videos && list(sheet[0]).getChildCount() == 2));
        assertEquals("270p (480x270)|180p (320x180)", ((TextView) list(sheet[0]).getChildAt(0).findViewById(R.id.textVideoTitle)).getText().toString()
                + "|" + ((TextView) list(sheet[0]).getChildAt(1).findViewById(R.id.textVideoTitle)).getText());
        list(sheet[0]).getChildAt(1).performClick();

        DownloadDbHelper db = DownloadManagerHelper.getInstance(AppHost.app()).db;
        assertTrue(waitFor(() -> db.getAllByProfile(1).size() == 1));
        runQueuedWork();
        DownloadDbHelper.DownloadItem item = db.getAllByProfile(1).get(0);
        assertTrue(item.status + " " + item.errorMessage, item.isCompleted());
        assertTrue(item.downloadUrl.endsWith("360p.m3u8"));
        assertEquals(3 * 23124, new File(item.filePath).length());

        // the downloads screen lists it; a tap plays the file offline and keeps the progress locally.
        DownloadsActivity downloads = launch(new Intent(AppHost.app(), DownloadsActivity.class));
        RecyclerView rows = downloads.findViewById(R.id.recyclerDownloads);
        assertTrue(waitFor(() -> rows.getAdapter() != null && rows.getAdapter().getItemCount() == 1));
        rows.measure(0, 0);
        rows.layout(0, 0, 1000, 2000);
        assertEquals("Horizonte", ((TextView) rows.getChildAt(0).findViewById(R.id.textTitle)).getText().toString());
        rows.getChildAt(0).performClick();
        org.robolectric.android.controller.ActivityController<PlayerActivity> c =
                org.robolectric.Robolectric.buildActivity(PlayerActivity.class, nextScreen()).setup();
        PlayerActivity player = c.get();
        assertTrue(waitFor(() -> player.player.isPlaying() && player.player.getCurrentPosition() > 1500));
        assertEquals(android.net.Uri.fromFile(new File(item.filePath)), player.player.getCurrentMediaItem().localConfiguration.uri);
        c.pause();
        assertTrue(com.belbezo.cinevs.managers.WatchProgressStore.getInstance(AppHost.app()).getProgressMap(1L)
                .get(com.belbezo.cinevs.managers.WatchProgressStore.generateKey("movie", 1, 0)).progressSec >= 1);
    }

    @Test
    public void aWholeSeasonIsQueuedReportingTheEpisodeWithoutVideoAndListedAsASeries() throws Exception {
        subscribedAna();
        // episode 4 of "A Série Noite" has no video.
        JsonObject series = backend.store.byId(backend.store.obj("catalog").getAsJsonArray("contents"), 27);
        series.getAsJsonArray("seasons").get(0).getAsJsonObject().getAsJsonArray("episodes").get(3).getAsJsonObject()
                .add("videos", new JsonArray());
        com.belbezo.cinevs.ui.detail.DetailSeriesActivity detail = launch(new Intent(AppHost.app(),
                com.belbezo.cinevs.ui.detail.DetailSeriesActivity.class).putExtra("extra_content_id", 27L).putExtra("extra_content_type", "series"));
        View download = detail.findViewById(R.id.btnDownload);
        assertTrue(waitFor(() -> download.isShown() && detail.allEpisodes.size() == 4));
        download.performClick();
        sheet(detail, "download_episodes").requireView().findViewById(R.id.btnDownloadAll).performClick();

        DownloadDbHelper db = DownloadManagerHelper.getInstance(AppHost.app()).db;
        assertTrue(waitFor(() -> db.getAllByProfile(1).size() == 3));
        assertTrue(waitFor(() -> {
            JsonArray reports = backend.store.arr("reports");
            for (int i = 0; i < reports.size(); i++) {
                JsonObject report = reports.get(i).getAsJsonObject();
                if (report.get("message").getAsString().contains("Episódio: T1 E4"))
                    return "[Auto] Episódio sem vídeo para download".equals(report.get("subject").getAsString());
            }
            return false;
        }));
        runQueuedWork();
        for (DownloadDbHelper.DownloadItem item : db.getAllByProfile(1)) assertTrue(item.errorMessage, item.isCompleted());

        // the downloads screen groups the episodes under the series; a tap lists them.
        DownloadsActivity downloads = launch(new Intent(AppHost.app(), DownloadsActivity.class));
        RecyclerView rows = downloads.findViewById(R.id.recyclerDownloads);
        assertTrue(waitFor(() -> rows.getAdapter() != null && rows.getAdapter().getItemCount() == 1));
        rows.measure(0, 0);
        rows.layout(0, 0, 1000, 2000);
        assertTrue(((TextView) rows.getChildAt(0).findViewById(R.id.textInfo)).getText().toString().startsWith("3 episódio(s)"));
        rows.getChildAt(0).performClick();
        SeriesEpisodesActivity episodes = launch(nextScreen());
        assertEquals("A Série Noite", ((TextView) episodes.findViewById(R.id.textTitle)).getText().toString());
        assertTrue(waitFor(() -> episodes.adapter.getItemCount() == 3));
    }
}
