/*
 * Shows one football league in three tabs (upcoming games, results and the standings table), each
 * backed by its own RecyclerView and filled by a separate API call keyed by the league id from the
 * launching intent. Selecting a tab or pulling to refresh goes through loadTab, which shows the
 * progress bar and starts that tab's request; the callback then shows either the tab's list or a
 * message. currentTab is shared by the tab listener, the refresh listener and every callback, and
 * the callbacks compare against it so a late response for a tab the user has left does not replace
 * what is on screen. showLoading, showTabContent and showEmpty each leave one of the three lists,
 * the progress bar or the message visible.
 */
package com.belbezo.cinevs.ui.football;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.bumptech.glide.Glide;
import com.belbezo.cinevs.R;
import com.belbezo.cinevs.api.ApiCallback;
import com.belbezo.cinevs.api.ApiClient;
import com.belbezo.cinevs.managers.ThemeManager;
import com.belbezo.cinevs.models.football.FootballStandingsResponse;
import com.belbezo.cinevs.ui.base.BaseActivity;
import com.google.android.material.tabs.TabLayout;

public class LeagueDetailActivity extends BaseActivity {

    /**
     * Intent extra keys; newIntent writes them and onCreate reads them back, so both sides must
     * use these same constants.
     */
    private static final String EXTRA_LEAGUE_ID    = "league_id";
    private static final String EXTRA_LEAGUE_NAME  = "league_name";
    private static final String EXTRA_LEAGUE_BADGE = "league_badge";

    private long   leagueId;
    private TabLayout      tabLayout;
    public SwipeRefreshLayout swipeRefresh;
    private RecyclerView   recyclerUpcoming;
    private RecyclerView   recyclerResults;
    private RecyclerView   recyclerStandings;
    private ProgressBar    progressLoading;
    private TextView       textEmpty;

    EventListAdapter  upcomingAdapter;
    public EventListAdapter   resultsAdapter;
    StandingsAdapter  standingsAdapter;

    /**
     * Index of the selected tab: 0 upcoming, 1 results, 2 standings. It starts at 0 to match the
     * first tab, and is read by the refresh listener and by every API callback.
     */
    public int currentTab = 0;

    public static Intent newIntent(Context ctx, long leagueId,
                                   String leagueName, String leagueBadge) {
        Intent i = new Intent(ctx, LeagueDetailActivity.class);
        i.putExtra(EXTRA_LEAGUE_ID,    leagueId);
        i.putExtra(EXTRA_LEAGUE_NAME,  leagueName);
        i.putExtra(EXTRA_LEAGUE_BADGE, leagueBadge);
        return i;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_league_detail);

        // A missing league id falls back to 0, which is still sent to the API as is.
        leagueId = getIntent().getLongExtra(EXTRA_LEAGUE_ID, 0);
        String name  = getIntent().getStringExtra(EXTRA_LEAGUE_NAME);
        String badge = getIntent().getStringExtra(EXTRA_LEAGUE_BADGE);

        // Views must be bound before the setup calls below, which all use the fields initViews
        // assigns; loadTab(0) comes last because its callbacks touch the adapters and the swipe
        // layout.
        initViews();
        setupToolbar(name, badge);
        setupTabs();
        setupAdapters();
        setupSwipeRefresh();
        loadTab(0);
    }

    @Override
    public void onAccentColorChanged(int color) {
        // swipeRefresh is null until initViews runs inside onCreate, so the guard covers a colour
        // change delivered before then.
        if (swipeRefresh != null) swipeRefresh.setColorSchemeColors(color);
    }

    // ── Inicialização ─────────────────────────────────────────────────────────

    private void initViews() {
        tabLayout         = findViewById(R.id.tabLayout);
        swipeRefresh      = findViewById(R.id.swipeRefresh);
        recyclerUpcoming  = findViewById(R.id.recyclerUpcoming);
        recyclerResults   = findViewById(R.id.recyclerResults);
        recyclerStandings = findViewById(R.id.recyclerStandings);
        progressLoading   = findViewById(R.id.progressLoading);
        textEmpty         = findViewById(R.id.textEmpty);
        findViewById(R.id.btnBack).setOnClickListener(v -> finish());
    }

    private void setupToolbar(String name, String badge) {
        TextView textName = findViewById(R.id.textLeagueName);
        ImageView imgBadge = findViewById(R.id.imgLeagueBadge);

        // A null name shows as empty text; a null badge starts no Glide load and leaves the image
        // view as the layout defines it.
        textName.setText(name != null ? name : "");
        if (badge != null) {
            Glide.with(this)
                    .load(badge)
                    .placeholder(R.drawable.ic_football)
                    .into(imgBadge);
        }
    }

    private void setupTabs() {
        tabLayout.addTab(tabLayout.newTab().setText("Próximos"));
        tabLayout.addTab(tabLayout.newTab().setText("Resultados"));
        tabLayout.addTab(tabLayout.newTab().setText("Classificação"));

        // The listener is added after the three tabs, so the automatic selection of the first
        // added tab raises no callback; that is why onCreate loads tab 0 itself. Reselecting the
        // current tab does nothing; only a swipe reloads it.
        tabLayout.addOnTabSelectedListener(new TabLayout.OnTabSelectedListener() {
            @Override public void onTabSelected(TabLayout.Tab tab) {
                currentTab = tab.getPosition();
                loadTab(currentTab);
            }
            @Override public void onTabUnselected(TabLayout.Tab tab) {}
            @Override public void onTabReselected(TabLayout.Tab tab) {}
        });
    }

    private void setupAdapters() {
        upcomingAdapter = new EventListAdapter();
        // Upcoming and results rows both open the event detail screen for the tapped event's id.
        upcomingAdapter.listener = e -> startActivity(EventDetailActivity.newIntent(this, e.id));

        resultsAdapter = new EventListAdapter();
        resultsAdapter.listener = e -> startActivity(EventDetailActivity.newIntent(this, e.id));

        standingsAdapter = new StandingsAdapter();
        standingsAdapter.setListener(teamId -> openTeam(teamId));

        recyclerUpcoming.setLayoutManager(new LinearLayoutManager(this));
        recyclerUpcoming.setAdapter(upcomingAdapter);

        recyclerResults.setLayoutManager(new LinearLayoutManager(this));
        recyclerResults.setAdapter(resultsAdapter);

        recyclerStandings.setLayoutManager(new LinearLayoutManager(this));
        recyclerStandings.setAdapter(standingsAdapter);
    }

    private void setupSwipeRefresh() {
        int accent = ThemeManager.getInstance().currentAccent;
        swipeRefresh.setColorSchemeColors(accent);
        swipeRefresh.setProgressBackgroundColorSchemeColor(
                getResources().getColor(R.color.surface, null));
        // Refresh reloads whichever tab is showing; every callback of that load clears the
        // refreshing indicator.
        swipeRefresh.setOnRefreshListener(() -> loadTab(currentTab));
    }

    // ── Carregamento por tab ──────────────────────────────────────────────────

    public final void loadTab(int position) {
        // Lists are hidden at once, so the tab being left does not stay visible while the request
        // runs. A position other than 0, 1 or 2 shows the progress bar and starts no request.
        showLoading();
        switch (position) {
            case 0: loadUpcoming();  break;
            case 1: loadResults();   break;
            case 2: loadStandings(); break;
        }
    }

    private void loadUpcoming() {
        ApiClient.enqueue(
                ApiClient.getService().getFootballUpcoming(leagueId),
                new ApiCallback<com.belbezo.cinevs.models.football.FootballLeagueEventsResponse>() {
                    @Override public void onSuccess(
                            com.belbezo.cinevs.models.football.FootballLeagueEventsResponse data) {
                        // The refresh indicator is cleared before the tab check, so it stops even
                        // when the response arrives after the user moved to another tab.
                        swipeRefresh.setRefreshing(false);
                        // Drop the response if the user has left tab 0 since the request began,
                        // otherwise it would hide the list now on screen.
                        if (currentTab != 0) return;
                        // A null body, a null list or an empty list all lead to the same
                        // empty-state message.
                        if (data != null && data.events != null && !data.events.isEmpty()) {
                            upcomingAdapter.setEvents(data.events);
                            showTabContent(0);
                        } else showEmpty("Nenhum jogo programado.");
                    }
                    // The error and failure paths differ only in the message shown; both follow
                    // the same clear-refresh-then-check-tab order as onSuccess.
                    @Override public void onError(int code, String msg) {
                        swipeRefresh.setRefreshing(false);
                        if (currentTab != 0) return;
                        showEmpty("Erro ao carregar.");
                    }
                    @Override public void onFailure(Throwable t) {
                        swipeRefresh.setRefreshing(false);
                        if (currentTab != 0) return;
                        showEmpty("Sem conexão.");
                    }
                });
    }

    /**
     * Same flow as loadUpcoming, but for finished games, guarded by tab 1 and filling
     * resultsAdapter.
     */
    private void loadResults() {
        ApiClient.enqueue(
                ApiClient.getService().getFootballResults(leagueId),
                new ApiCallback<com.belbezo.cinevs.models.football.FootballLeagueEventsResponse>() {
                    @Override public void onSuccess(
                            com.belbezo.cinevs.models.football.FootballLeagueEventsResponse data) {
                        swipeRefresh.setRefreshing(false);
                        if (currentTab != 1) return;
                        if (data != null && data.events != null && !data.events.isEmpty()) {
                            resultsAdapter.setEvents(data.events);
                            showTabContent(1);
                        } else showEmpty("Nenhum resultado disponível.");
                    }
                    @Override public void onError(int code, String msg) {
                        swipeRefresh.setRefreshing(false);
                        if (currentTab != 1) return;
                        showEmpty("Erro ao carregar.");
                    }
                    @Override public void onFailure(Throwable t) {
                        swipeRefresh.setRefreshing(false);
                        if (currentTab != 1) return;
                        showEmpty("Sem conexão.");
                    }
                });
    }

    /**
     * Same flow again for the league table, guarded by tab 2 and filling the StandingsAdapter.
     */
    private void loadStandings() {
        ApiClient.enqueue(
                ApiClient.getService().getFootballStandings(leagueId),
                new ApiCallback<FootballStandingsResponse>() {
                    @Override public void onSuccess(FootballStandingsResponse data) {
                        swipeRefresh.setRefreshing(false);
                        if (currentTab != 2) return;
                        if (data != null && data.standings != null && !data.standings.isEmpty()) {
                            standingsAdapter.setStandings(data.standings);
                            showTabContent(2);
                        } else showEmpty("Classificação não disponível.");
                    }
                    @Override public void onError(int code, String msg) {
                        swipeRefresh.setRefreshing(false);
                        if (currentTab != 2) return;
                        showEmpty("Erro ao carregar.");
                    }
                    @Override public void onFailure(Throwable t) {
                        swipeRefresh.setRefreshing(false);
                        if (currentTab != 2) return;
                        showEmpty("Sem conexão.");
                    }
                });
    }

    private void openTeam(long teamId) {
        startActivity(TeamDetailActivity.newIntent(this, teamId));
    }

    // ── Estados ───────────────────────────────────────────────────────────────

    private void showLoading() {
        progressLoading.setVisibility(View.VISIBLE);
        recyclerUpcoming.setVisibility(View.GONE);
        recyclerResults.setVisibility(View.GONE);
        recyclerStandings.setVisibility(View.GONE);
        textEmpty.setVisibility(View.GONE);
    }

    /**
     * Exactly one list is made visible, chosen by position; for example position 2 shows only the
     * standings list and hides the progress bar and message.
     */
    public final void showTabContent(int position) {
        recyclerUpcoming.setVisibility(position == 0 ? View.VISIBLE : View.GONE);
        recyclerResults.setVisibility(position == 1  ? View.VISIBLE : View.GONE);
        recyclerStandings.setVisibility(position == 2 ? View.VISIBLE : View.GONE);
        progressLoading.setVisibility(View.GONE);
        textEmpty.setVisibility(View.GONE);
    }

    /**
     * Hides every list and the progress bar, then puts msg in the single message view shared by
     * all three tabs.
     */
    public final void showEmpty(String msg) {
        progressLoading.setVisibility(View.GONE);
        recyclerUpcoming.setVisibility(View.GONE);
        recyclerResults.setVisibility(View.GONE);
        recyclerStandings.setVisibility(View.GONE);
        textEmpty.setVisibility(View.VISIBLE);
        textEmpty.setText(msg);
    }
}
