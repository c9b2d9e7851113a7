/*
 * Holds the views of one package row, each looked up once from the item layout: name, chance
 * count, badge and a select button.
 */
package com.belbezo.cinevs.ui.luckybox;

import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.belbezo.cinevs.R;

/**
 * Public final fields let binding code reach each view without calling findViewById again.
 */
public final class PurchaseChancesBottomSheet$PackageAdapter$VH extends RecyclerView.ViewHolder {
        public final TextView textName;
        public final TextView textChances;
        public final TextView textBadge;
        public final TextView btnSelect;

        public PurchaseChancesBottomSheet$PackageAdapter$VH(View itemView) {
            super(itemView);
            textName = itemView.findViewById(R.id.textPackageName);
            textChances = itemView.findViewById(R.id.textPackageChances);
            textBadge = itemView.findViewById(R.id.textBadge);
            btnSelect = itemView.findViewById(R.id.btnSelectPackage);
        }
    }
