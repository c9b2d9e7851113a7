package com.belbezo.cinevs.ui.profile;

import static com.belbezo.cinevs.ui.detail.DetailMovieTest.visible;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.Intent;

import androidx.recyclerview.widget.RecyclerView;

import apphost.AppHost;

import com.belbezo.cinevs.AppTest;
import com.belbezo.cinevs.R;
import com.belbezo.cinevs.ui.detail.DetailSeriesActivity;

import org.junit.Test;

public class PublicProfileTest extends AppTest {

    private PublicProfileActivity open(long profileId) {
        signedInBeforeStart(1, 1);
        boot();
        PublicProfileActivity a = launch(new Intent(AppHost.app(), PublicProfileActivity.class).putExtra("profile_id", profileId));
        waitFor(() -> !visible(a, R.id.progressBar));
        return a;
    }

    private static int items(PublicProfileActivity a, int recycler) {
        RecyclerView r = a.findViewById(recycler);
        return r.getAdapter() == null ? 0 : r.getAdapter().getItemCount();
    }

    @Test
    public void anAdminsProfileShowsStatsAndTheTitlesTheyPublished() {
        PublicProfileActivity a = open(90);

        assertEquals("Equipe CineVS", text(a, R.id.textName));
        assertEquals("#equipe", text(a, R.id.textUsername));
        assertTrue(visible(a, R.id.textAdminBadge));
        assertEquals("2", text(a, R.id.textStatsComments));
        assertEquals("1", text(a, R.id.textStatsReviews));
        assertEquals("Membro desde 01/06/2024", text(a, R.id.textMemberSince));
        assertEquals(7, items(a, R.id.recyclerPostedContents));
        assertEquals(2, items(a, R.id.recyclerUpdatedContents));
    }

    @Test
    public void aRecentReviewOpensTheReviewedTitle() {
        PublicProfileActivity a = open(4);
        assertFalse(visible(a, R.id.textAdminBadge));
        assertFalse(visible(a, R.id.recyclerPostedContents));
        assertEquals(3, items(a, R.id.recyclerRecentReviews));
        RecyclerView reviews = a.findViewById(R.id.recyclerRecentReviews);
        reviews.measure(0, 0);
        reviews.layout(0, 0, 1080, 1920);

        reviews.findViewHolderForAdapterPosition(0).itemView.performClick();

        Intent next = nextScreen();
        assertEquals(DetailSeriesActivity.class.getName(), next.getComponent().getClassName());
        assertEquals(27L, next.getLongExtra("extra_content_id", 0));
        assertEquals("series", next.getStringExtra("extra_content_type"));
    }

    @Test
    public void aProfileWithoutActivityIsEmptyAndAnUnknownOneOffersRetry() {
        PublicProfileActivity kids = open(2);
        assertTrue(visible(kids, R.id.emptyContainer));

        PublicProfileActivity unknown = launch(new Intent(AppHost.app(), PublicProfileActivity.class).putExtra("profile_id", 999L));
        waitFor(() -> visible(unknown, R.id.errorContainer));
        unknown.findViewById(R.id.btnRetry).performClick();
        assertTrue(visible(unknown, R.id.progressBar));
        waitFor(() -> visible(unknown, R.id.errorContainer));
    }
}
