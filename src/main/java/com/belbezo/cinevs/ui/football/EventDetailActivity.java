/*
 * Shows the details of one football match, fetched by its id. newIntent stores the id, and
 * onCreate reads it (0 when absent), finds the views and then calls loadEvent. loadEvent shows a
 * spinner, requests the event through ApiClient, and on success swaps the spinner for the scroll
 * content and calls bindEvent. bindEvent fills the header, teams, status, score and time, and
 * makes the venue, channels, formations, goals and cards sections visible only when they have
 * data. On failure the spinner is hidden and a toast appears, while the content stays hidden.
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

import com.bumptech.glide.Glide;
import com.belbezo.cinevs.R;
import com.belbezo.cinevs.api.ApiCallback;
import com.belbezo.cinevs.api.ApiClient;
import com.belbezo.cinevs.models.football.FootballChannel;
import com.belbezo.cinevs.models.football.FootballEvent;
import com.belbezo.cinevs.ui.base.BaseActivity;

import retrofit2.Response;

/**
 * Event detail screen showing all match info:
 * venue, channels, status, score, formations, goals and cards.
 */
public class EventDetailActivity extends BaseActivity {

    /**
     * Private key, so callers must build the intent through newIntent.
     */
    private static final String EXTRA_EVENT_ID = "event_id";

    private ImageView imgLeagueBadge;
    private TextView textLeagueName;
    private ImageView imgHomeTeam, imgAwayTeam;
    private TextView textHomeName, textAwayName;
    private TextView textStatus, textScore, textTime;
    private TextView textVenue, textDateTime, textChannels;
    private TextView textFormations, textGoalDetails, textCardDetails;
    public ProgressBar progressLoading;
    public View scrollView;

    /**
     * Optional sections; bindEvent only ever sets them to VISIBLE, never hides them.
     */
    private LinearLayout layoutVenue, layoutChannels, layoutFormations, layoutGoals, layoutCards;

    private long eventId;

    public static Intent newIntent(Context context, long eventId) {
        Intent intent = new Intent(context, EventDetailActivity.class);
        intent.putExtra(EXTRA_EVENT_ID, eventId);
        return intent;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_event_detail);

        // A missing extra gives id 0, which is still sent to the server as is.
        eventId = getIntent().getLongExtra(EXTRA_EVENT_ID, 0);

        // Views must be found before loadEvent, because its callbacks use them.
        initViews();
        loadEvent();
    }

    private void initViews() {
        progressLoading = findViewById(R.id.progressLoading);
        scrollView = findViewById(R.id.scrollView);

        imgLeagueBadge = findViewById(R.id.imgLeagueBadge);
        textLeagueName = findViewById(R.id.textLeagueName);
        imgHomeTeam = findViewById(R.id.imgHomeTeam);
        imgAwayTeam = findViewById(R.id.imgAwayTeam);
        textHomeName = findViewById(R.id.textHomeName);
        textAwayName = findViewById(R.id.textAwayName);
        textStatus = findViewById(R.id.textStatus);
        textScore = findViewById(R.id.textScore);
        textTime = findViewById(R.id.textTime);
        textVenue = findViewById(R.id.textVenue);
        textDateTime = findViewById(R.id.textDateTime);
        textChannels = findViewById(R.id.textChannels);
        textFormations = findViewById(R.id.textFormations);
        textGoalDetails = findViewById(R.id.textGoalDetails);
        textCardDetails = findViewById(R.id.textCardDetails);

        layoutVenue = findViewById(R.id.layoutVenue);
        layoutChannels = findViewById(R.id.layoutChannels);
        layoutFormations = findViewById(R.id.layoutFormations);
        layoutGoals = findViewById(R.id.layoutGoals);
        layoutCards = findViewById(R.id.layoutCards);

        findViewById(R.id.btnBack).setOnClickListener(v -> finish());
    }

    private void loadEvent() {
        progressLoading.setVisibility(View.VISIBLE);
        scrollView.setVisibility(View.GONE);

        // The scroll content stays GONE until onSuccess; the error path never shows it.
        ApiClient.enqueue(
                ApiClient.getService().getFootballEventDetail(eventId),
                new ApiCallback<FootballEvent>() {
                    @Override
                    public void onSuccess(FootballEvent event) {
                        // A screen already left loads no badges: Glide refuses a destroyed activity.
                        if (isFinishing() || isDestroyed()) return;
                        progressLoading.setVisibility(View.GONE);
                        scrollView.setVisibility(View.VISIBLE);
                        // A null body still reveals the empty scroll content, but nothing is
                        // bound.
                        if (event != null) {
                            bindEvent(event);
                        }
                    }

                    @Override
                    public void onFailure(Throwable t) {
                        // Network failures go through onError with code 0 and a fixed message, so
                        // both paths share the same UI handling.
                        onError(0, "Falha de conexão");
                    }

                    @Override
                    public void onError(int code, String error) {
                        progressLoading.setVisibility(View.GONE);
                        Toast.makeText(EventDetailActivity.this, "Erro: " + error, Toast.LENGTH_LONG).show();
                    }
                }
        );
    }

    public final void bindEvent(FootballEvent event) {
        // League
        if (event.league != null) {
            textLeagueName.setText(event.league.name != null ? event.league.name : "");
            // The round is appended after the league name, separated by a middle dot, only when
            // the league is present.
            if (event.round != null) {
                textLeagueName.append(" · Rodada " + event.round);
            }
            Glide.with(this).load(event.league.badge).placeholder(R.drawable.ic_football).into(imgLeagueBadge);
        }

        // Teams
        if (event.homeTeam != null) {
            textHomeName.setText(event.homeTeam.name);
            Glide.with(this).load(event.homeTeam.badge).placeholder(R.drawable.ic_football).into(imgHomeTeam);
            // Tapping a team badge opens that team's detail screen with its id.
            imgHomeTeam.setOnClickListener(v -> startActivity(TeamDetailActivity.newIntent(this, event.homeTeam.id)));
        }
        if (event.awayTeam != null) {
            textAwayName.setText(event.awayTeam.name);
            Glide.with(this).load(event.awayTeam.badge).placeholder(R.drawable.ic_football).into(imgAwayTeam);
            imgAwayTeam.setOnClickListener(v -> startActivity(TeamDetailActivity.newIntent(this, event.awayTeam.id)));
        }

        // Status & Score
        if (event.isLive) {
            textStatus.setText(event.statusText != null ? event.statusText : "AO VIVO");
            textStatus.setTextColor(0xFF4CAF50);
            textScore.setText(event.getScoreDisplay());
        } else if (event.isFinished()) {
            textStatus.setText(event.statusText != null ? event.statusText : "ENCERRADO");
            textStatus.setTextColor(0xB3FFFFFF);
            textScore.setText(event.getScoreDisplay());
            textScore.setTextColor(0xB3FFFFFF);
        } else {
            textStatus.setText(event.statusText != null ? event.statusText : "");
            textStatus.setTextColor(0x66FFFFFF);
            textScore.setText("vs");
            textScore.setTextColor(0x66FFFFFF);
        }

        // Time
        if (event.time != null && !event.time.isEmpty()) {
            // Keeps only hours and minutes, so "20:45:00" becomes "20:45"; shorter strings are
            // shown whole.
            textTime.setText(event.time.length() >= 5 ? event.time.substring(0, 5) : event.time);
            textTime.setVisibility(View.VISIBLE);
        } else {
            textTime.setVisibility(View.GONE);
        }

        // Date & Time info
        StringBuilder dateTime = new StringBuilder();
        // The length check guarantees the fixed indices below exist: the day is taken from index 8
        // to the end, the month from 5–7, the year from 0–4.
        if (event.date != null && event.date.length() >= 10) {
            // Reorder yyyy-MM-dd as dd/MM/yyyy
            dateTime.append(event.date.substring(8)).append("/")
                    .append(event.date.substring(5, 7)).append("/")
                    .append(event.date.substring(0, 4));
        }
        // The time is added only when it has at least five characters; with neither date nor time
        // the text is set to an empty string.
        if (event.time != null && event.time.length() >= 5) {
            dateTime.append(" – ").append(event.time.substring(0, 5));
        }
        textDateTime.setText(dateTime.toString());

        // Venue
        if (event.venue != null && !event.venue.isEmpty()) {
            layoutVenue.setVisibility(View.VISIBLE);
            textVenue.setText(event.venue);
        }

        // Channels
        if (event.channels != null && !event.channels.isEmpty()) {
            layoutChannels.setVisibility(View.VISIBLE);
            StringBuilder channels = new StringBuilder();
            // Channel names are joined with ", ", with no separator before the first; a null name
            // is appended as the text "null".
            for (FootballChannel ch : event.channels) {
                if (channels.length() > 0) channels.append(", ");
                channels.append(ch.name);
            }
            textChannels.setText(channels.toString());
        }

        // Formations
        if ((event.homeFormation != null && !event.homeFormation.isEmpty()) ||
                (event.awayFormation != null && !event.awayFormation.isEmpty())) {
            layoutFormations.setVisibility(View.VISIBLE);
            String formations = (event.homeFormation != null ? event.homeFormation : "?")
                    + " vs " + (event.awayFormation != null ? event.awayFormation : "?");
            textFormations.setText(formations);
        }

        // Goals
        StringBuilder goals = new StringBuilder();
        if (event.homeGoalDetails != null && !event.homeGoalDetails.isEmpty()) {
            // Each goal line is prefixed with the team name, or "Casa"/"Visitante" when the team
            // is missing; the away line goes on a new line only if a home line exists.
            String teamName = event.homeTeam != null ? event.homeTeam.name : "Casa";
            goals.append(teamName).append(": ").append(event.homeGoalDetails);
        }
        if (event.awayGoalDetails != null && !event.awayGoalDetails.isEmpty()) {
            if (goals.length() > 0) goals.append("\n");
            String teamName = event.awayTeam != null ? event.awayTeam.name : "Visitante";
            goals.append(teamName).append(": ").append(event.awayGoalDetails);
        }
        if (goals.length() > 0) {
            layoutGoals.setVisibility(View.VISIBLE);
            textGoalDetails.setText(goals.toString());
        }

        // Cards
        StringBuilder cards = new StringBuilder();
        // Cards are listed home yellow, away yellow, home red, away red, each on its own line with
        // a colour marker and no team name.
        if (event.homeYellowCards != null && !event.homeYellowCards.isEmpty()) {
            cards.append("🟨 ").append(event.homeYellowCards);
        }
        if (event.awayYellowCards != null && !event.awayYellowCards.isEmpty()) {
            if (cards.length() > 0) cards.append("\n");
            cards.append("🟨 ").append(event.awayYellowCards);
        }
        if (event.homeRedCards != null && !event.homeRedCards.isEmpty()) {
            if (cards.length() > 0) cards.append("\n");
            cards.append("🟥 ").append(event.homeRedCards);
        }
        if (event.awayRedCards != null && !event.awayRedCards.isEmpty()) {
            if (cards.length() > 0) cards.append("\n");
            cards.append("🟥 ").append(event.awayRedCards);
        }
        // The cards section appears only when at least one of the four card strings is non-empty.
        if (cards.length() > 0) {
            layoutCards.setVisibility(View.VISIBLE);
            textCardDetails.setText(cards.toString());
        }
    }
}
