package com.alrezo.lib;

/**
 * Banner callback made of two actions: one when the banner is loaded, one when it fails. Clicks
 * and impressions are only logged.
 */
public final class IMABannerAdCallback implements IMABannerAd.BannerAdCallback {

    private final Runnable onLoaded;
    private final Runnable onFailed;

    public IMABannerAdCallback(Runnable onLoaded, Runnable onFailed) {
        this.onLoaded = onLoaded;
        this.onFailed = onFailed;
    }

    @Override
    public void onAdLoaded() {
        onLoaded.run();
    }

    @Override
    public void onAdFailed(String error) {
        IMABannerAd.log("Failed: %s", error);
        onFailed.run();
    }

    @Override
    public void onAdClicked() {
        IMABannerAd.log("Clicked");
    }

    @Override
    public void onAdImpression() {
        IMABannerAd.log("Impression");
    }
}
