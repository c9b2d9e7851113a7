package com.belbezo.cinevs.ui.notifications;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.belbezo.cinevs.AppTest;
import com.belbezo.cinevs.R;
import com.belbezo.cinevs.managers.NotificationBadgeManager;
import com.belbezo.cinevs.ui.main.MainActivity;
import com.google.gson.JsonObject;

import org.junit.Test;

import apphost.AppHost;
import backend.Store;

public class NotificationsTest extends AppTest {

    private MainActivity home;

    /** The notifications screen, opened from the Home bell. */
    private NotificationsActivity fromTheBell() {
        signedInBeforeStart(1, 1);
        home = launch(new Intent(boot(), MainActivity.class));
        waitFor(() -> badge().getVisibility() == View.VISIBLE);
        home.homeFragment.requireView().findViewById(R.id.btnNotifications).performClick();
        NotificationsActivity screen = launch(nextScreen());
        waitFor(() -> screen.adapter.items.size() == 20);
        return screen;
    }

    private TextView badge() {
        return home.homeFragment.requireView().findViewById(R.id.txtNotificationBadge);
    }

    private static View row(NotificationsActivity screen, int position) {
        RecyclerView list = screen.findViewById(R.id.recyclerNotifications);
        list.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 1080, 1920);
        return list.findViewHolderForAdapterPosition(position).itemView;
    }

    private JsonObject serverNotification(long id) {
        return Store.byId(backend.store.arr("notifications"), id);
    }

    @Test
    public void theListLoadsTwentyAndTheNextPageOnScroll() {
        NotificationsActivity screen = fromTheBell();
        assertEquals("Novo filme no catálogo #25", ((TextView) row(screen, 0).findViewById(R.id.txtTitle)).getText().toString());

        RecyclerView list = screen.findViewById(R.id.recyclerNotifications);
        list.scrollToPosition(19);
        list.scrollBy(0, 10);
        assertTrue(waitFor(() -> screen.adapter.items.size() == 25));
        assertFalse(screen.hasMore);
    }

    @Test
    public void readingOneAndThenAllIsStoredAndTheHomeBadgeFollows() {
        NotificationsActivity screen = fromTheBell();
        assertEquals("5", badge().getText().toString());

        row(screen, 1).performClick();
        waitFor(() -> serverNotification(24).get("is_read").getAsBoolean());
        assertTrue(serverNotification(24).get("is_read").getAsBoolean());
        assertTrue(waitFor(() -> "4".equals(badge().getText().toString())));

        screen.findViewById(R.id.btnMarkAllRead).performClick();
        assertTrue(waitFor(() -> serverNotification(21).get("is_read").getAsBoolean()));
        assertTrue(serverNotification(25).get("is_read").getAsBoolean());
        waitFor(() -> badge().getVisibility() == View.GONE);
        assertEquals(View.GONE, badge().getVisibility());
        assertEquals(Integer.valueOf(0), NotificationBadgeManager.getInstance().unreadCount.getValue());
    }

    @Test
    public void aSwipeDeletesTheNotification() {
        NotificationsActivity screen = fromTheBell();
        View row = row(screen, 0);
        long t = SystemClock.uptimeMillis();
        RecyclerView list = screen.findViewById(R.id.recyclerNotifications);
        float y = row.getTop() + row.getHeight() / 2f;
        list.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 10, y, 0));
        for (int x = 30; x <= 900; x += 60) {
            list.dispatchTouchEvent(MotionEvent.obtain(t, t + x / 3, MotionEvent.ACTION_MOVE, x, y, 0));
        }
        list.dispatchTouchEvent(MotionEvent.obtain(t, t + 400, MotionEvent.ACTION_UP, 900, y, 0));
        AppHost.idle(1000);

        assertTrue(waitFor(() -> serverNotification(25) == null));
        assertEquals(19, screen.adapter.items.size());
        assertTrue(waitFor(() -> "4".equals(badge().getText().toString())));
    }

    @Test
    public void aNotificationsLinkOpensItsPlace() {
        NotificationsActivity screen = fromTheBell();
        shadowOf(screen.getApplication()).clearNextStartedActivities();

        row(screen, 0).performClick();
        Intent movie = nextScreen();
        assertEquals("com.belbezo.cinevs.ui.detail.DetailMovieActivity", movie.getComponent().getClassName());
        assertEquals(3L, movie.getLongExtra("extra_content_id", 0));

        row(screen, 2).performClick();
        assertEquals("https://example.org/novidades", nextScreen().getDataString());
        row(screen, 1).performClick();
        assertNull(AppHost.nextStarted(300));
    }
}
