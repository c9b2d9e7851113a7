/*
 * Adapts LiveActivity to three click interfaces from the channel adapter and the favorites sheet,
 * so one object can be registered for channel taps, favorite-toggle taps and taps inside the
 * favorites sheet.
 */
package com.belbezo.cinevs.ui.live;

import com.belbezo.cinevs.adapters.IptvChannelAdapter;
import com.belbezo.cinevs.models.IptvCategory;

public final class LiveActivityChannelListener implements IptvChannelAdapter.OnChannelClickListener, IptvChannelAdapter.OnFavoriteClickListener, IptvFavoritesSheet.OnFavoriteChannelClickListener {
    public final LiveActivity activity;

    public LiveActivityChannelListener(LiveActivity liveActivity) {
        this.activity = liveActivity;
    }

    @Override
    public void onChannelClick(IptvCategory.IptvChannel iptvChannel, int position) {
        LiveActivity.$r8$lambda$xgrFOzLkx44a94XRDqBC0xrFV_c(this.activity, iptvChannel, position);
    }

    @Override
    public void onFavoriteClick(IptvCategory.IptvChannel iptvChannel, int position) {
        LiveActivity.$r8$lambda$d_Pe5H3Zpmf_5_gaavICKC98H8k(this.activity, iptvChannel, position);
    }

    @Override
    public void onFavoriteChannelClick(IptvCategory.IptvChannel iptvChannel) {
        this.activity.onFavoriteChannelClick(iptvChannel);
    }
}
