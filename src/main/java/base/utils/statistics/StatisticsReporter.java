package base.utils.statistics;

import base.utils.JsonUtils;
import base.utils.SystemUtils;

import com.dalvino.DangBeiStoreApplication;
import com.dalvino.api.URLs;
import com.dangbei.www.okhttp.manager.OkHttpClientManager;

import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.Map;

/**
 * Sends statistics events to the server: an event name, an action, the time and named
 * parameters.
 */
public class StatisticsReporter {

    public static void report(String event, String action, long time, Map<String, String> params) {
        Map<String, String> form = new HashMap<>();
        form.put("event", event);
        form.put("action", action);
        form.put("time", String.valueOf(time));
        form.put("deviceid", SystemUtils.getDeviceId(DangBeiStoreApplication.getInstance()));
        form.put("params", JsonUtils.toJson(params));
        OkHttpClientManager.postAsyn(URLs.STATISTICS, "statistics", form, null, null);
    }

    private static Map<String, String> params(String[] names, String... values) {
        Map<String, String> params = new LinkedHashMap<>();
        for (int i = 0; i < names.length && i < values.length; i++) {
            params.put(names[i], values[i]);
        }
        return params;
    }

    public static Map<String, String> buildDetailParams(String action, String appId, String packageName, String appName, String extra) {
        return params(new String[]{"action", "appid", "packagename", "appname", "extra"}, action, appId, packageName, appName, extra);
    }

    public static Map<String, String> buildActionParams(String packageName, String appName, String extra, String type, String source) {
        return params(new String[]{"packagename", "appname", "extra", "type", "source"}, packageName, appName, extra, type, source);
    }

    /**
     * A click on an item of a list: the item, the list it is in, whether it is installed, and
     * the item it leads to.
     */
    public static Map<String, String> buildClickParams(String id, String packageName, String name, String listName, String position,
                                                       String notInstalled, String targetId, String targetPackage, String targetName) {
        return params(new String[]{"id", "packagename", "name", "list", "position", "uninstalled", "target_id", "target_packagename", "target_name"},
                id, packageName, name, listName, position, notInstalled, targetId, targetPackage, targetName);
    }

    /**
     * A click on a tile of a tab page: the page, the tile's row and place, its column, whether
     * the app is not installed (1), the app, and whether the tile held an app (1).
     */
    public static Map<String, String> buildParams(String page, String row, String position, String column, String notInstalled,
                                                  String appId, String packageName, String appName, String isApp) {
        return params(new String[]{"page", "row", "position", "column", "uninstalled", "appid", "packagename", "appname", "isapp"},
                page, row, position, column, notInstalled, appId, packageName, appName, isApp);
    }

    public static Map<String, String> createExtra(String extra) {
        return params(new String[]{"extra"}, extra);
    }
}
