package com.belbezo.cinevs.ui.profile;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.belbezo.cinevs.R;

/**
 * One font row of the font picker: the name written in that font and a check when selected.
 */
public final class FontPickerBottomSheet$FontAdapter$VH extends RecyclerView.ViewHolder {
    public final TextView textPreview;
    public final ImageView iconSelected;

    public FontPickerBottomSheet$FontAdapter$VH(View v) {
        super(v);
        textPreview = v.findViewById(R.id.textPreview);
        iconSelected = v.findViewById(R.id.iconSelected);
    }
}
