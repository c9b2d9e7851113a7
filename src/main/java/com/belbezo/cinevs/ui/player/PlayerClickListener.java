/*
 * One instance is created per control and fixed to one handler by its variant. onClick passes the
 * held activity and the clicked view to the matching static PlayerActivity handler.
 */
package com.belbezo.cinevs.ui.player;

import android.view.View;

/**
 * Click callbacks for PlayerActivity; the variant selects which PlayerActivity handler runs.
 */
public final class PlayerClickListener implements View.OnClickListener {

    /**
     * Cases 0 to 22 each name a distinct handler. Any other value, including a negative one, runs
     * the default handler.
     */
    public final int variant;
    /**
     * Every handler receives this activity as its first argument, so one listener is bound to one
     * activity for its whole life.
     */
    public final PlayerActivity activity;

    public PlayerClickListener(PlayerActivity activity, int variant) {
        this.variant = variant;
        this.activity = activity;
    }

    @Override
    public final void onClick(View view) {
        // Each number is tied to exactly one handler here. Renumbering or reordering cases changes
        // which handler an existing variant runs.
        switch (this.variant) {
            case 0:
                PlayerActivity.$r8$lambda$iI_rJpEQGzsGu5Qe_GDNWQ4o_D4(this.activity, view);
                return;
            case 1:
                PlayerActivity.$r8$lambda$DxvO8pptnHRQuvadwRgizz89YEo(this.activity, view);
                return;
            case 2:
                PlayerActivity.$r8$lambda$RgNi7ENAWMijghLf4AuorL4U5KM(this.activity, view);
                return;
            case 3:
                PlayerActivity.$r8$lambda$mSE_XydNG_E9XsFngnmkZk5n8GA(this.activity, view);
                return;
            case 4:
                PlayerActivity.$r8$lambda$I57EDXDAmE1BtTrNivMRVhQePPE(this.activity, view);
                return;
            case 5:
                PlayerActivity.$r8$lambda$ByXoGI2Hu4FLV1mb3Yz5LXYW368(this.activity, view);
                return;
            case 6:
                PlayerActivity.$r8$lambda$Tk02X8LgasvvTJqdycngtkPLpeQ(this.activity, view);
                return;
            case 7:
                PlayerActivity.$r8$lambda$aKX4pd7oQA_8Fdujjc_zgS2wPPk(this.activity, view);
                return;
            case 8:
                PlayerActivity.$r8$lambda$YlKm212j8QKtNCloVx1VSBLonz8(this.activity, view);
                return;
            case 9:
                PlayerActivity.$r8$lambda$m8X48EXuhA0YK93wgreyJlFMi5w(this.activity, view);
                return;
            case 10:
                PlayerActivity.$r8$lambda$OXvrDvLd3Ht5wZQGuyNfSftHZK0(this.activity, view);
                return;
            case 11:
                PlayerActivity.$r8$lambda$E0P0XVlgMR8LTj_w6fJ1XgLZds4(this.activity, view);
                return;
            case 12:
                PlayerActivity.$r8$lambda$ctcpqrPde_hZokI8Ix6jJ2pKe5o(this.activity, view);
                return;
            case 13:
                PlayerActivity.$r8$lambda$PwC6VSPNdbTMkQRcFta1GtwzPdc(this.activity, view);
                return;
            case 14:
                PlayerActivity.$r8$lambda$7rW4SqMqGf7SYS9I5nMQAKtQgOE(this.activity, view);
                return;
            case 15:
                PlayerActivity.$r8$lambda$GTqCv3zpeJNwKQM_Luj9MWwvo_o(this.activity, view);
                return;
            case 16:
                PlayerActivity.$r8$lambda$_72F_i4F3Tsm2WZYZYUsQyTWY1Q(this.activity, view);
                return;
            case 17:
                PlayerActivity.$r8$lambda$YZjVoYxV3To3x3X6KjJNhnb_U2Y(this.activity, view);
                return;
            case 18:
                PlayerActivity.$r8$lambda$7hXkO4_tICxYRIs85EdEGJE1kbU(this.activity, view);
                return;
            case 19:
                PlayerActivity.$r8$lambda$3PqNnt4OnyZQxjsmEjSzhr_vHrg(this.activity, view);
                return;
            case 20:
                PlayerActivity.$r8$lambda$wcGj9d69wqZOqjMXUrGiVLds_Rw(this.activity, view);
                return;
            case 21:
                PlayerActivity.$r8$lambda$uhGHB8sDk3I9OWPTd50b65anel8(this.activity, view);
                return;
            case 22:
                PlayerActivity.$r8$lambda$7zgpLLDtvE1Epjfax2zXMdYWC5Y(this.activity, view);
                return;
            // The default covers variant 23 and every value outside 0 to 22.
            default:
                PlayerActivity.$r8$lambda$AajWJBhm26dOwZXvRwbg3rKwLCU(this.activity, view);
                return;
        }
    }
}
