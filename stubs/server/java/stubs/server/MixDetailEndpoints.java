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
import java.util.List;

/**
 * The server stand-in's endpoints of the app detail page and its ads, answered from stubs/server/data/mixdetail.json
 * and the request. Comments that the app posts are kept and listed with the file's.
 */
class MixDetailEndpoints {

    static void register(final StoreServer s) {
        final JsonObject data;
        try {
            data = JsonParser.parseString(new String(Files.readAllBytes(
                    new File(s.dataDir, "mixdetail.json").toPath()), StandardCharsets.UTF_8)).getAsJsonObject();
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        }
        final JsonObject apps = data.getAsJsonObject("apps");
        final List<JsonObject> posted = new ArrayList<>();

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
            detail.addProperty("commentnum", String.valueOf(comments(data, posted, detail.get("appid").getAsString()).size()));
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
            List<JsonObject> all = comments(data, posted, r.param("id", ""));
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
            boolean commented = false;
            for (JsonObject comment : comments(data, posted, id)) {
                commented |= device.equals(comment.get("deviceid").getAsString());
            }
            if ("search".equals(r.param("action", ""))) {
                return "{\"status\":\"" + (commented ? 2 : 0) + "\"}";
            }
            if (commented || !apps.has(id)) {
                return "{\"status\":\"0\"}";
            }
            JsonObject comment = new JsonObject();
            comment.addProperty("id", id);
            comment.addProperty("nickname", "用户" + device.substring(Math.max(0, device.length() - 4)));
            comment.addProperty("content", r.param("content", ""));
            comment.addProperty("score", r.param("score", "0"));
            comment.addProperty("time", String.valueOf(System.currentTimeMillis() / 1000));
            comment.addProperty("deviceid", device);
            synchronized (posted) {
                posted.add(comment);
            }
            return "{\"status\":\"1\"}";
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

    /** The file's comments on the app, then those posted. */
    private static List<JsonObject> comments(JsonObject data, List<JsonObject> posted, String id) {
        List<JsonObject> list = new ArrayList<>();
        JsonElement seeded = data.getAsJsonObject("comments").get(id);
        if (seeded != null) {
            for (JsonElement comment : seeded.getAsJsonArray()) {
                list.add(comment.getAsJsonObject());
            }
        }
        synchronized (posted) {
            for (JsonObject comment : posted) {
                if (comment.get("id").getAsString().equals(id)) {
                    list.add(comment);
                }
            }
        }
        return list;
    }
}
