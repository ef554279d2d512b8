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
import java.util.Comparator;
import java.util.List;
import java.util.function.Predicate;

/**
 * The server stand-in's endpoints of the list pages (category lists, the menu, the rankings,
 * the newest apps and their advert, the film rankings, the movie themes, the topics, the phone
 * games), answered from stubs/server/data/lists.json and the request.
 */
class ListEndpoints {

    static void register(final StoreServer s) {
        final JsonObject data;
        try {
            data = JsonParser.parseString(new String(Files.readAllBytes(new File(s.dataDir, "lists.json").toPath()),
                    StandardCharsets.UTF_8)).getAsJsonObject();
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        }
        // The menu's items, each a category id with its name and icon.
        s.on("/api/menu", r -> {
            JsonArray items = new JsonArray();
            for (JsonElement e : data.getAsJsonArray("menu")) {
                JsonObject item = e.getAsJsonObject().deepCopy();
                item.addProperty("icon", s.url("files/" + data.get("icon").getAsString()));
                items.add(item);
            }
            JsonObject answer = new JsonObject();
            answer.add("item", items);
            return answer.toString();
        });
        // The apps of a third-level category ("id"), a page of them.
        s.on("/api/category", r -> page(s, data, r,
                app -> app.get("cat").getAsString().equals(r.param("id", "")), null));
        // A type's apps ("type") by their downloads of the last "days".
        s.on("/api/rank", r -> page(s, data, r, app -> app.get("type").getAsString().equals(r.param("type", "")),
                Comparator.comparingInt((JsonObject app) -> -app.get("d" + r.param("days", "7")).getAsInt())));
        // A type's apps in the module's ranking, in its order.
        s.on("/api/rank/module", r -> page(s, data, r,
                app -> app.has("module") && app.get("type").getAsString().equals(r.param("type", "")),
                Comparator.comparingInt((JsonObject app) -> app.get("module").getAsInt())));
        // The apps added in the last 60 days, newest first, of a type ("type", "" for all), with
        // the counts of each type's.
        s.on("/api/newest", r -> {
            String type = r.param("type", "");
            JsonObject answer = JsonParser.parseString(page(s, data, r, app -> app.get("added").getAsInt() < 60
                            && (type.isEmpty() || app.get("type").getAsString().equals(type)),
                    Comparator.comparingInt((JsonObject app) -> app.get("added").getAsInt()))).getAsJsonObject();
            int[] counts = new int[8];
            for (JsonElement e : data.getAsJsonArray("apps")) {
                if (e.getAsJsonObject().get("added").getAsInt() < 60) {
                    counts[0]++;
                    counts[e.getAsJsonObject().get("type").getAsInt()]++;
                }
            }
            answer.addProperty("num60", counts[0]);
            answer.addProperty("num7", counts[7]);
            answer.addProperty("num2", counts[2]);
            answer.addProperty("num1", counts[1]);
            return answer.toString();
        });
        // The film rankings: the recommended film, each chart's films (each played by the player
        // app), and each chart's "more": the player opened at the chart.
        s.on("/api/filmrank", r -> {
            JsonObject film = data.getAsJsonObject("film");
            JsonObject player = film.getAsJsonObject("player").deepCopy();
            player.addProperty("appico", s.url("files/" + data.get("icon").getAsString()));
            JsonObject answer = new JsonObject();
            JsonObject hot = filmOf(film.get("hot").getAsString(), "hot", player);
            hot.addProperty("background_img", s.url("files/" + film.get("poster").getAsString()));
            answer.add("hot", hot);
            JsonArray list = new JsonArray();
            JsonArray plays = new JsonArray();
            for (JsonElement c : film.getAsJsonArray("charts")) {
                String key = c.getAsJsonObject().get("key").getAsString();
                JsonArray films = new JsonArray();
                JsonArray names = c.getAsJsonObject().getAsJsonArray("films");
                for (int i = 0; i < names.size(); i++) {
                    films.add(filmOf(names.get(i).getAsString(), key + (i + 1), player));
                }
                list.add(films);
                JsonObject intent = new JsonObject();
                intent.addProperty("action", player.get("packname").getAsString() + ".CHART");
                intent.add("packagename", player.get("packname"));
                JsonArray extras = new JsonArray();
                extras.add("chart:" + key);
                extras.add("count:" + names.size());
                intent.add("keyvalues", extras);
                JsonObject more = new JsonObject();
                more.add("baoming", player.get("packname"));
                more.addProperty("view", s.url("dbapinew/view_app.php?id=" + player.get("appid").getAsString()));
                more.add("intentParams", intent);
                plays.add(more);
            }
            answer.add("list", list);
            answer.add("plays", plays);
            return answer.toString();
        });
        // A movie theme ("id"): its title, its poster and its films, each played by the player app.
        s.on("/api/movietheme", r -> {
            for (JsonElement t : data.getAsJsonArray("themes")) {
                JsonObject theme = t.getAsJsonObject();
                if (!theme.get("id").getAsString().equals(r.param("id", ""))) {
                    continue;
                }
                JsonObject player = data.getAsJsonObject("film").getAsJsonObject("player").deepCopy();
                player.addProperty("appico", s.url("files/" + data.get("icon").getAsString()));
                JsonArray films = new JsonArray();
                JsonArray names = theme.getAsJsonArray("films");
                for (int i = 0; i < names.size(); i++) {
                    films.add(filmOf(names.get(i).getAsString(), "theme" + theme.get("id").getAsString() + "-" + (i + 1), player));
                }
                JsonObject answer = new JsonObject();
                answer.add("title", theme.get("title"));
                answer.addProperty("background_img", s.url("files/" + theme.get("poster").getAsString()));
                answer.add("list", films);
                return answer.toString();
            }
            return null;
        });
        // A topic ("id"): its apps as cards, the paid and new-single ones marked, and the
        // address of the topic that follows it.
        s.on("/api/topic", r -> {
            for (JsonElement t : data.getAsJsonArray("topics")) {
                JsonObject topic = t.getAsJsonObject();
                if (!topic.get("id").getAsString().equals(r.param("id", ""))) {
                    continue;
                }
                JsonArray list = new JsonArray();
                for (JsonElement id : topic.getAsJsonArray("apps")) {
                    for (JsonElement e : data.getAsJsonArray("apps")) {
                        JsonObject app = e.getAsJsonObject();
                        if (app.get("id").equals(id)) {
                            JsonObject card = new JsonObject();
                            card.add("appid", id);
                            card.add("apptitle", app.get("title"));
                            card.add("packname", app.get("pack"));
                            card.addProperty("appico", s.url("files/" + data.get("icon").getAsString()));
                            card.addProperty("view", s.url("dbapinew/view_app.php?id=" + id.getAsString()));
                            card.addProperty("isfree", topic.has("paid") && topic.getAsJsonArray("paid").contains(id) ? "0" : "1");
                            card.addProperty("newsingle", topic.has("newsingle") && topic.getAsJsonArray("newsingle").contains(id) ? "1" : "0");
                            list.add(card);
                        }
                    }
                }
                JsonObject answer = new JsonObject();
                answer.add("title", topic.get("title"));
                if (topic.has("more")) {
                    answer.addProperty("more", s.url("api/topic?id=" + topic.get("more").getAsString()));
                }
                answer.add("list", list);
                return answer.toString();
            }
            return null;
        });
        // The phone games page's kinds, and a page of a kind's games (module "modid" as the
        // type, categories "inids", all when empty) in the order of the sort "tab": 1 by id, 2
        // newest first, 3 by the downloads of 30 days, 4 of 7 days.
        s.on("/api/phonegames/menu", r -> "{\"items\":" + data.get("phonegames") + "}");
        s.on("/api/phonegames", r -> {
            String inids = r.param("inids", "");
            String tab = r.param("tab", "1");
            Comparator<JsonObject> order = tab.equals("2") ? Comparator.comparingInt((JsonObject app) -> app.get("added").getAsInt())
                    : tab.equals("3") ? Comparator.comparingInt((JsonObject app) -> -app.get("d30").getAsInt())
                    : tab.equals("4") ? Comparator.comparingInt((JsonObject app) -> -app.get("d7").getAsInt()) : null;
            JsonObject answer = JsonParser.parseString(page(s, data, r, app -> app.get("type").getAsString().equals(r.param("modid", ""))
                    && (inids.isEmpty() || ("," + inids + ",").contains("," + app.get("cat").getAsString() + ",")), order)).getAsJsonObject();
            JsonArray items = answer.remove("data").getAsJsonArray();
            for (JsonElement item : items) {
                item.getAsJsonObject().addProperty("click_key", "pg_" + item.getAsJsonObject().get("appid").getAsString());
            }
            answer.add("items", items);
            return answer.toString();
        });
        // The list pages' side advert.
        s.on("/api/listadv", r -> "{\"data\":{\"left_adv_img\":\"" + s.url("files/" + data.get("adv").getAsString()) + "\"}}");
    }

    private static JsonObject filmOf(String title, String id, JsonObject player) {
        JsonObject film = new JsonObject();
        film.addProperty("ystitle", title);
        film.addProperty("ysid", id);
        JsonArray apps = new JsonArray();
        apps.add(player);
        film.add("app", apps);
        return film;
    }

    /**
     * The page ("page" from 1, "pagesize" apps) of the apps that the filter takes, in the order,
     * with how many it takes in all.
     */
    private static String page(StoreServer s, JsonObject data, StoreServer.Request r, Predicate<JsonObject> filter,
                               Comparator<JsonObject> order) {
        List<JsonObject> found = new ArrayList<>();
        for (JsonElement e : data.getAsJsonArray("apps")) {
            if (filter.test(e.getAsJsonObject())) {
                found.add(e.getAsJsonObject());
            }
        }
        if (order != null) {
            found.sort(order);
        }
        int size = Integer.parseInt(r.param("pagesize", "21"));
        int from = (Integer.parseInt(r.param("page", "1")) - 1) * size;
        JsonArray list = new JsonArray();
        for (int i = Math.max(from, 0); i < Math.min(found.size(), from + size); i++) {
            JsonObject app = found.get(i);
            JsonObject item = new JsonObject();
            item.add("appid", app.get("id"));
            item.add("title", app.get("title"));
            item.add("packname", app.get("pack"));
            item.addProperty("icon", s.url("files/" + data.get("icon").getAsString()));
            item.addProperty("view", s.url("dbapinew/view_app.php?id=" + app.get("id").getAsString()));
            list.add(item);
        }
        JsonObject answer = new JsonObject();
        answer.addProperty("allnum", found.size());
        answer.add("data", list);
        return answer.toString();
    }
}
