package com.belbezo.cinevs.utils;

import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.view.View;
import android.widget.TextView;

/**
 * Selo de classificação indicativa com a cor de cada faixa (L, 10, 12, 14, 16, 18).
 */
public final class CharsKt {

    private CharsKt() {
    }

    public static void applyToBadge(TextView badge, String ageLabel) {
        if (badge == null) return;
        if (ageLabel == null || ageLabel.trim().isEmpty()) {
            badge.setVisibility(View.GONE);
            return;
        }
        String label = ageLabel.trim().toUpperCase();
        int color;
        if (label.startsWith("L")) color = 0xFF0C9447;
        else if (label.startsWith("10")) color = 0xFF0F7DC2;
        else if (label.startsWith("12")) color = 0xFFF8C411;
        else if (label.startsWith("14")) color = 0xFFE67824;
        else if (label.startsWith("16")) color = 0xFFDB2827;
        else if (label.startsWith("18")) color = 0xFF1D1815;
        else color = 0xFF555555;
        GradientDrawable bg = new GradientDrawable();
        bg.setColor(color);
        bg.setCornerRadius(6 * badge.getResources().getDisplayMetrics().density);
        badge.setBackground(bg);
        badge.setTextColor(color == 0xFFF8C411 ? Color.BLACK : Color.WHITE);
        badge.setText(label);
        badge.setVisibility(View.VISIBLE);
    }
}
