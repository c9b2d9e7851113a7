/*
 * Holds a string value and, when run, passes it with the activity to one of two static handlers on
 * DetailSeriesActivity: actionId 0 picks the first, any other id the second. The value and id are
 * fixed at construction, so a later run uses the same arguments.
 */
package com.belbezo.cinevs.ui.detail;

public final class DetailSeriesRunnable implements Runnable {

    public final int actionId;
    public final DetailSeriesActivity activity;
    public final String value;

    public DetailSeriesRunnable(DetailSeriesActivity detailSeriesActivity, String str, int actionId) {
        this.actionId = actionId;
        this.activity = detailSeriesActivity;
        this.value = str;
    }

    @Override // java.lang.Runnable
    public final void run() {
        switch (this.actionId) {
            case 0:
                DetailSeriesActivity.$r8$lambda$ykU_tQeK0gUR6l_Zug_fp2NN3AM(this.activity, this.value);
                return;
            default:
                DetailSeriesActivity.$r8$lambda$kGVZKTsSVRN3_A_wMOmbPHWj_UQ(this.activity, this.value);
                return;
        }
    }
}
