/*
 * Turns a click into a call on one of many screens and adapters, choosing the target by [kind] and
 * casting the untyped owner, item and extra to the types that branch expects. Each secondary
 * constructor fills those slots in its own order, so where a value lands depends on which
 * constructor built the listener. Most branches forward to a static handler along with the view.
 * The football branches toggle a reminder, and the league branch moves the chip selection. A
 * stored value that does not match a cast throws at click time, not at construction.
 */
package com.belbezo.cinevs.ui.home

import android.app.Activity
import android.content.Intent
import android.view.View
import android.widget.EditText
import android.widget.PopupWindow
import android.widget.TextView
import androidx.appcompat.app.AlertDialog
import androidx.appcompat.app.AppCompatActivity
import androidx.recyclerview.widget.RecyclerView
import com.belbezo.cinevs.ui.football.WorkLauncherImpl
import com.belbezo.cinevs.adapters.ReviewAdapter
import com.belbezo.cinevs.adapters.`ReviewAdapter$ViewHolder`
import com.belbezo.cinevs.models.ContentReportReason
import com.belbezo.cinevs.models.ContinueWatchingItem
import com.belbezo.cinevs.models.Dialog
import com.belbezo.cinevs.models.Episode
import com.belbezo.cinevs.models.Profile
import com.belbezo.cinevs.models.Review
import com.belbezo.cinevs.models.football.FootballEvent
import com.belbezo.cinevs.models.football.FootballLeague
import com.belbezo.cinevs.ui.account.`AccessTokenActivity$$ExternalSyntheticLambda6`
import com.belbezo.cinevs.ui.detail.ContentReportBottomSheet
import com.belbezo.cinevs.ui.detail.`ContentReportBottomSheet$ScopeOption`
import com.belbezo.cinevs.ui.detail.ReviewsPageFragment
import com.belbezo.cinevs.ui.feed.FeedPostBottomSheet
import com.belbezo.cinevs.ui.football.EventListAdapter
import com.belbezo.cinevs.ui.football.FootballFragment
import com.belbezo.cinevs.ui.football.LeagueChipAdapter
import com.belbezo.cinevs.ui.football.TodayEventsAdapter
import com.belbezo.cinevs.ui.football.`TodayEventsAdapter$EventVH`
import com.belbezo.cinevs.ui.history.WatchHistoryActivity
import com.belbezo.cinevs.ui.login.LoginActivity
import com.belbezo.cinevs.ui.plans.PlansActivity
import com.belbezo.cinevs.ui.player.PlayerActivity
import com.belbezo.cinevs.ui.profile.ProfileSelectionActivity

// Shared click listener holding up to three captured values; [kind] selects the handler.
class `HomeFragment$$ExternalSyntheticLambda1` private constructor(
    @JvmField val kind: Int,
    @JvmField val owner: Any?,
    @JvmField val item: Any?,
    @JvmField val extra: Any?
) : View.OnClickListener {

    /**
     * Always uses kind 16, which no branch names, so clicks go to the fallback that dismisses
     * [dialog], opens PlansActivity and runs [lambda]. The activity is stored as owner and the
     * dialog as item.
     */
    constructor(
        dialog: AlertDialog?,
        activity: AppCompatActivity?,
        lambda: Runnable?
    ) : this(16, activity, dialog, lambda)

    /**
     * Stores the reminder manager as owner, the event as item and the holder as extra. [kind] must
     * be 6 or 8, with the holder an EventListAdapter.VH or a TodayEventsAdapter$EventVH
     * respectively.
     */
    constructor(
        adapter: RecyclerView.Adapter<*>?,
        reminderManager: WorkLauncherImpl?,
        event: FootballEvent?,
        holder: RecyclerView.ViewHolder?,
        kind: Int
    ) : this(kind, reminderManager, event, holder)

    /**
     * Puts [dialog] in item and [extra] in extra, swapping their parameter order. Because its
     * third parameter is AlertDialog, this overload is chosen over the next one whenever an
     * AlertDialog is passed third.
     */
    constructor(owner: Any?, extra: Any?, dialog: AlertDialog?, kind: Int) : this(kind, owner, dialog, extra)

    constructor(owner: Any?, item: Any?, extra: Any?, kind: Int) : this(kind, owner, item, extra)

    override fun onClick(view: View) {
        when (kind) {
            0 -> HomeFragment.onContinueWatchingDialogClick(
                owner as HomeFragment, item as AlertDialog, extra as ContinueWatchingItem, view
            )
            1 -> {
                val listener: `AccessTokenActivity$$ExternalSyntheticLambda6`? = (owner as ReviewAdapter).listener
                // With no listener set, the click is dropped.
                if (listener != null) {
                    // The position is read when the click happens, so it follows later moves of
                    // the row rather than where the row was bound.
                    val adapterPosition = (extra as `ReviewAdapter$ViewHolder`).adapterPosition
                    ReviewsPageFragment.onReviewClick(
                        listener.target as ReviewsPageFragment, item as Review, adapterPosition
                    )
                }
            }
            2 -> ContentReportBottomSheet.onEpisodeOptionClick(
                owner as ContentReportBottomSheet, item as Episode, extra as TextView, view
            )
            3 -> ContentReportBottomSheet.onReasonOptionClick(
                owner as ContentReportBottomSheet, item as ContentReportReason, extra as TextView, view
            )
            4 -> ContentReportBottomSheet.onScopeOptionClick(
                owner as ContentReportBottomSheet, item as `ContentReportBottomSheet$ScopeOption`, extra as TextView, view
            )
            5 -> FeedPostBottomSheet.onPopupItemClick(
                owner as FeedPostBottomSheet, item as PopupWindow, extra as String, view
            )
            6 -> {
                val event = item as FootballEvent
                val id = event.id
                // A null event name falls back to this fixed label for the reminder.
                val eventName = event.eventName ?: "Jogo de futebol"
                val date = event.date
                val time = event.time
                val reminderManager = owner as WorkLauncherImpl
                reminderManager.toggleReminder(eventName, date, id, time)
                // The state is read back after toggling, so the row shows what the manager now
                // holds rather than assuming the toggle flipped it.
                val hasReminder = reminderManager.hasReminder(event.id)
                EventListAdapter.updateReminderUI(extra as EventListAdapter.VH, hasReminder)
            }
            7 -> {
                val leagueChipAdapter = owner as LeagueChipAdapter
                // The old index is saved before it is overwritten so that both the old and the new
                // chip are redrawn. For example, with 2 selected, tapping 5 refreshes rows 2 and
                // 5. A value below 0 means nothing was selected yet, so only the new row
                // refreshes.
                val selectedPos = leagueChipAdapter.selectedIndex
                leagueChipAdapter.selectedIndex = (item as LeagueChipAdapter.VH).adapterPosition
                if (selectedPos >= 0) {
                    leagueChipAdapter.notifyItemChanged(selectedPos)
                }
                leagueChipAdapter.notifyItemChanged(leagueChipAdapter.selectedIndex)
                val onLeagueSelectedListener: LeagueChipAdapter.OnLeagueClickListener? = leagueChipAdapter.listener
                if (onLeagueSelectedListener != null) {
                    // The listener is told only after the selection and redraws are done, and it
                    // receives the league held in extra.
                    onLeagueSelectedListener.onLeagueClick(extra as FootballLeague)
                }
            }
            8 -> {
                val event = item as FootballEvent
                val id = event.id
                val eventName = event.eventName ?: "Jogo de futebol"
                val date = event.date
                val time = event.time
                val reminderManager = owner as WorkLauncherImpl
                reminderManager.toggleReminder(eventName, date, id, time)
                val hasReminder = reminderManager.hasReminder(event.id)
                // Same reminder toggle as kind 6, but the result refreshes a TodayEventsAdapter
                // row.
                TodayEventsAdapter.updateReminderUI(extra as `TodayEventsAdapter$EventVH`, hasReminder)
            }
            9 -> WatchHistoryActivity.onContinueWatchingDialogClick(
                owner as WatchHistoryActivity, item as AlertDialog, extra as ContinueWatchingItem, view
            )
            // Here the dialog model sits in extra and the AlertDialog in item, the reverse of the
            // order the handler takes them.
            10 -> HomeFragment.onAppDialogClick(owner as HomeFragment, extra as Dialog, item as AlertDialog, view)
            // This is the IptvCredentialsSheet from the live package, the copy that is built.
            12 -> com.belbezo.cinevs.ui.live.IptvCredentialsSheet.onCredentialClick(
                view, owner as com.belbezo.cinevs.ui.live.IptvCredentialsSheet, item as String, extra as String
            )
            // Extra is the framework android.app.Dialog, not the models Dialog used by kind 10.
            13 -> LoginActivity.onDialogInputSubmit(
                owner as LoginActivity, item as EditText, extra as android.app.Dialog, view
            )
            14 -> PlayerActivity.onDialogOptionClick(owner as PlayerActivity, extra as TextView, item as AlertDialog, view)
            15 -> ProfileSelectionActivity.onProfileDialogClick(
                owner as ProfileSelectionActivity, item as AlertDialog, extra as Profile, view
            )
            else -> {
                (item as AlertDialog).dismiss()
                // The dialog is dismissed before PlansActivity starts, and the runnable runs last;
                // a null extra skips it.
                val activity: Activity = owner as AppCompatActivity
                activity.startActivity(Intent(activity, PlansActivity::class.java))
                val lambda = extra as Runnable?
                lambda?.run()
            }
        }
    }
}
