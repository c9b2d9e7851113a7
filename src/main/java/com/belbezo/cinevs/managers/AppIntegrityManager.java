package com.belbezo.cinevs.managers;

import android.content.Context;

import com.belbezo.cinevs.ui.player.PlayerActivity;

/**
 * Helper simples para o player: guarda apenas o contexto da aplicação.
 */
public final class AppIntegrityManager {
    
    public final Context context;
    
    public AppIntegrityManager(PlayerActivity activity) {
        // Stores the application context rather than the activity, so keeping this object does not
        // keep the PlayerActivity alive.
        this.context = activity.getApplicationContext();
    }
}
