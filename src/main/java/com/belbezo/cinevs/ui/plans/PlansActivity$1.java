package com.belbezo.cinevs.ui.plans;

/**
 * Page callback of a paged screen (kind 4: ExclusivePlayerActivity, see PlansPageChangeCallback);
 * the runnables it posts reach the screen through this$0.
 */
public final class PlansActivity$1 extends PlansPageChangeCallback {
    public final Object this$0;

    public PlansActivity$1(Object owner, int kind) {
        super(owner, kind);
        this.this$0 = owner;
    }
}
