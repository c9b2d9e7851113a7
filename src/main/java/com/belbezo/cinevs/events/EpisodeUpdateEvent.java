/*
 * Holds one app-wide, untyped MutableLiveData for episode update notifications.
 */
package com.belbezo.cinevs.events;

import androidx.lifecycle.MutableLiveData;

public abstract class EpisodeUpdateEvent {
    
    /**
     * LiveData for episode updates.
     */
    public static final MutableLiveData event =
            new MutableLiveData();
}
