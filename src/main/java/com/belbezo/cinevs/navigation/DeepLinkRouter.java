/*
 * Turns a link type and URL into navigation inside the app or out to a browser. route picks a
 * handler from the type, or guesses one from the shape of the URL, and hands off to routeInternal,
 * openContent or openExternal. routeInternal normalizes the path and looks it up in the static
 * ROUTES table, which the static initializer fills once. If that fails, it tries ticket and
 * content prefixes that carry a numeric ID, and content IDs end in openContentById.
 * resolveTabIndex repeats the table lookup without starting anything, so a caller can tell whether
 * a link maps to a bottom navigation tab.
 */
package com.belbezo.cinevs.navigation;

import android.content.Intent;
import android.net.Uri;
import android.util.Log;

import com.belbezo.cinevs.ui.base.BaseActivity;
import com.belbezo.cinevs.ui.detail.DetailMovieActivity;
import com.belbezo.cinevs.ui.detail.DetailSeriesActivity;
import com.belbezo.cinevs.ui.feed.FeedActivity;
import com.belbezo.cinevs.ui.main.MainActivity;
import com.belbezo.cinevs.ui.notifications.NotificationsActivity;
import com.belbezo.cinevs.ui.plans.PlansActivity;
import com.belbezo.cinevs.ui.profile.ProfileSelectionActivity;
import com.belbezo.cinevs.ui.roulette.RouletteActivity;
import com.belbezo.cinevs.ui.search.SearchActivity;
import com.belbezo.cinevs.ui.support.SupportActivity;
import com.belbezo.cinevs.ui.support.TicketDetailActivity;

import java.util.HashMap;

import com.belbezo.cinevs.utils.DurationKt;

/**
 * Roteador centralizado de deep links do CineVs.
 * Resolve URLs para destinos do app.
 */
public abstract class DeepLinkRouter {

    private static final String TAG = "DeepLinkRouter";

    // --- Mapa de rotas internas ---
    public static final HashMap<String, RouteConfig> ROUTES = new HashMap<>();

    static {
        // Navegação de abas
        ROUTES.put("/home", RouteConfig.tab(0));
        // Keys must be lowercase, start with a slash and have no trailing slash, because
        // routeInternal and resolveTabIndex reduce incoming paths to that form before calling get.
        // Every tab index has both a Portuguese and an English key.
        ROUTES.put("/inicio", RouteConfig.tab(0));
        ROUTES.put("/catalogo", RouteConfig.tab(1));
        ROUTES.put("/catalog", RouteConfig.tab(1));
        ROUTES.put("/minha-lista", RouteConfig.tab(2));
        ROUTES.put("/mylist", RouteConfig.tab(2));
        ROUTES.put("/conta", RouteConfig.tab(3));
        ROUTES.put("/account", RouteConfig.tab(3));

        // Activities
        ROUTES.put("/pesquisar", RouteConfig.activity(SearchActivity.class));
        ROUTES.put("/search", RouteConfig.activity(SearchActivity.class));
        ROUTES.put("/notificacoes", RouteConfig.activity(NotificationsActivity.class));
        ROUTES.put("/notifications", RouteConfig.activity(NotificationsActivity.class));
        ROUTES.put("/perfis", RouteConfig.activity(ProfileSelectionActivity.class));
        ROUTES.put("/profiles", RouteConfig.activity(ProfileSelectionActivity.class));
        ROUTES.put("/planos", RouteConfig.activity(PlansActivity.class));
        ROUTES.put("/plans", RouteConfig.activity(PlansActivity.class));
        ROUTES.put("/roleta", RouteConfig.activity(RouletteActivity.class));
        ROUTES.put("/suporte", RouteConfig.activity(SupportActivity.class));
        ROUTES.put("/support", RouteConfig.activity(SupportActivity.class));
        ROUTES.put("/feed", RouteConfig.activity(FeedActivity.class));
    }

    /** Deep link pendente. */
    public static String pendingDeepLinkUrl = null;
    public static String pendingDeepLinkType = null;

    // --- API pública ---

    /**
     * Roteia um deep link com base no tipo e URL.
     *
     * @param context Contexto da activity
     * @param type    Tipo do link: "internal", "content", "external"
     * @param url     O link em si (slug, ID, ou URL)
     */
    public static void route(BaseActivity context, String type, String url) {
        // Null or blank URLs are dropped silently. A null type is not an error; it becomes an
        // empty string and falls to the default detection.
        if (url == null || url.trim().isEmpty()) {
            return;
        }

        String safeType = type != null ? type.trim().toLowerCase() : "";
        String safeUrl = url.trim();

        // Type matching ignores case and surrounding spaces, so " Content " goes to openContent.
        switch (safeType) {
            case "internal":
                routeInternal(context, safeUrl);
                break;
            case "content":
                openContent(context, safeUrl);
                break;
            case "external":
                openExternal(context, safeUrl);
                break;
            default:
                // Tenta detectar automaticamente
                if (safeUrl.startsWith("/")) {
                    // Detection order matters. A leading slash means an internal path, and an http
                    // or https scheme means a browser link. A value Long.parseLong accepts means a
                    // content ID, and anything else is opened externally. For example, "123" opens
                    // content 123, while a bare host name gets an https prefix in openExternal.
                    routeInternal(context, safeUrl);
                } else if (safeUrl.startsWith("http://") || safeUrl.startsWith("https://")) {
                    openExternal(context, safeUrl);
                } else {
                    // Pode ser um ID de conteúdo
                    try {
                        // The parsed value is discarded; this call only checks that the string is
                        // numeric before openContent parses it again.
                        Long.parseLong(safeUrl);
                        openContent(context, safeUrl);
                    } catch (NumberFormatException e) {
                        // Trata como URL externa
                        openExternal(context, safeUrl);
                    }
                }
                break;
        }
    }

    /**
     * Resolve a rota interna e abre o destino correspondente.
     */
    public static boolean routeInternal(BaseActivity context, String path) {
        // Lowercases the path and strips any run of trailing slashes, then maps an empty result to
        // /home and prepends a missing slash. So "/Catalog//" becomes "/catalog", "/" becomes
        // "/home" and "search" becomes "/search".
        String normalizedPath = path.toLowerCase().replaceAll("\\/+$", "");
        if (normalizedPath.isEmpty()) {
            normalizedPath = "/home";
        }
        if (!normalizedPath.startsWith("/")) {
            normalizedPath = "/" + normalizedPath;
        }

        RouteConfig config = ROUTES.get(normalizedPath);

        if (config != null) {
            // Tab routes reuse an existing MainActivity through CLEAR_TOP and SINGLE_TOP and pass
            // the index in the tab_index extra. Only activity routes add NEW_TASK.
            if (config.isTab) {
                Intent intent = new Intent(context, MainActivity.class);
                intent.putExtra("tab_index", config.tabIndex);
                intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP);
                context.startActivity(intent);
            } else {
                Intent intent = new Intent(context, config.activityClass);
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                context.startActivity(intent);
            }
            return true;
        }

        // Rotas com parâmetros
        String[] ticketPrefixes = {"/support/ticket/", "/suporte/", "/support/"};
        // Prefixes are tried in order, and a non-numeric remainder only logs before the next
        // prefix is tried. "/support/ticket/42" matches the first prefix with ID 42.
        // "/suporte/42", which the messaging service builds for support pushes, matches the
        // second.
        for (String prefix : ticketPrefixes) {
            if (normalizedPath.startsWith(prefix)) {
                String ticketId = normalizedPath.substring(prefix.length());
                try {
                    long ticketIdLong = Long.parseLong(ticketId);
                    Intent intent = new Intent(context, TicketDetailActivity.class);
                    intent.putExtra("extra_ticket_id", ticketIdLong);
                    intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    context.startActivity(intent);
                    return true;
                } catch (NumberFormatException e) {
                    Log.w(TAG, "Ticket ID inválido na rota: " + normalizedPath);
                }
            }
        }

        // Each row pairs a path prefix with the type hint passed to openContentById; for example,
        // "/series/7" yields ID 7 with hint series. A null hint, as for /content/, falls through
        // to the movie screen.
        String[][] contentPrefixes = {
            {"/movie/", "movie"},
            {"/movies/", "movie"},
            {"/filme/", "movie"},
            {"/series/", "series"},
            {"/serie/", "series"},
            {"/anime/", "anime"},
            {"/animes/", "anime"},
            {"/short/", "short"},
            {"/shorts/", "short"},
            {"/conteudo/", null},
            {"/content/", null}
        };

        // When a prefix matches but its remainder does not parse, as with "/movie/abc", the
        // failure is logged and the remaining prefixes are still checked before the method returns
        // false.
        for (String[] entry : contentPrefixes) {
            if (normalizedPath.startsWith(entry[0])) {
                String contentId = normalizedPath.substring(entry[0].length());
                try {
                    long id = Long.parseLong(contentId);
                    openContentById(context, id, entry[1]);
                    return true;
                } catch (NumberFormatException e) {
                    Log.w(TAG, "ID de conteúdo inválido na rota: " + normalizedPath);
                }
            }
        }

        Log.w(TAG, "Rota interna não encontrada: " + normalizedPath);
        return false;
    }

    /**
     * Abre conteúdo por ID — detecta tipo automaticamente se possível.
     */
    public static boolean openContent(BaseActivity context, String contentId) {
        try {
            // No hint is passed, so every ID reaching this method opens the movie screen. A
            // non-numeric ID returns false instead of throwing.
            long id = Long.parseLong(contentId.trim());
            openContentById(context, id, null);
            return true;
        } catch (NumberFormatException e) {
            Log.w(TAG, "Content ID inválido: " + contentId);
            return false;
        }
    }

    /**
     * Navega para detalhes do conteúdo baseado no tipo.
     */
    public static void openContentById(BaseActivity context, long contentId, String hint) {

        // Series and anime share DetailSeriesActivity, with the hint passed on as
        // extra_content_type; the movie branch sets no type extra.
        if ("series".equals(hint) || "anime".equals(hint)) {
            Intent intent = new Intent(context, DetailSeriesActivity.class);
            intent.putExtra("extra_content_id", contentId);
            intent.putExtra("extra_content_type", hint);
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            context.startActivity(intent);
        } else if ("short".equals(hint)) {
            // Shorts ainda não suportados
            DurationKt.show(context, 1, "Player de shorts em breve!");
        } else {
            // Padrão: assume filme
            Intent intent = new Intent(context, DetailMovieActivity.class);
            // Null, movie and any unrecognized hint land here, passing only the ID in
            // extra_content_id.
            intent.putExtra("extra_content_id", contentId);
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            context.startActivity(intent);
        }
    }

    /**
     * Resolve o índice de aba do Bottom Nav para uma URL interna.
     * Retorna -1 se a URL não mapeia para uma aba do Bottom Nav.
     */
    public static int resolveTabIndex(String type, String url) {
        // Only tab routes yield an index; activity routes and prefixed content paths give -1.
        // Normalization follows routeInternal's lowercase and trailing-slash steps but does not
        // add a missing leading slash. So "catalog" with type internal gives -1, while "/Catalog/"
        // gives 1.
        if (url.trim().isEmpty()) return -1;
        String safeType = type != null ? type.trim().toLowerCase() : "";
        String safeUrl = url.trim();

        if ("internal".equals(safeType) || safeUrl.startsWith("/")) {
            String normalized = safeUrl.toLowerCase().replaceAll("\\/+$", "");
            if (normalized.isEmpty()) normalized = "/home";
            RouteConfig config = ROUTES.get(normalized);
            if (config != null && config.isTab) {
                return config.tabIndex;
            }
        }
        return -1;
    }

    /**
     * Abre URL externa no browser.
     */
    public static boolean openExternal(BaseActivity context, String url) {
        String formattedUrl = url;
        try {
            if (!formattedUrl.startsWith("http://") && !formattedUrl.startsWith("https://")) {
                formattedUrl = "https://" + formattedUrl;
            }
            Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(formattedUrl));
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            context.startActivity(intent);
            return true;
        } catch (Exception e) {
            Log.w(TAG, "Não foi possível abrir URL: " + formattedUrl, e);
            return false;
        }
    }

    /**
     * Configuração de rota interna.
     */
    public static final class RouteConfig {
        /**
         * isTab decides which field routeInternal reads. Tab routes carry their index with
         * MainActivity as the class; activity routes carry the class and -1 as the index.
         */
        public final boolean isTab;
        public final int tabIndex;
        public final Class<?> activityClass;

        public RouteConfig(boolean isTab, int tabIndex, Class<?> activityClass) {
            this.isTab = isTab;
            this.tabIndex = tabIndex;
            this.activityClass = activityClass;
        }

        public static RouteConfig tab(int index) {
            return new RouteConfig(true, index, MainActivity.class);
        }

        public static RouteConfig activity(Class<?> clazz) {
            return new RouteConfig(false, -1, clazz);
        }
    }
}
