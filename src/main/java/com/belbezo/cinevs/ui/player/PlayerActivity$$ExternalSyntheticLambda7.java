package com.belbezo.cinevs.ui.player;

/**
 * Listener of the player's video list (AvatarAdapter): f$0 is the player that switches to the
 * picked video.
 */
public final class PlayerActivity$$ExternalSyntheticLambda7 {

    public final PlayerActivity f$0;

    public PlayerActivity$$ExternalSyntheticLambda7(PlayerActivity f$0) {
        this.f$0 = f$0;
    }
}
