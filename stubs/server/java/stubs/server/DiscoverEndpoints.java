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
 * The discover tab's endpoints of the server stand-in: its tile wall by page, from
 * stubs/server/data/discover.json, and the tile click reports. A picture item jumps to its link;
 * an app item is made from the app in store.json (or the name and package it gives), with its
 * APK's address, size and MD5 where data/apk holds its APK.
 */
class DiscoverEndpoints {

    static void register(final StoreServer s) {
        final JsonObject discover;
        try {
            discover = JsonParser.parseString(new String(Files.readAllBytes(
                    new File(s.dataDir, "discover.json").toPath()), StandardCharsets.UTF_8)).getAsJsonObject();
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        }
        s.on("/api/discover", r -> {
            JsonArray pages = discover.getAsJsonArray("pages");
            int page = Integer.parseInt(r.param("page", "1"));
            JsonArray list = new JsonArray();
            if (page >= 1 && page <= pages.size()) {
                for (JsonElement row : pages.get(page - 1).getAsJsonArray()) {
                    list.add(row(s, row.getAsJsonObject()));
                }
            }
            JsonObject data = new JsonObject();
            data.add("list", list);
            JsonObject answer = new JsonObject();
            answer.add("data", data);
            return answer.toString();
        });
        s.on("/api/report/tile", r -> "{\"code\":0}");
    }

    private static JsonObject row(StoreServer s, JsonObject row) {
        JsonObject answer = new JsonObject();
        answer.add("type", row.get("type"));
        answer.addProperty("height", "0");
        answer.addProperty("bid", row.has("bid") ? row.get("bid").getAsString() : "");
        JsonArray items = new JsonArray();
        if (row.has("title")) {
            JsonObject title = new JsonObject();
            title.add("title", row.get("title"));
            items.add(title);
        }
        if (row.has("items")) {
            for (JsonElement e : row.getAsJsonArray("items")) {
                JsonObject item = e.getAsJsonObject().deepCopy();
                item.addProperty("type", 0);
                item.addProperty("pic", s.url("files/" + item.get("pic").getAsString()));
                JsonObject jump = new JsonObject();
                jump.add("link", item.remove("link"));
                item.add("jumpConfig", jump);
                items.add(item);
            }
        }
        if (row.has("apps")) {
            for (JsonElement e : row.getAsJsonArray("apps")) {
                items.add(app(s, e.getAsJsonObject()));
            }
        }
        answer.add("items", items);
        return answer;
    }

    private static JsonObject app(StoreServer s, JsonObject given) {
        JsonObject app = given.deepCopy();
        for (JsonElement e : s.at("apps").getAsJsonArray()) {
            if (e.getAsJsonObject().get("appid").equals(given.get("appid"))) {
                app.add("title", e.getAsJsonObject().get("title"));
                app.add("packname", e.getAsJsonObject().get("packname"));
            }
        }
        String id = app.get("appid").getAsString();
        String pkg = app.get("packname").getAsString();
        JsonObject info = new JsonObject();
        info.addProperty("appid", id);
        info.add("apptitle", app.get("title"));
        info.addProperty("packname", pkg);
        info.addProperty("appico", s.url("files/img/" + (new File(s.dataDir, "img/app" + id + ".png").exists() ? "app" + id : "icon_player") + ".png"));
        info.add("score", app.get("score"));
        info.add("typetxt", app.get("desc"));
        info.add("downnum", app.get("downnum"));
        File apk = new File(s.dataDir, "apk/" + pkg + ".apk");
        info.addProperty("dburl", s.url("files/apk/" + pkg + ".apk"));
        try {
            info.addProperty("content_length", String.valueOf(apk.exists() ? apk.length() : 0));
            info.addProperty("md5v", apk.exists() ? NewDetailEndpoints.md5(apk) : "");
        } catch (IOException ex) {
            throw new UncheckedIOException(ex);
        }
        JsonObject item = new JsonObject();
        item.addProperty("id", "app" + id);
        item.addProperty("appid", id);
        item.addProperty("type", 1);
        item.add("title", app.get("title"));
        item.add("desc", app.get("desc"));
        item.add("info", info);
        JsonObject jump = new JsonObject();
        jump.addProperty("packageName", pkg);
        item.add("jumpConfig", jump);
        return item;
    }
}
