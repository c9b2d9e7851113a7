/*
 * Forwards view clicks to one of eight LiveActivity handlers chosen by classId, letting one
 * listener class serve several buttons on the screen. The clicked View is passed through
 * unchanged.
 */
package com.belbezo.cinevs.ui.live;

import android.view.View;

public final class LiveActivityClickListener implements View.OnClickListener {
    /**
     * Values 0 to 6 select a dedicated handler; any other value, negatives included, reaches the
     * default handler instead of failing.
     */
    public final int classId;
    public final LiveActivity activity;

    public LiveActivityClickListener(LiveActivity liveActivity, int classId) {
        this.classId = classId;
        this.activity = liveActivity;
    }

    @Override
    public final void onClick(View view) {
        switch (this.classId) {
            case 0:
                LiveActivity.$r8$lambda$CX_uDE_6IsL9dUTyzFzRWUlOPj0(this.activity, view);
                return;
            case 1:
                LiveActivity.$r8$lambda$W1D5jKg_tskAl5EH6wS5bSg_0h8(this.activity, view);
                return;
            case 2:
                LiveActivity.$r8$lambda$W7n_P_ovp9ft_CJGQqOm5SgOcb8(this.activity, view);
                return;
            case 3:
                LiveActivity.$r8$lambda$SRMzYsMVnmXd87W3QDrUqKyAWUc(this.activity, view);
                return;
            case 4:
                LiveActivity.$r8$lambda$FU4TgnMmS13CHZ_OSWNC8ImhMuI(this.activity, view);
                return;
            case 5:
                LiveActivity.$r8$lambda$hMKCBOBM6hs9f8glTgfAWJ2MAEg(this.activity, view);
                return;
            case 6:
                LiveActivity.$r8$lambda$9QwYeRI7wWYIH_il6dPuXyWLbZc(this.activity, view);
                return;
            default:
                LiveActivity.$r8$lambda$ibKvXMOS_cE4zJgBp35bXir0Snc(this.activity, view);
                return;
        }
    }
}
