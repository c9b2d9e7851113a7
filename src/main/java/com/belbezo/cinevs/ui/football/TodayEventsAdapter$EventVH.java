/*
 * Holds the views of one match row, looked up once when the row is inflated so binding does not
 * search the layout again. Besides the views it keeps the live-minute state the adapter manages: a
 * main-looper handler, the queued tick and the minute and clock reading it started from. The
 * adapter clears and replaces the tick whenever the holder is rebound or recycled.
 */
package com.belbezo.cinevs.ui.football;

import android.os.Handler;
import android.os.Looper;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.belbezo.cinevs.utils.RepeatingTick;
import androidx.recyclerview.widget.RecyclerView;

import com.belbezo.cinevs.R;

public final class TodayEventsAdapter$EventVH extends RecyclerView.ViewHolder {
    /**
     * Elapsed-realtime milliseconds taken when a ticking live match was bound, set together with
     * currentMinute, the minute parsed from the event at that moment.
     */
    public long bindTimeMillis;
    public int currentMinute;
    public final View btnReminder;
    public final View btnWatchLive;
    public final ImageView imgAwayTeam;
    public final ImageView imgHomeTeam;
    public final ImageView imgReminderIcon;
    public final LinearLayout layoutChannels;
    /**
     * Bound to the main looper so queued ticks run on the UI thread, where views may be touched.
     */
    public final Handler minuteHandler = new Handler(Looper.getMainLooper());
    /**
     * Null whenever no minute tick is queued; set only for matches in a running period with a
     * numeric minute.
     */
    public RepeatingTick minuteRunnable;
    public final TextView textAwayName;
    public final TextView textHomeName;
    public final TextView textMatchMinute;
    public final TextView textReminder;
    public final TextView textScore;
    public final TextView textStatus;
    public final TextView textTime;
    public final View viewGradientAway;
    public final View viewGradientHome;

    public TodayEventsAdapter$EventVH(View view) {
        super(view);
        this.imgHomeTeam = (ImageView) view.findViewById(R.id.imgHomeTeam);
        this.imgAwayTeam = (ImageView) view.findViewById(R.id.imgAwayTeam);
        this.textHomeName = (TextView) view.findViewById(R.id.textHomeName);
        this.textAwayName = (TextView) view.findViewById(R.id.textAwayName);
        this.textStatus = (TextView) view.findViewById(R.id.textStatus);
        this.textScore = (TextView) view.findViewById(R.id.textScore);
        this.textTime = (TextView) view.findViewById(R.id.textTime);
        this.textMatchMinute = (TextView) view.findViewById(R.id.textMatchMinute);
        this.layoutChannels = (LinearLayout) view.findViewById(R.id.layoutChannels);
        this.viewGradientHome = view.findViewById(R.id.viewGradientHome);
        this.viewGradientAway = view.findViewById(R.id.viewGradientAway);
        this.btnWatchLive = view.findViewById(R.id.btnWatchLive);
        this.btnReminder = view.findViewById(R.id.btnReminder);
        this.imgReminderIcon = (ImageView) view.findViewById(R.id.imgReminderIcon);
        this.textReminder = (TextView) view.findViewById(R.id.textReminder);
    }
}
