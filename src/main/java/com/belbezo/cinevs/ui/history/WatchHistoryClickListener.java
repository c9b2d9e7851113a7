package com.belbezo.cinevs.ui.history;

import com.belbezo.cinevs.models.ContinueWatchingItem;

/**
 * Toque num item do histórico (abrir ou remover).
 */
public interface WatchHistoryClickListener {
    void onClick(ContinueWatchingItem item);
}
