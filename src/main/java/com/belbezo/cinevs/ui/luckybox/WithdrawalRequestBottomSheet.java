/*
 * Shows a PIX withdrawal form for a roulette draw and sends it to the API. newInstance stores the
 * draw id and prize name in the arguments, and onCreate reads them back. onViewCreated binds the
 * views, fills the two spinners and wires the buttons. updatePixKeyHint and updateDocumentMask
 * swap the input mask on the key and document fields. submitWithdrawal validates the form, strips
 * formatting, builds the request body and enqueues it, and the submitting flag blocks repeat taps.
 * showSuccess replaces the form with the success panel and notifies the registered listener.
 */
package com.belbezo.cinevs.ui.luckybox;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.EditText;
import android.widget.Spinner;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.belbezo.cinevs.utils.GlideBuilder$2;
import com.belbezo.cinevs.R;
import com.belbezo.cinevs.api.ApiClient;
import com.belbezo.cinevs.ui.catalog.CatalogFilterBottomSheet$2;
import com.belbezo.cinevs.ui.catalog.CatalogFilterBottomSheet$3;
import com.belbezo.cinevs.ui.roulette.RouletteActivity;
import com.belbezo.cinevs.ui.roulette.RouletteActivity$$ExternalSyntheticLambda8;
import com.google.android.material.bottomsheet.BottomSheetBehavior;
import com.google.android.material.bottomsheet.BottomSheetDialogFragment;

import java.net.Inet4Address;
import java.net.InetAddress;
import java.net.NetworkInterface;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import com.belbezo.cinevs.utils.ExceptionsKt;

/**
 * BottomSheet para solicitação de saque (PIX) da Roleta da Sorte.
 * Campos de chave PIX com seletores, titular, documento, máscaras e validações.
 */
public class WithdrawalRequestBottomSheet extends BottomSheetDialogFragment {

    /**
     * These keys are shared by newInstance and onCreate. Renaming one side alone would leave
     * drawId at 0 and prizeName empty.
     */
    private static final String ARG_DRAW_ID   = "draw_id";
    private static final String ARG_PRIZE_NAME = "prize_name";

    private long   drawId;
    private String prizeName;

    // Tipos de chave PIX (enviados como pix_type)
    private static final String[] PIX_TYPE_LABELS  = {"CPF", "CNPJ", "Telefone", "E-mail", "Chave Aleatória"};
    /**
     * This array is parallel to PIX_TYPE_LABELS. The spinner position the user picks indexes it
     * directly, so both arrays must keep the same order and length.
     */
    public static final String[] PIX_TYPE_VALUES   = {"cpf", "cnpj", "phone", "email", "random"};

    // Tipos de documento (enviados como owner_document_type)
    private static final String[] DOC_TYPE_LABELS  = {"CPF", "CNPJ"};
    /**
     * This array is parallel to DOC_TYPE_LABELS and is indexed by the document spinner position in
     * the same way.
     */
    public static final String[] DOC_TYPE_VALUES   = {"cpf", "cnpj"};

    // Views
    private TextView     textPrizeInfo;
    private Spinner      spinnerPixType;
    private Spinner      spinnerDocType;
    private EditText     editPixKey;
    private EditText     editOwnerName;
    private EditText     editDocument;
    public  TextView     btnSubmitWithdrawal;
    public  View         progressSubmit;
    private View         layoutSuccess;
    private TextView     textSuccessMessage;
    private TextView     btnCloseSuccess;

    /**
     * Holds the current mask watchers so the previous one can be removed before a new one is
     * attached. A field is null when the chosen key type has no mask.
     */
    private WithdrawalRequestBottomSheet$MaskWatcher pixKeyMaskWatcher;
    private WithdrawalRequestBottomSheet$MaskWatcher docMaskWatcher;

    private WithdrawalRequestBottomSheet$OnWithdrawalCompleteListener listener;
    /**
     * Set to true just before the request is enqueued. While it is true, submitWithdrawal returns
     * at once, until the flag is reset through the static helpers below.
     */
    private boolean submitting = false;

    // Chamado pelo callback da requisição para liberar um novo envio
    public static void _$$Nest$fputsubmitting(WithdrawalRequestBottomSheet sheet) {
        sheet.submitting = false;
    }

    public static void setSubmitting(WithdrawalRequestBottomSheet sheet, boolean submitting) {
        sheet.submitting = submitting;
    }

    /**
     * Use this instead of the constructor, so the values survive fragment re-creation through the
     * arguments Bundle.
     */
    public static WithdrawalRequestBottomSheet newInstance(long drawId, String prizeName) {
        WithdrawalRequestBottomSheet sheet = new WithdrawalRequestBottomSheet();
        Bundle args = new Bundle();
        args.putLong(ARG_DRAW_ID, drawId);
        args.putString(ARG_PRIZE_NAME, prizeName);
        sheet.setArguments(args);
        return sheet;
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setStyle(STYLE_NORMAL, R.style.BottomSheetDialogTheme);
        // With no arguments, drawId stays 0 and prizeName stays null. A missing key yields 0 or an
        // empty string instead.
        if (getArguments() != null) {
            drawId    = getArguments().getLong(ARG_DRAW_ID, 0);
            prizeName = getArguments().getString(ARG_PRIZE_NAME, "");
        }
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater,
                             @Nullable ViewGroup container,
                             @Nullable Bundle savedInstanceState) {
        return inflater.inflate(R.layout.bottom_sheet_withdrawal_request, container, false);
    }

    @Override
    public void onStart() {
        super.onStart();
        // This runs in onStart because the dialog window and its sheet container exist by then.
        if (getDialog() != null && getDialog().getWindow() != null) {
            View bottomSheet = getDialog().findViewById(
                    com.belbezo.cinevs.R.id.design_bottom_sheet);
            if (bottomSheet != null) {
                bottomSheet.setBackgroundColor(android.graphics.Color.TRANSPARENT);
                BottomSheetBehavior<View> behavior = BottomSheetBehavior.from(bottomSheet);
                // The sheet is sized to 85% of the screen height, so 2000 px gives 1700. Using the
                // same value as the peek height and forcing STATE_EXPANDED makes it open at full
                // size rather than half-collapsed.
                int screenHeight = (int) (getResources().getDisplayMetrics().heightPixels * 0.85);
                behavior.setPeekHeight(screenHeight);
                behavior.setState(BottomSheetBehavior.STATE_EXPANDED);
                bottomSheet.getLayoutParams().height = screenHeight;
            }
        }
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // bindViews must run first, because the spinner and listener setup use the fields it
        // assigns.
        bindViews(view);
        setupSpinners();
        setupListeners();

        // The prize line is set only for a non-empty name; otherwise the layout's own text stays.
        if (prizeName != null && !prizeName.isEmpty()) {
            textPrizeInfo.setText("Você ganhou: " + prizeName);
        }
    }

    private void bindViews(View root) {
        textPrizeInfo       = root.findViewById(R.id.textPrizeInfo);
        spinnerPixType      = root.findViewById(R.id.spinnerPixType);
        spinnerDocType      = root.findViewById(R.id.spinnerDocType);
        editPixKey          = root.findViewById(R.id.editPixKey);
        editOwnerName       = root.findViewById(R.id.editOwnerName);
        editDocument        = root.findViewById(R.id.editDocument);
        btnSubmitWithdrawal = root.findViewById(R.id.btnSubmitWithdrawal);
        progressSubmit      = root.findViewById(R.id.progressSubmit);
        layoutSuccess       = root.findViewById(R.id.layoutSuccess);
        textSuccessMessage  = root.findViewById(R.id.textSuccessMessage);
        btnCloseSuccess     = root.findViewById(R.id.btnCloseSuccess);
    }

    /**
     * Both adapters show the label arrays. The selected position is later mapped into the matching
     * value array in submitWithdrawal.
     */
    private void setupSpinners() {
        // Tipo de chave PIX
        ArrayAdapter pixAdapter = new CatalogFilterBottomSheet$2(
                requireContext(), android.R.layout.simple_spinner_item, PIX_TYPE_LABELS, 2);
        pixAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        spinnerPixType.setAdapter(pixAdapter);

        // Tipo de documento
        ArrayAdapter docAdapter = new CatalogFilterBottomSheet$2(
                requireContext(), android.R.layout.simple_spinner_item, DOC_TYPE_LABELS, 3);
        docAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        spinnerDocType.setAdapter(docAdapter);

        // Reage à mudança do tipo de chave → aplica máscara na chave PIX
        spinnerPixType.setOnItemSelectedListener(new CatalogFilterBottomSheet$3(this, 1));

        // Reage à mudança do tipo de doc → aplica máscara no documento
        spinnerDocType.setOnItemSelectedListener(new CatalogFilterBottomSheet$3(this, 2));
    }

    private void setupListeners() {
        btnSubmitWithdrawal.setOnClickListener(v -> submitWithdrawal());
        btnCloseSuccess.setOnClickListener(v -> dismiss());
    }

    /**
     * The old watcher is removed before it is replaced; otherwise two masks would rewrite the same
     * text. cpf, cnpj and phone get a digit mask and a numeric or phone keyboard, while email and
     * random get no mask, so their text stays as typed. An unknown type keeps the previous hint
     * and input type but loses the mask.
     */
    public final void updatePixKeyHint(String pixType) {
        editPixKey.removeTextChangedListener(pixKeyMaskWatcher);
        pixKeyMaskWatcher = null;

        switch (pixType) {
            case "cpf":
                editPixKey.setHint("000.000.000-00");
                editPixKey.setInputType(android.text.InputType.TYPE_CLASS_NUMBER);
                pixKeyMaskWatcher = new WithdrawalRequestBottomSheet$MaskWatcher("###.###.###-##");
                editPixKey.addTextChangedListener(pixKeyMaskWatcher);
                break;
            case "cnpj":
                editPixKey.setHint("00.000.000/0000-00");
                editPixKey.setInputType(android.text.InputType.TYPE_CLASS_NUMBER);
                pixKeyMaskWatcher = new WithdrawalRequestBottomSheet$MaskWatcher("##.###.###/####-##");
                editPixKey.addTextChangedListener(pixKeyMaskWatcher);
                break;
            case "phone":
                editPixKey.setHint("+55 (00) 00000-0000");
                editPixKey.setInputType(android.text.InputType.TYPE_CLASS_PHONE);
                pixKeyMaskWatcher = new WithdrawalRequestBottomSheet$MaskWatcher("+## (##) #####-####");
                editPixKey.addTextChangedListener(pixKeyMaskWatcher);
                break;
            case "email":
                editPixKey.setHint("email@exemplo.com");
                editPixKey.setInputType(android.text.InputType.TYPE_TEXT_VARIATION_EMAIL_ADDRESS);
                break;
            case "random":
                editPixKey.setHint("Chave aleatória");
                editPixKey.setInputType(android.text.InputType.TYPE_CLASS_TEXT);
                break;
            default:
                break;
        }
        // Clearing the field drops a key typed for the previous type. The new watcher sees empty
        // text and leaves it empty.
        editPixKey.setText("");
    }

    /**
     * Any value other than "cpf", including null, gets the CNPJ hint and mask.
     */
    public final void updateDocumentMask(String docType) {
        editDocument.removeTextChangedListener(docMaskWatcher);
        docMaskWatcher = null;

        if ("cpf".equals(docType)) {
            editDocument.setHint("000.000.000-00");
            docMaskWatcher = new WithdrawalRequestBottomSheet$MaskWatcher("###.###.###-##");
        } else {
            editDocument.setHint("00.000.000/0000-00");
            docMaskWatcher = new WithdrawalRequestBottomSheet$MaskWatcher("##.###.###/####-##");
        }
        editDocument.addTextChangedListener(docMaskWatcher);
        // Clearing the field removes a document formatted for the other type, so the new mask
        // starts from empty text.
        editDocument.setText("");
    }

    /**
     * The checks run in field order and stop at the first failure, which marks that field with an
     * error and focuses it.
     */
    private void submitWithdrawal() {
        if (submitting) return;

        String pixKey       = editPixKey.getText().toString().trim();
        String ownerName    = editOwnerName.getText().toString().trim();
        // The document keeps only its digits, so "123.456.789-09" becomes "12345678909" (11
        // digits) before the length check.
        String documentRaw  = editDocument.getText().toString().replaceAll("[^0-9]", "");

        // ── Validações ──
        if (pixKey.isEmpty()) {
            editPixKey.setError("Informe a chave PIX");
            editPixKey.requestFocus();
            return;
        }
        if (ownerName.isEmpty()) {
            editOwnerName.setError("Informe o nome do titular");
            editOwnerName.requestFocus();
            return;
        }
        if (documentRaw.isEmpty()) {
            editDocument.setError("Informe o documento");
            editDocument.requestFocus();
            return;
        }

        // This relies on each spinner having a selection, since the positions index the value
        // arrays directly.
        int pixTypeIdx = spinnerPixType.getSelectedItemPosition();
        int docTypeIdx = spinnerDocType.getSelectedItemPosition();
        String pixType = PIX_TYPE_VALUES[pixTypeIdx];
        String docType = DOC_TYPE_VALUES[docTypeIdx];

        // Valida tamanho do documento pelo tipo
        if ("cpf".equals(docType) && documentRaw.length() != 11) {
            editDocument.setError("CPF deve ter 11 dígitos");
            editDocument.requestFocus();
            return;
        }
        if ("cnpj".equals(docType) && documentRaw.length() != 14) {
            editDocument.setError("CNPJ deve ter 14 dígitos");
            editDocument.requestFocus();
            return;
        }

        // Remove formatação da chave PIX para envio (CPF/CNPJ/phone)
        String pixKeyClean = pixKey;
        // Digits and '+' are kept, so the phone "+55 (11) 91234-5678" is sent as "+5511912345678".
        // Email and random keys are sent trimmed but otherwise as typed.
        if ("cpf".equals(pixType) || "cnpj".equals(pixType) || "phone".equals(pixType)) {
            pixKeyClean = pixKey.replaceAll("[^0-9+]", "");
        }

        // The flag and the swap from button to progress view happen only after every check passes,
        // so a failed validation leaves the form usable.
        submitting = true;
        btnSubmitWithdrawal.setVisibility(View.GONE);
        progressSubmit.setVisibility(View.VISIBLE);

        Map<String, Object> body = new HashMap<>();
        body.put("draw_id", drawId);
        body.put("pix_type", pixType);
        body.put("pix_key", pixKeyClean);
        body.put("owner_name", ownerName);
        body.put("owner_document_type", docType);
        body.put("owner_document", documentRaw);

        // Envia o IPv4 do dispositivo, se houver
        String deviceIp = getDeviceIPv4();
        // The ip entry is left out of the body entirely when no address is found.
        if (deviceIp != null) {
            body.put("ip", deviceIp);
        }

        String token = ExceptionsKt.d("");

        // This call returns at once, and the response is handled by the callback object built with
        // this sheet, not here.
        ApiClient.enqueue(
                ApiClient.getService().requestRouletteWithdrawal(token, body),
                new GlideBuilder$2(this, 25)
        );
    }

    /**
     * Hides both the progress view and the submit button, then shows the success panel. A null
     * message falls back to the default text.
     */
    public final void showSuccess(String message) {
        progressSubmit.setVisibility(View.GONE);
        btnSubmitWithdrawal.setVisibility(View.GONE);
        View content = getView() != null ? getView().findViewById(android.R.id.content) : null;
        layoutSuccess.setVisibility(View.VISIBLE);
        textSuccessMessage.setText(message != null ? message : "Solicitação enviada com sucesso!");

        // Notifica a activity
        WithdrawalRequestBottomSheet$OnWithdrawalCompleteListener listener = this.listener;
        // With no listener, the success panel shows without notifying the caller. The cast
        // requires the listener to be a RouletteActivity$$ExternalSyntheticLambda8, whose f$0
        // field is passed to the static RouletteActivity method.
        if (listener != null) {
            RouletteActivity.$r8$lambda$7_SQOcpEjNi_pDudDn_9LlToFv4(((RouletteActivity$$ExternalSyntheticLambda8) listener).f$0);
        }
    }

    /**
     * Obtém o IPv4 do dispositivo Android.
     * Retorna null se nenhuma interface de rede válida for encontrada.
     */
    private static String getDeviceIPv4() {
        // Walks the interfaces in enumeration order, skipping loopback and down ones, and returns
        // the first IPv4 address outside 127.*. IPv6 addresses are ignored. Any exception,
        // including one from a null enumeration, ends the search with null.
        try {
            List<NetworkInterface> interfaces = Collections.list(NetworkInterface.getNetworkInterfaces());
            for (NetworkInterface intf : interfaces) {
                if (intf.isLoopback() || !intf.isUp()) continue;
                List<InetAddress> addrs = Collections.list(intf.getInetAddresses());
                for (InetAddress addr : addrs) {
                    if (addr instanceof Inet4Address) {
                        String ip = addr.getHostAddress();
                        if (ip != null && !ip.startsWith("127.")) {
                            return ip;
                        }
                    }
                }
            }
        } catch (Exception ignored) {
            // IP é opcional
        }
        return null;
    }

    /**
     * Holds a single listener, so a later call replaces the earlier one. It must be set before a
     * success arrives for showSuccess to notify it.
     */
    public void setOnWithdrawalCompleteListener(WithdrawalRequestBottomSheet$OnWithdrawalCompleteListener l) {
        this.listener = l;
    }
}
