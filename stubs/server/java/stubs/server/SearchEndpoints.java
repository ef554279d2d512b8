package stubs.server;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.io.File;
import java.io.IOException;
import java.io.UncheckedIOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.Locale;
import java.util.function.Predicate;

/**
 * The server stand-in's endpoints of the search page, answered from stubs/server/data/search.json
 * and the request, and the phone's search page, which hands the phone's word to the TV through
 * the search socket (SearchSocket).
 */
class SearchEndpoints {

    static final int PAGE_SIZE = 6;

    static void register(final StoreServer s) {
        final JsonObject data;
        try {
            data = JsonParser.parseString(new String(Files.readAllBytes(new File(s.dataDir, "search.json").toPath()),
                    StandardCharsets.UTF_8)).getAsJsonObject();
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        }
        // The apps, or the games with type=game, whose title or initials hold the keyword.
        s.on("/api/search/app", r -> page(s, data.getAsJsonArray("apps"), r, "apptitle", "appico",
                app -> app.get("game").getAsBoolean() == "game".equals(r.param("type", "app"))));
        // The films likewise, each with the address of its video file.
        s.on("/api/search/film", r -> page(s, data.getAsJsonArray("films"), r, "title", "pic", film -> {
            film.addProperty("url", s.url("files/video/" + film.get("id").getAsString() + ".avi"));
            return true;
        }));
        // The hint image on this server and each list of keywords joined by commas.
        s.on("/api/search/hot", r -> {
            JsonObject hot = data.getAsJsonObject("hot");
            JsonObject answer = new JsonObject();
            answer.addProperty("bg", s.url("files/" + hot.get("bg").getAsString()));
            answer.addProperty("list", join(hot.getAsJsonArray("list")));
            answer.addProperty("yslist", join(hot.getAsJsonArray("yslist")));
            return answer.toString();
        });
        // The phone's search page, opened from the TV's QR code: opening it tells the TV that it
        // was scanned (the device id as the body), and a word sent from it is searched on the TV.
        // The answer tells how many of the device's sockets the message reached.
        s.on("/search/phone", r -> {
            String openid = r.param("openid", "");
            return "{\"sent\":" + SearchSocket.get(s).send(openid, r.param("word", openid)) + "}";
        });
    }

    /**
     * A page ("page" from 1) of the items of the kind that match the keyword, with the count of
     * all that match; their image addresses on this server.
     */
    private static String page(StoreServer s, JsonArray items, StoreServer.Request r, String title, String image,
                               Predicate<JsonObject> kind) {
        String keyword = r.param("keyword", "").toUpperCase(Locale.ROOT);
        int page = Integer.parseInt(r.param("page", "1"));
        JsonArray found = new JsonArray();
        for (JsonElement e : items) {
            JsonObject item = e.getAsJsonObject().deepCopy();
            if (!keyword.isEmpty() && kind.test(item) && (item.get("py").getAsString().contains(keyword)
                    || item.get(title).getAsString().toUpperCase(Locale.ROOT).contains(keyword))) {
                found.add(item);
            }
        }
        JsonArray list = new JsonArray();
        for (int i = (page - 1) * PAGE_SIZE; i >= 0 && i < Math.min(found.size(), page * PAGE_SIZE); i++) {
            JsonObject item = found.get(i).getAsJsonObject();
            item.addProperty(image, s.url("files/" + item.get(image).getAsString()));
            list.add(item);
        }
        JsonObject answer = new JsonObject();
        answer.addProperty("total", found.size());
        answer.add("list", list);
        return answer.toString();
    }

    private static String join(JsonArray words) {
        StringBuilder joined = new StringBuilder();
        for (JsonElement word : words) {
            joined.append(joined.length() > 0 ? "," : "").append(word.getAsString());
        }
        return joined.toString();
    }
}
