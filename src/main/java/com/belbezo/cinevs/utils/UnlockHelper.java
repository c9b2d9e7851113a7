/*
 * Gates an activity's content behind an unlock code entered in a full-screen overlay.
 * checkAndShowOverlay decides from the stored user flag or a per-user preference whether content
 * is already unlocked. If so it calls the listener; otherwise showOverlay fades the overlay in,
 * inflates or finds the code card, tints it with the theme accent and wires its buttons.
 * Confirming sends the code to the server; success persists the unlock, calls the listener and
 * plays a check-mark animation before dismissOverlay fades everything out. Failures restore the
 * button and call showError. isVerifying and overlayShownAtMs are public and are read and written
 * directly by the click and callback classes.
 */
package com.belbezo.cinevs.utils;

import android.content.Intent;
import android.content.SharedPreferences;
import android.content.res.ColorStateList;
import android.net.Uri;
import android.os.SystemClock;
import android.view.View;
import android.view.ViewStub;
import android.view.animation.OvershootInterpolator;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import com.belbezo.cinevs.R;
import com.belbezo.cinevs.api.ApiCallback;
import com.belbezo.cinevs.api.ApiClient;
import com.belbezo.cinevs.managers.AuthManager;
import com.belbezo.cinevs.managers.ThemeManager;
import com.belbezo.cinevs.models.User;
import com.belbezo.cinevs.models.requests.UnlockCodeRequest;
import com.belbezo.cinevs.models.responses.UnlockVerifyResponse;
import com.belbezo.cinevs.ui.base.BaseActivity;
import com.google.android.material.textfield.TextInputLayout;

public final class UnlockHelper {

    /**
     * Host screen: its view tree must hold the card's ViewStub or the inflated card, and its
     * lifecycle gates every server callback.
     */
    public final BaseActivity activity;
    /**
     * Overlay root; its child at index 1 must be a FrameLayout holding the card and the success
     * icon, since both showOverlay and the success path cast it.
     */
    public final FrameLayout overlayUnlock;
    public final ImageView imgUnlockSuccess;

    /**
     * True while a verification request is pending; it blocks repeat confirms and is cleared by
     * the callbacks while the activity is alive.
     */
    public boolean isVerifying = false;
    /**
     * Optional; set before checkAndShowOverlay to be told when content is or becomes unlocked.
     */
    public UnlockHelper$OnUnlockedListener listener;

    public UnlockHelper(BaseActivity activity,
                        FrameLayout overlayUnlock,
                        ImageView imgUnlockSuccess) {
        this.activity = activity;
        this.overlayUnlock = overlayUnlock;
        this.imgUnlockSuccess = imgUnlockSuccess;
    }

    /**
     * With isAuth false nothing happens, neither overlay nor listener. Example: a user without
     * unlockedContent but with the preference key set to true counts as unlocked and the listener
     * runs. If both are missing, the overlay shows and the listener waits for a successful code.
     */
    public void checkAndShowOverlay(boolean isAuth) {
        if (!isAuth) return;
        AuthManager auth = AuthManager.getInstance(activity);
        User user = auth.getUser();
        if (user == null || !user.unlockedContent) {
            // Desbloqueio também pode estar salvo localmente para o usuário atual
            String key = AuthManager.buildUnlockedContentKey(user);
            if (key == null || !((SharedPreferences) auth.prefs).getBoolean(key, false)) {
                showOverlay();
                return;
            }
        }
        if (listener != null) listener.onUnlocked();
    }

    private void showOverlay() {
        // Garante estado limpo antes de (re)exibir
        overlayUnlock.animate().cancel();
        imgUnlockSuccess.animate().cancel();

        // Garante que o overlay fique acima dos outros filhos do FrameLayout pai
        overlayUnlock.bringToFront();

        // Se já está visível (idempotência), não faz nada
        if (overlayUnlock.getVisibility() == View.VISIBLE) return;

        // Recorded before the overlay becomes visible, so shouldIgnoreInitialDialogTap measures
        // from this moment.
        overlayShownAtMs = SystemClock.elapsedRealtime();
        overlayUnlock.setVisibility(View.VISIBLE);
        overlayUnlock.setAlpha(0f);

        // Consome os toques no scrim (área fora do card) para que não cheguem
        // às Views abaixo enquanto o overlay estiver visível.
        overlayUnlock.setOnClickListener(v -> { /* consumir evento */ });

        // Fade-in 350ms
        overlayUnlock.animate().alpha(1f).setDuration(350).start();

        View found = null;
        // The stub is found only before its first inflation, since inflating replaces it in the
        // view tree; later calls search the container for the card instead.
        ViewStub stub = activity.findViewById(R.id.stubUnlockDialog);
        if (stub != null) {
            found = stub.inflate();
        } else {
            // Stub já inflado: o card é o primeiro filho do container que não é o ícone de sucesso
            FrameLayout container = (FrameLayout) overlayUnlock.getChildAt(1);
            for (int i = 0; i < container.getChildCount(); i++) {
                View child = container.getChildAt(i);
                if (child.getId() != R.id.imgUnlockSuccess) {
                    found = child;
                    break;
                }
            }
        }
        final View dialogContent = found;

        if (dialogContent != null) {
            // Cancela qualquer animação residual antes de reconfigurar
            dialogContent.animate().cancel();

            dialogContent.setClickable(true);
            dialogContent.setFocusable(true);
            // Consome também o toque no card, para que toques em filhos não-clicáveis
            // do card não atinjam as Views abaixo.
            dialogContent.setOnClickListener(v -> { /* consumir toque no card */ });
            // The accent is read at each showing, so a theme change between showings is picked up.
            int accent = ThemeManager.getInstance().currentAccent;

            // Tinta acento reutilizada nos tints abaixo
            ColorStateList accentCsl = ColorStateList.valueOf(accent);

            android.widget.ImageView iconLock = dialogContent.findViewById(R.id.iconLock);
            // Each styled view is optional; ids missing from the layout are skipped.
            if (iconLock != null) iconLock.setImageTintList(accentCsl);

            android.widget.ImageView iconTelegram = dialogContent.findViewById(R.id.iconTelegram);
            if (iconTelegram != null) iconTelegram.setImageTintList(accentCsl);

            android.widget.TextView txtTelegramLink = dialogContent.findViewById(R.id.txtTelegramLink);
            if (txtTelegramLink != null) txtTelegramLink.setTextColor(accent);

            com.google.android.material.textfield.TextInputLayout inputCode = dialogContent.findViewById(R.id.inputLayoutCode);
            if (inputCode != null) {
                inputCode.setBoxStrokeColor(accent);
                inputCode.setHintTextColor(accentCsl);
            }

            android.widget.TextView btnConfirm = dialogContent.findViewById(R.id.btnUnlockConfirm);
            if (btnConfirm != null) {
                // Requires the button to have a background drawable, which is tinted in place.
                btnConfirm.getBackground().setTint(accent);
            }

            android.widget.EditText editCode = dialogContent.findViewById(R.id.editUnlockCode);
            android.widget.TextView txtCodeError = dialogContent.findViewById(R.id.txtCodeError);
            android.widget.TextView btnCancel = dialogContent.findViewById(R.id.btnUnlockCancel);

            android.widget.LinearLayout btnTelegramLink = dialogContent.findViewById(R.id.btnTelegramLink);
            // An empty setting hides the group link button; otherwise tapping it opens the
            // configured address with ACTION_VIEW, subject to the 450 ms tap guard.
            String telegramGroup = com.belbezo.cinevs.managers.SettingsManager.getInstance()
                    .getString("unlock_code_telegram_group", "");
            if (telegramGroup.isEmpty()) {
                if (btnTelegramLink != null) btnTelegramLink.setVisibility(View.GONE);
            } else {
                if (btnTelegramLink != null) {
                    btnTelegramLink.setOnClickListener(v -> {
                        if (shouldIgnoreInitialDialogTap()) return;
                        Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(telegramGroup));
                        activity.startActivity(intent);
                    });
                }
            }
            if (btnCancel != null) {
                // Cancel only marks the home item in the activity's bottom-navigation menu as
                // checked.
                btnCancel.setOnClickListener(v -> {
                    android.view.Menu bn = activity.getBottomNavigation();
                    if (bn != null) bn.findItem(R.id.nav_home).setChecked(true);
                });
            }

            // Confirm and the keyboard action are wired only when both the button and the code
            // field exist.
            if (btnConfirm != null && editCode != null) {
                btnConfirm.setOnClickListener(v -> {
                    // Guards run in order: early taps are dropped, then taps during a pending
                    // request; then a code that trims to empty, such as three spaces, shows the
                    // prompt without any request.
                    if (shouldIgnoreInitialDialogTap()) return;
                    if (isVerifying) return;
                    String code = editCode.getText().toString().trim();
                    if (code.isEmpty()) {
                        if (txtCodeError != null) {
                            txtCodeError.setText("Digite o código de desbloqueio.");
                            txtCodeError.setVisibility(View.VISIBLE);
                        }
                        return;
                    }
                    // The flag and the disabled button together stop a second request; each
                    // callback restores both while the activity is alive.
                    isVerifying = true;
                    btnConfirm.setEnabled(false);
                    String originalText = btnConfirm.getText().toString();
                    btnConfirm.setText("Verificando...");
                    if (txtCodeError != null) txtCodeError.setVisibility(View.GONE);

                    UnlockCodeRequest body = new UnlockCodeRequest(code);
                    ApiClient.enqueue(ApiClient.getService().verifyUnlockCode(body), new ApiCallback<UnlockVerifyResponse>() {
                        @Override
                        public void onSuccess(UnlockVerifyResponse response) {
                            // Guarda: activity pode ter sido destruída durante a requisição async
                            if (activity.isFinishing() || activity.isDestroyed()) return;

                            isVerifying = false;
                            if (response.success) {
                                // 1. Desbloqueia conteúdo de forma segura
                                User me = AuthManager.getInstance(activity).getUser();
                                if (me != null) {
                                    me.unlockedContent = true;
                                    AuthManager.getInstance(activity).saveUser(me);
                                } else {
                                    // Without a user object the flag goes under the key built for
                                    // null, if there is one; the write below then stores it for
                                    // the current user in every case, which checkAndShowOverlay
                                    // reads back.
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

                                // 2. Notifica listener
                                if (listener != null) listener.onUnlocked();

                                if (txtCodeError != null) txtCodeError.setVisibility(View.GONE);

                                // 3. Escala rápida + fade out dos elementos do card
                                FrameLayout contentGroup = (FrameLayout) overlayUnlock.getChildAt(1);
                                for (int i = 0; i < contentGroup.getChildCount(); i++) {
                                    View v = contentGroup.getChildAt(i);
                                    if (v.getId() != R.id.imgUnlockSuccess) {
                                        v.animate().alpha(0f).scaleX(0.9f).scaleY(0.9f).setDuration(200).start();
                                    }
                                }

                                // 4. Mostra ícone de check em 500ms
                                imgUnlockSuccess.setVisibility(View.VISIBLE);
                                imgUnlockSuccess.animate()
                                        .alpha(1f).scaleX(1f).scaleY(1f)
                                        .setDuration(500)
                                        .setStartDelay(200) // leve atraso para os cards começarem a sumir primeiro
                                        .setInterpolator(new OvershootInterpolator(1.2f))
                                        .withEndAction(() -> {
                                            // 5. Aguarda 1000ms e fecha o overlay
                                            imgUnlockSuccess.postDelayed(() -> dismissOverlay(), 1000);
                                        })
                                        .start();
                            } else {
                                // Falha com código incorreto
                                btnConfirm.setEnabled(true);
                                btnConfirm.setText(originalText);
                                // Server text is shown when present, otherwise the fallback.
                                String msg = response.message;
                                if (msg == null) msg = "Código incorreto.";
                                showError(txtCodeError, msg, inputCode, dialogContent);
                            }
                        }

                        @Override
                        public void onError(int code, String msg) {
                            // Guarda: activity pode ter sido destruída durante a requisição async
                            if (activity.isFinishing() || activity.isDestroyed()) return;

                            isVerifying = false;
                            btnConfirm.setEnabled(true);
                            btnConfirm.setText(originalText);
                            String errMsg = "Erro ao verificar. Tente novamente.";
                            // Example: 422 gives the wrong-code text, 400 with a null message
                            // gives the no-code-configured text, and 503 gives the generic retry
                            // text.
                            if (code == 422) errMsg = "Código incorreto. Tente novamente.";
                            else if (code == 400) errMsg = msg != null ? msg : "Nenhum código configurado.";

                            showError(txtCodeError, errMsg, inputCode, dialogContent);
                        }

                        @Override
                        public void onFailure(Throwable t) {
                            // Guarda: activity pode ter sido destruída durante a requisição async
                            if (activity.isFinishing() || activity.isDestroyed()) return;

                            isVerifying = false;
                            btnConfirm.setEnabled(true);
                            btnConfirm.setText(originalText);
                            showError(txtCodeError, "Falha de conexão. Tente novamente.", inputCode, dialogContent);
                        }
                    });
                });

                // The action key submits through the button's click, so every confirm guard
                // applies; the event is always consumed.
                editCode.setOnEditorActionListener((v, actionId, event) -> {
                    btnConfirm.performClick();
                    return true;
                });
            }

            // Anima entrada do card: escala + fade-in
            dialogContent.setScaleX(0.85f);
            // Starting at 85% scale and fully transparent on each showing also undoes the 0.9
            // shrink and fade a previous success left on the card.
            dialogContent.setScaleY(0.85f);
            dialogContent.setAlpha(0f);
            dialogContent.animate()
                    .scaleX(1f).scaleY(1f).alpha(1f)
                    .setDuration(350)
                    .setInterpolator(new OvershootInterpolator(0.8f))
                    .start();
        }
    }

    /**
     * Shows msg in txtError when present, and marks inputLayout with a one-space error so only the
     * red state shows, clearing it after 2000 ms. It then shakes content with chained 50 ms moves
     * to 12, -12, 6, -6 and 0 px, about 250 ms in all. content must not be null; the other views
     * may be.
     */
    private void showError(android.widget.TextView txtError, String msg,
                           com.google.android.material.textfield.TextInputLayout inputLayout,
                           View content) {
        if (txtError != null) {
            txtError.setText(msg);
            txtError.setVisibility(View.VISIBLE);
        }
        if (inputLayout != null) {
            inputLayout.setError(" "); // borda vermelha sem msg padrão
            // Each call posts its own reset, so an error shown at 1.5 s is still cleared at 2 s by
            // the earlier call's reset.
            inputLayout.postDelayed(() -> inputLayout.setError(null), 2000);
        }
        // Shake rápido
        content.animate().translationX(12f).setDuration(50).withEndAction(() ->
            content.animate().translationX(-12f).setDuration(50).withEndAction(() ->
                content.animate().translationX(6f).setDuration(50).withEndAction(() ->
                    content.animate().translationX(-6f).setDuration(50).withEndAction(() ->
                        content.animate().translationX(0).setDuration(50).start()
                    ).start()
                ).start()
            ).start()
        ).start();
    }

    // Acesso a showError a partir de UnlockHelper$1
    public static void _$$Nest$mshowError(UnlockHelper helper, TextView txtError, String msg,
                                          TextInputLayout inputLayout, View content) {
        // Lets code outside this class reach the private showError with the same arguments.
        helper.showError(txtError, msg, inputLayout, content);
    }

    /**
     * Fades the overlay out over 300 ms. Only when the fade ends normally is the overlay hidden
     * and the success icon reset to hidden, transparent and 30% scale, the start point of the next
     * success animation. A showOverlay call during the fade cancels it, so that reset is skipped.
     */
    public void dismissOverlay() {
        // Cancela qualquer animação residual primeiro
        overlayUnlock.animate().cancel();
        imgUnlockSuccess.animate().cancel();

        overlayUnlock.animate()
                .alpha(0f)
                .setDuration(300)
                .withEndAction(() -> {
                    overlayUnlock.setVisibility(View.GONE);
                    // Reseta o estado para a próxima vez
                    imgUnlockSuccess.setVisibility(View.GONE);
                    imgUnlockSuccess.setAlpha(0f);
                    imgUnlockSuccess.setScaleX(0.3f);
                    imgUnlockSuccess.setScaleY(0.3f);
                })
                .start();
    }

    // Momento (ms) em que o overlay apareceu; toques no dialog ficam inertes por 450ms após isso
    public long overlayShownAtMs = 0L;
    
    /**
     * Example: shown at 10,000 ms of elapsed realtime, a tap at 10,300 gives 300 and is ignored,
     * while one at 10,500 gives 500 and passes; elapsed realtime is not affected by wall-clock
     * changes.
     */
    public boolean shouldIgnoreInitialDialogTap() {
        long shownFor = android.os.SystemClock.elapsedRealtime() - overlayShownAtMs;
        return shownFor < 450L;
    }
}
