/*
 * Downloads queued items on a single worker thread and reports status and progress through
 * DownloadManagerHelper and notifications. onStartCommand launches processQueue only when
 * isRunning was false, so at most one queue loop runs at a time. The loop takes the next pending
 * row from the database, marks it downloading and hands it to downloadFile, which either uses
 * M3U8Downloader for playlist URLs or streams the body directly with Range-based resume. Each path
 * ends by reporting completed or failed, or by returning with the row untouched when isCancelled
 * is set or the row's status has become paused.
 */
package com.belbezo.cinevs.services;

import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.Service;
import android.content.Intent;
import android.os.Build;
import android.os.Handler;
import android.os.IBinder;
import android.os.Looper;
import android.util.Log;

import androidx.core.app.NotificationCompat;
import com.belbezo.cinevs.utils.DisplayCompat;

import com.belbezo.cinevs.R;
import com.belbezo.cinevs.managers.DownloadDbHelper.DownloadItem;
import com.belbezo.cinevs.managers.DownloadManagerHelper;
import com.belbezo.cinevs.managers.TokenManager;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.net.URI;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicBoolean;

import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;

/**
 * Serviço de downloads em background.
 *
 * Roda como ForegroundService com notificação, processa a fila de downloads
 * sequencialmente (um por vez), e atualiza o DownloadManagerHelper
 * com status/progresso.
 */
public class DownloadService extends Service {

    private static final String TAG = "DownloadService";
    private static final String CHANNEL_ID = "cinevs_downloads";
    private static final int NOTIFICATION_ID = 9001;
    /**
     * Bytes copied per read in the direct download loop (8 KiB); each read also triggers one pause
     * lookup in the database.
     */
    private static final int BUFFER_SIZE = 8192;

    /**
     * True while a processQueue run is scheduled or executing; getAndSet on it is what keeps a
     * second loop from being queued.
     */
    private final AtomicBoolean isRunning = new AtomicBoolean(false);
    /**
     * Most recent startId, passed to stopSelf so the service stops only if no newer start request
     * has arrived since.
     */
    private volatile int lastStartId;
    /**
     * Set once in onDestroy and never reset; both download paths and the queue loop poll it to
     * stop early.
     */
    final AtomicBoolean isCancelled = new AtomicBoolean(false);
    private ExecutorService executor;
    private NotificationManager notificationManager;
    private OkHttpClient downloadClient;

    private final Handler mainHandler = new Handler(Looper.getMainLooper());

    @Override
    public void onCreate() {
        super.onCreate();
        // One thread, so downloads run strictly one after another even if a second processQueue
        // task were queued.
        executor = Executors.newSingleThreadExecutor();
        notificationManager = (NotificationManager) getSystemService(NOTIFICATION_SERVICE);
        // Must follow the notificationManager assignment, which createNotificationChannel uses.
        createNotificationChannel();

        // The read timeout applies to each socket read rather than the whole transfer, so long
        // files are not cut off as long as data keeps arriving.
        downloadClient = new OkHttpClient.Builder()
                .connectTimeout(30, TimeUnit.SECONDS)
                .readTimeout(5, TimeUnit.MINUTES)
                .writeTimeout(30, TimeUnit.SECONDS)
                .build();
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        lastStartId = startId;
        // Repeated start requests while a loop is active only update lastStartId; the running loop
        // picks up any newly queued items itself.
        if (!isRunning.getAndSet(true)) {
            executor.execute(this::processQueue);
        }
        // START_STICKY asks the system to recreate the service after it is killed, which runs the
        // queue again.
        return START_STICKY;
    }

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }

    @Override
    public void onDestroy() {
        isCancelled.set(true);
        // shutdownNow interrupts the worker thread; the flag set just before lets the read loops
        // return instead of writing more data.
        executor.shutdownNow();
        super.onDestroy();
    }

    // ── Queue Processing ──

    private void processQueue() {
        DownloadManagerHelper manager = DownloadManagerHelper.getInstance(this);
        boolean queueEmpty = false;

        while (!isCancelled.get()) {
            // Verifica se downloads são permitidos (opção "somente Wi-Fi")
            android.content.SharedPreferences prefs = getSharedPreferences("cinevs_settings", MODE_PRIVATE);
            // Wi-Fi-only defaults to true when the setting was never saved. Breaking here leaves
            // queueEmpty false, so the service stops without the recheck below and pending items
            // wait for a later start.
            boolean wifiOnly = prefs.getBoolean("wifi_only_download", true);
            if (wifiOnly && !DisplayCompat.isWifi(this)) {
                Log.d(TAG, "Download Wi-Fi only ativado e sem Wi-Fi. Aguardando...");
                break;
            }

            DownloadItem item = manager.db.getNextPending();
            if (item == null) {
                queueEmpty = true;
                break;
            }

            // Marca como downloading
            manager.db.updateStatus(item.id, "downloading");
            // refreshList runs before the transfer so observers see the downloading status as soon
            // as it is written.
            manager.refreshList();

            showProgressNotification(item, 0);

            // Executa o download
            downloadFile(item, manager);
        }

        // Captured before clearing isRunning: any start that arrives afterwards has a higher id,
        // so stopSelf(stopId) will not stop the service that start is relying on.
        int stopId = lastStartId;
        isRunning.set(false);
        // A start that arrived before the flag was cleared did not schedule work, so the queue is
        // checked once more here.
        if (queueEmpty && !isCancelled.get() && manager.db.getNextPending() != null
                && !isRunning.getAndSet(true)) {
            executor.execute(this::processQueue);
            return;
        }
        // Reached when the queue is drained, cancelled or blocked by the Wi-Fi rule; the progress
        // notification is removed before stopping.
        notificationManager.cancel(NOTIFICATION_ID);
        stopSelf(stopId);
    }

    private void downloadFile(DownloadItem item, DownloadManagerHelper manager) {
        if (isM3U8Url(item.downloadUrl)) {
            downloadM3U8(item, manager);
        } else {
            downloadDirect(item, manager);
        }
    }

    private boolean isM3U8Url(String url) {
        if (url == null) return false;
        try {
            String path = URI.create(url).getPath();
            return path != null && path.toLowerCase().endsWith(".m3u8");
        } catch (Exception e) {
            return url.toLowerCase().contains(".m3u8");
        }
    }

    // ── M3U8 Download ──

    private void downloadM3U8(DownloadItem item, DownloadManagerHelper manager) {
        File outputFile = new File(item.filePath);
        String accessToken = TokenManager.getInstance().getAccessToken();
        M3U8Downloader m3u8Downloader = new M3U8Downloader(downloadClient, accessToken);

        try {
            m3u8Downloader.download(item.downloadUrl, outputFile,
                    (downloaded, total) -> {
                        manager.notifyProgress(item.id, downloaded, total);
                        // Percent is computed in long before the cast, e.g. 250 of 1000 gives 25;
                        // an unknown or zero total yields 0, which shows an indeterminate bar.
                        int progress = total > 0 ? (int) (downloaded * 100 / total) : 0;
                        showProgressNotification(item, progress);
                    });

            // After download returns, cancellation and pause are checked so neither case is
            // reported as completed.
            if (isCancelled.get()) return;

            // Verifica se foi pausado durante o download
            DownloadItem updated = manager.db.getById(item.id);
            if (updated != null && updated.isPaused()) return;

            // Completion reports the file size as both downloaded and total, so the stored
            // progress ends at 100%.
            long bytesDownloaded = outputFile.length();
            manager.notifyProgress(item.id, bytesDownloaded, bytesDownloaded);
            manager.notifyCompleted(item.id);
            showCompletedNotification(item);
            Log.d(TAG, "M3U8 download completed: " + item.filePath + " (" + bytesDownloaded + " bytes)");

        } catch (Exception e) {
            Log.e(TAG, "M3U8 download failed: " + e.getMessage(), e);
            manager.notifyFailed(item.id, e.getMessage());
            showFailedNotification(item);
        }
    }

    private void downloadDirect(DownloadItem item, DownloadManagerHelper manager) {
        File outputFile = new File(item.filePath);
        File parentDir = outputFile.getParentFile();
        if (parentDir != null && !parentDir.exists()) parentDir.mkdirs();

        // Size of a partial file left by an earlier attempt; a non-zero value becomes the resume
        // offset in the Range header.
        long existingBytes = outputFile.exists() ? outputFile.length() : 0;

        Response response = null;
        InputStream is = null;
        FileOutputStream fos = null;
        try {
            Request.Builder requestBuilder = new Request.Builder().url(item.downloadUrl);
            String token = TokenManager.getInstance().getAccessToken();
            if (token != null) requestBuilder.addHeader("Authorization", "Bearer " + token);

            // Retomada via header Range
            if (existingBytes > 0) {
                requestBuilder.addHeader("Range", "bytes=" + existingBytes + "-");
            }

            response = downloadClient.newCall(requestBuilder.build()).execute();

            // 416 = Range Not Satisfiable: apaga o arquivo e baixa do zero
            if (response.code() == 416) {
                response.close();
                if (outputFile.exists()) outputFile.delete();
                existingBytes = 0;
                // Novo request sem Range
                Request.Builder freshBuilder = new Request.Builder().url(item.downloadUrl);
                if (token != null) freshBuilder.addHeader("Authorization", "Bearer " + token);
                response = downloadClient.newCall(freshBuilder.build()).execute();
            }

            if (!response.isSuccessful()) {
                String errMsg = "HTTP " + response.code();
                response.close();
                manager.notifyFailed(item.id, errMsg);
                showFailedNotification(item);
                return;
            }

            // contentLength is -1 when the server sends no length.
            long totalBytes = response.body() != null ? response.body().contentLength() : -1;
            boolean append;
            // Only a 206 for a ranged request appends. Example: 1,000 bytes on disk and a 206 with
            // length 4,000 give total 5,000, with the counter starting at 1,000. A 200 means the
            // server ignored Range, so the file is overwritten and counting starts at 0.
            if (response.code() == 206 && existingBytes > 0) {
                totalBytes += existingBytes;
                append = true;
            } else {
                // An unknown length is clamped to 0, which keeps the percentage at 0 and the
                // progress bar indeterminate.
                if (totalBytes <= 0) totalBytes = 0;
                existingBytes = 0;
                append = false;
            }

            is = response.body().byteStream();
            fos = new FileOutputStream(outputFile, append);

            byte[] buffer = new byte[BUFFER_SIZE];
            long downloaded = existingBytes;
            int read;
            long lastProgressTime = System.currentTimeMillis();

            // Cancellation and pause are checked before each chunk is written, so at most one
            // buffer is read but not saved.
            while ((read = is.read(buffer)) != -1) {
                if (isCancelled.get()) {
                    fos.close();
                    is.close();
                    response.close();
                    return;
                }

                // Verifica pausa
                DownloadItem currentItem = manager.db.getById(item.id);
                if (currentItem != null && currentItem.isPaused()) {
                    fos.close();
                    is.close();
                    response.close();
                    return; // Status já é "paused", mantém
                }

                fos.write(buffer, 0, read);
                downloaded += read;

                long now = System.currentTimeMillis();
                // Progress is pushed at most every 500 ms to limit database and notification
                // updates.
                if (now - lastProgressTime >= 500) {
                    manager.notifyProgress(item.id, downloaded, totalBytes);
                    int progress = totalBytes > 0 ? (int) (downloaded * 100 / totalBytes) : 0;
                    showProgressNotification(item, progress);
                    lastProgressTime = now;
                }
            }

            fos.flush();
            fos.close();
            is.close();
            response.close();

            long finalSize = outputFile.length();
            manager.notifyProgress(item.id, finalSize, finalSize);
            manager.notifyCompleted(item.id);
            showCompletedNotification(item);
            Log.d(TAG, "Download completed: " + item.filePath + " (" + finalSize + " bytes)");

        } catch (Exception e) {
            // Any stream already opened is closed here; the ones still null are passed on as they
            // are.
            DownloadWorker.closeQuietly(fos);
            DownloadWorker.closeQuietly(is);
            DownloadWorker.closeQuietly(response);
            Log.e(TAG, "Download failed: " + e.getMessage(), e);
            manager.notifyFailed(item.id, e.getMessage());
            showFailedNotification(item);
        }
    }

    // ── Notifications ──

    private void createNotificationChannel() {
        // Notification channels exist only from API 26; older versions use the builder's priority
        // instead.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            NotificationChannel channel = new NotificationChannel(
                    CHANNEL_ID, "Downloads", NotificationManager.IMPORTANCE_LOW);
            channel.setDescription("Progresso dos downloads");
            channel.setShowBadge(false);
            notificationManager.createNotificationChannel(channel);
        }
    }

    final void showProgressNotification(DownloadItem item, int progress) {
        String title = item.getDisplayTitle();
        // Used when the item has no display title, so the notification never reads just "Baixando:
        // ".
        if (title.isEmpty()) title = "Baixando v\u00eddeo\u2026";

        NotificationCompat.Builder ncb = new NotificationCompat.Builder(this, CHANNEL_ID)
                .setSmallIcon(R.drawable.ic_download)
                .setContentTitle("Baixando: " + title)
                .setContentText(progress + "%")
                .setProgress(100, progress, progress == 0)
                .setOngoing(true)
                .setSilent(true)
                .setPriority(NotificationCompat.PRIORITY_LOW);

        notificationBuilder = ncb;

        Notification notification = ncb.build();
        try {
            // Calling startForeground on each update both refreshes the notification and keeps the
            // service in the foreground; if the call throws, the notification is still posted
            // through notificationManager.
            startForeground(NOTIFICATION_ID, notification);
        } catch (Exception e) {
            notificationManager.notify(NOTIFICATION_ID, notification);
        }
    }

    private NotificationCompat.Builder notificationBuilder;

    private void showCompletedNotification(DownloadItem item) {
        // Detaching leaves the current notification visible but no longer bound to the service;
        // the next showProgressNotification call makes it foreground again.
        stopForeground(STOP_FOREGROUND_DETACH);

        String title = item.getDisplayTitle();
        NotificationCompat.Builder ncb = new NotificationCompat.Builder(this, CHANNEL_ID)
                .setSmallIcon(R.drawable.ic_download)
                .setContentTitle("Download conclu\u00eddo")
                .setContentText(title)
                .setAutoCancel(true)
                .setPriority(NotificationCompat.PRIORITY_DEFAULT);

        // Offsetting the id keeps this notification separate from the progress one (9001), e.g.
        // item 7 posts as 10007.
        notificationManager.notify((int) item.id + 10000, ncb.build());
    }

    private void showFailedNotification(DownloadItem item) {
        stopForeground(STOP_FOREGROUND_DETACH);

        String title = item.getDisplayTitle();
        NotificationCompat.Builder ncb = new NotificationCompat.Builder(this, CHANNEL_ID)
                .setSmallIcon(R.drawable.ic_download)
                .setContentTitle("Download falhou")
                .setContentText(title)
                .setAutoCancel(true)
                .setPriority(NotificationCompat.PRIORITY_DEFAULT);

        // Same scheme as completion with a different offset, e.g. item 7 posts as 20007, so a
        // failure does not replace a completion notice for another item.
        notificationManager.notify((int) item.id + 20000, ncb.build());
    }
}
