package com.belbezo.cinevs.ui.account;

import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import androidx.core.app.NotificationCompat;

import com.belbezo.cinevs.R;
import com.belbezo.cinevs.ui.plans.PlansActivity;

/**
 * Alarme do lembrete de renovação (RenewalReminderManager, 3 dias antes do vencimento): avisa no
 * canal cinevs_push e abre os planos.
 */
public class RenewalReminderReceiver extends BroadcastReceiver {

    public static final String ACTION = "com.belbezo.cinevs.RENEWAL_REMINDER";
    private static final int NOTIFICATION_ID = 900001;

    @Override
    public void onReceive(Context context, Intent intent) {
        if (!ACTION.equals(intent.getAction())) return;

        Intent open = new Intent(context, PlansActivity.class);
        open.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);
        PendingIntent pendingIntent = PendingIntent.getActivity(context, NOTIFICATION_ID, open,
                PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE);

        NotificationCompat.Builder builder = new NotificationCompat.Builder(context, "cinevs_push")
                .setSmallIcon(R.drawable.ic_notifications)
                .setContentTitle("Sua assinatura vence em 3 dias")
                .setContentText("Renove agora para continuar assistindo sem interrupções.")
                .setAutoCancel(true)
                .setPriority(NotificationCompat.PRIORITY_HIGH)
                .setContentIntent(pendingIntent);

        NotificationManager manager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
        if (manager != null) {
            manager.notify(NOTIFICATION_ID, builder.build());
        }
    }
}
