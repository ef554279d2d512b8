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
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

/**
 * The server stand-in's endpoints of the management pages, answered from
 * stubs/server/data/manage.json and the request: the download manager's recommended apps, the
 * feedback pages' IP/DNS and CDN, and the log upload, which keeps the logs it receives.
 */
class ManageEndpoints {

    /** The uploaded logs by their file name, in the order received. */
    static final Map<String, List<String>> LOGS = new ConcurrentHashMap<>();

    static void register(final StoreServer s) {
        final JsonObject data;
        try {
            data = JsonParser.parseString(new String(Files.readAllBytes(new File(s.dataDir, "manage.json").toPath()),
                    StandardCharsets.UTF_8)).getAsJsonObject();
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        }
        // The recommended apps, without those of the packages the device downloads already
        // ("packs", comma separated); addresses on this server.
        s.on("/api/download/recommend", r -> {
            List<String> packs = Arrays.asList(r.param("packs", "").split(","));
            JsonArray list = new JsonArray();
            for (JsonElement e : data.getAsJsonArray("recommend")) {
                JsonObject app = e.getAsJsonObject().deepCopy();
                if (!packs.contains(app.get("packname").getAsString())) {
                    app.addProperty("appico", s.url("files/" + app.get("appico").getAsString()));
                    app.addProperty("view", s.url("dbapinew/view_app.php?id=" + app.get("appid").getAsString()));
                    list.add(app);
                }
            }
            JsonObject answer = new JsonObject();
            answer.add("list", list);
            return answer.toString();
        });
        // The address the request came from and the DNS server of this network.
        s.on("/api/ipdns", r -> {
            JsonObject content = new JsonObject();
            content.addProperty("localIp", r.client);
            content.addProperty("ldns", data.get("dns").getAsString());
            JsonObject answer = new JsonObject();
            answer.add("content", content);
            return answer.toString();
        });
        s.on("/api/cdn", r -> {
            JsonObject answer = new JsonObject();
            answer.addProperty("cdn", s.url(data.get("cdn").getAsString()));
            return answer.toString();
        });
        // A log file posted as multipart form data: kept under its "filename" field; the answer
        // counts the logs kept under that name.
        s.on("/api/upload_logs.php", r -> {
            String name = part(r.body, "filename");
            String log = part(r.body, "file");
            if (name == null || log == null) {
                return "{\"code\":1}";
            }
            List<String> kept = LOGS.computeIfAbsent(name, k -> new ArrayList<>());
            kept.add(log);
            return "{\"code\":0,\"count\":" + kept.size() + "}";
        });
    }

    /**
     * The content of the multipart body's part of that field name, or null.
     */
    static String part(String body, String field) {
        int at = body.indexOf("name=\"" + field + "\"");
        if (at < 0) {
            return null;
        }
        int start = body.indexOf("\r\n\r\n", at);
        int end = body.indexOf("\r\n--", start + 4);
        return start < 0 || end < 0 ? null : body.substring(start + 4, end);
    }
}
