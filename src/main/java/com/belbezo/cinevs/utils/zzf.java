package com.belbezo.cinevs.utils;

import java.util.concurrent.CountDownLatch;

/**
 * Libera quem espera pela configuração remota quando a busca termina.
 */
public final class zzf {

    public final CountDownLatch zza;

    public zzf(CountDownLatch latch) {
        this.zza = latch;
    }
}
