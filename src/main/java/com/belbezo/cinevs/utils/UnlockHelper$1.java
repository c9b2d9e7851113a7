/*
 * Receives the result of an unlock-code verification in one of two forms picked by $r8$classId. Id
 * 0 serves the UnlockHelper overlay: it clears the helper's isVerifying flag and reports errors
 * through the helper's showError. On success it stores the unlock, notifies the helper's listener
 * and plays the fade and check-mark animation before dismissing the overlay. Id 4, reached through
 * default, serves an AlertDialog: it stores the unlock, dismisses the dialog and runs a Runnable,
 * or shows the error text. Every callback first checks that the activity is neither finishing nor
 * destroyed, and does nothing otherwise.
 */
package com.belbezo.cinevs.utils;

import android.app.Activity;
import android.content.SharedPreferences;
import android.view.View;
import android.view.animation.OvershootInterpolator;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.fragment.app.FragmentActivity;

import com.belbezo.cinevs.R;
import com.belbezo.cinevs.api.ApiCallback;
import com.belbezo.cinevs.managers.AuthManager;
import com.belbezo.cinevs.models.User;
import com.belbezo.cinevs.models.responses.UnlockVerifyResponse;
import com.google.android.material.textfield.TextInputLayout;

public final class UnlockHelper$1 implements ApiCallback {
    /**
     * 0 for the overlay, 4 for the dialog; only the constructors set it.
     */
    public final int $r8$classId;
    /**
     * Field roles differ by form: for id 0 each field holds what its name says, with val$dlg
     * holding the card view; for id 4, val$txtError holds the confirm button, val$btnConfirm the
     * error text, val$inputLayout the activity, val$dlg the dialog and this$0 the Runnable.
     */
    public final Object val$txtError;
    public Object val$btnConfirm;
    public final Object val$originalText;
    public Object val$inputLayout;
    public Object val$dlg;
    public Object this$0;

    @Override
    public void onError(int code, String message) {
        switch ($r8$classId) {
            case 0:
                {
                    UnlockHelper helper = (UnlockHelper) this$0;
                    // isVerifying is reset only on this path, when the screen is still alive.
                    if (!helper.activity.isFinishing() && !helper.activity.isDestroyed()) {
                        helper.isVerifying = false;
                        TextView btnConfirm = (TextView) val$btnConfirm;
                        btnConfirm.setEnabled(true);
                        btnConfirm.setText((String) val$originalText);
                        // Example: 422 gives the wrong-code text; 400 gives the server's message,
                        // or a no-code-configured text when it is null; any other code, say 500,
                        // gives a generic retry text.
                        String errorMessage = code == 422 ? "C\u00f3digo incorreto. Tente novamente."
                                : code == 400 ? message == null ? "Nenhum c\u00f3digo configurado." : message
                                : "Erro ao verificar. Tente novamente.";
                        View content = (View) val$dlg;
                        // Shows the text, flags the input layout red for 2 s and shakes the card.
                        UnlockHelper._$$Nest$mshowError(helper, (TextView) val$txtError, errorMessage,
                                (TextInputLayout) val$inputLayout, content);
                    }
                    return;
                }
            default:
                {
                    // In the dialog form this field holds the activity, so its lifecycle decides
                    // whether any view is touched.
                    Activity activity = (FragmentActivity) val$inputLayout;
                    if (!activity.isFinishing() && !activity.isDestroyed()) {
                        TextView btnConfirm = (TextView) val$txtError;
                        btnConfirm.setEnabled(true);
                        btnConfirm.setText((String) val$originalText);
                        // The server message is shown as is unless it is null or empty, in which
                        // case a short wrong-code text replaces it; status codes are not told
                        // apart here.
                        if (message == null || message.isEmpty()) {
                            message = "C\u00f3digo incorreto.";
                        }
                        TextView txtError = (TextView) val$btnConfirm;
                        if (txtError != null) {
                            txtError.setText(message);
                            txtError.setVisibility(View.VISIBLE);
                        }
                    }
                    return;
                }
        }
    }

    @Override
    public void onFailure(Throwable t) {
        switch ($r8$classId) {
            case 0:
                {
                    UnlockHelper helper = (UnlockHelper) this$0;
                    if (!helper.activity.isFinishing() && !helper.activity.isDestroyed()) {
                        helper.isVerifying = false;
                        TextView btnConfirm = (TextView) val$btnConfirm;
                        btnConfirm.setEnabled(true);
                        btnConfirm.setText((String) val$originalText);
                        View content = (View) val$dlg;
                        // A network or parsing failure gets a fixed connection-failure message.
                        UnlockHelper._$$Nest$mshowError(helper, (TextView) val$txtError,
                                "Falha de conex\u00e3o. Tente novamente.", (TextInputLayout) val$inputLayout, content);
                    }
                    return;
                }
            default:
                {
                    Activity activity = (FragmentActivity) val$inputLayout;
                    if (!activity.isFinishing() && !activity.isDestroyed()) {
                        TextView btnConfirm = (TextView) val$txtError;
                        btnConfirm.setEnabled(true);
                        btnConfirm.setText((String) val$originalText);
                        TextView txtError = (TextView) val$btnConfirm;
                        if (txtError != null) {
                            txtError.setText("Falha ao verificar o c\u00f3digo.");
                            txtError.setVisibility(View.VISIBLE);
                        }
                    }
                    return;
                }
        }
    }

    @Override
    public void onSuccess(Object result) {
        switch ($r8$classId) {
            case 0:
                {
                    UnlockVerifyResponse response = (UnlockVerifyResponse) result;
                    UnlockHelper helper = (UnlockHelper) this$0;
                    if (!helper.activity.isFinishing()) {
                        Activity activity = helper.activity;
                        if (!activity.isDestroyed()) {
                            helper.isVerifying = false;
                            // A reply with success false is handled like a wrong code, preferring
                            // the server's message.
                            boolean success = response.success;
                            TextView txtError = (TextView) val$txtError;
                            if (success) {
                                // The unlock is stored in two places. It goes on the saved User
                                // when one exists, or else under the key built for a null user if
                                // that key is non-null. Then, in every case, it goes under the key
                                // built for the current user. checkAndShowOverlay accepts either
                                // the User flag or that key.
                                User user = AuthManager.getInstance(activity).getUser();
                                if (user != null) {
                                    user.unlockedContent = true;
                                    AuthManager.getInstance(activity).saveUser(user);
                                } else {
                                    AuthManager auth = AuthManager.getInstance(activity);
                                    String key = AuthManager.buildUnlockedContentKey(auth.getUser());
                                    if (key != null) {
                                        ((SharedPreferences) auth.prefs).edit().putBoolean(key, true).apply();
                                    }
                                }
                                AuthManager auth = AuthManager.getInstance(activity);
                                String key = AuthManager.buildUnlockedContentKey(auth.getUser());
                                if (key != null) {
                                    ((SharedPreferences) auth.prefs).edit().putBoolean(key, true).apply();
                                }
                                // The listener runs before the animation starts, so the caller can
                                // update the screen while the overlay is still fading.
                                UnlockHelper$OnUnlockedListener listener = helper.listener;
                                if (listener != null) {
                                    listener.onUnlocked();
                                }
                                if (txtError != null) {
                                    txtError.setVisibility(View.GONE);
                                }
                                // Expects the overlay's second child to be the FrameLayout holding
                                // the card and the check icon; every child but the icon fades to 0
                                // and shrinks to 0.9 over 200 ms.
                                FrameLayout container = (FrameLayout) helper.overlayUnlock.getChildAt(1);
                                for (int i = 0; i < container.getChildCount(); i++) {
                                    View child = container.getChildAt(i);
                                    if (child.getId() != R.id.imgUnlockSuccess) {
                                        child.animate().alpha(0.0F).scaleX(0.9F).scaleY(0.9F).setDuration(200L)
                                                .start();
                                    }
                                }
                                // After a 200 ms delay the check grows to full size over 500 ms,
                                // starting from 0.3 scale and 0 alpha after an earlier
                                // dismissOverlay. 1000 ms after it ends the overlay is dismissed,
                                // so about 1.7 s pass from success to the start of the fade-out.
                                ImageView imgUnlockSuccess = helper.imgUnlockSuccess;
                                imgUnlockSuccess.setVisibility(View.VISIBLE);
                                // Após o check aparecer, aguarda 1000ms e fecha o overlay
                                imgUnlockSuccess.animate().alpha(1.0F).scaleX(1.0F).scaleY(1.0F).setDuration(500L)
                                        .setStartDelay(200L).setInterpolator(new OvershootInterpolator(1.2F))
                                        .withEndAction(() -> helper.imgUnlockSuccess
                                                .postDelayed(helper::dismissOverlay, 1000L))
                                        .start();
                            } else {
                                TextView btnConfirm = (TextView) val$btnConfirm;
                                btnConfirm.setEnabled(true);
                                btnConfirm.setText((String) val$originalText);
                                String message = response.message;
                                // A null server message falls back to a short wrong-code text.
                                String errorMessage = message == null ? "C\u00f3digo incorreto." : message;
                                View content = (View) val$dlg;
                                UnlockHelper._$$Nest$mshowError(helper, txtError, errorMessage,
                                        (TextInputLayout) val$inputLayout, content);
                            }
                        }
                    }
                    return;
                }
            default:
                {
                    UnlockVerifyResponse response = (UnlockVerifyResponse) result;
                    Activity activity = (FragmentActivity) val$inputLayout;
                    if (!activity.isFinishing() && !activity.isDestroyed()) {
                        // A null response counts as a failure and shows the fallback text.
                        if (response != null && response.success) {
                            User user = AuthManager.getInstance(activity).getUser();
                            if (user != null) {
                                user.unlockedContent = true;
                                AuthManager.getInstance(activity).saveUser(user);
                            } else {
                                AuthManager auth = AuthManager.getInstance(activity);
                                String key = AuthManager.buildUnlockedContentKey(auth.getUser());
                                if (key != null) {
                                    ((SharedPreferences) auth.prefs).edit().putBoolean(key, true).apply();
                                }
                            }
                            // After the same two-place write as the overlay form, the dialog is
                            // closed and then the Runnable in this$0 runs, in that order.
                            AuthManager auth = AuthManager.getInstance(activity);
                            String key = AuthManager.buildUnlockedContentKey(auth.getUser());
                            if (key != null) {
                                ((SharedPreferences) auth.prefs).edit().putBoolean(key, true).apply();
                            }
                            ((AlertDialog) val$dlg).dismiss();
                            ((Runnable) this$0).run();
                        } else {
                            TextView btnConfirm = (TextView) val$txtError;
                            btnConfirm.setEnabled(true);
                            btnConfirm.setText((String) val$originalText);
                            String message;
                            if (response == null || (message = response.message) == null) {
                                message = "C\u00f3digo incorreto.";
                            }
                            TextView txtError = (TextView) val$btnConfirm;
                            if (txtError != null) {
                                txtError.setText(message);
                                txtError.setVisibility(View.VISIBLE);
                            }
                        }
                    }
                    return;
                }
        }
    }

    /**
     * Dialog form (id 4): btnConfirm goes into val$txtError and txtError into val$btnConfirm, and
     * the branches read them back the same way.
     */
    public UnlockHelper$1(FragmentActivity activity, AlertDialog dialog, Runnable onUnlocked, TextView btnConfirm,
            String originalText, TextView txtError) {
        $r8$classId = 4;
        val$inputLayout = activity;
        val$dlg = dialog;
        this$0 = onUnlocked;
        val$txtError = btnConfirm;
        val$originalText = originalText;
        val$btnConfirm = txtError;
    }

    /**
     * Overlay form (id 0): content is the card view that showError shakes.
     */
    public UnlockHelper$1(UnlockHelper helper, TextView txtError, TextView btnConfirm, String originalText,
            TextInputLayout inputLayout, View content) {
        $r8$classId = 0;
        this$0 = helper;
        val$txtError = txtError;
        val$btnConfirm = btnConfirm;
        val$originalText = originalText;
        val$inputLayout = inputLayout;
        val$dlg = content;
    }
}
