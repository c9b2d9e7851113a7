/*
 * Routes API results, rewarded-ad outcomes and football match reminders to a single screen, with
 * the behaviour picked by classId on every callback. workTaskExecutor holds the target, usually an
 * activity, fragment or bottom sheet, and processor holds the extra value that case needs: a
 * Profile, a parent comment id, a coupon code or a Season. Each callback casts both fields to the
 * types its classId branch expects, so the creator must pair classId with matching objects or the
 * cast throws. For reminders (classId 22), processor is the application Context and
 * workTaskExecutor is a SharedPreferences. toggleReminder keeps the stored id set and the
 * AlarmManager alarms in step.
 */
package com.belbezo.cinevs.ui.football

import android.app.AlarmManager
import android.app.PendingIntent
import android.content.Context
import android.content.Intent
import android.content.SharedPreferences
import android.text.format.DateUtils
import android.view.View
import android.view.inputmethod.InputMethodManager
import android.widget.TextView
import android.widget.Toast

import androidx.appcompat.app.AlertDialog
import com.belbezo.cinevs.api.ApiCallback
import com.belbezo.cinevs.crypto.StreamCipher
import com.belbezo.cinevs.events.ContinueWatchingChangeEvent
import com.belbezo.cinevs.events.ContinueWatchingChangeEvent.Event
import com.belbezo.cinevs.managers.AdsHelper.RewardCallback
import com.belbezo.cinevs.managers.AuthManager
import com.belbezo.cinevs.managers.StreamingSessionManager
import com.belbezo.cinevs.models.Comment
import com.belbezo.cinevs.models.Content
import com.belbezo.cinevs.models.ContinueWatchingItem
import com.belbezo.cinevs.models.DownloadVideo
import com.belbezo.cinevs.models.FeedComment
import com.belbezo.cinevs.models.Profile
import com.belbezo.cinevs.models.Season
import com.belbezo.cinevs.models.football.FootballEvent
import com.belbezo.cinevs.models.ShopItem
import com.belbezo.cinevs.models.responses.ApplyCouponResponse
import com.belbezo.cinevs.models.responses.DownloadUrlResponse
import com.belbezo.cinevs.models.responses.EpisodesResponse
import com.belbezo.cinevs.models.responses.EquippedResponse
import com.belbezo.cinevs.models.responses.StreamingUrlResponse
import com.belbezo.cinevs.models.responses.SubscribeResponse
import com.belbezo.cinevs.ui.account.AccountFragment
import com.belbezo.cinevs.ui.account.CheckinActivity
import com.belbezo.cinevs.ui.account.CheckinBottomSheet
import com.belbezo.cinevs.ui.base.`BaseActivity$2`
import com.belbezo.cinevs.ui.detail.CommentsPageFragment
import com.belbezo.cinevs.ui.detail.DetailMovieActivity
import com.belbezo.cinevs.ui.detail.DetailSeriesActivity
import com.belbezo.cinevs.ui.detail.DownloadVideoSelectionBottomSheet
import com.belbezo.cinevs.ui.feed.FeedCommentsBottomSheet
import com.belbezo.cinevs.ui.football.FootballReminderReceiver
import com.belbezo.cinevs.ui.history.WatchHistoryActivity
import com.belbezo.cinevs.ui.home.HomeFragment
import com.belbezo.cinevs.ui.plans.PaymentBottomSheet
import com.belbezo.cinevs.ui.player.PlayerActivity
import com.belbezo.cinevs.ui.profile.DecorationSelectorBottomSheet

import java.text.SimpleDateFormat
import java.util.ArrayList
import java.util.Collections
import java.util.HashSet
import java.util.Locale

import com.belbezo.cinevs.utils.DurationKt

// classId selects which of the merged behaviours this instance implements.
class WorkLauncherImpl(
    @JvmField val classId: Int,
    @JvmField val processor: Any?,
    @JvmField val workTaskExecutor: Any?,
    z: Boolean,
) : ApiCallback<Any?>,
    RewardCallback {
    
    /**
     * Takes its arguments in a different order from the primary constructor, (workTaskExecutor,
     * processor, classId), and always passes false for z.
     */
    constructor(workTaskExecutor: Any?, processor: Any?, classId: Int) : this(classId, processor, workTaskExecutor, false)
    
    /**
     * Reminder mode: classId 22, the application Context as processor so the Activity itself is
     * not held, and the private (mode 0) "football_reminders" preferences as workTaskExecutor.
     */
    constructor(activity: Context) : this(22, activity.applicationContext, activity.applicationContext.getSharedPreferences("football_reminders", 0), false)
    
    /**
     * Reads the stored reminder ids and returns them as event ids in decimal string form. A
     * missing key gives an empty set, because the default is an empty HashSet.
     */
    fun getIds(): HashSet<String> {
        // Copies the stored set into a new HashSet so callers can add or remove ids and write the
        // copy back with putStringSet, instead of editing the set that getStringSet returned.
        return HashSet((workTaskExecutor as SharedPreferences).getStringSet("reminder_ids", HashSet())!!)
    }
    
    /**
     * The football screens' reminder button: cancel only acts on a stored reminder, schedule only
     * on a missing one, both through toggleReminder.
     */
    fun cancelReminder(eventId: Long) {
        // Only the event id matters on the cancel path, so title, date and time are passed as
        // null.
        if (hasReminder(eventId)) toggleReminder(null, null, eventId, null)
    }

    fun scheduleReminder(event: FootballEvent) {
        // A null event name falls back to a fixed label. Date and time are passed separately, and
        // toggleReminder joins them as "yyyy-MM-dd HH:mm" before parsing.
        if (!hasReminder(event.id)) toggleReminder(event.eventName ?: "Jogo de futebol", event.date, event.id, event.time)
    }

    /**
     * True when the decimal string of the id is in the stored set. For example, 42L is looked up
     * as "42".
     */
    fun hasReminder(eventId: Long): Boolean {
        return getIds().contains(eventId.toString())
    }
    
    /**
     * Rewarded-ad failure. classId 16 retries showRewarded on the check-in sheet with processor as
     * the callback. Every other classId treats workTaskExecutor as a PlayerActivity.
     */
    override fun onAdFailed(str: String?) {
        when (classId) {
            16 -> {
                (workTaskExecutor as CheckinBottomSheet).adsHelper.showRewarded(processor as `BaseActivity$2`?)
            }
            
            else -> {
                (workTaskExecutor as PlayerActivity).let { playerActivity ->
                    if (playerActivity.isActivityAlive()) {
                        // Shows the failure text, loads a new rewarded ad and then offers the
                        // unlock dialog again, all only while the player activity is alive.
                        DurationKt.show(playerActivity, Toast.LENGTH_LONG, str)
                        playerActivity.adsHelper.loadRewarded()
                        // Liveness is checked again right before the dialog is shown, after the
                        // toast and the ad load.
                        if (playerActivity.isActivityAlive()) {
                            playerActivity.showRewardedUnlockDialog()
                        }
                    }
                }
            }
        }
    }
    
    /**
     * Server-side error for each classId. Most branches re-enable the control that was disabled
     * when the request started, or hide its spinner. Only classId 27 looks at code.
     */
    override fun onError(code: Int, message: String?) {
        when (classId) {
            // Even when the request fails, the profile list is redrawn from the user cached in
            // AuthManager.
            14 -> {
                (workTaskExecutor as AccountFragment).let {
                    if (it.isAdded) {
                        val user = AuthManager.getInstance().user
                        if (user != null) {
                            val profiles: MutableList<Profile>? = user.profiles
                            if (profiles != null) {
                                val current = processor as Profile?
                                current?.let {
                                    // The comparator ranks the current profile before every other
                                    // one and calls all other pairs equal. Because the list sort
                                    // is stable, the rest keep their order: for [A, B, C] with
                                    // current C, the result is [C, A, B].
                                    profiles.sortWith(
                                        Comparator<Profile> { left, right ->
                                            if (left.id == it.id) -1 else if (right.id == it.id) 1 else 0
                                        }
                                    )
                                }
                                // Here it refers to the AccountFragment again, not to the profile
                                // in the inner let.
                                it.profileAdapter.setProfiles(profiles)
                            }
                        }
                    }
                }
            }
            
            // processor is the redeem button, which is enabled again so the user can retry.
            15 -> {
                (processor as TextView).isEnabled = true
                (workTaskExecutor as CheckinActivity).let {
                    DurationKt.show(it, Toast.LENGTH_LONG, message ?: "Erro ao resgatar plano")
                    // Redraws the redeem buttons after the failure message.
                    it.refreshRedeemButtons()
                }
            }
            
            17 -> {
                // The send error includes the server message.
                DurationKt.show(
                    (workTaskExecutor as CommentsPageFragment).context,
                    Toast.LENGTH_LONG,
                    "Erro ao enviar: $message",
                )
            }
            
            // A failed movie load shows the error and closes the screen, but only if the activity
            // is still alive.
            18 -> {
                (workTaskExecutor as DetailMovieActivity).let { detailMovieActivity ->
                    if (detailMovieActivity.isActivityAlive()) {
                        // nestShowLoading is called on both success and error before the screen
                        // continues or finishes.
                        DetailMovieActivity.nestShowLoading(detailMovieActivity)
                        DurationKt.show(
                            detailMovieActivity,
                            Toast.LENGTH_LONG,
                            "Erro ao carregar: $message",
                        )
                        detailMovieActivity.finish()
                    }
                }
            }
            
            // Same handling as classId 18, for the series detail screen.
            19 -> {
                (workTaskExecutor as DetailSeriesActivity).let { detailSeriesActivity ->
                    if (detailSeriesActivity.isActivityAlive()) {
                        DetailSeriesActivity.nestShowLoading(detailSeriesActivity)
                        DurationKt.show(
                            detailSeriesActivity,
                            Toast.LENGTH_LONG,
                            "Erro ao carregar: $message",
                        )
                        detailSeriesActivity.finish()
                    }
                }
            }
            
            // The error replaces the spinner in the sheet, and only while the fragment is still
            // added.
            20 -> {
                (workTaskExecutor as DownloadVideoSelectionBottomSheet).let { downloadSelectionBottomSheet ->
                    if (downloadSelectionBottomSheet.isAdded) {
                        downloadSelectionBottomSheet.progressBar.visibility = View.GONE
                        // The server message is shown as it is. It may be null.
                        downloadSelectionBottomSheet.textErrorView.text = message
                        downloadSelectionBottomSheet.textErrorView.visibility = View.VISIBLE
                    }
                }
            }
            
            // Re-enables the send button so the comment can be sent again.
            21 -> {
                (workTaskExecutor as FeedCommentsBottomSheet).let { feedCommentsBottomSheet ->
                    feedCommentsBottomSheet.btnSend.isEnabled = true
                    DurationKt.show(
                        feedCommentsBottomSheet.requireContext(),
                        Toast.LENGTH_LONG,
                        message ?: "Erro ao enviar comentário",
                    )
                }
            }
            
            // Both success and failure of a single history removal end in finishClearAll. Failures
            // are counted first in clearFailureCount so that method can take them into account.
            23 -> {
                (workTaskExecutor as WatchHistoryActivity).let { watchHistoryActivity ->
                    if (!watchHistoryActivity.isFinishing && !watchHistoryActivity.isDestroyed) {
                        watchHistoryActivity.clearFailureCount++
                        watchHistoryActivity.finishClearAll()
                    }
                }
            }
            
            // Shows the toast only while the fragment has a context and is attached.
            24 -> {
                (workTaskExecutor as HomeFragment).apply {
                    if (context != null && isAdded) {
                        DurationKt.show(context, Toast.LENGTH_LONG, "Erro ao remover")
                    }
                }
            }
            
            // A rejected coupon clears any coupon preview and rebuilds the plan info, so the
            // displayed price goes back to the value without the coupon.
            25 -> {
                (workTaskExecutor as PaymentBottomSheet).let { paymentBottomSheet ->
                    if (paymentBottomSheet.isAdded) {
                        paymentBottomSheet.btnApplyCoupon.isEnabled = true
                        paymentBottomSheet.clearCouponPreview()
                        paymentBottomSheet.populatePlanInfo()
                        paymentBottomSheet.showCouponStatus(
                            message ?: "Não foi possível aplicar o cupom.",
                            false,
                        )
                    }
                }
            }
            
            // Maps the HTTP status to a player outcome. For example, 429 shows the screen-limit
            // error, 403 shows the premium notice and finishes, and any other code finishes with
            // the message.
            27 -> {
                (workTaskExecutor as PlayerActivity).apply {
                    if (code == 429) {
                        showScreenLimitError(message)
                    } else if (code == 403) {
                        showPremiumRequiredAndFinish()
                    } else {
                        showErrorAndFinish("Erro: $message")
                    }
                }
            }
            
            // An error while loading the next season's episodes hides the loading overlay and
            // keeps the current playback.
            28 -> {
                (workTaskExecutor as PlayerActivity).apply {
                    overlayLoading.visibility = View.GONE
                    DurationKt.show(this, Toast.LENGTH_LONG, "Erro ao carregar episódios.")
                }
            }
            
            else -> {
                (workTaskExecutor as DecorationSelectorBottomSheet).let { decorationSelectorBottomSheet ->
                    decorationSelectorBottomSheet.progressLoading.visibility = View.GONE
                    // The else branch serves the decoration selector. The toast is skipped if the
                    // sheet no longer has a context.
                    decorationSelectorBottomSheet.context?.let {
                        DurationKt.show(
                            it,
                            Toast.LENGTH_LONG,
                            message ?: "Erro ao equipar",
                        )
                    }
                }
            }
        }
    }
    
    /**
     * Transport failure, with no server response. It mirrors onError for each classId but uses
     * fixed connection messages.
     */
    override fun onFailure(e: Throwable) {
        when (classId) {
            14 -> {
                (workTaskExecutor as AccountFragment).let { accountFragment ->
                    if (accountFragment.isAdded) {
                        val user = AuthManager.getInstance().user
                        if (user != null) {
                            // As in onError, the cached profiles are reordered in place with the
                            // current profile first, then handed to the adapter.
                            user.profiles?.let {
                                val profile2 = processor as Profile?
                                profile2?.let { profile2 ->
                                    it.sortWith(
                                        Comparator<Profile> { left, right ->
                                            val left2 =
                                                if (left.id == profile2.id) -1 else 0
                                            // If right is the current profile, the result is 1.
                                            // Otherwise the result is -1 when left is the current
                                            // profile and 0 for any other pair, which gives the
                                            // same ordering as the onError comparator.
                                            if (right.id == profile2.id) 1 else left2
                                        }
                                    )
                                }
                                accountFragment.profileAdapter.setProfiles(it)
                            }
                        }
                    }
                }
            }
            
            // The redeem button is re-enabled and the buttons are redrawn, just as on a server
            // error.
            15 -> {
                (processor as TextView).isEnabled = true
                (workTaskExecutor as CheckinActivity).let {
                    DurationKt.show(it, Toast.LENGTH_LONG, "Falha de conexão")
                    it.refreshRedeemButtons()
                }
            }
            
            17 -> {
                DurationKt.show(
                    (workTaskExecutor as CommentsPageFragment).context,
                    Toast.LENGTH_LONG,
                    "Sem conexão",
                )
            }
            
            // A connection failure while loading the movie also closes the screen after the
            // message.
            18 -> {
                (workTaskExecutor as DetailMovieActivity).let { detailMovieActivity ->
                    if (detailMovieActivity.isActivityAlive()) {
                        DetailMovieActivity.nestShowLoading(detailMovieActivity)
                        DurationKt.show(
                            detailMovieActivity,
                            Toast.LENGTH_LONG,
                            "Sem conexão. Tente novamente.",
                        )
                        detailMovieActivity.finish()
                    }
                }
            }
            
            // Same as classId 18, for the series screen.
            19 -> {
                (workTaskExecutor as DetailSeriesActivity).let { detailSeriesActivity ->
                    if (detailSeriesActivity.isActivityAlive()) {
                        DetailSeriesActivity.nestShowLoading(detailSeriesActivity)
                        DurationKt.show(
                            detailSeriesActivity,
                            Toast.LENGTH_LONG,
                            "Sem conexão. Tente novamente.",
                        )
                        detailSeriesActivity.finish()
                    }
                }
            }
            
            // Shows a fixed connection message in the error text in place of the spinner.
            20 -> {
                (workTaskExecutor as DownloadVideoSelectionBottomSheet).let { downloadSelectionBottomSheet ->
                    if (downloadSelectionBottomSheet.isAdded) {
                        downloadSelectionBottomSheet.progressBar.visibility = View.GONE
                        downloadSelectionBottomSheet.textErrorView.text =
                            "Sem conexão. Tente novamente."
                        downloadSelectionBottomSheet.textErrorView.visibility = View.VISIBLE
                    }
                }
            }
            
            21 -> {
                (workTaskExecutor as FeedCommentsBottomSheet).let { feedCommentsBottomSheet ->
                    feedCommentsBottomSheet.btnSend.isEnabled = true
                    DurationKt.show(
                        feedCommentsBottomSheet.requireContext(),
                        Toast.LENGTH_LONG,
                        "Falha de conexão",
                    )
                }
            }
            
            // Counts the failure and finishes the clear-all step, in the same way as onError.
            23 -> {
                (workTaskExecutor as WatchHistoryActivity).let { watchHistoryActivity ->
                    if (!watchHistoryActivity.isFinishing && !watchHistoryActivity.isDestroyed) {
                        watchHistoryActivity.clearFailureCount++
                        watchHistoryActivity.finishClearAll()
                    }
                }
            }
            
            24 -> {
                (workTaskExecutor as HomeFragment).apply {
                    if (context != null && isAdded) {
                        DurationKt.show(this.context, Toast.LENGTH_LONG, "Erro de conexão")
                    }
                }
            }
            
            // Unlike the server-error path, the coupon preview and plan info are left unchanged.
            // Only the button and the status line are updated.
            25 -> {
                (workTaskExecutor as PaymentBottomSheet).let { paymentBottomSheet ->
                    if (paymentBottomSheet.isAdded) {
                        paymentBottomSheet.btnApplyCoupon.isEnabled = true
                        paymentBottomSheet.showCouponStatus(
                            "Sem conexão para validar o cupom.",
                            false,
                        )
                    }
                }
            }
            
            // Any transport failure closes the player. No status codes are checked here.
            27 -> {
                (workTaskExecutor as PlayerActivity).showErrorAndFinish("Sem conexão. Tente novamente.")
            }
            
            // As on error, the loading overlay is hidden and the current episode list stays.
            28 -> {
                (workTaskExecutor as PlayerActivity).apply {
                    overlayLoading.visibility = View.GONE
                    DurationKt.show(this, Toast.LENGTH_LONG, "Sem conexão.")
                }
            }
            
            else -> {
                (workTaskExecutor as DecorationSelectorBottomSheet).let { decorationSelectorBottomSheet ->
                    decorationSelectorBottomSheet.progressLoading.visibility = View.GONE
                    decorationSelectorBottomSheet.context?.let {
                        DurationKt.show(it, Toast.LENGTH_LONG, "Falha de conexão")
                    }
                }
            }
        }
    }
    
    /**
     * A rewarded ad was watched. classId 16 goes on to the check-in call. Any other classId asks
     * the player for the video, passing the dialog held in processor, but only while the activity
     * is alive.
     */
    override fun onRewardEarned() {
        when (classId) {
            16 -> {
                (workTaskExecutor as CheckinBottomSheet).apply {
                    callCheckinApi()
                }
            }
            
            else -> {
                (workTaskExecutor as PlayerActivity).apply {
                    if (isActivityAlive()) {
                        requestVideoViaReward(processor as AlertDialog?)
                    }
                }
            }
        }
    }
    
    /**
     * Successful API result. result is cast to the response type that belongs to each classId.
     */
    override fun onSuccess(result: Any?) {
        when (classId) {
            14 -> {
                // The fetched list is sorted in place so the current profile comes first. The
                // adapter gets the list and then the selected profile id. For example, [A, B, C]
                // with current B becomes [B, A, C] and B is selected.
                val objects = result as List<Profile>?
                (workTaskExecutor as AccountFragment).let {
                    if (it.isAdded) {
                        val profile = processor as Profile?
                        if (profile != null && objects != null) {
                            val comparator2 =
                                Comparator<Profile> { left, right ->
                                    val left2 =
                                        if (left.id == profile.id) -1 else 0
                                    if (right.id == profile.id) 1 else left2
                                }
                            // Collections.sort is stable, so profiles other than the current one
                            // keep their server order.
                            Collections.sort(objects, comparator2)
                        }
                        // The list is handed over even when it or the profile is null. The sort
                        // and selection steps run only when both are present.
                        it.profileAdapter.setProfiles(objects)
                        if (profile != null) {
                            it.profileAdapter.setSelectedProfileId(profile.id.toLong())
                        }
                    }
                }
            }
            
            // Plan redemption succeeded. When the response carries the remaining points, the
            // display and the cached user are updated and saved.
            15 -> {
                val response = result as SubscribeResponse?
                (workTaskExecutor as CheckinActivity).let { checkinActivity ->
                    if (response != null) {
                        response.pointsRemaining?.let {
                            checkinActivity.updatePointsDisplay(it)
                            val authManagerUser = AuthManager.getInstance().user
                            if (authManagerUser != null) {
                                authManagerUser.points = it
                                // An active subscription replaces the cached one only when the
                                // response includes it.
                                response.subscription?.let { subscription ->
                                    authManagerUser.activeSubscription = subscription
                                }
                                // Persists the updated user, so the new point balance is kept
                                // beyond the in-memory object.
                                AuthManager.getInstance().saveUser(authManagerUser)
                            }
                        }
                    }
                    // The success toast appears even for a null response. In that case the default
                    // text is used.
                    DurationKt.show(
                        checkinActivity,
                        Toast.LENGTH_LONG,
                        response?.message ?: "Plano resgatado com sucesso!",
                    )
                    // Plan cards are rebuilt only when a plan list has already been loaded.
                    checkinActivity.plansList?.let { checkinActivity.buildPlanCards() }
                }
            }
            
            // Posts the new comment into the list. processor holds the parent id, and null means a
            // top-level comment.
            17 -> {
                val comment = result as Comment
                (workTaskExecutor as CommentsPageFragment).let { commentsPageFragment ->
                    val parentId = processor as Long?
                    if (parentId != null) {
                        val adapter = commentsPageFragment.adapter
                        var index = 0
                        // Searches for the item whose id equals comment.parentId. If no item
                        // matches, the reply is placed at the top of the list.
                        while (true) {
                            if (index >= adapter.items.size) {
                                adapter.items.add(0, comment)
                                adapter.notifyItemInserted(0)
                                break
                            } else if (adapter.items[index].id == comment.parentId) {
                                // The reply goes after the parent's contiguous replies. For [P,
                                // r1, r2, Q] with P at index 0, scanning skips indexes 1 and 2 and
                                // inserts at 3, giving [P, r1, r2, new, Q].
                                var nextNonReplyIndex = index + 1
                                while (nextNonReplyIndex < adapter.items.size && adapter.items[nextNonReplyIndex].isReply) {
                                    nextNonReplyIndex++
                                }
                                adapter.items.add(nextNonReplyIndex, comment)
                                adapter.notifyItemInserted(nextNonReplyIndex)
                                // The parent's reply count is raised by one and its row is redrawn
                                // so the count shows.
                                adapter.items[index].repliesCount++
                                adapter.notifyItemChanged(index)
                                break
                            } else {
                                index++
                            }
                        }
                    } else {
                        // A top-level comment goes first and the list scrolls to it.
                        commentsPageFragment.adapter.let {
                            it.items.add(0, comment)
                            it.notifyItemInserted(0)
                        }
                        commentsPageFragment.recyclerView.scrollToPosition(0)
                    }
                    // The list now has at least one item, so the empty-state text is hidden.
                    commentsPageFragment.textEmpty.visibility = View.GONE
                }
            }
            
            // Stores the loaded movie, then applies the kids-profile rule using the Profile in
            // processor.
            18 -> {
                val content = result as Content
                (workTaskExecutor as DetailMovieActivity).let { detailMovieActivity ->
                    if (detailMovieActivity.isActivityAlive()) {
                        detailMovieActivity.movie = content
                        val ageRatingLabel = content.ageRatingLabel
                        // A kids profile is refused any non-empty rating other than "L" or "10".
                        // For example, "12" is blocked, while "L", "10", null and "" all pass.
                        if ((processor as Profile).isKids && !ageRatingLabel.isNullOrEmpty() &&
                            ageRatingLabel != "L" && ageRatingLabel != "10"
                        ) {
                            DurationKt.show(
                                detailMovieActivity,
                                Toast.LENGTH_LONG,
                                "Perfil infantil não tem permissão para acessar este conteúdo",
                            )
                            detailMovieActivity.finish()
                        } else {
                            // The views are filled only after the rating check has passed.
                            detailMovieActivity.populateViews()
                            DetailMovieActivity.nestShowLoading(detailMovieActivity)
                        }
                    }
                }
            }
            
            // Same kids rule as classId 18. When it passes, seasons are loaded after the views are
            // filled.
            19 -> {
                val content2 = result as Content
                (workTaskExecutor as DetailSeriesActivity).let { detailSeriesActivity ->
                    if (detailSeriesActivity.isActivityAlive()) {
                        detailSeriesActivity.series = content2
                        val ageRatingLabel2 = content2.ageRatingLabel
                        if ((processor as Profile).isKids && !ageRatingLabel2.isNullOrEmpty() &&
                            ageRatingLabel2 != "L" && ageRatingLabel2 != "10"
                        ) {
                            DurationKt.show(
                                detailSeriesActivity,
                                Toast.LENGTH_LONG,
                                "Perfil infantil não tem permissão para acessar este conteúdo",
                            )
                            detailSeriesActivity.finish()
                        } else {
                            detailSeriesActivity.populateViews()
                            DetailSeriesActivity.nestShowLoading(detailSeriesActivity)
                            detailSeriesActivity.loadSeasons()
                        }
                    }
                }
            }
            
            20 -> {
                val downloadUrlResponse = result as DownloadUrlResponse
                (workTaskExecutor as DownloadVideoSelectionBottomSheet).let { downloadSelectionBottomSheet ->
                    if (downloadSelectionBottomSheet.isAdded) {
                        // The returned video URL goes through StreamCipher.decryptUrl before it is
                        // given to the sheet together with the DownloadVideo held in processor.
                        val url = StreamCipher.decryptUrl(downloadUrlResponse.videoUrl)
                        downloadSelectionBottomSheet.onUrlResolved(processor as DownloadVideo?, url)
                    }
                }
            }
            
            // Successful feed comment. First the composer is reset: the send button is enabled
            // again, the text and reply target are cleared, the hint is restored and the keyboard
            // is hidden.
            21 -> {
                val comment2 = result as FeedComment
                (workTaskExecutor as FeedCommentsBottomSheet).apply {
                    btnSend.isEnabled = true
                    editComment.setText("")
                    replyToId = null
                    editComment.hint = "Escreva um comentário..."
                    (requireContext().getSystemService("input_method") as InputMethodManager?)?.hideSoftInputFromWindow(
                        editComment.windowToken,
                        0,
                    )
                    // processor is the parent comment id. Null means a top-level comment.
                    val parentId2 = processor as Long?
                    if (parentId2 != null) {
                        val adapter2 = this.adapter
                        var index2 = 0
                        // Searches for the top-level comment whose id equals the parent id. If
                        // none is found, the comment is placed at the top instead.
                        while (true) {
                            if (index2 >= adapter2.comments.size) {
                                adapter2.comments.add(0, comment2)
                                adapter2.notifyItemInserted(0)
                                break
                            } else if (adapter2.comments[index2].id == parentId2) {
                                // Replies are nested inside the parent. The replies list is
                                // created when absent, and the parent is marked expanded so the
                                // new reply is visible.
                                adapter2.comments[index2].let {
                                    if (it.replies == null) {
                                        it.replies = ArrayList()
                                    }
                                    it.replies.add(comment2)
                                    adapter2.expandedCommentIds.add(parentId2)
                                }
                                // Only the parent row is redrawn, because the reply lives inside
                                // it rather than as its own row.
                                adapter2.notifyItemChanged(index2)
                                break
                            } else {
                                index2++
                            }
                        }
                    } else {
                        this.adapter.let {
                            it.comments.add(0, comment2)
                            it.notifyItemInserted(0)
                        }
                        recyclerComments.scrollToPosition(0)
                    }
                    // At least one comment now exists, so the empty text is hidden.
                    textEmpty.visibility = View.GONE
                    // Tells the listener, if one is set, with the value 1.
                    if (this.countListener != null) {
                        this.countListener.onCommentCountChanged(1)
                    }
                }
            }
            
            // The removal succeeded, so the item held in processor is dropped from allItems,
            // published as Event(item, 1) on ContinueWatchingChangeEvent.event, and then the
            // clear-all step is finished.
            23 -> {
                (workTaskExecutor as WatchHistoryActivity).let { watchHistoryActivity ->
                    if (!watchHistoryActivity.isFinishing && !watchHistoryActivity.isDestroyed) {
                        val item = processor as ContinueWatchingItem
                        watchHistoryActivity.allItems.remove(item)
                        ContinueWatchingChangeEvent.event.postValue(Event(item, 1))
                        watchHistoryActivity.finishClearAll()
                    }
                }
            }
            
            // Confirms the removal and takes the item from the section adapter when one exists.
            24 -> {
                (workTaskExecutor as HomeFragment).apply {
                    if (context != null && isAdded) {
                        DurationKt.show(this.context, Toast.LENGTH_LONG, "Removido")
                        sectionAdapter?.removeContinueWatchingItem(processor as ContinueWatchingItem?)
                    }
                }
            }
            
            // Coupon check result. processor is the coupon code that was entered.
            25 -> {
                val applyCouponResponse = result as ApplyCouponResponse?
                (workTaskExecutor as PaymentBottomSheet).let { paymentBottomSheet ->
                    if (paymentBottomSheet.isAdded) {
                        paymentBottomSheet.btnApplyCoupon.isEnabled = true
                        // A null or invalid response is handled like a rejection: the preview is
                        // cleared and the plan info rebuilt.
                        if (applyCouponResponse != null && applyCouponResponse.isValid()) {
                            // Stores the code, the discount (0.0 when missing) and the final price
                            // (the base total when missing), then redraws the plan info with them.
                            // If both are missing, the price stays at getBaseTotal().
                            paymentBottomSheet.appliedCouponCode = processor as String?
                            paymentBottomSheet.appliedCouponDiscount =
                                applyCouponResponse.discount?.toDouble() ?: 0.0
                            paymentBottomSheet.appliedCouponFinalPrice =
                                applyCouponResponse.finalPrice?.toDouble()
                                    ?: paymentBottomSheet.getBaseTotal()
                            paymentBottomSheet.populatePlanInfo()
                            paymentBottomSheet.showCouponStatus(
                                applyCouponResponse.message ?: "Cupom aplicado com sucesso!",
                                true,
                            )
                        } else {
                            paymentBottomSheet.clearCouponPreview()
                            paymentBottomSheet.populatePlanInfo()
                            paymentBottomSheet.showCouponStatus("Cupom inválido.", false)
                        }
                    }
                }
            }
            
            // Streaming URL received. The session id is stored before the session manager is
            // created, because the manager is built with it.
            27 -> {
                val response2 = result as StreamingUrlResponse
                (workTaskExecutor as PlayerActivity).apply {
                    sessionId = response2.sessionId
                    // After an episode switch in classId 28 the flag forces a start at 0 and is
                    // then cleared, so later loads use the server resume point again.
                    if (skipResumePosition) {
                        resumePositionMs = 0L
                        skipResumePosition = false
                    } else {
                        // The server gives the resume point in seconds. For example, 90 becomes 90
                        // × 1000 = 90000 ms.
                        resumePositionMs = response2.resumePosition * DateUtils.SECOND_IN_MILLIS
                    }
                    val playbackUrl = StreamCipher.decryptUrl(response2.videoUrl)
                    // If the URL cannot be decrypted, the player closes. Playback and the session
                    // manager start only with a URL.
                    if (playbackUrl == null) {
                        showErrorAndFinish("Erro ao processar vídeo.")
                    } else {
                        startPlayback(playbackUrl)
                        // processor is the string passed to StreamingSessionManager together with
                        // the session id. The manager is started right after playback begins.
                        sessionManager = StreamingSessionManager(processor as String?, sessionId)
                        sessionManager.start()
                    }
                }
            }
            
            // Switching to the next season. processor is that Season.
            28 -> {
                val episodesResponse = result as EpisodesResponse
                (workTaskExecutor as PlayerActivity).apply {
                    // A season with no episodes leaves the current playback as it is and only
                    // hides the overlay.
                    if (episodesResponse.episodes.isNullOrEmpty()) {
                        overlayLoading.visibility = View.GONE
                        DurationKt.show(
                            this,
                            Toast.LENGTH_LONG,
                            "Próxima temporada sem episódios.",
                        )
                    } else {
                        // Progress is saved and the old session manager is stopped before the
                        // episode arrays are replaced, so both still refer to the episode that was
                        // playing.
                        saveProgress()
                        if (sessionManager != null) {
                            sessionManager.stop()
                            sessionManager = null
                        }
                        seasonNumber = (processor as Season).number
                        val episodes = episodesResponse.episodes
                        // Rebuilds three parallel arrays indexed by episode position. For example,
                        // 3 episodes give three arrays of length 3, and a null title is stored as
                        // "".
                        episodeIds = LongArray(episodes.size)
                        episodeTitles = arrayOfNulls<String>(episodes.size)
                        episodeNumbers = IntArray(episodes.size)
                        for (index in episodes.indices) {
                            episodeIds[index] = episodes[index].id
                            episodeTitles[index] =
                                if (episodes[index].title != null) episodes[index].title else ""
                            episodeNumbers[index] = episodes[index].number
                        }
                        // After nestPutcurrentEpisodeIndex, the first episode of the new season
                        // becomes the current one.
                        PlayerActivity.nestPutcurrentEpisodeIndex(this)
                        currentEpisodeId = episodeIds[0]
                        PlayerActivity.nestPutselectedVideoId(this)
                        // skipResumePosition makes the next streaming result (classId 27) start
                        // the new episode at 0 instead of using a server resume point.
                        skipResumePosition = true
                        resumePositionMs = 0L
                        watchedEpisode(currentEpisodeId)
                        updateEpisodeInfo()
                        updateNextEpisodeButton()
                        // The old media is stopped and cleared before loadVideos requests the new
                        // episode.
                        if (player != null) {
                            player!!.stop()
                            player!!.clearMediaItems()
                        }
                        loadVideos()
                    }
                }
            }
            
            else -> {
                val equipResponse = result as EquippedResponse
                (workTaskExecutor as DecorationSelectorBottomSheet).let { decorationSelectorBottomSheet ->
                    decorationSelectorBottomSheet.progressLoading.visibility = View.GONE
                    // processor is the ShopItem that was equipped. Its id becomes the equipped id
                    // on both the sheet and its adapter.
                    val shopItem = processor as ShopItem
                    decorationSelectorBottomSheet.equippedItemId = shopItem.id
                    decorationSelectorBottomSheet.adapter.equippedItemId =
                        decorationSelectorBottomSheet.equippedItemId
                    // The whole list is redrawn, because the previously equipped row changes as
                    // well as the new one.
                    decorationSelectorBottomSheet.adapter.notifyDataSetChanged()
                    // Once a decoration is equipped, the remove button is shown and wired to
                    // removeDecoration.
                    decorationSelectorBottomSheet.btnRemoveDecoration.visibility = View.VISIBLE
                    decorationSelectorBottomSheet.btnRemoveDecoration.setOnClickListener { v: View? ->
                        decorationSelectorBottomSheet.removeDecoration()
                    }
                    // The listener, if any, is told about the new item before the toast appears
                    // and the sheet is dismissed.
                    decorationSelectorBottomSheet.listener?.let { decorationListener ->
                        decorationListener.onDecorationChanged(shopItem)
                    }
                    decorationSelectorBottomSheet.context?.let {
                        DurationKt.show(
                            it,
                            Toast.LENGTH_LONG,
                            "Decoração aplicada!",
                        )
                    }
                    decorationSelectorBottomSheet.dismiss()
                }
            }
        }
    }
    
    /**
     * Switches the reminder for eventId. If one is stored, its alarm and id are removed. Otherwise
     * a reminder is scheduled, and only for a future time.
     */
    fun toggleReminder(title: String?, date: String?, eventId: Long, time: String?) {
        val isSet = hasReminder(eventId)
        val prefs = workTaskExecutor as SharedPreferences
        val context = processor as Context
        if (isSet) {
            val intentCancel = Intent(context, FootballReminderReceiver::class.java)
            // The cancel Intent matches the scheduled one on component, action and request code.
            // Extras play no part in PendingIntent matching, so it needs none.
            intentCancel.action = "com.belbezo.cinevs.FOOTBALL_REMINDER_$eventId"
            // The request code is eventId narrowed to Int, the same value used when scheduling.
            val pendingIntentCancel = PendingIntent.getBroadcast(
                context,
                eventId.toInt(),
                intentCancel,
                PendingIntent.FLAG_UPDATE_CURRENT or PendingIntent.FLAG_IMMUTABLE
            )
            val am = context.getSystemService(Context.ALARM_SERVICE) as AlarmManager?
            am?.cancel(pendingIntentCancel)
            // Cancels the alarm and also the PendingIntent, so the broadcast cannot be sent
            // through it.
            pendingIntentCancel.cancel()
            val ids = getIds()
            ids.remove(eventId.toString())
            // Writes the reduced copy back. apply saves asynchronously.
            prefs.edit().putStringSet("reminder_ids", ids).apply()
        } else {
            val calcTime = try {
                // Parses "date time" in the default locale. Null inputs produce the text "null
                // null", which fails to parse.
                val sdf = SimpleDateFormat("yyyy-MM-dd HH:mm", Locale.getDefault())
                sdf.parse("$date $time")?.time ?: 0L
            } catch (e: Exception) {
                // Any parse failure gives 0, which is never later than now, so nothing is
                // scheduled.
                0L
            }
            
            // Past or unparseable times do nothing: no alarm is set, no id is stored, and
            // hasReminder stays false.
            if (calcTime > System.currentTimeMillis()) {
                val intent = Intent(context, FootballReminderReceiver::class.java)
                // The receiver gets the event id and name as extras. The action includes the id,
                // so each event has its own PendingIntent.
                intent.putExtra("event_id", eventId)
                intent.putExtra("event_name", title)
                intent.action = "com.belbezo.cinevs.FOOTBALL_REMINDER_$eventId"
                val pendingIntent = PendingIntent.getBroadcast(
                    context,
                    eventId.toInt(),
                    intent,
                    PendingIntent.FLAG_UPDATE_CURRENT or PendingIntent.FLAG_IMMUTABLE
                )
                val am = context.getSystemService(Context.ALARM_SERVICE) as AlarmManager?
                if (am != null) {
                    // On Android 12 (S) and later, exact alarms depend on canScheduleExactAlarms.
                    // Without that permission, an inexact alarm that still fires in idle is used.
                    if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.S) {
                        if (am.canScheduleExactAlarms()) {
                            am.setExactAndAllowWhileIdle(AlarmManager.RTC_WAKEUP, calcTime, pendingIntent)
                        } else {
                            am.setAndAllowWhileIdle(AlarmManager.RTC_WAKEUP, calcTime, pendingIntent)
                        }
                    } else {
                        // Before Android 12, exact alarms need no such check.
                        am.setExactAndAllowWhileIdle(AlarmManager.RTC_WAKEUP, calcTime, pendingIntent)
                    }
                }
                val ids = getIds()
                ids.add(eventId.toString())
                // The id is added to a fresh copy of the stored set and saved, so hasReminder now
                // returns true for this event.
                prefs.edit().putStringSet("reminder_ids", ids).apply()
            }
        }
    }
    

}
