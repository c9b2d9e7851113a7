/*
 * Wraps one PlayerActivity action as a Runnable so it can be posted or scheduled, with the variant
 * fixed at construction.
 */
package com.belbezo.cinevs.ui.player;

/** Runnable callbacks for PlayerActivity; the variant selects which PlayerActivity action runs. */
public final class PlayerRunnable implements Runnable {

    public final int variant;
    public final PlayerActivity activity;

    public PlayerRunnable(PlayerActivity activity, int variant) {
        this.variant = variant;
        this.activity = activity;
    }

    @Override
    public final void run() {
        // Variants 0 to 6 each call a distinct static PlayerActivity action with the held
        // activity.
        switch (this.variant) {
            case 0:
                PlayerActivity.$r8$lambda$9O_Y9uZ_LazRrRwQL91MD03ta7c(this.activity);
                return;
            case 1:
                PlayerActivity.$r8$lambda$RZf410kGVQi1pQwVXM_jqdqf_uM(this.activity);
                return;
            case 2:
                PlayerActivity.$r8$lambda$RRHipJqM1WZcNjOEGKNr0MKC42Y(this.activity);
                return;
            case 3:
                PlayerActivity.$r8$lambda$jy2MxNnA_lEjauxEnOhmarMKxro(this.activity);
                return;
            case 4:
                PlayerActivity.$r8$lambda$zZ1m9wIa5Ke7EDqBDB5WVkfkOoU(this.activity);
                return;
            case 5:
                PlayerActivity.$r8$lambda$wMNfTqRT_e8XYqqQTo_1u1ANlFc(this.activity);
                return;
            case 6:
                PlayerActivity.$r8$lambda$w1ivfi3fvH67Y9HsgM4c4CwxIRk(this.activity);
                return;
            default:
                // Every variant outside 0 to 6 finishes the activity directly instead of calling a
                // handler.
                this.activity.finish();
                return;
        }
    }
}
