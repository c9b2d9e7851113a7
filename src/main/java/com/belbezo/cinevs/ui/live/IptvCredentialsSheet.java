/*
 * Displays a bottom sheet with IPTV access details for a plan type given to newInstance. The type
 * travels through the fragment arguments to onCreate. onViewCreated binds the views, colours the
 * icon background and starts either the premium or the plus request through ApiClient.enqueue,
 * handing this sheet to the object passed with the request. The views, setupCredentialRow,
 * showNoAccess and the static onCredentialClick are public, so anything holding the sheet can fill
 * rows, show the no-access state or copy values. Every copy action ends in copyToClipboard.
 */
package com.belbezo.cinevs.ui.live;

import android.app.Dialog;
import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.DialogFragment;

import com.belbezo.cinevs.utils.GlideBuilder$2;
import com.belbezo.cinevs.R;
import com.belbezo.cinevs.api.ApiClient;
import com.belbezo.cinevs.managers.ThemeManager;
import com.belbezo.cinevs.ui.base.BaseActivity$2;
import com.google.android.material.bottomsheet.BottomSheetBehavior;
import com.google.android.material.bottomsheet.BottomSheetDialogFragment;
import com.google.android.material.card.MaterialCardView;

import com.belbezo.cinevs.utils.ExceptionsKt;
import com.belbezo.cinevs.utils.DurationKt;

public class IptvCredentialsSheet extends BottomSheetDialogFragment {

    /**
     * Bundle key read in onCreate and written in newInstance; both must agree on it.
     */
    private static final String ARG_TYPE = "iptv_type";
    /**
     * Left null if no arguments were set, and onViewCreated then follows the plus path.
     */
    private String iptvType;

    // Views
    private TextView txtSheetTitle;
    public TextView txtPlanName;
    public View rowServer;
    public View rowUsername;
    public View rowPassword;
    public View rowM3u;
    public View rowEpg;
    public LinearLayout sectionCredentials, sectionSmartTv;
    private MaterialCardView cardPrimeIptv;
    private LinearLayout sectionPrimeInstructions, sectionNoAccess;
    public TextView txtActivationCode;
    private ImageButton btnCopyActivationCode;
    private TextView txtNoAccessMessage;

    /**
     * The type is kept in the arguments bundle, which the fragment system restores on re-creation,
     * so it survives without a constructor parameter.
     */
    public static IptvCredentialsSheet newInstance(String type) {
        IptvCredentialsSheet sheet = new IptvCredentialsSheet();
        Bundle args = new Bundle();
        args.putString(ARG_TYPE, type);
        sheet.setArguments(args);
        return sheet;
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setStyle(DialogFragment.STYLE_NORMAL, R.style.BottomSheetDialogTheme);
        if (getArguments() != null) {
            // getString falls back to "plus" both for a missing key and for a stored null.
            iptvType = getArguments().getString(ARG_TYPE, "plus");
        }
    }

    @Override
    public View onCreateView(@NonNull LayoutInflater inflater,
                             @Nullable ViewGroup container,
                             @Nullable Bundle savedInstanceState) {
        return inflater.inflate(R.layout.sheet_iptv_credentials, container, false);
    }

    @Override
    public void onStart() {
        super.onStart();
        // Corrigir bordas arredondadas (bottom sheet transparente)
        Dialog dialog = getDialog();
        // The dialog and the design_bottom_sheet container only exist once the sheet starts. Each
        // lookup is null-checked, so the styling is simply skipped when one is missing.
        if (dialog != null) {
            FrameLayout sheet = dialog.findViewById(com.belbezo.cinevs.R.id.design_bottom_sheet);
            if (sheet != null) {
                // With the container transparent, the corners show only the inflated layout's own
                // background.
                sheet.setBackgroundColor(Color.TRANSPARENT);
                BottomSheetBehavior<FrameLayout> behavior = BottomSheetBehavior.from(sheet);
                // Expandir diretamente
                behavior.setState(BottomSheetBehavior.STATE_EXPANDED);
                // The sheet opens expanded, and hiding it passes straight past the collapsed
                // state.
                behavior.setSkipCollapsed(true);
                // Limitar altura a 85% da tela
                int maxH = (int) (getResources().getDisplayMetrics().heightPixels * 0.85);
                ViewGroup.LayoutParams lp = sheet.getLayoutParams();
                behavior.setMaxHeight(maxH);
                // Assigning the params again triggers a layout pass, so the maximum height is
                // applied right away.
                sheet.setLayoutParams(lp); // refresh params
            }
        }
    }

    @Override
    public void onViewCreated(@NonNull View view,
                              @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Views are bound before the loaders run, because those write to txtSheetTitle and
        // txtPlanName.
        bindViews(view);
        applyAccent();

        // The literal comes first, so a null type is compared without throwing. Everything except
        // "premium" loads the plus info.
        if ("premium".equals(iptvType)) {
            loadPremiumCredentials();
        } else {
            loadPlusInfo();
        }
    }

    // ── Binding ───────────────────────────────────────────────

    private void bindViews(View v) {
        txtSheetTitle = v.findViewById(R.id.txtSheetTitle);
        txtPlanName = v.findViewById(R.id.txtPlanName);
        sectionCredentials = v.findViewById(R.id.sectionCredentials);
        rowServer = v.findViewById(R.id.rowServer);
        rowUsername = v.findViewById(R.id.rowUsername);
        rowPassword = v.findViewById(R.id.rowPassword);
        rowM3u = v.findViewById(R.id.rowM3u);
        rowEpg = v.findViewById(R.id.rowEpg);
        sectionSmartTv = v.findViewById(R.id.sectionSmartTv);
        cardPrimeIptv = v.findViewById(R.id.cardPrimeIptv);
        sectionPrimeInstructions = v.findViewById(R.id.sectionPrimeInstructions);
        txtActivationCode = v.findViewById(R.id.txtActivationCode);
        btnCopyActivationCode = v.findViewById(R.id.btnCopyActivationCode);
        sectionNoAccess = v.findViewById(R.id.sectionNoAccess);
        txtNoAccessMessage = v.findViewById(R.id.txtNoAccessMessage);

        // Toggle instruções ao clicar no card PrimeIPTV
        cardPrimeIptv.setOnClickListener(view -> {
            // Tapping the card flips the instructions between shown and gone. The card itself is
            // not null-checked, so the layout must provide it.
            boolean isVisible = sectionPrimeInstructions.getVisibility() == View.VISIBLE;
            sectionPrimeInstructions.setVisibility(isVisible ? View.GONE : View.VISIBLE);
        });

        // Copiar código de ativação
        if (btnCopyActivationCode != null) {
            btnCopyActivationCode.setOnClickListener(view -> {
                // The code is read when the button is tapped, so the latest value set into
                // txtActivationCode is copied.
                String code = txtActivationCode.getText().toString();
                copyToClipboard("Código de Ativação", code);
            });
        }
    }

    // ── Aplicar cor de acento ─────────────────────────────────

    private void applyAccent() {
        // The accent is taken once, when the view is created.
        int accent = ThemeManager.getInstance().currentAccent;
        // Colorir o fundo do ícone da TV com a cor de acento
        View iconBg = requireView().findViewById(R.id.iconTvBg);
        if (iconBg != null) {
            GradientDrawable shape = new GradientDrawable();
            shape.setShape(GradientDrawable.RECTANGLE);
            // The corner radius is 12 dp in pixels; density 2.0 gives 24 px.
            shape.setCornerRadius(12f * getResources().getDisplayMetrics().density);
            shape.setColor(accent);
            iconBg.setBackground(shape);
        }
    }

    // ── Carregar dados: Premium ───────────────────────────────

    private void loadPremiumCredentials() {
        // The loading text is shown before the request is queued and remains until txtPlanName is
        // overwritten.
        txtSheetTitle.setText("TV Premium");
        txtPlanName.setText("Carregando informações...");

        // The request and a BaseActivity$2 made from this sheet and 21 are handed to
        // ApiClient.enqueue.
        ApiClient.enqueue(
                ApiClient.getService().getIptvPremiumInfo(ExceptionsKt.d("")),
                new BaseActivity$2(this, 21));
    }

    // ── Carregar dados: PrimeIPTV ─────────────────────────────

    private void loadPlusInfo() {
        txtSheetTitle.setText("TV Plus");
        txtPlanName.setText("Carregando informações...");

        // Mirrors the premium loader, with the plus endpoint and a GlideBuilder$2 made from this
        // sheet and 21.
        ApiClient.enqueue(
                ApiClient.getService().getIptvPlusInfo(ExceptionsKt.d("")),
                new GlideBuilder$2(this, 21));
    }

    /**
     * Public, so a row can also be filled from outside the class. A null row is ignored.
     */
    public void setupCredentialRow(View rowView, String label, String value) {
        if (rowView == null) return;
        TextView txtLabel = rowView.findViewById(R.id.txtCredentialLabel);
        TextView txtValue = rowView.findViewById(R.id.txtCredentialValue);
        ImageButton btnCopy = rowView.findViewById(R.id.btnCopy);

        // Rows with no value are hidden. For example, an empty password hides the password row
        // entirely.
        if (value == null || value.isEmpty()) {
            rowView.setVisibility(View.GONE);
            return;
        }

        rowView.setVisibility(View.VISIBLE);
        if (txtLabel != null) txtLabel.setText(label);
        if (txtValue != null) txtValue.setText(value);

        if (btnCopy != null) {
            // The copy listener holds this exact label and value, and a later call swaps in a new
            // pair.
            btnCopy.setOnClickListener(view -> copyToClipboard(label, value));
        }
    }

    /**
     * Writes the bound section fields directly, so bindViews must have run. Blanking txtPlanName
     * clears any loading text.
     */
    public final void showNoAccess(String message) {
        sectionCredentials.setVisibility(View.GONE);
        sectionSmartTv.setVisibility(View.GONE);
        sectionNoAccess.setVisibility(View.VISIBLE);
        txtNoAccessMessage.setText(message);
        txtPlanName.setText("");
    }

    // ── Utils ─────────────────────────────────────────────────

    public static void onCredentialClick(View view, IptvCredentialsSheet sheet, String label, String value) {
        // Static route into the private copyToClipboard for any code holding a sheet. The same
        // missing-context and null-text checks apply.
        sheet.copyToClipboard(label, value);
    }

    private void copyToClipboard(String label, String text) {
        // Does nothing when the fragment lacks a context or the text is null.
        if (getContext() == null || text == null) return;
        ClipboardManager clipboard = (ClipboardManager)
                getContext().getSystemService(Context.CLIPBOARD_SERVICE);
        ClipData clip = ClipData.newPlainText(label, text);
        if (clipboard != null) {
            clipboard.setPrimaryClip(clip);
            // Reached only after the clip is set; the message is the label followed by "
            // copiado!".
            DurationKt.show(getContext(), 1, label + " copiado!");
        }
    }
}
