package com.alrezo.lib;

/**
 * Told when a banner load gives up; IMABannerAd.notifyOnce makes sure that happens at most once.
 */
public interface BannerLoadCallback {
    void onLoadTimeout();
}
