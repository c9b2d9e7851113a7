package com.alrezo.lib

import com.alrezo.ads.UrlSelectionResult
import com.journeyapps.barcodescanner.camera.CameraInstance
import com.journeyapps.barcodescanner.camera.CameraParametersCallback
import com.unity3d.ads.IUnityAdsLoadListener
import com.unity3d.ads.UnityAds
import com.unity3d.services.ads.UnityAdsImplementation
import com.unity3d.services.ads.gmascar.managers.BiddingBaseManager
import com.unity3d.services.ads.gmascar.models.BiddingSignals
import com.unity3d.services.ads.operation.show.ShowOperationState
import com.unity3d.services.store.core.api.Store
import java.util.ArrayList
import java.util.concurrent.CountDownLatch
import java.util.concurrent.atomic.AtomicBoolean

/**
 * classId decides how target and arg are cast and which call runs; a mismatched pairing throws
 * ClassCastException when run.
 */
class AdPlayerLambda33 : Runnable {
    val classId: Int
    private val arg: Any
    private val target: Any

    /**
     * This constructor takes arg before target, the reverse of the general one, and always fixes
     * classId to 2, so it always runs applyUrlSelection.
     */
    constructor(arg: UrlSelectionResult, target: AdPlayer) {
        this.classId = 2
        this.arg = arg
        this.target = target
    }

    constructor(target: Any, arg: Any, classId: Int) {
        this.classId = classId
        this.target = target
        this.arg = arg
    }

    override fun run() {
        when (classId) {
            // The latch passed on lets whoever waits on it proceed once signalReady counts it
            // down.
            0 -> (target as AdPlayer).signalReady(arg as CountDownLatch)
            1 -> IMABannerAd.notifyOnce(target as AtomicBoolean, arg as BannerLoadCallback)
            2 -> ImaAds.applyUrlSelection(arg as UrlSelectionResult, target as AdPlayer)
            3 -> ImaAds.loadAdList(target as AdPlayer, arg as ArrayList<*>)
            4 -> CameraInstance.`$r8$lambda$hg4NXuJoeK_rHGtZBgr6kB3eVAk`(
                target as CameraInstance, arg as CameraParametersCallback)
            5 -> UnityAdsImplementation.`$r8$lambda$flbWhK2ad1s74oTr19uAAd2NOuo`(
                target as IUnityAdsLoadListener, arg as String)
            6 -> BiddingBaseManager.`$r8$lambda$_ViysVsXTCI5jw2DY_ibe__Hm0s`(
                target as BiddingBaseManager, arg as BiddingSignals)
            7 -> BiddingBaseManager.`$r8$lambda$nhnhBoRVyu0KPSgTsYeYSpxLMJ4`(
                target as BiddingBaseManager, arg as String)
            8 -> ShowOperationState.`$r8$lambda$RJziBpw231FEWTnwpZquxMs9U1g`(
                target as ShowOperationState, arg as String)
            9 -> ShowOperationState.`$r8$lambda$zxHq9NqKrjMIHSc8POZSdrTWdsQ`(
                target as ShowOperationState, arg as UnityAds.UnityAdsShowCompletionState)
            else -> Store.`$r8$lambda$ZJxLAbKw1b7j9hFsPpuZhUv_gBk`(target as Int, arg as String)
        }
    }
}
