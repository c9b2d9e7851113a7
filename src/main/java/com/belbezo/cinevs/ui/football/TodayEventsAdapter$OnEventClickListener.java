/*
 * Receives the match a user taps, from its row or its watch-live button.
 */
package com.belbezo.cinevs.ui.football;

import com.belbezo.cinevs.models.football.FootballEvent;

public interface TodayEventsAdapter$OnEventClickListener {
    void onEventClick(FootballEvent event);
}
