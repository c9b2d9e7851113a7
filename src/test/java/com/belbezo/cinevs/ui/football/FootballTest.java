package com.belbezo.cinevs.ui.football;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlarmManager;
import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import apphost.AppHost;

import backend.Store;

import com.belbezo.cinevs.AppTest;
import com.belbezo.cinevs.R;
import com.belbezo.cinevs.ui.main.MainActivity;
import com.google.android.material.tabs.TabLayout;
import com.google.gson.JsonObject;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowAlarmManager;

import java.net.ServerSocket;
import java.util.Set;

/** Football: the backend's matches are scheduled relative to now (live, finished and upcoming ones). */
public class FootballTest extends AppTest {

    private FootballActivity screen;

    private FootballFragment openFootball() {
        signedInBeforeStart(1, 1);
        screen = launch(new Intent(boot(), FootballActivity.class));
        FootballFragment f = (FootballFragment) screen.getSupportFragmentManager().findFragmentById(R.id.fragmentContainer);
        assertTrue(waitFor(() -> f.isDataLoaded));
        AppHost.idle(100);
        return f;
    }

    /** The row of the list whose home team is the one named. */
    private static View row(View root, int list, String homeTeam) {
        RecyclerView recycler = root.findViewById(list);
        for (int i = 0; i < recycler.getChildCount(); i++) {
            View v = recycler.getChildAt(i);
            TextView home = v.findViewById(R.id.textHomeName);
            if (home != null && homeTeam.equals(home.getText().toString())) return v;
        }
        throw new AssertionError("no row for " + homeTeam);
    }

    private static String texts(android.app.Activity a) {
        return AppHost.visibleText(a).replace('\n', '|');
    }

    @Test
    public void todaysMatchesShowByLeagueWithTheLiveScoresAndTheLeagueChips() {
        FootballFragment f = openFootball();
        View root = f.requireView();

        assertEquals("2 jogos ao vivo", text(root, R.id.textLiveCount));
        assertEquals("4", text(root, R.id.textTodayCount));
        assertEquals(2, ((RecyclerView) root.findViewById(R.id.recyclerLeagues)).getAdapter().getItemCount());
        View live = row(root, R.id.recyclerTodayEvents, "Porto Real");
        assertEquals("AO VIVO", text(live, R.id.textStatus));
        assertEquals("1 - 0", text(live, R.id.textScore));
        assertTrue(text(live, R.id.textMatchMinute).startsWith("41'"));
        assertEquals(View.GONE, live.findViewById(R.id.btnReminder).getVisibility());
        View finished = row(root, R.id.recyclerTodayEvents, "União Serrana");
        assertEquals("Encerrado", text(finished, R.id.textStatus));
        assertEquals("1 - 2", text(finished, R.id.textScore));
        View upcoming = row(root, R.id.recyclerTodayEvents, "Vale Verde");
        assertEquals("vs", text(upcoming, R.id.textScore));
        assertEquals("Lembrar-me", text(upcoming, R.id.textReminder));
        assertTrue(texts(screen).contains("|Copa Continental|Atlético Litoral|AO VIVO|1 - 0|56'|Real Planalto|"));
    }

    @Test
    public void whileMatchesAreLiveTheScoresAreRefreshedEveryThirtySeconds() {
        FootballFragment f = openFootball();
        JsonObject goal = new JsonObject();
        goal.addProperty("minute", 30);
        goal.addProperty("player", "Mateus Rocha");
        Store.arr(Store.byId(Store.arr(backend.store.obj("football"), "matches"), 106), "home_goals").add(goal);

        AppHost.idle(30_000);
        assertTrue(waitFor(() -> "2 - 0".equals(text(row(f.requireView(), R.id.recyclerTodayEvents, "Porto Real"), R.id.textScore))));
    }

    @Test
    public void withoutTheServerTheScreenShowsTheErrorAndRetryAsksAgain() throws Exception {
        try (ServerSocket s = new ServerSocket(0)) {
            AppHost.prepare("http://localhost:" + s.getLocalPort() + "/api/");
        }
        signedInBeforeStart(1, 1);
        screen = launch(new Intent(boot(), FootballActivity.class));
        View root = screen.findViewById(R.id.fragmentContainer);

        assertTrue(waitFor(() -> root.findViewById(R.id.layoutError).getVisibility() == View.VISIBLE));
        assertEquals("Erro ao carregar os jogos de hoje", text(root, R.id.textError));
        root.findViewById(R.id.btnRetry).performClick();
        assertEquals(View.VISIBLE, root.findViewById(R.id.progressLoading).getVisibility());
        assertTrue(waitFor(() -> root.findViewById(R.id.layoutError).getVisibility() == View.VISIBLE));
    }

    @Test
    public void aLeagueChipOpensItsUpcomingMatchesResultsAndStandings() {
        FootballFragment f = openFootball();
        ((RecyclerView) f.requireView().findViewById(R.id.recyclerLeagues)).getChildAt(0).performClick();
        LeagueDetailActivity league = launch(nextScreen());

        assertEquals("Liga Nacional", text(league.getWindow().getDecorView(), R.id.textLeagueName));
        assertTrue(waitFor(() -> texts(league).contains("Vale Verde|")));
        assertTrue(texts(league).matches(".*Vale Verde\\|.*Aurora FC\\|.*União Serrana\\|.*Porto Real\\|.*"));

        TabLayout tabs = league.findViewById(R.id.tabLayout);
        tabs.getTabAt(1).select();
        assertTrue(waitFor(() -> texts(league).contains("1 - 2")));
        assertTrue(texts(league).matches(".*União Serrana\\|Encerrado\\|1 - 2\\|Aurora FC.*Porto Real\\|Encerrado\\|3 - 0\\|União Serrana.*"));

        tabs.getTabAt(2).select();
        RecyclerView table = league.findViewById(R.id.recyclerStandings);
        assertTrue(waitFor(() -> table.getVisibility() == View.VISIBLE && table.getChildCount() == 5));
        assertEquals("Aurora FC", text(table.getChildAt(1), R.id.textTeamName));
        assertEquals("7", text(table.getChildAt(1), R.id.textPoints));
        assertEquals("+2", text(table.getChildAt(1), R.id.textGD));
        assertEquals("União Serrana", text(table.getChildAt(4), R.id.textTeamName));
        assertEquals("1", text(table.getChildAt(4), R.id.textPoints));

        table.getChildAt(2).performClick();
        Intent team = nextScreen();
        assertEquals(TeamDetailActivity.class.getName(), team.getComponent().getClassName());
        assertEquals(2, team.getLongExtra("team_id", 0));
    }

    @Test
    public void aMatchOpensItsDetailsAndATeamBadgeItsTeamAndSquad() {
        FootballFragment f = openFootball();
        row(f.requireView(), R.id.recyclerTodayEvents, "Porto Real").performClick();
        EventDetailActivity match = launch(nextScreen());
        View root = match.getWindow().getDecorView();

        assertTrue(waitFor(() -> match.scrollView.getVisibility() == View.VISIBLE));
        assertEquals("Liga Nacional · Rodada 3", text(root, R.id.textLeagueName));
        assertEquals("1 - 0", text(root, R.id.textScore));
        assertEquals("Estádio do Cais", text(root, R.id.textVenue));
        assertEquals("CineVS Esportes, TV Aberta, Rádio Gol", text(root, R.id.textChannels));
        assertEquals("4-4-2 vs 3-5-2", text(root, R.id.textFormations));
        assertEquals("Porto Real: 15' Lucas Pinto", text(root, R.id.textGoalDetails));
        assertEquals("🟨 20' Igor Melo", text(root, R.id.textCardDetails));

        root.findViewById(R.id.imgHomeTeam).performClick();
        TeamDetailActivity team = launch(nextScreen());
        assertTrue(waitFor(() -> team.scrollView.getVisibility() == View.VISIBLE));
        View t = team.getWindow().getDecorView();
        assertEquals("Porto Real", text(t, R.id.textTeamName));
        assertEquals("Brasil · Fundado em 1920", text(t, R.id.textTeamCountry));
        assertEquals("Estádio do Cais", text(t, R.id.textStadium));
        assertEquals("O time do litoral.", text(t, R.id.textDescription));
        AppHost.idle(100);
        assertTrue(texts(team).contains("|Lucas Pinto|Atacante · 11|Mateus Rocha|Zagueiro · 4"));
        assertEquals(1, ((RecyclerView) t.findViewById(R.id.recyclerNextEvents)).getAdapter().getItemCount());
        assertEquals(2, ((RecyclerView) t.findViewById(R.id.recyclerLastResults)).getAdapter().getItemCount());
    }

    @Test
    public void aMatchOrTeamLeftBeforeItsDetailsAnswerClosesQuietly() {
        FootballFragment f = openFootball();
        row(f.requireView(), R.id.recyclerTodayEvents, "Porto Real").performClick();
        Intent match = nextScreen();
        synchronized (backend.store) {
            Robolectric.buildActivity(EventDetailActivity.class, match).setup().pause().stop().destroy();
            Robolectric.buildActivity(TeamDetailActivity.class, TeamDetailActivity.newIntent(boot(), 2)).setup()
                    .pause().stop().destroy();
        }
        assertTrue(waitForAnswers());
    }

    private Set<String> reminderIds() {
        return boot().getSharedPreferences("football_reminders", Context.MODE_PRIVATE).getStringSet("reminder_ids", Set.of());
    }

    @Test
    public void aReminderSchedulesAnAlarmWhoseNotificationOpensTheAppAndCanBeCancelled() throws Exception {
        FootballFragment f = openFootball();
        View upcoming = row(f.requireView(), R.id.recyclerTodayEvents, "Vale Verde");
        upcoming.findViewById(R.id.btnReminder).performClick();

        assertEquals("Lembrete ativado", text(upcoming, R.id.textReminder));
        assertEquals(Set.of("107"), reminderIds());
        ShadowAlarmManager alarms = shadowOf(boot().getSystemService(AlarmManager.class));
        ShadowAlarmManager.ScheduledAlarm alarm = alarms.getNextScheduledAlarm();
        long kickoff = backend.store.obj("football").get("loaded_at").getAsLong() + 180 * 60_000L;
        assertEquals(kickoff / 60_000L, alarm.triggerAtTime / 60_000L);
        Intent fired = shadowOf(alarm.operation).getSavedIntent();
        assertEquals("com.belbezo.cinevs.FOOTBALL_REMINDER_107", fired.getAction());

        alarm.operation.send();
        AppHost.idle(100);
        NotificationManager nm = boot().getSystemService(NotificationManager.class);
        Notification n = shadowOf(nm).getNotification(107);
        assertEquals("⚽ O jogo vai começar!", n.extras.getString(Notification.EXTRA_TITLE));
        assertEquals("Vale Verde vs Aurora FC", n.extras.getString(Notification.EXTRA_TEXT));
        assertEquals(MainActivity.class.getName(), shadowOf(n.contentIntent).getSavedIntent().getComponent().getClassName());
        assertTrue(reminderIds().isEmpty());

        upcoming.findViewById(R.id.btnReminder).performClick();
        assertEquals(Set.of("107"), reminderIds());
        upcoming.findViewById(R.id.btnReminder).performClick();
        assertEquals("Lembrar-me", text(upcoming, R.id.textReminder));
        assertTrue(reminderIds().isEmpty());
        assertNull(alarms.getNextScheduledAlarm());
    }
}
