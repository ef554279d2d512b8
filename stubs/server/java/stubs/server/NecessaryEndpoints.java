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

/**
 * The server stand-in's endpoint of the must-have apps page, answered from
 * stubs/server/data/necessary.json and the request.
 */
class NecessaryEndpoints {

    static void register(final StoreServer s) {
        final JsonObject data;
        try {
            data = JsonParser.parseString(new String(Files.readAllBytes(new File(s.dataDir, "necessary.json").toPath()),
                    StandardCharsets.UTF_8)).getAsJsonObject();
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        }
        // The page's background and each column's apps on the page asked for ("page" from 1,
        // "pagesize" apps each), with the column's count of apps; addresses on this server.
        s.on("/api/necessary", r -> {
            int size = Integer.parseInt(r.param("pagesize", "9"));
            int page = Integer.parseInt(r.param("page", "1"));
            JsonArray list = new JsonArray();
            for (JsonElement c : data.getAsJsonArray("columns")) {
                JsonArray apps = c.getAsJsonObject().getAsJsonArray("apps");
                JsonArray slice = new JsonArray();
                for (int i = (page - 1) * size; i >= 0 && i < Math.min(apps.size(), page * size); i++) {
                    JsonObject app = apps.get(i).getAsJsonObject().deepCopy();
                    app.addProperty("icon", s.url("files/" + c.getAsJsonObject().get("icon").getAsString()));
                    app.addProperty("downurl", s.url("files/" + app.remove("apk").getAsString()));
                    slice.add(app);
                }
                JsonObject column = new JsonObject();
                column.add("name", c.getAsJsonObject().get("name"));
                column.addProperty("count", apps.size());
                column.add("apps", slice);
                list.add(column);
            }
            JsonObject answer = new JsonObject();
            answer.addProperty("bg", s.url("files/" + data.get("bg").getAsString()));
            answer.add("list", list);
            return answer.toString();
        });
    }
}
