package stubs.server;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.util.Map;

/**
 * The endpoints of the server stand-in, each answered from the data file and the request.
 */
class StoreEndpoints {

    static void register(final StoreServer s) {
        // The app config: the default switches, with the request's channel's own over them, and
        // the code of the categories that /api/applistconfig answers.
        s.on("/api/appconfig", r -> {
            JsonObject info = s.at("config", "default").getAsJsonObject().deepCopy();
            info.add("applist_code", s.at("categories", "code"));
            JsonElement channel = s.at("config", "channels").getAsJsonObject().get(r.param("channel", ""));
            if (channel != null) {
                for (Map.Entry<String, JsonElement> e : channel.getAsJsonObject().entrySet()) {
                    info.add(e.getKey(), e.getValue());
                }
            }
            JsonObject answer = new JsonObject();
            answer.add("info", info);
            return answer.toString();
        });
        // The posted device's area and operator, looked up by the client's address.
        s.on("/api/postconfig", r -> {
            JsonObject data = new JsonObject();
            for (Map.Entry<String, JsonElement> e : s.at("areas").getAsJsonObject().entrySet()) {
                if (r.client.startsWith(e.getKey())) {
                    data = e.getValue().getAsJsonObject();
                }
            }
            JsonObject answer = new JsonObject();
            answer.add("data", data);
            return answer.toString();
        });
        // The welcome image, with its address on this server.
        s.on("/api/welcome", r -> {
            JsonObject welcome = s.at("welcome").getAsJsonObject().deepCopy();
            welcome.addProperty("imgurl", s.url("files/" + welcome.get("img").getAsString()));
            return welcome.toString();
        });
        s.on("/api/tabbg", r -> {
            JsonArray list = new JsonArray();
            for (Map.Entry<String, JsonElement> e : s.at("tabbg").getAsJsonObject().entrySet()) {
                JsonObject bg = new JsonObject();
                bg.addProperty("id", Integer.parseInt(e.getKey()));
                bg.addProperty("pic", s.url("files/" + e.getValue().getAsString()));
                list.add(bg);
            }
            JsonObject data = new JsonObject();
            data.add("list", list);
            JsonObject answer = new JsonObject();
            answer.add("data", data);
            return answer.toString();
        });
        // The uploaded installed-app list: how many apps it names.
        s.on("/api/applist", r -> {
            String apps = r.param("apps", "");
            return "{\"code\":0,\"count\":" + (apps.isEmpty() ? 0 : apps.split(",").length) + "}";
        });
        // The search socket, on this server's host.
        s.on("/api/wsserver", r -> "{\"url\":\"" + SearchSocket.get(s).address() + "\"}");
        // The device info: answered with the fields it carried.
        s.on("/api/deviceinfo", r -> {
            JsonObject device = JsonParser.parseString(r.body).getAsJsonObject();
            return "{\"code\":0,\"fields\":" + device.size() + "}";
        });
        s.on("/api/applistconfig", r -> s.at("categories").toString());
        s.on("/api/whitelist", r -> s.at("whitelist").toString());
        // An app's details by its app id.
        s.on("/api/tencentinfo", r -> {
            for (JsonElement app : s.at("apps").getAsJsonArray()) {
                if (app.getAsJsonObject().get("appid").getAsString().equals(r.param("appid", ""))) {
                    return app.toString();
                }
            }
            return null;
        });
        // Reports and statistics: kept (see received), answered with how many of the kind the
        // server holds for the same id.
        for (final String report : new String[]{"/api/report/download", "/api/report/detail", "/api/report/install",
                "/api/report/service", "/api/stat"}) {
            s.on(report, r -> {
                int count = 0;
                for (StoreServer.Request earlier : s.received(report)) {
                    if (String.valueOf(earlier.params.get("id")).equals(String.valueOf(r.params.get("id")))) {
                        count++;
                    }
                }
                return "{\"code\":0,\"count\":" + count + "}";
            });
        }
        MixDetailEndpoints.register(s);
        NewDetailEndpoints.register(s);
        NecessaryEndpoints.register(s);
        TabEndpoints.register(s);
        SearchEndpoints.register(s);
        DiscoverEndpoints.register(s);
        WelfareEndpoints.register(s);
        ListEndpoints.register(s);
        UpdateEndpoints.register(s);
        ToolEndpoints.register(s);
        ManageEndpoints.register(s);
        ShopEndpoints.register(s);
    }
}
