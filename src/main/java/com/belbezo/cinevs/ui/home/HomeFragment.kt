/*
 * Drives the home screen: the fragment binds a HomeViewModel's section, loading and error LiveData
 * to a RecyclerView backed by HomeSectionAdapter, and switches between the list, a spinner and an
 * error panel. Global watch-progress and continue-watching events change the adapter's section
 * list in place rather than reloading it. Card taps open detail, player, short, platform and
 * live-channel activities. The free-channels list opens as a child fragment, and its back stack
 * turns the overlay container, pull-to-refresh and a back callback on or off. Lifecycle calls
 * drive badge polling, a banner for non-subscribers, one server dialog per session, a daily rate
 * prompt and an animated rewards button.
 */
package com.belbezo.cinevs.ui.home

import android.animation.ObjectAnimator
import android.content.Intent
import android.graphics.Color
import android.graphics.drawable.ColorDrawable
import android.graphics.drawable.GradientDrawable
import android.net.Uri
import android.os.Build
import android.os.Bundle
import android.util.Log
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.animation.AccelerateDecelerateInterpolator
import android.view.animation.LinearInterpolator
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.ProgressBar
import android.widget.TextView
import android.widget.Toast
import androidx.activity.OnBackPressedCallback
import androidx.core.util.Consumer
import androidx.appcompat.app.AlertDialog
import androidx.fragment.app.FragmentManager
import androidx.lifecycle.ViewModelProvider
import androidx.recyclerview.widget.DiffUtil
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout
import com.bumptech.glide.Glide
import com.belbezo.cinevs.R
import com.belbezo.cinevs.adapters.HomeSectionAdapter
import com.belbezo.cinevs.api.ApiClient
import com.belbezo.cinevs.api.ApiHeaders
import com.belbezo.cinevs.events.ContinueWatchingChangeEvent
import com.belbezo.cinevs.events.WatchProgressEvent
import com.belbezo.cinevs.managers.AdsHelper
import com.belbezo.cinevs.managers.AuthManager
import com.belbezo.cinevs.managers.DeviceManager
import com.belbezo.cinevs.managers.NotificationBadgeManager
import com.belbezo.cinevs.managers.RemoteConfigManager
import com.belbezo.cinevs.managers.SettingsManager
import com.belbezo.cinevs.managers.ThemeManager
import com.belbezo.cinevs.managers.UnlockManager
import com.belbezo.cinevs.models.Content
import com.belbezo.cinevs.models.ContinueWatchingItem
import com.belbezo.cinevs.models.Dialog
import com.belbezo.cinevs.models.Episode
import com.belbezo.cinevs.models.FreeChannel
import com.belbezo.cinevs.models.HomeSection
import com.belbezo.cinevs.models.Platform
import com.belbezo.cinevs.models.ShortContent
import com.belbezo.cinevs.models.Video
import com.belbezo.cinevs.models.responses.EpisodesResponse
import com.belbezo.cinevs.models.responses.MessageResponse
import com.belbezo.cinevs.models.responses.StreamingUrlResponse as VideoUrlResponse
import com.belbezo.cinevs.ui.account.DownloadsActivity
import com.belbezo.cinevs.ui.base.BaseFragment
import com.belbezo.cinevs.ui.detail.DetailMovieActivity
import com.belbezo.cinevs.ui.detail.DetailSeriesActivity
import com.belbezo.cinevs.ui.football.FootballActivity
import com.belbezo.cinevs.ui.history.WatchHistoryActivity
import com.belbezo.cinevs.ui.live.LivePlayerActivity
import com.belbezo.cinevs.ui.notifications.NotificationsActivity
import com.belbezo.cinevs.ui.plans.PlansActivity
import com.belbezo.cinevs.ui.platform.PlatformContentsActivity
import com.belbezo.cinevs.ui.player.PlayerActivity
import com.belbezo.cinevs.ui.player.ShortPlayerActivity
import com.belbezo.cinevs.ui.rate.RateAppBottomSheet
import com.belbezo.cinevs.ui.roulette.RouletteActivity
import com.belbezo.cinevs.ui.search.SearchActivity
import com.alrezo.lib.IMABannerAd
import com.alrezo.lib.IMABannerAdCallback
import java.net.URL
import java.text.SimpleDateFormat
import java.util.Date
import java.util.Locale
import retrofit2.Call
import retrofit2.Callback
import retrofit2.Response

/**
 * The nullable view fields below stay null until initViews fills them. Most methods then
 * dereference them with !!, so they rely on onViewCreated having run for the current view.
 */
class HomeFragment : BaseFragment() {

    /**
     * Obtained with ViewModelProvider(this), so one instance is kept for this fragment and
     * survives view recreation; onResume checks isInitialized before touching it.
     */
    private lateinit var viewModel: HomeViewModel
    /**
     * Its sections list is the live backing list: onSectionsLoaded replaces it, while
     * handleWatchProgress and handleContinueWatchingEvent insert, move and remove entries in it
     * and notify the adapter themselves.
     */
    var sectionAdapter: HomeSectionAdapter? = null
    @JvmField var fabRewards: ImageView? = null
    // Spin roleta
    @JvmField var rewardsSpin: ObjectAnimator? = null
    @JvmField var rewardsShake: ObjectAnimator? = null
    @JvmField var rewardsShakeScaleY: ObjectAnimator? = null
    /**
     * Recreated by each showImaBanner call; hideImaBanner only asks IMABannerAd to hide once one
     * has been created.
     */
    private var adsHelper: AdsHelper? = null

    private var swipeRefresh: SwipeRefreshLayout? = null
    private var recyclerSections: RecyclerView? = null
    private var progressLoading: ProgressBar? = null
    var bannerAdContainer: FrameLayout? = null
    private var layoutError: View? = null
    private var textError: TextView? = null
    private var textErrorSubtitle: TextView? = null
    private var btnRetry: View? = null
    private var btnDownloads: View? = null
    private var imgOfflineIcon: ImageView? = null
    private var searchBar: View? = null
    private var btnNotifications: View? = null
    private var txtNotificationBadge: TextView? = null
    private var imgLogo: ImageView? = null
    /**
     * Public so code outside this class can reach the toolbar and top gradient; within this file
     * they are only looked up in initViews.
     */
    var homeToolbar: View? = null
    var gradientTop: View? = null
    private var homeOverlayContainer: View? = null
    /**
     * Enabled only while the child back stack holds an entry; see updateOverlayVisibility.
     */
    private var overlayBackPressedCallback: OnBackPressedCallback? = null
    /**
     * True from the moment a server dialog is built until it is dismissed.
     * maybeShowDailyRateAppPrompt returns early while it is set, so the rate sheet never opens on
     * top of that dialog.
     */
    private var isAppDialogVisible = false
    /**
     * Lives on the fragment instance, not the view, so when the view is recreated loadAppDialogs
     * skips the dialogs request and goes straight to the rate prompt.
     */
    private var dialogShownThisSession = false
    /**
     * Set just before the continue-watching observer is added. LiveData hands a new observer its
     * last value as soon as it becomes active. Events stamped before this time are dropped, so an
     * old removal is not applied again to a freshly built list.
     */
    private var continueWatchingEventsStartedAt = 0L
    // ─── Lifecycle ───────────────────────────────────────────────────────────

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        // attachToRoot is false because the fragment manager adds the returned view to the
        // container itself.
        return inflater.inflate(R.layout.activity_home, container, false)
    }

    /**
     * Order matters: views are found first because the setup methods below dereference them, and
     * the view model and its observers exist before the first loadHome call.
     */
    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        initViews(view)
        setupRecyclerView()
        setupSwipeRefresh()
        setupViewModel()
        setupOverlayNavigation()

        // The active profile is copied onto the view model before loading, so the first request is
        // made for that profile; with no profile the view model keeps whatever values it already
        // holds.
        val profile = AuthManager.getInstance().getActiveProfile()
        if (profile != null) {
            viewModel.profileId = profile.id
            viewModel.kids = profile.isKids
        }

        viewModel.loadHome()
        observeNotificationBadge()
        loadAppDialogs()
    }

    override fun onResume() {
        super.onResume()
        // Retoma a verificação periódica de notificações
        val badgeManager = NotificationBadgeManager.getInstance()
        // isPolling guards against posting pollRunnable a second time while it is already
        // scheduled, which would run two polling chains at once.
        if (!badgeManager.isPolling) {
            badgeManager.isPolling = true
            badgeManager.handler.post(badgeManager.pollRunnable)
        }
        // Re-checked on every resume, so a subscription started while the user was on another
        // screen hides the banner on return.
        updateBannerVisibility()

        // Recarrega só se os dados tiverem 5 minutos ou mais, ou se ainda não existirem
        if (::viewModel.isInitialized) {
            val vm = viewModel
            // Example: data loaded 299,999 ms ago gives false, so nothing reloads; at 300,000 ms
            // or more the data counts as stale.
            val tempoDesdeUltimoCarga = System.currentTimeMillis() - vm.lastLoadTimestamp
            val dadosObsoletos = tempoDesdeUltimoCarga >= 300_000L // 5 minutos

            if (dadosObsoletos || vm.sections.value.isNullOrEmpty()) {
                vm.loadHome()
            }
        }

        // Runs 500 ms later, and only if the view still exists. Calling the prompt from here and
        // from loadAppDialogs does not show it twice, because the first call that shows it stores
        // today's key.
        view?.postDelayed({
            maybeShowDailyRateAppPrompt()
        }, 500)
    }

    override fun onPause() {
        super.onPause()
        // Interrompe a verificação periódica de notificações
        val badgeManager = NotificationBadgeManager.getInstance()
        badgeManager.isPolling = false
        // Removing any queued run stops an already posted poll from firing after the screen is
        // left.
        badgeManager.handler.removeCallbacks(badgeManager.pollRunnable)
    }

    override fun onDestroyView() {
        // Removed before the view goes away; setupOverlayNavigation adds the same listener
        // instance again for the next view.
        childFragmentManager.removeOnBackStackChangedListener(overlayBackStackChangedListener)
        super.onDestroyView()
        // Empties and hides the banner container so no ad view stays attached to the old
        // hierarchy.
        hideImaBanner()
        
        // Limpar animação da roleta
        rewardsShake?.cancel()
        // The animators repeat forever and hold a reference to the old rewards button, so each is
        // cancelled before its field is cleared.
        rewardsShake = null
        rewardsShakeScaleY?.cancel()
        rewardsShakeScaleY = null
        rewardsSpin?.cancel()
        rewardsSpin = null
    }

    // ─── Setup ───────────────────────────────────────────────────────────────

    private fun initViews(view: View) {
        // These lookups must finish before any click handler or setup method runs; the IDs come
        // from the layout inflated in onCreateView.
        swipeRefresh = view.findViewById(R.id.swipeRefresh)
        recyclerSections = view.findViewById(R.id.recyclerSections)
        progressLoading = view.findViewById(R.id.progressLoading)
        layoutError = view.findViewById(R.id.layoutError)
        textError = view.findViewById(R.id.textError)
        textErrorSubtitle = view.findViewById(R.id.textErrorSubtitle)
        btnRetry = view.findViewById(R.id.btnRetry)
        btnDownloads = view.findViewById(R.id.btnDownloads)
        imgOfflineIcon = view.findViewById(R.id.imgOfflineIcon)
        imgLogo = view.findViewById(R.id.imgLogo)
        searchBar = view.findViewById(R.id.searchBar)
        btnNotifications = view.findViewById(R.id.btnNotifications)
        txtNotificationBadge = view.findViewById(R.id.txtNotificationBadge)
        homeToolbar = view.findViewById(R.id.homeToolbar)
        gradientTop = view.findViewById(R.id.gradientTop)
        homeOverlayContainer = view.findViewById(R.id.homeOverlayContainer)

        // viewModel is assigned later in onViewCreated, but this click can only happen after that
        // method returns.
        btnRetry?.setOnClickListener {
            layoutError?.visibility = View.GONE
            viewModel.loadHome()
        }
        btnDownloads?.setOnClickListener {
            startActivity(Intent(requireContext(), DownloadsActivity::class.java))
        }
        // The rewards check and the banner below also depend on views found above.
        loadAppLogo()

        searchBar?.setOnClickListener {
            startActivity(Intent(requireContext(), SearchActivity::class.java))
        }
        btnNotifications?.setOnClickListener {
            startActivity(Intent(requireContext(), NotificationsActivity::class.java))
        }
        // FAB de Recompensas (Rewards)
        fabRewards = view.findViewById(R.id.fabRoulette)
        fabRewards?.setOnClickListener {
            startActivity(Intent(requireContext(), RouletteActivity::class.java))
        }

        checkRewardsEnabled()
        
        // Assigned here, right before showImaBanner, which returns at once while this is null.
        bannerAdContainer = view.findViewById(R.id.bannerAdContainer)
        showImaBanner()
    }

    /**
     * Shows at most one server dialog per fragment instance. Every path ends either in a dialog,
     * whose dismiss listener later calls the rate prompt, or in a direct call to
     * maybeShowDailyRateAppPrompt. The prompt is therefore tried only after the dialog question is
     * settled.
     */
    private fun loadAppDialogs() {
        // Se já mostrou nesta sessão, apenas verifica o prompt diário e sai
        if (dialogShownThisSession) {
            maybeShowDailyRateAppPrompt()
            return
        }

        if (!SettingsManager.getInstance().getBoolean("app_dialogs_enabled")) {
            maybeShowDailyRateAppPrompt()
            return
        }
        
        ApiClient.enqueue(
            ApiClient.getService().dialogs,
            object : Callback<List<Dialog>> {
                override fun onResponse(call: Call<List<Dialog>>, response: Response<List<Dialog>>) {
                    // Only the first active entry, in server order, is shown; any further active
                    // entries are ignored. A failed response, an empty list or a list with no
                    // active entry falls through to the rate prompt.
                    if (response.isSuccessful && response.body() != null) {
                        var displayed = false
                        for (dialog in response.body()!!) {
                            if (dialog.isActive) {
                                showAppDialog(dialog)
                                displayed = true
                                break
                            }
                        }
                        if (displayed) {
                            // Set only when a dialog was actually shown, so a run with no active
                            // dialog asks the server again on the next view.
                            dialogShownThisSession = true
                        } else {
                            maybeShowDailyRateAppPrompt()
                        }
                    } else {
                        maybeShowDailyRateAppPrompt()
                    }
                }

                override fun onFailure(call: Call<List<Dialog>>, t: Throwable) {
                    maybeShowDailyRateAppPrompt()
                }
            }
        )
    }

    /**
     * The plan logo from ThemeManager wins over the app_logo setting. Either value may be relative
     * and is made absolute by buildFullUrl. With neither set, imgLogo keeps whatever the layout
     * gives it.
     */
    private fun loadAppLogo() {
        val thumb = ThemeManager.getInstance().planLogoUrl
        if (!thumb.isNullOrEmpty() && context != null) {
            val url = buildFullUrl(thumb)
            Glide.with(this).load(url).into(imgLogo!!)
            return
        }

        val logo = SettingsManager.getInstance().getString("app_logo", "")
        if (logo.isNullOrEmpty() || context == null) return

        val url = buildFullUrl(logo)
        Glide.with(this).load(url).into(imgLogo!!)
    }

    /**
     * Builds a fresh AdsHelper, then checks the subscription and after that the ads flag; either
     * check can hide the container. Otherwise the container becomes visible only when the ad
     * reports loaded, and it is hidden again if the ad fails.
     */
    private fun showImaBanner() {
        if (bannerAdContainer == null) return
        
        adsHelper = AdsHelper(requireActivity())
        
        // Assinantes NÃO veem o banner
        if (hasActiveSubscription()) {
            Log.d("HomeFragment", "Usuário assinante, banner ocultado")
            hideImaBanner()
            return
        }
        
        // Só mostra se IMA estiver ATIVO
        if (!adsHelper!!.imaAdsEnabled) {
            Log.d("HomeFragment", "ImaAds desabilitado")
            hideImaBanner()
            return
        }
        
        // Exibir IMA
        Log.d("HomeFragment", "Solicitando banner ImaAds...")
        val helper = adsHelper!!
        val container = bannerAdContainer
        val callback = IMABannerAdCallback({
            // onAdLoaded
            if (bannerAdContainer != null) {
                bannerAdContainer!!.visibility = View.VISIBLE
            }
        }, {
            // onAdFailed
            hideImaBanner()
        })
        // With ads enabled but no banner URL, nothing is requested and the container is left as it
        // is.
        if (helper.imaAdsEnabled && !helper.imaBannerUrl.isNullOrEmpty()) {
            IMABannerAd.show(helper.activity, container, callback)
            return
        }
        Log.d("AdsHelper", "ImaAds banner não disponível")
    }

    /**
     * Does nothing until initViews has set the container.
     */
    private fun hideImaBanner() {
        if (bannerAdContainer == null) return
        
        // Remove banner ImaAds se existir
        if (adsHelper != null) {
            IMABannerAd.hide(bannerAdContainer)
        }
        
        // Children are removed and the container goes GONE, so it takes no layout space while no
        // banner shows.
        bannerAdContainer!!.removeAllViews()
        bannerAdContainer!!.visibility = View.GONE
    }

    private fun updateBannerVisibility() {
        if (hasActiveSubscription()) {
            hideImaBanner()
            return
        }
        showImaBanner()
    }

    private fun hasActiveSubscription(): Boolean {
        val user = AuthManager.getInstance().user
        // A null user, a missing subscription or an inactive one all count as no subscription.
        return user?.activeSubscription?.isActive ?: false
    }

    private fun observeNotificationBadge() {
        // Bound to viewLifecycleOwner, so badge updates stop with the view and restart when a new
        // view observes again.
        NotificationBadgeManager.getInstance().unreadCount.observe(viewLifecycleOwner) { count -> updateBadge(count) }
    }

    private fun updateBadge(count: Int) {
        if (txtNotificationBadge == null) return
        // Example: 3 shows "3", 12 shows "9+", and 0 or a negative count hides the badge.
        if (count > 0) {
            txtNotificationBadge!!.visibility = View.VISIBLE
            txtNotificationBadge!!.text = if (count > 9) "9+" else count.toString()
        } else {
            txtNotificationBadge!!.visibility = View.GONE
        }
    }

    /**
     * Wires every card callback of the adapter to this fragment. Featured and normal content taps
     * both go to onContentSelected and ignore position and type. A long press and the remove icon
     * on a continue-watching card open the same confirmation dialog.
     */
    private fun setupRecyclerView() {
        sectionAdapter = HomeSectionAdapter()
        sectionAdapter!!.setOnFeaturedClickListener { content, position -> onContentSelected(content) }

        // Click handlers
        sectionAdapter!!.setOnContentClickListener { content, type -> onContentSelected(content) }
        // Lambdas that start activities check context first, so nothing starts while the fragment
        // has no context.
        sectionAdapter!!.setOnShortClickListener { shortItem, position ->
            if (context != null) ShortPlayerActivity.start(context, shortItem.id)
        }
        sectionAdapter!!.setOnContinueWatchingClickListener { item, position -> onContinueWatchingSelected(item) }
        sectionAdapter!!.setOnContinueWatchingLongClickListener { item, position -> showRemoveContinueWatchingDialog(item, position) }
        sectionAdapter!!.setOnContinueWatchingRemoveListener { item, position -> showRemoveContinueWatchingDialog(item, position) }
        sectionAdapter!!.setOnContinueWatchingSeeMoreClickListener {
            if (context != null) startActivity(Intent(context, WatchHistoryActivity::class.java))
        }
        sectionAdapter!!.setOnPremiumBannerClickListener {
            if (context != null) startActivity(Intent(context, PlansActivity::class.java))
        }
        sectionAdapter!!.setOnPlatformClickListener { platform ->
            if (context != null) startActivity(PlatformContentsActivity.newIntent(context, platform.id, platform.name))
        }
        sectionAdapter!!.setOnFootballBannerClickListener {
            if (context != null) FootballActivity.start(context)
        }
        sectionAdapter!!.setOnFreeChannelClickListener { channel, position -> openFreeChannel(channel, position) }
        sectionAdapter!!.setOnFreeChannelsSeeMoreClickListener { openFreeChannelsFragment() }

        recyclerSections!!.layoutManager = LinearLayoutManager(requireContext())
        recyclerSections!!.adapter = sectionAdapter
        // With no item animator, notifyItemChanged from handleWatchProgress redraws the row at
        // once instead of cross-fading old and new content.
        recyclerSections!!.itemAnimator = null
        recyclerSections!!.addOnScrollListener(HomeFragmentScrollListener(this))
        // totalDy is the running sum of vertical scroll since this listener was attached, so it
        // approximates the distance from the top. Example: scrolling down 250 px gives 250 and
        // shows the button; scrolling back up 100 px gives 150 and hides it again.
        recyclerSections!!.addOnScrollListener(object : RecyclerView.OnScrollListener() {
            private var totalDy = 0

            override fun onScrolled(rv: RecyclerView, dx: Int, dy: Int) {
                totalDy += dy
                // Aparece quando scrolla pra baixo, some quando volta pro topo
                fabRewards?.visibility = if (totalDy > 200) View.VISIBLE else View.GONE
            }
        })
    }

    private fun setupSwipeRefresh() {
        // The refresh spinner uses the current theme accent; updateLoading stops it when loading
        // finishes.
        swipeRefresh!!.setColorSchemeColors(ThemeManager.getInstance().currentAccent)
        swipeRefresh!!.setProgressBackgroundColorSchemeResource(R.color.surface)
        swipeRefresh!!.setOnRefreshListener { viewModel.loadHome() }
    }

    private fun setupViewModel() {
        // Observers use viewLifecycleOwner, so they detach when the view is destroyed and are
        // added again for each new view.
        viewModel = ViewModelProvider(this).get(HomeViewModel::class.java)

        viewModel.sections.observe(viewLifecycleOwner) { sections -> onSectionsLoaded(sections) }
        viewModel.loading.observe(viewLifecycleOwner) { loading -> updateLoading(loading) }
        viewModel.error.observe(viewLifecycleOwner) { msg -> showError(msg) }
        // Global progress events are applied to the on-screen list directly instead of triggering
        // a reload.
        WatchProgressEvent.event.observe(viewLifecycleOwner) { item -> handleWatchProgress(item as ContinueWatchingItem?) }
        continueWatchingEventsStartedAt = System.currentTimeMillis()
        ContinueWatchingChangeEvent.event.observe(viewLifecycleOwner) { event ->
            handleContinueWatchingEvent(event)
        }
    }

    // ─── UI State ─────────────────────────────────────────────────────────────

    private fun onSectionsLoaded(sections: List<HomeSection>?) {
        // A null or empty result is ignored, so an empty reload never wipes sections already on
        // screen.
        if (sections == null || sections.isEmpty()) return
        recyclerSections!!.visibility = View.VISIBLE
        layoutError!!.visibility = View.GONE

        val adapter = sectionAdapter ?: return

        // Calculate diff to update items instead of replacing them completely
        val oldItems = adapter.sections
        // A copy is handed to the adapter, so later in-place edits to adapter.sections never
        // change the list object the view model holds.
        val newItems = ArrayList(sections)

        // Replace the reference base directly
        adapter.sections = newItems

        // The adapter's list is swapped before dispatching, so the position callbacks that follow
        // bind from newItems.
        val diffCallback = object : DiffUtil.Callback() {
            override fun getOldListSize(): Int = oldItems.size
            override fun getNewListSize(): Int = newItems.size

            override fun areItemsTheSame(oldItemPosition: Int, newItemPosition: Int): Boolean {
                // Only the very same object counts as the same section. If the view model delivers
                // new section objects, every row is reported as removed and inserted, so every row
                // is bound again.
                return oldItems[oldItemPosition] === newItems[newItemPosition]
            }

            // DiffUtil calls this only for identical objects. When both objects have item lists,
            // it compares item count, title and type; otherwise it falls back to equals.
            override fun areContentsTheSame(oldItemPosition: Int, newItemPosition: Int): Boolean {
                val oldItem = oldItems[oldItemPosition]
                val newItem = newItems[newItemPosition]

                val oldItems1 = oldItem.items
                val newItems1 = newItem.items
                return if (oldItems1 != null && newItems1 != null) {
                    oldItems1.size == newItems1.size && oldItem.title == newItem.title && oldItem.type == newItem.type
                } else {
                    oldItem == newItem
                }
            }
        }

        // detectMoves is false, so a section that changed position is reported as a remove plus an
        // insert rather than a move.
        val diffResult = DiffUtil.calculateDiff(diffCallback, false)
        diffResult.dispatchUpdatesTo(adapter)
    }

    private fun updateLoading(loading: Boolean?) {
        if (loading != null && loading) {
            // The centre spinner is skipped during pull-to-refresh so two indicators never show at
            // once. The list is hidden while loading and shown again only by onSectionsLoaded or
            // showError.
            if (!swipeRefresh!!.isRefreshing) progressLoading!!.visibility = View.VISIBLE
            layoutError!!.visibility = View.GONE
            recyclerSections!!.visibility = View.GONE
        } else {
            // Finishing clears both indicators but leaves list and error visibility to the other
            // observers.
            progressLoading!!.visibility = View.GONE
            swipeRefresh!!.isRefreshing = false
        }
    }

    private fun showError(msg: String?) {
        // A null or empty message is treated as no error.
        if (msg.isNullOrEmpty()) return
        // Not showing full-screen error if we already have some old data loaded
        val sections = viewModel.sections.value
        // The full-screen panel appears only when there is nothing else to show; with sections
        // present, the error becomes a toast instead.
        if (sections == null || sections.isEmpty()) {
            layoutError!!.visibility = View.VISIBLE
            textError!!.text = msg
            recyclerSections!!.visibility = View.GONE

            // Show offline messaging if it's offline
            if (viewModel.offline.value == true) {
                // The offline variant adds the icon, a hint and the downloads button so saved
                // content can still be watched.
                imgOfflineIcon!!.visibility = View.VISIBLE
                textErrorSubtitle!!.text = "Veja seus downloads para assistir offline"
                textErrorSubtitle!!.visibility = View.VISIBLE
                btnDownloads!!.visibility = View.VISIBLE
            } else {
                imgOfflineIcon!!.visibility = View.GONE
                textErrorSubtitle!!.visibility = View.GONE
                btnDownloads!!.visibility = View.GONE
            }
        } else if (context != null) {
            // The loading state hid the list: the old data shows again under the toast.
            recyclerSections!!.visibility = View.VISIBLE
            Toast.makeText(context, msg, Toast.LENGTH_LONG).show()
        }
    }

    /** Move o item atualizado para o início de Continuar Assistindo (máx. 5 itens), criando a seção se preciso. */
    private fun handleWatchProgress(item: ContinueWatchingItem?) {
        if (item == null) return
        val adapter = sectionAdapter ?: return

        // Only the first type 1 section is updated. Example: with [A, B, C, D, E], progress on C
        // gives [C, A, B, D, E]; a new item F gives [F, A, B, C, D], and E drops off the end.
        for (sectionIndex in adapter.sections.indices) {
            val section = adapter.sections[sectionIndex] as HomeSection
            // Tipo 1: seção Continuar Assistindo
            if (section.type == 1) {
                val items = section.items
                for (itemIndex in items.indices) {
                    // Matching uses HomeSectionAdapter.isSameContinueWatchingItem rather than
                    // equality, so a newer object for the same entry replaces the old one.
                    if (HomeSectionAdapter.isSameContinueWatchingItem(items[itemIndex] as ContinueWatchingItem, item)) {
                        items.removeAt(itemIndex)
                        items.add(0, item)
                        while (items.size > 5) {
                            items.removeAt(items.size - 1)
                        }
                        // The whole section row is rebound, since its inner list changed in place.
                        adapter.notifyItemChanged(sectionIndex)
                        return
                    }
                }
                items.add(0, item)
                while (items.size > 5) {
                    items.removeAt(items.size - 1)
                }
                adapter.notifyItemChanged(sectionIndex)
                return
            }
        }

        // No type 1 section exists yet, so one is built holding just this item.
        val list = ArrayList<ContinueWatchingItem>()
        list.add(item)
        val section = HomeSection.continueWatching(list)
        // Tipo 0 no topo (destaque) fica antes da nova seção
        var position = 0
        // Example: with a featured type 0 section at index 0, the new section goes to index 1;
        // otherwise it becomes the first row.
        if (adapter.sections.isNotEmpty() && (adapter.sections[0] as HomeSection).type == 0) {
            position = 1
        }
        adapter.sections.add(position, section)
        adapter.notifyItemInserted(position)
    }

    private fun handleContinueWatchingEvent(event: ContinueWatchingChangeEvent.Event?) {
        // Events stamped before the observer was attached are skipped, as are events that arrive
        // before the adapter exists.
        if (event == null || event.timestamp < continueWatchingEventsStartedAt) return
        if (sectionAdapter == null) return

        // Action 2 drops the first type 1 section and stops; action 1 lets the adapter remove the
        // one matching item; any other action changes nothing.
        when (event.action) {
            // Remove a seção inteira de Continuar Assistindo
            2 -> {
                for (i in sectionAdapter!!.sections.indices) {
                    if ((sectionAdapter!!.sections[i] as HomeSection).type == 1) {
                        sectionAdapter!!.sections.removeAt(i)
                        sectionAdapter!!.notifyItemRemoved(i)
                        break
                    }
                }
            }
            // Remove apenas o item
            1 -> {
                sectionAdapter!!.removeContinueWatchingItem(event.item)
            }
        }
    }

    // ─── Actions ─────────────────────────────────────────────────────────────

    fun onContentSelected(content: Content?) {
        // Returns silently for a null item or a missing context.
        if (content == null || context == null) return

        // isShort is checked first, so content that is a short goes to the short player even if it
        // also reports series or anime. Only the series screen receives the type extra, which lets
        // it tell series from anime.
        if (content.isShort()) {
            ShortPlayerActivity.start(context, content.id)
        } else if (content.isSeries() || content.isAnime()) {
            val intent = Intent(context, DetailSeriesActivity::class.java)
            intent.putExtra("extra_content_id", content.id)
            intent.putExtra("extra_content_type", content.type)
            startActivity(intent)
        } else {
            val intent = Intent(context, DetailMovieActivity::class.java)
            intent.putExtra("extra_content_id", content.id)
            startActivity(intent)
        }
    }

    private fun onContinueWatchingSelected(item: ContinueWatchingItem?) {
        if (item == null || context == null) return

        // A subscriber needs a user, hasSubscription true and an active subscription; every other
        // user goes on with isFreeUser set to true.
        val user = AuthManager.getInstance(requireActivity()).user
        val isAssinante = user != null
                && user.hasSubscription()
                && user.activeSubscription.isActive

        if (isAssinante) {
            // Assinante — prosseguir direto sem anúncio
            proceedWithContinueWatching(item, false)
        } else {
            proceedWithContinueWatching(item, true)
        }
    }

    /** Prepara e navega para o conteúdo. */
    private fun proceedWithContinueWatching(item: ContinueWatchingItem, isFreeUser: Boolean) {
        if (context == null) return

        var type = item.contentType
        // When the item has no contentType, the type is derived from watchableType. Example: a
        // watchableType containing "anime" but neither "movie" nor "serie" yields "anime".
        if (type == null || type.isEmpty()) {
            type = resolveContentType(item.watchableType)
        }

        var contentId = item.contentId
        // A contentId of zero or below means none was given, so watchableId is used instead:
        // contentId 0 with watchableId 42 opens content 42.
        if (contentId <= 0) {
            contentId = item.watchableId
        }

        // Anything other than "series" or "anime", including a derived "movie", opens the movie
        // detail screen.
        if ("series" != type && "anime" != type) {
            val intent = Intent(context, DetailMovieActivity::class.java)
            intent.putExtra("extra_content_id", contentId)
            startActivity(intent)
        } else {
            val intent = Intent(context, DetailSeriesActivity::class.java)
            intent.putExtra("extra_content_id", contentId)
            intent.putExtra("extra_content_type", type)
            startActivity(intent)
        }
    }

    // ─── Player ──────────────────────────────────────────────────────────────

    internal fun buildEpisodeIntent(
        contentId: Long,
        contentType: String?,
        contentTitle: String?,
        episodeId: Long,
        videoId: Long,
        seasonNumber: Int,
        episodeIds: LongArray?,
        episodeTitles: Array<String?>?,
        episodeNumbers: IntArray?,
        contentLogo: String?,
        contentDesc: String?,
        poster: String?,
        episodeThumbnails: Array<String?>?,
        rewarded: Boolean
    ): Intent {
        // Builds the player intent from plain values. The three episode arrays are parallel: entry
        // i of ids, titles and numbers describes the same episode, and both callers in this file
        // fill them from the same index.
        val intent = Intent(requireContext(), PlayerActivity::class.java)
        intent.putExtra("extra_content_id", contentId)
        intent.putExtra("extra_content_type", contentType)
        intent.putExtra("extra_content_title", contentTitle)
        intent.putExtra("extra_episode_id", episodeId)
        intent.putExtra("extra_video_id", videoId)
        intent.putExtra("extra_season_number", seasonNumber)
        intent.putExtra("extra_episode_ids", episodeIds)
        intent.putExtra("extra_episode_titles", episodeTitles)
        intent.putExtra("extra_episode_numbers", episodeNumbers)
        intent.putExtra("extra_content_logo", contentLogo)
        intent.putExtra("extra_content_desc", contentDesc)
        intent.putExtra("extra_poster", poster)
        intent.putExtra("extra_episode_thumbnails", episodeThumbnails)
        intent.putExtra("extra_rewarded", rewarded)
        return intent
    }

    /**
     * Loads every episode of the season for the active profile and starts the player with them as
     * a playlist. A failed call, a non-2xx response or an empty list launches nothing and shows
     * nothing. When episodeId is not in the list, the number passed falls back to 1.
     */
    internal fun fetchEpisodesAndLaunch(
        contentId: Long,
        contentType: String?,
        contentTitle: String?,
        episodeId: Long,
        seasonId: Long,
        video: Video,
        content: Content?,
        rewarded: Boolean
    ) {
        val profileId = AuthManager.getInstance().activeProfileId
        ApiClient.enqueue(
            ApiClient.getService().getEpisodes(seasonId, profileId),
            object : Callback<EpisodesResponse> {
                override fun onResponse(call: Call<EpisodesResponse>, response: Response<EpisodesResponse>) {
                    // The response can arrive after the fragment has lost its context, and
                    // starting an activity then would fail, so the callback returns.
                    if (context == null) return
                    val episodes = response.body()?.episodes
                    if (!response.isSuccessful || episodes.isNullOrEmpty()) return
                    val current = episodes.firstOrNull { it.id == episodeId }
                    startActivity(
                        buildEpisodeIntent(
                            contentId, contentType, contentTitle, episodeId, video.id,
                            current?.number ?: 1,
                            LongArray(episodes.size) { episodes[it].id },
                            Array(episodes.size) { episodes[it].title },
                            IntArray(episodes.size) { episodes[it].number },
                            content?.logo, content?.description, null, null, rewarded
                        )
                    )
                }

                override fun onFailure(call: Call<EpisodesResponse>, t: Throwable) {
                }
            })
    }

    /**
     * Plays a one-entry playlist built from the item alone, used when content details could not be
     * loaded. Example: an episode numbered 0, or no episode at all, becomes number 1, and a
     * missing title falls back to contentTitle.
     */
    internal fun launchEpisodeFallback(
        contentId: Long,
        contentType: String?,
        contentTitle: String?,
        episodeId: Long,
        video: Video,
        content: Content?,
        item: ContinueWatchingItem,
        rewarded: Boolean
    ) {
        if (context == null) return

        val episode = item.episode
        var number = episode?.number ?: 0
        if (number == 0) number = 1
        val title = episode?.title ?: contentTitle

        startActivity(
            buildEpisodeIntent(
                contentId, contentType, contentTitle, episodeId, video.id, number,
                longArrayOf(episodeId), arrayOf(title), intArrayOf(number),
                content?.logo, content?.description, null, null, rewarded
            )
        )
    }

    /**
     * Fetches anime or series details by contentType, then hands over to fetchEpisodesAndLaunch.
     * Any response, even a non-2xx one, continues with its body, which may be null; only a
     * transport failure uses launchEpisodeFallback without content.
     */
    private fun launchEpisodeWithDetails(
        contentId: Long,
        contentType: String?,
        contentTitle: String?,
        episodeId: Long,
        seasonId: Long,
        video: Video,
        item: ContinueWatchingItem,
        rewarded: Boolean
    ) {
        val profile = AuthManager.getInstance().getActiveProfile()
        val call = if ("anime" == contentType) {
            ApiClient.getService().getAnime(contentId, profile.id, profile.isKids)
        } else {
            ApiClient.getService().getSerie(contentId, profile.id, profile.isKids)
        }
        ApiClient.enqueue(call, object : Callback<Content> {
            override fun onResponse(call: Call<Content>, response: Response<Content>) {
                fetchEpisodesAndLaunch(contentId, contentType, contentTitle, episodeId, seasonId, video, response.body(), rewarded)
            }

            override fun onFailure(call: Call<Content>, t: Throwable) {
                launchEpisodeFallback(contentId, contentType, contentTitle, episodeId, video, null, item, rewarded)
            }
        })
    }

    /**
     * Fetches movie details only for the logo and description. A response with no body still
     * launches the player without them, while a transport failure launches nothing.
     */
    private fun launchMovieWithDetails(contentId: Long, contentTitle: String?, video: Video, rewarded: Boolean) {
        val profile = AuthManager.getInstance().getActiveProfile()
        ApiClient.enqueue(
            ApiClient.getService().getMovie(contentId, profile.id, profile.isKids),
            object : Callback<Content> {
                override fun onResponse(call: Call<Content>, response: Response<Content>) {
                    if (context == null) return
                    val content = response.body()
                    val intent = Intent(requireContext(), PlayerActivity::class.java)
                    intent.putExtra("extra_content_id", contentId)
                    intent.putExtra("extra_content_type", "movie")
                    intent.putExtra("extra_content_title", contentTitle)
                    intent.putExtra("extra_video_id", video.id)
                    intent.putExtra("extra_content_logo", content?.logo)
                    intent.putExtra("extra_content_desc", content?.description)
                    intent.putExtra("extra_rewarded", rewarded)
                    startActivity(intent)
                }

                override fun onFailure(call: Call<Content>, t: Throwable) {
                }
            })
    }

    /**
     * Asks the server for a playback URL tied to this device and profile, then hands it to
     * openExternalVideo. The long toast covers the wait; on a transport failure an error toast
     * shows if the fragment is still added.
     */
    private fun launchExternalEpisode(
        contentId: Long,
        contentTitle: String?,
        episodeId: Long,
        video: Video,
        startPosition: Int,
        title: String?
    ) {
        if (context == null || !isAdded) return

        val deviceId = DeviceManager.getInstance().deviceId
        val profileId = AuthManager.getInstance().activeProfileId
        // The device name is the manufacturer and model joined by one space.
        val deviceName = Build.MANUFACTURER + " " + Build.MODEL
        Toast.makeText(context, "Obtendo link do vídeo…", Toast.LENGTH_LONG).show()
        ApiClient.enqueue(
            ApiClient.getService().getEpisodeVideoUrl(episodeId, video.id, deviceId, profileId, deviceName, "mobile", "android"),
            object : Callback<VideoUrlResponse> {
                override fun onResponse(call: Call<VideoUrlResponse>, response: Response<VideoUrlResponse>) {
                    openExternalVideo(response.body()?.playbackUrl, title, startPosition)
                }

                override fun onFailure(call: Call<VideoUrlResponse>, t: Throwable) {
                    if (isAdded) Toast.makeText(context, "Erro ao obter link do vídeo.", Toast.LENGTH_SHORT).show()
                }
            })
    }

    /**
     * Same flow as launchExternalEpisode, but the URL is requested by content id instead of
     * episode id.
     */
    private fun launchExternalMovie(contentId: Long, video: Video, startPosition: Int, title: String?) {
        if (context == null || !isAdded) return

        val deviceId = DeviceManager.getInstance().deviceId
        val profileId = AuthManager.getInstance().activeProfileId
        val deviceName = Build.MANUFACTURER + " " + Build.MODEL
        Toast.makeText(context, "Obtendo link do vídeo…", Toast.LENGTH_LONG).show()
        ApiClient.enqueue(
            ApiClient.getService().getMovieVideoUrl(contentId, video.id, deviceId, profileId, deviceName, "mobile", "android"),
            object : Callback<VideoUrlResponse> {
                override fun onResponse(call: Call<VideoUrlResponse>, response: Response<VideoUrlResponse>) {
                    openExternalVideo(response.body()?.playbackUrl, title, startPosition)
                }

                override fun onFailure(call: Call<VideoUrlResponse>, t: Throwable) {
                    if (isAdded) Toast.makeText(context, "Erro ao obter link do vídeo.", Toast.LENGTH_SHORT).show()
                }
            })
    }

    /** Abre a URL do vídeo em um player externo. */
    private fun openExternalVideo(url: String?, title: String?, startPosition: Int) {
        if (!isAdded) return
        // A missing URL, including one from a response with no body, ends in an error toast.
        if (url.isNullOrEmpty()) {
            Toast.makeText(context, "Erro ao obter link do vídeo.", Toast.LENGTH_SHORT).show()
            return
        }
        val intent = Intent(Intent.ACTION_VIEW)
        intent.setDataAndType(Uri.parse(url), "video/*")
        intent.putExtra("title", title)
        intent.putExtra("position", startPosition)
        // startActivity throws when no app can handle the intent. The exception is swallowed, so
        // the tap then has no visible effect.
        try {
            startActivity(intent)
        } catch (ignored: Exception) {
        }
    }

    internal fun maybeShowDailyRateAppPrompt() {
        // Skipped while detached or while a server dialog is up; the dismiss listener in
        // showAppDialog tries again once that dialog closes.
        if (!isAdded || activity == null || isAppDialogVisible) return

        // The day key is formatted with Locale.US so it always uses ASCII digits, and the stored
        // string still compares equal if the device locale changes.
        val hostActivity = requireActivity()
        // Mode 0 is Context.MODE_PRIVATE. launch_count and has_rated are read here but written
        // elsewhere.
        val prefs = hostActivity.applicationContext.getSharedPreferences("cinevs_rate_app", 0)
        // Mostra no máximo uma vez por dia, após 5 aberturas e se ainda não avaliou
        val today = SimpleDateFormat("yyyyMMdd", Locale.US).format(Date())
        // All three conditions must hold. Example: launch_count 4 never prompts. launch_count 5
        // with has_rated false prompts once, and a second call on the same day finds
        // last_prompt_day equal to today and stops.
        val shouldPrompt = !prefs.getBoolean("has_rated", false)
                && prefs.getInt("launch_count", 0) >= 5
                && today != prefs.getString("last_prompt_day", "")
        if (shouldPrompt) {
            // The day is stored before the sheet opens, so the onResume, dialog and dismiss paths
            // cannot show it twice in one day.
            prefs.edit().putString("last_prompt_day", today).apply()
            RateAppBottomSheet.showBottomSheet(hostActivity, null)
        }
    }

    // ─── Overlay Navigation ──────────────────────────────────────────────────

    private val overlayBackStackChangedListener =
        FragmentManager.OnBackStackChangedListener { updateOverlayVisibility() }

    /**
     * overlayBackStackChangedListener is created with the fragment, so the same instance is added
     * here and removed in onDestroyView. The back callback starts disabled, so system back behaves
     * as usual until an overlay is pushed.
     */
    private fun setupOverlayNavigation() {
        childFragmentManager.addOnBackStackChangedListener(overlayBackStackChangedListener)
        overlayBackPressedCallback =
            object : OnBackPressedCallback(false) {
                override fun handleOnBackPressed() {
                    if (childFragmentManager.backStackEntryCount > 0) {
                        // Popping with a null name and POP_BACK_STACK_INCLUSIVE clears every
                        // overlay entry at once and returns straight to the home list.
                        childFragmentManager.popBackStack(
                            null,
                            FragmentManager.POP_BACK_STACK_INCLUSIVE
                        )
                    }
                }
            }
        // Tied to viewLifecycleOwner, so the callback is removed with the view and a fresh one is
        // registered for the next view.
        requireActivity().onBackPressedDispatcher.addCallback(
            viewLifecycleOwner,
            overlayBackPressedCallback!!
        )
        // Brings the UI in line with a child back stack restored after recreation, since the
        // listener fires only on later changes.
        updateOverlayVisibility()
    }

    private fun updateOverlayVisibility() {
        if (homeOverlayContainer == null || swipeRefresh == null) return
        // While an overlay is open, the container shows and pull-to-refresh is turned off, so a
        // pull cannot reload the list underneath. The back callback also takes over system back.
        val hasOverlay = childFragmentManager.backStackEntryCount > 0
        homeOverlayContainer!!.visibility = if (hasOverlay) View.VISIBLE else View.GONE
        swipeRefresh!!.isEnabled = !hasOverlay
        if (overlayBackPressedCallback != null) {
            (overlayBackPressedCallback as OnBackPressedCallback).isEnabled = hasOverlay
        }
    }

    /**
     * Pops only the top overlay entry, unlike the back callback, which clears them all; does
     * nothing when no overlay is open.
     */
    internal fun closeFreeChannelsOverlay() {
        if (childFragmentManager.backStackEntryCount > 0) {
            childFragmentManager.popBackStack()
        }
    }

    // ─── Free Channels ───────────────────────────────────────────────────────

    private fun openFreeChannel(channel: FreeChannel?, position: Int) {
        // A null channel, a channel without a video URL, or a missing context shows a toast
        // instead.
        if (channel == null || !channel.hasVideoUrl() || context == null) {
            Toast.makeText(context, "Canal indisponível no momento.", Toast.LENGTH_LONG).show()
            return
        }
        // UnlockManager.ensureUnlocked runs the block once its gate lets the user through, which
        // may be later.
        UnlockManager.ensureUnlocked(requireActivity()) {
            openUnlockedFreeChannel(channel)
        }
    }

    private fun openUnlockedFreeChannel(channel: FreeChannel?) {
        // The same checks run again because the unlock step may finish after the fragment has
        // changed state.
        if (channel == null || !channel.hasVideoUrl() || context == null) {
            Toast.makeText(context, "Canal indisponível no momento.", Toast.LENGTH_LONG).show()
            return
        }

        // is_free_channel marks the stream as a free channel for LivePlayerActivity; the name and
        // stream URL travel as plain extras.
        val intent = Intent(requireContext(), LivePlayerActivity::class.java)
        intent.putExtra("channel_name", channel.name)
        intent.putExtra("channel_url", channel.videoUrl)
        intent.putExtra("is_free_channel", true)
        startActivity(intent)
    }

    private fun openFreeChannelsFragment() {
        // The tag check stops a double tap from stacking two copies of the overlay.
        if (!isAdded || childFragmentManager.findFragmentByTag("free_channels") != null) return

        // Shown at once rather than waiting for the back stack listener, so the fade-in has a
        // visible container.
        homeOverlayContainer!!.visibility = View.VISIBLE

        val transaction =
            childFragmentManager.beginTransaction()
                .setCustomAnimations(
                    android.R.anim.fade_in,
                    android.R.anim.fade_out,
                    android.R.anim.fade_in,
                    android.R.anim.fade_out
                )
                .replace(
                    R.id.homeOverlayContainer,
                    FreeChannelsFragment.newInstance(),
                    "free_channels"
                )
        // Adding to the back stack lets back, or closeFreeChannelsOverlay, remove the overlay, and
        // each change runs updateOverlayVisibility.
        transaction.addToBackStack("free_channels")
        transaction.commit()
    }

    // ─── Helpers ─────────────────────────────────────────────────────────────

    private fun resolveContentType(watchableType: String?): String {
        // Matching ignores case and is tried in the order movie, serie, anime. Example: a value
        // containing "Serie" gives "series"; null, or a value matching none of them, gives
        // "movie".
        if (watchableType == null) return "movie"
        val lower = watchableType.lowercase(Locale.getDefault())
        if (lower.contains("movie")) return "movie"
        if (lower.contains("serie")) return "series"
        if (lower.contains("anime")) return "anime"
        return "movie"
    }

    private fun dpToPx(dp: Int): Int {
        // Rounds to the nearest pixel. Example: 30 dp at density 2.75 gives 82.5 + 0.5 = 83.
        return (dp * resources.displayMetrics.density + 0.5f).toInt()
    }

    private fun showRemoveContinueWatchingDialog(item: ContinueWatchingItem, position: Int) {
        if (context == null || !isAdded) return

        // A transparent dialog theme and a transparent window background mean only the layout's
        // own shapes are drawn.
        val builder = AlertDialog.Builder(requireContext(), R.style.Theme_Transparent_Dialog)
        builder.setView(R.layout.dialog_remove_continue_watching)
        builder.setCancelable(true)
        val dialog = builder.create()
        if (dialog.window != null) {
            dialog.window!!.setBackgroundDrawable(ColorDrawable(Color.TRANSPARENT))
        }
        dialog.show()

        // Views are looked up after show(), once the dialog has installed its layout; each lookup
        // is null-checked.
        val textMessage = dialog.findViewById<TextView>(R.id.textDialogMessage)
        val btnCancel = dialog.findViewById<View>(R.id.btnCancel)
        val btnConfirm = dialog.findViewById<View>(R.id.btnConfirmRemove)

        textMessage?.text = "Remover \"" + item.title + "\" de Continuar Assistindo?"

        val cor = ThemeManager.getInstance().currentAccent

        // Colorir ícone de lixeira e dar fundo accent ao botão
        val iconRemove = dialog.findViewById<ImageView>(R.id.iconRemove)
        iconRemove?.setColorFilter(cor)
        // The confirm button gets a 30 dp rounded fill in the accent colour, matching the tinted
        // trash icon.
        if (btnConfirm != null) {
            val bg = GradientDrawable()
            bg.cornerRadius = dpToPx(30).toFloat()
            bg.setColor(cor)
            btnConfirm.background = bg
        }
        btnCancel?.setOnClickListener { dialog.dismiss() }
        // The dialog is dismissed before the request, so it closes at once; the list updates only
        // after the server answers.
        btnConfirm?.setOnClickListener {
            dialog.dismiss()
            removeContinueWatching(item)
        }
    }

    private fun removeContinueWatching(item: ContinueWatchingItem) {
        // No active profile means nothing is sent.
        val profileId = AuthManager.getInstance().getActiveProfileId() ?: return

        // Type and id fall back the same way as in proceedWithContinueWatching, so removal targets
        // the entry that a tap would open.
        var type = item.contentType
        if (type == null || type.isEmpty()) {
            type = resolveContentType(item.watchableType)
        }

        var id = item.contentId
        if (id <= 0) {
            id = item.watchableId
        }

        ApiClient.enqueue(
            ApiClient.getService().removeContinueWatching(profileId, type!!, id),
            object : Callback<MessageResponse> {
                override fun onResponse(
                    call: Call<MessageResponse>,
                    response: Response<MessageResponse>
                ) {
                    // The answer can arrive after detach, when requireContext would throw, so both
                    // callbacks return early in that case.
                    if (!isAdded) return
                    // Success reloads the whole home rather than patching the list, so the section
                    // comes back as the server now reports it.
                    if (response.isSuccessful) {
                        Toast.makeText(
                            requireContext(),
                            "Removido de Continuar Assistindo",
                            Toast.LENGTH_SHORT
                        ).show()

                        // Recarregar seção
                        viewModel.loadHome()
                    } else {
                        Toast.makeText(
                            requireContext(),
                            "Erro ao remover item",
                            Toast.LENGTH_SHORT
                        ).show()
                    }
                }

                override fun onFailure(call: Call<MessageResponse>, t: Throwable) {
                    if (!isAdded) return
                    // A transport failure offers a retry that calls this method again with the
                    // same item; a retry that also fails opens another dialog.
                    AlertDialog.Builder(requireContext()).setTitle("Falha de Conexão / Rede")
                        .setMessage("Impossible de remover: ${t.message}")
                        .setPositiveButton("Tentar Novamente") { _, _ -> removeContinueWatching(item) }
                        .setNegativeButton("OK", null).show()
                }
            })
    }

    /**
     * Fills the promo layout from one server dialog and shows it. The banner appears only when
     * imageUrl, or image as a fallback, is non-empty. The action button appears only with a link
     * and is labelled with buttonLabel or "Ver mais".
     */
    internal fun showAppDialog(dialog: Dialog) {
        if (context == null || !isAdded) return
        
        val view = LayoutInflater.from(context).inflate(R.layout.dialog_app_promo, null)
        val imgBanner = view.findViewById<ImageView>(R.id.imgDialogBanner)
        val txtDialogTitle = view.findViewById<TextView>(R.id.textDialogTitle)
        val txtDialogDescription = view.findViewById<TextView>(R.id.textDialogDescription)
        val btnAction = view.findViewById<TextView>(R.id.btnDialogAction)
        val btnDismiss = view.findViewById<TextView>(R.id.btnDialogDismiss)
        
        txtDialogTitle.text = dialog.title
        txtDialogDescription.text = dialog.description
        
        val imageUrl = dialog.imageUrl ?: dialog.image
        if (!imageUrl.isNullOrEmpty()) {
            imgBanner.visibility = View.VISIBLE
            Glide.with(this).load(imageUrl).centerCrop().into(imgBanner)
        }
        
        if (!dialog.link.isNullOrEmpty()) {
            btnAction.text = if (!dialog.buttonLabel.isNullOrEmpty()) dialog.buttonLabel else "Ver mais"
            btnAction.visibility = View.VISIBLE
            
            val cor = ThemeManager.getInstance().currentAccent
            val bgObj = GradientDrawable()
            bgObj.cornerRadius = 30f * resources.displayMetrics.density
            bgObj.setColor(cor)
            btnAction.background = bgObj
        }
        
        val alertDialog = AlertDialog.Builder(requireContext())
            .setView(view)
            .setCancelable(true)
            .create()

        // Set before show, so a rate prompt triggered in the meantime returns early.
        isAppDialogVisible = true

        if (alertDialog.window != null) {
            alertDialog.window!!.setBackgroundDrawable(ColorDrawable(Color.TRANSPARENT))
        }

        // On any dismissal the flag clears, and the rate prompt is tried 250 ms later, but only if
        // the view still exists.
        alertDialog.setOnDismissListener {
            isAppDialogVisible = false
            this@HomeFragment.view?.postDelayed({
                maybeShowDailyRateAppPrompt()
            }, 250)
        }
        
        btnDismiss.setOnClickListener { alertDialog.dismiss() }
        
        if (!dialog.link.isNullOrEmpty()) {
            // Opening the link may throw when no app handles it; the dialog is dismissed in every
            // case.
            btnAction.setOnClickListener {
                try {
                    startActivity(Intent(Intent.ACTION_VIEW, Uri.parse(dialog.link)))
                } catch (ignored: Exception) {
                }
                alertDialog.dismiss()
            }
        }
        
        alertDialog.show()
    }

    // ─── Roleta ──────────────────────────────────────────────────────────────
    private fun checkRewardsEnabled() {
        // The rewards button is shown only when the server reports it enabled; a failed or empty
        // response leaves it untouched.
        ApiClient.enqueue(
            ApiClient.getService().getRouletteInfo(ApiHeaders.build("")),
            object : Callback<com.belbezo.cinevs.models.RouletteInfo> {
                override fun onResponse(call: Call<com.belbezo.cinevs.models.RouletteInfo>, response: Response<com.belbezo.cinevs.models.RouletteInfo>) {
                    if (response.isSuccessful && response.body() != null) {
                        val info = response.body()!!
                        if (info.enabled) {
                            showRewardsFab()
                        }
                    }
                }
                override fun onFailure(call: Call<com.belbezo.cinevs.models.RouletteInfo>, t: Throwable) {
                    // Silently ignore failure
                }
            }
        )
    }

    fun showRewardsFab() {
        // The button starts fully transparent and fades in over 400 ms, while the spin and shake
        // start at once.
        fabRewards!!.visibility = View.VISIBLE
        fabRewards!!.alpha = 0f
        fabRewards!!.animate()
            .alpha(1f)
            .setDuration(400)
            .start()
            
        // Gira continuamente e pulsa (shake) em loop
        startRewardsSpin()
        startRewardsShake()
    }

    private fun startRewardsShake() {
        // Earlier animators are cancelled first, so repeated calls never stack two loops on the
        // same button.
        rewardsShake?.cancel()
        rewardsShakeScaleY?.cancel()
        
        // SCALE X
        rewardsShake = ObjectAnimator.ofFloat(fabRewards, "scaleX", 1f, 1.2f, 1f, 1.2f, 1f)
        // The keyframes 1, 1.2, 1, 1.2, 1 over 800 ms give two pulses per cycle; X and Y share the
        // same values, so the button grows evenly.
        val shakeScaleY = ObjectAnimator.ofFloat(fabRewards, "scaleY", 1f, 1.2f, 1f, 1.2f, 1f)
        rewardsShakeScaleY = shakeScaleY
                
        rewardsShake!!.duration = 800
        shakeScaleY.duration = 800
        
        rewardsShake!!.interpolator = AccelerateDecelerateInterpolator()
        shakeScaleY.interpolator = AccelerateDecelerateInterpolator()
        
        rewardsShake!!.repeatCount = ObjectAnimator.INFINITE
        shakeScaleY.repeatCount = ObjectAnimator.INFINITE
        
        rewardsShake!!.repeatMode = ObjectAnimator.RESTART
        shakeScaleY.repeatMode = ObjectAnimator.RESTART
        
        // Pequeno atraso (2.5s) antes da vibração
        rewardsShake!!.startDelay = 2500
        // The 2500 ms delay applies only before the first cycle; the repeats then follow each
        // other with no pause.
        shakeScaleY.startDelay = 2500
        
        rewardsShake!!.start()
        shakeScaleY.start()
    }

    private fun startRewardsSpin() {
        rewardsSpin?.cancel()
        // Rotates from 0 to 360 degrees over 3000 ms with a linear interpolator, one turn every 3
        // s at constant speed. Restarting at 0 looks the same as 360, so the loop has no visible
        // jump.
        rewardsSpin = ObjectAnimator.ofFloat(fabRewards, "rotation", 0f, 360f)
        rewardsSpin!!.duration = 3000
        rewardsSpin!!.interpolator = LinearInterpolator()
        rewardsSpin!!.repeatCount = ObjectAnimator.INFINITE
        rewardsSpin!!.start()
    }

    /** Converte um caminho relativo em URL absoluta usando a origem da URL base configurada. */
    private fun buildFullUrl(url: String): String {
        var urlMelhor = url
        // Anything starting with "http", which includes https, is already absolute and is returned
        // as is.
        if (urlMelhor.startsWith("http")) return urlMelhor

        try {
            val baseUrl = RemoteConfigManager.normalizeBaseUrl(RemoteConfigManager.getInstance().baseUrl)
            if (baseUrl != null) {
                val base = URL(baseUrl)
                // Only the scheme, host and a non-default port are kept, and the base URL's path
                // is dropped. Example: an http base on port 8080 keeps ":8080", while https on 443
                // omits the port because 443 is its default.
                var origin = base.protocol + "://" + base.host
                if (base.port != -1 && base.port != base.defaultPort) {
                    origin += ":" + base.port
                }
                // A missing leading slash is added, so "img/a.png" and "/img/a.png" give the same
                // result.
                if (!urlMelhor.startsWith("/")) urlMelhor = "/$urlMelhor"
                return origin + urlMelhor
            }
        } catch (e: Exception) { }
        // With no base URL or a malformed one, the relative path comes back unchanged.
        return urlMelhor
    }

    companion object {
        /**
         * Creates the fragment with no arguments.
         */
        @JvmStatic
        fun newInstance(): HomeFragment {
            return HomeFragment()
        }

        // Chamadas dos adaptadores Java da Home: o primeiro argumento é o tratador que a Home
        // registrou no HomeSectionAdapter para aquele card.
        @Suppress("UNCHECKED_CAST")
        @JvmStatic
        fun `$r8$lambda$7nVtgf_hLwwJu9fNHkMoxPdHvsQ`(handler: Any?, item: ContinueWatchingItem, position: Int) =
            (handler as HomeSectionAdapter.OnItemClickListener<ContinueWatchingItem>).onItemClick(item, position)

        /**
         * Delegates to the continue-watching entry above, passing the same handler, item and
         * position.
         */
        @JvmStatic
        fun `$r8$lambda$hAGOpK7WVHfzttiu25HD8G2BKAI`(handler: Any?, item: ContinueWatchingItem, position: Int) =
            `$r8$lambda$7nVtgf_hLwwJu9fNHkMoxPdHvsQ`(handler, item, position)

        @JvmStatic
        fun `$r8$lambda$8vr3L1NfjIClc7BSvagKKyqXiw8`(handler: Any?, item: ContinueWatchingItem, position: Int) =
            `$r8$lambda$7nVtgf_hLwwJu9fNHkMoxPdHvsQ`(handler, item, position)

        /**
         * Same pattern for shorts: the handler is cast to a listener over ShortContent and called
         * with the item and position.
         */
        @Suppress("UNCHECKED_CAST")
        @JvmStatic
        fun `$r8$lambda$0Vsh3GUaVNFtKfOjFVpfYEl9qF4`(handler: Any?, item: ShortContent, position: Int) =
            (handler as HomeSectionAdapter.OnItemClickListener<ShortContent>).onItemClick(item, position)

        /**
         * Platform taps use a Consumer rather than an item listener, so only the platform is
         * passed.
         */
        @Suppress("UNCHECKED_CAST")
        @JvmStatic
        fun `$r8$lambda$GxRJo_pZ0JbPO6vObWwvGPiIk84`(handler: Any?, platform: Platform) =
            (handler as Consumer<Platform>).accept(platform)

        /** Abre o canal grátis depois que a porta de desbloqueio libera. */
        @JvmStatic
        fun `$r8$lambda$T97k9FJPjuh9fjFQUk2rg39K0gQ`(fragment: HomeFragment, channel: FreeChannel) =
            fragment.openUnlockedFreeChannel(channel)

        /**
         * Runs the daily rate prompt check, which returns early while detached or while a server
         * dialog is visible.
         */
        @JvmStatic
        fun `$r8$lambda$pNLPCnuaEPWPFv_WjfR0KKcrwFY`(fragment: HomeFragment) = fragment.maybeShowDailyRateAppPrompt()

        /** Confirmação de "Remover de Continuar Assistindo". */
        @JvmStatic
        fun onContinueWatchingDialogClick(fragment: HomeFragment, dialog: AlertDialog, item: ContinueWatchingItem, view: View) {
            // Dismisses first, then sends the removal, as the confirm button in
            // showRemoveContinueWatchingDialog does.
            dialog.dismiss()
            fragment.removeContinueWatching(item)
        }

        /** Botão de ação de um aviso do servidor: abre o link e fecha o aviso. */
        @JvmStatic
        fun onAppDialogClick(fragment: HomeFragment, appDialog: Dialog, dialog: AlertDialog, view: View) {
            // A failure to open the link is ignored, and the dialog is dismissed either way.
            try {
                fragment.startActivity(Intent(Intent.ACTION_VIEW, Uri.parse(appDialog.link)))
            } catch (ignored: Exception) {
            }
            dialog.dismiss()
        }
    }
}
