// Part of the backend stand-in (see Backend): the shop of profile decorations. Items are bought with
// the account's points or by PIX (pending until paid, see Billing); what the account owns is kept in
// its "inventory", from which a profile equips them.
package backend;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

final class ShopRoutes {

    private ShopRoutes() {
    }

    static void register(Backend b) {
        Store s = b.store;

        b.on("GET", "shop", req -> {
            JsonObject user = req.requireUser();
            JsonArray out = new JsonArray();
            for (JsonElement c : Store.arr(s.obj("shop"), "categories")) {
                JsonObject category = c.getAsJsonObject().deepCopy();
                JsonArray items = new JsonArray();
                for (JsonElement e : Store.arr(s.obj("shop"), "items")) {
                    JsonObject item = e.getAsJsonObject();
                    if (item.get("active").getAsBoolean()
                            && item.get("shop_category_id").getAsLong() == category.get("id").getAsLong()) {
                        items.add(view(s, user, item));
                    }
                }
                category.add("active_items", items);
                out.add(category);
            }
            return out;
        });

        b.on("GET", "shop/gateways", req -> {
            req.requireUser();
            JsonObject out = new JsonObject();
            out.add("gateways", Store.arr(s.obj("shop"), "gateways"));
            out.addProperty("default", "pix");
            return out;
        });

        b.on("POST", "shop/buy-item", req -> {
            JsonObject user = req.requireUser();
            JsonElement id = req.body().get("shop_item_id");
            JsonObject item = id == null ? null : Store.byId(Store.arr(s.obj("shop"), "items"), id.getAsLong());
            if (item == null || !item.get("active").getAsBoolean()) throw new Res.HttpError(404, "Item indisponível.");
            if (owned(user, item)) throw new Res.HttpError(422, "Você já possui este item.");
            if ("coins".equals(req.str("gateway"))) return buyWithPoints(s, user, item);
            JsonObject gateway = Store.find(Store.arr(s.obj("shop"), "gateways"), "id", String.valueOf(req.str("gateway")));
            if (gateway == null) throw new Res.HttpError(422, "Forma de pagamento inválida.");
            if (item.get("price_money").getAsInt() <= 0) throw new Res.HttpError(422, "Este item não é vendido por PIX.");
            for (JsonElement field : gateway.getAsJsonArray("required_fields")) {
                String value = req.str(field.getAsString());
                if (value == null || value.trim().isEmpty())
                    throw new Res.HttpError(422, "O campo " + field.getAsString() + " é obrigatório.");
            }
            JsonObject purchase = new JsonObject();
            purchase.addProperty("id", s.nextId());
            purchase.addProperty("user_id", user.get("id").getAsLong());
            purchase.addProperty("shop_item_id", item.get("id").getAsLong());
            purchase.addProperty("status", "pending");
            s.arr("shop_purchases").add(purchase);
            double total = item.get("price_money").getAsInt() / 100.0;
            JsonObject out = new JsonObject();
            out.addProperty("status", "pending");
            out.addProperty("purchase_id", purchase.get("id").getAsLong());
            out.addProperty("gateway", gateway.get("id").getAsString());
            out.addProperty("total_price", total);
            out.addProperty("items_added", 0);
            out.addProperty("remaining_points", -1);
            out.add("pix", Billing.pix("LOJA" + purchase.get("id").getAsLong(), total));
            out.addProperty("message", "Pague o PIX para receber o item.");
            return out;
        });

        b.on("GET", "shop/purchases/{id}/payment-status", req -> {
            JsonObject user = req.requireUser();
            JsonObject purchase = Store.byId(s.arr("shop_purchases"), req.paramLong("id"));
            if (purchase == null || purchase.get("user_id").getAsLong() != user.get("id").getAsLong())
                throw new Res.HttpError(404, "Compra não encontrada.");
            boolean paid = "paid".equals(purchase.get("status").getAsString());
            JsonObject out = new JsonObject();
            out.addProperty("paid", paid);
            out.addProperty("status", purchase.get("status").getAsString());
            out.addProperty("message", paid ? "Pagamento confirmado! O item já está no seu perfil." : "Aguardando o pagamento.");
            return out;
        });
    }

    /** An item as one account sees it: owned, and free for the plan it has. */
    private static JsonObject view(Store s, JsonObject user, JsonObject item) {
        JsonObject v = item.deepCopy();
        v.addProperty("owned", owned(user, item));
        long plan = item.get("free_for_plan_id").getAsLong();
        v.addProperty("free_for_user", plan > 0 && plan == activePlan(user));
        v.add("free_for_plan", plan > 0 ? Store.byId(Store.arr(s.obj("plans"), "plans"), plan) : null);
        return v;
    }

    private static long activePlan(JsonObject user) {
        JsonElement sub = user.get("active_subscription");
        return sub == null || sub.isJsonNull() ? 0 : sub.getAsJsonObject().getAsJsonObject("plan").get("id").getAsLong();
    }

    private static boolean owned(JsonObject user, JsonObject item) {
        return Store.byId(Store.arr(user, "inventory"), item.get("id").getAsLong()) != null;
    }

    /** Points pay for the item, a plan's exclusive item is free for that plan; it goes to the inventory. */
    private static JsonObject buyWithPoints(Store s, JsonObject user, JsonObject item) {
        int points = user.get("points").getAsInt();
        long plan = item.get("free_for_plan_id").getAsLong();
        int price = item.get("price_coins").getAsInt();
        if (plan > 0) {
            if (plan != activePlan(user)) throw new Res.HttpError(422, "Este item é exclusivo de um plano.");
        } else if (price > 0) {
            if (points < price) throw new Res.HttpError(422, "Pontos insuficientes para este item.");
            points -= price;
        } else if (item.get("price_money").getAsInt() > 0) {
            throw new Res.HttpError(422, "Este item é vendido por PIX.");
        }
        user.addProperty("points", points);
        grant(s, user, item);
        JsonObject out = new JsonObject();
        out.addProperty("status", "completed");
        out.addProperty("purchase_id", s.nextId());
        out.addProperty("remaining_points", points);
        out.addProperty("items_added", 1);
        out.addProperty("message", item.get("name").getAsString() + " adicionado ao seu perfil!");
        out.add("item", view(s, user, item));
        return out;
    }

    private static void grant(Store s, JsonObject user, JsonObject item) {
        JsonObject owned = item.deepCopy();
        for (String k : new String[]{"price_coins", "price_money", "price_money_formatted", "sort_order", "active",
                "shop_category_id", "free_for_plan_id", "is_featured", "description"}) {
            owned.remove(k);
        }
        Store.arr(user, "inventory").add(owned);
    }

    /** The bank confirmed the PIX of a purchase (Billing.markPaid). */
    static void paid(Store s, long purchaseId) {
        JsonObject purchase = Store.byId(s.arr("shop_purchases"), purchaseId);
        purchase.addProperty("status", "paid");
        JsonObject user = Store.byId(s.arr("users"), purchase.get("user_id").getAsLong());
        grant(s, user, Store.byId(Store.arr(s.obj("shop"), "items"), purchase.get("shop_item_id").getAsLong()));
    }
}
