/*
 * Bottom sheet that buys a shop item with money through a payment gateway the user picks, and
 * moves through three stages in one layout: gateway choice with an optional CPF field, a PIX QR
 * code with a copyable code, and a success message. Item data travels from newInstance through
 * fragment arguments to onCreate, and onViewCreated wires the views and requests the gateway list.
 * Confirming validates the choice and the CPF, then sends a buy request. showPixQrCode locks the
 * sheet and schedules status polling on the main-thread handler, and showSuccess unlocks it again.
 * onDestroyView stops polling, and the done button reports back to the shop screen before closing.
 */
package com.belbezo.cinevs.ui.shop;

import android.content.ClipData;
import android.content.ClipboardManager;
import android.graphics.Bitmap;
import android.graphics.drawable.GradientDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.belbezo.cinevs.utils.CallbackWrapper$2;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.belbezo.cinevs.R;
import com.belbezo.cinevs.adapters.ChannelPlanAdapter;
import com.belbezo.cinevs.api.ApiClient;
import com.belbezo.cinevs.managers.ThemeManager;
import com.belbezo.cinevs.models.PaymentGateway;
import com.belbezo.cinevs.models.ShopItem;
import com.belbezo.cinevs.models.responses.ShopBuyResponse;
import com.belbezo.cinevs.ui.account.AccessTokenActivity$$ExternalSyntheticLambda6;
import com.belbezo.cinevs.ui.player.ShortPlayerActivity$$ExternalSyntheticLambda0;
import com.belbezo.cinevs.utils.UnlockHelper$$ExternalSyntheticLambda1;
import com.belbezo.cinevs.utils.zza;
import com.belbezo.cinevs.utils.zzs;
import com.google.android.material.bottomsheet.BottomSheetDialogFragment;
import com.google.android.material.textfield.TextInputEditText;
import com.google.android.material.textfield.TextInputLayout;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;

import com.belbezo.cinevs.utils.TextStreamsKt;
import com.belbezo.cinevs.utils.DurationKt;

public class ShopPaymentBottomSheet extends BottomSheetDialogFragment {
    /**
     * Argument keys; newInstance writes them and onCreate reads them back, so both must use the
     * same strings.
     */
    private static final String ARG_ITEM_ID = "item_id";
    private static final String ARG_ITEM_NAME = "item_name";
    private static final String ARG_PRICE_DISPLAY = "price_display";
    private static final String ARG_PRICE_MONEY = "price_money";
    public static final String TAG = "ShopPaymentBottomSheet";
    public TextView btnConfirmPurchase;
    private TextView btnCopyCode;
    private TextView btnDone;
    public LinearLayout containerGateway;
    private LinearLayout containerQrCode;
    private LinearLayout containerSuccess;
    private TextInputEditText editCpf;
    private ImageView imgQrCode;
    private TextInputLayout inputLayoutCpf;
    private long itemId;
    private String itemName;
    /**
     * Holds the last poll task scheduled by startPolling.
     */
    public Runnable pollRunnable;
    private String priceDisplay;
    private int priceMoney;
    private RecyclerView recyclerGateways;
    private TextView textItemName;
    public TextView textPaymentStatus;
    private TextView textPixCode;
    private TextView textSuccessMessage;
    private TextView textTitle;
    /**
     * Starts empty; while it is empty the CPF checks find no matching gateway and change nothing.
     */
    public List<PaymentGateway> gateways = new ArrayList<>();
    /**
     * Id of the chosen gateway, null until the user picks one; processPurchase stops while it is
     * null.
     */
    public String selectedGateway = null;
    /**
     * -1 means no purchase exists yet; startPolling does nothing unless this value is positive.
     */
    public long purchaseId = -1;
    /**
     * Bound to the main looper, so posted poll tasks run on the UI thread and may touch views.
     */
    public final Handler pollHandler = new Handler(Looper.getMainLooper());
    public boolean polling = false;
    private ShopPaymentBottomSheet$OnPurchaseCompleteListener purchaseListener;

    public static void $r8$lambda$0XMMemUwZgFYKLeM594gwq46BPw(ShopPaymentBottomSheet sheet, View view) {
        sheet.onDoneClick(view);
    }

    public static void $r8$lambda$GFIR_PEMNS1rYC425UsGTNSxePg(ShopPaymentBottomSheet sheet, PaymentGateway gateway) {
        sheet.onGatewaySelected(gateway);
    }

    public static void $r8$lambda$cex9z2lfuMOXrrWjCjq7npAi1kk(ShopPaymentBottomSheet sheet, String code, View view) {
        sheet.onCopyPixCode(code, view);
    }

    public static void $r8$lambda$qGa_JQ3zMK14OL_zdxU4RBT6Mps(ShopPaymentBottomSheet sheet, View view) {
        sheet.onConfirmClick(view);
    }

    public static void $r8$lambda$zNoqAbAAXmOIl5oc_ppewmCmsyU(ShopPaymentBottomSheet sheet, ShopBuyResponse response,
            View view) {
        sheet.onCopyPixKey(response, view);
    }

    /**
     * Only clears the flag; it does not remove a task already posted to pollHandler.
     */
    public static void _$$Nest$fputpolling(ShopPaymentBottomSheet sheet) {
        sheet.polling = false;
    }

    /**
     * Scales by display density and truncates toward zero: 24 dp at density 2.75 gives 66 px, and
     * 240 dp at density 1.5 gives 360 px.
     */
    private int dpToPx(int dp) {
        return (int) (dp * getResources().getDisplayMetrics().density);
    }

    /**
     * Looks up every view the sheet uses and gives both action buttons a rounded fill in the
     * current accent colour; every other method depends on the fields set here.
     */
    private void initViews(View view) {
        this.textTitle = (TextView) view.findViewById(R.id.textTitle);
        this.textItemName = (TextView) view.findViewById(R.id.textItemName);
        this.containerGateway = (LinearLayout) view.findViewById(R.id.containerGateway);
        this.recyclerGateways = (RecyclerView) view.findViewById(R.id.recyclerGateways);
        this.inputLayoutCpf = (TextInputLayout) view.findViewById(R.id.inputLayoutCpf);
        this.editCpf = (TextInputEditText) view.findViewById(R.id.editCpf);
        this.btnConfirmPurchase = (TextView) view.findViewById(R.id.btnConfirmPurchase);
        this.containerQrCode = (LinearLayout) view.findViewById(R.id.containerQrCode);
        this.containerSuccess = (LinearLayout) view.findViewById(R.id.containerSuccess);
        this.imgQrCode = (ImageView) view.findViewById(R.id.imgQrCode);
        this.textPixCode = (TextView) view.findViewById(R.id.textPixCode);
        this.btnCopyCode = (TextView) view.findViewById(R.id.btnCopyCode);
        this.textPaymentStatus = (TextView) view.findViewById(R.id.textPaymentStatus);
        this.textSuccessMessage = (TextView) view.findViewById(R.id.textSuccessMessage);
        this.btnDone = (TextView) view.findViewById(R.id.btnDone);
        int currentAccent = ThemeManager.getInstance().currentAccent;
        GradientDrawable gradientDrawable = new GradientDrawable();
        gradientDrawable.setCornerRadius(dpToPx(24));
        gradientDrawable.setColor(currentAccent);
        this.btnConfirmPurchase.setBackground(gradientDrawable);
        GradientDrawable gradientDrawable2 = new GradientDrawable();
        gradientDrawable2.setCornerRadius(dpToPx(24));
        gradientDrawable2.setColor(currentAccent);
        this.btnDone.setBackground(gradientDrawable2);
        // Listener id 0 reaches onConfirmClick and id 1 reaches onDoneClick.
        this.btnConfirmPurchase.setOnClickListener(new ShopPaymentBottomSheet$$ExternalSyntheticLambda0(this, 0));
        this.btnDone.setOnClickListener(new ShopPaymentBottomSheet$$ExternalSyntheticLambda0(this, 1));
    }

    private void onConfirmClick(View view) {
        processPurchase();
    }

    // Hands the finished purchase back to the shop screen before closing.
    private void onDoneClick(View view) {
        ShopPaymentBottomSheet$OnPurchaseCompleteListener listener = this.purchaseListener;
        if (listener != null) {
            // Precondition: the registered listener must be this exact click-listener type, with
            // f$0 a ShopActivity and f$1 a ShopItem, or this cast throws ClassCastException.
            ShortPlayerActivity$$ExternalSyntheticLambda0 callback = (ShortPlayerActivity$$ExternalSyntheticLambda0) listener;
            ShopActivity.$r8$lambda$zQD9os3TCSZSgD10jJWIU3uYT5o((ShopActivity) callback.f$0, (ShopItem) callback.f$1);
        }
        // Closes the sheet whether or not a listener was registered.
        dismiss();
    }

    /**
     * Builds a new adapter over the current gateway list and selection on every call, so the list
     * reflects whatever those fields hold at the time of the call.
     */
    public final void setupGatewayList() {
        // Throws IllegalStateException before the list is touched if the fragment is no longer
        // attached.
        requireContext();
        this.recyclerGateways.setLayoutManager(new LinearLayoutManager(requireContext()));
        this.recyclerGateways.setAdapter(new ChannelPlanAdapter(this.gateways, this.selectedGateway,
                new AccessTokenActivity$$ExternalSyntheticLambda6(this, 16)));
    }

    /**
     * Shows the CPF field only when the selected gateway lists "cpf" among its required fields. If
     * no gateway matches the selection, including when the selection is null, the field's
     * visibility stays as it was.
     */
    public final void updateCpfVisibility() {
        for (PaymentGateway paymentGateway : this.gateways) {
            if (paymentGateway.id.equals(this.selectedGateway)) {
                List<String> list = paymentGateway.requiredFields;
                boolean requiresCpf = list != null && list.contains("cpf");
                this.inputLayoutCpf.setVisibility(requiresCpf ? View.VISIBLE : View.GONE);
                return;
            }
        }
    }

    /**
     * Sends the gateway list request; its result is handled by the callback object passed here,
     * not in this method.
     */
    private void loadGateways() {
        ApiClient.enqueue(ApiClient.getService().getShopGateways(), new zza(this, 9));
    }

    /**
     * Packs the item into arguments, because the fragment keeps arguments when it is recreated.
     * When the item has no formatted price, the price is divided by 100 and shown with two
     * decimals after "R$ ": 1990 becomes "R$ 19.90", and the decimal separator follows the default
     * locale, so it may be a comma.
     */
    public static ShopPaymentBottomSheet newInstance(ShopItem shopItem) {
        ShopPaymentBottomSheet shopPaymentBottomSheet = new ShopPaymentBottomSheet();
        Bundle bundle = new Bundle();
        bundle.putLong(ARG_ITEM_ID, shopItem.id);
        bundle.putString(ARG_ITEM_NAME, shopItem.name);
        bundle.putInt(ARG_PRICE_MONEY, shopItem.priceMoney);
        String formattedPrice = shopItem.priceMoneyFormatted;
        if (formattedPrice == null) {
            formattedPrice = "R$ " + String.format("%.2f", Double.valueOf(shopItem.priceMoney / 100.0d));
        }
        bundle.putString(ARG_PRICE_DISPLAY, formattedPrice);
        shopPaymentBottomSheet.setArguments(bundle);
        return shopPaymentBottomSheet;
    }

    /**
     * Records the id and refreshes the CPF field; the list adapter is not rebuilt here.
     */
    private void onGatewaySelected(PaymentGateway paymentGateway) {
        this.selectedGateway = paymentGateway.id;
        updateCpfVisibility();
    }

    /**
     * Checks in order that a gateway is chosen and, if that gateway requires a CPF, that the field
     * is non-blank after trimming. Only then is the button disabled and relabelled, so a second
     * tap cannot send a duplicate request while this one is running. The request always carries
     * the item id and gateway, and carries the trimmed CPF whenever one was typed, even for
     * gateways that do not require it.
     */
    private void processPurchase() {
        if (this.selectedGateway == null) {
            DurationKt.show(requireContext(), 1, "Selecione um m\u00e9todo de pagamento");
            return;
        }
        Iterator<PaymentGateway> iterator = this.gateways.iterator();
        while (iterator.hasNext()) {
            PaymentGateway gateway = iterator.next();
            if (gateway.id.equals(this.selectedGateway)) {
                List<String> list = gateway.requiredFields;
                if (list != null && list.contains("cpf")) {
                    String cpf = (this.editCpf.getText() != null ? this.editCpf.getText().toString().trim() : "");
                    if (cpf.isEmpty()) {
                        this.inputLayoutCpf.setError("CPF obrigat\u00f3rio");
                        return;
                    }
                }
            }
        }
        this.btnConfirmPurchase.setEnabled(false);
        this.btnConfirmPurchase.setText("Gerando...");
        HashMap<String, Object> hashMap = new HashMap<>();
        hashMap.put("shop_item_id", Long.valueOf(this.itemId));
        hashMap.put("gateway", this.selectedGateway);
        String cpf = (this.editCpf.getText() != null ? this.editCpf.getText().toString().trim() : "");
        if (!cpf.isEmpty()) {
            hashMap.put("cpf", cpf);
        }
        ApiClient.enqueue(ApiClient.getService().shopBuyItem(hashMap), new zzs(this, 10));
    }

    /**
     * Copies the full PIX code under the clip label "PIX" and confirms with a message; if the
     * clipboard service is unavailable, nothing happens.
     */
    private void onCopyPixCode(String code, View view) {
        ClipboardManager clipboardManager = (ClipboardManager) requireContext().getSystemService("clipboard");
        if (clipboardManager != null) {
            clipboardManager.setPrimaryClip(ClipData.newPlainText("PIX", code));
            DurationKt.show(requireContext(), 1, "C\u00f3digo PIX copiado!");
        }
    }

    /**
     * Hides the gateway stage, shows the QR stage and stores the purchase id for polling. The QR
     * source prefers the base64 data, then the image string, then the raw code: with blank base64
     * and an image URL, the URL is used. The copy button copies the code when one exists and the
     * key otherwise, and with neither it gets no listener. Precondition: the response's pix field
     * is non-null, because it is read without a check.
     */
    public final void showPixQrCode(ShopBuyResponse shopBuyResponse) {
        this.purchaseId = shopBuyResponse.purchaseId;
        this.btnConfirmPurchase.setVisibility(View.GONE);
        this.containerGateway.setVisibility(View.GONE);
        this.inputLayoutCpf.setVisibility(View.GONE);
        this.containerQrCode.setVisibility(View.VISIBLE);
        // Blocks back presses and outside taps while payment is pending; showSuccess turns
        // cancelling back on.
        setCancelable(false);
        ShopBuyResponse.PixInfo pix = shopBuyResponse.pix;
        String code = pix.code;
        String image = pix.image;
        String base64 = pix.base64;
        String qrSource = !TextStreamsKt.isBlank(base64) ? base64 : !TextStreamsKt.isBlank(image) ? image : code;
        loadQrImage(qrSource, code);
        if (code != null && !code.isEmpty()) {
            this.textPixCode.setText(code);
            this.btnCopyCode.setOnClickListener(new UnlockHelper$$ExternalSyntheticLambda1(this, code, 12));
        } else if (pix.key != null) {
            this.textPixCode.setText("Chave: " + pix.key);
            this.btnCopyCode.setOnClickListener(new UnlockHelper$$ExternalSyntheticLambda1(this, shopBuyResponse, 13));
        }
        startPolling();
    }

    /**
     * Reads the key from the response when clicked and copies it under the clip label "PIX".
     */
    private void onCopyPixKey(ShopBuyResponse shopBuyResponse, View view) {
        ClipboardManager clipboardManager = (ClipboardManager) requireContext().getSystemService("clipboard");
        if (clipboardManager != null) {
            clipboardManager.setPrimaryClip(ClipData.newPlainText("PIX", shopBuyResponse.pix.key));
            DurationKt.show(requireContext(), 1, "Chave PIX copiada!");
        }
    }

    /**
     * Tries three sources in turn: the string decoded as a base64 image, then the string loaded as
     * an HTTP URL through Glide, then a QR code drawn locally at 240 dp. A blank PIX code makes
     * the local QR encode the image string instead. If that also fails, the image view is hidden.
     */
    private void loadQrImage(String image, String code) {
        Bitmap decodeBase64Image = TextStreamsKt.decodeBase64Image(image);
        if (decodeBase64Image != null) {
            this.imgQrCode.setImageBitmap(decodeBase64Image);
            return;
        }
        if (TextStreamsKt.isHttpUrl(image)) {
            try {
                Glide.with(requireContext()).load(image).into(this.imgQrCode);
                return;
            } catch (Exception e) {
                // Falls back to generating the QR code locally.
            }
        }
        if (TextStreamsKt.isBlank(code)) {
            code = image;
        }
        Bitmap generatePixQrCode = TextStreamsKt.generatePixQrCode(dpToPx(240), code);
        if (generatePixQrCode != null) {
            this.imgQrCode.setImageBitmap(generatePixQrCode);
        } else {
            this.imgQrCode.setVisibility(View.GONE);
        }
    }

    /**
     * Skips polling when the purchase id is zero or negative. Otherwise it sets the flag and
     * schedules the first poll 5000 ms later on the main thread.
     */
    private void startPolling() {
        if (this.purchaseId <= 0) {
            return;
        }
        this.polling = true;
        CallbackWrapper$2 runnable = new CallbackWrapper$2(this);
        this.pollRunnable = runnable;
        this.pollHandler.postDelayed(runnable, 5000L);
    }

    /**
     * Swaps the QR stage for the success stage; a null message keeps the layout's default text.
     */
    public final void showSuccess(String message) {
        this.containerQrCode.setVisibility(View.GONE);
        this.btnConfirmPurchase.setVisibility(View.GONE);
        this.containerSuccess.setVisibility(View.VISIBLE);
        if (message != null) {
            this.textSuccessMessage.setText(message);
        }
        setCancelable(true);
    }

    @Override // androidx.fragment.app.Fragment
    public void onCreate(Bundle bundle) {
        super.onCreate(bundle);
        if (getArguments() != null) {
            this.itemId = getArguments().getLong(ARG_ITEM_ID);
            this.itemName = getArguments().getString(ARG_ITEM_NAME, "");
            this.priceDisplay = getArguments().getString(ARG_PRICE_DISPLAY, "");
            this.priceMoney = getArguments().getInt(ARG_PRICE_MONEY, 0);
        }
    }

    @Override // androidx.fragment.app.Fragment
    public View onCreateView(LayoutInflater layoutInflater, ViewGroup viewGroup, Bundle bundle) {
        return layoutInflater.inflate(R.layout.bottom_sheet_shop_payment, viewGroup, false);
    }

    @Override // androidx.fragment.app.Fragment
    public void onViewCreated(View view, Bundle bundle) {
        super.onViewCreated(view, bundle);
        initViews(view);
        this.textItemName.setText(this.itemName + " — " + this.priceDisplay);
        loadGateways();
    }

    public void setOnPurchaseCompleteListener(ShopPaymentBottomSheet$OnPurchaseCompleteListener onPurchaseCompleteListener) {
        this.purchaseListener = onPurchaseCompleteListener;
    }

    @Override // androidx.fragment.app.DialogFragment, androidx.fragment.app.Fragment
    public void onDestroyView() {
        this.polling = false;
        this.pollHandler.removeCallbacksAndMessages(null);
        super.onDestroyView();
    }
}
