package com.alrezo.ads;

import android.content.Context;

import com.google.firebase.remoteconfig.FirebaseRemoteConfig;

import java.util.concurrent.atomic.AtomicBoolean;

/**
 * Holds the Firebase Remote Config instance that the banner settings (IMABannerAdConfig) are read
 * from. configFetched turns true once a fetch has finished, whatever its result.
 */
public final class RemoteConfigManager2 {

    public static volatile boolean initialized;
    public static final AtomicBoolean initStarted = new AtomicBoolean(false);
    public static volatile FirebaseRemoteConfig remoteConfig;
    public static volatile boolean configFetched;

    private RemoteConfigManager2() {
    }

    public static void initialize(Context context) {
        remoteConfig = FirebaseRemoteConfig.getInstance();
        initialized = true;
        refreshConfig();
    }

    public static void refreshConfig() {
        FirebaseRemoteConfig config = remoteConfig;
        if (config == null) return;
        config.fetchAndActivate().addOnCompleteListener(task -> configFetched = true);
    }
}
