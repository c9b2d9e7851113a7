/*
 * Shows today's football matches grouped by league, a horizontal strip of league chips and a
 * live-match header, and keeps live scores fresh by polling. onViewCreated wires views, adapters
 * and swipe-to-refresh, then loadData shows the spinner and fires two independent requests: one
 * fills the league chips, the other passes today's events to a callback object constructed with
 * this fragment. bindTodayData flattens the response into the events adapter and, when any event
 * is live, polls at once. Each successful poll patches matching rows in place and reschedules
 * itself every 30 seconds while live games remain. hasLiveGames is the shared flag that decides
 * whether polling resumes after an error or in onResume, and onPause cancels any pending poll.
 */
package com.belbezo.cinevs.ui.football;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.belbezo.cinevs.utils.GlideBuilder$2;
import com.belbezo.cinevs.R;
import com.belbezo.cinevs.api.ApiCallback;
import com.belbezo.cinevs.api.ApiClient;
import com.belbezo.cinevs.managers.ThemeManager;
import com.belbezo.cinevs.models.football.FootballEvent;
import com.belbezo.cinevs.models.football.FootballLeague;
import com.belbezo.cinevs.models.football.FootballTodayResponse;
import com.belbezo.cinevs.ui.base.BaseFragment;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Locale;

/**
 * Aba Futebol — fragment with League chips + Today's events.
 * Uses SwipeRefreshLayout for pull-to-refresh.
 * Auto-polls live scores every 30s when live games exist.
 */
public class FootballFragment extends BaseFragment {

    public SwipeRefreshLayout swipeRefresh;

    // Header
    private TextView textDate;
    /**
     * Live header row and its label, shown only while the latest live count is above zero.
     */
    LinearLayout layoutLiveHeader;
    TextView textLiveCount;

    // Leagues (horizontal chips)
    private RecyclerView recyclerLeagues;

    // Today events (grouped by league)
    TodayEventsAdapter todayEventsAdapter;
    // Content
    private ProgressBar progressLoading;
    private LinearLayout layoutError;
    private TextView textError;
    private View btnRetry;
    private View scrollView;

    // Adapters
    LeagueChipAdapter leagueChipAdapter;
    private TextView textTodayTitle;

    private TextView textTodayCount;

    private View textTodayEmpty;

    private RecyclerView recyclerTodayEvents;

    // Polling
    private static final long LIVE_POLL_INTERVAL = 30_000L;
    /**
     * Bound to the main looper, so poll runs and the view updates they make happen on the UI
     * thread; this one handler holds every pending poll.
     */
    private final Handler liveHandler = new Handler(Looper.getMainLooper());

    public boolean isDataLoaded = false;

    /**
     * A single Runnable instance is kept because removeCallbacks matches by identity; a fresh
     * method reference on each call would leave earlier polls scheduled.
     */
    private final Runnable livePollRunnable = this::pollLiveScores;
    /**
     * Last known live state, written by bindTodayData and by each successful poll, and read on
     * poll errors and in onResume to decide whether to reschedule.
     */
    boolean hasLiveGames = false;

    // ─── Helpers ─────────────────────────────────────────

    public final void bindTodayData(FootballTodayResponse response) {
        // With no response, the list and live header are hidden and the empty text is shown; the
        // date, title and any pending poll are left as they were.
        if (response == null) {
            textTodayEmpty.setVisibility(View.VISIBLE);
            recyclerTodayEvents.setVisibility(View.GONE);
            layoutLiveHeader.setVisibility(View.GONE);
            return;
        }

        // Live count (count from all leagues)
        int liveCount = countLiveEvents(response.leagues);
        hasLiveGames = liveCount > 0;

        // Any live event triggers an immediate poll rather than waiting 30 s, and that poll's
        // callback schedules the next one; with none, a pending poll is cancelled.
        if (liveCount > 0) {
            layoutLiveHeader.setVisibility(View.VISIBLE);
            // The label pluralises on the count: 1 gives "1 jogo ao vivo", 3 gives "3 jogos ao
            // vivo".
            String liveLabel = liveCount + (liveCount == 1 ? " jogo ao vivo" : " jogos ao vivo");
            textLiveCount.setText(liveLabel);
            // Poll live scores every 30s to keep minute/score updated
            pollLiveScores();
        } else {
            layoutLiveHeader.setVisibility(View.GONE);
            stopLivePolling();
        }

        // Date
        textDate.setText(formatTodayDate());

        // Group events by league for sectioned display
        if (response.leagues != null && !response.leagues.isEmpty()) {
            // The adapter's own list is cleared and rebuilt flat, with each league header followed
            // by its events, so groups of 2 and 3 events give 7 rows (L1, e, e, L2, e, e, e); a
            // group with null events still adds its header.
            ArrayList items = todayEventsAdapter.items;
            items.clear();
            for (FootballTodayResponse.LeagueGroup g : response.leagues) {
                items.add(g.league);
                if (g.events != null) items.addAll(g.events);
            }
            // A full refresh, since rows may have been added, removed or reordered.
            todayEventsAdapter.notifyDataSetChanged();
            recyclerTodayEvents.setVisibility(View.VISIBLE);
            textTodayEmpty.setVisibility(View.GONE);

            // Use server total when available, otherwise sum events across all groups
            int totalEvents = response.total > 0 ? response.total : countEvents(response.leagues);
            textTodayTitle.setText("Jogos de Hoje");
            // A total of 0 falls back to the sum, so groups of 2 and 3 events show 5; a positive
            // server total is shown as is, even if it differs from the rows listed.
            textTodayCount.setText(String.valueOf(totalEvents));
            textTodayCount.setVisibility(View.VISIBLE);
        } else {
            // Null or empty leagues hide the list but leave the previous rows in the adapter.
            recyclerTodayEvents.setVisibility(View.GONE);
            textTodayEmpty.setVisibility(View.VISIBLE);
            textTodayTitle.setText("Jogos de Hoje");
            textTodayCount.setVisibility(View.GONE);
        }
    }

    /**
     * Only called once leagues is known to be non-null and non-empty; a null event list counts as
     * zero.
     */
    private int countEvents(List<FootballTodayResponse.LeagueGroup> leagues) {
        int total = 0;
        for (FootballTodayResponse.LeagueGroup g : leagues) {
            if (g.events != null) total += g.events.size();
        }
        return total;
    }

    /**
     * Counts isLive events across all groups; null leagues or null event lists count as zero.
     */
    private int countLiveEvents(List<FootballTodayResponse.LeagueGroup> leagues) {
        if (leagues == null) return 0;
        int count = 0;
        for (FootballTodayResponse.LeagueGroup g : leagues) {
            if (g.events == null) continue;
            for (FootballEvent e : g.events) {
                if (e.isLive) count++;
            }
        }
        return count;
    }

    /**
     * Builds a formatter on each call that renders the current date as day, full Brazilian
     * Portuguese month name and four-digit year, joined by a literal "de", using the device clock
     * and default time zone.
     */
    private String formatTodayDate() {
        SimpleDateFormat sdf = new SimpleDateFormat(
                "dd 'de' MMMM 'de' yyyy", new Locale("pt", "BR"));
        return sdf.format(new Date());
    }

    /**
     * Must run before setupRecyclerViews and setupSwipeRefresh, which use the views found here.
     */
    private void initViews(View view) {
        swipeRefresh = view.findViewById(R.id.swipeRefresh);
        recyclerLeagues = view.findViewById(R.id.recyclerLeagues);
        recyclerTodayEvents = view.findViewById(R.id.recyclerTodayEvents);
        progressLoading = view.findViewById(R.id.progressLoading);
        layoutError = view.findViewById(R.id.layoutError);
        textError = view.findViewById(R.id.textError);
        btnRetry = view.findViewById(R.id.btnRetry);
        layoutLiveHeader = view.findViewById(R.id.layoutLiveHeader);
        textLiveCount = view.findViewById(R.id.textLiveCount);
        textDate = view.findViewById(R.id.textDate);
        textTodayTitle = view.findViewById(R.id.textTodayTitle);
        textTodayCount = view.findViewById(R.id.textTodayCount);
        textTodayEmpty = view.findViewById(R.id.textTodayEmpty);
        scrollView = view.findViewById(R.id.scrollView);

        btnRetry.setOnClickListener(this::onRetryClicked);
    }

    // ─── Navigation ──────────────────────────────────────

    private void onRetryClicked(View v) {
        // Retry reloads both leagues and today's events and brings back the full-screen spinner.
        loadData();
    }

    /**
     * Passes the league's id, name and badge to the detail screen; requireContext throws if the
     * fragment is not attached.
     */
    private void openLeagueDetail(FootballLeague league) {
        Intent intent = LeagueDetailActivity.newIntent(
                requireContext(),
                league.id,
                league.name,
                league.badge
        );
        startActivity(intent);
    }

    private void openEventDetail(FootballEvent event) {
        Intent intent = EventDetailActivity.newIntent(requireContext(), event.id);
        startActivity(intent);
    }

    // ─── Data Loading ────────────────────────────────────

    private void loadData() {
        // The two requests run in parallel, so their callbacks may arrive in either order; the
        // leagues callback never changes the loading state.
        showLoading();
        loadLeagues();
        loadTodayEvents();
    }

    private void loadLeagues() {
        ApiClient.<List<FootballLeague>>enqueue(
                ApiClient.getService().getFootballLeagues(),
                new ApiCallback<List<FootballLeague>>() {
                    @Override public void onSuccess(List<FootballLeague> data) {
                        // Guards against a response that arrives after the fragment has been
                        // detached.
                        if (!isAdded()) return;
                        // Null data becomes an empty list because getItemCount reads
                        // leagues.size(); each load also resets the selection to none.
                        leagueChipAdapter.leagues = data != null ? data : new ArrayList<>();
                        leagueChipAdapter.selectedIndex = -1;
                        leagueChipAdapter.notifyDataSetChanged();
                    }
                    @Override public void onError(int code, String message) { }
                    @Override public void onFailure(Throwable t) { }
                }
        );
    }

    private void loadTodayEvents() {
        ApiClient.enqueue(
                ApiClient.getService().getFootballToday(),
                new GlideBuilder$2(this, 18)
        );
    }

    /**
     * Static entry point that opens the league detail screen from the given fragment.
     */
    public static void onLeagueSelected(FootballFragment fragment, FootballLeague league) {
        fragment.openLeagueDetail(league);
    }

    public static FootballFragment newInstance() {
        return new FootballFragment();
    }

    // ─── Live Scores Polling ─────────────────────────────

    private void pollLiveScores() {
        // When detached, no request is made and nothing reschedules, so the polling chain ends
        // here.
        if (!isAdded()) return;
        ApiClient.<List<FootballEvent>>enqueue(
                ApiClient.getService().getFootballLivescores(),
                new ApiCallback<List<FootballEvent>>() {
                    @Override public void onSuccess(List<FootballEvent> games) {
                        if (!isAdded()) return;
                        // Update scores in the today list
                        if (games != null && !games.isEmpty()) {
                            // Each event row is compared by id with every live game, so the cost
                            // is rows times games. League header rows are skipped, matched fields
                            // are copied onto the existing event and only that row is redrawn.
                            // Live games not in today's list leave the rows alone but still count
                            // below.
                            ArrayList items = todayEventsAdapter.items;
                            for (int i = 0; i < items.size(); i++) {
                                Object item = items.get(i);
                                if (!(item instanceof FootballEvent)) continue;
                                FootballEvent event = (FootballEvent) item;
                                for (FootballEvent live : games) {
                                    if (live.id == event.id) {
                                        event.homeScore = live.homeScore;
                                        event.awayScore = live.awayScore;
                                        event.status = live.status;
                                        event.statusText = live.statusText;
                                        event.matchMinute = live.matchMinute;
                                        event.isLive = live.isLive;
                                        event.liveUrl = live.liveUrl;
                                        todayEventsAdapter.notifyItemChanged(i);
                                        break;
                                    }
                                }
                            }
                        }

                        // The count is the size of the livescores list, not a recount of isLive
                        // rows; a null or empty list hides the header and stops polling.
                        int liveCount = games != null ? games.size() : 0;
                        hasLiveGames = liveCount > 0;

                        if (liveCount > 0) {
                            layoutLiveHeader.setVisibility(View.VISIBLE);
                            String liveLabel = liveCount + (liveCount == 1 ? " jogo ao vivo" : " jogos ao vivo");
                            textLiveCount.setText(liveLabel);
                            // Continue polling
                            startLivePolling();
                        } else {
                            layoutLiveHeader.setVisibility(View.GONE);
                            stopLivePolling();
                        }
                    }
                    // Polling continues only if the last known state had live games, so while
                    // hasLiveGames stays true a failing poll is retried every 30 s.
                    @Override public void onError(int code, String message) {
                        // Retry after interval even on error to maintain auto-refresh
                        if (hasLiveGames) startLivePolling();
                    }
                    @Override public void onFailure(Throwable t) {
                        // Retry after interval even on failure to maintain auto-refresh
                        if (hasLiveGames) startLivePolling();
                    }
                }
        );
    }

    /**
     * Pull-to-refresh reloads both sources without the full-screen spinner, so the current content
     * stays visible.
     */
    private void refreshData() {
        loadLeagues();
        loadTodayEvents();
    }

    // ─── RecyclerViews ───────────────────────────────────

    private void setupRecyclerViews() {
        // Leagues — horizontal chips
        leagueChipAdapter = new LeagueChipAdapter();
        // Starts with an empty list so getItemCount works before the leagues response arrives; -1
        // means no chip is selected.
        leagueChipAdapter.leagues = new ArrayList<>();
        leagueChipAdapter.selectedIndex = -1;
        // Chip taps open the league detail screen and event rows open the event detail screen.
        leagueChipAdapter.listener = this::openLeagueDetail;
        recyclerLeagues.setLayoutManager(new LinearLayoutManager(requireContext(), LinearLayoutManager.HORIZONTAL, false));
        recyclerLeagues.setAdapter(leagueChipAdapter);

        // Today events — vertical
        todayEventsAdapter = new TodayEventsAdapter();
        todayEventsAdapter.listener = this::openEventDetail;
        recyclerTodayEvents.setLayoutManager(new LinearLayoutManager(requireContext(), LinearLayoutManager.VERTICAL, false));
        recyclerTodayEvents.setAdapter(todayEventsAdapter);
    }

    private void setupSwipeRefresh() {
        // Reads the accent once at setup; later changes arrive through onAccentColorChanged.
        int accentColor = ThemeManager.getInstance().currentAccent;
        swipeRefresh.setColorSchemeColors(accentColor);
        swipeRefresh.setProgressBackgroundColorSchemeColor(
                getResources().getColor(R.color.surface, null));

        swipeRefresh.setOnRefreshListener(this::refreshData);
    }

    // ─── UI State ────────────────────────────────────────

    public final void showContent() {
        // Each of these three state methods leaves exactly one of spinner, content and error panel
        // visible.
        progressLoading.setVisibility(View.GONE);
        scrollView.setVisibility(View.VISIBLE);
        layoutError.setVisibility(View.GONE);
    }

    public final void showError(String message) {
        progressLoading.setVisibility(View.GONE);
        scrollView.setVisibility(View.GONE);
        layoutError.setVisibility(View.VISIBLE);
        textError.setText(message);
    }

    private void showLoading() {
        progressLoading.setVisibility(View.VISIBLE);
        scrollView.setVisibility(View.GONE);
        layoutError.setVisibility(View.GONE);
    }

    // ─── Auto-refresh ────────────────────────────────────

    final void startLivePolling() {
        // Cancelling first keeps at most one poll queued, so repeated calls from bindTodayData and
        // poll callbacks don't stack timers.
        stopLivePolling();
        liveHandler.postDelayed(livePollRunnable, LIVE_POLL_INTERVAL);
    }

    final void stopLivePolling() {
        liveHandler.removeCallbacks(livePollRunnable);
    }

    // ─── Lifecycle ───────────────────────────────────────

    @Override
    public void onAccentColorChanged(int newColor) {
        // Null until initViews runs, and the accent can change before the view exists.
        if (swipeRefresh != null) {
            swipeRefresh.setColorSchemeColors(newColor);
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_football, container, false);
    }

    @Override
    public void onPause() {
        super.onPause();
        // Only queued polls are cancelled; a request already in flight can still reschedule
        // through its callback, since the fragment stays added while paused.
        stopLivePolling();
    }

    @Override
    public void onResume() {
        super.onResume();
        // Resumes with a 30 s delay rather than an immediate poll.
        if (hasLiveGames) startLivePolling();
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        initViews(view);
        setupRecyclerViews();
        setupSwipeRefresh();
        // Order matters: views first, then the adapters that use them, then swipe-refresh, and
        // only then the network load whose callbacks fill the adapters.
        loadData();
    }

    /**
     * Static helper that runs one live-score poll on the given fragment.
     */
    public static void $r8$lambda$nFOoD7Mft9pgVrshJVa_PkTi2Cs(FootballFragment fragment) {
        fragment.pollLiveScores();
    }
}
