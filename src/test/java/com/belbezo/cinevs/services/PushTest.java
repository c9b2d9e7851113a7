package com.belbezo.cinevs.services;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Notification;
import android.app.NotificationManager;
import android.content.Intent;

import com.belbezo.cinevs.AppTest;
import com.belbezo.cinevs.CineVsApp;
import com.belbezo.cinevs.managers.AuthManager;
import com.belbezo.cinevs.models.requests.TokenLoginRequest;

import org.junit.Test;
import org.robolectric.Robolectric;

import java.util.List;
import java.util.concurrent.Executors;
import java.util.concurrent.Future;

import backend.Store;

public class PushTest extends AppTest {

    /** A message as Firebase Cloud Messaging hands it to the app's messaging service (data keys as extras). */
    private static Intent message(String... keysAndValues) {
        Intent intent = new Intent("com.google.android.c2dm.intent.RECEIVE")
                .putExtra("google.message_id", "0:" + System.nanoTime())
                .putExtra("from", "100000000000");
        for (int i = 0; i < keysAndValues.length; i += 2) intent.putExtra(keysAndValues[i], keysAndValues[i + 1]);
        return intent;
    }

    /** Delivered on a worker thread, as the messaging service's own executor does. */
    private static void deliver(Intent intent) {
        CineVsMessagingService service = Robolectric.buildService(CineVsMessagingService.class).create().get();
        Future<?> done = Executors.newSingleThreadExecutor().submit(() -> service.handleIntent(intent));
        waitFor(done::isDone);
    }

    private List<Notification> shown() {
        return shadowOf(boot().getSystemService(NotificationManager.class)).getAllNotifications();
    }

    private static Intent opened(Notification n) {
        return shadowOf(n.contentIntent).getSavedIntent();
    }

    @Test
    public void aPushWithImageShowsANotificationWhoseLinkOpensTheContent() {
        signedInBeforeStart(1, 1);
        boot();
        deliver(message("title", "Estreia", "body", "Novo filme no ar", "image", backend.mediaUrl("posters/c3.png"),
                "action_url", "/movie/3", "link_type", "internal"));

        Notification n = shown().get(0);
        assertEquals(CineVsApp.NOTIFICATION_CHANNEL_ID, n.getChannelId());
        assertEquals("Estreia", n.extras.getString(Notification.EXTRA_TITLE));
        assertNotNull(n.getLargeIcon());
        launch(opened(n));
        Intent movie = nextScreen();
        assertEquals("com.belbezo.cinevs.ui.detail.DetailMovieActivity", movie.getComponent().getClassName());
        assertEquals(3L, movie.getLongExtra("extra_content_id", 0));
    }

    @Test
    public void supportAndFeedPushesGoToTheirChannelAndScreens() {
        signedInBeforeStart(1, 1);
        boot();
        deliver(message("title", "Suporte", "body", "Respondemos seu chamado", "type", "support_reply", "ticket_id", "7"));
        deliver(message("title", "Feed", "body", "Novo post", "type", "feed_post"));

        assertEquals(2, shown().size());
        Notification support = shown().stream().filter(n -> "Suporte".equals(n.extras.getString(Notification.EXTRA_TITLE)))
                .findFirst().get();
        Notification feed = shown().stream().filter(n -> "Feed".equals(n.extras.getString(Notification.EXTRA_TITLE)))
                .findFirst().get();
        assertEquals(CineVsApp.NOTIFICATION_CHANNEL_SUPPORT_ID, support.getChannelId());
        assertEquals(CineVsApp.NOTIFICATION_CHANNEL_ID, feed.getChannelId());
        assertEquals("com.belbezo.cinevs.ui.feed.FeedActivity", opened(feed).getComponent().getClassName());
        launch(opened(support));
        Intent ticket = nextScreen();
        assertEquals("com.belbezo.cinevs.ui.support.TicketDetailActivity", ticket.getComponent().getClassName());
        assertEquals(7L, ticket.getLongExtra("extra_ticket_id", 0));
    }

    @Test
    public void aPlanChangeWithoutTextPostsNothingButTellsTheApp() {
        signedInBeforeStart(1, 1);
        boot();
        deliver(message("type", "plan_changed"));

        assertTrue(shown().isEmpty());
        waitFor(() -> Boolean.TRUE.equals(CineVsMessagingService.getPlanChangedEvent().getValue()));
        assertEquals(Boolean.TRUE, CineVsMessagingService.getPlanChangedEvent().getValue());
    }

    @Test
    public void aNewPushTokenIsSentToTheBackendOnlyWhenSignedIn() {
        boot();
        deliver(new Intent("com.google.firebase.messaging.NEW_TOKEN").putExtra("token", "tok-signed-out"));
        boolean[] signedIn = {false};
        AuthManager.getInstance().loginWithAccessToken(new TokenLoginRequest("ANA12345", "device-1"),
                new AuthManager.AuthCallback() {
                    @Override
                    public void onSuccess() {
                        signedIn[0] = true;
                    }

                    @Override
                    public void onError(String message) {
                    }
                });
        waitFor(() -> signedIn[0]);
        assertFalse(Store.byId(backend.store.arr("users"), 1).has("device_token"));

        deliver(new Intent("com.google.firebase.messaging.NEW_TOKEN").putExtra("token", "tok-123"));

        assertTrue(waitFor(() -> Store.byId(backend.store.arr("users"), 1).has("device_token")));
        assertEquals("tok-123", Store.byId(backend.store.arr("users"), 1).get("device_token").getAsString());
    }
}
