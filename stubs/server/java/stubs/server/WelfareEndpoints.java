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
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

/**
 * The welfare tab's endpoints of the server stand-in, from stubs/server/data/welfare.json: the
 * guest sign-in (one guest account a device), the user's details, the tab's header, the missions
 * and their submission. It keeps each user's points and the missions given while it runs; a
 * mission gives its points once, when the installed list that the app sends holds its app.
 */
class WelfareEndpoints {

    /** The guests by device and by id; the shops' endpoints take and spend their points. */
    static final Map<String, Guest> byDevice = new HashMap<>();
    static final Map<Long, Guest> byId = new HashMap<>();

    static final class Guest {
        final long id;
        final String nickname;
        int points;
        final Set<String> done = new HashSet<>();

        Guest(long id, String nickname) {
            this.id = id;
            this.nickname = nickname;
        }

        JsonObject json() {
            JsonObject user = new JsonObject();
            user.addProperty("userId", id);
            user.addProperty("nickname", nickname);
            user.addProperty("islock", "0");
            user.addProperty("rpoints", points);
            return user;
        }
    }

    static void register(final StoreServer s) {
        final JsonObject welfare;
        try {
            welfare = JsonParser.parseString(new String(Files.readAllBytes(
                    new File(s.dataDir, "welfare.json").toPath()), StandardCharsets.UTF_8)).getAsJsonObject();
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        }
        s.on("/api/user/guest", r -> {
            synchronized (byDevice) {
                Guest guest = byDevice.get(r.param("deviceid", ""));
                if (guest == null) {
                    long id = 1000 + byDevice.size() + 1;
                    guest = new Guest(id, welfare.get("guestName").getAsString() + id);
                    byDevice.put(r.param("deviceid", ""), guest);
                    byId.put(id, guest);
                }
                return answer(0, null, guest.json());
            }
        });
        s.on("/api/user/info", r -> {
            synchronized (byDevice) {
                Guest guest = byId.get(parseId(r.param("userid", "0")));
                return guest == null ? answer(1, "no such user", null) : answer(0, null, guest.json());
            }
        });
        s.on("/api/welfare/header", r -> {
            JsonObject header = welfare.getAsJsonObject("header").deepCopy();
            header.addProperty("shopimg", s.url("files/" + header.get("shopimg").getAsString()));
            header.addProperty("pubgoodimg", s.url("files/" + header.get("pubgoodimg").getAsString()));
            return answer(0, null, header);
        });
        s.on("/api/welfare/missions", r -> {
            synchronized (byDevice) {
                Guest guest = byId.get(parseId(r.param("userid", "0")));
                JsonArray list = new JsonArray();
                boolean allDone = true;
                for (JsonElement e : welfare.getAsJsonArray("missions")) {
                    JsonObject mission = mission(s, e.getAsJsonObject());
                    boolean done = guest != null && guest.done.contains(mission.get("appid").getAsString());
                    mission.addProperty("finished", done);
                    allDone &= done;
                    list.add(mission);
                }
                JsonObject answer = new JsonObject();
                answer.addProperty("state", allDone ? 1 : 0);
                answer.add("data", list);
                return answer.toString();
            }
        });
        s.on("/api/welfare/submit", r -> {
            synchronized (byDevice) {
                Guest guest = byId.get(parseId(r.param("userid", "0")));
                String pkg = r.param("packname", "");
                List<String> installed = Arrays.asList(r.param("installed", "").split(","));
                for (JsonElement e : welfare.getAsJsonArray("missions")) {
                    JsonObject mission = e.getAsJsonObject();
                    if (!mission.get("packname").getAsString().equals(pkg)) {
                        continue;
                    }
                    if (guest == null) {
                        return answer(1, "no such user", null);
                    }
                    if (!installed.contains(pkg)) {
                        return answer(2, "the app is not installed", null);
                    }
                    if (!guest.done.add(mission.get("appid").getAsString())) {
                        return answer(3, "the mission was done before", null);
                    }
                    int points = Integer.parseInt(mission.get("rpoints").getAsString());
                    guest.points += points;
                    JsonObject data = new JsonObject();
                    data.add("addappname", mission.get("appname"));
                    data.addProperty("addrpoints", points);
                    data.addProperty("rpoints", guest.points);
                    return answer(0, null, data);
                }
                return answer(4, "no mission for the app", null);
            }
        });
    }

    /** A mission with its app's icon, and its APK's address, size and MD5 where data/apk holds it. */
    private static JsonObject mission(StoreServer s, JsonObject given) {
        JsonObject mission = given.deepCopy();
        String pkg = mission.get("packname").getAsString();
        mission.addProperty("appico", s.url("files/img/icon_" + pkg.substring(pkg.lastIndexOf('.') + 1) + ".png"));
        File apk = new File(s.dataDir, "apk/" + pkg + ".apk");
        mission.addProperty("dburl", s.url("files/apk/" + pkg + ".apk"));
        try {
            mission.addProperty("md5v", apk.exists() ? NewDetailEndpoints.md5(apk) : "");
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        }
        return mission;
    }

    static long parseId(String id) {
        try {
            return Long.parseLong(id);
        } catch (NumberFormatException e) {
            return 0;
        }
    }

    static String answer(int code, String message, JsonObject data) {
        JsonObject answer = new JsonObject();
        answer.addProperty("code", code);
        if (message != null) {
            answer.addProperty("message", message);
        }
        if (data != null) {
            answer.add("data", data);
        }
        return answer.toString();
    }
}
