/*
 * Redraws four PIN dots after each edit of a hidden PIN field. One dot is filled with the accent
 * colour per typed character, and the remaining dots are drawn as outlined, transparent circles.
 * The owner is whichever screen hosts the dialog. classId casts it to AccountFragment (0),
 * ProfileEditActivity (1) or ProfileSelectionActivity (any other value), and it is used only to
 * read the display density for the outline width. The three branches differ only in that cast and
 * in the classId passed to the shrink Runnable. beforeTextChanged and onTextChanged do nothing.
 */
package com.belbezo.cinevs.ui.account;

import android.graphics.drawable.GradientDrawable;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.TextView;

import com.belbezo.cinevs.ui.profile.ProfileEditActivity;
import com.belbezo.cinevs.ui.profile.ProfileSelectionActivity;

public final class AccountFragment$2 implements TextWatcher {
    /**
     * Must match the real type of owner, or the cast in afterTextChanged throws ClassCastException
     * on the first empty dot drawn.
     */
    public final int classId;
    public final int accent;
    /**
     * Must hold at least four views, because afterTextChanged always indexes positions 0 through
     * 3.
     */
    public final View[] dots;
    public final Object owner;
    public final TextView txtError;

    public AccountFragment$2(Object owner, TextView textView, int i, View[] viewArr, int i2) {
        this.classId = i2;
        this.owner = owner;
        this.txtError = textView;
        this.accent = i;
        this.dots = viewArr;
    }

    @Override // android.text.TextWatcher
    public final void afterTextChanged(Editable editable) {
        switch (this.classId) {
            case 0: {
                // Example: with length 2, dots 0 and 1 are filled and pulse, while dots 2 and 3
                // are drawn empty at scale 1. Any length of 4 or more fills all four dots.
                int length = editable.length();
                // Hiding the error on every edit removes a wrong-PIN message as soon as the user
                // starts typing again.
                this.txtError.setVisibility(View.GONE);
                for (int i = 0; i < 4; i++) {
                    View[] dotViews = this.dots;
                    if (i < length) {
                        GradientDrawable filled = new GradientDrawable();
                        filled.setShape(GradientDrawable.OVAL);
                        filled.setColor(this.accent);
                        dotViews[i].setBackground(filled);
                        // Every filled dot is animated again on each edit, not only the newest
                        // one. Typing the third digit therefore pulses dots 0, 1 and 2: each grows
                        // for 100 ms, then the Runnable shrinks it for 100 ms.
                        dotViews[i].animate().scaleX(1.3f).scaleY(1.3f).setDuration(100L).withEndAction(new AccountFragment$2$$ExternalSyntheticLambda0(this.dots, i, 0)).start();
                    } else {
                        GradientDrawable empty = new GradientDrawable();
                        empty.setShape(GradientDrawable.OVAL);
                        empty.setColor(0);
                        // The stroke width is 2 dp converted to pixels and then truncated. For
                        // example, a density of 2.75 gives 5.5, which becomes 5 px.
                        empty.setStroke((int) (((AccountFragment) this.owner).getResources().getDisplayMetrics().density * 2.0f), 872415231);
                        dotViews[i].setBackground(empty);
                        // The scale is reset directly so that a dot cleared by deletion is drawn
                        // at normal size.
                        dotViews[i].setScaleX(1.0f);
                        dotViews[i].setScaleY(1.0f);
                    }
                }
                return;
            }
            case 1: {
                int length = editable.length();
                this.txtError.setVisibility(View.GONE);
                for (int i = 0; i < 4; i++) {
                    View[] dotViews = this.dots;
                    if (i < length) {
                        GradientDrawable filled = new GradientDrawable();
                        filled.setShape(GradientDrawable.OVAL);
                        filled.setColor(this.accent);
                        dotViews[i].setBackground(filled);
                        // Same drawing as branch 0; classId 1 is passed on to the shrink Runnable.
                        dotViews[i].animate().scaleX(1.3f).scaleY(1.3f).setDuration(100L).withEndAction(new AccountFragment$2$$ExternalSyntheticLambda0(this.dots, i, 1)).start();
                    } else {
                        GradientDrawable empty = new GradientDrawable();
                        empty.setShape(GradientDrawable.OVAL);
                        empty.setColor(0);
                        empty.setStroke((int) (((ProfileEditActivity) this.owner).getResources().getDisplayMetrics().density * 2.0f), 872415231);
                        dotViews[i].setBackground(empty);
                        dotViews[i].setScaleX(1.0f);
                        dotViews[i].setScaleY(1.0f);
                    }
                }
                return;
            }
            default: {
                int length = editable.length();
                this.txtError.setVisibility(View.GONE);
                for (int i = 0; i < 4; i++) {
                    View[] dotViews = this.dots;
                    if (i < length) {
                        GradientDrawable filled = new GradientDrawable();
                        filled.setShape(GradientDrawable.OVAL);
                        filled.setColor(this.accent);
                        dotViews[i].setBackground(filled);
                        // Same drawing as branch 0; classId 2 is passed on to the shrink Runnable.
                        dotViews[i].animate().scaleX(1.3f).scaleY(1.3f).setDuration(100L).withEndAction(new AccountFragment$2$$ExternalSyntheticLambda0(this.dots, i, 2)).start();
                    } else {
                        GradientDrawable empty = new GradientDrawable();
                        empty.setShape(GradientDrawable.OVAL);
                        empty.setColor(0);
                        empty.setStroke((int) (((ProfileSelectionActivity) this.owner).getResources().getDisplayMetrics().density * 2.0f), 872415231);
                        dotViews[i].setBackground(empty);
                        dotViews[i].setScaleX(1.0f);
                        dotViews[i].setScaleY(1.0f);
                    }
                }
                return;
            }
        }
    }

    @Override // android.text.TextWatcher
    public final void beforeTextChanged(CharSequence charSequence, int i, int i2, int i3) {
        // Only the text left after an edit matters to the dots, so this callback and onTextChanged
        // have nothing to do in any mode.
        switch (this.classId) {
            case 1:
                return;
            default:
                return;
        }
    }

    @Override // android.text.TextWatcher
    public final void onTextChanged(CharSequence charSequence, int i, int i2, int i3) {
        switch (this.classId) {
            case 1:
                return;
            default:
                return;
        }
    }
}
