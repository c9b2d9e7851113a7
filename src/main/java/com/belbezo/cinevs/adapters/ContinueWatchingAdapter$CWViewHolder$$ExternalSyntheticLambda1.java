/*
 * A long-click listener whose behaviour is fixed by the variant given at construction. Variant 0
 * treats the holder as a ContinueWatchingAdapter$CWViewHolder and hands the target item and the
 * holder's current adapter position to HomeFragment through the adapter's longClickListener. Any
 * other variant treats the holder as a DownloadsActivity$DownloadAdapter$SeriesGroupVH and adds
 * every id of the target DownloadsActivity$SeriesGroup to the activity's selection. Both the
 * holder and the target are cast on each press, so they must match the variant or the cast throws.
 */
package com.belbezo.cinevs.adapters;

import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import com.belbezo.cinevs.models.ContinueWatchingItem;
import com.belbezo.cinevs.ui.account.DownloadsActivity;
import com.belbezo.cinevs.ui.account.DownloadsActivity$DownloadAdapter;
import com.belbezo.cinevs.ui.account.DownloadsActivity$DownloadAdapter$SeriesGroupVH;
import com.belbezo.cinevs.ui.account.DownloadsActivity$SeriesGroup;
import com.belbezo.cinevs.ui.home.HomeFragment;
import com.belbezo.cinevs.ui.home.HomeFragment$$ExternalSyntheticLambda10;

import java.util.ArrayList;

public final class ContinueWatchingAdapter$CWViewHolder$$ExternalSyntheticLambda1 implements View.OnLongClickListener {
    /**
     * Only 0 is tested; every other value takes the downloads series-group branch.
     */
    public final int variant;
    public final RecyclerView.ViewHolder viewHolder;
    public final Object target;

    public ContinueWatchingAdapter$CWViewHolder$$ExternalSyntheticLambda1(RecyclerView.ViewHolder viewHolder, Object obj, int i) {
        this.variant = i;
        this.viewHolder = viewHolder;
        this.target = obj;
    }

    @Override // android.view.View.OnLongClickListener
    public final boolean onLongClick(View view) {
        switch (this.variant) {
            case 0: {
                ContinueWatchingAdapter$CWViewHolder cwHolder = (ContinueWatchingAdapter$CWViewHolder) this.viewHolder;
                HomeFragment$$ExternalSyntheticLambda10 longClickListener = cwHolder.adapter.longClickListener;
                if (longClickListener == null) {
                    // Returning false leaves the long press unconsumed when HomeFragment
                    // registered no handler.
                    return false;
                }
                HomeFragment.$r8$lambda$hAGOpK7WVHfzttiu25HD8G2BKAI(longClickListener.f$0,
                        (ContinueWatchingItem) this.target, cwHolder.getAdapterPosition());
                return true;
            }
            default: {
                DownloadsActivity$DownloadAdapter$SeriesGroupVH groupHolder = (DownloadsActivity$DownloadAdapter$SeriesGroupVH) this.viewHolder;
                DownloadsActivity$DownloadAdapter downloadAdapter = groupHolder.this$1;
                DownloadsActivity downloadsActivity = downloadAdapter.this$0;
                // Selection mode is entered only once, so a long press on a second group extends
                // the current selection instead of restarting it.
                if (!downloadsActivity.isSelectionMode) {
                    downloadsActivity.enterSelectionMode();
                }
                ArrayList allIds = ((DownloadsActivity$SeriesGroup) this.target).getAllIds();
                downloadsActivity.selectedIds.addAll(allIds);
                downloadsActivity.updateSelectionCounter();
                // The whole list is redrawn because the group's ids may map to several rows whose
                // selected state changed.
                downloadAdapter.notifyDataSetChanged();
                return true;
            }
        }
    }
}
