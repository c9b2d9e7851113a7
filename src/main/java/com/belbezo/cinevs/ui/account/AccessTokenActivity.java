/*
 * Shows the account's access token and the devices signed in with it, and lets the user copy,
 * share, regenerate or disable the token and remove devices. Each server call goes through
 * ApiClient.enqueue, and each successful response is an AccessTokenResponse handed to bindData,
 * which rewrites the whole screen and keeps it in current. Copy and share read from current, so
 * they do nothing until the first load succeeds. The enable switch is set in code inside a
 * suppressToggle window so rebinding does not send another toggle request, and failed toggles
 * restore the switch from current.
 */
package com.belbezo.cinevs.ui.account;

import android.app.Dialog;
import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.content.res.ColorStateList;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.ScrollView;
import android.widget.TextView;

import androidx.appcompat.widget.SwitchCompat;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.belbezo.cinevs.R;
import com.belbezo.cinevs.adapters.AccessTokenDeviceAdapter;
import com.belbezo.cinevs.api.ApiCallback;
import com.belbezo.cinevs.api.ApiClient;
import com.belbezo.cinevs.managers.ThemeManager;
import com.belbezo.cinevs.models.Device;
import com.belbezo.cinevs.models.requests.AccessTokenToggleRequest;
import com.belbezo.cinevs.models.responses.AccessTokenResponse;
import com.belbezo.cinevs.ui.base.BaseActivity;

import java.util.Locale;

import com.belbezo.cinevs.utils.DurationKt;

public class AccessTokenActivity extends BaseActivity {

    private FrameLayout layoutLoading;
    private ScrollView scrollContent;

    private ImageButton btnBack;
    private TextView    txtToken;
    private ImageButton btnCopy;
    private ImageButton btnShare;
    private View        btnRegenerate;
    private ImageView   iconRegenerate;

    private SwitchCompat switchEnabled;
    private TextView     txtDeviceCount;
    private TextView     txtEmpty;
    private RecyclerView recyclerDevices;
    private AccessTokenDeviceAdapter adapter;

    /**
     * Last response bound to the screen; null until the first successful load, which copyToken,
     * shareToken and revertSwitch check before using it.
     */
    private AccessTokenResponse current;
    /**
     * True only while this class itself calls setChecked, so the switch listener ignores that
     * change; without it, whenever bindData changed the switch, toggleEnabled would send back the
     * value the server just returned.
     */
    private boolean suppressToggle = false;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_access_token);
        // Order matters: views must be bound before the adapter, listeners and theme use them, and
        // loadToken runs last so bindData finds the adapter and switch ready.
        bindViews();
        setupRecycler();
        setupActions();
        applyTheme();
        loadToken();
    }

    private void bindViews() {
        layoutLoading  = findViewById(R.id.layoutLoading);
        scrollContent  = findViewById(R.id.scrollContent);
        btnBack        = findViewById(R.id.btnBack);
        txtToken       = findViewById(R.id.txtToken);
        btnCopy        = findViewById(R.id.btnCopy);
        btnShare       = findViewById(R.id.btnShare);
        btnRegenerate  = findViewById(R.id.btnRegenerate);
        iconRegenerate = findViewById(R.id.iconRegenerate);
        switchEnabled  = findViewById(R.id.switchEnabled);
        txtDeviceCount = findViewById(R.id.txtDeviceCount);
        txtEmpty       = findViewById(R.id.txtEmpty);
        recyclerDevices= findViewById(R.id.recyclerDevices);

        btnBack.setOnClickListener(v -> finish());
    }

    private void setupRecycler() {
        adapter = new AccessTokenDeviceAdapter();
        // A row click only opens the confirmation; the device is removed from the dialog's confirm
        // button.
        adapter.listener = device -> confirmRemoveDevice(device);
        recyclerDevices.setLayoutManager(new LinearLayoutManager(this));
        recyclerDevices.setAdapter(adapter);
    }

    private void setupActions() {
        btnCopy.setOnClickListener(v -> copyToken());
        btnShare.setOnClickListener(v -> shareToken());
        btnRegenerate.setOnClickListener(v -> confirmRegenerate());

        // Fires for user taps and for setChecked calls in code alike, hence the suppressToggle
        // check.
        switchEnabled.setOnCheckedChangeListener((buttonView, isChecked) -> {
            if (suppressToggle) return;
            toggleEnabled(isChecked);
        });
    }

    // ---- carregamento ----

    private void loadToken() {
        // Hides the content until the response arrives; every callback below calls
        // showLoading(false) before anything else.
        showLoading(true);
        ApiClient.enqueue(ApiClient.getService().getAccessTokenInfo(),
                new ApiCallback() {
                    @Override public void onSuccess(Object data) {
                        showLoading(false);
                        bindData((AccessTokenResponse) data);
                    }
                    @Override public void onError(int code, String message) {
                        showLoading(false);
                        // The server's message is preferred, and the fixed text only covers a null
                        // message.
                        DurationKt.show(AccessTokenActivity.this, 1,
                                message != null ? message : "Erro ao carregar token");
                    }
                    @Override public void onFailure(Throwable t) {
                        showLoading(false);
                        DurationKt.show(AccessTokenActivity.this, 1, "Falha na conexão");
                    }
                });
    }

    final void bindData(AccessTokenResponse r) {
        this.current = r;
        // A null token shows a dash instead of empty text.
        txtToken.setText(r.token == null ? "—" : r.token);

        // The switch shows the server's state and only the owner may flip it; both updates sit
        // inside suppressToggle so they are not sent back as a toggle.
        suppressToggle = true;
        switchEnabled.setChecked(r.enabled);
        switchEnabled.setEnabled(r.isOwner);
        suppressToggle = false;

        // Active devices against the screen limit, for example activeCount 2 and maxScreens 3 give
        // 2 / 3.
        txtDeviceCount.setText(String.format(Locale.getDefault(), "%d / %d",
                r.activeCount, r.maxScreens));

        // só o dono pode regenerar
        btnRegenerate.setEnabled(r.isOwner);
        // Non-owners see the button at half opacity as well as disabled.
        btnRegenerate.setAlpha(r.isOwner ? 1f : 0.5f);

        // The adapter's list is cleared and refilled in place, so a null device list from the
        // server leaves it empty; notifyDataSetChanged then redraws every row with the new owner
        // flag and current device id.
        adapter.devices.clear();
        if (r.devices != null) {
            adapter.devices.addAll(r.devices);
        }
        adapter.isOwner = r.isOwner;
        adapter.currentDeviceId = r.currentDeviceId;
        adapter.notifyDataSetChanged();
        // Reads the response list rather than the adapter, so null and empty lists both show the
        // empty message.
        txtEmpty.setVisibility(r.devices == null || r.devices.isEmpty()
                ? View.VISIBLE : View.GONE);
    }

    /**
     * Overlay and content are always set opposite, so exactly one of them is visible.
     */
    private void showLoading(boolean loading) {
        layoutLoading.setVisibility(loading ? View.VISIBLE : View.GONE);
        scrollContent.setVisibility(loading ? View.GONE : View.VISIBLE);
    }

    /**
     * Called after a failed toggle to put the switch back to the last state the server confirmed,
     * again without starting a new request.
     */
    final void revertSwitch() {
        // With no loaded response there is no known state to restore, so the switch keeps what the
        // user set.
        if (current == null) return;
        suppressToggle = true;
        switchEnabled.setChecked(current.enabled);
        suppressToggle = false;
    }

    // ---- ações ----

    private void copyToken() {
        // No-op until a token has loaded; if the clipboard service is missing, neither the copy
        // nor the toast happens.
        if (current == null || current.token == null) return;
        ClipboardManager cm = (ClipboardManager) getSystemService(Context.CLIPBOARD_SERVICE);
        if (cm != null) {
            cm.setPrimaryClip(ClipData.newPlainText("Token de Acesso", current.token));
            DurationKt.show(this, 1, "Token copiado");
        }
    }

    private void shareToken() {
        if (current == null || current.token == null) return;
        Intent share = new Intent(Intent.ACTION_SEND);
        share.setType("text/plain");
        share.putExtra(Intent.EXTRA_TEXT,
                "Use este token para entrar na minha conta: " + current.token);
        // A chooser lets the user pick the receiving app each time; the token is embedded in the
        // shared text.
        startActivity(Intent.createChooser(share, "Compartilhar token"));
    }

    private void confirmRegenerate() {
        // Not destructive, so the dialog uses the accent color; regenerate runs only from the
        // confirm button.
        showCustomConfirmDialog(
                R.drawable.ic_key,
                "Gerar novo token?",
                "Os dispositivos que entraram com o token atual continuarão conectados, " +
                        "mas o token antigo não será mais aceito para novos logins.",
                "Gerar",
                false,
                this::regenerate
        );
    }

    /**
     * Shows the loading overlay for the request, unlike toggle and remove, which leave the content
     * visible.
     */
    private void regenerate() {
        showLoading(true);
        ApiClient.enqueue(ApiClient.getService().regenerateAccessToken(),
                new ApiCallback() {
                    @Override public void onSuccess(Object data) {
                        showLoading(false);
                        bindData((AccessTokenResponse) data);
                        DurationKt.show(AccessTokenActivity.this, 1, "Novo token gerado");
                    }
                    @Override public void onError(int code, String message) {
                        showLoading(false);
                        DurationKt.show(AccessTokenActivity.this, 1,
                                message != null ? message : "Erro ao gerar token");
                    }
                    @Override public void onFailure(Throwable t) {
                        showLoading(false);
                        DurationKt.show(AccessTokenActivity.this, 1, "Falha na conexão");
                    }
                });
    }

    /**
     * The switch already shows the new value when this runs: success rebinds from the server, and
     * error or failure calls revertSwitch to undo the change.
     */
    private void toggleEnabled(boolean enabled) {
        ApiClient.enqueue(ApiClient.getService()
                        .toggleAccessToken(new AccessTokenToggleRequest(enabled)),
                new ApiCallback() {
                    @Override public void onSuccess(Object data) {
                        bindData((AccessTokenResponse) data);
                    }
                    @Override public void onError(int code, String message) {
                        revertSwitch();
                        DurationKt.show(AccessTokenActivity.this, 1,
                                message != null ? message : "Erro ao atualizar");
                    }
                    @Override public void onFailure(Throwable t) {
                        revertSwitch();
                        DurationKt.show(AccessTokenActivity.this, 1, "Falha na conexão");
                    }
                });
    }

    private void confirmRemoveDevice(Device device) {
        // A null device name appears as a dash in the dialog message.
        String name = device.deviceName == null ? "—" : device.deviceName;

        showCustomConfirmDialog(
                R.drawable.ic_delete,
                "Remover dispositivo?",
                "O dispositivo \"" + name + "\" será desconectado da sua conta.",
                "Remover",
                true,
                () -> removeDevice(device)
        );
    }

    private void removeDevice(Device device) {
        // No loading overlay here; on success the server returns the updated token info, which
        // rebinds the whole screen including the device list.
        ApiClient.enqueue(ApiClient.getService().removeAccessTokenDevice(device.id),
                new ApiCallback() {
                    @Override public void onSuccess(Object data) {
                        bindData((AccessTokenResponse) data);
                        DurationKt.show(AccessTokenActivity.this, 1, "Dispositivo removido");
                    }
                    @Override public void onError(int code, String message) {
                        DurationKt.show(AccessTokenActivity.this, 1,
                                message != null ? message : "Erro ao remover");
                    }
                    @Override public void onFailure(Throwable t) {
                        DurationKt.show(AccessTokenActivity.this, 1, "Falha na conexão");
                    }
                });
    }

    // ---- tema ----

    private void applyTheme() {
        ThemeManager theme = ThemeManager.getInstance();
        // applyTheme is private and called only from onCreate, so this accent stays fixed for the
        // activity instance.
        int accent = theme.currentAccent;
        ColorStateList accentStateList = ColorStateList.valueOf(accent);

        // texto automático
        int textColor = isColorLight(accent) ? 0xFF111111 : 0xFFFFFFFF;

        // botões modernos
        btnCopy.setColorFilter(accent);
        btnShare.setColorFilter(accent);

        // botão gerar token
        btnRegenerate.setBackgroundTintList(accentStateList);

        // ícone interno
        if (iconRegenerate != null) {
            // textColor is near-black on light accents and white on dark ones, so the icon and
            // label stay readable on the accent-tinted button.
            iconRegenerate.setColorFilter(textColor);
        }

        // texto interno do botão
        if (btnRegenerate instanceof ViewGroup) {

            ViewGroup group = (ViewGroup) btnRegenerate;

            // Only direct TextView children of the regenerate button get the contrast color; views
            // nested deeper are not reached.
            for (int i = 0; i < group.getChildCount(); i++) {

                View child = group.getChildAt(i);

                if (child instanceof TextView) {
                    ((TextView) child).setTextColor(textColor);
                }
            }
        }

        // ===== SWITCH MODERNO =====

        int checkedThumb = accent;
        int uncheckedThumb = 0xFFBDBDBD;

        // The checked track uses the accent at alpha 120 of 255 (about 47% opacity), so it reads
        // lighter than the solid accent thumb.
        int checkedTrack = Color.argb(
                120,
                Color.red(accent),
                Color.green(accent),
                Color.blue(accent)
        );

        int uncheckedTrack = 0x55FFFFFF;

        // ColorStateList picks the first entry whose states match, so checked is tested before the
        // not-checked entry.
        int[][] states = new int[][]{
                new int[]{android.R.attr.state_checked},
                new int[]{-android.R.attr.state_checked}
        };

        ColorStateList thumbColors = new ColorStateList(states,
                new int[]{ checkedThumb, uncheckedThumb });

        ColorStateList trackColors = new ColorStateList(states,
                new int[]{ checkedTrack, uncheckedTrack });

        switchEnabled.setThumbTintList(thumbColors);
        switchEnabled.setTrackTintList(trackColors);
        switchEnabled.setButtonTintList(accentStateList);
    }

    private void showCustomConfirmDialog(
            int iconRes,
            String titleText,
            String messageText,
            String confirmButtonText,
            boolean destructiveAction,
            Runnable onConfirm
    ) {
        // One Dialog per call with a shared layout, filled with the caller's icon, texts and
        // color.
        Dialog dialog = new Dialog(this);
        dialog.setContentView(R.layout.dialog_confirm_delete);

        // The transparent window background lets the layout's own shape show, and the width is 85%
        // of the screen: 1080 px becomes 918 px.
        if (dialog.getWindow() != null) {
            dialog.getWindow().setBackgroundDrawable(
                    new ColorDrawable(Color.TRANSPARENT)
            );
            int width = (int) (getResources().getDisplayMetrics().widthPixels * 0.85);
            dialog.getWindow().setLayout(
                    width,
                    ViewGroup.LayoutParams.WRAP_CONTENT
            );
        }

        TextView txtTitle = dialog.findViewById(R.id.textDialogTitle);
        TextView txtMessage = dialog.findViewById(R.id.textDialogMessage);
        TextView btnCancel = dialog.findViewById(R.id.btnCancelDelete);
        TextView btnConfirm = dialog.findViewById(R.id.btnConfirmDelete);
        ImageView icon = dialog.findViewById(R.id.iconWarning);

        txtTitle.setText(titleText);
        txtMessage.setText(messageText);
        icon.setImageResource(iconRes);
        btnConfirm.setText(confirmButtonText);

        // Destructive actions use the fixed red and others use the theme accent, for both the icon
        // and the confirm button.
        int color = destructiveAction
                ? 0xFFFF5252
                : ThemeManager.getInstance().currentAccent;

        icon.setColorFilter(color);
        btnConfirm.setBackgroundTintList(android.content.res.ColorStateList.valueOf(color));

        btnCancel.setOnClickListener(v -> dialog.dismiss());

        btnConfirm.setOnClickListener(v -> {
            // The dialog is dismissed before onConfirm runs, so the action starts with the dialog
            // already gone.
            dialog.dismiss();
            onConfirm.run();
        });

        dialog.show();
    }

    private float dp(float value) {
        // Converts dp to pixels by screen density; 16 at density 2.0 gives 32.0.
        return value * getResources().getDisplayMetrics().density;
    }

    private boolean isColorLight(int color) {
        // Weighted luma of the color scaled to 0..1, where a higher value means lighter. Mid gray
        // 128,128,128 gives 128/255, about 0.502, which is just over 0.5 and so counts as light.
        double darkness = (0.299 * Color.red(color)
                + 0.587 * Color.green(color)
                + 0.114 * Color.blue(color)) / 255;
        return darkness > 0.5;
    }

    /**
     * Static entry point that opens the removal confirmation for a device on the given activity.
     */
    public static void $r8$lambda$tdrOp2F46uLtGBRR7A493a3o56o(AccessTokenActivity activity, Device device) {
        activity.confirmRemoveDevice(device);
    }

    /**
     * Static entry point that removes the device at once, with no confirmation dialog.
     */
    public static void $r8$lambda$pL0WxiXatiDETZFl0ziLx_DfCKI(AccessTokenActivity activity, Device device) {
        activity.removeDevice(device);
    }
}
