/*
 * Runnable that calls releaseChannelsActionLock on the held MainActivity, clearing the in-progress
 * flag so the channels tab can react to taps again.
 */
package com.belbezo.cinevs.ui.main;

public final class MainActivity$$ExternalSyntheticLambda2 implements Runnable {
    public final int classId;
    public final MainActivity activity;

    public MainActivity$$ExternalSyntheticLambda2(MainActivity activity, int classId) {
        this.classId = classId;
        this.activity = activity;
    }

    @Override
    public final void run() {
        this.activity.releaseChannelsActionLock();
    }
}
