package com.belbezo.cinevs.ui.catalog;

import android.view.View;
import android.widget.AdapterView;

import com.belbezo.cinevs.ui.luckybox.WithdrawalRequestBottomSheet;

/**
 * Spinner selection of the withdrawal sheet: kind 1 applies the PIX key type, kind 2 the document
 * type.
 */
public final class CatalogFilterBottomSheet$3 implements AdapterView.OnItemSelectedListener {
    public final Object this$0;
    public final int kind;

    public CatalogFilterBottomSheet$3(Object owner, int kind) {
        this.this$0 = owner;
        this.kind = kind;
    }

    @Override
    public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
        WithdrawalRequestBottomSheet sheet = (WithdrawalRequestBottomSheet) this$0;
        if (kind == 1) {
            sheet.updatePixKeyHint(WithdrawalRequestBottomSheet.PIX_TYPE_VALUES[position]);
        } else {
            sheet.updateDocumentMask(WithdrawalRequestBottomSheet.DOC_TYPE_VALUES[position]);
        }
    }

    @Override
    public void onNothingSelected(AdapterView<?> parent) {
    }
}
