/*
 * Extracts an integer sortOrder for ordering. classId 0 reads it from a ShopItem and any other
 * classId reads it from a Platform, so passing the other type throws ClassCastException.
 */
package com.belbezo.cinevs.ui.shop;

import com.belbezo.cinevs.models.Platform;
import com.belbezo.cinevs.models.ShopItem;

import java.util.function.ToIntFunction;

public class SortOrderFunction implements ToIntFunction {
    public final int classId;

    public SortOrderFunction(int classId) {
        this.classId = classId;
    }

    @Override
    public final int applyAsInt(Object obj) {
        switch (this.classId) {
            case 0:
                return ((ShopItem) obj).sortOrder;
            default:
                return ((Platform) obj).sortOrder;
        }
    }
}
