/*
 * Holds a category with string fields and parses its id on request.
 */
package com.belbezo.cinevs.models;

public class RawCategory {
    public String category_id;
    public String category_name;
    public String parent_id;
    /**
     * Long.parseLong throws NumberFormatException when category_id is null or not a whole number.
     */
    public Long getCategoryId() {
        return Long.parseLong(category_id);
    }
}
