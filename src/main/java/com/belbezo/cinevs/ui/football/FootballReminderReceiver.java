/*
 * Turns a scheduled match reminder broadcast into a high-priority notification that opens the main
 * screen. It reads the event id and name from the intent extras and drops the broadcast if either
 * is missing. When WorkLauncherImpl reports a reminder for that id, it toggles that reminder, then
 * posts a notification keyed by the event id.
 */
package com.belbezo.cinevs.ui.football;

import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import androidx.core.app.NotificationCompat;
import com.belbezo.cinevs.ui.football.WorkLauncherImpl;

import com.belbezo.cinevs.R;
import com.belbezo.cinevs.ui.main.MainActivity;

public class FootballReminderReceiver extends BroadcastReceiver {

    @Override
    public void onReceive(Context context, Intent intent) {
        // -1 is the sentinel for a missing extra, so an event whose id really is -1 is treated as
        // absent.
        long eventId = intent.getLongExtra("event_id", -1);
        String eventName = intent.getStringExtra("event_name");

        if (eventId == -1 || eventName == null) return;

        WorkLauncherImpl reminderManager = new WorkLauncherImpl(context);
        // The hasReminder guard means toggleReminder runs only for an id with a recorded reminder;
        // only the id is passed, and the other arguments are null.
        if (reminderManager.hasReminder(eventId)) {
            reminderManager.toggleReminder(null, null, eventId, null);
        }

        Intent notificationIntent = new Intent(context, MainActivity.class);
        notificationIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);
        // The event id, cast to int, is both the request code and the notification id, so each
        // event gets its own PendingIntent and a repeat for the same event replaces its
        // notification; ids beyond int range keep only their low 32 bits. Recent platform versions
        // require an explicit mutability flag such as FLAG_IMMUTABLE.
        PendingIntent pendingIntent = PendingIntent.getActivity(
                context,
                (int) eventId,
                notificationIntent,
                PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE
        );

        // Posted to the cinevs_push channel, which must already exist on platforms with
        // notification channels for it to appear; auto-cancel removes it when tapped.
        NotificationCompat.Builder builder = new NotificationCompat.Builder(context, "cinevs_push")
                .setSmallIcon(R.drawable.ic_notifications)
                .setContentTitle("⚽ O jogo vai começar!")
                .setContentText(eventName)
                .setAutoCancel(true)
                .setPriority(NotificationCompat.PRIORITY_HIGH)
                .setContentIntent(pendingIntent);

        NotificationManager notificationManager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
        if (notificationManager != null) {
            notificationManager.notify((int) eventId, builder.build());
        }
    }
}
