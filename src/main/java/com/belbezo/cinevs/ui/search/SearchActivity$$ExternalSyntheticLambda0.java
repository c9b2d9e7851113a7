package com.belbezo.cinevs.ui.search;

import com.belbezo.cinevs.models.Content;

/**
 * Toque num card da busca (tendências): o conteúdo e a posição dele na lista.
 */
public interface SearchActivity$$ExternalSyntheticLambda0 {
    void onItemClick(Content item, int position);
}
