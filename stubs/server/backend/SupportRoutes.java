// Part of the backend stand-in (see Backend): support. The FAQs, each user's tickets and their messages
// (support.json), images sent with a ticket or a message (kept in memory and served back), and the
// support staff's answers (staffReply, which the tests call as the staff would from their panel).
package backend;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.nio.charset.StandardCharsets;
import java.time.Instant;
import java.time.ZoneOffset;
import java.time.format.DateTimeFormatter;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

public final class SupportRoutes {

    /** Uploaded images by file name: content type and bytes. */
    private static final Map<String, Object[]> UPLOADS = new ConcurrentHashMap<>();

    private SupportRoutes() {
    }

    static void register(Backend b) {
        Store s = b.store;
        b.on("GET", "faqs", req -> {
            List<JsonObject> faqs = new ArrayList<>();
            for (JsonElement f : Store.arr(support(s), "faqs")) {
                if (f.getAsJsonObject().get("is_active").getAsBoolean()) faqs.add(f.getAsJsonObject());
            }
            faqs.sort(Comparator.comparingInt(f -> f.get("sort_order").getAsInt()));
            Map<String, JsonArray> groups = new LinkedHashMap<>();
            for (JsonObject f : faqs) groups.computeIfAbsent(f.get("category").getAsString(), k -> new JsonArray()).add(f);
            JsonArray list = new JsonArray();
            JsonArray categories = new JsonArray();
            groups.forEach((category, items) -> {
                JsonObject g = new JsonObject();
                g.addProperty("category", category);
                g.add("items", items);
                list.add(g);
                categories.add(category);
            });
            JsonObject out = new JsonObject();
            out.add("faqs", list);
            out.add("categories", categories);
            return out;
        });
        b.on("GET", "support/access", req -> {
            JsonObject user = req.requireUser();
            JsonObject out = new JsonObject();
            out.addProperty("support_enabled", support(s).get("enabled").getAsBoolean());
            out.addProperty("can_access", "active".equals(user.get("status").getAsString()));
            return out;
        });
        b.on("GET", "support/tickets", req -> {
            long user = req.requireUser().get("id").getAsLong();
            List<JsonObject> mine = new ArrayList<>();
            for (JsonElement t : tickets(s)) {
                if (t.getAsJsonObject().get("user_id").getAsLong() == user) mine.add(t.getAsJsonObject());
            }
            mine.sort(Comparator.comparing((JsonObject t) -> t.get("last_message_at").getAsString()).reversed());
            JsonArray out = new JsonArray();
            mine.forEach(out::add);
            return Res.page(out, req.queryInt("page", 1), 20);
        });
        b.on("GET", "support/tickets/{id}", req -> withMessages(s, own(s, req)));
        b.on("POST", "support/tickets", req -> {
            JsonObject user = req.requireUser();
            Map<String, Object> form = form(req);
            String subject = text(form, "subject");
            String message = text(form, "message");
            if (subject.isEmpty()) throw new Res.HttpError(422, "Informe o assunto.");
            if (message.isEmpty()) throw new Res.HttpError(422, "Descreva seu problema.");
            String now = now();
            JsonObject t = new JsonObject();
            t.addProperty("id", s.nextId());
            t.addProperty("user_id", user.get("id").getAsLong());
            t.addProperty("subject", subject);
            t.addProperty("description", text(form, "description").isEmpty() ? message : text(form, "description"));
            t.addProperty("category", text(form, "category").isEmpty() ? "general" : text(form, "category"));
            t.addProperty("priority", text(form, "priority").isEmpty() ? "normal" : text(form, "priority"));
            t.addProperty("status", "open");
            t.addProperty("created_at", now);
            t.addProperty("updated_at", now);
            t.addProperty("last_message_at", now);
            t.add("closed_at", null);
            tickets(s).add(t);
            addMessage(s, req, t, user, message, form.get("image"));
            return withMessages(s, t);
        });
        b.on("POST", "support/tickets/{id}/messages", req -> {
            JsonObject t = own(s, req);
            if (!isOpen(t)) throw new Res.HttpError(422, "Este chamado está encerrado.");
            Map<String, Object> form = form(req);
            String message = text(form, "message");
            if (message.isEmpty() && form.get("image") == null) throw new Res.HttpError(422, "Escreva uma mensagem.");
            t.addProperty("status", "open");
            return addMessage(s, req, t, req.requireUser(), message, form.get("image"));
        });
        b.on("POST", "support/tickets/{id}/close", req -> {
            JsonObject t = own(s, req);
            if (!isOpen(t)) throw new Res.HttpError(422, "Este chamado já está encerrado.");
            t.addProperty("status", "closed");
            t.addProperty("closed_at", now());
            t.addProperty("updated_at", now());
            return Res.message("Chamado encerrado.");
        });
        b.on("GET", "support/attachments/{name}", req -> {
            Object[] file = UPLOADS.get(req.param("name"));
            if (file == null) throw new Res.HttpError(404, "Arquivo não encontrado.");
            return Res.raw((byte[]) file[1], (String) file[0]);
        });
    }

    /** The support staff answers on a ticket; the ticket then waits for the user. */
    public static JsonObject staffReply(Store s, long ticketId, String text) {
        JsonObject t = Store.byId(tickets(s), ticketId);
        JsonObject staff = support(s).getAsJsonObject("staff");
        JsonObject m = message(s, t, staff.get("id").getAsLong(), true, text, null);
        t.addProperty("status", "waiting_user");
        return m;
    }

    private static JsonObject support(Store s) {
        return s.obj("support");
    }

    private static JsonArray tickets(Store s) {
        return Store.arr(support(s), "tickets");
    }

    private static JsonArray messages(Store s) {
        return Store.arr(support(s), "messages");
    }

    private static boolean isOpen(JsonObject t) {
        String status = t.get("status").getAsString();
        return !status.equals("closed") && !status.equals("resolved");
    }

    private static String now() {
        return DateTimeFormatter.ofPattern("yyyy-MM-dd'T'HH:mm:ss.SSSSSS'Z'").format(Instant.now().atOffset(ZoneOffset.UTC));
    }

    /** The signed-in user's ticket of the path (another user's is not found). */
    private static JsonObject own(Store s, Req req) {
        long user = req.requireUser().get("id").getAsLong();
        JsonObject t = Store.byId(tickets(s), req.paramLong("id"));
        if (t == null || t.get("user_id").getAsLong() != user) throw new Res.HttpError(404, "Chamado não encontrado.");
        return t;
    }

    private static JsonObject withMessages(Store s, JsonObject t) {
        JsonObject out = t.deepCopy();
        JsonArray list = new JsonArray();
        for (JsonElement m : messages(s)) {
            if (m.getAsJsonObject().get("support_ticket_id").getAsLong() == t.get("id").getAsLong()) list.add(view(s, m.getAsJsonObject()));
        }
        out.add("messages", list);
        return out;
    }

    private static JsonObject view(Store s, JsonObject m) {
        JsonObject v = m.deepCopy();
        if (m.get("is_staff").getAsBoolean()) v.add("user", support(s).getAsJsonObject("staff").deepCopy());
        return v;
    }

    private static JsonObject addMessage(Store s, Req req, JsonObject t, JsonObject user, String text, Object image) {
        String attachment = null;
        if (image instanceof Object[]) {
            Object[] file = (Object[]) image;
            String name = t.get("id").getAsLong() + "-" + s.nextId() + "-" + ((String) file[2]).replaceAll("[^A-Za-z0-9._-]", "_");
            UPLOADS.put(name, new Object[]{file[0], file[1]});
            attachment = req.backend.baseUrl() + "support/attachments/" + name;
        }
        return message(s, t, user.get("id").getAsLong(), false, text, attachment);
    }

    private static JsonObject message(Store s, JsonObject t, long userId, boolean staff, String text, String attachment) {
        String now = now();
        JsonObject m = new JsonObject();
        m.addProperty("id", s.nextId());
        m.addProperty("support_ticket_id", t.get("id").getAsLong());
        m.addProperty("user_id", userId);
        m.addProperty("type", attachment != null ? "image" : "text");
        m.addProperty("message", text);
        m.addProperty("is_staff", staff);
        m.addProperty("created_at", now);
        m.addProperty("attachment", attachment);
        messages(s).add(m);
        t.addProperty("last_message_at", now);
        t.addProperty("updated_at", now);
        return view(s, m);
    }

    private static String text(Map<String, Object> form, String field) {
        Object v = form.get(field);
        return v instanceof String ? ((String) v).trim() : "";
    }

    /**
     * The fields of a JSON body, or of a multipart/form-data body: text fields as strings, a file
     * as {content type, bytes, file name}.
     */
    static Map<String, Object> form(Req req) {
        Map<String, Object> out = new LinkedHashMap<>();
        String type = req.header("Content-Type");
        if (type == null || !type.startsWith("multipart/form-data")) {
            for (Map.Entry<String, JsonElement> e : req.body().entrySet()) {
                if (!e.getValue().isJsonNull()) out.put(e.getKey(), e.getValue().getAsString());
            }
            return out;
        }
        String boundary = "--" + type.substring(type.indexOf("boundary=") + 9).replace("\"", "");
        String body = new String(req.rawBody, StandardCharsets.ISO_8859_1);
        for (String part : body.split(java.util.regex.Pattern.quote(boundary))) {
            int split = part.indexOf("\r\n\r\n");
            if (split < 0) continue;
            String headers = part.substring(0, split);
            String content = part.substring(split + 4);
            if (content.endsWith("\r\n")) content = content.substring(0, content.length() - 2);
            String name = attribute(headers, "name");
            if (name == null) continue;
            byte[] bytes = content.getBytes(StandardCharsets.ISO_8859_1);
            String filename = attribute(headers, "filename");
            if (filename == null) {
                out.put(name, new String(bytes, StandardCharsets.UTF_8));
            } else {
                java.util.regex.Matcher ct = java.util.regex.Pattern.compile("(?i)Content-Type:\\s*(\\S+)").matcher(headers);
                out.put(name, new Object[]{ct.find() ? ct.group(1) : "application/octet-stream", bytes, filename});
            }
        }
        return out;
    }

    private static String attribute(String headers, String key) {
        java.util.regex.Matcher m = java.util.regex.Pattern.compile("[; ]" + key + "=\"([^\"]*)\"").matcher(headers);
        return m.find() ? m.group(1) : null;
    }
}
