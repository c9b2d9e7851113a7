/*
 * Pairs a track-selection callback with the list of tracks it was built for. The variant picks one
 * of two static PlayerActivity handlers, and each receives the activity, that list and the
 * selected track.
 */
package com.belbezo.cinevs.ui.player;

import java.util.ArrayList;

/** Track selection callbacks for PlayerActivity; the variant selects which PlayerActivity handler runs. */
public final class PlayerTrackSelectedListener implements PlayerActivity$OnTrackSelected {

    public final int variant;
    public final PlayerActivity activity;
    /**
     * The list is kept as given and passed to the handler with every selection.
     */
    public final ArrayList tracks;

    public PlayerTrackSelectedListener(PlayerActivity activity, ArrayList list, int variant) {
        this.variant = variant;
        this.activity = activity;
        this.tracks = list;
    }

    @Override
    public final void onSelected(PlayerActivity$TrackInfo trackInfo) {
        // Variant 0 runs the first handler, and every other value runs the second.
        switch (this.variant) {
            case 0:
                PlayerActivity.$r8$lambda$4s4K4mzcb0DbJvxTuAjNKcnTtXo(this.activity, this.tracks, trackInfo);
                return;
            default:
                PlayerActivity.$r8$lambda$TQX6_m94W0_6gUku4i7XpDE5PVw(this.activity, this.tracks, trackInfo);
                return;
        }
    }
}
