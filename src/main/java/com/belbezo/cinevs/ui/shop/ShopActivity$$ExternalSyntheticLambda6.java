package com.belbezo.cinevs.ui.shop;

/**
 * Sort key by sort_order, as SortOrderFunction: classId 0 reads ShopItem, any other Platform.
 */
public final class ShopActivity$$ExternalSyntheticLambda6 extends SortOrderFunction {
    public ShopActivity$$ExternalSyntheticLambda6(int classId) {
        super(classId);
    }
}
