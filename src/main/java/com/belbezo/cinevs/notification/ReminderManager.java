package com.belbezo.cinevs.notification;

import android.content.Context;

import androidx.work.impl.WorkLauncherImpl;

import com.belbezo.cinevs.models.football.FootballEvent;

/**
 * Lembretes de jogos de futebol, pela mesma agenda de alarmes do gerenciador de lembretes
 * (WorkLauncherImpl de contexto).
 */
public final class ReminderManager {

    private final WorkLauncherImpl reminders;

    public ReminderManager(Context context) {
        this.reminders = new WorkLauncherImpl(context);
    }

    public boolean hasReminder(long eventId) {
        return reminders.hasReminder(eventId);
    }

    public void scheduleReminder(FootballEvent event) {
        if (!hasReminder(event.id)) toggle(event);
    }

    public void cancelReminder(long eventId) {
        if (hasReminder(eventId)) reminders.toggleReminder("", "", eventId, "");
    }

    private void toggle(FootballEvent event) {
        reminders.toggleReminder(event.eventName != null ? event.eventName : "Jogo de futebol",
                event.date, event.id, event.time);
    }
}
