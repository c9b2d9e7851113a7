// Part of the backend stand-in (see Backend): the VAST video ads (ads.json, vast_ads) that the live
// player shows before a free channel.
package backend;

final class LiveRoutes {

    private LiveRoutes() {
    }

    static void register(Backend b) {
        Store s = b.store;

        b.on("GET", "app/vast-ads", req -> Store.arr(s.obj("ads"), "vast_ads"));
    }
}
