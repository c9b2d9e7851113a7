/*
 * Reacts to the keyboard action key on a text field, chosen by $r8$classId. Id 0 clicks the target
 * view and consumes the event. Id 1 defers to a LiveActivity handler and any other id to a
 * SearchActivity handler, returning whatever they return.
 */
package com.belbezo.cinevs.utils;

import android.view.KeyEvent;
import android.widget.TextView;

import com.belbezo.cinevs.ui.live.LiveActivity;
import com.belbezo.cinevs.ui.search.SearchActivity;

public final class UnlockHelper$$ExternalSyntheticLambda4 implements TextView.OnEditorActionListener {
    public final int $r8$classId;
    public final KeyEvent.Callback f$0;

    public UnlockHelper$$ExternalSyntheticLambda4(KeyEvent.Callback target, int classId) {
        $r8$classId = classId;
        f$0 = target;
    }

    @Override
    public final boolean onEditorAction(TextView view, int actionId, KeyEvent event) {
        switch ($r8$classId) {
            // Lets the action key submit as if the target button were tapped, so that button's own
            // guards still apply.
            case 0:
                {
                    ((TextView) f$0).performClick();
                    return true;
                }
            case 1:
                return LiveActivity.$r8$lambda$7FWv_YYo1BlLxHcL_Oi3dZpPgzE((LiveActivity) f$0, view, actionId, event);
            default:
                return SearchActivity.$r8$lambda$aYazmnWnjwhdX5U_JAHQhTHYEds((SearchActivity) f$0, view, actionId,
                        event);
        }
    }
}
