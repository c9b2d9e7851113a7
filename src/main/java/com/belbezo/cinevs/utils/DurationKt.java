package com.belbezo.cinevs.utils;

import android.content.Context;
import android.widget.Toast;

/**
 * Mensagem curta na tela (Toast).
 */
public final class DurationKt {

    private DurationKt() {
    }

    public static void show(Context context, int duration, String text) {
        if (context == null) return;
        Toast.makeText(context, text, duration).show();
    }
}
