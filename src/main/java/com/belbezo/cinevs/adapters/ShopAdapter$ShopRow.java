/*
 * One entry of ShopAdapter.rows; a null item makes the row a section header showing sectionTitle.
 */
package com.belbezo.cinevs.adapters;

import com.belbezo.cinevs.models.ShopItem;

public final class ShopAdapter$ShopRow {
    public final String sectionTitle;
    public final ShopItem item;

    public ShopAdapter$ShopRow(String sectionTitle, ShopItem item) {
        this.sectionTitle = sectionTitle;
        this.item = item;
    }
}
