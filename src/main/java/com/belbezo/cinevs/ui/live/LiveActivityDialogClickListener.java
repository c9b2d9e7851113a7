/*
 * Forwards dialog button clicks, along with the dialog and its which value, to a handler on either
 * LiveActivity or LivePlayerActivity, chosen by classId.
 */
package com.belbezo.cinevs.ui.live;

import android.content.DialogInterface;

import com.belbezo.cinevs.ui.base.BaseActivity;

public final class LiveActivityDialogClickListener implements DialogInterface.OnClickListener {
    /**
     * 0 requires the activity to be a LiveActivity and any other value a LivePlayerActivity;
     * otherwise the cast in onClick throws ClassCastException.
     */
    public final int classId;
    public final BaseActivity activity;

    public LiveActivityDialogClickListener(BaseActivity baseActivity, int classId) {
        this.classId = classId;
        this.activity = baseActivity;
    }

    @Override
    public final void onClick(DialogInterface dialogInterface, int which) {
        switch (this.classId) {
            case 0:
                LiveActivity.$r8$lambda$gzriQ00KmDHqbRFU70k16olvYyA((LiveActivity) this.activity, dialogInterface, which);
                return;
            default:
                LivePlayerActivity.$r8$lambda$jknMVg1UPUirpEiChUTSnQ_GHms((LivePlayerActivity) this.activity, dialogInterface, which);
                return;
        }
    }
}
