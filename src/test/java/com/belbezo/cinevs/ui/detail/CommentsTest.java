package com.belbezo.cinevs.ui.detail;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager2.widget.ViewPager2;

import apphost.AppHost;

import com.belbezo.cinevs.AppTest;
import com.belbezo.cinevs.R;
import com.belbezo.cinevs.models.Review;
import com.belbezo.cinevs.ui.profile.PublicProfileActivity;
import com.google.android.material.tabs.TabLayout;
import com.google.gson.JsonArray;
import com.google.gson.JsonObject;

import org.junit.Test;
import org.robolectric.shadows.ShadowToast;

public class CommentsTest extends AppTest {

    /**
     * Movie 1's comments: 5 (Ana, profile 1), 1 (Carlos, with replies 2 and 3) and the pinned 4 (staff);
     * its reviews: 1 (Carlos, 5 stars) and 2 (staff, 4 stars). Ana reviewed movie 2 (review 3).
     */
    private CommentsBottomSheet comments(long movieId) {
        signedInBeforeStart(1, 1);
        boot();
        DetailMovieActivity a = launch(new Intent(AppHost.app(), DetailMovieActivity.class)
                .putExtra(DetailMovieActivity.EXTRA_CONTENT_ID, movieId));
        waitFor(() -> a.findViewById(R.id.fabComments).getVisibility() == View.VISIBLE);
        a.findViewById(R.id.fabComments).performClick();
        CommentsBottomSheet sheet = sheet(a, "comments_sheet");
        sheet.getDialog().getWindow().getDecorView().measure(0, 0);
        sheet.getDialog().getWindow().getDecorView().layout(0, 0, 1080, 1920);
        waitFor(() -> page(sheet) != null && page(sheet).adapter != null && !page(sheet).isLoading);
        return sheet;
    }

    private static CommentsPageFragment page(CommentsBottomSheet sheet) {
        return sheet.getCommentsPage();
    }

    private static ReviewsPageFragment reviews(CommentsBottomSheet sheet) {
        ((TabLayout) sheet.requireView().findViewById(R.id.tabLayout)).getTabAt(1).select();
        waitFor(() -> sheet.getChildFragmentManager().findFragmentByTag("f1") != null
                && !((ReviewsPageFragment) sheet.getChildFragmentManager().findFragmentByTag("f1")).isLoading);
        return (ReviewsPageFragment) sheet.getChildFragmentManager().findFragmentByTag("f1");
    }

    private static View row(RecyclerView list, int position) {
        list.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY), 0);
        list.layout(0, 0, 1080, list.getMeasuredHeight());
        return list.findViewHolderForAdapterPosition(position).itemView;
    }

    private void send(CommentsBottomSheet sheet, String text) {
        ((EditText) sheet.requireView().findViewById(R.id.editComment)).setText(text);
        sheet.requireView().findViewById(R.id.btnSend).performClick();
    }

    private JsonArray stored(String name) {
        return backend.store.obj("detail").getAsJsonArray(name);
    }

    @Test
    public void theSheetHasCommentAndReviewTabs() {
        CommentsBottomSheet sheet = comments(1);
        TabLayout tabs = sheet.requireView().findViewById(R.id.tabLayout);

        assertEquals("Comentários", tabs.getTabAt(0).getText().toString());
        assertEquals("Avaliações", tabs.getTabAt(1).getText().toString());
        assertEquals(2, ((ViewPager2) sheet.requireView().findViewById(R.id.viewPager)).getAdapter().getItemCount());
    }

    @Test
    public void commentsListPinnedFirstThenNewestAndPageOnScroll() {
        for (int i = 0; i < 20; i++) {
            JsonObject c = stored("comments").get(4).getAsJsonObject().deepCopy();
            c.addProperty("id", 100 + i);
            c.addProperty("created_at", "2025-01-" + (10 + i) + "T00:00:00Z");
            stored("comments").add(c);
        }
        CommentsPageFragment page = page(comments(1));
        assertEquals(20, page.adapter.getItemCount());
        assertEquals(4, page.adapter.items.get(0).id);
        assertEquals(5, page.adapter.items.get(1).id);
        assertEquals(1, page.adapter.items.get(2).id);

        page.recyclerView.scrollToPosition(19);
        row(page.recyclerView, 19);

        waitFor(() -> page.adapter.getItemCount() == 23);
        assertTrue(!page.hasMore);
    }

    @Test
    public void aCommentAndAReplyArePostedAndAnEmptyOneIsNot() {
        CommentsBottomSheet sheet = comments(1);
        CommentsPageFragment page = page(sheet);
        send(sheet, "   ");
        AppHost.waitFor(() -> false, 300);
        assertEquals(7, stored("comments").size());

        send(sheet, "Quero ver de novo!");
        waitFor(() -> page.adapter.items.get(0).body.equals("Quero ver de novo!"));
        JsonObject sent = stored("comments").get(7).getAsJsonObject();
        assertEquals(1, sent.get("profile_id").getAsLong());

        row(page.recyclerView, 3).findViewById(R.id.btnReply).performClick();
        assertEquals("@Carlos ", ((EditText) sheet.requireView().findViewById(R.id.editComment)).getText().toString());
        send(sheet, "@Carlos também achei");
        waitFor(() -> page.adapter.getItemCount() == 5);
        assertEquals(1, stored("comments").get(8).getAsJsonObject().get("parent_id").getAsLong());
        assertEquals(1, page.adapter.items.get(3).id);
        assertEquals(3, page.adapter.items.get(3).repliesCount);
        assertEquals("@Carlos também achei", page.adapter.items.get(4).body);
    }

    @Test
    public void aReplyToACommentDeletedMeanwhileIsRefused() {
        CommentsBottomSheet sheet = comments(1);
        row(page(sheet).recyclerView, 2).findViewById(R.id.btnReply).performClick();
        stored("comments").remove(0);

        send(sheet, "@Carlos oi");

        waitFor(() -> "Erro ao enviar: Comentário respondido não encontrado.".equals(ShadowToast.getTextOfLatestToast()));
        assertEquals(3, page(sheet).adapter.getItemCount());
    }

    @Test
    public void aLikeOnACommentCountsAndASecondTapTakesItBack() {
        CommentsPageFragment page = page(comments(1));
        row(page.recyclerView, 1).findViewById(R.id.btnCommentLike).performClick();
        waitFor(() -> "like".equals(page.adapter.items.get(1).userReaction));
        assertEquals(1, page.adapter.items.get(1).likesCount);
        assertEquals(1, page.adapter.items.get(1).dislikesCount);

        row(page.recyclerView, 1).findViewById(R.id.btnCommentLike).performClick();
        waitFor(() -> page.adapter.items.get(1).userReaction == null);
        assertEquals(0, page.adapter.items.get(1).likesCount);
    }

    @Test
    public void onlyMyOwnCommentCanBeDeleted() {
        CommentsPageFragment page = page(comments(1));
        assertEquals(View.GONE, row(page.recyclerView, 2).findViewById(R.id.btnDelete).getVisibility());

        row(page.recyclerView, 1).findViewById(R.id.btnDelete).performClick();

        waitFor(() -> page.adapter.getItemCount() == 2);
        assertEquals(6, stored("comments").size());
        assertEquals("Comentário excluído", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void myCommentDeletedAsTheSheetClosesIsRemovedQuietly() {
        CommentsBottomSheet sheet = comments(1);
        CommentsPageFragment page = page(sheet);
        synchronized (backend.store) {
            row(page.recyclerView, 1).findViewById(R.id.btnDelete).performClick();
            sheet.dismissNow();
        }
        assertTrue(waitForAnswers());
        assertEquals(6, stored("comments").size());
    }

    @Test
    public void repliesOpenUnderTheirCommentAndCloseAgain() {
        CommentsPageFragment page = page(comments(1));
        TextView viewReplies = row(page.recyclerView, 2).findViewById(R.id.btnViewReplies);
        assertEquals("Ver 2 respostas", viewReplies.getText().toString());

        viewReplies.performClick();
        waitFor(() -> page.adapter.getItemCount() == 5);
        assertEquals(2, page.adapter.items.get(3).id);
        assertEquals(3, page.adapter.items.get(4).id);

        row(page.recyclerView, 2).findViewById(R.id.btnViewReplies).performClick();
        assertEquals(3, page.adapter.getItemCount());
    }

    @Test
    public void reviewsListNewestFirstAndTheAuthorOpensTheirProfile() {
        ReviewsPageFragment page = reviews(comments(1));
        assertEquals(2, page.adapter.items.size());
        assertEquals(1, ((Review) page.adapter.items.get(0)).id);

        RecyclerView list = page.requireView().findViewById(R.id.recyclerView);
        row(list, 0).findViewById(R.id.imgAvatar).performClick();

        Intent next = nextScreen();
        assertEquals(PublicProfileActivity.class.getName(), next.getComponent().getClassName());
        assertEquals(4L, next.getLongExtra("profile_id", 0));
    }

    @Test
    public void aStarReviewIsPostedOnceAndNeedsARating() {
        ReviewsPageFragment page = reviews(comments(1));
        page.btnSubmitReview.performClick();
        assertEquals("Selecione uma nota", ShadowToast.getTextOfLatestToast());

        ((LinearLayout) page.requireView().findViewById(R.id.starsInput)).getChildAt(3).performClick();
        page.editReviewComment.setText("Bom demais");
        page.btnSubmitReview.performClick();
        waitFor(() -> page.adapter.items.size() == 3);
        JsonObject sent = stored("reviews").get(5).getAsJsonObject();
        assertEquals(4, sent.get("rating").getAsInt());
        assertEquals(1, sent.get("profile_id").getAsLong());
        assertEquals("Bom demais", ((Review) page.adapter.items.get(0)).comment);

        page.btnSubmitReview.performClick();
        waitFor(() -> "Você já avaliou este conteúdo.".equals(ShadowToast.getTextOfLatestToast()));
        assertEquals(6, stored("reviews").size());
    }

    @Test
    public void myReviewIsDeleted() {
        ReviewsPageFragment page = reviews(comments(2));
        assertEquals(1, page.adapter.items.size());

        row(page.requireView().findViewById(R.id.recyclerView), 0).findViewById(R.id.btnDelete).performClick();

        waitFor(() -> page.adapter.items.isEmpty());
        assertEquals("Nenhuma avaliação ainda.", ((TextView) page.requireView().findViewById(R.id.textEmpty)).getText().toString());
        assertNull(backend.store.obj("detail").getAsJsonArray("reviews").asList().stream()
                .filter(r -> r.getAsJsonObject().get("id").getAsLong() == 3).findFirst().orElse(null));
    }

    @Test
    public void twoOfMyReviewsDeletedInARowAreTheOnesRemoved() {
        for (int day = 20; day <= 21; day++) {
            JsonObject copy = stored("reviews").get(2).getAsJsonObject().deepCopy();
            copy.addProperty("id", day);
            copy.addProperty("created_at", "2025-04-" + day + "T10:00:00Z");
            stored("reviews").add(copy);
        }
        ReviewsPageFragment page = reviews(comments(2));
        RecyclerView list = page.requireView().findViewById(R.id.recyclerView);
        View first = row(list, 0).findViewById(R.id.btnDelete);
        View second = row(list, 1).findViewById(R.id.btnDelete);

        first.performClick();
        for (long end = System.currentTimeMillis() + 10_000; stored("reviews").size() == 7 && System.currentTimeMillis() < end; ) Thread.yield();
        second.performClick();

        waitFor(() -> page.adapter.items.size() == 1);
        assertEquals(20, ((Review) page.adapter.items.get(0)).id);
    }
}
