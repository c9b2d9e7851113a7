/*
 * Bottom sheet that lets a user claim a gift card for one draw. newInstance puts the draw id and
 * prize name in the arguments, onCreate reads them back, and onViewCreated binds the views, wires
 * the buttons and shows the prize. Tapping the request button hides the request layout, shows
 * progress and enqueues a claim call whose BaseActivity$2 callback gets this sheet. The result is
 * then shown through showCode or showProcessing, with requesting reset through the static helpers.
 * onStart sizes the sheet to 65% of the screen height.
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
import com.belbezo.cinevs.api.ApiClient;
import com.belbezo.cinevs.ui.base.BaseActivity$2;
import com.google.android.material.bottomsheet.BottomSheetBehavior;
import com.google.android.material.bottomsheet.BottomSheetDialogFragment;

import java.util.HashMap;
import java.util.Map;

import com.belbezo.cinevs.utils.ExceptionsKt;
import com.belbezo.cinevs.utils.DurationKt;

public class GiftCardClaimBottomSheet extends BottomSheetDialogFragment {

    /**
     * Argument keys shared by newInstance and onCreate; both must match or the values read back as
     * defaults.
     */
    private static final String ARG_DRAW_ID = "draw_id";
    private static final String ARG_PRIZE_NAME = "prize_name";

    private TextView textGiftPrizeInfo;
    public View layoutRequest;
    private View layoutCode;
    private View layoutProcessing;
    private TextView btnRequestGiftCard;
    public View progressGiftCard;
    private TextView textGiftCode;
    private TextView textGiftMessage;
    private View btnCopyCode;
    private TextView btnCloseGift;
    private TextView btnCloseProcessing;
    private TextView textProcessingMessage;

    private long drawId;
    private String prizeName;
    /**
     * In-flight guard that stops a second tap from sending a duplicate claim until the flag is
     * reset.
     */
    public boolean requesting = false;
    public GiftCardClaimBottomSheet$OnGiftCardClaimListener listener;

    // Clears the in-flight flag; called by the claim request callback.
    public static void _$$Nest$fputrequesting(GiftCardClaimBottomSheet sheet) {
        sheet.requesting = false;
    }

    /**
     * Static setter that lets code outside the sheet set the in-flight flag to either value.
     */
    public static void setRequesting(GiftCardClaimBottomSheet sheet, boolean requesting) {
        sheet.requesting = requesting;
    }

    /**
     * Fills every view field, so it must run before setupListeners or any show method, or those
     * calls would dereference null fields.
     */
    private void bindViews(View v) {
        textGiftPrizeInfo = v.findViewById(R.id.textGiftPrizeInfo);
        layoutRequest = v.findViewById(R.id.layoutRequest);
        layoutCode = v.findViewById(R.id.layoutCode);
        layoutProcessing = v.findViewById(R.id.layoutProcessing);
        btnRequestGiftCard = v.findViewById(R.id.btnRequestGiftCard);
        progressGiftCard = v.findViewById(R.id.progressGiftCard);
        textGiftCode = v.findViewById(R.id.textGiftCode);
        textGiftMessage = v.findViewById(R.id.textGiftMessage);
        btnCopyCode = v.findViewById(R.id.btnCopyCode);
        btnCloseGift = v.findViewById(R.id.btnCloseGift);
        btnCloseProcessing = v.findViewById(R.id.btnCloseProcessing);
        textProcessingMessage = v.findViewById(R.id.textProcessingMessage);
    }

    /**
     * Copies whatever showCode put in the code view, so before a code arrives the text is empty
     * and the method returns without touching the clipboard.
     */
    private void copyCode() {
        String code = textGiftCode.getText().toString();
        if (code.isEmpty()) return;
        ClipboardManager clipboard = (ClipboardManager)
                requireContext().getSystemService(Context.CLIPBOARD_SERVICE);
        if (clipboard != null) {
            clipboard.setPrimaryClip(ClipData.newPlainText("Gift Card", code));
            DurationKt.show(getContext(), 1, "Código copiado!");
        }
    }

    /**
     * Values go in the arguments Bundle rather than fields so the framework can restore them when
     * it re-creates the fragment.
     */
    public static GiftCardClaimBottomSheet newInstance(long drawId, String prizeName) {
        GiftCardClaimBottomSheet sheet = new GiftCardClaimBottomSheet();
        Bundle args = new Bundle();
        args.putLong(ARG_DRAW_ID, drawId);
        args.putString(ARG_PRIZE_NAME, prizeName);
        sheet.setArguments(args);
        return sheet;
    }

    private void requestGiftCard() {
        // Example: a double tap runs this twice; the first call sets requesting to true and
        // enqueues, and the second returns here.
        if (requesting) return;
        requesting = true;

        // Swapping the request layout for the progress view also removes the button, so it cannot
        // be tapped again while the call is pending.
        layoutRequest.setVisibility(View.GONE);
        progressGiftCard.setVisibility(View.VISIBLE);

        Map<String, Object> body = new HashMap<>();
        // The body carries only the draw id taken from the arguments, which is 0 if none were
        // supplied.
        body.put("draw_id", drawId);

        ApiClient.enqueue(ApiClient.getService()
                .claimRouletteGiftCard(ExceptionsKt.d(""), body), new BaseActivity$2(this, 24));
    }

    private void setupListeners() {
        btnRequestGiftCard.setOnClickListener(v -> requestGiftCard());
        btnCopyCode.setOnClickListener(v -> copyCode());
        // Both close buttons dismiss the sheet the same way, whichever result layout is showing.
        btnCloseGift.setOnClickListener(v -> dismiss());
        btnCloseProcessing.setOnClickListener(v -> dismiss());
    }

    /**
     * Reveals the code layout and sets the code; a null or empty message hides the message view,
     * so showCode("X", "") shows only the code.
     */
    public final void showCode(String code, String message) {
        layoutCode.setVisibility(View.VISIBLE);
        textGiftCode.setText(code);
        if (message != null && !message.isEmpty()) {
            textGiftMessage.setText(message);
            textGiftMessage.setVisibility(View.VISIBLE);
        } else {
            textGiftMessage.setVisibility(View.GONE);
        }
    }

    public final void showProcessing(String message) {
        layoutProcessing.setVisibility(View.VISIBLE);
        // With a null or empty message the processing text keeps whatever the layout already had.
        if (message != null && !message.isEmpty()) {
            textProcessingMessage.setText(message);
        }
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Set in onCreate because the style must be in place before the dialog is built.
        setStyle(STYLE_NORMAL, R.style.BottomSheetDialogTheme);
        if (getArguments() != null) {
            // Missing arguments leave drawId at 0 and prizeName empty.
            drawId = getArguments().getLong(ARG_DRAW_ID, 0);
            prizeName = getArguments().getString(ARG_PRIZE_NAME, "");
        }
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater,
                             @Nullable ViewGroup container,
                             @Nullable Bundle savedInstanceState) {
        return inflater.inflate(R.layout.bottom_sheet_gift_card_claim, container, false);
    }

    @Override
    public void onStart() {
        super.onStart();
        if (getDialog() != null && getDialog().getWindow() != null) {
            // design_bottom_sheet is the Material library's container view, so a null here only
            // means the dialog has not laid it out.
            View bottomSheet = getDialog().findViewById(R.id.design_bottom_sheet);
            if (bottomSheet != null) {
                bottomSheet.setBackgroundColor(Color.TRANSPARENT);
                BottomSheetBehavior<View> behavior = BottomSheetBehavior.from(bottomSheet);
                int screenHeight = getResources().getDisplayMetrics().heightPixels;
                // Example: a screen 2000 px tall gives 1300 px, used as the peek height and as the
                // container's fixed height.
                int sheetHeight = (int) (screenHeight * 0.65);
                behavior.setPeekHeight(sheetHeight);
                // Expanded at once so the full 65% height shows without a drag.
                behavior.setState(BottomSheetBehavior.STATE_EXPANDED);
                bottomSheet.getLayoutParams().height = sheetHeight;
            }
        }
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Views are bound first because setupListeners attaches handlers to the bound fields.
        bindViews(view);
        setupListeners();

        // With no prize name the header keeps its layout text instead of showing an empty "Você
        // ganhou: ".
        if (prizeName != null && !prizeName.isEmpty()) {
            textGiftPrizeInfo.setText("Você ganhou: " + prizeName);
        }
    }

    /**
     * Only stores the listener.
     */
    public void setOnGiftCardClaimListener(GiftCardClaimBottomSheet$OnGiftCardClaimListener listener) {
        this.listener = listener;
    }
}
