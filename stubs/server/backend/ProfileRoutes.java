// Part of the backend stand-in (see Backend): the profiles of an account and the avatar catalogue.
package backend;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.util.Locale;

final class ProfileRoutes {

    /** Most profiles an account may have (the app shows an "add" tile until then). */
    static final int MAX_PROFILES = 5;

    private ProfileRoutes() {
    }

    static void register(Backend b) {
        Store s = b.store;

        b.on("GET", "app/avatars", req -> s.arr("avatars"));

        b.on("GET", "profiles", req -> profiles(req.requireUser()));

        b.on("GET", "profiles/{id}", req -> own(req.requireUser(), req.paramLong("id")));

        b.on("POST", "profiles", req -> {
            JsonObject user = req.requireUser();
            JsonArray list = profiles(user);
            if (list.size() >= MAX_PROFILES) throw new Res.HttpError(422, "Limite de perfis atingido.");
            String name = req.str("name");
            if (name == null || name.trim().isEmpty()) throw new Res.HttpError(422, "O nome é obrigatório.");
            JsonObject p = newProfile(s, user.get("id").getAsLong(), name.trim());
            apply(s, user, p, req.body());
            list.add(p);
            return p;
        });

        b.on("PUT", "profiles/{id}", req -> {
            JsonObject user = req.requireUser();
            JsonObject p = own(user, req.paramLong("id"));
            if (req.body().has("name") && req.str("name").trim().isEmpty())
                throw new Res.HttpError(422, "O nome é obrigatório.");
            apply(s, user, p, req.body());
            return p;
        });

        b.on("DELETE", "profiles/{id}", req -> {
            JsonObject user = req.requireUser();
            JsonArray list = profiles(user);
            if (list.size() <= 1) throw new Res.HttpError(422, "A conta precisa de ao menos um perfil.");
            list.remove(own(user, req.paramLong("id")));
            return Res.message("Perfil excluído.");
        });

        b.on("GET", "shop/inventory/{type}", req -> {
            JsonArray out = new JsonArray();
            for (JsonElement e : Store.arr(req.requireUser(), "inventory")) {
                if (req.param("type").equals(AppRoutes.str(e.getAsJsonObject(), "type"))) out.add(e);
            }
            return out;
        });

        b.on("GET", "shop/equipped/{profileId}", req -> equipped(own(req.requireUser(), req.paramLong("profileId"))));

        b.on("POST", "shop/equip", req -> {
            JsonObject user = req.requireUser();
            JsonObject p = own(user, req.body().get("profile_id").getAsLong());
            String slot = req.str("type");
            if (!java.util.Arrays.asList(SLOTS).contains(slot)) throw new Res.HttpError(422, "Tipo de item inválido.");
            if (req.str("item_id") == null) {
                p.add(slot, null);
                return equipped(p);
            }
            JsonObject item = Store.byId(Store.arr(user, "inventory"), req.body().get("item_id").getAsLong());
            if (item == null || !slot.equals(AppRoutes.str(item, "type")))
                throw new Res.HttpError(403, "Você não possui este item.");
            p.add(slot, item.deepCopy());
            return equipped(p);
        });

        b.on("POST", "profiles/check-username", req -> {
            String wanted = req.str("username");
            JsonObject out = new JsonObject();
            String u = wanted == null ? "" : wanted.trim().toLowerCase(Locale.ROOT);
            out.addProperty("username", u);
            Long self = req.body().has("profile_id") && !req.body().get("profile_id").isJsonNull()
                    ? req.body().get("profile_id").getAsLong() : null;
            boolean valid = u.matches("[a-z0-9_]{3,30}");
            boolean taken = owner(s, u) != null && !Long.valueOf(owner(s, u).get("id").getAsLong()).equals(self);
            out.addProperty("available", valid && !taken);
            JsonArray suggestions = new JsonArray();
            if (valid && taken) {
                for (int i = 1; suggestions.size() < 3 && i < 100; i++) {
                    if (owner(s, u + i) == null) suggestions.add(u + i);
                }
            }
            out.add("suggestions", suggestions);
            return out;
        });
    }

    /** Slots of a profile that an owned shop item can fill (POST shop/equip). */
    private static final String[] SLOTS = {"avatar_decoration", "profile_effect", "badge", "profile_banner"};

    /** What the profile has equipped, one item (or null) per slot. */
    static JsonObject equipped(JsonObject profile) {
        JsonObject out = new JsonObject();
        for (String slot : SLOTS) out.add(slot, profile.has(slot) ? profile.get(slot) : null);
        return out;
    }

    static JsonArray profiles(JsonObject user) {
        return Store.arr(user, "profiles");
    }

    static JsonObject own(JsonObject user, long id) {
        JsonObject p = Store.byId(profiles(user), id);
        if (p == null) throw new Res.HttpError(404, "Perfil não encontrado.");
        return p;
    }

    /** The profile with that username, across all accounts. */
    static JsonObject owner(Store s, String username) {
        for (JsonElement u : s.arr("users")) {
            JsonObject p = Store.find(profiles(u.getAsJsonObject()), "username", username);
            if (p != null) return p;
        }
        return null;
    }

    static JsonObject newProfile(Store s, long userId, String name) {
        JsonObject p = new JsonObject();
        p.addProperty("id", s.nextId());
        p.addProperty("user_id", userId);
        p.addProperty("name", name);
        p.add("avatar", null);
        p.add("avatar_url", null);
        p.add("avatar_id", null);
        p.add("username", null);
        p.addProperty("is_kids", false);
        p.add("pin", null);
        p.addProperty("allow_adult", false);
        p.addProperty("locked", false);
        return p;
    }

    /** Copies the fields a ProfileRequest may carry; an empty pin removes it, avatar_id sets the image. */
    private static void apply(Store s, JsonObject user, JsonObject p, JsonObject body) {
        for (String k : new String[]{"name", "is_kids", "allow_adult", "name_color", "name_font", "name_effect"}) {
            if (body.has(k)) p.add(k, body.get(k));
        }
        if (body.has("username") && !body.get("username").isJsonNull()) {
            String u = body.get("username").getAsString().trim().toLowerCase(Locale.ROOT);
            JsonObject other = owner(s, u);
            if (other != null && other != p) throw new Res.HttpError(422, "Este nome de usuário já está em uso.");
            p.addProperty("username", u);
        }
        if (body.has("pin")) {
            String pin = body.get("pin").isJsonNull() ? "" : body.get("pin").getAsString();
            if (pin.isEmpty()) p.add("pin", null);
            else if (!pin.matches("\\d{4}")) throw new Res.HttpError(422, "O PIN deve ter 4 dígitos.");
            else p.addProperty("pin", pin);
        }
        if (body.has("avatar_id") && !body.get("avatar_id").isJsonNull()) {
            long avatarId = body.get("avatar_id").getAsLong();
            for (JsonElement sec : s.arr("avatars")) {
                JsonObject a = Store.byId(Store.arr(sec.getAsJsonObject(), "avatars"), avatarId);
                if (a != null) {
                    p.addProperty("avatar_id", avatarId);
                    p.add("avatar", a.get("image"));
                    p.add("avatar_url", a.get("image_url"));
                }
            }
        } else if (body.has("avatar") && !body.get("avatar").isJsonNull()) {
            p.add("avatar", body.get("avatar"));
            p.add("avatar_url", body.get("avatar"));
        }
    }
}
