/*
 * Acts as one listener object for several interfaces of the series detail screen. Each callback
 * casts its argument to the expected type and forwards it, together with the activity, to a static
 * handler on DetailSeriesActivity. The actionId given at construction matters only for LiveData
 * observation, where it chooses which of two handlers receives the value.
 */
package com.belbezo.cinevs.ui.detail;

import androidx.activity.result.ActivityResultCallback;
import androidx.lifecycle.Observer;

import com.belbezo.cinevs.adapters.ContentCardAdapter;
import com.belbezo.cinevs.models.Content;
import com.belbezo.cinevs.models.ContinueWatchingItem;
import com.belbezo.cinevs.models.Episode;
import com.belbezo.cinevs.utils.UnlockHelper$OnUnlockedListener;

public final class DetailSeriesCallback implements UnlockHelper$OnUnlockedListener, ActivityResultCallback, Observer, ContentCardAdapter.OnContentClickListener, SeasonsBottomSheet.OnSeasonSelectedListener {

    public final int actionId;
    public final DetailSeriesActivity activity;

    public DetailSeriesCallback(DetailSeriesActivity detailSeriesActivity, int actionId) {
        this.actionId = actionId;
        this.activity = detailSeriesActivity;
    }

    @Override // androidx.lifecycle.Observer
    public void onChanged(Object obj) {
        int i = this.actionId;
        // Any actionId other than 3 treats the value as a ContinueWatchingItem, while 3 treats it
        // as an Episode. Observing LiveData of the other type with a given id throws
        // ClassCastException at the cast.
        if (i != 3) {
            DetailSeriesActivity.$r8$lambda$Rbc3ztbTcgKo6QsBXaZ0xKdKVBE(this.activity, (ContinueWatchingItem) obj);
        } else {
            DetailSeriesActivity.$r8$lambda$8zOolqKZHSVxfndmcm0AIIg1VOA(this.activity, (Episode) obj);
        }
    }

    @Override // androidx.activity.result.ActivityResultCallback
    public void onActivityResult(Object obj) {
        DetailSeriesActivity.$r8$lambda$aFL4iJWXxArr5uLcOlS1uh6hNJg(this.activity, (Boolean) obj);
    }

    @Override // com.belbezo.cinevs.adapters.ContentCardAdapter$OnContentClickListener
    public void onContentClick(Content content, int i) {
        DetailSeriesActivity.$r8$lambda$hN7ndKXZKdc1GiGjcaUZzCNPNVA(this.activity, content, i);
    }

    @Override // com.belbezo.cinevs.ui.detail.SeasonsBottomSheet.OnSeasonSelectedListener
    public void onSeasonSelected(int position) {
        DetailSeriesActivity.onSeasonSelected(this.activity, position);
    }

    @Override // com.belbezo.cinevs.utils.UnlockHelper$OnUnlockedListener
    public void onUnlocked() {
        DetailSeriesActivity.$r8$lambda$7LIAQRG5YEnaCnZi6pDrH9tUQFY(this.activity);
    }
}
