/*
 * Shows the detail screen for one football team, identified by an id passed in the launching
 * Intent. onCreate reads the id, binds the views, attaches three adapters to their lists and
 * starts one network request. The views and adapters must exist before that request, because its
 * success callback writes into them. While loading, the progress bar shows and the scroll content
 * is hidden; on success, bindTeam fills the header and reveals only the sections whose data is
 * present. Tapping an event in either event list opens EventDetailActivity for that event's id.
 */
package com.belbezo.cinevs.ui.football;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.belbezo.cinevs.R;
import com.belbezo.cinevs.api.ApiClient;
import com.belbezo.cinevs.models.football.FootballTeam;
import com.belbezo.cinevs.models.football.FootballTeamDetailResponse;
import com.belbezo.cinevs.ui.base.BaseActivity;

import java.util.ArrayList;

import retrofit2.Call;

public class TeamDetailActivity extends BaseActivity {

    private static final String EXTRA_TEAM_ID = "team_id";

    public ProgressBar progressLoading;
    public View scrollView;
    private TextView textToolbarTitle;
    private ImageView imgTeamBadge;
    private TextView textTeamName;
    private TextView textTeamCountry;
    private TextView textStadium;
    private TextView textCapacity;
    private TextView textDescription;
    private LinearLayout layoutStadium;
    private LinearLayout layoutCapacity;
    private LinearLayout layoutDescription;
    private LinearLayout layoutInfo;
    private TextView headerNextEvents;
    private TextView headerLastResults;
    private TextView headerPlayers;
    private RecyclerView recyclerNextEvents;
    private RecyclerView recyclerLastResults;
    private RecyclerView recyclerPlayers;

    private long teamId;

    private EventListAdapter nextEventsAdapter;
    private EventListAdapter lastResultsAdapter;
    private PlayersAdapter playersAdapter;

    /**
     * Builds the Intent that onCreate reads: the id goes under EXTRA_TEAM_ID and is read back
     * there as a long.
     */
    public static Intent newIntent(Context context, long teamId) {
        Intent i = new Intent(context, TeamDetailActivity.class);
        i.putExtra(EXTRA_TEAM_ID, teamId);
        return i;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_team_detail);

        // A launch without the extra yields 0, and that 0 is still sent as the id in the
        // team-detail request.
        teamId = getIntent().getLongExtra(EXTRA_TEAM_ID, 0);

        // Order matters: setupAdapters uses the list views found by initViews, and loadTeam's
        // callback uses both the views and the adapters.
        initViews();
        setupAdapters();
        loadTeam();
    }

    private void initViews() {
        progressLoading = findViewById(R.id.progressLoading);
        scrollView = findViewById(R.id.scrollView);
        textToolbarTitle = findViewById(R.id.textToolbarTitle);
        imgTeamBadge = findViewById(R.id.imgTeamBadge);
        textTeamName = findViewById(R.id.textTeamName);
        textTeamCountry = findViewById(R.id.textTeamCountry);
        layoutInfo = findViewById(R.id.layoutInfo);
        layoutStadium = findViewById(R.id.layoutStadium);
        layoutCapacity = findViewById(R.id.layoutCapacity);
        layoutDescription = findViewById(R.id.layoutDescription);
        textStadium = findViewById(R.id.textStadium);
        textCapacity = findViewById(R.id.textCapacity);
        textDescription = findViewById(R.id.textDescription);
        headerNextEvents = findViewById(R.id.headerNextEvents);
        headerLastResults = findViewById(R.id.headerLastResults);
        headerPlayers = findViewById(R.id.headerPlayers);
        recyclerNextEvents = findViewById(R.id.recyclerNextEvents);
        recyclerLastResults = findViewById(R.id.recyclerLastResults);
        recyclerPlayers = findViewById(R.id.recyclerPlayers);

        // Back closes this activity, so the screen below it in the task is shown again.
        findViewById(R.id.btnBack).setOnClickListener(v -> finish());
    }

    private void setupAdapters() {
        nextEventsAdapter = new EventListAdapter();
        // Both event lists open the same event screen on a click; only the data each list receives
        // differs.
        nextEventsAdapter.listener = event ->
                startActivity(EventDetailActivity.newIntent(this, event.id));

        lastResultsAdapter = new EventListAdapter();
        lastResultsAdapter.listener = event ->
                startActivity(EventDetailActivity.newIntent(this, event.id));

        // Inicializar com lista vazia
        playersAdapter = new PlayersAdapter();
        playersAdapter.players = new ArrayList<>();

        recyclerNextEvents.setLayoutManager(new LinearLayoutManager(this));
        recyclerNextEvents.setAdapter(nextEventsAdapter);

        recyclerLastResults.setLayoutManager(new LinearLayoutManager(this));
        recyclerLastResults.setAdapter(lastResultsAdapter);

        // Players lay out four per row, so ten players fill rows of 4, 4 and 2.
        recyclerPlayers.setLayoutManager(new GridLayoutManager(this, 4));
        recyclerPlayers.setAdapter(playersAdapter);
    }

    /**
     * Content is hidden before the request so a half-bound screen is not shown; the callbacks
     * decide what becomes visible next.
     */
    private void loadTeam() {
        progressLoading.setVisibility(View.VISIBLE);
        scrollView.setVisibility(View.GONE);

        Call<FootballTeamDetailResponse> call = ApiClient.getService().getFootballTeamDetail(teamId);
        ApiClient.enqueue(call, new com.belbezo.cinevs.api.ApiCallback<FootballTeamDetailResponse>() {
            @Override
            public void onSuccess(FootballTeamDetailResponse response) {
                // A screen already left loads no badge: Glide refuses a destroyed activity.
                if (isFinishing() || isDestroyed()) return;
                progressLoading.setVisibility(View.GONE);
                scrollView.setVisibility(View.VISIBLE);
                bindTeam(response);
            }

            @Override
            public void onFailure(Throwable t) {
                // Transport failures reuse the error path with code 0, giving the same hidden
                // progress bar and toast as a server error.
                onError(0, "Erro de conexão. Tente novamente.");
            }

            @Override
            public void onError(int code, String message) {
                // Only the progress bar is reset here; the scroll content stays hidden as loadTeam
                // left it.
                progressLoading.setVisibility(View.GONE);
                Toast.makeText(TeamDetailActivity.this, message, Toast.LENGTH_SHORT).show();
            }
        });
    }

    /**
     * Only turns sections visible and never hides them, so any section without data keeps the
     * visibility it had before binding.
     */
    public final void bindTeam(FootballTeamDetailResponse response) {
        FootballTeam team = response.team;
        // With no team object nothing is bound, not even the event lists that the response may
        // still carry.
        if (team == null) return;

        textToolbarTitle.setText(team.name != null ? team.name : "");
        textTeamName.setText(team.name != null ? team.name : "");

        // The separator appears only between two parts: country "Brasil" and year "1910" give
        // "Brasil · Fundado em 1910", while a null country gives just "Fundado em 1910".
        StringBuilder subtitle = new StringBuilder();
        if (team.country != null) subtitle.append(team.country);
        if (team.formedYear != null && !team.formedYear.isEmpty()) {
            if (subtitle.length() > 0) subtitle.append(" · ");
            subtitle.append("Fundado em ").append(team.formedYear);
        }
        textTeamCountry.setText(subtitle.toString());

        // The logo is used only when badge is null; an empty badge string is still passed to
        // Glide. If both are null, the image view keeps its current drawable.
        String badgeUrl = team.badge != null ? team.badge : team.logo;
        if (badgeUrl != null) {
            Glide.with(this)
                    .load(badgeUrl)
                    .placeholder(R.drawable.ic_football)
                    .into(imgTeamBadge);
        }

        // The info block is shown if either stadium or capacity is non-empty; for example, a
        // stadium with no capacity reveals the block with only the stadium row.
        boolean hasInfo = false;
        if (team.stadium != null && !team.stadium.isEmpty()) {
            layoutStadium.setVisibility(View.VISIBLE);
            textStadium.setText(team.stadium);
            hasInfo = true;
        }
        if (team.stadiumCapacity != null && !team.stadiumCapacity.isEmpty()) {
            layoutCapacity.setVisibility(View.VISIBLE);
            textCapacity.setText(team.stadiumCapacity);
            hasInfo = true;
        }
        if (hasInfo) layoutInfo.setVisibility(View.VISIBLE);

        // A non-null Portuguese description wins even when empty; the section then keeps its prior
        // visibility and the other description is not tried.
        String desc = team.descriptionPt != null ? team.descriptionPt : team.description;
        if (desc != null && !desc.isEmpty()) {
            layoutDescription.setVisibility(View.VISIBLE);
            textDescription.setText(desc);
        }

        // Header and list are revealed together, so a visible title never sits above an empty
        // list.
        if (response.nextEvents != null && !response.nextEvents.isEmpty()) {
            headerNextEvents.setVisibility(View.VISIBLE);
            recyclerNextEvents.setVisibility(View.VISIBLE);
            nextEventsAdapter.setEvents(response.nextEvents);
        }

        if (response.lastResults != null && !response.lastResults.isEmpty()) {
            headerLastResults.setVisibility(View.VISIBLE);
            recyclerLastResults.setVisibility(View.VISIBLE);
            lastResultsAdapter.setEvents(response.lastResults);
        }

        // Players come from the team object, unlike the two event lists, which come from the
        // response itself.
        if (team.players != null && !team.players.isEmpty()) {
            headerPlayers.setVisibility(View.VISIBLE);
            recyclerPlayers.setVisibility(View.VISIBLE);
            playersAdapter.players = team.players != null ? team.players : new ArrayList<>();
            playersAdapter.notifyDataSetChanged();
        }
    }
}
