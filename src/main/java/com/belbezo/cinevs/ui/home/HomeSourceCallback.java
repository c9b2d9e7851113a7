/*
 * Routes the results of three more home-screen requests into HomeViewModel by the constructor's
 * int: 0 for featured items, 1 for subscription plans, and any other value for platforms. Every
 * outcome, whether success, error or failure, sets the matching loaded flag and calls
 * tryBuildSections, so none of these requests can hold back the home screen. On error or failure
 * the featured and plan branches leave their fields as loadHome reset them.
 */
package com.belbezo.cinevs.ui.home;

import com.belbezo.cinevs.api.ApiCallback;
import com.belbezo.cinevs.models.Plan;
import com.belbezo.cinevs.models.responses.FeaturedResponse;
import com.belbezo.cinevs.ui.shop.ShopActivity$$ExternalSyntheticLambda6;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.Iterator;
import java.util.List;

public final class HomeSourceCallback implements ApiCallback {
    private final HomeViewModel viewModel;
    private final int classId;

    @Override
    public final void onSuccess(Object data) {
        switch (this.classId) {
            case 0:
                FeaturedResponse fr = (FeaturedResponse) data;
                // A null response yields null, which tryBuildSections treats as no featured
                // carousel.
                List list = fr != null ? fr.featured : null;
                viewModel.featuredItems = list;
                this.viewModel.featuredLoaded = true;
                this.viewModel.tryBuildSections();
                return;
            case 1:
                // Only the highest price is kept; for example, plans at 19.9, 49.9 and 29.9 raise
                // maxPlanPrice from the 0 set by loadHome to 49.9. If every price is 0 or less it
                // stays 0. The value is later compared with the user's plan price to decide
                // whether the premium banner shows.
                List<Plan> list1 = (List<Plan>) data;
                if (list1 != null) {
                    Iterator<Plan> it = list1.iterator();
                    while (it.hasNext()) {
                        double p = it.next().price;
                        if (p > this.viewModel.maxPlanPrice) {
                            this.viewModel.maxPlanPrice = p;
                        }
                    }
                }
                this.viewModel.plansLoaded = true;
                this.viewModel.tryBuildSections();
                return;
            default:
                List pList = (List) data;
                if (pList != null) {
                    // Ordena uma cópia das plataformas antes de exibir
                    ArrayList sorted = new ArrayList<>(pList);
                    // Orders ascending by the int key the comparator extracts from each item;
                    // items with equal keys keep their received order because Collections.sort is
                    // stable.
                    Collections.sort(sorted, Comparator.comparingInt(new ShopActivity$$ExternalSyntheticLambda6(1)));
                    viewModel.platformItems = sorted;
                } else {
                    viewModel.platformItems = null;
                }
                this.viewModel.platformsLoaded = true;
                this.viewModel.tryBuildSections();
                return;
        }
    }

    @Override
    public final void onError(int i, String str) {
        switch (this.classId) {
            case 0:
                this.viewModel.featuredLoaded = true;
                this.viewModel.tryBuildSections();
                return;
            case 1:
                // A failed plans request leaves maxPlanPrice at 0, which makes tryBuildSections
                // treat the user as not having the top plan.
                this.viewModel.plansLoaded = true;
                this.viewModel.tryBuildSections();
                return;
            default:
                viewModel.platformItems = null;
                this.viewModel.platformsLoaded = true;
                this.viewModel.tryBuildSections();
                return;
        }
    }

    @Override
    public final void onFailure(Throwable t) {
        switch (this.classId) {
            case 0:
                this.viewModel.featuredLoaded = true;
                this.viewModel.tryBuildSections();
                return;
            case 1:
                this.viewModel.plansLoaded = true;
                this.viewModel.tryBuildSections();
                return;
            default:
                viewModel.platformItems = null;
                this.viewModel.platformsLoaded = true;
                this.viewModel.tryBuildSections();
                return;
        }
    }

    public HomeSourceCallback(HomeViewModel homeViewModel, int i) {
        this.classId = i;
        this.viewModel = homeViewModel;
    }
}
