package stubs.server;

import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.io.File;
import java.io.IOException;
import java.io.UncheckedIOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.Arrays;

/**
 * The server stand-in's endpoints of the device tools (the net speed test's file and app, the
 * security check's rules), answered from stubs/server/data/tools.json and the request.
 */
class ToolEndpoints {

    static void register(final StoreServer s) {
        final JsonObject data;
        try {
            data = JsonParser.parseString(new String(Files.readAllBytes(new File(s.dataDir, "tools.json").toPath()),
                    StandardCharsets.UTF_8)).getAsJsonObject();
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        }
        final JsonObject speed = data.getAsJsonObject("speedtest");
        // The speed test's file: "size" bytes (the data's size by default), made in memory.
        s.on("/api/speedtest/file", r -> {
            char[] body = new char[Integer.parseInt(r.param("size", speed.get("size").getAsString()))];
            Arrays.fill(body, '0');
            return new String(body);
        });
        // The recommended app, its download on this server, and the test file's address.
        s.on("/api/speedtest/app", r -> {
            JsonObject app = speed.getAsJsonObject("app").deepCopy();
            String apk = app.remove("apk").getAsString();
            String url = s.url("files/" + apk);
            app.addProperty("downurl", url);
            app.addProperty("reurl", url);
            app.addProperty("reurl2", url);
            app.addProperty("content_length", new File(s.dataDir, apk).length());
            app.addProperty("appico", s.url("files/" + app.remove("icon").getAsString()));
            app.addProperty("ceurl", s.url("api/speedtest/file"));
            app.add("title", speed.get("title"));
            return app.toString();
        });
        // The security check's rule lists (/app/plugin, /app/rapp, /app/wlist), at the rule host
        // that the "dalvino.rules" property points at this server.
        final JsonObject rules = data.getAsJsonObject("rules");
        System.setProperty("dalvino.rules", s.base);
        s.on("/app/", r -> {
            String kind = r.path.substring("/app/".length());
            if (!rules.has(kind)) {
                return null;
            }
            JsonObject answer = new JsonObject();
            answer.add("list", rules.get(kind));
            return answer.toString();
        });
    }
}
