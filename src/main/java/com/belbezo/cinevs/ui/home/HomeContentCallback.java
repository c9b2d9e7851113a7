/*
 * Routes the results of three home-screen requests into HomeViewModel, choosing the request by the
 * int given to the constructor: 0 for the main home payload, 1 for the Top 10 lists, and any other
 * value for free channels. Each outcome stores its data (or null) on the view model, sets that
 * request's loaded flag and calls tryBuildSections, which assembles the screen only once every
 * flag is set. The home request is the exception on error and failure: it reports the problem and
 * ends loading without setting homeLoaded, so no sections get built for that load.
 */
package com.belbezo.cinevs.ui.home;

import com.belbezo.cinevs.api.ApiCallback;
import com.belbezo.cinevs.models.FreeChannel;
import com.belbezo.cinevs.models.responses.FreeChannelsResponse;
import com.belbezo.cinevs.models.responses.HomeResponse;
import com.belbezo.cinevs.models.responses.Top10Response;

import java.util.ArrayList;

public final class HomeContentCallback implements ApiCallback {
    private final HomeViewModel viewModel;
    /**
     * Selects the branch in all three callbacks; every value other than 0 and 1 falls into the
     * free-channels branch.
     */
    private final int classId;

    @Override
    public final void onSuccess(Object data) {
        switch (this.classId) {
            case 0:
                HomeResponse response = (HomeResponse) data;
                this.viewModel.homeResponse = response;
                this.viewModel.homeLoaded = true;
                this.viewModel.tryBuildSections();
                return;
            case 1:
                Top10Response response2 = (Top10Response) data;
                this.viewModel.top10Response = response2;
                this.viewModel.top10Loaded = true;
                this.viewModel.tryBuildSections();
                return;
            default:
                FreeChannelsResponse fcr = (FreeChannelsResponse) data;
                // Only active channels are kept; for example, 8 channels with 3 inactive leave 5
                // in freeChannels. A null response or null channel list stores null, which
                // tryBuildSections treats as no free-channel row.
                if (fcr != null && fcr.channels != null) {
                    ArrayList<FreeChannel> active = new ArrayList<>();
                    for (FreeChannel ch : fcr.channels) {
                        if (ch.isActive) active.add(ch);
                    }
                    viewModel.freeChannels = active;
                } else {
                    viewModel.freeChannels = null;
                }
                this.viewModel.freeChannelsLoaded = true;
                this.viewModel.tryBuildSections();
                return;
        }
    }

    @Override
    public final void onError(int i, String str) {
        switch (this.classId) {
            case 0:
                // Uses a fixed message when the server sends none; homeLoaded stays false here, so
                // later calls to tryBuildSections keep returning early.
                this.viewModel.error.postValue(str != null ? str : "Erro ao carregar conteúdo");
                this.viewModel.loading.postValue(false);
                return;
            case 1:
                // Top 10 is optional, so an error still marks it loaded and the other sections can
                // be built without it.
                this.viewModel.top10Loaded = true;
                this.viewModel.tryBuildSections();
                return;
            default:
                viewModel.freeChannels = null;
                this.viewModel.freeChannelsLoaded = true;
                this.viewModel.tryBuildSections();
                return;
        }
    }

    @Override
    public final void onFailure(Throwable t) {
        switch (this.classId) {
            case 0:
                this.viewModel.offline.postValue(true);
                this.viewModel.error.postValue("Você está sem conexão");
                this.viewModel.loading.postValue(false);
                return;
            case 1:
                this.viewModel.top10Loaded = true;
                this.viewModel.tryBuildSections();
                return;
            default:
                viewModel.freeChannels = null;
                this.viewModel.freeChannelsLoaded = true;
                this.viewModel.tryBuildSections();
                return;
        }
    }

    public HomeContentCallback(HomeViewModel homeViewModel, int i) {
        this.classId = i;
        this.viewModel = homeViewModel;
    }
}
