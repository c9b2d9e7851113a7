/*
 * Refreshes LiveActivity's channel list once the favorites manager reports that favorites have
 * loaded.
 */
package com.belbezo.cinevs.ui.live;

import com.belbezo.cinevs.managers.IptvFavoritesManager;

import java.util.List;

public final class FavoritesRefreshListener implements IptvFavoritesManager.OnFavoritesLoadedListener {
    public final LiveActivity activity;

    public FavoritesRefreshListener(LiveActivity liveActivity) {
        this.activity = liveActivity;
    }

    @Override
    public final void onLoaded(List list) {
        LiveActivity liveActivity = this.activity;
        // The loaded list is not used here; only a full adapter refresh is triggered.
        liveActivity.channelAdapter.notifyDataSetChanged();
    }
}
