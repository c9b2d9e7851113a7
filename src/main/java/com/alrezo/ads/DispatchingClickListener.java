package com.alrezo.ads;

import android.text.Editable;
import android.text.method.PasswordTransformationMethod;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.belbezo.cinevs.ui.update.ForceUpdateActivity;
import com.belbezo.cinevs.utils.UnlockHelper;
import com.google.android.material.datepicker.MaterialDatePicker;
import com.google.android.material.textfield.ClearTextEndIconDelegate;
import com.google.android.material.textfield.DropdownMenuEndIconDelegate;
import com.google.android.material.textfield.PasswordToggleEndIconDelegate;
import com.alrezo.lib.VideoAdController;

/**
 * One click listener serving several owners: classId picks the action, and target must be the type
 * that case casts to, or the click throws ClassCastException.
 */
public final class DispatchingClickListener implements View.OnClickListener {
    public final int classId;
    public final Object target;

    public DispatchingClickListener(Object instance, int classId) {
        this.classId = classId;
        this.target = instance;
    }

    @Override
    public void onClick(View view) {
        switch (classId) {
            case 0: {
                // CountdownTicker: dismiss ad
                ((CountdownTicker) target).adView.dismiss(false);
                break;
            }
            case 1: {
                ForceUpdateActivity.$r8$lambda$xnjQMNAd_MnYAQbXY6hiEU4RG4c((ForceUpdateActivity) target, view);
                break;
            }
            case 2: {
                final UnlockHelper helper = (UnlockHelper) target;
                // Taps flagged by shouldIgnoreInitialDialogTap do nothing; otherwise the overlay
                // is removed before the activity finishes.
                if (!helper.shouldIgnoreInitialDialogTap()) {
                    helper.dismissOverlay();
                    helper.activity.finish();
                }
                break;
            }
            case 3:
                MaterialDatePicker.$r8$lambda$_7eg0aLhI4_FyxsSORjppBhoKm4((MaterialDatePicker) target, view);
                break;
            case 4: {
                final ClearTextEndIconDelegate delegate = (ClearTextEndIconDelegate) target;
                final EditText editText = delegate.editText;
                // With no attached EditText both the clear and the icon refresh are skipped.
                if (editText != null) {
                    final Editable text = editText.getText();
                    if (text != null) {
                        text.clear();
                    }
                    delegate.refreshIconState();
                }
                break;
            }
            case 5:
                ((DropdownMenuEndIconDelegate) target).showHideDropdown();
                break;
            case 6: {
                    final PasswordToggleEndIconDelegate delegate = (PasswordToggleEndIconDelegate) target;
                    final TextView editText = delegate.editText;
                    if (editText != null) {
                        // Selection end is read before the transformation method changes and
                        // restored after, so the cursor keeps its place; -1 is not restored.
                        int selection = editText.getSelectionEnd();
                        if (delegate.editText != null && delegate.editText.getTransformationMethod() instanceof PasswordTransformationMethod) {
                            delegate.editText.setTransformationMethod(null);
                        } else {
                            delegate.editText.setTransformationMethod(PasswordTransformationMethod.getInstance());
                        }
                        if (selection >= 0) {
                            delegate.editText.setSelection(selection);
                        }
                        delegate.refreshIconState();
                        break;
                    }
                    break;
            }
            case 7: {
                    ((VideoAdController) target).onSkipClick(view);
                    break;
            }
            // Any classId outside 0–7 is treated as SkipCountdownTicker, which binds 8 once the
            // skip offset is reached. Listeners are notified, skip tracking fires, then the ad
            // finishes.
            default: {
                final VideoAdController actualController = ((SkipCountdownTicker) target).controller;
                actualController.notifyEvent("skip");
                actualController.fireTracking("skip");
                actualController.finish("user skip");
                break;
            }
        }
    }
}
