package com.belbezo.cinevs.utils;

import android.os.SystemClock;

import com.belbezo.cinevs.ui.exclusive.ExclusivePlayerActivity;
import com.belbezo.cinevs.ui.football.TodayEventsAdapter$EventVH;

/**
 * Repeating tick shared by several screens: {@code owner} is the screen or row it ticks for and
 * {@code kind} selects what each tick does (13 moves the exclusive player's seek bar, 15 advances
 * a live match clock).
 */
public final class RepeatingTick implements Runnable {

    public final Object owner;
    public final int kind;

    public RepeatingTick(Object owner, int kind) {
        this.owner = owner;
        this.kind = kind;
    }

    @Override
    public void run() {
        switch (kind) {
            case 13: {
                ExclusivePlayerActivity activity = (ExclusivePlayerActivity) owner;
                activity.updateSeekBar();
                activity.seekHandler.postDelayed(this, 500);
                return;
            }
            case 15: {
                // Seconds count from bind time, so the minute shown is the one received plus the
                // time the row has been on screen.
                TodayEventsAdapter$EventVH holder = (TodayEventsAdapter$EventVH) owner;
                int elapsedSeconds = (int) ((SystemClock.elapsedRealtime() - holder.bindTimeMillis) / 1000);
                int secs = elapsedSeconds % 60;
                holder.textMatchMinute.setText((holder.currentMinute + elapsedSeconds / 60) + "'" + (secs < 10 ? "0" : "") + secs);
                // Stops once the row is detached; onViewAttachedToWindow starts it again.
                if (!holder.itemView.isAttachedToWindow()) return;
                holder.minuteHandler.postDelayed(this, 1000L);
                return;
            }
            default:
                return;
        }
    }
}
