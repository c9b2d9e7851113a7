/*
 * One selectable track entry: its display label, whether it is currently chosen, and the track
 * group and index it refers to.
 */
package com.belbezo.cinevs.ui.player;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.media3.common.TrackGroup;

public final class PlayerActivity$TrackInfo {
    @NonNull public final String label;
    /**
     * The only mutable field; the adapters read it at each bind to draw the check mark.
     */
    public boolean selected;
    /**
     * May be null, so entries can exist that carry no track group.
     */
    @Nullable public final TrackGroup trackGroup;
    public final int trackIndex;

    public PlayerActivity$TrackInfo(@NonNull String label, boolean selected,
              @Nullable TrackGroup group, int trackIndex) {
        this.label = label;
        this.selected = selected;
        this.trackGroup = group;
        this.trackIndex = trackIndex;
    }
}
