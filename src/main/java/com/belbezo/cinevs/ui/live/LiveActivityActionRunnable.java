/*
 * Wraps one of seven no-argument LiveActivity actions in a Runnable so it can be posted or passed
 * as a callback, with classId picking the action when run. Values 0 to 5 each map to their own
 * helper, and any other value falls through to the last one.
 */
package com.belbezo.cinevs.ui.live;

public final class LiveActivityActionRunnable implements Runnable {
    /**
     * Fixed at construction, so a given instance runs the same LiveActivity helper every time.
     */
    public final int classId;
    public final LiveActivity activity;

    public LiveActivityActionRunnable(LiveActivity liveActivity, int classId) {
        this.classId = classId;
        this.activity = liveActivity;
    }

    @Override
    public final void run() {
        switch (this.classId) {
            case 0:
                LiveActivity.$r8$lambda$vj7jiaDZMmPaQE02MD8YOp4U_VI(this.activity);
                return;
            case 1:
                LiveActivity.$r8$lambda$YkGeOkcAJjPkRlQMYZjgHo_E5cU(this.activity);
                return;
            case 2:
                LiveActivity.$r8$lambda$qGMEVPl_tVTrhhXf9uyrew14W3g(this.activity);
                return;
            case 3:
                LiveActivity.$r8$lambda$CxGHmAJEdNoSUdTBkzgJxtXEuUU(this.activity);
                return;
            case 4:
                LiveActivity.$r8$lambda$ro0WttIZPyPtdpjAP_c7YqNJc0s(this.activity);
                return;
            case 5:
                LiveActivity.$r8$lambda$28mLcQuCtzhs4SayerdBo7iqFJg(this.activity);
                return;
            default:
                LiveActivity.$r8$lambda$LSuxYUz1QRkriJiDohfnphPfK1U(this.activity);
                return;
        }
    }
}
