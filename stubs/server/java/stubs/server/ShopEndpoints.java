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
import java.util.HashMap;
import java.util.Map;

/**
 * The points shop's and the VIP shop's endpoints of the server stand-in, from
 * stubs/server/data/shop.json: the goods with what is left of each, buying goods with the points
 * that the welfare endpoints keep for each guest (the price is taken off, the stock goes down and
 * an order is kept), and each user's orders. Codes: -1 no such user, 1 no such goods, 2 sold out,
 * 3 too few points.
 */
class ShopEndpoints {

    static void register(final StoreServer s) {
        final JsonObject shop;
        try {
            shop = JsonParser.parseString(new String(Files.readAllBytes(
                    new File(s.dataDir, "shop.json").toPath()), StandardCharsets.UTF_8)).getAsJsonObject();
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        }
        final JsonObject goods = shop.getAsJsonObject("goods");
        final Map<String, Integer> stock = new HashMap<>();
        for (Map.Entry<String, JsonElement> e : goods.entrySet()) {
            stock.put(e.getKey(), e.getValue().getAsJsonObject().get("stock").getAsInt());
        }
        final Map<Long, JsonArray> orders = new HashMap<>();
        s.on("/api/shop/list", r -> {
            synchronized (WelfareEndpoints.byDevice) {
                JsonArray list = new JsonArray();
                for (JsonElement e : shop.getAsJsonArray("mall")) {
                    JsonObject row = e.getAsJsonObject().deepCopy();
                    if (row.has("links")) {
                        JsonArray items = new JsonArray();
                        for (JsonElement link : row.remove("links").getAsJsonArray()) {
                            JsonObject item = link.getAsJsonObject().deepCopy();
                            item.addProperty("pic", s.url("files/" + item.get("pic").getAsString()));
                            item.addProperty("type", 1);
                            item.addProperty("tiletype", "link");
                            item.addProperty("clickkey", "shop_link_" + item.get("id").getAsString());
                            items.add(item);
                        }
                        row.add("items", items);
                    } else if (row.has("items")) {
                        JsonArray items = new JsonArray();
                        int position = 0;
                        for (JsonElement id : row.getAsJsonArray("items")) {
                            JsonObject item = item(s, goods, stock, id.getAsString());
                            item.addProperty("type", 3);
                            item.addProperty("tiletype", "shop");
                            item.addProperty("position", position++);
                            items.add(item);
                        }
                        row.add("items", items);
                    }
                    list.add(row);
                }
                JsonObject user = new JsonObject();
                user.add("title", shop.get("title"));
                user.addProperty("pic", s.url("files/" + shop.get("avatar").getAsString()));
                user.addProperty("time", System.currentTimeMillis() / 1000);
                JsonObject data = new JsonObject();
                data.add("user", user);
                data.add("list", list);
                return WelfareEndpoints.answer(0, null, data);
            }
        });
        s.on("/api/shop/vip", r -> {
            synchronized (WelfareEndpoints.byDevice) {
                JsonObject vip = shop.getAsJsonObject("vip");
                JsonArray applist = new JsonArray();
                for (JsonElement e : vip.getAsJsonArray("rows")) {
                    JsonObject row = e.getAsJsonObject().deepCopy();
                    JsonArray items = new JsonArray();
                    if (row.has("cards")) {
                        for (JsonElement card : row.remove("cards").getAsJsonArray()) {
                            JsonObject item = card.getAsJsonObject().deepCopy();
                            item.addProperty("pic", s.url("files/" + item.get("pic").getAsString()));
                            item.addProperty("clickkey", "shop_card_" + item.get("id").getAsString());
                            items.add(item);
                        }
                    } else {
                        for (JsonElement id : row.getAsJsonArray("items")) {
                            items.add(item(s, goods, stock, id.getAsString()));
                        }
                    }
                    row.add("items", items);
                    applist.add(row);
                }
                JsonObject data = new JsonObject();
                data.add("applist", applist);
                data.add("rpointsdesc", vip.get("rpointsdesc"));
                data.add("rpointsyuan", vip.get("rpointsyuan"));
                data.addProperty("morepointdesc", s.url("files/" + vip.get("morepoint").getAsString()));
                return WelfareEndpoints.answer(0, null, data);
            }
        });
        s.on("/api/shop/exchange", r -> {
            synchronized (WelfareEndpoints.byDevice) {
                WelfareEndpoints.Guest guest = WelfareEndpoints.byId.get(WelfareEndpoints.parseId(r.param("userid", "0")));
                if (guest == null) {
                    return WelfareEndpoints.answer(-1, "请先登录", null);
                }
                String gid = r.param("gid", "");
                JsonObject item = goods.getAsJsonObject(gid);
                if (item == null) {
                    return WelfareEndpoints.answer(1, "没有这件商品", null);
                }
                if (stock.get(gid) <= 0) {
                    return WelfareEndpoints.answer(2, "你来晚了，商品被抢完了！", null);
                }
                int price = item.get("rpoints").getAsInt();
                if (guest.points < price) {
                    return WelfareEndpoints.answer(3, "积分不足", null);
                }
                String gtype = item.get("gtype").getAsString();
                JsonObject info = new JsonObject();
                info.addProperty("gid", gid);
                info.add("gname", item.get("title"));
                info.addProperty("rpoints", price);
                JsonObject data = new JsonObject();
                data.add("goodsinfo", info);
                boolean asking = "1".equals(r.param("buynum", "1"));
                if ("1".equals(gtype) || ("3".equals(gtype) && asking)) {
                    // Asked first: on the phone at the exchange address, or by the confirm dialog.
                    info.addProperty("gtype", gtype);
                    info.addProperty("exchangeurl", s.url("files/img/shot1.png?gid=" + gid + "&userid=" + guest.id));
                    data.add("userinfo", user(guest));
                    return WelfareEndpoints.answer(0, null, data);
                }
                guest.points -= price;
                stock.put(gid, stock.get(gid) - 1);
                JsonArray list = orders.computeIfAbsent(guest.id, id -> new JsonArray());
                JsonObject order = new JsonObject();
                order.add("gname", item.get("title"));
                order.addProperty("rpoints", price);
                if ("3".equals(gtype)) {
                    order.addProperty("redeemcode", String.format("%s-%d-%04d", gid, guest.id, list.size() + 1));
                    order.add("appid", item.get("appid"));
                    order.add("appname", item.get("appname"));
                    order.add("packname", item.get("packname"));
                    order.addProperty("exchangeurl", s.url("files/img/shot2.png"));
                }
                list.add(order);
                info.addProperty("gtype", "3".equals(gtype) ? "3" : "4".equals(gtype) ? "-16" : "-17");
                data.add("userinfo", user(guest));
                if (item.has("cardimg")) {
                    JsonObject check = new JsonObject();
                    check.addProperty("cardimg", s.url("files/" + item.get("cardimg").getAsString()));
                    data.add("checkinfo", check);
                }
                JsonArray made = new JsonArray();
                made.add(order);
                data.add("orderlist", made);
                return WelfareEndpoints.answer(0, null, data);
            }
        });
        s.on("/api/shop/orders", r -> {
            synchronized (WelfareEndpoints.byDevice) {
                JsonArray list = orders.get(WelfareEndpoints.parseId(r.param("userid", "0")));
                JsonArray newestFirst = new JsonArray();
                for (int i = list == null ? -1 : list.size() - 1; i >= 0; i--) {
                    newestFirst.add(list.get(i));
                }
                JsonObject data = new JsonObject();
                data.add("orderlist", newestFirst);
                return WelfareEndpoints.answer(0, null, data);
            }
        });
    }

    /** A goods item as the shops list it: its picture's address and "0" in ishave when none is left. */
    private static JsonObject item(StoreServer s, JsonObject goods, Map<String, Integer> stock, String id) {
        JsonObject item = goods.getAsJsonObject(id).deepCopy();
        item.addProperty("id", id);
        item.addProperty("pic", s.url("files/" + item.get("pic").getAsString()));
        item.addProperty("ishave", stock.get(id) > 0 ? "1" : "0");
        item.addProperty("clickkey", "shop_goods_" + id);
        item.remove("stock");
        item.remove("cardimg");
        return item;
    }

    private static JsonObject user(WelfareEndpoints.Guest guest) {
        JsonObject user = new JsonObject();
        user.addProperty("userid", String.valueOf(guest.id));
        user.addProperty("rpoints", guest.points);
        return user;
    }
}
