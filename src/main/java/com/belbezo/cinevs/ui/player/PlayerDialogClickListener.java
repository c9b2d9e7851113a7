/*
 * Binds a dialog button callback to one of two static PlayerActivity handlers. Variant 0 selects
 * the first handler and any other value selects the second. The dialog and the index of the
 * pressed button are passed through unchanged.
 */
package com.belbezo.cinevs.ui.player;

import android.content.DialogInterface;

/** Dialog click callbacks for PlayerActivity; the variant selects which PlayerActivity handler runs. */
public final class PlayerDialogClickListener implements DialogInterface.OnClickListener {

    public final int variant;
    public final PlayerActivity activity;

    public PlayerDialogClickListener(PlayerActivity activity, int variant) {
        this.variant = variant;
        this.activity = activity;
    }

    @Override
    public final void onClick(DialogInterface dialog, int which) {
        // Only 0 is matched explicitly. Every other variant value reaches the second handler.
        switch (this.variant) {
            case 0:
                PlayerActivity.$r8$lambda$B_z_b0oknP29v7QNXBu7IMRC6zM(this.activity, dialog, which);
                return;
            default:
                PlayerActivity.$r8$lambda$IowNJghH5e61sZ89J88z3cK_2_Y(this.activity, dialog, which);
                return;
        }
    }
}
