// Part of the backend stand-in (see Backend): plans, coupons and subscriptions. Buying a plan (or the
// VIP add-on of the current one) creates a pending subscription that a payment activates (Billing);
// a plan with a points price is redeemed at once with the account's points.
package backend;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.time.LocalDateTime;
import java.util.Locale;

final class PlanRoutes {

    private PlanRoutes() {
    }

    static void register(Backend b) {
        Store s = b.store;

        b.on("GET", "subscriptions/plans", req -> Store.arr(s.obj("plans"), "plans"));

        b.on("GET", "subscriptions/gateways", req -> {
            req.requireUser();
            return Store.arr(s.obj("plans"), "gateways");
        });

        b.on("POST", "subscriptions/apply-coupon", req -> {
            req.requireUser();
            JsonObject plan = plan(s, req.body().get("plan_id"));
            double total = total(plan, price(plan, req.body().get("price_id")), intOf(req.body(), "extra_screens"),
                    Boolean.TRUE.equals(bool(req.body(), "include_vip_addon")));
            JsonObject coupon = coupon(s, req.str("coupon_code"));
            JsonObject out = new JsonObject();
            out.addProperty("valid", coupon != null);
            out.addProperty("original_price", total);
            if (coupon == null) {
                out.addProperty("message", "Cupom inválido ou expirado.");
                return out;
            }
            double discount = discount(coupon, total);
            out.addProperty("coupon_type", coupon.get("type").getAsString());
            out.addProperty("discount", discount);
            out.addProperty("final_price", Billing.money(total - discount));
            out.addProperty("message", "Cupom aplicado.");
            return out;
        });

        b.on("POST", "subscriptions/subscribe", req -> {
            JsonObject user = req.requireUser();
            JsonObject body = req.body();
            JsonObject plan = plan(s, body.get("plan_id"));
            JsonObject price = price(plan, body.get("price_id"));
            if ("points".equals(req.str("gateway"))) return redeem(s, user, plan, price);
            JsonObject gateway = gateway(s, req);
            int extras = intOf(body, "extra_screens");
            boolean vip = Boolean.TRUE.equals(bool(body, "include_vip_addon"));
            double total = total(plan, price, extras, vip);
            if (req.str("coupon_code") != null) {
                JsonObject coupon = coupon(s, req.str("coupon_code"));
                if (coupon == null) throw new Res.HttpError(422, "Cupom inválido ou expirado.");
                total = Billing.money(total - discount(coupon, total));
            }
            JsonObject sub = newSubscription(s, user, plan, price, gateway, total);
            sub.addProperty("extra_screens", extras);
            sub.addProperty("has_vip_addon", vip || plan.get("has_vip_videos").getAsBoolean());
            return charge(s, sub, gateway);
        });

        b.on("GET", "subscriptions/{id}/payment-status", req -> {
            JsonObject user = req.requireUser();
            JsonObject sub = Store.byId(s.arr("subscriptions"), req.paramLong("id"));
            if (sub == null || sub.get("user_id").getAsLong() != user.get("id").getAsLong())
                throw new Res.HttpError(404, "Assinatura não encontrada.");
            return status(s, sub);
        });

        // The add-on upgrades the current subscription: a new one with the VIP server, for the same
        // period, that replaces it once paid.
        b.on("POST", "subscriptions/purchase-vip-addon", req -> {
            JsonObject user = req.requireUser();
            JsonObject current = user.get("active_subscription").isJsonNull() ? null : user.getAsJsonObject("active_subscription");
            if (current == null) throw new Res.HttpError(422, "Você precisa de uma assinatura ativa.");
            JsonObject plan = plan(s, current.getAsJsonObject("plan").get("id"));
            if (current.get("has_vip_addon").getAsBoolean() || plan.get("vip_addon_price").isJsonNull())
                throw new Res.HttpError(422, "O Servidor VIP já está no seu plano.");
            JsonObject gateway = gateway(s, req);
            JsonObject sub = newSubscription(s, user, plan, null, gateway, plan.get("vip_addon_price").getAsDouble());
            sub.addProperty("upgrade_from_id", current.get("id").getAsLong());
            sub.addProperty("extra_screens", current.get("extra_screens").getAsInt());
            sub.addProperty("has_vip_addon", true);
            sub.add("ends_at", current.get("ends_at"));
            return charge(s, sub, gateway);
        });

        b.on("GET", "subscriptions/vip-addon-status", req -> {
            JsonObject user = req.requireUser();
            JsonObject last = null;
            for (JsonElement e : s.arr("subscriptions")) {
                JsonObject sub = e.getAsJsonObject();
                if (sub.get("user_id").getAsLong() == user.get("id").getAsLong() && sub.has("upgrade_from_id")) last = sub;
            }
            if (last == null) throw new Res.HttpError(404, "Nenhuma compra do Servidor VIP.");
            return status(s, last);
        });
    }

    static JsonObject plan(Store s, JsonElement id) {
        JsonObject plan = id == null || id.isJsonNull() ? null : Store.byId(Store.arr(s.obj("plans"), "plans"), id.getAsLong());
        if (plan == null || !plan.get("is_active").getAsBoolean()) throw new Res.HttpError(422, "Plano inválido.");
        return plan;
    }

    private static JsonObject price(JsonObject plan, JsonElement id) {
        if (id == null || id.isJsonNull()) return null;
        JsonObject price = Store.byId(plan.getAsJsonArray("prices"), id.getAsLong());
        if (price == null) throw new Res.HttpError(422, "Período inválido para este plano.");
        return price;
    }

    /** The gateway of the request, with the fields it requires filled in. */
    private static JsonObject gateway(Store s, Req req) {
        JsonObject gateway = Store.find(Store.arr(s.obj("plans"), "gateways"), "id", String.valueOf(req.str("gateway")));
        if (gateway == null) throw new Res.HttpError(422, "Forma de pagamento inválida.");
        for (JsonElement field : gateway.getAsJsonArray("required_fields")) {
            String value = req.str(field.getAsString());
            if (value == null || value.trim().isEmpty())
                throw new Res.HttpError(422, "O campo " + field.getAsString() + " é obrigatório.");
        }
        return gateway;
    }

    /** Price of the period, extra screens for each month of it, and the VIP add-on. */
    private static double total(JsonObject plan, JsonObject price, int extras, boolean vip) {
        double months = price == null ? 1 : price.get("duration_days").getAsInt() / 30.0;
        double total = (price == null ? plan : price).get("price").getAsDouble()
                + extras * plan.get("extra_screen_price").getAsDouble() * months;
        if (vip && !plan.get("vip_addon_price").isJsonNull()) total += plan.get("vip_addon_price").getAsDouble();
        return Billing.money(total);
    }

    private static JsonObject coupon(Store s, String code) {
        if (code == null) return null;
        JsonObject c = Store.find(Store.arr(s.obj("plans"), "coupons"), "code", code.trim().toUpperCase(Locale.ROOT));
        return c != null && c.get("active").getAsBoolean() ? c : null;
    }

    private static double discount(JsonObject coupon, double total) {
        double v = coupon.get("value").getAsDouble();
        return Billing.money("percent".equals(coupon.get("type").getAsString()) ? total * v / 100 : Math.min(v, total));
    }

    private static JsonObject newSubscription(Store s, JsonObject user, JsonObject plan, JsonObject price,
                                              JsonObject gateway, double total) {
        JsonObject sub = new JsonObject();
        sub.addProperty("id", s.nextId());
        sub.addProperty("user_id", user.get("id").getAsLong());
        sub.addProperty("plan_id", plan.get("id").getAsLong());
        sub.addProperty("duration_days", (price == null ? plan : price).get("duration_days").getAsInt());
        sub.addProperty("status", "pending");
        sub.addProperty("gateway", gateway == null ? "points" : gateway.get("id").getAsString());
        sub.addProperty("payment_method", gateway == null ? "points" : gateway.get("payment_method").getAsString());
        sub.addProperty("price_amount", Math.round(total * 100));
        sub.addProperty("paid_amount", String.format(Locale.US, "%.2f", total));
        sub.addProperty("extra_screens", 0);
        sub.addProperty("has_vip_addon", false);
        sub.addProperty("is_recurring", false);
        s.arr("subscriptions").add(sub);
        return sub;
    }

    /** The answer to a purchase: the PIX to pay, or the card payment under review. */
    private static JsonObject charge(Store s, JsonObject sub, JsonObject gateway) {
        JsonObject out = new JsonObject();
        double total = sub.get("price_amount").getAsLong() / 100.0;
        out.addProperty("subscription_id", sub.get("id").getAsLong());
        out.addProperty("status", "pending");
        out.addProperty("payment_method", gateway.get("payment_method").getAsString());
        out.addProperty("total_price", total);
        if ("pix".equals(gateway.get("payment_method").getAsString())) {
            out.add("pix", Billing.pix("CVS" + sub.get("id").getAsLong(), total));
            out.addProperty("message", "Pague o PIX para ativar.");
        } else {
            out.addProperty("message", "Pagamento em análise. Você será avisado quando for aprovado.");
        }
        return out;
    }

    /** A plan bought with the account's points: active at once. */
    private static JsonObject redeem(Store s, JsonObject user, JsonObject plan, JsonObject price) {
        int cost = price != null && price.has("points_cost") ? price.get("points_cost").getAsInt() : plan.get("points_cost").getAsInt();
        if (cost <= 0) throw new Res.HttpError(422, "Este plano não pode ser resgatado com pontos.");
        int points = user.get("points").getAsInt();
        if (points < cost) throw new Res.HttpError(422, "Pontos insuficientes para este plano.");
        user.addProperty("points", points - cost);
        JsonObject sub = newSubscription(s, user, plan, price, null, 0);
        activate(s, sub);
        JsonObject out = new JsonObject();
        out.addProperty("status", "active");
        out.add("subscription", view(s, sub));
        out.addProperty("points_spent", cost);
        out.addProperty("points_remaining", points - cost);
        out.addProperty("message", "Plano " + plan.get("name").getAsString() + " resgatado!");
        return out;
    }

    /** Paid: the subscription becomes the account's, replacing (upgrading) the one it had. */
    static void activate(Store s, JsonObject sub) {
        JsonObject user = Store.byId(s.arr("users"), sub.get("user_id").getAsLong());
        JsonElement previous = user.get("active_subscription");
        if (previous != null && !previous.isJsonNull()) {
            Store.byId(s.arr("subscriptions"), previous.getAsJsonObject().get("id").getAsLong()).addProperty("status", "upgraded");
        }
        LocalDateTime now = LocalDateTime.now().withNano(0);
        sub.addProperty("status", "active");
        sub.addProperty("starts_at", now.toString());
        sub.addProperty("paid_at", now.toString());
        if (!sub.has("ends_at")) sub.addProperty("ends_at", now.plusDays(sub.get("duration_days").getAsInt()).toString());
        JsonObject plan = Store.byId(Store.arr(s.obj("plans"), "plans"), sub.get("plan_id").getAsLong());
        user.addProperty("max_screens", plan.get("max_screens").getAsInt() + sub.get("extra_screens").getAsInt());
        user.add("active_subscription", view(s, sub));
    }

    private static JsonObject status(Store s, JsonObject sub) {
        JsonObject out = new JsonObject();
        boolean paid = "active".equals(sub.get("status").getAsString());
        out.addProperty("paid", paid);
        out.addProperty("status", sub.get("status").getAsString());
        out.addProperty("message", paid ? "Pagamento confirmado!" : "Aguardando o pagamento.");
        out.add("subscription", view(s, sub));
        return out;
    }

    /** A subscription as the app reads it, with its plan. */
    static JsonObject view(Store s, JsonObject sub) {
        JsonObject v = sub.deepCopy();
        v.add("plan", Store.byId(Store.arr(s.obj("plans"), "plans"), sub.get("plan_id").getAsLong()).deepCopy());
        return v;
    }

    private static int intOf(JsonObject o, String key) {
        return o.has(key) && !o.get(key).isJsonNull() ? o.get(key).getAsInt() : 0;
    }

    private static Boolean bool(JsonObject o, String key) {
        return o.has(key) && !o.get(key).isJsonNull() ? o.get(key).getAsBoolean() : null;
    }
}
