/*
 * Runs one deferred action on a TextInputLayout: id 0 clears its error, removing the red state set
 * by showError; any other id asks the layout's EditText to lay out again.
 */
package com.belbezo.cinevs.utils;

import com.google.android.material.textfield.TextInputLayout;

public final class UnlockHelper$$ExternalSyntheticLambda6 implements Runnable {
    public final int $r8$classId;
    public final TextInputLayout f$0;

    public UnlockHelper$$ExternalSyntheticLambda6(TextInputLayout layout, int classId) {
        $r8$classId = classId;
        f$0 = layout;
    }

    @Override
    public final void run() {
        switch ($r8$classId) {
            case 0:
                f$0.setError(null);
                return;
            default:
                f$0.getEditText().requestLayout();
                return;
        }
    }
}
