package com.belbezo.cinevs.utils;

import android.util.Log;

import com.belbezo.cinevs.api.ApiCallback;
import com.belbezo.cinevs.events.WatchProgressEvent;
import com.belbezo.cinevs.models.ContinueWatchingItem;
import com.belbezo.cinevs.ui.player.PlayerActivity;

/**
 * Answer of the player's progress save: the item the server stored, completed with what the player
 * knows, goes to the screens that show progress (WatchProgressEvent).
 */
public final class OffsetApplier implements ApiCallback<ContinueWatchingItem> {

    private static final String TAG = "OffsetApplier";

    public final PlayerActivity activity;
    public final int positionSec;
    public final int durationSec;

    public OffsetApplier(PlayerActivity activity, int positionSec, int durationSec) {
        this.activity = activity;
        this.positionSec = positionSec;
        this.durationSec = durationSec;
    }

    @Override
    public void onSuccess(ContinueWatchingItem item) {
        if (item == null) return;
        activity.enrichContinueWatchingItem(item, positionSec, durationSec);
        WatchProgressEvent.event.postValue(item);
    }

    @Override
    public void onError(int code, String message) {
        Log.w(TAG, "Progress not saved: " + code + " " + message);
    }

    @Override
    public void onFailure(Throwable throwable) {
        Log.w(TAG, "Progress not saved", throwable);
    }
}
