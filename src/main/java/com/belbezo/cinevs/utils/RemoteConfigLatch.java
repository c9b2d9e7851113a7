package com.belbezo.cinevs.utils;

import java.util.concurrent.CountDownLatch;

/**
 * Libera quem espera pela configuração remota quando a busca termina.
 */
public final class RemoteConfigLatch {

    public final CountDownLatch latch;

    public RemoteConfigLatch(CountDownLatch latch) {
        this.latch = latch;
    }
}
