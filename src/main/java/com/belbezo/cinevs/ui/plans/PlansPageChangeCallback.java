/*
 * One ViewPager2 page-change callback class serves several screens, and caseId decides how target
 * is read. Mode 0 recolors the PlansActivity dots, and mode 2 fans every event out to a list of
 * callbacks. Mode 3 swaps the dot images of a home featured row, mode 4 tracks the page in
 * ExclusivePlayerActivity and asks for more videos near the end, and any other mode treats target
 * as a ShortPlayerActivity. Only mode 2 reacts to scroll and scroll-state events; the other modes
 * act on page selection alone.
 */
package com.belbezo.cinevs.ui.plans;

import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.viewpager2.widget.ViewPager2;

import com.belbezo.cinevs.R;
import com.belbezo.cinevs.ui.exclusive.ExclusivePlayerActivity;
import com.belbezo.cinevs.ui.home.HomeFragment$$ExternalSyntheticLambda2;
import com.belbezo.cinevs.ui.player.ShortPlayerActivity;
import com.alrezo.lib.AdPlayerLambda14;

import java.util.ArrayList;

public class PlansPageChangeCallback extends ViewPager2.OnPageChangeCallback {
    private final int caseId;
    /**
     * The type of target depends on caseId, and a mismatch fails with ClassCastException on the
     * first event that casts it.
     */
    public final Object target;

    public PlansPageChangeCallback(Object target, int caseId) {
        this.caseId = caseId;
        this.target = target;
    }

    // Variante que reparte los eventos a una lista de callbacks
    public PlansPageChangeCallback() {
        // The no-argument form starts with an empty list, and callbacks reach it through the
        // public target field.
        this.caseId = 2;
        this.target = new ArrayList<>(3);
    }

    @Override
    public void onPageScrollStateChanged(int state) {
        switch (caseId) {
            case 2:
                try {
                    java.util.ArrayList arrayList = (java.util.ArrayList) target;
                    // The size is read once before dispatching, and a
                    // ConcurrentModificationException raised while a callback runs is rethrown as
                    // IllegalStateException.
                    int size = arrayList.size();
                    for (int i = 0; i < size; i++) {
                        Object next = arrayList.get(i);
                        ((androidx.viewpager2.widget.ViewPager2.OnPageChangeCallback) next).onPageScrollStateChanged(state);
                    }
                    break;
                } catch (java.util.ConcurrentModificationException e) {
                    throw new java.lang.IllegalStateException("Adding and removing callbacks during dispatch to callbacks is not supported", e);
                }
            default:
                break;
        }
    }

    @Override
    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
        switch (caseId) {
            case 2:
                try {
                    java.util.ArrayList arrayList = (java.util.ArrayList) target;
                    int size = arrayList.size();
                    for (int i = 0; i < size; i++) {
                        Object next = arrayList.get(i);
                        ((androidx.viewpager2.widget.ViewPager2.OnPageChangeCallback) next).onPageScrolled(position, positionOffset, positionOffsetPixels);
                    }
                    break;
                } catch (java.util.ConcurrentModificationException e) {
                    throw new java.lang.IllegalStateException("Adding and removing callbacks during dispatch to callbacks is not supported", e);
                }
            default:
                break;
        }
    }

    @Override
    public final void onPageSelected(int position) {
        switch (caseId) {
            case 0:
                ((PlansActivity) target).updateDots(position);
                break;
            case 2:
                try {
                    java.util.ArrayList arrayList = (java.util.ArrayList) target;
                    int size = arrayList.size();
                    for (int i2 = 0; i2 < size; i2++) {
                        Object next = arrayList.get(i2);
                        ((androidx.viewpager2.widget.ViewPager2.OnPageChangeCallback) next).onPageSelected(position);
                    }
                    break;
                } catch (java.util.ConcurrentModificationException e) {
                    throw new java.lang.IllegalStateException("Adding and removing callbacks during dispatch to callbacks is not supported", e);
                }
            case 3:
                int i3 = 0;
                while (true) {
                    com.belbezo.cinevs.adapters.HomeSectionAdapter.FeaturedSectionViewHolder featuredSectionViewHolder = ((com.belbezo.cinevs.adapters.HomeSectionAdapter.FeaturedSectionViewHolder) target);
                    ViewGroup viewGroup = featuredSectionViewHolder.layoutDots;
                    // Each child of layoutDots is an ImageView; the one at the selected position
                    // gets the active drawable and the rest get the inactive one, so position 2 of
                    // 5 lights only the third dot.
                    if (i3 >= viewGroup.getChildCount()) {
                        return;
                    } else {
                        ((ImageView) viewGroup.getChildAt(i3)).setImageResource(i3 == position ? R.drawable.bg_dot_active : R.drawable.bg_dot_inactive);
                        i3++;
                    }
                }
            case 4:
                ExclusivePlayerActivity exclusivePlayerActivity = (ExclusivePlayerActivity) target;
                exclusivePlayerActivity.currentPage = position;
                // The posted task receives this callback and the new position, and it runs later
                // on the pager's UI thread.
                exclusivePlayerActivity.viewPager.post(new AdPlayerLambda14(this, position, 6));
                // Pagination starts three pages before the end: with 10 URLs, selecting position
                // 7, 8 or 9 calls loadMoreVideos, and every such selection calls it again.
                if (position >= exclusivePlayerActivity.pagerAdapter.urls.size() - 3) {
                    exclusivePlayerActivity.loadMoreVideos();
                    break;
                }
                break;
            default:
                // Any caseId other than 0, 2, 3 and 4, including 1, lands here.
                ShortPlayerActivity shortPlayerActivity = (ShortPlayerActivity) target;
                shortPlayerActivity.currentPage = position;
                if (shortPlayerActivity.currentPlayerView != null) {
                    // The player is detached from the old view before the reference is dropped, so
                    // no old view stays bound to it.
                    shortPlayerActivity.currentPlayerView.setPlayer(null);
                    shortPlayerActivity.currentPlayerView = null;
                }
                // The follow-up work is posted to the pager instead of running inside the
                // selection callback.
                shortPlayerActivity.viewPager.post(new HomeFragment$$ExternalSyntheticLambda2(this, 21));
                break;
        }
    }
}
