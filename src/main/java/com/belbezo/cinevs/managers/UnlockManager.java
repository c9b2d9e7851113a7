package com.belbezo.cinevs.managers;

import android.app.Activity;
import android.view.LayoutInflater;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import com.belbezo.cinevs.R;
import com.belbezo.cinevs.ui.base.BaseActivity;
import com.belbezo.cinevs.utils.UnlockHelper;

/**
 * Porta de desbloqueio por código antes de abrir um conteúdo restrito (canais grátis da Home).
 * Com o conteúdo já desbloqueado a ação roda na hora; senão a tela mostra o cartão de código do
 * UnlockHelper e a ação roda depois que o servidor aceita o código.
 */
public final class UnlockManager {

    private UnlockManager() {
    }

    public static void ensureUnlocked(Activity activity, Runnable onUnlocked) {
        BaseActivity screen = (BaseActivity) activity;
        FrameLayout overlay = screen.findViewById(R.id.overlayUnlock);
        if (overlay == null) {
            // A tela não traz o overlay no próprio layout: ele é posto por cima de todo o conteúdo.
            ViewGroup content = screen.findViewById(android.R.id.content);
            LayoutInflater.from(screen).inflate(R.layout.view_unlock_overlay, content, true);
            overlay = screen.findViewById(R.id.overlayUnlock);
        }
        UnlockHelper helper = new UnlockHelper(screen, overlay, screen.findViewById(R.id.imgUnlockSuccess));
        helper.listener = onUnlocked::run;
        helper.checkAndShowOverlay(AuthManager.getInstance(screen).isAuthenticated());
    }
}
