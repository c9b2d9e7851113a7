/*
 * Drives the home screen. loadHome resets all per-load state, starts up to six requests and gives
 * each a callback that writes its result back into the public fields here. tryBuildSections runs
 * after every response and does nothing until all six loaded flags are true. The call that finds
 * them all set assembles the ordered list of HomeSection rows, publishes it through sections and
 * clears loading. Each load must begin with loadHome, because it clears the flags and data that
 * the callbacks then fill in.
 */
package com.belbezo.cinevs.ui.home;

import androidx.lifecycle.MutableLiveData;
import androidx.lifecycle.ViewModel;

import com.belbezo.cinevs.api.ApiClient;
import com.belbezo.cinevs.managers.AuthManager;
import com.belbezo.cinevs.managers.SettingsManager;
import com.belbezo.cinevs.models.ContinueWatchingItem;
import com.belbezo.cinevs.models.CustomSection;
import com.belbezo.cinevs.models.FreeChannel;
import com.belbezo.cinevs.models.HomeSection;
import com.belbezo.cinevs.models.Profile;
import com.belbezo.cinevs.models.User;
import com.belbezo.cinevs.models.responses.HomeResponse;
import com.belbezo.cinevs.models.responses.Top10Response;

import java.util.ArrayList;
import java.util.List;

public class HomeViewModel extends ViewModel {

    public final MutableLiveData<List<HomeSection>> sections = new MutableLiveData<>();
    /**
     * Starts false; loadHome sets it true, and it returns to false after sections are posted or
     * when the home request itself fails.
     */
    public final MutableLiveData<Boolean> loading = new MutableLiveData<>(false);
    public final MutableLiveData<String> error   = new MutableLiveData<>();
    /** true quando a chamada principal falhou por falta de conexão, não por resposta do servidor */
    public final MutableLiveData<Boolean> offline = new MutableLiveData<>(false);

    /**
     * Read by loadHome for the home and Top 10 requests; nothing in this class assigns them.
     */
    public Long profileId;
    public Boolean kids;

    // Flags: garantem que todas as chamadas terminaram antes de montar a lista
    public boolean featuredLoaded = false;
    public boolean homeLoaded     = false;
    public boolean top10Loaded    = false;
    public boolean plansLoaded    = false;
    public boolean platformsLoaded = false;
    public boolean freeChannelsLoaded = false;
    /**
     * Highest plan price seen in the current load; 0 means no positive price arrived, which turns
     * off the top-plan check.
     */
    public double maxPlanPrice    = 0;

    public List              featuredItems;
    public HomeResponse      homeResponse;
    public Top10Response top10Response;
    public ArrayList platformItems;
    public ArrayList<FreeChannel> freeChannels;

    /** Timestamp da última carga bem-sucedida. 0 = nunca carregou. */
    public long lastLoadTimestamp = 0;

    /**
     * Uses setValue, so it must be called on the main thread; the callbacks and tryBuildSections
     * use postValue instead.
     */
    public final void loadHome() {
        loading.setValue(true);
        error.setValue(null);
        offline.setValue(false);
        // Clearing every flag and cached result first keeps data from an earlier load out of this
        // one, and makes tryBuildSections wait again for all six answers.
        featuredLoaded = homeLoaded = top10Loaded = plansLoaded = platformsLoaded = freeChannelsLoaded = false;
        featuredItems = null;
        homeResponse  = null;
        top10Response = null;
        platformItems = null;
        freeChannels  = null;
        maxPlanPrice  = 0;

        // The featured request takes its kids flag from the active profile, while the home and Top
        // 10 requests use the kids field.
        Profile active = AuthManager.getInstance().getActiveProfile();

        // 1) Destaques
        ApiClient.enqueue(ApiClient.getService().getFeatured(active.isKids),
            new HomeSourceCallback(this, 0));

        // 2) Home (continuar assistindo, Em Alta, seções personalizadas, Shorts)
        ApiClient.enqueue(ApiClient.getService().getHome(profileId, kids, null),
            new HomeContentCallback(this, 0));

        // 3) Top 10 separado
        ApiClient.enqueue(ApiClient.getService().getTop10(kids),
            new HomeContentCallback(this, 1));

        // 4) Planos — necessário para saber o preço do plano mais caro
        ApiClient.enqueue(ApiClient.getService().getSubscriptionPlans(),
            new HomeSourceCallback(this, 1));

        // 5) Plataformas — carregadas paralelamente ao resto
        ApiClient.enqueue(ApiClient.getService().getPlatforms(),
            new HomeSourceCallback(this, 2));

        // 6) Canais gratuitos — só se free_channels_enabled estiver ativo
        boolean freeEnabled = SettingsManager.getInstance().getBoolean("free_channels_enabled");
        // When free channels are off no request is sent, so the flag is set directly; the
        // tryBuildSections call here returns early while any other flag is still pending.
        if (freeEnabled) {
            ApiClient.enqueue(ApiClient.getService().getFreeChannels(),
                new HomeContentCallback(this, 2));
        } else {
            freeChannels = null;
            freeChannelsLoaded = true;
            tryBuildSections();
        }
    }

    public final void tryBuildSections() {
        // Each callback calls this, so it can run up to six times per load, and only the call that
        // finds every flag true goes further. Because the home callback does not set homeLoaded on
        // error or failure, such a load never gets past this check.
        if (!featuredLoaded || !homeLoaded || !top10Loaded || !plansLoaded || !platformsLoaded || !freeChannelsLoaded) return;

        List<HomeSection> result = new ArrayList<>();

        // Featured carousel — sempre no topo
        if (featuredItems != null && !featuredItems.isEmpty()) {
            result.add(HomeSection.featured(featuredItems));
        }

        // Banner premium — só aparece se o usuário NÃO tiver o plano mais caro
        User user = AuthManager.getInstance().getUser();
        // Example: if the most expensive plan is 49.9 and the user's plan is 29.9, hasTopPlan
        // stays false and the banner shows; a user plan of 49.9 or more hides it. With no active
        // subscription or a maxPlanPrice of 0 it stays false.
        boolean hasTopPlan = false;
        if (user != null && user.activeSubscription != null
            && user.activeSubscription.isActive()
            && user.activeSubscription.plan != null
            && maxPlanPrice > 0) {
            double userPrice = user.activeSubscription.plan.price;
            hasTopPlan = userPrice >= maxPlanPrice;
        }
        // Banner premium — oculto em safe mode E para usuários com plano top
        boolean isSafe = SettingsManager.getInstance().isSafeMode();
        // Safe mode hides the banner no matter which plan the user has.
        if (!hasTopPlan && !isSafe) {
            result.add(HomeSection.premiumBanner());
        }

        // Plataformas
        if (platformItems != null && !platformItems.isEmpty()) {
            result.add(HomeSection.platforms(platformItems));
        }

        // Banner Futebol — abaixo das plataformas
        result.add(HomeSection.footballBanner());

        // Canais Grátis — exibe se habilitado no admin E se o usuário NÃO tem IPTV Plus nem Premium
        // Oculto em safe mode
        if (freeChannels != null && !freeChannels.isEmpty() && !SettingsManager.getInstance().isSafeMode()) {
            User u2 = AuthManager.getInstance().getUser();
            boolean hasIptvAccess = false;
            if (u2 != null && u2.activeSubscription != null && u2.activeSubscription.isActive()
                    && u2.activeSubscription.plan != null) {
                // Either IPTV flag on an active plan is enough to hide the free-channel row.
                hasIptvAccess = u2.activeSubscription.plan.hasIptvPlus || u2.activeSubscription.plan.hasIptvPremium;
            }
            // Só exibe se: habilitado E (acesso público OU usuário tem conta) E não possui plano de IPTV
            SettingsManager sm = SettingsManager.getInstance();
            // The setting is checked again at build time; with public access on, signed-out users
            // also see the row, and otherwise a signed-in user is required.
            boolean freeAccessAllowed = sm.getBoolean("free_channels_enabled")
                    && (sm.getBoolean("free_channels_public")
                            || AuthManager.getInstance().getUser() != null);
            if (!hasIptvAccess && freeAccessAllowed) {
                // Only the first six channels are previewed; for example, 10 active channels show
                // indices 0 to 5. The new ArrayList copies them, so the section does not share
                // storage with freeChannels.
                ArrayList<FreeChannel> preview = freeChannels.size() > 6
                        ? new ArrayList<>(freeChannels.subList(0, 6))
                        : new ArrayList<>(freeChannels);
                result.add(HomeSection.freeChannels("Canais Grátis", preview));
            }
        }

        if (homeResponse != null) {
            if (homeResponse.continueWatching != null && !homeResponse.continueWatching.isEmpty()) {
                // Capped the same way at five items, so 8 entries become the first 5.
                ArrayList<ContinueWatchingItem> cw = homeResponse.continueWatching.size() > 5
                        ? new ArrayList<>(homeResponse.continueWatching.subList(0, 5))
                        : new ArrayList<>(homeResponse.continueWatching);
                result.add(HomeSection.continueWatching(cw));
            }

            if (homeResponse.trending != null && !homeResponse.trending.isEmpty()) {
                result.add(HomeSection.content("Em Alta", "ic_trending", homeResponse.trending));
            }
        }

        // Top 10 — linha própria
        if (homeResponse != null && top10Response != null) {
            // Top 10 rows appear only when the home payload also arrived; movies come before
            // series, and each is added only if non-empty.
            if (top10Response.movies != null && !top10Response.movies.isEmpty())
                result.add(HomeSection.top10("Top 10 Filmes", top10Response.movies));
            if (top10Response.series != null && !top10Response.series.isEmpty())
                result.add(HomeSection.top10("Top 10 Séries", top10Response.series));
        }

        if (homeResponse != null && homeResponse.customSections != null) {
            // Custom sections keep the server's order, and sections with no items are dropped.
            for (CustomSection section : homeResponse.customSections) {
                if (section.items != null && !section.items.isEmpty()) {
                    result.add(HomeSection.content(section.title, section.icon, section.items));
                }
            }
        }

        // Shorts section (after all content sections)
        if (homeResponse != null && homeResponse.shorts != null && !homeResponse.shorts.isEmpty()) {
            result.add(HomeSection.shorts("Shorts", homeResponse.shorts));
        }

        // postValue works from any thread, so the last callback to arrive can publish the result
        // directly.
        sections.postValue(result);
        loading.postValue(false);
        // Set only here, so a load that never passes the flag check keeps the previous value.
        lastLoadTimestamp = System.currentTimeMillis();
    }
}
