/*
 * WorkManager worker that drains a download queue one item at a time. doWork takes the next
 * pending item from manager.db, marks it downloading, and sends it to either downloadM3U8 (HLS via
 * M3U8Downloader) or downloadDirect (OkHttp with Range resume), depending on the URL path. The
 * isCancelled flag is set by onStopped and polled together with isStopped in both the queue loop
 * and the byte loop. A pause is noticed by re-reading the item from the database. One progress
 * notification ID is shared by all items, while completion and failure notifications get per-item
 * IDs.
 */
package com.belbezo.cinevs.services;

import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.content.Context;
import android.os.Build;
import android.util.Log;

import androidx.annotation.NonNull;
import androidx.core.app.NotificationCompat;
import androidx.work.Worker;
import androidx.work.WorkerParameters;

import com.belbezo.cinevs.R;
import com.belbezo.cinevs.managers.DownloadDbHelper.DownloadItem;
import com.belbezo.cinevs.managers.DownloadManagerHelper;

import java.io.Closeable;
import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicBoolean;

import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;

/**
 * WorkManager Worker para downloads em background.
 * Suporta downloads diretos de arquivo e streams M3U8 (HLS).
 */
public class DownloadWorker extends Worker {

    private static final String TAG = "DownloadWorker";
    public static final String WORK_NAME = "cinevs_download_worker";

    private static final String CHANNEL_ID = "cinevs_downloads";
    /**
     * Single ongoing progress notification reused for every item. It is cancelled before
     * completion or failure notifications and after the queue loop ends.
     */
    private static final int NOTIFICATION_ID = 9001;
    private static final int BUFFER_SIZE = 8192;

    private final NotificationManager notificationManager;
    private final OkHttpClient downloadClient;
    /**
     * Package-private and atomic because onStopped may run on a different thread from doWork.
     */
    final AtomicBoolean isCancelled = new AtomicBoolean(false);

    public DownloadWorker(@NonNull Context context, @NonNull WorkerParameters params) {
        super(context, params);
        notificationManager = (NotificationManager)
                context.getSystemService(Context.NOTIFICATION_SERVICE);
        // The channel must exist before any notification is posted on Android 8+, so it is created
        // in the constructor.
        createNotificationChannel();

        // Timeout de leitura longo (downloads podem ser longos/lentos)
        downloadClient = new OkHttpClient.Builder()
                .connectTimeout(30, TimeUnit.SECONDS)
                .readTimeout(5, TimeUnit.MINUTES)
                .writeTimeout(30, TimeUnit.SECONDS)
                .build();
    }

    @NonNull
    @Override
    public Result doWork() {
        DownloadManagerHelper manager = DownloadManagerHelper.getInstance(getApplicationContext());

        // Processa itens pendentes em sequência
        while (!isStopped() && !isCancelled.get()) {

            // Verifica modo Wi-Fi Only
            android.content.SharedPreferences prefs = getApplicationContext().getSharedPreferences("cinevs_settings", android.content.Context.MODE_PRIVATE);
            // The preference defaults to true, so Wi-Fi-only applies until it is explicitly turned
            // off. Breaking leaves the remaining items pending, and this method does not
            // reschedule itself.
            if (prefs.getBoolean("wifi_only_download", true)) {
                if (!com.belbezo.cinevs.utils.DisplayCompat.isWifi(getApplicationContext())) {
                    Log.d(TAG, "Download Wi-Fi only ativado e sem Wi-Fi. Aguardando...");
                    break; // Interrompe o loop e libera o worker
                }
            }

            DownloadItem item = manager.db.getNextPending();
            if (item == null) break; // Fila vazia

            // Marca como em download
            manager.db.updateStatus(item.id, "downloading");
            // Called after the status change so the UI sees the item as downloading before any
            // bytes arrive.
            manager.refreshList();

            // Atualiza notificação
            showProgressNotification(item, 0);

            // Executa o download real
            downloadFile(item, manager);
        }

        notificationManager.cancel(NOTIFICATION_ID);
        return Result.success();
    }

    @Override
    public void onStopped() {
        super.onStopped();
        // Lets the download loops stop at their next buffer or queue check.
        isCancelled.set(true);
    }

    // ---- Download Principal -------------------------------------------------

    private void downloadFile(DownloadItem item, DownloadManagerHelper manager) {
        // Dispatch is decided only by the URL path ending, as isM3U8Url computes it.
        if (isM3U8Url(item.downloadUrl)) {
            downloadM3U8(item, manager);
        } else {
            downloadDirect(item, manager);
        }
    }

    /**
     * Download direto de arquivo (MP4, MKV, etc.) com suporte a
     * resume via HTTP Range header.
     */
    private void downloadDirect(DownloadItem item, DownloadManagerHelper manager) {
        File outFile = new File(item.filePath);

        // Garante que o diretório existe
        File parentDir = outFile.getParentFile();
        if (parentDir != null && !parentDir.exists()) {
            // The mkdirs result is ignored. If it fails, the FileOutputStream below throws and the
            // catch marks the item failed.
            parentDir.mkdirs();
        }

        // A leftover partial file becomes the resume offset: 4,000,000 bytes on disk produces the
        // header Range: bytes=4000000-.
        long existingBytes = outFile.exists() ? outFile.length() : 0L;
        Response response = null;
        InputStream inputStream = null;
        FileOutputStream outStream = null;

        try {
            Request.Builder reqBuilder = new Request.Builder().url(item.downloadUrl);

            // Injeta token de autenticação, se disponível
            String token = com.belbezo.cinevs.managers.TokenManager.getInstance().getAccessToken();
            // A null token sends the request without an Authorization header.
            if (token != null) {
                reqBuilder.addHeader("Authorization", "Bearer " + token);
            }

            // HTTP Range resume
            if (existingBytes > 0) {
                reqBuilder.addHeader("Range", "bytes=" + existingBytes + "-");
            }

            response = downloadClient.newCall(reqBuilder.build()).execute();

            // Se o servidor não puder atender o Range (416), recomeça do zero
            if (response.code() == 416) {
                response.close();
                existingBytes = 0;
                // The partial file is discarded because the offset it implies was rejected.
                if (outFile.exists()) outFile.delete();
                
                // The builder is rebuilt from scratch, so the retry carries the token but no Range
                // header.
                reqBuilder = new Request.Builder().url(item.downloadUrl);
                if (token != null) {
                    reqBuilder.addHeader("Authorization", "Bearer " + token);
                }
                response = downloadClient.newCall(reqBuilder.build()).execute();
            }

            // Covers non-2xx codes, including a second 416 from the retry, and reports a message
            // such as "HTTP 404".
            if (!response.isSuccessful()) {
                String errMsg = "HTTP " + response.code();
                response.close();
                manager.notifyFailed(item.id, errMsg);
                showFailedNotification(item);
                return;
            }

            // Obtém total de bytes; sem resposta parcial (206) o arquivo é reescrito do início
            long totalBytes = response.body() != null ? response.body().contentLength() : -1L;
            boolean append;
            // Only a 206 with an offset appends. contentLength is then the remaining part, so
            // 6,000,000 remaining plus 4,000,000 on disk gives a total of 10,000,000. A 200 reply
            // sends the whole file, so the offset is dropped and the file is overwritten.
            if (response.code() == 206 && existingBytes > 0) {
                totalBytes += existingBytes;
                append = true;
            } else {
                // An unknown length of -1 is clamped to 0, which keeps the percent at 0 and the
                // notification indeterminate.
                if (totalBytes <= 0) totalBytes = 0;
                existingBytes = 0;
                append = false;
            }

            inputStream = response.body().byteStream();
            outStream = new FileOutputStream(outFile, append);

            byte[] buffer = new byte[BUFFER_SIZE];
            // Counting starts at the resume offset, so the percent covers bytes fetched in earlier
            // runs.
            long bytesRead = existingBytes;
            long lastNotifyTime = System.currentTimeMillis();
            int read;

            while ((read = inputStream.read(buffer)) != -1) {
                // On stop or cancel, the partial file stays and no completion or failure is
                // reported. A later run resumes from the file length.
                if (isStopped() || isCancelled.get()) {
                    outStream.close();
                    inputStream.close();
                    response.close();
                    return; // Mantém progresso para resume
                }

                // Verifica se usuário pausou via UI
                DownloadItem current = manager.db.getById(item.id);
                // Re-reads the item from the database after every read (up to 8,192 bytes) so a
                // pause made in the UI takes effect quickly. A deleted item (null) keeps
                // downloading.
                if (current != null && current.isPaused()) {
                    outStream.close();
                    inputStream.close();
                    response.close();
                    return; // Pausa limpa — próxima execução continua via Range
                }

                outStream.write(buffer, 0, read);
                bytesRead += read;

                // Notifica progresso a cada 500ms para não flood a UI
                long currentTime = System.currentTimeMillis();
                // Throttles both the manager callback and the notification to one update per 500
                // ms.
                if (currentTime - lastNotifyTime >= 500) {
                    manager.notifyProgress(item.id, bytesRead, totalBytes);
                    // For example, 2,500,000 of 10,000,000 bytes gives 25.
                    int percent = totalBytes > 0 ? (int) (bytesRead * 100 / totalBytes) : 0;
                    showProgressNotification(item, percent);
                    lastNotifyTime = currentTime;
                }
            }

            outStream.flush();
            outStream.close();
            inputStream.close();
            response.close();

            // Download concluído com sucesso
            long finalSize = outFile.length();
            // Reports the on-disk size as both done and total so listeners see 100% before
            // completion.
            manager.notifyProgress(item.id, finalSize, finalSize);
            manager.notifyCompleted(item.id);
            showCompletedNotification(item);
            Log.d(TAG, "Download completed: " + item.filePath + " (" + finalSize + " bytes)");

        } catch (Exception e) {
            // Any exception, such as a network drop mid-stream, closes whatever was opened and
            // marks the item failed. The partial file is not deleted here.
            Log.e(TAG, "Download failed: " + e.getMessage(), e);
            closeQuietly(outStream);
            closeQuietly(inputStream);
            closeQuietly(response);
            manager.notifyFailed(item.id, e.getMessage());
            showFailedNotification(item);
        }
    }

    /**
     * Download de stream HLS (.m3u8) via M3U8Downloader.
     */
    private void downloadM3U8(DownloadItem item, DownloadManagerHelper manager) {
        File outFile = new File(item.filePath);
        String token = com.belbezo.cinevs.managers.TokenManager.getInstance().getAccessToken();

        // The token goes to the HLS downloader, which receives the same client and timeouts as
        // direct downloads.
        M3U8Downloader m3u8 = new M3U8Downloader(downloadClient, token);

        try {
            // Listener de progresso com intervalo mínimo de 500ms entre notificações
            m3u8.download(item.downloadUrl, outFile, new DownloadWorker$1(this, manager, item, 0));

            // Completion is reported only when the worker was not stopped and the item was not
            // paused during the HLS download. Otherwise nothing is reported here.
            if (!isStopped() && !isCancelled.get()) {
                DownloadItem current = manager.db.getById(item.id);
                // A missing item (null) is treated as not paused and is marked completed.
                if (current == null || !current.isPaused()) {
                    long finalSize = outFile.length();
                    manager.notifyProgress(item.id, finalSize, finalSize);
                    manager.notifyCompleted(item.id);
                    showCompletedNotification(item);
                    Log.d(TAG, "M3U8 download completed: " + item.filePath + " (" + finalSize + " bytes)");
                }
            }

        } catch (Exception e) {
            Log.e(TAG, "M3U8 download failed: " + e.getMessage(), e);
            // Unlike the direct path, no streams are held here, so failure only reports and
            // notifies.
            manager.notifyFailed(item.id, e.getMessage());
            showFailedNotification(item);
        }
    }

    // ---- Helpers ------------------------------------------------------------

    static void closeQuietly(Closeable c) {
        // Null-tolerant so the catch block can pass streams that were never opened.
        if (c == null) return;
        try {
            c.close();
        } catch (Exception ignored) {
        }
    }

    /**
     * Checks only the URI path, so a query string does not hide the extension: "/v/index.m3u8?t=1"
     * has the path "/v/index.m3u8" and matches.
     */
    private boolean isM3U8Url(String url) {
        if (url == null) return false;
        try {
            java.net.URI uri = java.net.URI.create(url);
            String path = uri.getPath();
            // The path from URI.create can be null for opaque URIs such as "mailto:x", which count
            // as not M3U8.
            return path != null && path.toLowerCase().endsWith(".m3u8");
        } catch (Exception e) {
            // Fallback se a URL for malformada mas ainda assim tiver .m3u8
            return url.toLowerCase().contains(".m3u8");
        }
    }

    // ---- Notificações de Sistema --------------------------------------------

    final void showProgressNotification(DownloadItem item, int percent) {
        String displayTitle = item.getDisplayTitle();
        // An empty title falls back to a generic label.
        if (displayTitle.isEmpty()) displayTitle = "Baixando vídeo…";

        // A percent of 0 makes the bar indeterminate, which covers both the start of a download
        // and an unknown total length.
        NotificationCompat.Builder nb = new NotificationCompat.Builder(getApplicationContext(), CHANNEL_ID)
                .setSmallIcon(R.drawable.ic_download)
                .setContentTitle("Baixando: " + displayTitle)
                .setContentText(percent + "%")
                .setProgress(100, percent, percent == 0)
                .setOngoing(true)   // não pode ser dispensada durante download
                .setSilent(true)
                .setPriority(NotificationCompat.PRIORITY_LOW);

        notificationManager.notify(NOTIFICATION_ID, nb.build());
    }

    private void showCompletedNotification(DownloadItem item) {
        // Remove notificação de progresso
        notificationManager.cancel(NOTIFICATION_ID);

        String display = item.getDisplayTitle();
        NotificationCompat.Builder nb = new NotificationCompat.Builder(getApplicationContext(), CHANNEL_ID)
                .setSmallIcon(R.drawable.ic_download)
                .setContentTitle("Download concluído")
                .setContentText(display)
                .setAutoCancel(true)
                .setPriority(NotificationCompat.PRIORITY_DEFAULT);

        // The offset of 10000 gives each item its own completion notification so it never replaces
        // the progress one. The long id is truncated by the int cast.
        notificationManager.notify((int) item.id + 10000, nb.build());
    }

    private void showFailedNotification(DownloadItem item) {
        notificationManager.cancel(NOTIFICATION_ID);
        String display = item.getDisplayTitle();
        NotificationCompat.Builder nb = new NotificationCompat.Builder(getApplicationContext(), CHANNEL_ID)
                .setSmallIcon(R.drawable.ic_download)
                .setContentTitle("Download falhou")
                .setContentText(display)
                .setAutoCancel(true)
                .setPriority(NotificationCompat.PRIORITY_DEFAULT);
        // Failures use an offset of 20000 so an item's failure and completion notifications do not
        // overwrite each other.
        notificationManager.notify((int) item.id + 20000, nb.build());
    }

    private void createNotificationChannel() {
        // Notification channels exist only from Android 8 (API 26). Older versions post without
        // one.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            NotificationChannel channel = new NotificationChannel(
                    CHANNEL_ID,
                    "Downloads CineVs",
                    NotificationManager.IMPORTANCE_LOW
            );
            channel.setDescription("Notificações de download de vídeos");
            // Passing a null sound makes the channel silent, in line with setSilent on the
            // progress notifications.
            channel.setSound(null, null);
            notificationManager.createNotificationChannel(channel);
        }
    }
}
