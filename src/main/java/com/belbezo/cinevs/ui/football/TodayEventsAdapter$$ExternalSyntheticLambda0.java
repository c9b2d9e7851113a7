/*
 * Click listener that the event adapter attaches to a match row and to its watch-live button; the
 * kind value picks the branch, and both branches hand the bound event to the adapter's listener.
 */
package com.belbezo.cinevs.ui.football;

import android.view.View;

import com.belbezo.cinevs.models.football.FootballEvent;

public final class TodayEventsAdapter$$ExternalSyntheticLambda0 implements View.OnClickListener {
    public final int kind;
    public final TodayEventsAdapter adapter;
    public final FootballEvent event;

    public TodayEventsAdapter$$ExternalSyntheticLambda0(TodayEventsAdapter todayEventsAdapter, FootballEvent footballEvent, int i) {
        this.kind = i;
        this.adapter = todayEventsAdapter;
        this.event = footballEvent;
    }

    @Override // android.view.View.OnClickListener
    public final void onClick(View view) {
        // Kind 0 comes from the row click and 1 from the watch-live button; when the adapter's
        // listener is null the click does nothing.
        switch (this.kind) {
            case 0:
                TodayEventsAdapter todayEventsAdapter = this.adapter;
                if (todayEventsAdapter.listener != null) {
                    todayEventsAdapter.listener.onEventClick(this.event);
                }
                break;
            default:
                TodayEventsAdapter todayEventsAdapter2 = this.adapter;
                if (todayEventsAdapter2.listener != null) {
                    todayEventsAdapter2.listener.onEventClick(this.event);
                }
                break;
        }
    }
}
