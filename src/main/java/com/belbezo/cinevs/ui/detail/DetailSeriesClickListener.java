/*
 * Turns a click on the series detail screen into a call to one of thirteen static handlers on
 * DetailSeriesActivity, passing along the activity and the clicked view. The listener keeps no
 * state beyond its activity and id, so a given instance always reaches the same handler.
 */
package com.belbezo.cinevs.ui.detail;

import android.view.View;

/**
 * Click listener shared by the views of {@link DetailSeriesActivity}; {@code actionId} selects the handler.
 */
public final class DetailSeriesClickListener implements View.OnClickListener {

    /**
     * Values 0 to 11 each map to their own handler. Every other value, negative ones included,
     * falls to the default branch, so an unexpected id still runs a handler rather than doing
     * nothing.
     */
    public final int actionId;
    public final DetailSeriesActivity activity;

    public DetailSeriesClickListener(DetailSeriesActivity detailSeriesActivity, int actionId) {
        this.actionId = actionId;
        this.activity = detailSeriesActivity;
    }

    @Override // android.view.View.OnClickListener
    public final void onClick(View view) {
        // Each case breaks after a single call, so exactly one handler runs per click.
        switch (this.actionId) {
            case 0: {
                DetailSeriesActivity.$r8$lambda$gOVrgN74635TG_PdYexAGdr0mSk(this.activity, view);
                break;
            }
            case 1: {
                DetailSeriesActivity.$r8$lambda$qvxTPzHk_FE32rQR5E34_Aras7s(this.activity, view);
                break;
            }
            case 2: {
                DetailSeriesActivity.$r8$lambda$uwnsWHU7yFd4D9P0cJD0N1zB_i8(this.activity, view);
                break;
            }
            case 3: {
                DetailSeriesActivity.$r8$lambda$bl9UJNs8_2bgVB9YTmUd_ZLzwjY(this.activity, view);
                break;
            }
            case 4: {
                DetailSeriesActivity.$r8$lambda$zABTRb_pE4SzHHOjvaqLYlMt6qU(this.activity, view);
                break;
            }
            case 5: {
                DetailSeriesActivity.$r8$lambda$KQZXLXhPZ8OZTGD4uEVNrd_YHAw(this.activity, view);
                break;
            }
            case 6: {
                DetailSeriesActivity.$r8$lambda$wFGX7VljqOOujuUQFLNrtJrx8d4(this.activity, view);
                break;
            }
            case 7: {
                DetailSeriesActivity.$r8$lambda$h_jIaslvOi50gdwkYaC8xb_9GkY(this.activity, view);
                break;
            }
            case 8: {
                DetailSeriesActivity.$r8$lambda$m_J3iRfU2zJM7PnZf99_t986BCw(this.activity, view);
                break;
            }
            case 9: {
                DetailSeriesActivity.$r8$lambda$_OGf9kFQx4EmL2znofGaAUlGEJI(this.activity, view);
                break;
            }
            case 10: {
                DetailSeriesActivity.$r8$lambda$dK59iC5M_9N_QQj8PjDZ8DqathY(this.activity, view);
                break;
            }
            case 11: {
                DetailSeriesActivity.$r8$lambda$TVA9CvieePxWezERE4C_lFQbNB0(this.activity, view);
                break;
            }
            default: {
                DetailSeriesActivity.$r8$lambda$pzLq_M_b04_dvtS7rsih57hDPq4(this.activity, view);
                break;
            }
        }
    }
}
