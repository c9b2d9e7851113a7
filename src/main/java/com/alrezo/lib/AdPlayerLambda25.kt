package com.alrezo.lib

import android.app.Activity
import android.content.Intent
import android.content.IntentSender
import androidx.activity.`ComponentActivity$activityResultRegistry$1`
import androidx.activity.result.ActivityResultCallback
import androidx.activity.result.ActivityResultRegistry
import androidx.activity.result.ActivityResultRegistry.CallbackAndContract
import androidx.activity.result.contract.ActivityResultContract
import androidx.activity.result.contract.ActivityResultContracts
import androidx.media3.common.util.ListenerSet
import androidx.media3.exoplayer.drm.DrmSessionEventListener
import androidx.profileinstaller.DeviceProfileWriter
import androidx.profileinstaller.ProfileInstaller
import com.belbezo.cinevs.models.IptvCategory
import com.belbezo.cinevs.models.responses.PlatformContentsResponse
import com.belbezo.cinevs.ui.history.WatchHistoryTutorialManager
import com.belbezo.cinevs.ui.live.LiveActivity
import com.belbezo.cinevs.ui.platform.`PlatformContentsActivity$ContentListFragment$2`
import java.io.Serializable
import java.util.ArrayList
import java.util.concurrent.CopyOnWriteArraySet

/**
 * classId decides how target and other are cast and which call receives arg; a mismatched pairing
 * throws ClassCastException when run.
 */
class AdPlayerLambda25 :
    Runnable {
    val target: Any
    val arg: Int
    val other: Any
    val classId: Int
    constructor(target: Any,
        arg: Int,
        other: Any,
        classId: Int) {
            this.classId = classId
            this.target = target
            this.other = other
            this.arg = arg
    }
    /**
     * This constructor differs from the first only in parameter order, so callers can pass other
     * before or after arg; both store the same fields.
     */
    constructor(target: Any, other: Any, arg: Int, classId: Int) {
        this.classId = classId
        this.target = target
        this.other = other
        this.arg = arg
    }
    override fun run() {
        when (classId) {
            0 -> (target as AdPlayer).onAdError(arg, other as String)
            1 -> {
                val activityResult = (other as ActivityResultContract.SynchronousResult<*>).value
                val registry: ActivityResultRegistry = target as `ComponentActivity$activityResultRegistry$1`
                // A request code with no registered key drops the result.
                val key = registry.rcToKey[arg] as String?
                if (key != null) {
                    val callbackAndContract = registry.keyToCallback[key] as CallbackAndContract<*>?
                    val callback = callbackAndContract?.callback as ActivityResultCallback<Any?>?
                    if (callback == null) {
                        registry.pendingResults.remove(key)
                        registry.parsedPendingResults[key] = activityResult
                    } else if (registry.launchedKeys.remove(key)) {
                        callback.onActivityResult(activityResult)
                    }
                }
            }

            // A failed IntentSender launch is reported as a cancelled result for request code arg,
            // with the exception carried in the extra.
            2 -> {
                val data = Intent()
                    .setAction(ActivityResultContracts.StartIntentSenderForResult.ACTION_INTENT_SENDER_REQUEST)
                    .putExtra(
                        ActivityResultContracts.StartIntentSenderForResult.EXTRA_SEND_INTENT_EXCEPTION,
                        other as IntentSender.SendIntentException
                    )
                (target as `ComponentActivity$activityResultRegistry$1`).dispatchResult(
                    arg, Activity.RESULT_CANCELED, data)
            }

            3 -> ListenerSet.`$r8$lambda$Maws_DUsVhcg5uFQgolq5mcQJiM`(
                target as CopyOnWriteArraySet<*>, arg, other as ListenerSet.Event<*>)
            4 -> DrmSessionEventListener.EventDispatcher.`$r8$lambda$V33q3rpm5yjM_PkMti81oPYAbEI`(
                target as DrmSessionEventListener.EventDispatcher, other as DrmSessionEventListener, arg)
            5 -> ((target as DeviceProfileWriter).mDiagnostics as ProfileInstaller.DiagnosticsCallback)
                .onResultReceived(arg, other as Serializable)

            // showStep gets the following step, so arg 2 shows step 3.
            6 -> (target as WatchHistoryTutorialManager).showStep(
                arg + 1, other as ArrayList<*>)
            7 -> LiveActivity.`$r8$lambda$4_liTEErlgSzzZapZ8XMaNMTYSs`(
                target as LiveActivity, other as IptvCategory.IptvChannel, arg)
            8 -> (target as `PlatformContentsActivity$ContentListFragment$2`).`this$0`.handleSuccess(
                arg, other as PlatformContentsResponse)
            9 -> com.google.android.exoplayer2.drm.DrmSessionEventListener.EventDispatcher.`$r8$lambda$It_L6cfamI3TNd5GYpyy98qWAPQ`(
                target as com.google.android.exoplayer2.drm.DrmSessionEventListener.EventDispatcher,
                other as com.google.android.exoplayer2.drm.DrmSessionEventListener, arg)
            else -> com.google.android.exoplayer2.util.ListenerSet.`$r8$lambda$AHn9s3qXpdWTkpx2n1DyAlVZ5wI`(
                target as CopyOnWriteArraySet<*>, arg, other as com.google.android.exoplayer2.util.ListenerSet.Event<*>)
        }
    }
}
