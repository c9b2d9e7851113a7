/*
 * Schedules a single renewal-reminder broadcast through AlarmManager for 10:00 local time three
 * days before a given date. It records in the "renewal_reminder" preferences whether a reminder is
 * set and for which date. If the date cannot be parsed or the reminder time has already passed, it
 * clears that record instead of scheduling. The PendingIntent always uses the same request code,
 * receiver and action with FLAG_UPDATE_CURRENT, so each new call replaces the previously scheduled
 * alarm rather than adding another.
 */
package com.belbezo.cinevs.ui.account;

import android.app.AlarmManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Build;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;

/**
 * Gerencia o alarme de lembrete de renovação via AlarmManager.
 */
public final class RenewalReminderManager {

    /**
     * With the intent's receiver and action, this fixed request code identifies the one reminder
     * alarm.
     */
    private static final int REQUEST_CODE = 900001;

    public final Context context;
    public final SharedPreferences prefs;

    public RenewalReminderManager(AccountInfoActivity activity) {
        // The application context is kept, so the manager does not hold on to the activity.
        this.context = activity.getApplicationContext();
        this.prefs = this.context.getSharedPreferences("renewal_reminder", Context.MODE_PRIVATE);
    }

    public void setReminder(String isoDate) {
        long triggerMillis = 0;
        try {
            // Only the date part is parsed; a value shorter than ten characters is parsed as it
            // is.
            String dateStr = isoDate.length() >= 10 ? isoDate.substring(0, 10) : isoDate;
            SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd", Locale.US);
            Date subscriptionDate = sdf.parse(dateStr);

            if (subscriptionDate != null) {
                // Trigger: 3 dias antes às 10h
                Calendar cal = Calendar.getInstance();
                // Three days back at 10:00:00.000: the 20th gives the 17th, and Calendar crosses
                // month starts, so the 2nd after a 31-day month gives the 30th of that month.
                cal.setTime(subscriptionDate);
                cal.add(Calendar.DAY_OF_MONTH, -3);
                cal.set(Calendar.HOUR_OF_DAY, 10);
                cal.set(Calendar.MINUTE, 0);
                cal.set(Calendar.SECOND, 0);
                cal.set(Calendar.MILLISECOND, 0);

                triggerMillis = cal.getTimeInMillis();
            }
        } catch (Exception e) {
            // Parsing failed — no valid date to schedule
        }

        long now = System.currentTimeMillis();
        // A date that fails to parse leaves triggerMillis at 0, so that case and any time already
        // past clear the stored state and schedule nothing.
        if (triggerMillis <= now) {
            prefs.edit().putBoolean("enabled", false).remove("expiry_date").apply();
            return;
        }

        Intent intent = new Intent(context, RenewalReminderReceiver.class);
        intent.setAction("com.belbezo.cinevs.RENEWAL_REMINDER");
        PendingIntent pendingIntent = PendingIntent.getBroadcast(
                context, REQUEST_CODE, intent,
                PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE);

        AlarmManager alarmManager = (AlarmManager) context.getSystemService(Context.ALARM_SERVICE);
        if (alarmManager != null) {
            // From Android 12, exact alarms need the app to be allowed to schedule them; otherwise
            // an inexact alarm that can still fire during idle is used.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.S) {
                if (alarmManager.canScheduleExactAlarms()) {
                    alarmManager.setExactAndAllowWhileIdle(
                            AlarmManager.RTC_WAKEUP, triggerMillis, pendingIntent);
                } else {
                    alarmManager.setAndAllowWhileIdle(
                            AlarmManager.RTC_WAKEUP, triggerMillis, pendingIntent);
                }
            } else {
                alarmManager.setExactAndAllowWhileIdle(
                        AlarmManager.RTC_WAKEUP, triggerMillis, pendingIntent);
            }
        }

        // The full original string is stored, not only its ten-character date part.
        prefs.edit().putBoolean("enabled", true).putString("expiry_date", isoDate).apply();
    }
}
