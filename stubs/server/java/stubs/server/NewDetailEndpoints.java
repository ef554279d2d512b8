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
import java.text.SimpleDateFormat;
import java.util.Date;

/**
 * The detail page's endpoints of the server stand-in, from its data file (data/newdetail.json):
 * an app's details, its recommendations, its version history and its comments, which the
 * server keeps as they are posted, one a device for each app.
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
            File apk = new File(s.dataDir, "apk/" + app.get("packname").getAsString() + ".apk");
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
            JsonObject app = details.getAsJsonObject(r.param("id", ""));
            if (app == null) {
                return null;
            }
            synchronized (app) {
                JsonArray comments = app.getAsJsonArray("comments");
                if (!"POST".equals(r.method)) {
                    return comments.toString();
                }
                JsonObject answer = new JsonObject();
                for (JsonElement c : comments) {
                    JsonElement device = c.getAsJsonObject().get("deviceid");
                    if (device != null && device.getAsString().equals(r.param("deviceid", ""))) {
                        answer.addProperty("code", 1);
                        return answer.toString();
                    }
                }
                JsonObject comment = new JsonObject();
                comment.addProperty("nickname", r.param("model", ""));
                comment.addProperty("content", r.param("content", ""));
                comment.addProperty("time", new SimpleDateFormat("yyyy-MM-dd").format(new Date()));
                comment.addProperty("deviceid", r.param("deviceid", ""));
                JsonArray newest = new JsonArray();
                newest.add(comment);
                newest.addAll(comments);
                app.add("comments", newest);
                answer.addProperty("code", 0);
                return answer.toString();
            }
        });
    }

    /** An app's id, title, icon address and size. */
    private static JsonObject summary(StoreServer s, JsonObject app) {
        JsonObject o = new JsonObject();
        o.add("appid", app.get("appid"));
        o.add("apptitle", app.get("apptitle"));
        o.addProperty("appico", s.url("files/" + app.get("appico").getAsString()));
        o.add("appsize", app.get("appsize"));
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
