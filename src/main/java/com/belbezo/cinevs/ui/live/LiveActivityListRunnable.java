/*
 * Binds a LiveActivity and an ArrayList so one of two list-taking LiveActivity helpers can run
 * later as a Runnable; classId 0 picks the first, and any other value picks the second.
 */
package com.belbezo.cinevs.ui.live;

import java.util.ArrayList;

public final class LiveActivityListRunnable implements Runnable {
    public final int classId;
    public final LiveActivity activity;
    /**
     * Held by reference, so changes made to the list before run() are seen by the helper.
     */
    public final ArrayList list;

    public LiveActivityListRunnable(LiveActivity liveActivity, ArrayList arrayList, int classId) {
        this.classId = classId;
        this.activity = liveActivity;
        this.list = arrayList;
    }

    @Override
    public final void run() {
        switch (this.classId) {
            case 0:
                LiveActivity.$r8$lambda$qdZ5PpLfgyIAIWArNpyE9fSbOW0(this.activity, this.list);
                return;
            default:
                LiveActivity.$r8$lambda$fB8mgj0sqQDEt1Q1XA62hE6YvBs(this.activity, this.list);
                return;
        }
    }
}
