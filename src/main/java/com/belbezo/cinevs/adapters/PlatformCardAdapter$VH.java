package com.belbezo.cinevs.adapters;

import android.view.View;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.belbezo.cinevs.R;

/**
 * Card de uma plataforma na linha de plataformas da Home (item_platform_card).
 */
public final class PlatformCardAdapter$VH extends RecyclerView.ViewHolder {
    public final View cardPlatform;
    public final View viewGradient;
    public final View viewShine;
    public final TextView textName;

    public PlatformCardAdapter$VH(@NonNull View itemView) {
        super(itemView);
        cardPlatform = itemView.findViewById(R.id.cardPlatform);
        viewGradient = itemView.findViewById(R.id.viewGradient);
        viewShine = itemView.findViewById(R.id.viewShine);
        textName = itemView.findViewById(R.id.textName);
    }
}
