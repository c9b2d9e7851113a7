// Part of the backend stand-in (see Backend): the payment side of the billing stand-in. A PIX charge
// is only a code to copy; no bank is behind it, so every payment stays unpaid. markPaid is the one way
// to settle one: a plain method for the tests, never an HTTP route.
package backend;

import com.google.gson.JsonObject;

import java.util.Locale;

public final class Billing {

    static final String PIX_KEY = "pagamentos@cinevs.test";

    private Billing() {
    }

    /** The PIX charge of an amount (key, receiver, copy-and-paste code, reference). */
    static JsonObject pix(String reference, double amount) {
        JsonObject p = new JsonObject();
        p.addProperty("key", PIX_KEY);
        p.addProperty("name", "CineVS Streaming");
        p.addProperty("city", "Sao Paulo");
        p.addProperty("reference", reference);
        p.addProperty("amount", amount);
        p.addProperty("code", String.format(Locale.US, "00020126br.gov.bcb.pix01%s5303986540%.2f5802BR62%s",
                PIX_KEY, amount, reference));
        return p;
    }

    static double money(double v) {
        return Math.round(v * 100) / 100.0;
    }

    /** Settles a pending payment, as the bank's confirmation would ("subscription" or "shop"). */
    public static void markPaid(Backend b, String kind, long id) {
        switch (kind) {
            case "subscription":
                PlanRoutes.activate(b.store, Store.byId(b.store.arr("subscriptions"), id));
                break;
            case "shop":
                ShopRoutes.paid(b.store, id);
                break;
            default:
                throw new IllegalArgumentException(kind);
        }
    }
}
