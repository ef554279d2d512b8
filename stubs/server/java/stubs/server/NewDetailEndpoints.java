package stubs.server;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.io.File;
import java.io.IOException;
import java.io.UncheckedIOException;
import java.math.BigInteger;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.Collections;
import java.util.List;
import java.util.Locale;
import java.util.Map;

/**
 * The new detail page's endpoints of the server stand-in, from its data file (data/newdetail.json)
 * and, for an app that only the detail page's data holds, from that (MixDetailEndpoints, registered
 * first): an app's details, its recommendations, its version history and its comments, which
 * MixDetailEndpoints keeps for both pages.
 */
class NewDetailEndpoints {

    static void register(final StoreServer s) {
        final JsonObject details;
        try {
            details = JsonParser.parseString(new String(Files.readAllBytes(new File(s.dataDir, "newdetail.json").toPath()),
                    StandardCharsets.UTF_8)).getAsJsonObject().getAsJsonObject("details");
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        }
        for (Map.Entry<String, JsonElement> mix : MixDetailEndpoints.apps.entrySet()) {
            if (!details.has(mix.getKey())) {
                details.add(mix.getKey(), fromMixDetail(mix.getValue().getAsJsonObject()));
            }
        }
        // The details, with the addresses on this server and the APK's size and MD5 read from
        // its file (none for an app whose APK the server no longer has).
        s.on("/dbapinew/view_app.php", r -> {
            JsonObject app = details.getAsJsonObject(r.param("id", ""));
            if (app == null) {
                return null;
            }
            JsonObject detail = summary(s, app);
            for (String key : new String[]{"downnum", "xiao", "guan", "score", "cksb", "packname", "appver", "appcode",
                    "xtzdyq", "play_type", "updatetime", "developer", "updatelog", "content", "stitle"}) {
                detail.add(key, app.get(key));
            }
            File apk = apk(s, app);
            detail.addProperty("downurl", s.url("files/apk/" + apk.getName()));
            detail.addProperty("md5v", apk.isFile() ? md5(apk) : "");
            detail.addProperty("content_length", apk.length());
            detail.addProperty("background_img", "");
            JsonArray imgs = new JsonArray();
            for (JsonElement img : app.getAsJsonArray("imgs")) {
                imgs.add(s.url("files/" + img.getAsString()));
            }
            detail.add("imgs", imgs);
            return detail.toString();
        });
        s.on("/dbapinew/recommend.php", r -> {
            JsonObject app = details.getAsJsonObject(r.param("id", ""));
            if (app == null) {
                return null;
            }
            JsonArray list = new JsonArray();
            for (JsonElement id : app.getAsJsonArray("recommend")) {
                list.add(summary(s, details.getAsJsonObject(id.getAsString())));
            }
            return list.toString();
        });
        s.on("/dbapinew/history.php", r -> {
            JsonObject app = details.getAsJsonObject(r.param("id", ""));
            return app == null ? null : app.get("history").toString();
        });
        // GET lists the app's comments, newest first; POST adds the device's one (code 0), or
        // refuses a second one from the same device (code 1).
        s.on("/dbapinew/comment.php", r -> {
            String id = r.param("id", "");
            if (!details.has(id)) {
                return null;
            }
            if (!"POST".equals(r.method)) {
                List<JsonObject> comments = MixDetailEndpoints.comments(id);
                Collections.reverse(comments);
                return StoreServer.GSON.toJson(comments);
            }
            JsonObject answer = new JsonObject();
            answer.addProperty("code", MixDetailEndpoints.post(id, r.param("deviceid", ""), r.param("model", ""),
                    r.param("content", ""), "0") ? 0 : 1);
            return answer.toString();
        });
    }

    /**
     * The entry of an app that only the detail page's data holds, made from that: its names,
     * version, icon, pictures, text, score and related apps, with no downloads, likes, history or
     * requirement.
     */
    private static JsonObject fromMixDetail(JsonObject mix) {
        JsonObject app = JsonParser.parseString("{stitle:'',downnum:'0',xiao:'0',guan:'0',xtzdyq:'',play_type:'0',"
                + "updatetime:'',developer:'',updatelog:'',history:[],recommend:[]}").getAsJsonObject();
        String[][] names = {{"appid", "appid"}, {"packname", "app_packagename"}, {"apptitle", "appname"}, {"appico", "appico"},
                {"appver", "version"}, {"appcode", "versioncode"}, {"score", "score"}, {"content", "content"},
                {"updatelog", "updatelog"}, {"imgs", "imgs"}};
        for (String[] name : names) {
            if (mix.has(name[1])) {
                app.add(name[0], mix.get(name[1]));
            }
        }
        if (mix.has("related")) {
            for (JsonElement related : mix.getAsJsonArray("related")) {
                app.getAsJsonArray("recommend").add(related.getAsJsonObject().get("id"));
            }
        }
        return app;
    }

    private static File apk(StoreServer s, JsonObject app) {
        return new File(s.dataDir, "apk/" + app.get("packname").getAsString() + ".apk");
    }

    /** An app's id, title, icon address and the size of its APK, in K to a tenth. */
    private static JsonObject summary(StoreServer s, JsonObject app) {
        JsonObject o = new JsonObject();
        o.add("appid", app.get("appid"));
        o.add("apptitle", app.get("apptitle"));
        o.addProperty("appico", s.url("files/" + app.get("appico").getAsString()));
        o.addProperty("appsize", String.format(Locale.ROOT, "%.1fK", apk(s, app).length() / 1024.0));
        return o;
    }

    static String md5(File file) throws IOException {
        try {
            byte[] digest = MessageDigest.getInstance("MD5").digest(Files.readAllBytes(file.toPath()));
            return String.format("%032x", new BigInteger(1, digest));
        } catch (NoSuchAlgorithmException e) {
            throw new IOException(e);
        }
    }
}
