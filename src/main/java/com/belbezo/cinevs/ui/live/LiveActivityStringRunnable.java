/*
 * Binds a LiveActivity and a string so one of two string-taking LiveActivity helpers can run later
 * as a Runnable; classId 0 picks the first, and any other value picks the second.
 */
package com.belbezo.cinevs.ui.live;

public final class LiveActivityStringRunnable implements Runnable {
    public final int classId;
    public final LiveActivity activity;
    public final String value;

    public LiveActivityStringRunnable(LiveActivity liveActivity, String str, int classId) {
        this.classId = classId;
        this.activity = liveActivity;
        this.value = str;
    }

    @Override
    public final void run() {
        switch (this.classId) {
            case 0:
                LiveActivity.$r8$lambda$3Z90JsxViQ9cmFJB4cuQDUp4oP4(this.activity, this.value);
                return;
            default:
                LiveActivity.$r8$lambda$dUD023_8nJLNQ_XKus_vuBAR3LY(this.activity, this.value);
                return;
        }
    }
}
