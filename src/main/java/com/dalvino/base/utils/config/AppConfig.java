package com.dalvino.base.utils.config;

/**
 * Settings of the running app: the server's switches read at start, and the design size that
 * screen positions are given in.
 */
public class AppConfig {

    /** Design width and height of the screens, in design pixels. */
    public static int screenWidth = 1920;
    public static int screenHeight = 1080;

    /** Row of the partner caption texts: 0 simplified, 1 traditional Chinese. */
    public static int partnerLanguage = 0;

    public static boolean svdlovelyEnabled = false;
    public static String downloadBoxImage = "";
    public static String activeApp = "";

    /** App ids whose Tencent app info Main requests once the device info is sent. */
    public static String tencentParam = "";

    /** No key sounds while set. */
    public static boolean soundOff = false;
}
