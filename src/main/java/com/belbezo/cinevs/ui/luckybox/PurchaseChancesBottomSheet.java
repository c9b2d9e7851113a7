/*
 * Lets the user pick a roulette package, request a PIX charge for it, show the returned QR code,
 * and poll the purchase status until it is paid, cancelled or polling gives up. The package list
 * arrives as JSON in the fragment arguments. Choosing a package hides the list and shows the CPF
 * form, whose confirm button sends the purchase request. A successful response switches to the QR
 * view, stores the purchase id and starts polling on a main-thread Handler that every scheduled
 * poll and delayed UI step shares. A paid status reports the granted chances to the registered
 * listener and closes the sheet after a short delay.
 */
package com.belbezo.cinevs.ui.luckybox;

import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.belbezo.cinevs.R;
import com.belbezo.cinevs.adapters.FeaturedAdapter;
import com.belbezo.cinevs.api.ApiClient;
import com.belbezo.cinevs.models.RoulettePackage;
import com.belbezo.cinevs.models.responses.RoulettePurchaseResponse;
import com.belbezo.cinevs.ui.account.AccessTokenActivity$$ExternalSyntheticLambda6;
import com.google.android.material.bottomsheet.BottomSheetBehavior;
import com.google.android.material.bottomsheet.BottomSheetDialogFragment;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.lang.reflect.Type;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import com.belbezo.cinevs.utils.ExceptionsKt;
import com.belbezo.cinevs.utils.TextStreamsKt;

import retrofit2.Response;

public class PurchaseChancesBottomSheet extends BottomSheetDialogFragment {

    /**
     * Callback for the host; it receives the chance count parsed from the paid status response,
     * which defaults to 1 when the server sends none.
     */
    public interface OnPurchaseCompleteListener {
        void onChancesGranted(int chances);
    }

    /**
     * Argument key under which newInstance stores the package list serialized with Gson.
     */
    private static final String ARG_PACKAGES_JSON = "packages_json";

    private RecyclerView recyclerPackages;
    private View layoutPix;
    private EditText editCpf;
    public TextView btnConfirmPurchase;
    private View layoutQr;
    private android.widget.ImageView imgQrCode;
    private TextView btnCopyPix;
    ProgressBar progressPolling;
    public TextView textPollingStatus;

    /**
     * Parsed in onCreate from the arguments; stays null when the fragment has no arguments.
     */
    private List<RoulettePackage> packages;
    /**
     * Set when a package is picked; the confirm button does nothing while it is null.
     */
    private RoulettePackage selectedPackage;
    private OnPurchaseCompleteListener listener;
    /**
     * Text copied by the copy button and encoded when a QR image is generated; null until a
     * purchase response with PIX data arrives.
     */
    private String currentPixCode;

    // Polling
    private final Handler handler = new Handler(Looper.getMainLooper());
    /**
     * Cleared by stopPolling; scheduleNextPoll and checkPurchaseStatus both test it, so a poll
     * already queued does nothing once it is false.
     */
    private boolean polling = false;
    /**
     * Counts network failures in a row; any HTTP response, even an error, resets it to zero.
     */
    public int consecutiveFailures = 0;
    /**
     * Id of the purchase being polled; 0 means none, and checkPurchaseStatus neither queries nor
     * reschedules while it is not positive.
     */
    public long pendingPurchaseId = 0;
    /**
     * Delay before each regular poll: after polling starts, after each pending status and after
     * each network failure below the limit.
     */
    private static final long POLL_INTERVAL_MS = 7000L;
    /**
     * Longer wait used only after an HTTP 429 response.
     */
    private static final long POLL_BACKOFF_MS = 15000L;
    /**
     * After 5 network failures in a row, polling stops with a connection error; for example,
     * failures 1 to 4 each reschedule after 7 s, and the 5th stops.
     */
    private static final int MAX_FAILURES = 5;

    /**
     * Serializes the packages into the arguments Bundle so that onCreate can rebuild the list,
     * also when the system recreates the fragment.
     */
    public static PurchaseChancesBottomSheet newInstance(List<RoulettePackage> packages) {
        PurchaseChancesBottomSheet sheet = new PurchaseChancesBottomSheet();
        Bundle args = new Bundle();
        args.putString(ARG_PACKAGES_JSON, new Gson().toJson(packages));
        sheet.setArguments(args);
        return sheet;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setStyle(STYLE_NORMAL, R.style.BottomSheetDialogTheme);
        if (getArguments() != null) {
            // A missing key yields an empty list rather than null.
            String json = getArguments().getString(ARG_PACKAGES_JSON, "[]");
            // TypeToken keeps the generic element type, so Gson builds RoulettePackage objects
            // instead of maps.
            Type type = new TypeToken<List<RoulettePackage>>() {}.getType();
            packages = new Gson().fromJson(json, type);
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.bottom_sheet_purchase_chances, container, false);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        bindViews(view);
        setupRecycler();
        setupListeners();
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Removes every pending poll and delayed UI step, so none of them runs against the
        // destroyed views.
        stopPolling();
    }

    @Override
    public void onStart() {
        super.onStart();
        if (getDialog() != null && getDialog().getWindow() != null) {
            // design_bottom_sheet is the container the Material bottom sheet dialog wraps the
            // content in; its behavior controls height and state.
            View bottomSheet = getDialog().findViewById(
                com.belbezo.cinevs.R.id.design_bottom_sheet);
            if (bottomSheet != null) {
                bottomSheet.setBackgroundColor(Color.TRANSPARENT);
                BottomSheetBehavior<View> behavior = BottomSheetBehavior.from(bottomSheet);
                // Uses 80% of the screen height; for example, a 2000 px screen gives a 1600 px
                // peek height, and the sheet then opens fully expanded.
                int sheetHeight = (int) (getResources().getDisplayMetrics().heightPixels * 0.8);
                behavior.setPeekHeight(sheetHeight);
                behavior.setState(BottomSheetBehavior.STATE_EXPANDED);
                ViewGroup.LayoutParams lp = bottomSheet.getLayoutParams();
                lp.height = sheetHeight;
            }
        }
    }

    /**
     * Must run before setupRecycler and setupListeners, which use these fields.
     */
    private void bindViews(View view) {
        recyclerPackages = view.findViewById(R.id.recyclerPackages);
        layoutPix = view.findViewById(R.id.layoutPix);
        editCpf = view.findViewById(R.id.editCpf);
        btnConfirmPurchase = view.findViewById(R.id.btnConfirmPurchase);
        layoutQr = view.findViewById(R.id.layoutQr);
        imgQrCode = view.findViewById(R.id.imgQrCode);
        btnCopyPix = view.findViewById(R.id.btnCopyPix);
        progressPolling = view.findViewById(R.id.progressPolling);
        textPollingStatus = view.findViewById(R.id.textPollingStatus);
    }

    private void setupRecycler() {
        recyclerPackages.setLayoutManager(new LinearLayoutManager(requireContext()));
        // The adapter receives the parsed package list and a callback object constructed with this
        // sheet.
        recyclerPackages.setAdapter(new FeaturedAdapter(packages, new AccessTokenActivity$$ExternalSyntheticLambda6(this, 28)));
    }

    /**
     * Moves the sheet from the package list to the PIX form for the given package, which
     * purchasePackage later sends by id.
     */
    public static void $r8$lambda$C7RGAy4ScV5iAzM4jqL7MvVCoE8(PurchaseChancesBottomSheet sheet, RoulettePackage pkg) {
        sheet.selectedPackage = pkg;
        sheet.layoutPix.setVisibility(View.VISIBLE);
        sheet.recyclerPackages.setVisibility(View.GONE);
    }

    private void setupListeners() {
        // Reformats the CPF as it is typed; purchasePackage strips the formatting again.
        editCpf.addTextChangedListener(new MaskWatcher());

        btnConfirmPurchase.setOnClickListener(v -> {
            // Taps are ignored until a package has been chosen.
            if (selectedPackage == null) {
                return;
            }
            purchasePackage();
        });

        btnCopyPix.setOnClickListener(v -> copyPixCode());
    }

    private void copyPixCode() {
        // Does nothing before a PIX code is known or once the fragment is detached, because
        // requireContext would throw then.
        if (currentPixCode == null || !isAdded()) return;
        ClipboardManager cm = (ClipboardManager) requireContext()
                .getSystemService(Context.CLIPBOARD_SERVICE);
        if (cm != null) {
            cm.setPrimaryClip(ClipData.newPlainText("PIX", currentPixCode));
            Toast.makeText(requireContext(), "Código PIX copiado!", Toast.LENGTH_LONG).show();
        }
    }

    private void purchasePackage() {
        // Disabled while the request is in flight so repeated taps do not send duplicate purchase
        // requests; both callbacks re-enable it.
        btnConfirmPurchase.setEnabled(false);
        btnConfirmPurchase.setText("Gerando...");

        // Keeps only digits; for example, "123.456.789-01" becomes "12345678901".
        String cpfRaw = editCpf.getText().toString().replaceAll("[^0-9]", "");

        Map<String, Object> body = new HashMap<>();
        body.put("package_id", selectedPackage.id);
        // The CPF is sent only when exactly 11 digits remain; a shorter, longer or empty entry is
        // omitted rather than rejected.
        if (cpfRaw.length() == 11) {
            body.put("cpf", cpfRaw);
        }

        ApiClient.enqueue(
            ApiClient.getService().purchaseRoulette(ExceptionsKt.d(""), body),
            new retrofit2.Callback<RoulettePurchaseResponse>() {
                @Override
                public void onResponse(retrofit2.Call<RoulettePurchaseResponse> call,
                                       Response<RoulettePurchaseResponse> response) {
                    btnConfirmPurchase.setEnabled(true);
                    btnConfirmPurchase.setText("Gerar QR Code PIX");
                    // Checked after the button is reset, because the Toast and showPixData need an
                    // attached fragment.
                    if (!isAdded()) return;
                    if (response.isSuccessful() && response.body() != null) {
                        showPixData(response.body());
                    } else {
                        int code = response.code();
                        // Falls back to a generic message when there is no body or message, and
                        // appends the status, e.g. "Erro ao gerar PIX. (HTTP 500)".
                        String msg = (response.body() != null && response.body().message != null)
                                ? response.body().message
                                : "Erro ao gerar PIX.";
                        Toast.makeText(requireContext(), msg + " (HTTP " + code + ")", Toast.LENGTH_LONG).show();
                    }
                }

                @Override
                public void onFailure(retrofit2.Call<RoulettePurchaseResponse> call, Throwable t) {
                    btnConfirmPurchase.setEnabled(true);
                    btnConfirmPurchase.setText("Gerar QR Code PIX");
                    if (!isAdded()) return;
                    Toast.makeText(requireContext(), "Erro de conexão.", Toast.LENGTH_LONG).show();
                }
            }
        );
    }

    /**
     * Switches from the CPF form to the QR view, records the purchase id for polling, and starts
     * polling even when the response carries no PIX data.
     */
    public final void showPixData(RoulettePurchaseResponse resp) {
        layoutPix.setVisibility(View.GONE);
        layoutQr.setVisibility(View.VISIBLE);
        pendingPurchaseId = resp.purchaseId;

        RoulettePurchaseResponse.PixInfo pix = resp.pix;
        if (pix != null) {
            // The copy text prefers qrCodeText and falls back to qrCode.
            currentPixCode = pix.qrCodeText != null ? pix.qrCodeText : pix.qrCode;
        } else {
            currentPixCode = null;
        }

        if (pix != null) {
            // The image source is the first non-empty one in the order qrCodeBase64, qrCodeImage,
            // qrCode; with none, no image is loaded, though the copy code may still be set.
            if (pix.qrCodeBase64 != null && !pix.qrCodeBase64.isEmpty()) {
                loadQrImage(resp.pix.qrCodeBase64, currentPixCode);
            } else if (pix.qrCodeImage != null && !pix.qrCodeImage.isEmpty()) {
                loadQrImage(resp.pix.qrCodeImage, currentPixCode);
            } else if (pix.qrCode != null && !pix.qrCode.isEmpty()) {
                loadQrImage(resp.pix.qrCode, currentPixCode);
            }
        }

        startPolling();
    }

    /**
     * Tries three ways in turn to fill the image view and stops at the first that works: decode
     * the source as Base64, load it as an HTTP URL with Glide, or draw a 240 dp QR code from the
     * PIX text.
     */
    private void loadQrImage(String qrCodeSource, String pixCode) {
        // 1. Try Base64
        android.graphics.Bitmap bitmap = TextStreamsKt.decodeBase64Image(qrCodeSource);
        if (bitmap != null) {
            imgQrCode.setImageBitmap(bitmap);
            return;
        }

        // 2. Try URL
        if (TextStreamsKt.isHttpUrl(qrCodeSource)) {
            try {
                // An exception thrown while starting the load falls through to generating the code
                // locally.
                Glide.with(this).load(qrCodeSource).into(imgQrCode);
                return;
            } catch (Exception ignored) {}
        }

        // 3. Generate from PIX code text
        String codeToGenerate = !TextStreamsKt.isBlank(pixCode) ? pixCode : qrCodeSource;
        // Encodes the PIX copy code when it is not blank, otherwise the source string itself.
        android.graphics.Bitmap generated = TextStreamsKt.generatePixQrCode(
                dpToPx(240), codeToGenerate);
        if (generated != null) {
            imgQrCode.setImageBitmap(generated);
        }
    }

    /**
     * Converts dp to pixels, rounding to nearest; at density 2.75, 240 dp gives 240 * 2.75 + 0.5 =
     * 660.5, which the cast makes 660 px.
     */
    private int dpToPx(int dp) {
        float density = getResources().getDisplayMetrics().density;
        return (int)(dp * density + 0.5f);
    }

    // --- Polling ---

    private void startPolling() {
        // Resets the failure count so failures from an earlier purchase do not count toward the
        // limit.
        polling = true;
        consecutiveFailures = 0;
        scheduleNextPoll(POLL_INTERVAL_MS);
    }

    final void stopPolling() {
        polling = false;
        // The null token removes every callback on this handler, including a pending dismiss or
        // error update.
        handler.removeCallbacksAndMessages(null);
    }

    public final void scheduleNextPoll(long delayMs) {
        // Checked at scheduling time and again in checkPurchaseStatus, so stopping between the two
        // still prevents the request.
        if (!polling || !isAdded()) return;
        handler.postDelayed(this::checkPurchaseStatus, delayMs);
    }

    private void checkPurchaseStatus() {
        if (!polling || !isAdded() || pendingPurchaseId <= 0) return;

        // Builds the path from the string ExceptionsKt.d returns, then "/", the purchase id and
        // "/status"; for example, id 42 appends "/42/status".
        String url = ExceptionsKt.d("") + "/" + pendingPurchaseId + "/status";
        ApiClient.enqueue(
            ApiClient.getService().getRoulettePurchaseStatus(url),
            new retrofit2.Callback<com.google.gson.JsonObject>() {
                @Override
                public void onResponse(retrofit2.Call<com.google.gson.JsonObject> call,
                                       Response<com.google.gson.JsonObject> response) {
                    // Any HTTP response, even an error, shows the server is reachable and clears
                    // the failure streak.
                    consecutiveFailures = 0;
                    if (!isAdded() || !polling) return;

                    if (response.isSuccessful() && response.body() != null) {
                        com.google.gson.JsonObject body = response.body();
                        // Accepts the status either at the top level or inside a data object.
                        if (body.has("data") && body.get("data").isJsonObject()) {
                            body = body.getAsJsonObject("data");
                        }
                        // A missing status becomes empty and falls to the pending branch, so
                        // polling continues.
                        String status = body.has("status") ? body.get("status").getAsString() : "";

                        if ("PAID".equalsIgnoreCase(status)) {
                            // Chances default to 1; a top-level chances field wins over
                            // awarded.chances.
                            int chances = 1;
                            if (body.has("chances")) {
                                chances = body.get("chances").getAsInt();
                            } else if (body.has("awarded")) {
                                com.google.gson.JsonObject awarded = body.getAsJsonObject("awarded");
                                if (awarded.has("chances")) {
                                    chances = awarded.get("chances").getAsInt();
                                }
                            }
                            onPaymentConfirmed(chances);
                        } else if ("CANCELLED".equalsIgnoreCase(status)) {
                            onPaymentCancelled();
                        } else {
                            // Any status other than PAID or CANCELLED, compared without case,
                            // keeps polling every 7 s.
                            if (isAdded()) textPollingStatus.setText("Aguardando pagamento...");
                            scheduleNextPoll(POLL_INTERVAL_MS);
                        }
                    } else if (response.code() == 429) {
                        // When rate limited, polling goes on but waits 15 s.
                        scheduleNextPoll(POLL_BACKOFF_MS);
                    } else {
                        // Any other HTTP error ends polling; the message, hiding the spinner and
                        // the stop run 100 ms later on the main handler.
                        handler.postDelayed(() -> {
                            textPollingStatus.setText("Erro ao verificar. Tente novamente.");
                            progressPolling.setVisibility(View.GONE);
                            stopPolling();
                        }, 100);
                    }
                }

                @Override
                public void onFailure(retrofit2.Call<com.google.gson.JsonObject> call, Throwable t) {
                    // Only network failures are counted, and each one adds to the streak checked
                    // against MAX_FAILURES.
                    consecutiveFailures++;
                    if (consecutiveFailures >= MAX_FAILURES) {
                        handler.postDelayed(() -> {
                            textPollingStatus.setText("Erro de conexão.");
                            progressPolling.setVisibility(View.GONE);
                            stopPolling();
                        }, 100);
                    } else {
                        scheduleNextPoll(POLL_INTERVAL_MS);
                    }
                }
            }
        );
    }

    public final void onPaymentConfirmed(int chancesGranted) {
        // Polling stops before the dismiss is posted, because stopPolling clears all handler
        // callbacks and would cancel it.
        stopPolling();
        progressPolling.setVisibility(View.GONE);
        textPollingStatus.setText("Pagamento confirmado!");
        textPollingStatus.setTextColor(Color.parseColor("#4CAF50"));

        // The listener is optional; without one the sheet still closes.
        if (listener != null) {
            listener.onChancesGranted(chancesGranted);
        }

        // Leaves the confirmation visible for 1.5 s; dismissAllowingStateLoss allows the close
        // even after the state has been saved.
        handler.postDelayed(() -> {
            if (isAdded()) dismissAllowingStateLoss();
        }, 1500);
    }

    /**
     * Stops polling and shows the cancellation; unlike confirmation, the sheet stays open and the
     * listener is not called.
     */
    public final void onPaymentCancelled() {
        stopPolling();
        progressPolling.setVisibility(View.GONE);
        textPollingStatus.setText("Pagamento cancelado.");
        textPollingStatus.setTextColor(Color.parseColor("#F44336"));
    }

    public void setOnPurchaseCompleteListener(OnPurchaseCompleteListener l) {
        this.listener = l;
    }

    // --- Inner classes ---

    /**
     * TextWatcher for CPF mask: 000.000.000-00
     */
    public static final class MaskWatcher implements TextWatcher {
        /**
         * Guards against re-entry: replacing the text below fires afterTextChanged again, and this
         * flag makes that nested call return at once.
         */
        public boolean updating = false;

        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {}

        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {}

        @Override
        public void afterTextChanged(Editable s) {
            if (updating) return;
            updating = true;
            // Rebuilds the text from digits alone, so separators the user types or pastes are
            // discarded.
            String digits = s.toString().replaceAll("[^0-9]", "");
            String mask = "###.###.###-##";
            StringBuilder sb = new StringBuilder();
            int digitIndex = 0;
            // Stops when the digits run out, so no trailing separator is added, and drops digits
            // past the eleventh; for example, "1234" becomes "123.4" and "12345678901" becomes
            // "123.456.789-01".
            for (int i = 0; i < mask.length() && digitIndex < digits.length(); i++) {
                char m = mask.charAt(i);
                if (m == '#') {
                    sb.append(digits.charAt(digitIndex));
                    digitIndex++;
                } else {
                    sb.append(m);
                }
            }
            s.replace(0, s.length(), sb.toString());
            updating = false;
        }
    }
}
