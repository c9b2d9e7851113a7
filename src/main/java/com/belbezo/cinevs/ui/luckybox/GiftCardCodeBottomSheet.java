/*
 * Bottom sheet that shows an already known gift card code with its prize name and lets the user
 * copy it or close the sheet. newInstance stores both strings in the arguments, and onViewCreated
 * reads them, fills the text views and wires the copy and close buttons. onStart makes the
 * container transparent and expands it but, unlike the claim sheet, leaves its height alone.
 */
package com.belbezo.cinevs.ui.luckybox;

import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.graphics.Color;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.belbezo.cinevs.R;
import com.google.android.material.bottomsheet.BottomSheetBehavior;
import com.google.android.material.bottomsheet.BottomSheetDialogFragment;

import com.belbezo.cinevs.utils.DurationKt;

public class GiftCardCodeBottomSheet extends BottomSheetDialogFragment {

    private static final String ARG_CODE = "code";
    private static final String ARG_PRIZE_NAME = "prize_name";

    /**
     * Static forwarder to copyCode; it takes the sheet, the code and the clicked view in that
     * order.
     */
    public static void $r8$lambda$lavSAll84Y0WDUkgRL5OLC0ssEc(GiftCardCodeBottomSheet sheet, String code, View v) {
        sheet.copyCode(code, v);
    }

    /**
     * Copies the code passed in, not the text view's contents, then shows a confirmation message
     * through DurationKt.show.
     */
    private void copyCode(String code, View v) {
        ClipboardManager clipboard = (ClipboardManager)
                requireContext().getSystemService(Context.CLIPBOARD_SERVICE);
        clipboard.setPrimaryClip(ClipData.newPlainText("Gift Card", code));
        DurationKt.show(getContext(), 1, "Código copiado!");
    }

    /**
     * Takes a View only so it fits the click listener signature as a method reference; the view is
     * ignored.
     */
    private void closeSheet(View v) {
        dismiss();
    }

    /**
     * Code and prize name travel in the arguments Bundle so they survive the fragment being
     * re-created.
     */
    public static GiftCardCodeBottomSheet newInstance(String code, String prizeName) {
        GiftCardCodeBottomSheet sheet = new GiftCardCodeBottomSheet();
        Bundle args = new Bundle();
        args.putString(ARG_CODE, code);
        args.putString(ARG_PRIZE_NAME, prizeName);
        sheet.setArguments(args);
        return sheet;
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setStyle(STYLE_NORMAL, R.style.BottomSheetDialogTheme);
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater,
                             @Nullable ViewGroup container,
                             @Nullable Bundle savedInstanceState) {
        return inflater.inflate(R.layout.bottom_sheet_gift_card_code, container, false);
    }

    @Override
    public void onStart() {
        super.onStart();
        if (getDialog() != null && getDialog().getWindow() != null) {
            View bottomSheet = getDialog().findViewById(R.id.design_bottom_sheet);
            if (bottomSheet != null) {
                bottomSheet.setBackgroundColor(Color.TRANSPARENT);
                BottomSheetBehavior<View> behavior = BottomSheetBehavior.from(bottomSheet);
                behavior.setState(BottomSheetBehavior.STATE_EXPANDED);
            }
        }
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        // Missing arguments give empty strings, so the views show blank text rather than failing.
        String code = getArguments() != null ? getArguments().getString(ARG_CODE, "") : "";
        String prizeName = getArguments() != null ? getArguments().getString(ARG_PRIZE_NAME, "") : "";

        TextView textPrizeName = view.findViewById(R.id.textGiftPrizeName);
        TextView textCode = view.findViewById(R.id.textGiftCode);
        View btnCopy = view.findViewById(R.id.btnCopyCode);
        View btnClose = view.findViewById(R.id.btnClose);

        textPrizeName.setText(prizeName);
        textCode.setText(code);

        // The lambda keeps the code read at view creation, so a copy uses that value even if the
        // text view changes later.
        btnCopy.setOnClickListener(v -> copyCode(code, v));
        btnClose.setOnClickListener(this::closeSheet);
    }
}
