// Part of the backend stand-in (see Backend): response helpers shared by the route handlers.
package backend;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.util.ArrayList;
import java.util.List;

public final class Res {

    private Res() {
    }

    /** An error reply: {"message": ...} with the status. */
    public static final class HttpError extends RuntimeException {
        public final int status;

        public HttpError(int status, String message) {
            super(message);
            this.status = status;
        }
    }

    /** A JSON body with another status than 200. */
    public static final class Status {
        final int status;
        final Object body;

        Status(int status, Object body) {
            this.status = status;
            this.body = body;
        }
    }

    /** Bytes with their content type (media files, playlists). */
    public static final class Raw {
        final int status;
        final byte[] bytes;
        final String type;

        Raw(int status, byte[] bytes, String type) {
            this.status = status;
            this.bytes = bytes;
            this.type = type;
        }
    }

    public static Status status(int status, Object body) {
        return new Status(status, body);
    }

    public static Raw raw(byte[] bytes, String type) {
        return new Raw(200, bytes, type);
    }

    public static JsonObject error(int status, String message) {
        JsonObject o = new JsonObject();
        o.addProperty("message", message);
        return o;
    }

    public static JsonObject message(String message) {
        JsonObject o = new JsonObject();
        o.addProperty("success", true);
        o.addProperty("message", message);
        return o;
    }

    /** A page of items in the shape the app's PaginatedResponse reads (data + meta + the same at top level). */
    public static JsonObject page(Iterable<? extends JsonElement> items, int page, int perPage) {
        List<JsonElement> all = new ArrayList<>();
        items.forEach(all::add);
        if (perPage <= 0) perPage = 20;
        if (page <= 0) page = 1;
        int total = all.size();
        int last = Math.max(1, (total + perPage - 1) / perPage);
        JsonArray data = new JsonArray();
        for (int i = (page - 1) * perPage; i < Math.min(total, page * perPage); i++) data.add(all.get(i));
        JsonObject meta = new JsonObject();
        meta.addProperty("current_page", page);
        meta.addProperty("last_page", last);
        meta.addProperty("per_page", perPage);
        meta.addProperty("total", total);
        JsonObject o = new JsonObject();
        o.add("data", data);
        o.add("meta", meta);
        o.addProperty("current_page", page);
        o.addProperty("last_page", last);
        o.addProperty("per_page", perPage);
        o.addProperty("total", total);
        return o;
    }

    static String contentType(String name) {
        String n = name.toLowerCase();
        if (n.endsWith(".png")) return "image/png";
        if (n.endsWith(".jpg") || n.endsWith(".jpeg")) return "image/jpeg";
        if (n.endsWith(".mp4")) return "video/mp4";
        if (n.endsWith(".m3u8")) return "application/vnd.apple.mpegurl";
        if (n.endsWith(".ts")) return "video/mp2t";
        if (n.endsWith(".xml")) return "application/xml";
        if (n.endsWith(".m3u")) return "audio/x-mpegurl";
        if (n.endsWith(".json")) return "application/json";
        if (n.endsWith(".html")) return "text/html; charset=utf-8";
        return "application/octet-stream";
    }
}
