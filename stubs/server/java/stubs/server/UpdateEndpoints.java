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
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * The server stand-in's app update endpoints, answered from stubs/server/data/updates.json and
 * the installed versions that the app sends ("apps": package:versionCode, comma separated).
 */
class UpdateEndpoints {

    static void register(final StoreServer s) {
        final JsonArray apps;
        try {
            apps = JsonParser.parseString(new String(Files.readAllBytes(new File(s.dataDir, "updates.json").toPath()),
                    StandardCharsets.UTF_8)).getAsJsonObject().getAsJsonArray("apps");
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        }
        // The installed apps of the data file whose version code is below the file's, less the
        // packages in "ignore".
        s.on("/api/update/apps", r -> {
            Map<String, Integer> installed = installed(r.param("apps", ""));
            List<String> ignored = Arrays.asList(r.param("ignore", "").split(","));
            JsonArray list = new JsonArray();
            for (JsonElement e : apps) {
                JsonObject app = e.getAsJsonObject();
                Integer code = installed.get(app.get("baoming").getAsString());
                if (code != null && code < app.get("bbh").getAsInt() && !ignored.contains(app.get("baoming").getAsString())) {
                    list.add(app(s, app, "baoming"));
                }
            }
            JsonObject answer = new JsonObject();
            answer.add("list", list);
            return answer.toString();
        });
        // The apps related to the app "id" that the device lacks.
        s.on("/api/update/related", r -> {
            Map<String, Integer> installed = installed(r.param("apps", ""));
            JsonArray list = new JsonArray();
            for (JsonElement e : apps) {
                if (e.getAsJsonObject().get("appid").getAsString().equals(r.param("id", ""))) {
                    for (JsonElement id : e.getAsJsonObject().getAsJsonArray("related")) {
                        JsonObject app = find(apps, id.getAsString());
                        if (!installed.containsKey(app.get("baoming").getAsString())) {
                            list.add(app(s, app, "baoming"));
                        }
                    }
                }
            }
            return list.toString();
        });
        // The recommended apps of the page without updates: the data file's apps that the device lacks.
        s.on("/api/update/tj", r -> {
            Map<String, Integer> installed = installed(r.param("apps", ""));
            JsonArray list = new JsonArray();
            for (JsonElement e : apps) {
                if (!installed.containsKey(e.getAsJsonObject().get("baoming").getAsString())) {
                    JsonObject app = app(s, e.getAsJsonObject(), "packname");
                    app.add("title", app.get("apptitle"));
                    app.add("appver", app.get("banben"));
                    list.add(app);
                }
            }
            JsonObject answer = new JsonObject();
            answer.add("list", list);
            return answer.toString();
        });
    }

    private static Map<String, Integer> installed(String apps) {
        Map<String, Integer> installed = new HashMap<>();
        for (String app : apps.split(",")) {
            int colon = app.lastIndexOf(':');
            if (colon > 0) {
                installed.put(app.substring(0, colon), Integer.parseInt(app.substring(colon + 1)));
            }
        }
        return installed;
    }

    private static JsonObject find(JsonArray apps, String id) {
        for (JsonElement e : apps) {
            if (e.getAsJsonObject().get("appid").getAsString().equals(id)) {
                return e.getAsJsonObject();
            }
        }
        return null;
    }

    /** The app with its addresses on this server and its package under the given name. */
    private static JsonObject app(StoreServer s, JsonObject data, String packageField) {
        JsonObject app = data.deepCopy();
        app.remove("related");
        app.addProperty(packageField, app.remove("baoming").getAsString());
        app.addProperty("appico", s.url("files/" + app.remove("icon").getAsString()));
        app.addProperty("dburl", s.url("files/" + app.remove("apk").getAsString()));
        return app;
    }
}
