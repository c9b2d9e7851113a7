package com.belbezo.cinevs.ui.platform;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager2.widget.ViewPager2;

import com.belbezo.cinevs.R;
import com.belbezo.cinevs.ui.detail.DetailSeriesActivity;
import com.belbezo.cinevs.ui.main.SignedInAppTest;

import org.junit.Test;
import org.robolectric.annotation.Config;

@Config(qualifiers = "w411dp-h800dp")
public class PlatformContentsActivityTest extends SignedInAppTest {

    @Test
    public void aPlatformFromHomeListsItsTitlesByTypeAPageAtATime() {
        tap(openMain(), "Netflix");
        PlatformContentsActivity platform = launch(nextScreen());
        assertEquals("Netflix", ((TextView) platform.findViewById(R.id.textTitle)).getText().toString());
        assertTrue(waitFor(() -> shown(platform) == 6));

        ((ViewPager2) platform.findViewById(R.id.viewPager)).setCurrentItem(2, false);
        assertTrue(waitFor(() -> shown(platform) == 20));
        list(platform).scrollBy(0, 20_000);
        assertTrue(waitFor(() -> shown(platform) == 21));
        assertTrue(backend.requests.contains("GET /api/platforms/1?type=anime&page=2&per_page=20&kids=false"));

        tap(list(platform), "Aurora Boreal no Japão");
        Intent anime = nextScreen();
        assertEquals(DetailSeriesActivity.class.getName(), className(anime));
        assertEquals(74, anime.getLongExtra("extra_content_id", 0));
        assertEquals("anime", anime.getStringExtra("extra_content_type"));
    }

    /** The list of the tab on screen. */
    private static RecyclerView list(PlatformContentsActivity platform) {
        ViewPager2 pager = platform.findViewById(R.id.viewPager);
        RecyclerView pages = (RecyclerView) pager.getChildAt(0);
        RecyclerView.ViewHolder page = pages.findViewHolderForAdapterPosition(pager.getCurrentItem());
        return page == null ? null : page.itemView.findViewById(R.id.recyclerContent);
    }

    private static int shown(PlatformContentsActivity platform) {
        RecyclerView list = list(platform);
        return list == null || list.getAdapter() == null ? -1 : list.getAdapter().getItemCount();
    }
}
