/*
 * Adapts the Cast framework's state listener and the player's track-selection callback onto
 * PlayerActivity. Each callback passes the held activity and its argument to a static
 * PlayerActivity handler.
 */
package com.belbezo.cinevs.ui.player;

import com.google.android.gms.cast.framework.CastStateListener;

public final class PlayerCastListener implements CastStateListener, PlayerActivity$OnTrackSelected {
    public final PlayerActivity activity;

    public PlayerCastListener(PlayerActivity playerActivity) {
        this.activity = playerActivity;
    }

    @Override // com.google.android.gms.cast.framework.CastStateListener
    public void onCastStateChanged(int i) {
        // i is the Cast state integer passed on unchanged.
        PlayerActivity.$r8$lambda$_rJAGB8JCxDfZ0R3AxWyxAF_1ic(this.activity, i);
    }

    @Override // com.belbezo.cinevs.ui.player.PlayerActivity$OnTrackSelected
    public void onSelected(PlayerActivity$TrackInfo trackInfo) {
        PlayerActivity.$r8$lambda$Aap_W0Soru7RlTa7z0jo6q01C6E(this.activity, trackInfo);
    }
}
