/*
 * Coordinates offline downloads for the active profile. It checks the local downloads table for
 * duplicates, fetches a download link from the API, inserts a pending row with a derived file
 * path, and hands the actual transfer to a single unique WorkManager job. Worker-side code reports
 * back through notifyProgress, notifyCompleted and notifyFailed, which update the row and publish
 * ProgressUpdate values, while refreshList republishes the profile's rows through allDownloads.
 * User messages are posted to the main thread as DownloadToastRunnable kinds, and a
 * default-network callback enqueues the worker again when a suitable network appears.
 */
package com.belbezo.cinevs.managers;

import android.annotation.SuppressLint;
import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.net.ConnectivityManager;
import android.net.Network;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;

import androidx.annotation.NonNull;
import com.belbezo.cinevs.utils.DisplayCompat;
import androidx.lifecycle.MutableLiveData;
import androidx.work.Constraints;
import androidx.work.ExistingWorkPolicy;
import androidx.work.NetworkType;
import androidx.work.OneTimeWorkRequest;
import androidx.work.WorkManager;

import com.belbezo.cinevs.api.ApiCallback;
import com.belbezo.cinevs.api.ApiClient;
import com.belbezo.cinevs.crypto.StreamCipher;
import com.belbezo.cinevs.models.DownloadVideo;
import com.belbezo.cinevs.models.responses.DownloadUrlResponse;
import com.belbezo.cinevs.services.DownloadWorker;
import com.belbezo.cinevs.utils.MetadataRepo;

import java.io.File;
import java.net.URI;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;
import java.util.Map;

import com.belbezo.cinevs.utils.DurationKt;

public final class DownloadManagerHelper {

    private static final String TAG = "DownloadManagerHelper";

    /**
     * Process-wide singleton set by the first getInstance call; it holds only the application
     * context, which lives as long as the process.
     */
    @SuppressLint("StaticFieldLeak")
    public static DownloadManagerHelper instance;

    public final Context context;
    public final DownloadDbHelper db;
    /**
     * Bound to the main looper so API callbacks and the batch thread can hand toasts and summaries
     * to the UI thread.
     */
    public final Handler mainHandler = new Handler(Looper.getMainLooper());

    // LiveData observável
    public final MutableLiveData<List<DownloadDbHelper.DownloadItem>> allDownloads = new MutableLiveData<>();

    /**
     * Filled with postValue, so the notify methods may be called from background threads; if
     * several values arrive before the main thread runs, observers see only the latest.
     */
    public final MutableLiveData<ProgressUpdate> progressUpdate = new MutableLiveData<>();

    /**
     * The first caller's context creates the instance and later arguments are ignored; because the
     * method itself is synchronized, concurrent first calls still build only one helper.
     */
    public static synchronized DownloadManagerHelper getInstance(Context context) {
        if (instance == null) {
            synchronized (DownloadManagerHelper.class) {
                if (instance == null) {
                    instance = new DownloadManagerHelper(context);
                }
            }
        }
        return instance;
    }

    /**
     * Public, so a helper can also be built outside getInstance, and each one registers its own
     * network callback. The list is published at construction so observers start with the current
     * profile's rows.
     */
    public DownloadManagerHelper(Context context) {
        this.context = context.getApplicationContext();
        this.db      = DownloadDbHelper.getInstance(context);
        refreshList();

        // Registrar callback para disparar WorkManager quando Wi-Fi conectar
        // wifi_only_download: true = só Wi-Fi, false = qualquer rede
        try {
            ConnectivityManager cm = (ConnectivityManager)
                    this.context.getSystemService(Context.CONNECTIVITY_SERVICE);
            if (cm != null) {
                // Fires whenever a default network comes up; an unset wifi_only_download reads as
                // true, so the worker is enqueued only on Wi-Fi unless the user turned that option
                // off.
                cm.registerDefaultNetworkCallback(new ConnectivityManager.NetworkCallback() {
                    @Override
                    public void onAvailable(@NonNull Network network) {
                        Context appContext = DownloadManagerHelper.this.context;
                        boolean wifiOnly = appContext.getSharedPreferences("cinevs_settings",
                                Context.MODE_PRIVATE).getBoolean("wifi_only_download", true);
                        boolean onWifi   = DisplayCompat.isWifi(appContext);
                        if (!wifiOnly || onWifi) enqueueDownloadWorker();
                    }
                });
            }
        } catch (Exception e) {
            Log.e(TAG, "Erro ao registrar WiFi callback", e);
        }
    }

    // =========================================================================
    // API PÚBLICA
    // =========================================================================

    // -------------------------------------------------------------------------
    // ENQUEUE — episódio
    // -------------------------------------------------------------------------
    @SuppressLint("CheckResult")
    public void enqueueEpisodeDownload(String contentType, long contentId, String contentTitle,
                                       String posterPath, String thumbnailPath, long episodeId,
                                       String episodeTitle, int episodeNumber, int seasonNumber,
                                       DownloadVideo video) {

        // With no active profile the id falls back to 0, the same value enqueueItem stores in
        // profile_id.
        Long profileId = AuthManager.getInstance(context).getActiveProfileId();
        long pid = (profileId != null) ? profileId : 0;

        // A matching row decides the outcome: completed shows kind 1, pending or downloading shows
        // kind 2, and any other status, such as failed, has its file, saved progress and row
        // removed before a fresh request is made.
        DownloadDbHelper.DownloadItem existing = db.findByVideoId(video.id, contentId, episodeId, pid);
        if (existing != null) {
            if (existing.isCompleted()) {
                mainHandler.post(new DownloadToastRunnable(this, 1));
                return;
            }
            if (existing.isPending() || existing.isDownloading()) {
                mainHandler.post(new DownloadToastRunnable(this, 2));
                return;
            }
            deleteDownload(existing.id);
        }

        // Asynchronous: the row is inserted only inside onSuccess, so this method returns before
        // anything is written. The response's videoUrl goes through StreamCipher.decryptUrl before
        // it is stored.
        ApiClient.enqueue(
                ApiClient.getService().getDownloadEpisodeVideoUrl(episodeId, video.id),
                new ApiCallback() {
                    @Override public void onSuccess(Object raw) {
                        DownloadUrlResponse resp = (DownloadUrlResponse) raw;
                        enqueueItem(contentType, contentId, contentTitle, posterPath,
                                thumbnailPath, episodeId, episodeTitle, episodeNumber,
                                seasonNumber, video.id, video.audioType,
                                StreamCipher.decryptUrl(resp.videoUrl));
                    }
                    // Both error paths only show a message and create no row, so the episode can
                    // be requested again later.
                    @Override public void onError(int code, String msg) {
                        mainHandler.post(new Runnable() { public void run() {
                            DurationKt.show(context, 1, "Erro ao obter link de download.");
                        }});
                    }
                    @Override public void onFailure(Throwable t) {
                        mainHandler.post(new Runnable() { public void run() {
                            DurationKt.show(context, 1, "Sem conexão. Tente novamente.");
                        }});
                    }
                }
        );
    }

    // -------------------------------------------------------------------------
    // INSERT no banco + dispara o download
    // -------------------------------------------------------------------------
    public void enqueueItem(String contentType, long contentId, String contentTitle,
                            String posterPath, String thumbnailPath, long episodeId,
                            String episodeTitle, int episodeNumber, int seasonNumber,
                            long videoRowId, String audioType, String downloadUrl) {

        // The extension comes from the URL path, which leaves out query and fragment:
        // "/v/Show.MKV" yields "mkv", "/v/index.m3u8" yields "ts", and an unknown or missing
        // extension, or a URL that URI.create rejects, keeps the default "mp4".
        String ext = "mp4";
        try {
            String path = URI.create(downloadUrl).getPath();
            if (path != null) {
                int dot = path.lastIndexOf('.');
                if (dot > 0) {
                    String raw = path.substring(dot + 1).toLowerCase();
                    if (raw.matches("mp4|mkv|avi|mov|webm"))
                        ext = raw;
                    else if ("m3u8".equals(raw))
                        ext = "ts";
                }
            }
        } catch (Exception ignored) { }
        // Example: contentType "series", contentId 12, episodeId 345, videoRowId 6 and ext "mkv"
        // give "series_12_ep345_v6.mkv"; with episodeId 0 the name is "series_12_v6.mkv".
        // Locale.US keeps the digits ASCII.
        String filename = episodeId > 0
                ? String.format(Locale.US, "%s_%d_ep%d_v%d.%s",
                contentType, contentId, episodeId, videoRowId, ext)
                : String.format(Locale.US, "%s_%d_v%d.%s",
                contentType, contentId, videoRowId, ext);

        File dir = new File(context.getFilesDir(), "downloads");
        if (!dir.exists()) dir.mkdirs();

        String filePath = new File(dir, filename).getAbsolutePath();

        Long pid = AuthManager.getInstance(context).getActiveProfileId();
        long profileId = (pid != null) ? pid : 0;

        // The row starts as pending, with zero sizes and a completed_at of 0; notifyProgress and
        // notifyCompleted fill these in later.
        long now = System.currentTimeMillis();
        SQLiteDatabase wdb = db.getWritableDatabase();
        ContentValues cv = new ContentValues();
        cv.put("profile_id",       profileId);
        cv.put("content_type",     contentType);
        cv.put("content_id",       contentId);
        cv.put("content_title",    contentTitle);
        cv.put("poster",           posterPath);
        cv.put("thumbnail",        thumbnailPath);
        cv.put("episode_id",       episodeId);
        cv.put("episode_title",    episodeTitle);
        cv.put("episode_number",   episodeNumber);
        cv.put("season_number",    seasonNumber);
        cv.put("video_id",         videoRowId);
        cv.put("audio_type",       audioType);
        cv.put("download_url",     downloadUrl);
        cv.put("file_path",        filePath);
        cv.put("file_size",        0L);
        cv.put("downloaded_bytes", 0L);
        cv.put("status",           "pending");
        cv.put("error_message",    (String) null);
        cv.put("created_at",       now);
        cv.put("completed_at",     0L);

        // SQLiteDatabase.insert returns -1 on failure; the result is only logged, and the queued
        // toast and the worker start happen either way.
        long id = wdb.insert("downloads", null, cv);
        Log.d(TAG, "Download enqueued: id=" + id + " file=" + filename);

        // Kind 7 falls to the default branch, which also calls refreshList on the main thread so
        // the new row shows up.
        mainHandler.post(new DownloadToastRunnable(this, 7));
        startDownloadService();
    }

    // -------------------------------------------------------------------------
    // ENQUEUE — temporada inteira (em segundo plano; o listener recebe o progresso)
    // -------------------------------------------------------------------------
    public void enqueueAllEpisodes(ArrayList<EpisodeInfo> episodes, long contentId, String contentType,
                                   int seasonNumber, String posterPath, String contentTitle,
                                   MetadataRepo listener) {
        // A separate thread is needed because EpisodeBatchRunnable makes blocking network calls;
        // progress and the final summary reach listener through mainHandler.
        new Thread(new EpisodeBatchRunnable(this, episodes, contentId, listener, contentType,
                seasonNumber, posterPath, contentTitle), "cinevs-episode-batch").start();
    }

    public void notifyAlreadyDownloaded() {
        // Runs the toast directly on the calling thread instead of posting it to mainHandler.
        new DownloadToastRunnable(this, 0).run();
    }

    public void notifyAlreadyInProgress() {
        new DownloadToastRunnable(this, 4).run();
    }

    /**
     * True when the active profile has a completed download of this video.
     */
    public boolean isAlreadyDownloaded(DownloadVideo video) {
        // Matches only completed rows for this video id and profile (0 when none is active);
        // moveToFirst is true when at least one such row exists.
        Long pid = AuthManager.getInstance(context).getActiveProfileId();
        Cursor c = db.getReadableDatabase().query("downloads", new String[]{"_id"},
                "video_id=? AND profile_id=? AND status=?",
                new String[]{String.valueOf(video.id), String.valueOf(pid != null ? pid : 0), "completed"},
                null, null, null);
        boolean found = c.moveToFirst();
        c.close();
        return found;
    }

    // =========================================================================
    // Progresso e estado dos downloads
    // =========================================================================

    public void notifyProgress(long id, long bytesDownloaded, long bytesTotal) {
        // file_size is written only when the total is known, so an update without a length keeps
        // the earlier size.
        SQLiteDatabase wdb = db.getWritableDatabase();
        ContentValues cv = new ContentValues();
        cv.put("downloaded_bytes", bytesDownloaded);
        if (bytesTotal > 0) cv.put("file_size", bytesTotal);
        wdb.update("downloads", cv, "_id=?", new String[]{String.valueOf(id)});

        // Multiplying in long avoids overflow on large files: 25,000,000 of 100,000,000 bytes
        // gives 25. An unknown total of 0 or less reports 0 percent. refreshList is not called
        // here, so allDownloads is not republished on each update.
        int percent = (bytesTotal > 0) ? (int) (bytesDownloaded * 100 / bytesTotal) : 0;
        progressUpdate.postValue(new ProgressUpdate("downloading", id, percent, bytesDownloaded, bytesTotal));
    }

    public void notifyCompleted(long id) {
        // The completion event carries percent 100 but zero byte counts; sizes are available from
        // the refreshed list.
        db.updateStatus(id, "completed");
        refreshList();
        progressUpdate.postValue(new ProgressUpdate("completed", id, 100, 0L, 0L));
    }

    public void notifyFailed(long id, String error) {
        db.updateStatusWithError(id, "failed", error);
        refreshList();
        progressUpdate.postValue(new ProgressUpdate("failed", id, 0, 0L, 0L));
    }

    // -------------------------------------------------------------------------
    // Deleta arquivo físico + progresso salvo + remove do banco
    // -------------------------------------------------------------------------
    @SuppressLint("CheckResult")
    public void deleteDownload(long id) {
        // An unknown id does nothing. Saved watch progress is keyed by content type, content id
        // and episode id, with 0 for movies, and is cleared only when a profile is active; the row
        // is deleted either way.
        DownloadDbHelper.DownloadItem item = db.getById(id);
        if (item != null) {
            File f = new File(item.filePath);
            if (f.exists()) f.delete();
            Context ctx = context;
            Long profileId = AuthManager.getInstance(ctx).getActiveProfileId();
            if (profileId != null) {
                long epId = item.isMovie() ? 0L : item.episodeId;
                WatchProgressStore store = WatchProgressStore.getInstance(ctx);
                long pid = profileId;
                Map progressMap = store.getProgressMap(pid);
                progressMap.remove(WatchProgressStore.generateKey(item.contentType, item.contentId, epId));
                store.saveProgressMap(pid, progressMap);
            }
            db.getWritableDatabase().delete("downloads", "_id=?",
                    new String[]{String.valueOf(id)});
            refreshList();
        }
    }

    public void refreshList() {
        // When no profile is active, or its id is not positive, an empty list is published without
        // querying the table.
        Long pid = AuthManager.getInstance(context).getActiveProfileId();
        List<DownloadDbHelper.DownloadItem> list =
                (pid != null && pid > 0) ? db.getAllByProfile(pid) : new ArrayList<>();
        allDownloads.postValue(list);
    }

    public void startDownloadService() {
        // With Wi-Fi only set and no Wi-Fi, the row stays pending and kind 3 is shown; the network
        // callback enqueues the worker later, once a network matches the setting.
        boolean wifiOnly = context.getSharedPreferences("cinevs_settings",
                Context.MODE_PRIVATE).getBoolean("wifi_only_download", true);
        if (wifiOnly && !DisplayCompat.isWifi(context)) {
            mainHandler.post(new DownloadToastRunnable(this, 3));
            return;
        }
        enqueueDownloadWorker();
    }

    // WorkManager executa download mesmo quando o app está fechado
    public void enqueueDownloadWorker() {
        boolean wifiOnly = context.getSharedPreferences("cinevs_settings",
                Context.MODE_PRIVATE).getBoolean("wifi_only_download", true);
        // Wi-Fi only maps to UNMETERED, otherwise to any CONNECTED network, so WorkManager also
        // holds the job until the right network is present.
        Constraints constraints = new Constraints.Builder()
                .setRequiredNetworkType(wifiOnly ? NetworkType.UNMETERED : NetworkType.CONNECTED)
                .build();
        OneTimeWorkRequest work = new OneTimeWorkRequest.Builder(DownloadWorker.class)
                .setConstraints(constraints)
                .build();
        // The unique name with KEEP drops a new request while an unfinished worker of that name
        // exists, so repeated calls never start a second concurrent worker.
        WorkManager.getInstance(context).enqueueUniqueWork(
                "cinevs_download_worker",
                ExistingWorkPolicy.KEEP,
                work
        );
    }

    /**
     * Snapshot published through progressUpdate; status is "downloading", "completed" or "failed",
     * as sent by the three notify methods.
     */
    public static final class ProgressUpdate {
        public final long   downloadId;
        public final int    percent;
        public final long   downloadedBytes;
        public final long   totalBytes;
        public final String status;

        public ProgressUpdate(String status, long downloadId, int percent,
                              long downloadedBytes, long totalBytes) {
            this.status          = status;
            this.downloadId      = downloadId;
            this.percent         = percent;
            this.downloadedBytes = downloadedBytes;
            this.totalBytes      = totalBytes;
        }
    }

    public static final class EpisodeInfo {
        public final long   episodeId;
        public final String episodeTitle;
        public final int    episodeNumber;
        public final String thumbnail;

        /**
         * The argument order (title, thumbnail, number, id) differs from the field order, so
         * callers must pass the episode id last.
         */
        public EpisodeInfo(String episodeTitle, String thumbnail, int episodeNumber, long episodeId) {
            this.episodeId     = episodeId;
            this.episodeTitle  = episodeTitle;
            this.episodeNumber = episodeNumber;
            this.thumbnail     = thumbnail;
        }
    }

    // Helper estático — dispara report sem UI
    public static void reportMissingVideo(String contentType, long contentId,
                                           EpisodeInfo ep, int seasonNumber,
                                           String reason) {
        // Blocks on execute(), so it has to run off the main thread; EpisodeBatchRunnable calls it
        // from its batch thread. The message reads like "Episódio: T2 E5 — Title", with "(sem
        // título)" for a null title, and any failure is logged, never thrown.
        try {
            String message = "Tipo: " + contentType
                    + "\nConteúdo ID: " + contentId
                    + "\nEpisódio ID: " + ep.episodeId
                    + "\nEpisódio: T" + seasonNumber + " E" + ep.episodeNumber
                    + " — " + (ep.episodeTitle != null ? ep.episodeTitle : "(sem título)")
                    + "\nMotivo: " + reason;
            com.belbezo.cinevs.models.requests.ReportRequest req =
                    new com.belbezo.cinevs.models.requests.ReportRequest(
                            "[Auto] Episódio sem vídeo para download",
                            message,
                            "download_error");
            req.setDeviceInfo(android.os.Build.MANUFACTURER + " " + android.os.Build.MODEL
                    + " (Android " + android.os.Build.VERSION.RELEASE + ")");
            com.belbezo.cinevs.api.ApiClient.getService().createReport(req).execute();
        } catch (Exception e) {
            android.util.Log.e("DownloadManagerHelper", "Falha ao enviar report de vídeo ausente", e);
        }
    }
}
