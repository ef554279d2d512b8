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

    /** The search socket's address, as Main fetched it. */
    public static String SEARCH_WS_SERVER = "";
}
