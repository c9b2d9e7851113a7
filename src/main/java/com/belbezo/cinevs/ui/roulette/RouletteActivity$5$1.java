package com.belbezo.cinevs.ui.roulette;

/**
 * Ad-spin request callback, as ShopRunnable reaches it (see AdSpinCallback).
 */
public final class RouletteActivity$5$1 {
    public final RouletteActivity$1 this$1;

    public RouletteActivity$5$1(RouletteActivity$1 callback) {
        this.this$1 = callback;
    }
}
