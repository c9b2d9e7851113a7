/*
 * Reacts to banner ad events for HomeFragment. Every event is logged, and a load or a failure also
 * sets the visibility of the fragment's banner container.
 */
package com.belbezo.cinevs.ui.home

import android.util.Log
import com.alrezo.lib.IMABannerAd

internal class HomeFragmentBannerAdCallback(private val outer: HomeFragment) : IMABannerAd.BannerAdCallback {
    
    override fun onAdLoaded() {
        Log.d("HomeFragment", "Banner ImaAds carregado")
        // This returns early once the fragment is detached, because requireActivity would throw.
        // runOnUiThread keeps the view change on the main thread whatever thread delivers the
        // callback.
        if (!this.outer.isAdded) {
            return
        }
        this.outer.requireActivity().runOnUiThread {
            this.outer.bannerAdContainer.setVisibility(0)
        }
    }

    override fun onAdFailed(error: String?) {
        Log.e("HomeFragment", "Banner ImaAds falhou: $error")
        if (!this.outer.isAdded) {
            return
        }
        this.outer.requireActivity().runOnUiThread {
            this.outer.bannerAdContainer.setVisibility(8)
        }
    }

    override fun onAdClicked() {
        Log.d("HomeFragment", "Banner ImaAds clicado")
    }

    override fun onAdImpression() {
        Log.d("HomeFragment", "Banner ImaAds impress\u00e3o")
    }
}
