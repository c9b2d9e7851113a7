package com.belbezo.cinevs.events;

import androidx.lifecycle.MutableLiveData;

/**
 * Raw-typed like the other events: any payload can be posted, so observers cast it.
 */
public abstract class WatchProgressEvent {
    
    /**
     * LiveData for progress updates.
     * Sticky: new observers get the last value immediately.
     */
    public static final MutableLiveData event =
            new MutableLiveData();
}
