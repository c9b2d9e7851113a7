package com.belbezo.cinevs.ui.roulette;

/**
 * Request callback of the roulette screen, as ShopRunnable reaches it (see RouletteCallback,
 * DrawCallback and DailyFreeDrawCallback for the callbacks the screen runs).
 */
public final class RouletteActivity$1 {
    public final RouletteActivity this$0;

    public RouletteActivity$1(RouletteActivity activity) {
        this.this$0 = activity;
    }
}
