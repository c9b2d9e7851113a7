/*
 * Shares one app-wide MutableLiveData on which Continue Watching changes are published as Event
 * objects, each pairing an item with an integer action.
 */
package com.belbezo.cinevs.events;

import androidx.lifecycle.MutableLiveData;

import com.belbezo.cinevs.models.ContinueWatchingItem;

/**
 * Global event bus for Continue Watching changes.
 */
public abstract class ContinueWatchingChangeEvent {
    
    public static final MutableLiveData<Event> event =
            new MutableLiveData<>();

    /**
     * Event payload for broadcasting Continue Watching changes.
     */
    public static final class Event {

        public final int action;
        public final ContinueWatchingItem item;
        public final long timestamp;

        public Event(ContinueWatchingItem item, int action) {
            this.action = action;
            this.item = item;
            // Stamped when the event is built, not when an observer receives it.
            this.timestamp = System.currentTimeMillis();
        }
    }
}
