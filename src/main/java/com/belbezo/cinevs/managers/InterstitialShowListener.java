/*
 * Unity show listener for the interstitial placement. A completed or failed show clears
 * interstitialLoaded on the owning AdsHelper, posts a task to the UI thread, and starts loading
 * the next interstitial. Start and click events are ignored.
 */
package com.belbezo.cinevs.managers;

import com.belbezo.cinevs.utils.Option$1;
import com.belbezo.cinevs.CineVsApp$$ExternalSyntheticLambda6;
import com.unity3d.ads.IUnityAdsShowListener;
import com.unity3d.ads.UnityAds;

public final class InterstitialShowListener implements IUnityAdsShowListener {

    private final Option$1 callback;
    private final AdsHelper owner;

    public InterstitialShowListener(AdsHelper helper, Option$1 callback) {
        this.owner = helper;
        this.callback = callback;
    }

    @Override
    public void onUnityAdsShowComplete(String placementId, UnityAds.UnityAdsShowCompletionState state) {
        // The flag is cleared for every completion state, since the shown ad is consumed.
        owner.interstitialLoaded = false;
        owner.activity.runOnUiThread(new MainThreadTask(callback));
        owner.loadInterstitial();
    }

    @Override
    public void onUnityAdsShowFailure(String placementId, UnityAds.UnityAdsShowError error, String msg) {
        owner.interstitialLoaded = false;
        // The failure message is passed along with the callback.
        owner.activity.runOnUiThread(new CineVsApp$$ExternalSyntheticLambda6(callback, msg, 4));
        owner.loadInterstitial();
    }

    @Override
    public void onUnityAdsShowStart(String placementId) {
    }

    @Override
    public void onUnityAdsShowClick(String placementId) {
    }
}
