package com.belbezo.cinevs.ui.home;

import com.belbezo.cinevs.adapters.ContentCardAdapter;
import com.belbezo.cinevs.models.Content;

/**
 * Recebe o conteúdo tocado num card da Home. O card do Top 10 não informa a posição.
 */
public interface HomeContentClickListener extends ContentCardAdapter.OnContentClickListener {

    default void onContentClick(Content content) {
        onContentClick(content, -1);
    }
}
