package com.dalvino.api;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.text.TextUtils;

import base.utils.AppUtils;
import base.utils.JsonUtils;
import base.utils.SystemUtils;

import com.dalvino.DangBeiStoreApplication;
import com.dalvino.bean.ChoiceTopicDetailBean;
import com.dalvino.bean.LateAddAppBean;
import com.dalvino.bean.MenuDataBean;
import com.dalvino.bean.MovieThemeBean;
import com.dalvino.bean.PhoneGameContentBean;
import com.dalvino.bean.PhoneGameMenuBean;
import com.dalvino.bean.ThreeLevelListAdv;
import com.dalvino.bean.TopListCommonBean;
import com.dalvino.bean.UpdateAppDetailListBean;
import com.dalvino.parser.JsonParser;
import com.dalvino.parser.MenuDataParser;
import com.dalvino.bean.ALLMessagePageData;
import com.dalvino.bean.ALLWelcomePageData;
import com.dalvino.bean.AppConfigBean;
import com.dalvino.bean.CommentBean;
import com.dalvino.bean.DetailBean;
import com.dalvino.bean.DeviceBean;
import com.dalvino.bean.IpDnsBean;
import com.dalvino.bean.MainTabBgBean;
import com.dalvino.bean.NecessaryInstallBean;
import com.dalvino.bean.SearchAppBean;
import com.dalvino.bean.ShipinjiasuApkBean;
import com.dalvino.bean.MixdetailSpecialBean;
import com.dalvino.bean.TencentAppinfoBean;
import com.dalvino.leanbackmodule.mixDetail.MixNetDetailBean;
import com.dalvino.leanbackmodule.mixDetail.bean.TopicCommentsParser;
import com.dalvino.ui.advertising.AdvBean;
import com.dalvino.provider.dal.net.http.response.CanteenHeaderResponse;
import com.dalvino.provider.dal.net.http.response.DiscoverResponse;
import com.dalvino.provider.dal.net.http.response.MissionResponse;
import com.dalvino.provider.dal.net.http.response.SubmitMissionResponse;
import com.dalvino.provider.dal.net.http.response.ShoppingListResponse;
import com.dalvino.provider.dal.net.http.response.UserResponse;
import com.dalvino.ui.downloadmanager.bean.RecommendAppInDMBean;
import com.dalvino.provider.dal.net.http.response.VipShopBuyGoodsResponse;
import com.dalvino.provider.dal.net.http.response.VipShopTopResponse;
import com.dangbei.www.okhttp.callback.ResultCallback;
import com.dangbei.www.okhttp.manager.OkHttpClientManager;
import com.dangbei.www.okhttp.parser.BaseParser;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * The app's requests to its server. Each takes the tag it runs under (for
 * OkHttpClientManager.cancelTag) and a callback.
 */
public class ApiClient {

    /**
     * A parser that reads the body as JSON into the class.
     */
    static BaseParser json(final Class<?> type) {
        return new BaseParser() {
            @Override
            public Object parse(String response) {
                return JsonUtils.fromJson(response, type);
            }
        };
    }

    /**
     * The parameters that every request carries: device id, channel and app version.
     */
    static Map<String, String> params() {
        Context context = DangBeiStoreApplication.getInstance();
        Map<String, String> params = new HashMap<>();
        params.put("deviceid", SystemUtils.getDeviceId(context));
        params.put("channel", AppUtils.getChannel(context));
        params.put("vcode", String.valueOf(AppUtils.getVersionCode(context)));
        return params;
    }

    static String query(String url, Map<String, String> params) {
        StringBuilder sb = new StringBuilder(url);
        char sep = url.contains("?") ? '&' : '?';
        for (Map.Entry<String, String> e : params.entrySet()) {
            sb.append(sep).append(e.getKey()).append('=').append(android.net.Uri.encode(e.getValue()));
            sep = '&';
        }
        return sb.toString();
    }

    /**
     * Posts the device's model and channel to the app config; the answer carries its area and
     * network operator.
     */
    public static void postAppConfig(String tag, ResultCallback callback) {
        Map<String, String> params = params();
        params.put("model", SystemUtils.getDeviceModel());
        params.put("mac", SystemUtils.getMacAddress(DangBeiStoreApplication.getInstance()));
        OkHttpClientManager.postAsyn(URLs.POST_APP_CONFIG, tag, params, null, callback);
    }

    /**
     * The app config, as an AppConfigBean.
     */
    public static void getAppConfig(String tag, ResultCallback callback) {
        OkHttpClientManager.getAsyn(query(URLs.GET_AD_SWITCH, params()), tag, json(AppConfigBean.class), callback);
    }

    public static void requestWelcome(String tag, ResultCallback<ALLWelcomePageData> callback) {
        OkHttpClientManager.getAsyn(query(URLs.WELCOME, params()), tag, json(ALLWelcomePageData.class), callback);
    }

    public static void requestTabBackground(String tag, ResultCallback<MainTabBgBean> callback) {
        OkHttpClientManager.getAsyn(query(URLs.TAB_BACKGROUND, params()), tag, json(MainTabBgBean.class), callback);
    }

    /**
     * Uploads the package names and versions of the installed apps.
     */
    public static void requestAppList() {
        Map<String, String> params = params();
        params.put("apps", installedApps());
        OkHttpClientManager.postAsyn(URLs.APP_LIST, "applist", params, null, null);
    }

    /**
     * The installed apps as "package:versionCode", comma separated.
     */
    static String installedApps() {
        Context context = DangBeiStoreApplication.getInstance();
        List<PackageInfo> packages = context.getPackageManager().getInstalledPackages(0);
        StringBuilder list = new StringBuilder();
        for (PackageInfo info : packages) {
            if (list.length() > 0) {
                list.append(',');
            }
            list.append(info.packageName).append(':').append(info.versionCode);
        }
        return list.toString();
    }

    /**
     * The installed apps that the server has newer versions of, less the ignored packages
     * (comma separated), as an UpdateAppDetailListBean.
     */
    public static void getUpdateApps(String tag, String ignoreList, ResultCallback callback) {
        OkHttpClientManager.getAsyn(updateAppsUrl(ignoreList), tag, json(UpdateAppDetailListBean.class), callback);
    }

    /**
     * The address that getUpdateApps asks, for a request on the caller's thread.
     */
    public static String updateAppsUrl(String ignoreList) {
        Map<String, String> params = params();
        params.put("apps", installedApps());
        params.put("ignore", ignoreList);
        return query(URLs.UPDATE_APPS, params);
    }

    /**
     * The apps that the update page recommends, as the text of an UpdateTj.
     */
    public static void getUpdateTj(String tag, ResultCallback callback) {
        Map<String, String> params = params();
        params.put("apps", installedApps());
        OkHttpClientManager.getAsyn(query(URLs.UPDATE_TJ, params), tag, null, callback);
    }

    /**
     * The apps related to an update, as the text of an UpdateAppDetailBean.TjApp[].
     */
    public static void getTjApps(String tag, String appId, String ignoreList, ResultCallback callback) {
        Map<String, String> params = params();
        params.put("id", appId);
        params.put("apps", installedApps());
        params.put("ignore", ignoreList);
        OkHttpClientManager.getAsyn(query(URLs.UPDATE_RELATED, params), tag, null, callback);
    }

    /**
     * The search socket's address, as {"url": "host:port/path"}.
     */
    public static void requestWsServer(String tag, ResultCallback callback) {
        OkHttpClientManager.getAsyn(query(URLs.WS_SERVER, params()), tag, null, callback);
    }

    public static void sendDeviceInfo(String tag, DeviceBean deviceBean, ResultCallback callback) {
        OkHttpClientManager.postJsonAsyn(query(URLs.DEVICE_INFO, params()), tag, JsonUtils.toJson(deviceBean), null, callback);
    }

    /**
     * The app category tree, as JSON text.
     */
    public static void requestAppListConfig(Context context, ResultCallback callback) {
        OkHttpClientManager.getAsyn(query(URLs.APP_LIST_CONFIG, params()), "applistconfig", null, callback);
    }

    /**
     * The white list of package names, as a JSON array.
     */
    public static void requestWhiteList(ResultCallback callback) {
        OkHttpClientManager.getAsyn(query(URLs.WHITE_LIST, params()), "whitelist", null, callback);
    }

    public static void requestTencentAppInfo(String appId, ResultCallback<TencentAppinfoBean> callback) {
        Map<String, String> params = params();
        params.put("appid", appId);
        OkHttpClientManager.getAsyn(query(URLs.TENCENT_APP_INFO, params), "tencent", json(TencentAppinfoBean.class), callback);
    }

    /**
     * An app's detail page from its detail address, as a DetailBean.
     */
    public static void getDetail(String tag, String detailUrl, ResultCallback callback) {
        OkHttpClientManager.getAsyn(query(detailUrl, params()), tag, json(DetailBean.class), callback);
    }

    /**
     * The apps recommended beside an app, as a DetailBean[] (id, title, icon, size each).
     */
    public static void getRecommend(String tag, String appId, ResultCallback<DetailBean[]> callback) {
        Map<String, String> params = params();
        params.put("id", appId);
        OkHttpClientManager.getAsyn(query(URLs.DETAIL_RECOMMEND, params), tag, json(DetailBean[].class), callback);
    }

    /**
     * An app's earlier versions, newest first, as a DetailBean[] (version, date, size and notes
     * each).
     */
    public static void getHistory(String tag, String appId, ResultCallback<DetailBean[]> callback) {
        Map<String, String> params = params();
        params.put("id", appId);
        OkHttpClientManager.getAsyn(query(URLs.DETAIL_HISTORY, params), tag, json(DetailBean[].class), callback);
    }

    /**
     * The comments on an app, newest first.
     */
    public static void getComments(String tag, String appId, ResultCallback<CommentBean[]> callback) {
        Map<String, String> params = params();
        params.put("id", appId);
        OkHttpClientManager.getAsyn(query(URLs.DETAIL_COMMENT, params), tag, json(CommentBean[].class), callback);
    }

    /**
     * Posts this device's comment on an app; the answer's code tells whether it was taken.
     */
    public static void postComment(String tag, String appId, String content, ResultCallback<CommentBean> callback) {
        Map<String, String> params = params();
        params.put("id", appId);
        params.put("content", content);
        params.put("model", SystemUtils.getDeviceModel());
        OkHttpClientManager.postAsyn(URLs.DETAIL_COMMENT, tag, params, json(CommentBean.class), callback);
    }

    /**
     * The must-have apps, the first pageSize apps of each column.
     */
    public static void requestNecessaryInstall(String tag, int pageSize, ResultCallback<NecessaryInstallBean> callback) {
        Map<String, String> params = params();
        params.put("page", "1");
        params.put("pagesize", String.valueOf(pageSize));
        OkHttpClientManager.getAsyn(query(URLs.NECESSARY_INSTALL, params), tag, json(NecessaryInstallBean.class), callback);
    }

    /**
     * A page ("page" from 1, pagesize apps) of the ranking or category list at the address.
     */
    public static void requestTopList(Object tag, String url, int page, int pageSize, ResultCallback<TopListCommonBean> callback) {
        Map<String, String> params = params();
        params.put("page", String.valueOf(page));
        params.put("pagesize", String.valueOf(pageSize));
        OkHttpClientManager.getAsyn(query(url, params), tag, json(TopListCommonBean.class), callback);
    }

    /**
     * The menu's items, as a MenuDataBean.
     */
    public static void requestMenuData(Object tag, ResultCallback<MenuDataBean> callback) {
        OkHttpClientManager.getAsyn(query(URLs.MENU, params()), tag, new MenuDataParser(), callback);
    }

    /**
     * A page of the newest apps of a type ("" for all), with each type's count of new apps.
     */
    public static void requestNewest(Object tag, String type, int page, int pageSize, ResultCallback<LateAddAppBean> callback) {
        Map<String, String> params = params();
        params.put("type", type);
        params.put("page", String.valueOf(page));
        params.put("pagesize", String.valueOf(pageSize));
        OkHttpClientManager.getAsyn(query(URLs.NEWEST, params), tag, json(LateAddAppBean.class), callback);
    }

    /**
     * The side advert of the list pages.
     */
    public static void requestListAdv(Object tag, ResultCallback<ThreeLevelListAdv> callback) {
        OkHttpClientManager.getAsyn(query(URLs.LIST_ADV, params()), tag, json(ThreeLevelListAdv.class), callback);
    }

    /**
     * The film rankings, as a NewHotFilmDataBean.
     */
    public static void requestFilmRank(Object tag, ResultCallback callback) {
        OkHttpClientManager.getAsyn(query(URLs.FILM_RANK, params()), tag, new JsonParser(), callback);
    }

    /**
     * The movie theme at the address, as a MovieThemeBean.
     */
    public static void requestMovieTheme(Object tag, String url, ResultCallback<MovieThemeBean> callback) {
        OkHttpClientManager.getAsyn(query(url, params()), tag, json(MovieThemeBean.class), callback);
    }

    /**
     * The topic at the address, as a ChoiceTopicDetailBean.
     */
    public static void requestTopic(Object tag, String url, ResultCallback<ChoiceTopicDetailBean> callback) {
        OkHttpClientManager.getAsyn(query(url, params()), tag, json(ChoiceTopicDetailBean.class), callback);
    }

    /**
     * The phone games page's kinds, as a PhoneGameMenuBean.
     */
    public static void requestPhoneGameMenu(Object tag, ResultCallback<PhoneGameMenuBean> callback) {
        OkHttpClientManager.getAsyn(query(URLs.PHONE_GAME_MENU, params()), tag, json(PhoneGameMenuBean.class), callback);
    }

    /**
     * A page of a kind's phone games in a sort tab's order, as a PhoneGameContentBean.
     */
    public static void requestPhoneGames(Object tag, int page, int pageSize, int tab, String modid, String inids,
                                         ResultCallback<PhoneGameContentBean> callback) {
        Map<String, String> params = params();
        params.put("page", String.valueOf(page));
        params.put("pagesize", String.valueOf(pageSize));
        params.put("tab", String.valueOf(tab));
        params.put("modid", modid);
        params.put("inids", inids);
        OkHttpClientManager.getAsyn(query(URLs.PHONE_GAMES, params), tag, json(PhoneGameContentBean.class), callback);
    }

    /**
     * The app that the net speed test recommends, with the test file's address, as a
     * ShipinjiasuApkBean.
     */
    public static void requestShipinjiasuApk(Object tag, ResultCallback callback) {
        OkHttpClientManager.getAsyn(query(URLs.SPEED_TEST_APP, params()), tag, json(ShipinjiasuApkBean.class), callback);
    }

    /**
     * The apps that everyone is downloading, without those of the packages given (comma
     * separated), which the device downloads already.
     */
    public static void requestDownloadRecommend(Object tag, String packages, ResultCallback<RecommendAppInDMBean> callback) {
        Map<String, String> params = params();
        params.put("packs", packages);
        OkHttpClientManager.getAsyn(query(URLs.DOWNLOAD_RECOMMEND, params), tag, json(RecommendAppInDMBean.class), callback);
    }

    /** The address of the CDN that serves the downloads, once fetchIpDns has asked for it. */
    private static String cdnUrl;

    public static String getCdnUrl() {
        return cdnUrl;
    }

    /**
     * Asks for the CDN's address (getCdnUrl), then for the device's public IP address and DNS
     * server as the server sees them, an IpDnsBean.
     */
    public static void fetchIpDns(final Object tag, final ResultCallback callback) {
        OkHttpClientManager.getAsyn(query(URLs.CDN, params()), tag, null, new ResultCallback<String>() {
            @Override
            public void onSuccess(String response) {
                try {
                    cdnUrl = new org.json.JSONObject(response).optString("cdn", null);
                } catch (org.json.JSONException e) {
                    cdnUrl = null;
                }
                OkHttpClientManager.getAsyn(query(URLs.IP_DNS, params()), tag, json(IpDnsBean.class), callback);
            }

            @Override
            public void onError(okhttp3.Call call, Exception e) {
                OkHttpClientManager.getAsyn(query(URLs.IP_DNS, params()), tag, json(IpDnsBean.class), callback);
            }

            @Override
            public void onResponse(String response) {
            }
        });
    }

    public static void cancel(Object tag) {
        OkHttpClientManager.cancelTag(tag);
    }

    /**
     * A download report: the app's download id, a version of the reporting side, its package,
     * the report type ("down", "update", "related") and code, the channel and the device code.
     */
    public static void reportDownload(String id, String version, String packageName, String type, String code,
                                      String channel, String deviceCode, ResultCallback callback) {
        Map<String, String> params = params();
        params.put("id", id);
        params.put("version", version);
        params.put("packagename", packageName);
        params.put("type", type);
        params.put("code", code);
        params.put("chanel", channel);
        params.put("devicecode", deviceCode);
        OkHttpClientManager.postAsyn(URLs.REPORT_DOWNLOAD, "report", params, null, callback);
    }

    /**
     * A visit of a detail page: type "1" on entering, "2" with its duration in seconds and where
     * it was left ("1" by a finished download, "2" by a failed one).
     */
    public static void reportDetailVisit(String id, String from, String type, String duration, String backFrom) {
        Map<String, String> params = params();
        params.put("id", id);
        params.put("from", from);
        params.put("type", type);
        params.put("duration", duration);
        params.put("backfrom", backFrom);
        OkHttpClientManager.postAsyn(URLs.REPORT_DETAIL_VISIT, "report", params, null, null);
    }

    public static void reportInstallClick(String id, String count, String packageName) {
        Map<String, String> params = params();
        params.put("id", id);
        params.put("count", count);
        params.put("packagename", packageName);
        OkHttpClientManager.postAsyn(URLs.REPORT_INSTALL_CLICK, "report", params, null, null);
    }

    /**
     * The download service's state as the detail page saw it after starting a download.
     */
    public static void reportServiceState(String time, String extra, String event, int state, int type, String packageName) {
        Map<String, String> params = params();
        params.put("time", time);
        params.put("extra", extra);
        params.put("event", event);
        params.put("state", String.valueOf(state));
        params.put("type", String.valueOf(type));
        params.put("packagename", packageName);
        OkHttpClientManager.postAsyn(URLs.REPORT_SERVICE_STATE, "report", params, null, null);
    }

    public static void loadHomeData(String tag, ResultCallback callback, BaseParser parser) {
        OkHttpClientManager.getAsyn(query(URLs.HOME, params()), tag, parser, callback);
    }

    public static void loadAllAppDetail(String tag, ResultCallback callback, BaseParser parser) {
        OkHttpClientManager.getAsyn(query(URLs.YYD_URL, params()), tag, parser, callback);
    }

    public static void requestAvData(String tag, ResultCallback callback, BaseParser parser) {
        OkHttpClientManager.getAsyn(query(URLs.YND_URL, params()), tag, parser, callback);
    }

    public static void loadEducationData(String tag, ResultCallback callback, BaseParser parser) {
        OkHttpClientManager.getAsyn(query(URLs.EDU_URL, params()), tag, parser, callback);
    }

    public static void loadGameHome(String tag, ResultCallback callback, BaseParser parser) {
        OkHttpClientManager.getAsyn(query(URLs.YXD_URL_NEW, params()), tag, parser, callback);
    }

    /**
     * The server's messages, as an ALLMessagePageData.
     */
    public static void requestMessages(String tag, ResultCallback<ALLMessagePageData> callback) {
        OkHttpClientManager.getAsyn(query(URLs.MESSAGES, params()), tag, json(ALLMessagePageData.class), callback);
    }

    /**
     * A click on a recommended app: its id, the device id, its package, where ("recommend") and
     * the code of the place, the channel and the device code.
     */
    public static void reportClick(String appId, String deviceId, String packageName, String from, String code,
                                   String channel, String deviceCode, ResultCallback callback) {
        Map<String, String> params = params();
        params.put("appid", appId);
        params.put("deviceid", deviceId);
        params.put("packagename", packageName);
        params.put("from", from);
        params.put("code", code);
        params.put("chanel", channel);
        params.put("devicecode", deviceCode);
        OkHttpClientManager.postAsyn(URLs.REPORT_CLICK, "report", params, null, callback);
    }

    /**
     * A page of the discover tab's tile wall, as a DiscoverResponse.
     */
    public static void requestDiscover(String tag, String page, ResultCallback<DiscoverResponse> callback) {
        Map<String, String> params = params();
        params.put("page", page);
        OkHttpClientManager.getAsyn(query(URLs.DISCOVER, params), tag, json(DiscoverResponse.class), callback);
    }

    /**
     * A click on a tile of a tab page: the page, the row's tile type and id, the tile's
     * recommend id and item id, and its place in the row.
     */
    public static void reportTileClick(String page, String tileType, String bid, String rid, String id, String position) {
        Map<String, String> params = params();
        params.put("page", page);
        params.put("tiletype", tileType);
        params.put("bid", bid);
        params.put("rid", rid);
        params.put("id", id);
        params.put("position", position);
        OkHttpClientManager.postAsyn(URLs.REPORT_TILE_CLICK, "report", params, null, null);
    }

    /**
     * Signs the device in as a guest, with the guest's parameters; the answer carries the user.
     */
    public static void loginGuest(String tag, Map<String, String> guestParams, ResultCallback<UserResponse> callback) {
        Map<String, String> params = params();
        params.putAll(guestParams);
        OkHttpClientManager.postAsyn(URLs.USER_GUEST, tag, params, json(UserResponse.class), callback);
    }

    public static void requestUserInfo(String tag, String userId, ResultCallback<UserResponse> callback) {
        Map<String, String> params = params();
        params.put("userid", userId);
        OkHttpClientManager.getAsyn(query(URLs.USER_INFO, params), tag, json(UserResponse.class), callback);
    }

    /**
     * The welfare tab's header of the type given.
     */
    public static void requestCanteenHeader(String tag, String type, ResultCallback<CanteenHeaderResponse> callback) {
        Map<String, String> params = params();
        params.put("type", type);
        OkHttpClientManager.getAsyn(query(URLs.WELFARE_HEADER, params), tag, json(CanteenHeaderResponse.class), callback);
    }

    /**
     * The user's missions; the installed apps (package names) tell which are done.
     */
    public static void requestMissions(String tag, String userId, List<String> installedApps, ResultCallback<MissionResponse> callback) {
        Map<String, String> params = params();
        params.put("userid", userId);
        params.put("installed", TextUtils.join(",", installedApps));
        OkHttpClientManager.postAsyn(URLs.MISSIONS, tag, params, json(MissionResponse.class), callback);
    }

    /**
     * Asks for the points of the mission of the app installed, with the installed apps.
     */
    public static void submitMission(String tag, String userId, String packageName, List<String> installedApps,
                                     ResultCallback<SubmitMissionResponse> callback) {
        Map<String, String> params = params();
        params.put("userid", userId);
        params.put("packname", packageName);
        params.put("installed", TextUtils.join(",", installedApps));
        OkHttpClientManager.postAsyn(URLs.SUBMIT_MISSION, tag, params, json(SubmitMissionResponse.class), callback);
    }

    /**
     * An app's details from its detail address, as a MixNetDetailBean.
     */
    public static void getMixData(String tag, String detailUrl, ResultCallback callback) {
        OkHttpClientManager.getAsyn(query(detailUrl, params()), tag, json(MixNetDetailBean.class), callback);
    }

    /**
     * The app whose details a special detail id shows on a device with these apps installed, as
     * a MixdetailSpecialBean.
     */
    public static void getSpecialDetail(String tag, String id, List<String> installedApps, ResultCallback callback) {
        Map<String, String> params = params();
        params.put("id", id);
        params.put("apps", installedApps == null ? "" : TextUtils.join(",", installedApps));
        OkHttpClientManager.getAsyn(query(URLs.MIX_DETAIL_SPECIAL, params), tag, json(MixdetailSpecialBean.class), callback);
    }

    /**
     * A page of an app's comments, as a TopicCommentsResp.
     */
    public static void getTopicComments(String tag, String id, String page, String pageSize, ResultCallback callback) {
        Map<String, String> params = params();
        params.put("id", id);
        params.put("page", page);
        params.put("pagesize", pageSize);
        OkHttpClientManager.getAsyn(query(URLs.TOPIC_COMMENTS, params), tag, new TopicCommentsParser(), callback);
    }

    /**
     * Looks up ("search") or adds ("add") this device's comment on an app; the answer's "status"
     * tells the outcome.
     */
    public static void requestComment(String score, String id, String versionCode, String packageName, String content,
                                      String action, ResultCallback callback) {
        Map<String, String> params = params();
        params.put("score", score);
        params.put("id", id);
        params.put("versioncode", versionCode);
        params.put("packagename", packageName);
        params.put("content", content);
        params.put("action", action);
        OkHttpClientManager.postAsyn(URLs.COMMENT, "comment", params, null, callback);
    }

    /**
     * The ad of a type, as an AdvBean.
     */
    public static void requestAdvertising(String tag, String type, ResultCallback callback) {
        Map<String, String> params = params();
        params.put("type", type);
        OkHttpClientManager.getAsyn(query(URLs.ADVERTISING, params), tag, json(AdvBean.class), callback);
    }

    /**
     * An ad's impression (type "1").
     */
    public static void reportAdvertising(Object tag, String id, String type) {
        Map<String, String> params = params();
        params.put("id", id);
        params.put("type", type);
        OkHttpClientManager.postAsyn(URLs.REPORT_ADVERTISING, tag, params, null, null);
    }

    /**
     * A page (from "1") of the apps, or of the games when game, whose name or initials hold the
     * keyword, as a SearchAppBean.
     */
    public static void searchAppPage(String tag, String keyword, String page, boolean game, ResultCallback callback) {
        Map<String, String> params = params();
        params.put("keyword", keyword);
        params.put("page", page);
        params.put("type", game ? "game" : "app");
        OkHttpClientManager.getAsyn(query(URLs.SEARCH_APP, params), tag, json(SearchAppBean.class), callback);
    }

    public static void searchAppFirstPage(String tag, String keyword, boolean game, ResultCallback callback) {
        searchAppPage(tag, keyword, "1", game, callback);
    }

    /**
     * A page (from "1") of the films whose name or initials hold the keyword.
     */
    public static void searchFilmPage(String tag, String keyword, String page, ResultCallback callback, BaseParser parser) {
        Map<String, String> params = params();
        params.put("keyword", keyword);
        params.put("page", page);
        OkHttpClientManager.getAsyn(query(URLs.SEARCH_FILM, params), tag, parser, callback);
    }

    public static void searchFilmFirstPage(String tag, String keyword, ResultCallback callback, BaseParser parser) {
        searchFilmPage(tag, keyword, "1", callback, parser);
    }

    /**
     * The search page's hot keywords and hint image.
     */
    public static void getHotKeywords(String tag, ResultCallback callback, BaseParser parser) {
        OkHttpClientManager.getAsyn(query(URLs.SEARCH_HOT_KEYWORDS, params()), tag, parser, callback);
    }

    /**
     * The points shop's goods, with the user's title line.
     */
    public static void requestShoppingList(String tag, String userId, ResultCallback<ShoppingListResponse> callback) {
        Map<String, String> params = params();
        params.put("userid", userId);
        OkHttpClientManager.getAsyn(query(URLs.SHOP_LIST, params), tag, json(ShoppingListResponse.class), callback);
    }

    /**
     * The VIP shop's rows of goods and cards.
     */
    public static void requestVipShop(String tag, String userId, ResultCallback<VipShopTopResponse> callback) {
        Map<String, String> params = params();
        params.put("userid", userId);
        OkHttpClientManager.getAsyn(query(URLs.VIP_SHOP, params), tag, json(VipShopTopResponse.class), callback);
    }

    /**
     * Buys the goods with the user's points; buynum is the step ("1" asks, "2" confirms).
     */
    public static void exchangeGoods(String tag, String userId, String goodsId, String buynum, ResultCallback<VipShopBuyGoodsResponse> callback) {
        Map<String, String> params = params();
        params.put("userid", userId);
        params.put("gid", goodsId);
        params.put("buynum", buynum);
        OkHttpClientManager.postAsyn(URLs.SHOP_EXCHANGE, tag, params, json(VipShopBuyGoodsResponse.class), callback);
    }

    /**
     * The user's orders, newest first.
     */
    public static void requestOrders(String tag, String userId, ResultCallback<VipShopBuyGoodsResponse> callback) {
        Map<String, String> params = params();
        params.put("userid", userId);
        OkHttpClientManager.getAsyn(query(URLs.SHOP_ORDERS, params), tag, json(VipShopBuyGoodsResponse.class), callback);
    }
}
