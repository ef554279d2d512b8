package com.dalvino.api;

/**
 * The server's addresses. Its base address is the "dalvino.server" system property, by default
 * this machine.
 */
public class URLs {

    public static final String HOST = System.getProperty("dalvino.server", "http://127.0.0.1/");

    /** The app config, with the splash ad switch. */
    public static final String GET_AD_SWITCH = HOST + "api/appconfig";
    public static final String POST_APP_CONFIG = HOST + "api/postconfig";
    public static final String WELCOME = HOST + "api/welcome";
    public static final String TAB_BACKGROUND = HOST + "api/tabbg";
    public static final String APP_LIST = HOST + "api/applist";
    public static final String WS_SERVER = HOST + "api/wsserver";
    public static final String DEVICE_INFO = HOST + "api/deviceinfo";
    public static final String APP_LIST_CONFIG = HOST + "api/applistconfig";
    public static final String WHITE_LIST = HOST + "api/whitelist";
    public static final String TENCENT_APP_INFO = HOST + "api/tencentinfo";
    /** The must-have apps, in three columns. */
    public static final String NECESSARY_INSTALL = HOST + "api/necessary";
    public static final String DOWNLOAD_RECOMMEND = HOST + "api/download/recommend";
    public static final String IP_DNS = HOST + "api/ipdns";
    public static final String CDN = HOST + "api/cdn";
    public static final String LOG_UPLOAD = HOST + "api/log/upload";

    /** The featured tab's data, its messages, and the apps, video, education and games pages. */
    public static final String HOME = HOST + "api/home";
    public static final String MESSAGES = HOST + "api/messages";
    public static final String YYD_URL = HOST + "api/tab/apps";
    public static final String YND_URL = HOST + "api/tab/video";
    public static final String EDU_URL = HOST + "api/tab/education";
    public static final String YXD_URL_NEW = HOST + "api/tab/games";
    /** The must-have apps that the featured tab's bottom entry opens. */
    public static final String JING_PING_HOME_ZHUANG_JI_BI_BEI = HOST + "api/necessary";
    public static final String REPORT_CLICK = HOST + "api/report/click";
    public static final String DISCOVER = HOST + "api/discover";
    public static final String REPORT_TILE_CLICK = HOST + "api/report/tile";
    public static final String USER_GUEST = HOST + "api/user/guest";
    public static final String USER_INFO = HOST + "api/user/info";
    public static final String WELFARE_HEADER = HOST + "api/welfare/header";
    public static final String MISSIONS = HOST + "api/welfare/missions";
    public static final String SUBMIT_MISSION = HOST + "api/welfare/submit";
    public static final String SHOP_LIST = HOST + "api/shop/list";
    public static final String VIP_SHOP = HOST + "api/shop/vip";
    public static final String SHOP_EXCHANGE = HOST + "api/shop/exchange";
    public static final String SHOP_ORDERS = HOST + "api/shop/orders";

    /** The apps of a category (its id added). */
    public static final String CATEGORY_APPS = HOST + "api/category?id=";
    /** The newest apps, and the list pages' side advert. */
    public static final String NEWEST = HOST + "api/newest";
    public static final String LIST_ADV = HOST + "api/listadv";
    /** The phone games page's kinds and games. */
    public static final String PHONE_GAME_MENU = HOST + "api/phonegames/menu";
    public static final String PHONE_GAMES = HOST + "api/phonegames";
    /** The film rankings. */
    public static final String FILM_RANK = HOST + "api/filmrank";
    /** A movie theme's films (the theme's id added). */
    public static final String MOVIE_THEME = HOST + "api/movietheme?id=";
    /** The menu's items. */
    public static final String MENU = HOST + "api/menu";
    /** Rankings of films (7), games (2) and apps (1): by the downloads of 7 and 30 days, and the module's. */
    public static final String TYPE7_DAY7_All_RANKINGS = HOST + "api/rank?type=7&days=7";
    public static final String TYPE7_DAY30_All_RANKINGS = HOST + "api/rank?type=7&days=30";
    public static final String MODID7 = HOST + "api/rank/module?type=7";
    public static final String TYPE2_DAY7_All_RANKINGS = HOST + "api/rank?type=2&days=7";
    public static final String TYPE2_DAY30_All_RANKINGS = HOST + "api/rank?type=2&days=30";
    public static final String MODID2 = HOST + "api/rank/module?type=2";
    public static final String TYPE1_DAY7_All_RANKINGS = HOST + "api/rank?type=1&days=7";
    public static final String TYPE1_DAY30_All_RANKINGS = HOST + "api/rank?type=1&days=30";
    public static final String MODID1 = HOST + "api/rank/module?type=1";

    /** An app's detail page: this address and the app's id. */
    public static final String DETAIL_APP = HOST + "dbapinew/view_app.php?id=";
    /** Detail addresses of other hosts are taken to this one, or to the backup host. */
    public static final String BACKUP_HOST_URL = GetHost();
    /** The detail address that a "vst" transfer's query is put after. */
    public static final String VST_SPECIAL_HANDLING = HOST + "dbapinew/view_app.php?";
    /** The detail page's recommendations, version history and comments; each takes the app's id. */
    public static final String DETAIL_RECOMMEND = HOST + "dbapinew/recommend.php";
    public static final String DETAIL_HISTORY = HOST + "dbapinew/history.php";
    public static final String DETAIL_COMMENT = HOST + "dbapinew/comment.php";
    public static final String STATISTICS = HOST + "api/stat";
    public static final String UPDATE_APPS = HOST + "api/update/apps";
    public static final String UPDATE_TJ = HOST + "api/update/tj";
    public static final String UPDATE_RELATED = HOST + "api/update/related";
    public static final String REPORT_DOWNLOAD = HOST + "api/report/download";
    public static final String REPORT_DETAIL_VISIT = HOST + "api/report/detail";
    public static final String REPORT_INSTALL_CLICK = HOST + "api/report/install";
    public static final String REPORT_SERVICE_STATE = HOST + "api/report/service";
    public static final String REPORT_ADVERTISING = HOST + "api/report/advertising";
    /** The app whose details a special detail id shows. */
    public static final String MIX_DETAIL_SPECIAL = HOST + "api/mixdetailspecial";
    public static final String TOPIC_COMMENTS = HOST + "api/comments";
    /** Looks up and adds the device's comment on an app. */
    public static final String COMMENT = HOST + "api/comment";
    public static final String ADVERTISING = HOST + "api/advertising";

    /**
     * The forum's address, where users sign in to comment.
     */
    public static String getZndsBBSDomain() {
        return HOST + "bbs/";
    }

    /**
     * The server's scheme and host, without the slash after it.
     */
    public static String GetHost() {
        return HOST.substring(0, HOST.length() - 1);
    }

    /** A page of the apps and of the films that a keyword finds, and the hot keywords. */
    public static final String SEARCH_APP = HOST + "api/search/app";
    public static final String SEARCH_FILM = HOST + "api/search/film";
    public static final String SEARCH_HOT_KEYWORDS = HOST + "api/search/hot";
    /** The phone's search page, which a QR code shows: this address, the device id and "&md5=". */
    public static final String SERRCH_QRIMAGE_URL = HOST + "search/phone?openid=";

    /** The search socket's address, as Main fetched it. */
    public static String SEARCH_WS_SERVER = "";

    /** The net speed test's recommended app, with the address of the test file. */
    public static final String SPEED_TEST_APP = HOST + "api/speedtest/app";
}
