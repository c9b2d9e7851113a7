/*
 * Describes one row of a home screen list: an integer type code, an optional title and icon, and
 * an untyped item list. Instances come only from the static factories, and each factory fixes the
 * type code and the element type its list should hold. Readers switch on type and then call
 * getItemsAs with the matching element type.
 */
package com.belbezo.cinevs.models;

import java.util.List;

public class HomeSection {
    
    public static final int TYPE_FEATURED = 0;
    public static final int TYPE_CONTINUE_WATCHING = 1;
    public static final int TYPE_CONTENT = 2;
    public static final int TYPE_SHORTS = 3;
    public static final int TYPE_TOP10 = 4;
    public static final int TYPE_PREMIUM_BANNER = 5;
    public static final int TYPE_PLATFORMS = 6;
    public static final int TYPE_FOOTBALL_BANNER = 7;
    public static final int TYPE_FREE_CHANNELS   = 8;
    
    public int type;
    public String title;
    public String icon;
    /**
     * A raw list lets one field hold any element type; the type code tells readers which one it
     * is.
     */
    public List items;
    
    private HomeSection(int type, String title, String icon, List<?> items) {
        this.type = type;
        this.title = title;
        this.icon = icon;
        this.items = items;
    }
    
    
    public static HomeSection continueWatching(List<ContinueWatchingItem> items) {
        return new HomeSection(TYPE_CONTINUE_WATCHING, "Continuar Assistindo", null, items);
    }
    
    public static HomeSection shorts(String title, List<ShortContent> items) {
        return new HomeSection(TYPE_SHORTS, title, null, items);
    }
    
    public static HomeSection top10(String title, List<Content> items) {
        return new HomeSection(TYPE_TOP10, title, null, items);
    }
    
    public static HomeSection featured(List<FeaturedItem> items) {
        return new HomeSection(TYPE_FEATURED, null, null, items);
    }
    
    public static HomeSection content(String title, String icon, List<Content> items) {
        return new HomeSection(TYPE_CONTENT, title, icon, items);
    }
    
    public static HomeSection content(String title, List<Content> items) {
        return new HomeSection(TYPE_CONTENT, title, null, items);
    }
    
    /**
     * Banner sections carry no items, so getItemCount returns 0 and isEmpty returns true for them.
     */
    public static HomeSection premiumBanner() {
        return new HomeSection(TYPE_PREMIUM_BANNER, null, null, null);
    }
    
    public static HomeSection platforms(List<Platform> items) {
        return new HomeSection(TYPE_PLATFORMS, null, null, items);
    }
    
    public static HomeSection footballBanner() {
        return new HomeSection(TYPE_FOOTBALL_BANNER, null, null, null);
    }
    
    public static HomeSection freeChannels(String title, List<FreeChannel> channels) {
        return new HomeSection(TYPE_FREE_CHANNELS, title, null, channels);
    }
    
    
    /**
     * Null-safe count, giving 0 for sections built without a list.
     */
    public int getItemCount() {
        return items != null ? items.size() : 0;
    }
    
    /**
     * The cast is unchecked. Asking for the wrong element type compiles, and fails with
     * ClassCastException only when an element is used.
     */
    @SuppressWarnings("unchecked")
    public <T> List<T> getItemsAs() {
        return (List<T>) items;
    }
    
    public boolean isEmpty() {
        return items == null || items.isEmpty();
    }
}
