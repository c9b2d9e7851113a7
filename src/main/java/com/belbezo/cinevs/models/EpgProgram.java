/*
 * Holds one guide programme's channel, title and epoch-millisecond bounds, and derives progress, a
 * time label and on-air state from the current clock.
 */
package com.belbezo.cinevs.models;

import java.io.Serializable;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

/**
 * Programa do EPG.
 */
public class EpgProgram implements Serializable {

    private static final long serialVersionUID = 1L;

    public String channelId;
    public String title;
    public long   startTime; // millis
    public long   endTime;   // millis

    /**
     * Retorna o progresso do programa em % (0–100).
     */
    public int getProgress() {
        long now = System.currentTimeMillis();
        // An empty or inverted interval returns 0 and avoids dividing by zero.
        if (endTime <= startTime) return 0;
        int p = (int) (((now - startTime) * 100L) / (endTime - startTime));
        // For start 0, end 3,600,000 and now 900,000 this gives 25; times before the start or
        // after the end clamp to 0 or 100.
        return Math.max(0, Math.min(100, p));
    }

    /**
     * Retorna o horário formatado "HH:mm - HH:mm".
     */
    public String getTimeRange() {
        SimpleDateFormat sdf = new SimpleDateFormat("HH:mm", Locale.getDefault());
        return sdf.format(new Date(startTime)) + " - " + sdf.format(new Date(endTime));
    }

    public boolean isCurrent() {
        long now = System.currentTimeMillis();
        return startTime <= now && endTime > now;
    }
}
