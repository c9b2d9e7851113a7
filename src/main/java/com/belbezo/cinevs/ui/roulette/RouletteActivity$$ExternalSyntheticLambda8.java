package com.belbezo.cinevs.ui.roulette;

import com.belbezo.cinevs.models.RouletteDraw;
import com.belbezo.cinevs.ui.luckybox.GiftCardClaimBottomSheet$OnGiftCardClaimListener;
import com.belbezo.cinevs.ui.luckybox.WithdrawalRequestBottomSheet$OnWithdrawalCompleteListener;

import java.util.function.Consumer;

/**
 * The roulette screen as listener of its wheel, history rows and claim sheets. The callers reach
 * the screen through f$0 and call its static accessors.
 */
public final class RouletteActivity$$ExternalSyntheticLambda8 implements RouletteWheelView$OnSpinCompleteListener,
        GiftCardClaimBottomSheet$OnGiftCardClaimListener, WithdrawalRequestBottomSheet$OnWithdrawalCompleteListener,
        Consumer<RouletteDraw> {
    public final RouletteActivity f$0;

    public RouletteActivity$$ExternalSyntheticLambda8(RouletteActivity activity) {
        this.f$0 = activity;
    }

    @Override
    public void accept(RouletteDraw draw) {
        RouletteActivity.$r8$lambda$zJPCY9YzrB0_znc9zZFBDBVsQrs(f$0, draw);
    }
}
