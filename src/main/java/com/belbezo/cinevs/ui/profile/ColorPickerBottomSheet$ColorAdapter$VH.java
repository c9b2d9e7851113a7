package com.belbezo.cinevs.ui.profile;

import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import com.belbezo.cinevs.R;

/**
 * One color swatch of the color picker, with the ring shown on the selected one.
 */
public final class ColorPickerBottomSheet$ColorAdapter$VH extends RecyclerView.ViewHolder {
    public final View viewColor;
    public final View viewSelected;

    public ColorPickerBottomSheet$ColorAdapter$VH(View v) {
        super(v);
        viewColor = v.findViewById(R.id.viewColor);
        viewSelected = v.findViewById(R.id.viewSelected);
    }
}
