/*
 * Presents a plan checkout as a Material bottom sheet. Plan, price, extra-screen and VIP data
 * arrive through the argument bundle built by newInstance and are restored in onCreate. The sheet
 * loads payment gateways from the API and lets the user pick one, optionally entering CPF and
 * phone and previewing a coupon, then sends a subscribe request. The reply leads to a success,
 * error or PIX screen. For a PIX payment with a subscription id, a main-looper Handler polls the
 * subscription status until it is confirmed, backing off and finally giving up after repeated
 * failures, and the fragment lifecycle pauses, resumes and stops that loop. The view sections
 * share one set of fields, and every show method toggles the same layouts so that only one state
 * is visible at a time.
 */
package com.belbezo.cinevs.ui.plans;

import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.ScrollView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.DialogFragment;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.belbezo.cinevs.R;
import com.belbezo.cinevs.api.ApiClient.ApiCallback;
import com.belbezo.cinevs.api.ApiClient;
import com.belbezo.cinevs.managers.ThemeManager;
import com.belbezo.cinevs.models.PaymentGateway;
import com.belbezo.cinevs.models.Plan;
import com.belbezo.cinevs.models.requests.ApplyCouponRequest;
import com.belbezo.cinevs.models.requests.SubscribeRequest;
import com.belbezo.cinevs.models.responses.ApplyCouponResponse;
import com.belbezo.cinevs.models.responses.SubscribeResponse;
import com.belbezo.cinevs.models.responses.SubscriptionInfo;
import com.belbezo.cinevs.services.DataSyncService;
import com.google.android.material.bottomsheet.BottomSheetBehavior;
import com.google.android.material.bottomsheet.BottomSheetDialogFragment;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

import com.belbezo.cinevs.utils.ResultKt;
import com.belbezo.cinevs.utils.TextStreamsKt;

import retrofit2.Call;

/**
 * Each instance must be created through newInstance so that the arguments exist; without them
 * onCreate leaves every plan field at its Java default (zero, null, false).
 */
public class PaymentBottomSheet extends BottomSheetDialogFragment {

    /**
     * Bundle keys written by newInstance and read back in onCreate; a key renamed in only one of
     * the two places silently yields the default value.
     */
    private static final String ARG_PLAN_ID = "plan_id";
    private static final String ARG_PLAN_NAME = "plan_name";
    private static final String ARG_PLAN_PRICE = "plan_price";
    private static final String ARG_PLAN_PRICE_ID = "plan_price_id";
    private static final String ARG_PLAN_COLOR = "plan_color";
    private static final String ARG_EXTRA_SCREENS = "extra_screens";
    private static final String ARG_EXTRA_SCREEN_PRICE = "extra_screen_price";
    private static final String ARG_DURATION_LABEL = "duration_label";
    private static final String ARG_INCLUDE_VIP_ADDON = "include_vip_addon";
    private static final String ARG_VIP_ADDON_PRICE = "vip_addon_price";

    /** Interval between polls when things are stable. */
    private static final long POLL_INTERVAL_MS = 7_000;
    /** Longer interval after consecutive failures to back off. */
    private static final long POLL_BACKOFF_MS = 15_000;
    /** Max consecutive failures before stopping polls entirely and showing an error. */
    private static final int MAX_CONSECUTIVE_FAILURES = 5;

    /**
     * Restored once from the arguments in onCreate and read by pricing, the subscribe request and
     * the coupon request; none of them change after that.
     */
    private long planId;
    private String planName;
    private double planPrice;
    private String planColor;
    /**
     * Null means no specific price row was chosen: the bundle stores no id in that case, so
     * onCreate reads the -1 default and maps it to null.
     */
    private Long planPriceId;
    private int extraScreens;
    private double extraScreenPrice;
    private String durationLabel;
    private boolean includeVipAddon;
    private double vipAddonPrice;

    private OnPaymentCompleteListener paymentCompleteListener;
    /**
     * Backing list for gatewayAdapter, which reads it by position; loadGateways clears and refills
     * it before notifying the adapter.
     */
    public final List<PaymentGateway> gateways = new ArrayList<>();
    /**
     * Set on each gateway tap and reused by the retry button and by submitWithFields, which both
     * assume a gateway was tapped first.
     */
    private PaymentGateway selectedGateway;

    // Views
    private LinearLayout layoutGatewaySelection;
    private TextView textPlanInfo, textTotalPrice;
    public ProgressBar progressGateways;
    private LinearLayout layoutGatewayError;
    private TextView textGatewayError, btnRetryGateways;
    public RecyclerView recyclerGateways;

    private EditText editCouponCode;
    public TextView btnApplyCoupon;
    private TextView textCouponStatus;

    private ScrollView layoutPaymentDetails;
    private ImageButton btnBackToGateways;
    private TextView textPaymentTitle;
    public LinearLayout layoutProcessing;
    public LinearLayout layoutPixContent;
    private LinearLayout layoutSuccess, layoutPaymentError;

    private FrameLayout layoutQrCode;
    private LinearLayout layoutPixManual, layoutCreditUsed;
    private TextView textPixAmount, textCreditUsed, textPixReference;
    private ImageView imgQrCode;
    private TextView textPixKey, textPixName, textPixCity, textPixCopyPaste;
    private ImageButton btnCopyPixCode;
    private TextView btnCopyPix;

    private TextView textSuccessTitle, textSuccessMessage, btnDismissSuccess;
    private TextView textPaymentError, btnRetryPayment;

    /**
     * Copy-paste code from the latest PIX response; both copy buttons read it, and null makes
     * copyPixCode do nothing.
     */
    private String currentPixCode;
    private LinearLayout layoutPixCodeContainer;

    private LinearLayout layoutRequiredFields, layoutWaitingConfirmation;
    private EditText editCpf, editPhone;
    private TextView labelCpf, labelPhone, btnConfirmFields;
    private ImageView imgSuccessCheck;

    /**
     * Runs on the main looper, so its posts may touch views; it carries both the poll loop and the
     * delayed success notifications, which means removeCallbacksAndMessages(null) cancels those as
     * well.
     */
    private final Handler pollingHandler = new Handler(Looper.getMainLooper());
    private Runnable pollingRunnable;
    /**
     * A value of -1 means no subscription to poll; startPaymentPolling refuses any id of zero or
     * below.
     */
    public long pendingSubscriptionId = -1;
    /**
     * isPolling marks an active poll loop; isPollingPaused is set only while it is active and the
     * fragment is paused, and every step of the loop returns early when either flag blocks it.
     */
    public boolean isPolling = false;
    public boolean isPollingPaused = false;
    /**
     * Reset to zero on start, stop, resume and any successful status response, so only failures in
     * a row count toward backoff and giving up.
     */
    private int consecutiveFailures = 0;

    /**
     * All three are set together after a valid coupon preview and cleared together by
     * clearCouponPreview; a non-null final price replaces the base total in getCurrentTotal.
     */
    public String appliedCouponCode;
    public Double appliedCouponDiscount;
    public Double appliedCouponFinalPrice;

    /**
     * Called when the user taps Done and from the delayed timers posted by the two success
     * screens.
     */
    public interface OnPaymentCompleteListener {
        void onPaymentComplete();
    }

    /**
     * Uses the plan's default price, with no price row and no VIP add-on.
     */
    public static PaymentBottomSheet newInstance(Plan plan, int extraScreens) {
        return newInstance(plan, extraScreens, null, false);
    }

    public static PaymentBottomSheet newInstance(Plan plan, int extraScreens, Plan.PlanPrice selectedPrice) {
        return newInstance(plan, extraScreens, selectedPrice, false);
    }

    /**
     * With a selected price, its price, id and label are stored; without one, only plan.price is
     * stored, so no price id or duration label is restored. The VIP price is stored only when
     * non-null, and onCreate otherwise reads 0, which getBaseTotal then ignores.
     */
    public static PaymentBottomSheet newInstance(Plan plan, int extraScreens, Plan.PlanPrice selectedPrice,
                                                 boolean includeVipAddon) {
        PaymentBottomSheet sheet = new PaymentBottomSheet();
        Bundle args = new Bundle();
        args.putLong(ARG_PLAN_ID, plan.id);
        args.putString(ARG_PLAN_NAME, plan.name);
        args.putString(ARG_PLAN_COLOR, plan.getColor());
        args.putInt(ARG_EXTRA_SCREENS, extraScreens);
        args.putDouble(ARG_EXTRA_SCREEN_PRICE, plan.extraScreenPrice);
        args.putBoolean(ARG_INCLUDE_VIP_ADDON, includeVipAddon);
        if (plan.vipAddonPrice != null) {
            args.putDouble(ARG_VIP_ADDON_PRICE, plan.vipAddonPrice);
        }

        if (selectedPrice != null) {
            args.putDouble(ARG_PLAN_PRICE, selectedPrice.price);
            args.putLong(ARG_PLAN_PRICE_ID, selectedPrice.id);
            args.putString(ARG_DURATION_LABEL, selectedPrice.label);
        } else {
            args.putDouble(ARG_PLAN_PRICE, plan.price);
        }

        sheet.setArguments(args);
        return sheet;
    }

    public void setOnPaymentCompleteListener(OnPaymentCompleteListener listener) {
        this.paymentCompleteListener = listener;
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Must run in onCreate, before the dialog is built, for the theme to apply.
        setStyle(DialogFragment.STYLE_NORMAL, R.style.BottomSheetDialogTheme);

        if (getArguments() != null) {
            planId = getArguments().getLong(ARG_PLAN_ID);
            planName = getArguments().getString(ARG_PLAN_NAME, "");
            planPrice = getArguments().getDouble(ARG_PLAN_PRICE);
            planColor = getArguments().getString(ARG_PLAN_COLOR, "#2196F3");
            extraScreens = getArguments().getInt(ARG_EXTRA_SCREENS, 0);
            extraScreenPrice = getArguments().getDouble(ARG_EXTRA_SCREEN_PRICE, 0);
            // -1 is the sentinel for a missing price id and turns into a null planPriceId on the
            // next line.
            long priceId = getArguments().getLong(ARG_PLAN_PRICE_ID, -1);
            planPriceId = priceId != -1 ? priceId : null;
            durationLabel = getArguments().getString(ARG_DURATION_LABEL, null);
            includeVipAddon = getArguments().getBoolean(ARG_INCLUDE_VIP_ADDON, false);
            vipAddonPrice = getArguments().getDouble(ARG_VIP_ADDON_PRICE, 0);
        }
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        return inflater.inflate(R.layout.bottom_sheet_payment, container, false);
    }

    @Override
    public void onStart() {
        super.onStart();
        // The dialog and its window exist once onStart runs, so the container lookup is done here
        // rather than in onCreateView.
        if (getDialog() != null && getDialog().getWindow() != null) {
            // Make the Material bottom sheet container transparent
            // so the layout's own background shows as the actual shape
            View bottomSheet = getDialog().findViewById(
                    com.belbezo.cinevs.R.id.design_bottom_sheet);
            if (bottomSheet != null) {
                bottomSheet.setBackgroundColor(Color.TRANSPARENT);
                BottomSheetBehavior<View> behavior = BottomSheetBehavior.from(bottomSheet);
                // Peek height is 80% of the screen height, truncated to an int; for example, a
                // 2000 px display gives 1600 px.
                int peekHeight = (int) (getResources().getDisplayMetrics().heightPixels * 0.8);
                behavior.setPeekHeight(peekHeight);
                behavior.setState(BottomSheetBehavior.STATE_EXPANDED);
                // Fix the sheet height to 80% of the screen
                bottomSheet.getLayoutParams().height = peekHeight;
            }
        }
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Order matters: every later step uses the bound views, and setupRecycler must create
        // gatewayAdapter before loadGateways, whose success callback notifies it.
        bindViews(view);
        setupRecycler();
        setupListeners();
        applyAccent();
        populatePlanInfo();
        loadGateways();
    }

    private void bindViews(View v) {
        layoutGatewaySelection = v.findViewById(R.id.layoutGatewaySelection);
        textPlanInfo = v.findViewById(R.id.textPlanInfo);
        textTotalPrice = v.findViewById(R.id.textTotalPrice);
        progressGateways = v.findViewById(R.id.progressGateways);
        layoutGatewayError = v.findViewById(R.id.layoutGatewayError);
        textGatewayError = v.findViewById(R.id.textGatewayError);
        btnRetryGateways = v.findViewById(R.id.btnRetryGateways);
        recyclerGateways = v.findViewById(R.id.recyclerGateways);

        editCouponCode = v.findViewById(R.id.editCouponCode);
        btnApplyCoupon = v.findViewById(R.id.btnApplyCoupon);
        textCouponStatus = v.findViewById(R.id.textCouponStatus);

        layoutPaymentDetails = v.findViewById(R.id.layoutPaymentDetails);
        btnBackToGateways = v.findViewById(R.id.btnBackToGateways);
        textPaymentTitle = v.findViewById(R.id.textPaymentTitle);
        layoutProcessing = v.findViewById(R.id.layoutProcessing);
        layoutPixContent = v.findViewById(R.id.layoutPixContent);
        layoutSuccess = v.findViewById(R.id.layoutSuccess);
        layoutPaymentError = v.findViewById(R.id.layoutPaymentError);

        layoutQrCode = v.findViewById(R.id.layoutQrCode);
        layoutPixManual = v.findViewById(R.id.layoutPixManual);
        layoutCreditUsed = v.findViewById(R.id.layoutCreditUsed);
        textPixAmount = v.findViewById(R.id.textPixAmount);
        textCreditUsed = v.findViewById(R.id.textCreditUsed);
        textPixReference = v.findViewById(R.id.textPixReference);
        imgQrCode = v.findViewById(R.id.imgQrCode);
        textPixKey = v.findViewById(R.id.textPixKey);
        textPixName = v.findViewById(R.id.textPixName);
        textPixCity = v.findViewById(R.id.textPixCity);
        textPixCopyPaste = v.findViewById(R.id.textPixCopyPaste);
        btnCopyPixCode = v.findViewById(R.id.btnCopyPixCode);
        btnCopyPix = v.findViewById(R.id.btnCopyPix);

        textSuccessTitle = v.findViewById(R.id.textSuccessTitle);
        textSuccessMessage = v.findViewById(R.id.textSuccessMessage);
        btnDismissSuccess = v.findViewById(R.id.btnDismissSuccess);

        textPaymentError = v.findViewById(R.id.textPaymentError);
        btnRetryPayment = v.findViewById(R.id.btnRetryPayment);

        layoutPixCodeContainer = v.findViewById(R.id.layoutPixCode);

        layoutRequiredFields = v.findViewById(R.id.layoutRequiredFields);
        editCpf = v.findViewById(R.id.editCpf);
        editPhone = v.findViewById(R.id.editPhone);
        labelCpf = v.findViewById(R.id.labelCpf);
        labelPhone = v.findViewById(R.id.labelPhone);
        btnConfirmFields = v.findViewById(R.id.btnConfirmFields);

        imgSuccessCheck = v.findViewById(R.id.imgSuccessCheck);
        layoutWaitingConfirmation = v.findViewById(R.id.layoutWaitingConfirmation);
    }

    private void setupRecycler() {
        gatewayAdapter = new GatewayAdapter();
        recyclerGateways.setLayoutManager(new LinearLayoutManager(requireContext()));
        recyclerGateways.setAdapter(gatewayAdapter);
    }

    private void setupListeners() {
        // Retry reloads the whole gateway list, and the back button returns to selection without
        // clearing the details section, because showPaymentDetails resets it on the next tap.
        btnRetryGateways.setOnClickListener(v -> loadGateways());
        btnBackToGateways.setOnClickListener(v -> showGatewaySelection());

        btnCopyPixCode.setOnClickListener(v -> copyPixCode());
        btnCopyPix.setOnClickListener(v -> copyPixCode());

        // The listener is notified before dismiss so the caller can react while the sheet still
        // exists.
        btnDismissSuccess.setOnClickListener(v -> {
            if (paymentCompleteListener != null) {
                paymentCompleteListener.onPaymentComplete();
            }
            dismiss();
        });

        // Retry sends the request again through the overload without fields, so CPF and phone are
        // passed as null.
        btnRetryPayment.setOnClickListener(v -> {
            if (selectedGateway != null) {
                processPayment(selectedGateway);
            }
        });

        btnConfirmFields.setOnClickListener(v -> submitWithFields());

        btnApplyCoupon.setOnClickListener(v -> applyCouponPreview());
        // Any edit discards the applied coupon fields and hides the coupon status, so a preview
        // does not stay attached to text it was not checked against.
        editCouponCode.addTextChangedListener(new android.text.TextWatcher() {
            @Override public void beforeTextChanged(CharSequence s, int start, int count, int after) {}
            @Override public void onTextChanged(CharSequence s, int start, int before, int count) {}
            @Override public void afterTextChanged(android.text.Editable s) {
                clearCouponPreview();
            }
        });

        // Add input masks
        editCpf.addTextChangedListener(new MaskWatcher("###.###.###-##"));
        // Each '#' takes one digit; for example, typing 11987654321 in the phone field shows "11
        // 98765-4321".
        editPhone.addTextChangedListener(new MaskWatcher("## #####-####"));
    }

    private void applyAccent() {
        // onAccent picks near-black text for light accents and white for dark ones, using the
        // luminance threshold in isColorLight.
        int accent = ThemeManager.getInstance().currentAccent;
        // Use white or dark text on button based on accent luminance
        int onAccent = isColorLight(accent) ? 0xFF111111 : 0xFFFFFFFF;

        // Copy PIX button
        android.graphics.drawable.GradientDrawable pixBg = new android.graphics.drawable.GradientDrawable();
        pixBg.setCornerRadius(dpToPx(12));
        pixBg.setColor(accent);
        btnCopyPix.setBackground(pixBg);
        btnCopyPix.setTextColor(onAccent);

        // Done button
        android.graphics.drawable.GradientDrawable doneBg = new android.graphics.drawable.GradientDrawable();
        doneBg.setCornerRadius(dpToPx(12));
        doneBg.setColor(accent);
        btnDismissSuccess.setBackground(doneBg);
        btnDismissSuccess.setTextColor(onAccent);

        // Retry gateways button
        android.graphics.drawable.GradientDrawable retryGwBg = new android.graphics.drawable.GradientDrawable();
        retryGwBg.setCornerRadius(dpToPx(12));
        retryGwBg.setColor(accent);
        btnRetryGateways.setBackground(retryGwBg);
        btnRetryGateways.setTextColor(onAccent);

        android.graphics.drawable.GradientDrawable couponBg = new android.graphics.drawable.GradientDrawable();
        couponBg.setCornerRadius(dpToPx(12));
        // The coupon button uses a translucent fill and stroke instead of a solid fill; 0.18 gives
        // alpha round(45.9) = 46 and 0.45 gives 115, while the RGB of the accent is kept.
        couponBg.setColor(adjustAlpha(accent, 0.18f));
        couponBg.setStroke(dpToPx(1), adjustAlpha(accent, 0.45f));
        btnApplyCoupon.setBackground(couponBg);
        btnApplyCoupon.setTextColor(accent);

        // Retry payment button
        android.graphics.drawable.GradientDrawable retryPayBg = new android.graphics.drawable.GradientDrawable();
        retryPayBg.setCornerRadius(dpToPx(12));
        retryPayBg.setColor(accent);
        btnRetryPayment.setBackground(retryPayBg);
        btnRetryPayment.setTextColor(onAccent);

        // Confirm fields button
        android.graphics.drawable.GradientDrawable confirmBg = new android.graphics.drawable.GradientDrawable();
        confirmBg.setCornerRadius(dpToPx(12));
        confirmBg.setColor(accent);
        btnConfirmFields.setBackground(confirmBg);
        btnConfirmFields.setTextColor(onAccent);
    }

    /**
     * Uses getCurrentTotal, so a previewed coupon's final price wins over the base total. It is
     * called on view creation and again after a coupon is accepted. A label looks like "Name • 12
     * meses • +2 tela(s) extra • [coin] VIP".
     */
    public final void populatePlanInfo() {
        double base = getCurrentTotal();

        StringBuilder info = new StringBuilder(planName);
        if (durationLabel != null && !durationLabel.isEmpty()) {
            info.append(" \u2022 ").append(durationLabel);
        }
        if (extraScreens > 0) {
            info.append(String.format(Locale.getDefault(), " \u2022 +%d tela(s) extra", extraScreens));
        }
        if (includeVipAddon) {
            // Leave a marker for the coin glyph; swapped for a drawable right below
            info.append(" \u2022 \ufffc VIP");
        }
        // The spannable version is built only when the VIP marker was appended; otherwise plain
        // text is enough.
        textPlanInfo.setText(includeVipAddon ? withCoinIcon(info) : info.toString());

        textTotalPrice.setText(formatPrice(base));
    }

    /**
     * Shows only the spinner while loading. On success the list is replaced, not appended to, so a
     * retry never duplicates entries.
     */
    private void loadGateways() {
        progressGateways.setVisibility(View.VISIBLE);
        recyclerGateways.setVisibility(View.GONE);
        layoutGatewayError.setVisibility(View.GONE);

        Call<List<PaymentGateway>> call = ApiClient.getService().getPaymentGateways();
        ApiClient.enqueue(call, new ApiCallback<>() {
            @Override
            public void onSuccess(List<PaymentGateway> result) {
                progressGateways.setVisibility(View.GONE);
                gateways.clear();
                // A null result is treated like an empty list and falls through to the error
                // message below.
                if (result != null) {
                    gateways.addAll(result);
                }
                if (gateways.isEmpty()) {
                    // Show a clear message instead of an empty list
                    showGatewayError("Nenhum método de pagamento disponível no momento.");
                } else {
                    recyclerGateways.setVisibility(View.VISIBLE);
                    gatewayAdapter.notifyDataSetChanged();
                }
            }

            @Override
            public void onError(String error) {
                progressGateways.setVisibility(View.GONE);
                showGatewayError(error);
            }
        });
    }

    /**
     * Does not hide the spinner; both callers hide it before calling.
     */
    public final void showGatewayError(String message) {
        textGatewayError.setText(message);
        layoutGatewayError.setVisibility(View.VISIBLE);
        recyclerGateways.setVisibility(View.GONE);
    }

    private void showGatewaySelection() {
        layoutPaymentDetails.setVisibility(View.GONE);
        layoutGatewaySelection.setVisibility(View.VISIBLE);
    }

    /**
     * The title uses the method label, for example "Pagamento PIX" for "pix". Gateways with a
     * non-empty requiredFields list wait for the form; all others submit at once.
     */
    public final void onGatewaySelected(PaymentGateway gateway) {
        selectedGateway = gateway;
        showPaymentDetails("Pagamento " + getPaymentMethodLabel(gateway.paymentMethod));

        // If gateway has required fields, show input form
        if (gateway.requiredFields != null && !gateway.requiredFields.isEmpty()) {
            showRequiredFieldsForm(gateway);
        } else {
            processPayment(gateway);
        }
    }

    /**
     * Only the "cpf" and "phone" entries show inputs. If the list holds only other entries, the
     * form shows just its confirm button, and submitWithFields then sends neither value.
     */
    private void showRequiredFieldsForm(PaymentGateway gateway) {
        layoutRequiredFields.setVisibility(View.VISIBLE);
        layoutProcessing.setVisibility(View.GONE);

        boolean needsCpf = gateway.requiredFields.contains("cpf");
        boolean needsPhone = gateway.requiredFields.contains("phone");

        labelCpf.setVisibility(needsCpf ? View.VISIBLE : View.GONE);
        editCpf.setVisibility(needsCpf ? View.VISIBLE : View.GONE);
        labelPhone.setVisibility(needsPhone ? View.VISIBLE : View.GONE);
        editPhone.setVisibility(needsPhone ? View.VISIBLE : View.GONE);
    }

    /** Strips all formatting characters (masks, dashes, dots, spaces) so only
     * bare digits remain. Safe to call on null. */
    @Nullable
    private String stripMask(@Nullable String value) {
        // For example, "123.456.789-09" becomes "12345678909" and "11 98765-4321" becomes
        // "11987654321".
        if (value == null) return null;
        return value.replaceAll("[^0-9]", "");
    }

    /**
     * Visibility decides both whether a field is validated and whether it is sent, so a field
     * hidden by showRequiredFieldsForm goes to the request as null.
     */
    private void submitWithFields() {
        // Fields not visible → don't send them
        String cpf = (editCpf.getVisibility() == View.VISIBLE)
                ? stripMask(editCpf.getText().toString()) : null;
        String phone = (editPhone.getVisibility() == View.VISIBLE)
                ? stripMask(editPhone.getText().toString()) : null;

        // Basic validation
        if (editCpf.getVisibility() == View.VISIBLE && (cpf == null || cpf.length() != 11)) {
            editCpf.setError("CPF inválido");
            return;
        }
        if (editPhone.getVisibility() == View.VISIBLE && (phone == null || phone.length() < 10)) {
            editPhone.setError("Telefone inválido");
            return;
        }

        // Hides the form before the request, so a validation error above keeps it open for
        // correction.
        layoutRequiredFields.setVisibility(View.GONE);
        processPayment(selectedGateway, cpf, phone);
    }

    private void processPayment(PaymentGateway gateway) {
        processPayment(gateway, null, null);
    }

    private void processPayment(PaymentGateway gateway, String cpf, String phone) {
        // Resets every details state to processing before the call, so a retry from the error
        // screen starts clean.
        layoutProcessing.setVisibility(View.VISIBLE);
        layoutPixContent.setVisibility(View.GONE);
        layoutSuccess.setVisibility(View.GONE);
        layoutPaymentError.setVisibility(View.GONE);
        layoutRequiredFields.setVisibility(View.GONE);

        // Optional parts are set only when present, so the request omits them instead of sending
        // zero or false.
        SubscribeRequest request = new SubscribeRequest(planId, gateway.id);
        if (planPriceId != null) {
            request.planPriceId = planPriceId;
        }
        if (extraScreens > 0) {
            request.setExtraScreens(extraScreens);
        }
        if (includeVipAddon) {
            request.setIncludeVipAddon(true);
        }
        if (cpf != null) {
            request.setCpf(cpf);
        }
        if (phone != null) {
            request.setPhone(phone);
        }
        // The coupon is read from the text box at submit time, normalized, and is independent of
        // appliedCouponCode; a code that was typed but never previewed is still sent.
        String couponCode = normalizeCouponCode(editCouponCode.getText() != null ? editCouponCode.getText().toString() : null);
        if (!couponCode.isEmpty()) {
            request.setCouponCode(couponCode);
        }

        Call<SubscribeResponse> call = ApiClient.getService().subscribe(request);
        ApiClient.enqueue(call, new ApiCallback<>() {
            @Override
            public void onSuccess(SubscribeResponse result) {
                handleSubscribeResponse(result);
            }
            @Override
            public void onError(String error) {
                showPaymentError(error);
            }
        });
    }

    /**
     * Branches are checked in this order, and the first match wins: paid, then PIX, then pending,
     * then any message, then an error. A reply that is both paid and PIX therefore shows success
     * and starts no polling.
     */
    public final void handleSubscribeResponse(SubscribeResponse response) {
        if (response == null) {
            showPaymentError("Resposta inválida do servidor");
            return;
        }

        if (response.isPaid()) {
            showSuccess("Assinatura Ativada!",
                    response.message != null ? response.message : "Sua assinatura foi ativada com sucesso.");
        } else if (response.isPixPayment()) {
            showPixDetails(response);
        } else if (response.isPending()) {
            showSuccess("Pagamento Pendente",
                    response.message != null ? response.message : "Seu pagamento está sendo processado. Você será notificado quando for confirmado.");
        } else if (response.message != null) {
            showSuccess("Pagamento", response.message);
        } else {
            showPaymentError("Resposta inesperada do servidor");
        }
    }

    private void showPixDetails(SubscribeResponse response) {
        layoutPixContent.setVisibility(View.VISIBLE);

        // The amount comes from totalPrice, then pix.amount, then 0 when there is no pix block at
        // all.
        double amount = response.totalPrice != null ? response.totalPrice
                : (response.pix != null ? response.pix.amount : 0);
        textPixAmount.setText(formatPrice(amount));

        // The credit line appears only for a positive credit and is shown as a negative amount,
        // for example "-R$ 5,00".
        if (response.creditUsed != null && response.creditUsed > 0) {
            layoutCreditUsed.setVisibility(View.VISIBLE);
            textCreditUsed.setText("-" + formatPrice(response.creditUsed));
        }

        String pixReference = (response.pix != null) ? response.pix.reference : null;
        if (pixReference != null) {
            textPixReference.setVisibility(View.VISIBLE);
            textPixReference.setText("Ref: " + pixReference);
        }

        currentPixCode = response.getPixCopyPaste();
        String qrData = response.getPixQrImage();
        // Without separate QR image data, the copy-paste code itself is the QR source.
        if (TextStreamsKt.isBlank(qrData)) {
            qrData = currentPixCode;
        }

        if (!TextStreamsKt.isBlank(qrData)) {
            layoutQrCode.setVisibility(View.VISIBLE);
            loadQrImage(qrData, currentPixCode);
        }

        // Manual transfer details appear only when a key exists; name and city are each optional
        // within it.
        if (response.pix != null && response.pix.key != null) {
            layoutPixManual.setVisibility(View.VISIBLE);
            textPixKey.setText("Chave: " + response.pix.key);
            if (response.pix.name != null) {
                textPixName.setVisibility(View.VISIBLE);
                textPixName.setText("Nome: " + response.pix.name);
            }
            if (response.pix.city != null) {
                textPixCity.setVisibility(View.VISIBLE);
                textPixCity.setText("Cidade: " + response.pix.city);
            }
        }

        if (currentPixCode != null) {
            layoutPixCodeContainer.setVisibility(View.VISIBLE);
            textPixCopyPaste.setText(currentPixCode);
            btnCopyPix.setVisibility(View.VISIBLE);
        }

        // A top-level subscriptionId above zero is preferred; otherwise the nested subscription's
        // id is used, and startPaymentPolling drops it if it is not positive.
        if (response.subscriptionId != null && response.subscriptionId > 0) {
            pendingSubscriptionId = response.subscriptionId;
            startPaymentPolling();
        } else if (response.subscription != null) {
            pendingSubscriptionId = response.subscription.id;
            startPaymentPolling();
        }
    }

    // ================== Payment Polling ==================

    private void startPaymentPolling() {
        // Guards against a second loop, which would double the request rate, and against polling
        // without a subscription.
        if (isPolling || pendingSubscriptionId <= 0) {
            return;
        }
        isPolling = true;
        isPollingPaused = false;
        consecutiveFailures = 0;
        layoutWaitingConfirmation.setVisibility(View.VISIBLE);
        // Started together with the loop and stopped in stopPaymentPolling.
        DataSyncService.start(requireContext());

        // One runnable is reused for every post, so removeCallbacks and reposting all refer to the
        // same object.
        pollingRunnable = new Runnable() {
            @Override
            public void run() {
                if (!isPolling || isPollingPaused) {
                    return;
                }
                checkPaymentStatus();
            }
        };
        // The first check happens one interval after the PIX screen appears, not immediately.
        pollingHandler.postDelayed(pollingRunnable, POLL_INTERVAL_MS);
    }

    public final void stopPaymentPolling() {
        isPolling = false;
        isPollingPaused = false;
        consecutiveFailures = 0;
        // Clears every pending post on the handler, including success notifications still waiting
        // to fire.
        pollingHandler.removeCallbacksAndMessages(null);
        layoutWaitingConfirmation.setVisibility(View.GONE);
        // getContext can be null once detached, so the guard avoids passing null to the service.
        if (getContext() != null) DataSyncService.stop(getContext());
    }

    private void checkPaymentStatus() {
        if (!isPolling || isPollingPaused) {
            return;
        }

        // Runs only when the runnable fires; each response schedules at most one next poll, so the
        // loop stays single-threaded on the handler.
        Call<SubscriptionInfo> call = ApiClient.getService().getSubscription(pendingSubscriptionId);
        ApiClient.enqueue(call, new ApiCallback<>() {
            @Override
            public void onSuccess(SubscriptionInfo result) {
                // A response arriving after stopPaymentPolling is dropped. One arriving while
                // paused is still processed, but scheduleNextPoll then returns because of the
                // pause flag.
                if (!isPolling) return; // Stopped while in-flight
                consecutiveFailures = 0;

                if (result != null) {
                    // The status is compared in lowercase; a null result or any status other than
                    // the three below counts as "not yet" and polls again.
                    String status = result.status != null ? result.status.toLowerCase() : "";
                    if ("active".equals(status) || "paid".equals(status) || "approved".equals(status)) {
                        // Returns without scheduling, so a confirmed payment ends the loop.
                        onPaymentConfirmed(result.message);
                        return;
                    }
                }
                scheduleNextPoll();
            }

            @Override
            public void onError(String error) {
                if (!isPolling) return;
                handlePollingFailure();
            }
        });
    }

    /** Counts failures; backs off instead of hammering a broken endpoint and gives up after too many. */
    public final void handlePollingFailure() {
        // The counter is incremented before the check. Failures 1 and 2 wait 7 s, failures 3 and 4
        // wait 15 s, and the fifth stops polling and shows the error screen.
        if (++consecutiveFailures >= MAX_CONSECUTIVE_FAILURES) {
            stopPaymentPolling();
            showPaymentError("Sem conexão com o servidor. Verifique sua internet e tente novamente.");
        } else {
            scheduleNextPoll();
        }
    }

    /** Schedules the next status check, backing off after repeated failures. */
    public final void scheduleNextPoll() {
        if (!isPolling || isPollingPaused) return;
        // Backoff starts at three failures in a row and ends after any success, which resets the
        // counter.
        long delay = (consecutiveFailures >= 3) ? POLL_BACKOFF_MS : POLL_INTERVAL_MS;
        pollingHandler.postDelayed(pollingRunnable, delay);
    }

    /** Shows the animated success state once the payment is confirmed. */
    public final void onPaymentConfirmed(@Nullable String message) {
        // Leaves the polling flags as they are; no further poll is posted because the caller
        // returns before scheduling.
        layoutPixContent.setVisibility(View.GONE);
        showSuccessAnimated("Pagamento Confirmado!",
                message != null ? message : "Sua assinatura foi ativada com sucesso.");
    }

    @Override
    public void onResume() {
        super.onResume();
        // Resume polling when fragment comes back into view
        if (isPolling && isPollingPaused) {
            isPollingPaused = false;
            consecutiveFailures = 0;
            pollingHandler.postDelayed(pollingRunnable, POLL_INTERVAL_MS);
        }
    }

    @Override
    public void onPause() {
        super.onPause();
        // Removing every callback also cancels any pending success notification, and the resume
        // path posts only the poll runnable again.
        if (isPolling) {
            isPollingPaused = true;
            pollingHandler.removeCallbacksAndMessages(null);
        }
    }

    @Override
    public void onDestroyView() {
        // Called before super so the views are still bound when the waiting layout is hidden and
        // all handler posts are cleared.
        stopPaymentPolling();
        super.onDestroyView();
    }

    // ================== State Management ==================

    private void showPaymentDetails(String title) {
        // Hides every child state so that whichever show method runs next starts from a blank
        // details section.
        layoutGatewaySelection.setVisibility(View.GONE);
        layoutPaymentDetails.setVisibility(View.VISIBLE);
        textPaymentTitle.setText(title);
        layoutProcessing.setVisibility(View.GONE);
        layoutPixContent.setVisibility(View.GONE);
        layoutSuccess.setVisibility(View.GONE);
        layoutPaymentError.setVisibility(View.GONE);
        layoutRequiredFields.setVisibility(View.GONE);
    }

    private void showSuccessAnimated(String title, String message) {
        layoutSuccess.setVisibility(View.VISIBLE);
        layoutProcessing.setVisibility(View.GONE);
        layoutPixContent.setVisibility(View.GONE);
        layoutPaymentError.setVisibility(View.GONE);
        layoutRequiredFields.setVisibility(View.GONE);
        textSuccessTitle.setText(title);
        textSuccessMessage.setText(message);

        // Animate check mark scale-in
        imgSuccessCheck.setScaleX(0f);
        imgSuccessCheck.setScaleY(0f);
        imgSuccessCheck.setAlpha(0f);
        imgSuccessCheck.animate()
                .scaleX(1f).scaleY(1f).alpha(1f)
                .setDuration(600)
                .setInterpolator(new android.view.animation.OvershootInterpolator(1.5f))
                .start();

        // Fade in title, message and button one after another
        textSuccessTitle.setAlpha(0f);
        textSuccessTitle.animate().alpha(1f).setStartDelay(300).setDuration(400).start();
        textSuccessMessage.setAlpha(0f);
        textSuccessMessage.animate().alpha(1f).setStartDelay(450).setDuration(400).start();
        btnDismissSuccess.setAlpha(0f);
        btnDismissSuccess.animate().alpha(1f).setStartDelay(600).setDuration(400).start();

        // Notify the listener after 3.5 seconds — guard against dialog being destroyed
        pollingHandler.postDelayed(() -> {
            if (isAdded() && paymentCompleteListener != null) {
                paymentCompleteListener.onPaymentComplete();
            }
        }, 3500);
    }

    /**
     * Same state as showSuccessAnimated without the animation, with the listener notified after
     * 3000 ms instead of 3500.
     */
    private void showSuccess(String title, String message) {
        layoutSuccess.setVisibility(View.VISIBLE);
        layoutProcessing.setVisibility(View.GONE);
        layoutPixContent.setVisibility(View.GONE);
        layoutPaymentError.setVisibility(View.GONE);
        layoutRequiredFields.setVisibility(View.GONE);
        textSuccessTitle.setText(title);
        textSuccessMessage.setText(message);

        // Notify the listener after 3 seconds — guard against dialog being destroyed
        pollingHandler.postDelayed(() -> {
            if (isAdded() && paymentCompleteListener != null) {
                paymentCompleteListener.onPaymentComplete();
            }
        }, 3000);
    }

    /**
     * Hides every other details state so the error and its retry button are the only visible
     * content.
     */
    public final void showPaymentError(String message) {
        layoutPaymentError.setVisibility(View.VISIBLE);
        layoutProcessing.setVisibility(View.GONE);
        layoutPixContent.setVisibility(View.GONE);
        layoutSuccess.setVisibility(View.GONE);
        layoutRequiredFields.setVisibility(View.GONE);
        textPaymentError.setText(message);
    }

    // ================== Helper Methods ==================

    private void copyPixCode() {
        // isAdded is checked first because requireContext throws once the fragment is detached.
        if (currentPixCode != null && isAdded()) {
            ClipboardManager clipboard = (ClipboardManager) requireContext()
                    .getSystemService(Context.CLIPBOARD_SERVICE);
            if (clipboard == null) return;
            ClipData clip = ClipData.newPlainText("PIX Code", currentPixCode);
            clipboard.setPrimaryClip(clip);
            Toast.makeText(requireContext(), "Código PIX copiado!", Toast.LENGTH_LONG).show();
        }
    }

    /**
     * Sources are tried in order: base64 image data, then an http URL loaded by Glide, then a QR
     * bitmap generated locally at 240 dp. If none yields an image, the QR container is hidden.
     */
    private void loadQrImage(String qrData, String pixCode) {
        Bitmap bitmap = TextStreamsKt.decodeBase64Image(qrData);
        if (bitmap != null) {
            imgQrCode.setImageBitmap(bitmap);
            return;
        }

        if (TextStreamsKt.isHttpUrl(qrData)) {
            try {
                Glide.with(this)
                        .load(qrData)
                        .into(imgQrCode);
                return;
            } catch (Exception ignored) {
                // Continue to try pixCode-based QR fallback.
            }
        }

        // The copy-paste code is preferred as the text to encode and qrData is the fallback; when
        // showPixDetails had no image data, both are the same string.
        String textToEncode = !TextStreamsKt.isBlank(pixCode) ? pixCode : qrData;
        Bitmap qrBitmap = TextStreamsKt.generatePixQrCode(dpToPx(240), textToEncode);
        if (qrBitmap != null) {
            imgQrCode.setImageBitmap(qrBitmap);
        } else {
            layoutQrCode.setVisibility(View.GONE);
        }
    }

    /**
     * An empty code after trimming is rejected locally without a request.
     */
    private void applyCouponPreview() {
        String couponCode = normalizeCouponCode(editCouponCode.getText() != null ? editCouponCode.getText().toString() : null);
        if (couponCode.isEmpty()) {
            editCouponCode.setError("Digite um cupom");
            return;
        }

        // Disabled while the request is in flight so repeated taps cannot start overlapping
        // validations; both callbacks enable it again.
        btnApplyCoupon.setEnabled(false);
        ApplyCouponRequest request = new ApplyCouponRequest(couponCode, planId);
        request.priceId = planPriceId;
        if (extraScreens > 0) {
            request.extraScreens = extraScreens;
        }
        if (includeVipAddon) {
            request.includeVipAddon = Boolean.TRUE;
        }

        Call<ApplyCouponResponse> call = ApiClient.getService().applyCoupon(request);
        ApiClient.enqueue(call, new ApiCallback<>() {
            @Override
            public void onSuccess(ApplyCouponResponse result) {
                btnApplyCoupon.setEnabled(true);
                if (result != null && result.valid) {
                    appliedCouponCode = couponCode;
                    appliedCouponDiscount = result.discount;
                    // Without a server final price, the discount is subtracted from the base total
                    // and clamped at zero; for example, base 39.90 with discount 10 gives 29.90,
                    // and with discount 50 it gives 0.0.
                    appliedCouponFinalPrice = result.finalPrice != null ? result.finalPrice : Math.max(0.0, getBaseTotal() - result.discount);
                    populatePlanInfo();
                    showCouponStatus("Cupom aplicado", true);
                } else {
                    // An invalid coupon clears any earlier preview, so the total falls back to the
                    // base price the next time populatePlanInfo runs.
                    clearCouponPreview();
                    showCouponStatus(result != null && result.message != null ? result.message : "Cupom inválido", false);
                }
            }

            @Override
            public void onError(String error) {
                btnApplyCoupon.setEnabled(true);
                clearCouponPreview();
                showCouponStatus(error != null ? error : "Erro ao validar cupom", false);
            }
        });
    }

    /**
     * Resets only the preview fields and the status line; the price text is updated the next time
     * populatePlanInfo runs.
     */
    public final void clearCouponPreview() {
        appliedCouponCode = null;
        appliedCouponDiscount = null;
        appliedCouponFinalPrice = null;
        textCouponStatus.setVisibility(View.GONE);
    }

    private double getCurrentTotal() {
        return appliedCouponFinalPrice != null ? appliedCouponFinalPrice : getBaseTotal();
    }

    /**
     * Extra screens are priced per unit, and VIP is added only when requested and priced above
     * zero; for example, 29.90 + 2 × 10.00 + 5.00 = 54.90.
     */
    public final double getBaseTotal() {
        double base = planPrice + (extraScreens * extraScreenPrice);
        if (includeVipAddon && vipAddonPrice > 0) {
            base += vipAddonPrice;
        }
        return base;
    }

    public final void showCouponStatus(String message, boolean success) {
        textCouponStatus.setVisibility(View.VISIBLE);
        textCouponStatus.setText(message);
        // A null theme is passed because these colors are looked up without theme attributes.
        textCouponStatus.setTextColor(getResources().getColor(success ? R.color.success : R.color.error, null));
    }

    /**
     * Locale.ROOT keeps case mapping independent of the device language; for example, " promo10 "
     * becomes "PROMO10". A null value becomes "" so callers only need an isEmpty check.
     */
    public final String normalizeCouponCode(String value) {
        if (value == null) return "";
        return value.trim().toUpperCase(Locale.ROOT);
    }

    private String formatPrice(double price) {
        // %.2f uses no grouping, so the only separator is the decimal one: 54.9 becomes "54.90"
        // and then "R$ 54,90". Under a comma-decimal locale the replace finds nothing to change.
        String formatted = String.format(Locale.getDefault(), "%.2f", price);
        return "R$ " + formatted.replace(".", ",");
    }

    /**
     * Unknown methods are shown as they are, and null becomes an empty string, so the title then
     * reads "Pagamento ".
     */
    private String getPaymentMethodLabel(String method) {
        if (method == null) return "";
        switch (method.toLowerCase(Locale.ROOT)) {
            case "pix": return "PIX";
            case "credit_card": return "Cartão de Crédito";
            case "boleto": return "Boleto";
            default: return method;
        }
    }

    /**
     * Adding 0.5 before truncating rounds to the nearest pixel; for example, 12 dp at density 2.75
     * gives 33.5, which becomes 33.
     */
    private int dpToPx(float dp) {
        float density = getResources().getDisplayMetrics().density;
        return (int) (dp * density + 0.5f);
    }

    /**
     * Simple input mask watcher. Applies a mask template where '#' is a placeholder
     * for digits. Example: "###.###.###-##" for CPF.
     */
    public static final class MaskWatcher implements android.text.TextWatcher {
        private final String mask;
        private boolean updating = false;

        MaskWatcher(String mask) { this.mask = mask; }

        @Override public void beforeTextChanged(CharSequence s, int start, int count, int after) {}
        @Override public void onTextChanged(CharSequence s, int start, int before, int count) {}

        @Override
        public void afterTextChanged(android.text.Editable s) {
            // s.replace below fires afterTextChanged again, and this flag stops that nested call
            // from formatting a second time.
            if (updating) return;
            updating = true;

            String digits = s.toString().replaceAll("[^0-9]", "");
            StringBuilder result = new StringBuilder();
            int maskIndex = 0;
            int digitIndex = 0;

            // The loop ends when the digits run out, so a literal is inserted only before a
            // following digit; for example, "12345" under the CPF mask becomes "123.45", not
            // "123.45.".
            while (maskIndex < mask.length() && digitIndex < digits.length()) {
                char maskChar = mask.charAt(maskIndex);
                if (maskChar == '#') {
                    result.append(digits.charAt(digitIndex++));
                } else {
                    result.append(maskChar);
                }
                maskIndex++;
            }

            s.replace(0, s.length(), result.toString());
            updating = false;
        }
    }

    private int adjustAlpha(int color, float ratio) {
        int alpha = Math.round(255 * ratio);
        // Replaces the alpha byte and keeps the RGB bytes; for example, ratio 0.20 gives alpha 51.
        return (alpha << 24) | (color & 0x00FFFFFF);
    }

    private boolean isColorLight(int color) {
        // Weighted luminance from 0 to 1 with the alpha byte ignored; for example, pure yellow
        // scores 0.886 (light) and pure blue 0.114 (dark).
        double luminance = 0.299 * ((color >> 16) & 0xFF) / 255.0
                + 0.587 * ((color >> 8) & 0xFF) / 255.0
                + 0.114 * (color & 0xFF) / 255.0;
        return luminance > 0.6;
    }

    /** Replaces the object-replacement marker with a coin drawable image span. */
    private CharSequence withCoinIcon(CharSequence text) {
        final String MARKER = "\ufffc";
        int idx = -1;
        for (int i = 0; i < text.length(); i++) {
            if (text.charAt(i) == '\ufffc') {
                idx = i;
                break;
            }
        }
        if (idx < 0) return text;
        android.graphics.drawable.Drawable coin = ResultKt.getDrawable(
                requireContext(), R.drawable.ic_star_coin);
        if (coin == null) return text.toString().replace(MARKER, "");
        // A 14 dp square, aligned to the text bottom so it sits on the baseline area of the line.
        int size = dpToPx(14);
        coin.setBounds(0, 0, size, size);
        android.text.SpannableStringBuilder sb = new android.text.SpannableStringBuilder(text);
        sb.setSpan(new android.text.style.ImageSpan(coin, android.text.style.ImageSpan.ALIGN_BOTTOM),
                idx, idx + 1, android.text.Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        return sb;
    }

    // ================== Gateway Adapter ==================

    public GatewayAdapter gatewayAdapter;

    /**
     * Reads the outer gateways list directly, so it must be notified whenever loadGateways
     * replaces that list.
     */
    public final class GatewayAdapter extends RecyclerView.Adapter<GatewayAdapter.VH> {
        public final PaymentBottomSheet this$0 = PaymentBottomSheet.this;

        @NonNull
        @Override
        public VH onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
            View view = LayoutInflater.from(parent.getContext())
                    .inflate(R.layout.item_payment_gateway, parent, false);
            return new VH(view);
        }

        @Override
        public void onBindViewHolder(@NonNull VH holder, int position) {
            holder.bind(gateways.get(position));
        }

        @Override
        public int getItemCount() {
            return gateways.size();
        }

        public final class VH extends RecyclerView.ViewHolder {
            public final GatewayAdapter this$1 = GatewayAdapter.this;
            private final View iconBackground;
            private final ImageView imgIcon;
            private final TextView textName;
            private final TextView textDescription;

            VH(@NonNull View itemView) {
                super(itemView);
                iconBackground = itemView.findViewById(R.id.iconBackground);
                imgIcon = itemView.findViewById(R.id.imgGatewayIcon);
                textName = itemView.findViewById(R.id.textGatewayName);
                textDescription = itemView.findViewById(R.id.textGatewayDescription);
            }

            void bind(PaymentGateway gw) {
                // Name with fallback to ID
                String displayName = gw.name != null ? gw.name : gw.id;
                textName.setText(displayName);

                // Description
                if (gw.description != null && !gw.description.isEmpty()) {
                    textDescription.setVisibility(View.VISIBLE);
                    textDescription.setText(gw.description);
                } else {
                    textDescription.setVisibility(View.GONE);
                }

                // Icon based on gateway ID / paymentMethod
                int iconRes = getGatewayIcon(gw);
                imgIcon.setImageResource(iconRes);

                // Accent-tinted circle background and icon
                int accent = ThemeManager.getInstance().currentAccent;
                android.graphics.drawable.GradientDrawable circleBg = new android.graphics.drawable.GradientDrawable();
                circleBg.setShape(android.graphics.drawable.GradientDrawable.OVAL);
                circleBg.setColor(adjustAlpha(accent, 0.20f));
                iconBackground.setBackground(circleBg);
                imgIcon.setImageTintList(android.content.res.ColorStateList.valueOf(accent));

                // The click listener is replaced on every bind so that a recycled row always
                // selects the gateway it currently shows.
                itemView.setOnClickListener(v -> onGatewaySelected(gw));
            }
        }
    }

    /**
     * paymentMethod is preferred over id, and matching is done by lowercase substring. The "pix"
     * check runs first, so a value containing both "pix" and "card" gets the PIX icon; for
     * example, "credit_card" gets the card icon.
     */
    final int getGatewayIcon(PaymentGateway gw) {
        if (gw.paymentMethod == null && gw.id == null) {
            return R.drawable.ic_payment_generic;
        }

        String lowered = gw.paymentMethod != null ? gw.paymentMethod.toLowerCase(Locale.ROOT)
                : gw.id.toLowerCase(Locale.ROOT);

        if (lowered.contains("pix")) {
            return R.drawable.ic_pix;
        }
        if (lowered.contains("credit") || lowered.contains("card") || lowered.contains("cartao")) {
            return R.drawable.ic_credit_card;
        }
        return R.drawable.ic_payment_generic;
    }
}
