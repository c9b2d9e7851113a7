/*
 * Shows one fixed message, chosen by kind, through DurationKt.show with the helper's context: 0
 * for an already downloaded video, 1 and 5 for an already downloaded episode, 2, 4 and 6 for a
 * download in progress, and 3 for waiting on Wi-Fi.
 */
package com.belbezo.cinevs.managers;

import com.belbezo.cinevs.utils.DurationKt;

public final class DownloadToastRunnable implements Runnable {
    private final int kind;
    private final DownloadManagerHelper helper;

    public DownloadToastRunnable(DownloadManagerHelper helper, int i) {
        this.kind = i;
        this.helper = helper;
    }

    @Override
    public void run() {
        switch (kind) {
            case 0:
                DurationKt.show(helper.context, 1, "Este vídeo já foi baixado.");
                return;
            case 1:
                DurationKt.show(helper.context, 1, "Este episódio já foi baixado.");
                return;
            case 2:
                DurationKt.show(helper.context, 1, "Download já está em andamento.");
                return;
            case 3:
                DurationKt.show(helper.context, 1, "Download será iniciado quando conectar ao Wi-Fi.");
                return;
            case 4:
                DurationKt.show(helper.context, 1, "Download já está em andamento.");
                return;
            case 5:
                DurationKt.show(helper.context, 1, "Este episódio já foi baixado.");
                return;
            case 6:
                DurationKt.show(helper.context, 1, "Download já está em andamento.");
                return;
            // Any other kind, such as the 7 posted by enqueueItem, reports the item as queued and
            // also republishes the download list.
            default:
                DurationKt.show(helper.context, 1, "Download adicionado à fila.");
                helper.refreshList();
                return;
        }
    }
}
