/*
 * SoundPool load listener for the wheel view: it marks the tick sound ready when the sample
 * matching tickSoundId finishes with status 0, meaning success, and ignores other samples and
 * failures.
 */
package com.belbezo.cinevs.ui.roulette;

import android.media.SoundPool;

public final class RouletteWheelLoadListener implements SoundPool.OnLoadCompleteListener {
    private final RouletteWheelView view;

    public RouletteWheelLoadListener(RouletteWheelView view) {
        this.view = view;
    }

    @Override
    public void onLoadComplete(SoundPool sp, int sampleId, int status) {
        if (status == 0 && sampleId == view.tickSoundId) {
            view.tickLoaded = true;
        }
    }
}
