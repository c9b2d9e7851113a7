/*
 * Keeps an ongoing, silent notification on screen while the service runs, and tapping it opens
 * PlansActivity; start and stop are the static entry points. onCreate registers the channel before
 * onStartCommand posts the notification on it. onStartCommand promotes the service to the
 * foreground at once, because on Android 8 and later a service launched with
 * startForegroundService must do so within a short time. onDestroy removes the foreground
 * notification.
 */
package com.belbezo.cinevs.services;

import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.app.Service;
import android.content.Intent;
import android.os.Build;
import android.os.IBinder;

import androidx.core.app.NotificationCompat;

import com.belbezo.cinevs.R;
import com.belbezo.cinevs.ui.plans.PlansActivity;

/**
 * Foreground service shown while a payment is waiting for confirmation.
 */
public class DataSyncService extends Service {

    /**
     * A fixed ID means repeated start calls replace the one notification instead of adding more.
     */
    private static final int    NOTIFICATION_ID = 9002;
    private static final String CHANNEL_ID      = "cinevs_payment";

    // ── Public helpers ────────────────────────────────────────────────────────

    public static void start(android.content.Context context) {
        Intent intent = new Intent(context, DataSyncService.class);
        // Android 8 and later need startForegroundService for a service that will run in the
        // foreground; older versions use a plain startService.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            context.startForegroundService(intent);
        } else {
            context.startService(intent);
        }
    }

    public static void stop(android.content.Context context) {
        context.stopService(new Intent(context, DataSyncService.class));
    }

    // ── Lifecycle ─────────────────────────────────────────────────────────────

    @Override
    public void onCreate() {
        super.onCreate();
        createNotificationChannel();
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        Notification notification = buildNotification();
        // If startForeground throws, the same notification is posted with notify under the same
        // ID, so it still appears.
        try {
            startForeground(NOTIFICATION_ID, notification);
        } catch (Exception e) {
            // Fallback: show as regular notification if startForeground() fails
            android.app.NotificationManager mgr =
                    (android.app.NotificationManager) getSystemService(NOTIFICATION_SERVICE);
            if (mgr != null) {
                mgr.notify(NOTIFICATION_ID, notification);
            }
        }
        // START_NOT_STICKY: do not restart if killed.
        return START_NOT_STICKY;
    }

    @Override
    public void onDestroy() {
        stopForeground(STOP_FOREGROUND_REMOVE);
        super.onDestroy();
    }

    /**
     * Returning null makes this a started-only service that cannot be bound.
     */
    @Override
    public IBinder onBind(Intent intent) { return null; }

    // ── Helpers ───────────────────────────────────────────────────────────────

    private void createNotificationChannel() {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            // Channels exist only on Android 8 and later. Creating a channel whose ID already
            // exists leaves its importance unchanged.
            NotificationChannel ch = new NotificationChannel(
                    CHANNEL_ID,
                    "Confirmação de Pagamento",
                    NotificationManager.IMPORTANCE_MIN
            );
            ch.setDescription("Aguardando confirmação do pagamento em segundo plano.");
            ch.setShowBadge(false);
            NotificationManager mgr =
                    (NotificationManager) getSystemService(NOTIFICATION_SERVICE);
            if (mgr != null) mgr.createNotificationChannel(ch);
        }
    }

    private Notification buildNotification() {
        Intent openApp = new Intent(this, PlansActivity.class);
        openApp.setFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP | Intent.FLAG_ACTIVITY_CLEAR_TOP);
        // The flags reuse an existing PlansActivity instead of stacking a new one. Request code 0
        // with FLAG_UPDATE_CURRENT means every build refreshes the same PendingIntent.
        PendingIntent pi = PendingIntent.getActivity(this, 0, openApp,
                PendingIntent.FLAG_IMMUTABLE | PendingIntent.FLAG_UPDATE_CURRENT);

        NotificationCompat.Builder builder = new NotificationCompat.Builder(this, CHANNEL_ID);
        builder.setSmallIcon(R.drawable.ic_notifications);
        builder.setContentTitle("Aguardando pagamento…");
        builder.setContentText("Verificando confirmação do pagamento");
        builder.setContentIntent(pi);
        // Ongoing
        builder.setOngoing(true);
        builder.setSilent(true);
        builder.setPriority(NotificationCompat.PRIORITY_LOW);
        return builder.build();
    }
}
