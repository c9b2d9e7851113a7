/*
 * Callback given the tapped search result and its position.
 */
package com.belbezo.cinevs.adapters;

import com.belbezo.cinevs.models.Content;

public interface SearchResultAdapter$OnContentClickListener {
    void onContentClick(Content content, int position);
}
