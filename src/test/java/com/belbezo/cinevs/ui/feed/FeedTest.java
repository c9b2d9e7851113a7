package com.belbezo.cinevs.ui.feed;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.ClipboardManager;
import android.content.DialogInterface;
import android.content.Intent;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.PopupWindow;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatActivity;
import androidx.media3.ui.PlayerView;
import androidx.recyclerview.widget.RecyclerView;

import apphost.AppHost;

import backend.Store;

import com.belbezo.cinevs.SignedInTest;
import com.belbezo.cinevs.R;
import com.belbezo.cinevs.models.FeedComment;
import com.belbezo.cinevs.models.FeedPost;
import com.belbezo.cinevs.ui.account.AccountFragment;
import com.google.gson.JsonObject;

import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;

/** The feed: seven posts (text, image, video, promo, link, YouTube) with reactions, views and comments. */
public class FeedTest extends SignedInTest {

    private FeedActivity feed;

    private FeedActivity openFeed() {
        signedInBeforeStart(1, 1);
        feed = launch(new Intent(boot(), FeedActivity.class));
        assertTrue(waitFor(() -> feed.recyclerFeed.getVisibility() == View.VISIBLE));
        return feed;
    }

    /** The row of the post at that position, scrolled into view. */
    private View row(int position) {
        feed.recyclerFeed.scrollToPosition(position);
        AppHost.idle(50);
        return feed.recyclerFeed.findViewHolderForAdapterPosition(position).itemView;
    }

    private FeedPost post(int position) {
        return (FeedPost) feed.adapter.posts.get(position);
    }

    private JsonObject stored(String list, long id) {
        return Store.byId(Store.arr(backend.store.obj("feed"), list), id);
    }

    private long lastSeenPost() {
        return boot().getSharedPreferences("feed_prefs", 0).getLong("last_seen_feed_post_id", 0);
    }

    @Test
    public void theAccountMenuFlagsPostsNewerThanTheLastOneSeenInTheFeed() {
        startSignedIn();
        AppCompatActivity account = tab(new AccountFragment());
        assertTrue(waitFor(() -> account.findViewById(R.id.feedNewBadge).getVisibility() == View.VISIBLE));

        account.findViewById(R.id.menuFeed).performClick();
        assertEquals(FeedActivity.class.getName(), nextScreen().getComponent().getClassName());
        assertEquals(View.GONE, account.findViewById(R.id.feedNewBadge).getVisibility());
        assertTrue(waitFor(() -> lastSeenPost() == 7));

        AppCompatActivity again = tab(new AccountFragment());
        AppHost.idle(500);
        assertEquals(View.GONE, again.findViewById(R.id.feedNewBadge).getVisibility());

        JsonObject post = stored("posts", 7).deepCopy();
        post.addProperty("id", 8);
        post.addProperty("published_at", "2026-12-14T10:00:00.000000Z");
        Store.arr(backend.store.obj("feed"), "posts").add(post);
        AppCompatActivity later = tab(new AccountFragment());
        assertTrue(waitFor(() -> later.findViewById(R.id.feedNewBadge).getVisibility() == View.VISIBLE));
    }

    @Test
    public void theFeedPagesThroughThePostsNewestFirstAndCountsEachUnseenPostOnce() {
        openFeed();

        assertEquals(6, feed.adapter.posts.size());
        assertEquals("Nova temporada chegando", post(0).title);
        assertEquals("Nova temporada chegando", text(row(0), R.id.textTitle));
        assertTrue(waitFor(() -> stored("posts", 7).get("views_count").getAsInt() == 13));
        assertEquals(88, stored("posts", 2).get("views_count").getAsInt());
        assertFalse(backend.requests.contains("POST /api/feed/2/view"));

        row(5);
        assertTrue(waitFor(() -> feed.adapter.posts.size() == 7));
        assertEquals("Bem-vindo ao feed do CineVS", post(6).title);
        assertTrue(waitFor(() -> stored("posts", 1).get("views_count").getAsInt() == 141));
        assertFalse(feed.hasNextPage);
    }

    @Test
    public void aPostShowsHowLongAgoTheServerSaysItWasPublished() {
        long published = System.currentTimeMillis() / 1000 * 1000 - 30 * 60_000L - 30_000L;
        java.text.SimpleDateFormat utc = new java.text.SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss", java.util.Locale.US);
        utc.setTimeZone(java.util.TimeZone.getTimeZone("UTC"));
        stored("posts", 7).addProperty("published_at", utc.format(new java.util.Date(published)) + ".999999Z");
        openFeed();
        assertEquals(android.text.format.DateUtils.getRelativeTimeSpanString(published, System.currentTimeMillis(), 60_000L, 262144).toString(),
                text(row(0), R.id.textDate));
    }

    private void react(int position, int reaction) {
        row(position).findViewById(R.id.btnReact).performClick();
        PopupWindow picker = shadowOf(boot()).getLatestPopupWindow();
        ((ViewGroup) picker.getContentView().findViewById(R.id.reactionsContainer)).getChildAt(reaction).performClick();
        assertFalse(picker.isShowing());
    }

    @Test
    public void aReactionIsSetOnThePostAndTheSameReactionAgainTakesItBack() {
        openFeed();

        react(0, 1);
        assertTrue(waitFor(() -> "love".equals(post(0).userReaction)));
        assertEquals("4", text(row(0), R.id.textLikes));
        assertEquals(Integer.valueOf(2), post(0).reactionCounts.get("love"));
        assertEquals("love", stored("posts", 7).getAsJsonObject("reactions").get("1").getAsString());

        react(0, 1);
        assertTrue(waitFor(() -> post(0).userReaction == null));
        assertEquals("3", text(row(0), R.id.textLikes));
        assertFalse(stored("posts", 7).getAsJsonObject("reactions").has("1"));
    }

    private FeedPostBottomSheet openPost(int position) {
        row(position).performClick();
        AppHost.idle(100);
        FeedPostBottomSheet sheet = (FeedPostBottomSheet) feed.getSupportFragmentManager().findFragmentByTag("feed_post_detail");
        assertNotNull(sheet);
        return sheet;
    }

    @Test
    public void anOpenedPostShowsInFullWithItsPromoCodeToCopyAndItsLink() {
        openFeed();
        FeedPostBottomSheet promo = openPost(4);
        View root = promo.requireView();

        assertEquals("15% de desconto no plano anual", text(root, R.id.textTitle));
        assertEquals("-15%", text(root, R.id.textPromoDiscount));
        root.findViewById(R.id.promoContainer).performClick();
        assertEquals("CINE15", boot().getSystemService(ClipboardManager.class).getPrimaryClip().getItemAt(0).getText().toString());
        assertEquals("Código copiado: CINE15", toast());
        promo.dismissNow();

        View link = openPost(3).requireView();
        assertEquals("Ver programação", text(link, R.id.textLink));
        link.findViewById(R.id.textLink).performClick();
        Intent open = shadowOf(boot()).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, open.getAction());
        assertEquals("https://example.org/cinevs/dezembro", open.getDataString());
    }

    private static MotionEvent touch(long time, int action, float... xy) {
        int n = xy.length / 2;
        MotionEvent.PointerProperties[] props = new MotionEvent.PointerProperties[n];
        MotionEvent.PointerCoords[] coords = new MotionEvent.PointerCoords[n];
        for (int i = 0; i < n; i++) {
            props[i] = new MotionEvent.PointerProperties();
            props[i].id = i;
            props[i].toolType = MotionEvent.TOOL_TYPE_FINGER;
            coords[i] = new MotionEvent.PointerCoords();
            coords[i].x = xy[2 * i];
            coords[i].y = xy[2 * i + 1];
            coords[i].pressure = 1;
            coords[i].size = 1;
        }
        return MotionEvent.obtain(0, time, action, n, props, coords, 0, 0, 1, 1, 0, 0, 0, 0);
    }

    @Test
    public void aPostImageOpensFullScreenWhereTwoFingersZoomIt() {
        openFeed();
        row(1).findViewById(R.id.mediaContainer).performClick();
        Intent next = nextScreen();
        assertEquals(backend.mediaUrl("backdrops/c1.png"), next.getStringExtra("image_url"));
        ImageViewerActivity viewer = launch(next);
        assertTrue(waitFor(() -> viewer.imgFullscreen.getDrawable() != null && viewer.minScale != 1f));
        float fitted = viewer.getCurrentScale();

        View image = viewer.imgFullscreen;
        image.dispatchTouchEvent(touch(0, MotionEvent.ACTION_DOWN, 60, 200));
        image.dispatchTouchEvent(touch(10, MotionEvent.ACTION_POINTER_DOWN | (1 << MotionEvent.ACTION_POINTER_INDEX_SHIFT), 60, 200, 260, 200));
        for (int step = 1; step <= 8; step++) {
            image.dispatchTouchEvent(touch(10 + 20 * step, MotionEvent.ACTION_MOVE, 60 - 10 * step, 200, 260 + 10 * step, 200));
        }
        assertTrue(viewer.getCurrentScale() > fitted * 1.3f);
        assertTrue(viewer.getCurrentScale() <= fitted * 5f);
    }

    @Test
    public void aPostVideoPlaysInTheAppAndAYouTubeVideoOpensInYouTube() {
        openFeed();
        row(5).findViewById(R.id.mediaContainer).performClick();
        Intent next = nextScreen();
        assertEquals(FeedVideoPlayerActivity.class.getName(), next.getComponent().getClassName());
        assertEquals(backend.mediaUrl("clip.mp4"), next.getStringExtra("video_url"));
        FeedVideoPlayerActivity video = launch(next);
        PlayerView player = video.findViewById(R.id.playerView);
        assertTrue(waitFor(() -> player.getPlayer().isPlaying()));

        row(2).findViewById(R.id.mediaContainer).performClick();
        Intent youTube = shadowOf(boot()).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, youTube.getAction());
        assertEquals("vnd.youtube:cInEvS0vid1", youTube.getDataString());
    }

    private FeedCommentsBottomSheet openComments(int position) {
        row(position).findViewById(R.id.btnComments).performClick();
        AppHost.idle(100);
        FeedCommentsBottomSheet sheet = (FeedCommentsBottomSheet) feed.getSupportFragmentManager().findFragmentByTag("FeedCommentsBottomSheet");
        assertTrue(waitFor(() -> !sheet.isLoading));
        return sheet;
    }

    private static View commentRow(FeedCommentsBottomSheet sheet, int position) {
        AppHost.idle(50);
        return sheet.recyclerComments.findViewHolderForAdapterPosition(position).itemView;
    }

    private static void send(FeedCommentsBottomSheet sheet, String text) {
        sheet.editComment.setText(text);
        sheet.btnSend.performClick();
    }

    @Test
    public void commentsAreReadAddedAndRepliedToAndAnEmptyOneIsNotSent() {
        openFeed();
        FeedCommentsBottomSheet sheet = openComments(0);

        assertEquals(2, sheet.adapter.comments.size());
        assertEquals("Vou maratonar a primeira de novo.", text(commentRow(sheet, 0), R.id.textBody));
        assertEquals(View.VISIBLE, commentRow(sheet, 0).findViewById(R.id.btnDelete).getVisibility());
        FeedComment carlos = sheet.adapter.comments.get(1);
        assertEquals("Carlos Lima", carlos.getName());
        assertEquals("Falta pouco, Carlos!", carlos.replies.get(0).body);
        assertEquals(View.GONE, commentRow(sheet, 1).findViewById(R.id.btnDelete).getVisibility());

        int requests = backend.requests.size();
        send(sheet, "   ");
        AppHost.idle(500);
        assertEquals(requests, backend.requests.size());

        send(sheet, "Que venha logo!");
        assertTrue(waitFor(() -> sheet.adapter.comments.size() == 3));
        assertEquals("Que venha logo!", sheet.adapter.comments.get(0).body);
        assertEquals("", sheet.editComment.getText().toString());
        assertEquals(4, post(0).commentsCount);
        assertEquals("4", text(row(0), R.id.textComments));

        commentRow(sheet, 2).findViewById(R.id.btnReply).performClick();
        assertEquals("Respondendo a Carlos Lima...", sheet.editComment.getHint().toString());
        send(sheet, "Eu também!");
        assertTrue(waitFor(() -> carlos.replies.size() == 2));
        JsonObject reply = Store.find(Store.arr(backend.store.obj("feed"), "comments"), "body", "Eu também!");
        assertEquals(1, reply.get("parent_id").getAsLong());
        assertEquals(1, reply.get("user_id").getAsLong());
        assertEquals(5, post(0).commentsCount);
    }

    @Test
    public void aCommentLikeTogglesAndTheAuthorDeletesTheirComment() {
        openFeed();
        FeedCommentsBottomSheet sheet = openComments(0);
        FeedComment carlos = sheet.adapter.comments.get(1);

        commentRow(sheet, 1).findViewById(R.id.btnLike).performClick();
        assertTrue(waitFor(() -> carlos.likesCount == 1));
        assertFalse(carlos.likedByUser);
        commentRow(sheet, 1).findViewById(R.id.btnLike).performClick();
        assertTrue(waitFor(() -> carlos.likesCount == 2));
        assertTrue(carlos.likedByUser);

        commentRow(sheet, 0).findViewById(R.id.btnDelete).performClick();
        AlertDialog confirm = (AlertDialog) ShadowDialog.getLatestDialog();
        confirm.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        assertTrue(waitFor(() -> sheet.adapter.comments.size() == 1));
        assertNull(stored("comments", 3));
        assertEquals(2, post(0).commentsCount);
    }

    @Test
    public void aReplyIsLikedFromItsOwnHeart() {
        openFeed();
        FeedCommentsBottomSheet sheet = openComments(0);
        FeedComment reply = sheet.adapter.comments.get(1).replies.get(0);

        reply(sheet).findViewById(R.id.btnLike).performClick();
        assertTrue(waitFor(() -> reply.likedByUser && reply.likesCount == 1));
        assertEquals("1", text(reply(sheet), R.id.textLikes));
        assertEquals(0xFFE91E63, ((TextView) reply(sheet).findViewById(R.id.textLikes)).getCurrentTextColor());
    }

    /** The first reply under the second comment. */
    private static View reply(FeedCommentsBottomSheet sheet) {
        return ((ViewGroup) commentRow(sheet, 1).findViewById(R.id.repliesContainer)).getChildAt(0);
    }

    @Test
    public void onAPostWithCommentsTurnedOffTheServersRefusalIsShown() {
        openFeed();
        FeedCommentsBottomSheet sheet = openComments(4);
        assertEquals(View.VISIBLE, sheet.textEmpty.getVisibility());

        send(sheet, "Quero o cupom!");
        assertTrue(waitFor(() -> "Os comentários deste post estão desativados.".equals(toast())));
        assertTrue(sheet.btnSend.isEnabled());
        assertTrue(sheet.adapter.comments.isEmpty());
    }
}
