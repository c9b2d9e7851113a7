package com.belbezo.cinevs.ui.profile;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.belbezo.cinevs.R;

/**
 * One effect row of the name effect picker: the effect's name drawn with it and a check when
 * selected.
 */
public final class NameEffectPickerBottomSheet$EffectAdapter$VH extends RecyclerView.ViewHolder {
    public final TextView textPreview;
    public final ImageView iconSelected;

    public NameEffectPickerBottomSheet$EffectAdapter$VH(View v) {
        super(v);
        textPreview = v.findViewById(R.id.textPreview);
        iconSelected = v.findViewById(R.id.iconSelected);
    }
}
