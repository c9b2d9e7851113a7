package com.belbezo.cinevs.utils;

import com.belbezo.cinevs.managers.NotificationBadgeManager;

/**
 * Nome com que a tela de notificações e o serviço de push chegam ao contador de não lidas.
 */
public final class Latch {

    private Latch() {
    }

    public static NotificationBadgeManager getInstance() {
        return NotificationBadgeManager.getInstance();
    }
}
