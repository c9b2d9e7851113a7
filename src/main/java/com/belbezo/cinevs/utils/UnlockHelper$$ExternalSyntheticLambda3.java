/*
 * Handles confirm clicks for unlock-code entry in two forms, plus one account-screen action,
 * picking the form by $r8$classId. Ids 0 and 2 read and trim the typed code and show an inline
 * prompt when it is empty. Otherwise they disable the button, swap its label for a progress text
 * and send the code to the verify endpoint, with an UnlockHelper$1 callback that restores the
 * button later. Id 0 works through an UnlockHelper overlay with its early-tap and in-flight
 * guards; id 2 works through an AlertDialog and a Runnable. Id 1 hands all captured values to an
 * AccountFragment method.
 */
package com.belbezo.cinevs.utils;

import android.view.KeyEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.fragment.app.FragmentActivity;

import com.belbezo.cinevs.api.ApiClient;
import com.belbezo.cinevs.models.Profile;
import com.belbezo.cinevs.models.requests.UnlockCodeRequest;
import com.belbezo.cinevs.ui.account.AccountFragment;
import com.google.android.material.textfield.TextInputLayout;

import retrofit2.Call;

public final class UnlockHelper$$ExternalSyntheticLambda3 implements View.OnClickListener {
    /**
     * 0 for the overlay, 1 for the account action, 2 (default branch) for the dialog; set only by
     * the constructor used.
     */
    public final int $r8$classId;
    public final EditText f$1;
    public final TextView f$2;
    /**
     * f$0, f$3, f$4 and f$5 change meaning per id; each constructor shows what it stores there.
     */
    public final Object f$3;
    public final Object f$0;
    public final KeyEvent.Callback f$4;
    public final Object f$5;

    /**
     * Dialog form (id 2): f$4 holds the AlertDialog, which fits the KeyEvent.Callback field
     * because dialogs implement that interface, and f$5 holds the Runnable to run after a
     * successful unlock.
     */
    public UnlockHelper$$ExternalSyntheticLambda3(EditText editCode, TextView txtError, TextView btnConfirm,
            FragmentActivity activity, AlertDialog dialog, Runnable onUnlocked) {
        $r8$classId = 2;
        f$1 = editCode;
        f$2 = txtError;
        f$3 = btnConfirm;
        f$0 = activity;
        f$4 = dialog;
        f$5 = onUnlocked;
    }

    @Override
    public final void onClick(View view) {
        switch ($r8$classId) {
            case 0:
                {
                    UnlockHelper helper = (UnlockHelper) f$0;
                    // Both guards must pass: a tap within 450 ms of the overlay appearing is
                    // dropped, and so is any tap while an earlier request is still pending.
                    if (!helper.shouldIgnoreInitialDialogTap() && !helper.isVerifying) {
                        String code = f$1.getText().toString().trim();
                        boolean empty = code.isEmpty();
                        TextView txtError = f$2;
                        if (empty) {
                            if (txtError != null) {
                                txtError.setText("Digite o c\u00f3digo de desbloqueio.");
                                txtError.setVisibility(View.VISIBLE);
                            }
                        } else {
                            // Set before the request so a second tap during the call returns
                            // early; the callback clears it.
                            helper.isVerifying = true;
                            TextView btnConfirm = (TextView) f$3;
                            btnConfirm.setEnabled(false);
                            // The label is read before it is replaced, so the callback can restore
                            // it when verification fails.
                            String originalText = btnConfirm.getText().toString();
                            btnConfirm.setText("Verificando...");
                            if (txtError != null) {
                                txtError.setVisibility(View.GONE);
                            }
                            Call call = ApiClient.getService().verifyUnlockCode(new UnlockCodeRequest(code));
                            // The overlay callback gets the helper, error text, button, saved
                            // label, the input layout for the red border and the card view to
                            // shake.
                            View content = (View) f$5;
                            TextInputLayout inputLayout = (TextInputLayout) f$4;
                            ApiClient.enqueue(call, new UnlockHelper$1(helper, txtError, btnConfirm, originalText,
                                    inputLayout, content));
                        }
                    }
                    return;
                }
            case 1:
                {
                    // Passes every captured value and the clicked view to the fragment's handler.
                    View[] views = (View[]) f$5;
                    AccountFragment fragment = (AccountFragment) f$0;
                    EditText editText = f$1;
                    AlertDialog dialog = (AlertDialog) f$4;
                    AccountFragment.$r8$lambda$jLs2nvzYpvVCDAZQvYGtgLLatAo(fragment, editText, (Profile) f$3, dialog,
                            f$2, views, view);
                    return;
                }
            default:
                {
                    EditText editCode = f$1;
                    String code;
                    // A null Editable counts as an empty code, so the prompt is shown.
                    if (editCode.getText() != null) {
                        code = editCode.getText().toString().trim();
                    } else {
                        code = "";
                    }
                    boolean empty = code.isEmpty();
                    TextView txtError = f$2;
                    if (empty) {
                        if (txtError != null) {
                            txtError.setText("Digite o c\u00f3digo de desbloqueio.");
                            txtError.setVisibility(View.VISIBLE);
                        }
                    } else {
                        // This form keeps no in-flight flag; the disabled button alone blocks
                        // repeat taps until the callback enables it again.
                        TextView btnConfirm = (TextView) f$3;
                        btnConfirm.setEnabled(false);
                        String originalText = btnConfirm.getText().toString();
                        btnConfirm.setText("Verificando...");
                        if (txtError != null) {
                            txtError.setVisibility(View.GONE);
                        }
                        Call call = ApiClient.getService().verifyUnlockCode(new UnlockCodeRequest(code));
                        Runnable onUnlocked = (Runnable) f$5;
                        FragmentActivity activity = (FragmentActivity) f$0;
                        AlertDialog dialog = (AlertDialog) f$4;
                        // This callback form takes the activity for its lifecycle check, and on
                        // success dismisses the dialog and runs onUnlocked.
                        ApiClient.enqueue(call, new UnlockHelper$1(activity, dialog, onUnlocked, btnConfirm,
                                originalText, txtError));
                    }
                    return;
                }
        }
    }

    /**
     * Account form (id 1): the Profile sits in f$3 and the extra views in f$5.
     */
    public UnlockHelper$$ExternalSyntheticLambda3(AccountFragment fragment, EditText editText, Profile profile,
            AlertDialog dialog, TextView textView, View[] views) {
        $r8$classId = 1;
        f$0 = fragment;
        f$1 = editText;
        f$3 = profile;
        f$4 = dialog;
        f$2 = textView;
        f$5 = views;
    }

    /**
     * Overlay form (id 0): f$4 is the code's TextInputLayout and f$5 the card view used for the
     * error shake.
     */
    public UnlockHelper$$ExternalSyntheticLambda3(UnlockHelper helper, EditText editCode, TextView txtError,
            TextView btnConfirm, TextInputLayout inputLayout, View content) {
        $r8$classId = 0;
        f$0 = helper;
        f$1 = editCode;
        f$2 = txtError;
        f$3 = btnConfirm;
        f$4 = inputLayout;
        f$5 = content;
    }
}
