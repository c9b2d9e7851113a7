/*
 * Callback the option adapters invoke with the TrackInfo of a tapped row.
 */
package com.belbezo.cinevs.ui.player;

import androidx.annotation.NonNull;

public interface PlayerActivity$OnTrackSelected {
    void onSelected(@NonNull PlayerActivity$TrackInfo info);
}
