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
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * The server stand-in's endpoints of the app detail page and its ads, answered from stubs/server/data/mixdetail.json
 * and the request. Each app's comments are kept here, the file's and those that the app posts on
 * this page or on the new detail page (NewDetailEndpoints), one a device.
 */
class MixDetailEndpoints {

    /** The apps of the data file, by id. */
    static JsonObject apps;
    /** Each app's comments by its id, oldest first. */
    private static final Map<String, List<JsonObject>> comments = new HashMap<>();

    static void register(final StoreServer s) {
        final JsonObject data;
        try {
            data = JsonParser.parseString(new String(Files.readAllBytes(
                    new File(s.dataDir, "mixdetail.json").toPath()), StandardCharsets.UTF_8)).getAsJsonObject();
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        }
        apps = data.getAsJsonObject("apps");
        for (Map.Entry<String, JsonElement> app : data.getAsJsonObject("comments").entrySet()) {
            List<JsonObject> list = new ArrayList<>();
            for (JsonElement comment : app.getValue().getAsJsonArray()) {
                list.add(comment.getAsJsonObject());
            }
            comments.put(app.getKey(), list);
        }

        // An app's details by the id of its detail address, with the files' addresses on this
        // server and the APK's size.
        s.on("/dbapinew/view_app/", r -> {
            JsonElement app = apps.get(r.param("id", ""));
            if (app == null) {
                return null;
            }
            JsonObject detail = app.getAsJsonObject().deepCopy();
            String apk = detail.remove("apk").getAsString();
            JsonElement rate = detail.remove("rate");
            detail.addProperty("downurl", s.url("files/" + apk) + (rate == null ? "" : "?rate=" + rate.getAsString()));
            detail.addProperty("size", String.valueOf(new File(s.dataDir, apk).length()));
            detail.addProperty("appico", s.url("files/" + detail.get("appico").getAsString()));
            JsonArray images = new JsonArray();
            for (JsonElement image : detail.getAsJsonArray("imgs")) {
                images.add(s.url("files/" + image.getAsString()));
            }
            detail.add("imgs", images);
            for (String list : new String[]{"related", "alsodown"}) {
                if (detail.has(list)) {
                    for (JsonElement item : detail.getAsJsonArray(list)) {
                        JsonObject other = item.getAsJsonObject();
                        other.addProperty("icon", s.url("files/" + other.get("icon").getAsString()));
                        other.addProperty("detailUrl", s.url("dbapinew/view_app.php?id=" + other.get("id").getAsString()));
                    }
                }
            }
            if (detail.has("ad")) {
                detail.add("ad", ad(s, detail.getAsJsonObject("ad")));
            }
            detail.addProperty("commentnum", String.valueOf(comments(detail.get("appid").getAsString()).size()));
            return detail.toString();
        });
        // The app whose details a special id shows; none for other ids.
        s.on("/api/mixdetailspecial", r -> {
            JsonObject answer = new JsonObject();
            JsonObject target = new JsonObject();
            JsonElement appid = data.getAsJsonObject("special").get(r.param("id", ""));
            if (appid != null) {
                target.add("appid", appid);
            }
            answer.add("data", target);
            return answer.toString();
        });
        // A page of an app's comments, newest last.
        s.on("/api/comments", r -> {
            List<JsonObject> all = comments(r.param("id", ""));
            int size = Integer.parseInt(r.param("pagesize", "30"));
            int from = Math.min(all.size(), (Integer.parseInt(r.param("page", "1")) - 1) * size);
            JsonArray list = new JsonArray();
            for (JsonObject comment : all.subList(from, Math.min(all.size(), from + size))) {
                list.add(comment);
            }
            JsonObject answer = new JsonObject();
            answer.addProperty("total", all.size());
            answer.add("list", list);
            return answer.toString();
        });
        // "search": status 2 when the device has commented on the app, else 0. "add": keeps the
        // comment, status 1; 0 when the device already has one.
        s.on("/api/comment", r -> {
            String id = r.param("id", "");
            String device = r.param("deviceid", "");
            if ("search".equals(r.param("action", ""))) {
                return "{\"status\":\"" + (commented(id, device) ? 2 : 0) + "\"}";
            }
            if (!apps.has(id)) {
                return "{\"status\":\"0\"}";
            }
            return "{\"status\":\"" + (post(id, device, "用户" + device.substring(Math.max(0, device.length() - 4)),
                    r.param("content", ""), r.param("score", "0")) ? 1 : 0) + "\"}";
        });
        // The ad of a type: the ad of the app that the file names for it.
        s.on("/api/advertising", r -> {
            JsonElement appid = data.getAsJsonObject("ads").get(r.param("type", ""));
            return appid == null ? null : ad(s, apps.getAsJsonObject(appid.getAsString()).getAsJsonObject("ad")).toString();
        });
        // Ad impressions: kept, answered with how many the ad has had.
        s.on("/api/report/advertising", r -> "{\"code\":0,\"count\":" + s.received("/api/report/advertising").stream()
                .filter(earlier -> r.param("id", "").equals(earlier.params.get("id"))).count() + "}");
    }

    private static JsonObject ad(StoreServer s, JsonObject ad) {
        JsonObject copy = ad.deepCopy();
        copy.addProperty("img", s.url("files/" + ad.get("img").getAsString()));
        return copy;
    }

    /** The app's comments, oldest first. */
    static List<JsonObject> comments(String id) {
        synchronized (comments) {
            return new ArrayList<>(comments.getOrDefault(id, new ArrayList<>()));
        }
    }

    static boolean commented(String id, String device) {
        for (JsonObject comment : comments(id)) {
            if (device.equals(comment.get("deviceid").getAsString())) {
                return true;
            }
        }
        return false;
    }

    /**
     * Keeps a comment that the device posts today on the app, unless the device has one there;
     * says whether it was kept.
     */
    static boolean post(String id, String device, String nickname, String content, String score) {
        JsonObject comment = new JsonObject();
        comment.addProperty("nickname", nickname);
        comment.addProperty("content", content);
        comment.addProperty("score", score);
        comment.addProperty("time", new SimpleDateFormat("yyyy-MM-dd").format(new Date()));
        comment.addProperty("deviceid", device);
        synchronized (comments) {
            if (commented(id, device)) {
                return false;
            }
            comments.computeIfAbsent(id, key -> new ArrayList<>()).add(comment);
            return true;
        }
    }
}
