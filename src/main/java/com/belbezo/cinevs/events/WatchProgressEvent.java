package com.belbezo.cinevs.events;

import androidx.lifecycle.MutableLiveData;

import com.belbezo.cinevs.models.ContinueWatchingItem;

/**
 * Progress the player saved, as the ContinueWatchingItem the server stored.
 */
public abstract class WatchProgressEvent {
    
    /**
     * LiveData for progress updates.
     * Sticky: new observers get the last value immediately.
     */
    public static final MutableLiveData<ContinueWatchingItem> event =
            new MutableLiveData<>();
}
