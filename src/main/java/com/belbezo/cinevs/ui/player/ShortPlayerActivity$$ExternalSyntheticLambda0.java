/*
 * Forwards window-inset callbacks to a static handler on a detail screen. The integer tag given at
 * construction chooses which screen, and the two objects it holds are passed along with the view
 * and insets.
 */
package com.belbezo.cinevs.ui.player;

import android.view.View;

import androidx.appcompat.widget.Toolbar;
import androidx.core.view.OnApplyWindowInsetsListener;
import androidx.core.view.WindowInsetsCompat;

import com.belbezo.cinevs.ui.detail.DetailMovieActivity;
import com.belbezo.cinevs.ui.detail.DetailSeriesActivity;
import com.belbezo.cinevs.ui.shop.ShopPaymentBottomSheet$OnPurchaseCompleteListener;

public final /* synthetic */ class ShortPlayerActivity$$ExternalSyntheticLambda0 implements OnApplyWindowInsetsListener, ShopPaymentBottomSheet$OnPurchaseCompleteListener {
    /**
     * Selects the target in onApplyWindowInsets: 21 routes to DetailMovieActivity, and every other
     * value to DetailSeriesActivity.
     */
    public final /* synthetic */ int $r8$classId;
    /**
     * Cast to the activity type chosen by the tag when insets arrive, so it must match that tag.
     */
    public final /* synthetic */ Object f$0;
    /**
     * Cast to Toolbar and handed to the chosen activity's handler along with the view and insets.
     */
    public final /* synthetic */ Object f$1;

    public /* synthetic */ ShortPlayerActivity$$ExternalSyntheticLambda0(Object f$0, Object f$1, int i) {
        this.$r8$classId = i;
        this.f$0 = f$0;
        this.f$1 = f$1;
    }

    @Override // androidx.core.view.OnApplyWindowInsetsListener
    public final WindowInsetsCompat onApplyWindowInsets(View view, WindowInsetsCompat windowInsetsCompat) {
        switch (this.$r8$classId) {
            case 21:
                return DetailMovieActivity.$r8$lambda$r6oEIPZUjVrNkrpU8sAyws_sIqc((DetailMovieActivity) this.f$0, (Toolbar) this.f$1, view, windowInsetsCompat);
            // Any tag other than 21 lands here, so the held objects must then be a
            // DetailSeriesActivity and a Toolbar or the casts throw ClassCastException.
            default:
                return DetailSeriesActivity.$r8$lambda$sdzjbn5zLPbKKt_8qctF6VKHnhY((DetailSeriesActivity) this.f$0, (Toolbar) this.f$1, view, windowInsetsCompat);
        }
    }
}
