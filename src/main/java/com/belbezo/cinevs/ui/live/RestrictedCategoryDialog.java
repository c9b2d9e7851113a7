/*
 * Shows a PIN-entry dialog that the user cannot dismiss by tapping outside it. The dialog guards a
 * restricted category. A hidden EditText collects the typed characters, and four dot views show
 * how many have been entered. Each text change repaints the dots. Once four characters are
 * present, checkPin runs: on a match it notifies the success listener and dismisses; on a mismatch
 * it shakes the dots, shows an error and clears the input half a second later. Both listeners are
 * handed in through newInstance and cleared in onDestroyView. An optional button opens a link read
 * from settings.
 */
package com.belbezo.cinevs.ui.live;

import android.animation.ObjectAnimator;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.res.ColorStateList;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.GradientDrawable;
import android.net.Uri;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.DialogFragment;

import com.belbezo.cinevs.R;
import com.belbezo.cinevs.managers.SettingsManager;
import com.belbezo.cinevs.managers.ThemeManager;

import com.belbezo.cinevs.utils.DurationKt;

public class RestrictedCategoryDialog extends DialogFragment {

    /**
     * The only input that checkPin accepts; it is compared with equals against the full
     * four-character text.
     */
    private static final String CORRECT_PIN = "0000";

    public interface OnPasswordCorrectListener { void onPasswordCorrect(); }
    public interface OnCancelListener          { void onCancel(); }

    private OnPasswordCorrectListener listener;
    private OnCancelListener cancelListener;

    private EditText editHiddenPin;
    private View dot1, dot2, dot3, dot4;
    private TextView txtPinError;
    private ImageView iconLock;
    private LinearLayout btnTelegram;

    /**
     * With this overload the cancel button only dismisses, because no cancel callback is set.
     */
    public static RestrictedCategoryDialog newInstance(OnPasswordCorrectListener listener) {
        return newInstance(listener, null);
    }

    /**
     * Stores both callbacks in fields of the new instance. Either may be null, and every use
     * checks for null first.
     */
    public static RestrictedCategoryDialog newInstance(OnPasswordCorrectListener listener,
                                                       OnCancelListener cancelListener) {
        RestrictedCategoryDialog dialog = new RestrictedCategoryDialog();
        dialog.listener = listener;
        dialog.cancelListener = cancelListener;
        return dialog;
    }

    /**
     * Removes the title and makes the window background transparent, so the inflated layout draws
     * its own shape. requestFeature has to run before content is set, which is why it happens
     * here. setCancelable(false) blocks back presses and outside taps, so the cancel button is the
     * only exit other than a correct PIN.
     */
    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        Dialog dialog = super.onCreateDialog(savedInstanceState);
        if (dialog.getWindow() != null) {
            dialog.getWindow().requestFeature(Window.FEATURE_NO_TITLE);
            dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        }
        setCancelable(false);
        return dialog;
    }

    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container,
                             @Nullable Bundle savedInstanceState) {
        return inflater.inflate(R.layout.dialog_restricted_category, container, false);
    }

    /**
     * Drops both callbacks, so a late click on the destroyed view reaches no host code.
     */
    @Override
    public void onDestroyView() {
        super.onDestroyView();
        listener = null;
        cancelListener = null;
    }

    /**
     * Sizes the window to full width and content height and dims what lies behind it to 70%. It
     * also asks for the soft keyboard to appear whenever the window gains focus.
     */
    @Override
    public void onStart() {
        super.onStart();
        Dialog dialog = getDialog();
        if (dialog != null && dialog.getWindow() != null) {
            dialog.getWindow().setLayout(
                    ViewGroup.LayoutParams.MATCH_PARENT,
                    ViewGroup.LayoutParams.WRAP_CONTENT);
            dialog.getWindow().setDimAmount(0.7f);
            dialog.getWindow().setSoftInputMode(
                    WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_VISIBLE);
        }
    }

    /**
     * bindViews must fill the fields first, because setupPinInput attaches its watcher to
     * editHiddenPin and applyAccent tints iconLock.
     */
    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        bindViews(view);
        setupPinInput();
        applyAccent();
    }

    private void applyAccent() {
        int accent = ThemeManager.getInstance().currentAccent;
        if (iconLock != null) {
            iconLock.setImageTintList(ColorStateList.valueOf(accent));
        }
    }

    private void bindViews(View v) {
        editHiddenPin = v.findViewById(R.id.editHiddenPin);
        dot1 = v.findViewById(R.id.dot1);
        dot2 = v.findViewById(R.id.dot2);
        dot3 = v.findViewById(R.id.dot3);
        dot4 = v.findViewById(R.id.dot4);
        txtPinError = v.findViewById(R.id.txtPinError);
        iconLock = v.findViewById(R.id.iconLock);
        btnTelegram = v.findViewById(R.id.btnTelegramLink);
        
        // The cancel callback runs before dismiss, while the dialog is still attached.
        View btnCancel = v.findViewById(R.id.btnPinCancel);
        btnCancel.setOnClickListener(view -> {
            if (cancelListener != null) cancelListener.onCancel();
            dismiss();
        });

        View dotsContainer = v.findViewById(R.id.dotsContainer);
        // Tapping the dot row moves focus back to the input field and reopens the keyboard.
        dotsContainer.setOnClickListener(view -> {
            editHiddenPin.requestFocus();
            showKeyboard();
        });

        // An empty value, which is also the default when the key is missing, hides the button.
        // Otherwise the captured link opens on tap.
        String telegramLink = SettingsManager.getInstance().getString("unlock_code_telegram_group", "");
        if (telegramLink.isEmpty()) {
            if (btnTelegram != null) btnTelegram.setVisibility(View.GONE);
        } else {
            if (btnTelegram != null) {
                btnTelegram.setOnClickListener(view -> openLink(telegramLink, view));
            }
        }
    }

    private void setupPinInput() {
        editHiddenPin.addTextChangedListener(new TextWatcher() {
            @Override public void beforeTextChanged(CharSequence s, int start, int count, int after) {}
            @Override public void onTextChanged(CharSequence s, int start, int before, int count) {}
            // Only the length drives these steps. For example, typing "12" fills dot1 and dot2,
            // and the fourth character passes the whole string to checkPin. After a failed check,
            // the text is cleared by a delayed post.
            @Override public void afterTextChanged(Editable s) {
                String text = s.toString();
                updateDots(text);
                // Verify automatically once all four digits are entered
                if (text.length() == 4) {
                    checkPin(text);
                }
            }
        });
        
        // Posting with a 200 ms delay runs this later on the UI thread instead of inside
        // onViewCreated.
        editHiddenPin.postDelayed(() -> {
            editHiddenPin.requestFocus();
            showKeyboard();
        }, 200);
    }

    /**
     * Dot i is filled when the length is at least i. With length 3, dots 1 to 3 get an accent oval
     * and dot 4 gets the empty drawable. Four separate drawables are built on each call, so no two
     * views share one instance. Any nonzero length hides a visible error.
     */
    final void updateDots(String text) {
        int length = text.length();
        int accent = ThemeManager.getInstance().currentAccent;

        Drawable dotFilled1 = createFilledDot(accent);
        Drawable dotFilled2 = createFilledDot(accent);
        Drawable dotFilled3 = createFilledDot(accent);
        Drawable dotFilled4 = createFilledDot(accent);

        dot1.setBackground(length < 1 ? getResources().getDrawable(R.drawable.bg_pin_dot_empty, null) : dotFilled1);
        dot2.setBackground(length < 2 ? getResources().getDrawable(R.drawable.bg_pin_dot_empty, null) : dotFilled2);
        dot3.setBackground(length < 3 ? getResources().getDrawable(R.drawable.bg_pin_dot_empty, null) : dotFilled3);
        dot4.setBackground(length < 4 ? getResources().getDrawable(R.drawable.bg_pin_dot_empty, null) : dotFilled4);
        
        if (length > 0 && txtPinError.getVisibility() == View.VISIBLE) {
            txtPinError.setVisibility(View.GONE);
        }
    }

    /**
     * Builds a fresh oval filled with the accent colour, with an intrinsic size of 56 by 56
     * pixels.
     */
    private GradientDrawable createFilledDot(int accent) {
        GradientDrawable filledDrawable = new GradientDrawable();
        filledDrawable.setShape(GradientDrawable.OVAL);
        filledDrawable.setColor(accent);
        filledDrawable.setSize(56, 56);
        return filledDrawable;
    }

    /**
     * On a mismatch, the field is cleared after 500 ms. Clearing fires afterTextChanged with an
     * empty string, which already redraws the dots as empty, and the explicit updateDots("")
     * repeats that. Because the length is then 0, the error stays visible until the next character
     * is typed.
     */
    final void checkPin(String enteredPin) {
        if (CORRECT_PIN.equals(enteredPin)) {
            txtPinError.setVisibility(View.GONE);
            if (listener != null) {
                listener.onPasswordCorrect();
            }
            dismiss();
        } else {
            shakeAnimation();
            txtPinError.setVisibility(View.VISIBLE);
            editHiddenPin.postDelayed(() -> {
                editHiddenPin.setText("");
                updateDots("");
            }, 500);
        }
    }

    /**
     * Moves the dot row along X through the listed pixel offsets over 600 ms. The last offset is
     * 0, so the row ends where it started. This is reached only from the text watcher, while the
     * view exists.
     */
    private void shakeAnimation() {
        View dotsContainer = getView().findViewById(R.id.dotsContainer);
        ObjectAnimator animator = ObjectAnimator.ofFloat(dotsContainer, "translationX",
                0, 25, -25, 25, -25, 15, -15, 6, -6, 0);
        animator.setDuration(600);
        animator.start();
    }

    /**
     * Does nothing when the fragment has no activity or before the fields are bound. SHOW_IMPLICIT
     * passes the request to the input method as an implicit one.
     */
    private void showKeyboard() {
        if (getActivity() != null && editHiddenPin != null) {
            editHiddenPin.requestFocus();
            InputMethodManager imm = (InputMethodManager) getActivity()
                    .getSystemService(Context.INPUT_METHOD_SERVICE);
            if (imm != null) {
                imm.showSoftInput(editHiddenPin, InputMethodManager.SHOW_IMPLICIT);
            }
        }
    }

    private void showPasswordHint() {
        DurationKt.show(requireContext(), Toast.LENGTH_LONG, "Senha padrão: 0000");
    }

    /**
     * Static forwarder that calls openLink on the given dialog with the given link and view.
     */
    public static void $r8$lambda$brTwhXbTvXAGSGyPrYhN2vU5tPA(RestrictedCategoryDialog dialog, String link, View v) {
        dialog.openLink(link, v);
    }

    /**
     * If no installed app can handle the parsed URI, startActivity throws
     * ActivityNotFoundException, and this method does not catch it.
     */
    private void openLink(String link, View v) {
        startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(link)));
    }
}
