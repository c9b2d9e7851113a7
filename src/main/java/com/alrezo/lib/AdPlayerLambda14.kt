/*
 * Runnable that hands one Int to a target whose type classId selects, casting it at run time; ids
 * 1, 2 and any above 7 do nothing. Case 7 paints a horizontal two-color gradient across a
 * TextView's text.
 */
package com.alrezo.lib

import android.graphics.Color
import android.graphics.LinearGradient
import android.graphics.Shader
import android.widget.TextView
import androidx.lifecycle.MutableLiveData
import com.belbezo.cinevs.managers.ThemeManager
import com.belbezo.cinevs.ui.account.DownloadsActivity
import com.belbezo.cinevs.ui.account.SeriesEpisodesActivity
import com.belbezo.cinevs.ui.exclusive.ExclusivePlayerActivity
import com.belbezo.cinevs.ui.plans.PlansPageChangeCallback

class AdPlayerLambda14(
    private val target: Any,
    private val arg: Int,
    val classId: Int
): Runnable {
    override fun run() {
        when (classId) {
            0 -> (target as AdPlayer).onPlaybackStateChanged(arg)
            3 -> ((target as ThemeManager).accentColor as MutableLiveData<Int>).setValue(arg)
            4 -> DownloadsActivity.`$r8$lambda$kvcnED0yA06hi8pxxR518QdKb5w`(target as DownloadsActivity, arg)
            5 -> SeriesEpisodesActivity.`$r8$lambda$lLXC60f7oiSPTuBnSWxXdyJ_ArU`(target as SeriesEpisodesActivity, arg)
            6 -> {
                // The callback's own target is the activity, and the page is bound before
                // playVideo is called with arg.
                val activity = (target as PlansPageChangeCallback).target as ExclusivePlayerActivity
                activity.bindCurrentPage()
                activity.playVideo(arg)
            }

            7 -> {
                val view = target as TextView
                val width = view.paint.measureText(view.text.toString())
                // Empty text measures 0 and gets no shader.
                if (width > 0f) {
                    val hsv = FloatArray(3)
                    Color.colorToHSV(arg, hsv)
                    // The hue moves 60 degrees and wraps, so 0 becomes 60 and 330 becomes 30.
                    hsv[0] = (hsv[0] + 60f) % 360f
                    // Saturation under 0.1 is raised to 0.7, so the end color is not gray as well.
                    if (hsv[1] < 0.1f) hsv[1] = 0.7f
                    val endColor = Color.HSVToColor(Color.alpha(arg), hsv)
                    // The gradient goes from arg at x 0 to endColor at the text width, and CLAMP
                    // holds endColor past that width.
                    val shader: Shader = LinearGradient(0f, 0f, width, 0f,
                        arg, endColor, Shader.TileMode.CLAMP)
                    view.paint.shader = shader
                    view.invalidate()
                }
            }

        }
    }
}
