package stubs.server;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.google.gson.JsonPrimitive;

import java.io.File;
import java.io.IOException;
import java.io.UncheckedIOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;

/**
 * The home tab pages' endpoints of the server stand-in: the featured tab, the apps, video,
 * education and games pages, the messages and the click reports. The pages are laid out in
 * stubs/server/data/tabs.json by app id; each item is made from that app in store.json, with its
 * picture under files/img and its detail address on this server.
 */
class TabEndpoints {

    static void register(final StoreServer s) {
        final JsonObject tabs;
        try {
            tabs = JsonParser.parseString(new String(Files.readAllBytes(
                    new File(s.dataDir, "tabs.json").toPath()), StandardCharsets.UTF_8)).getAsJsonObject();
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        }
        s.on("/api/home", r -> {
            JsonObject home = tabs.getAsJsonObject("home").deepCopy();
            JsonObject bg = home.getAsJsonObject("bg");
            bg.addProperty("xs", s.url("files/" + bg.get("xs").getAsString()));
            bg.addProperty("jp", s.url("files/" + bg.get("jp").getAsString()));
            for (JsonElement group : home.getAsJsonArray("jp")) {
                for (String key : new String[]{"listUpd", "list4Item", "listRight"}) {
                    JsonArray lists = group.getAsJsonObject().getAsJsonArray(key);
                    if (lists != null) {
                        group.getAsJsonObject().add(key, itemLists(s, lists));
                    }
                    // A tile with a movie theme's address beside it (themeurl, by tile) leads to
                    // that theme.
                    JsonArray themes = group.getAsJsonObject().getAsJsonArray("themeurl");
                    for (int i = 0; lists != null && themes != null && i < themes.size(); i++) {
                        for (JsonElement item : group.getAsJsonObject().getAsJsonArray(key).get(i).getAsJsonArray()) {
                            if (!themes.get(i).getAsString().isEmpty()) {
                                item.getAsJsonObject().addProperty("tagtype", "15");
                                item.getAsJsonObject().addProperty("tagurl", s.url(themes.get(i).getAsString()));
                            }
                        }
                    }
                }
                JsonArray list = group.getAsJsonObject().getAsJsonArray("list");
                if (list != null) {
                    group.getAsJsonObject().add("list", items(s, list));
                }
            }
            return home.toString();
        });
        // A tab page: its places numbered from 1 in the data file's order, the last of the
        // education page at place 8 (its bottom tile).
        for (final String page : new String[]{"apps", "video", "education"}) {
            s.on("/api/tab/" + page, r -> {
                JsonArray places = tabs.getAsJsonObject("pages").getAsJsonArray(page);
                JsonArray list = new JsonArray();
                for (int i = 0; i < places.size(); i++) {
                    JsonObject place = new JsonObject();
                    place.addProperty("position", i + 1);
                    place.add("list", items(s, places.get(i).getAsJsonArray()));
                    list.add(place);
                }
                JsonObject answer = new JsonObject();
                answer.add("list", list);
                return answer.toString();
            });
        }
        s.on("/api/tab/games", r -> {
            JsonObject games = tabs.getAsJsonObject("games");
            JsonObject answer = new JsonObject();
            answer.add("rtype", games.get("rtype"));
            JsonArray rlist = new JsonArray();
            for (JsonElement ids : games.getAsJsonArray("rlist")) {
                JsonObject group = new JsonObject();
                group.add("item", items(s, ids.getAsJsonArray()));
                rlist.add(group);
            }
            answer.add("rlist", rlist);
            answer.add("llist", items(s, games.getAsJsonArray("llist")));
            JsonArray topic = items(s, games.getAsJsonArray("topic"));
            // A topic tile with an address (topicurl) leads to that topic.
            for (int i = 0; games.has("topicurl") && i < topic.size(); i++) {
                topic.get(i).getAsJsonObject().addProperty("tagtype", "1");
                topic.get(i).getAsJsonObject().addProperty("tagurl", s.url(games.getAsJsonArray("topicurl").get(i).getAsString()));
            }
            answer.add("topic", topic);
            // The devices that the data's "video" names get its right column of videos (rtype
            // "2"), each with its cover and its video file on this server.
            JsonObject video = games.getAsJsonObject("video");
            if (video.getAsJsonArray("devices").contains(new JsonPrimitive(r.param("deviceid", "")))) {
                answer.addProperty("rtype", "2");
                JsonArray vlist = new JsonArray();
                for (JsonElement v : video.getAsJsonArray("vlist")) {
                    JsonObject tile = new JsonObject();
                    tile.addProperty("imgfvideo", s.url("files/" + v.getAsJsonObject().get("imgfvideo").getAsString()));
                    tile.addProperty("appid", s.url("files/" + v.getAsJsonObject().get("appid").getAsString()));
                    vlist.add(tile);
                }
                answer.add("vlist", vlist);
            }
            return answer.toString();
        });
        // The messages; the version counts them, 0 when there are none. Pictures and the app's
        // APK are addressed on this server, the APK's size and MD5 taken from its file.
        s.on("/api/messages", r -> {
            JsonArray list = new JsonArray();
            for (JsonElement m : tabs.getAsJsonArray("messages")) {
                JsonObject message = m.getAsJsonObject().deepCopy();
                for (String key : new String[]{"pic", "litpic"}) {
                    message.addProperty(key, s.url("files/" + message.get(key).getAsString()));
                }
                if (message.has("apk")) {
                    File apk = new File(s.dataDir, message.remove("apk").getAsString());
                    message.addProperty("download_url", s.url("files/" + s.dataDir.toPath().relativize(apk.toPath())));
                    message.addProperty("content_length", String.valueOf(apk.length()));
                    message.addProperty("md5v", NewDetailEndpoints.md5(apk));
                }
                list.add(message);
            }
            JsonObject answer = new JsonObject();
            answer.addProperty("version", list.size());
            answer.add("list", list);
            return answer.toString();
        });
        // A click report: kept, and answered with the clicks on the same app so far.
        s.on("/api/report/click", r -> {
            int count = 0;
            for (StoreServer.Request earlier : s.received("/api/report/click")) {
                count += r.param("appid", "").equals(earlier.param("appid", "")) ? 1 : 0;
            }
            return "{\"code\":0,\"count\":" + count + "}";
        });
    }

    private static JsonArray itemLists(StoreServer s, JsonArray lists) {
        JsonArray answer = new JsonArray();
        for (JsonElement ids : lists) {
            answer.add(items(s, ids.getAsJsonArray()));
        }
        return answer;
    }

    /** The items of the apps with these ids. */
    private static JsonArray items(StoreServer s, JsonArray ids) {
        JsonArray items = new JsonArray();
        for (JsonElement id : ids) {
            for (JsonElement app : s.at("apps").getAsJsonArray()) {
                JsonObject a = app.getAsJsonObject();
                if (a.get("appid").getAsString().equals(id.getAsString())) {
                    JsonObject item = new JsonObject();
                    item.add("appid", a.get("appid"));
                    item.add("apptitle", a.get("title"));
                    item.add("packname", a.get("packname"));
                    item.addProperty("appimg", s.url("files/img/app" + id.getAsString() + ".png"));
                    item.addProperty("appico", s.url("files/img/app" + id.getAsString() + ".png"));
                    item.addProperty("view", s.url("dbapinew/view_app.php?id=" + id.getAsString()));
                    item.addProperty("tagtype", "0");
                    items.add(item);
                }
            }
        }
        return items;
    }
}
