package com.dalvino.base.utils.config;

/**
 * Settings of the running app: the server's switches read at start, and the design size that
 * screen positions are given in.
 */
public class AppConfig {

    /** Design width and height of the screens, in design pixels. */
    public static int screenWidth = 1920;
    public static int screenHeight = 1080;

    /** Row of the texts given in two languages: 0 simplified, 1 traditional Chinese. */
    public static int language = 0;

    public static boolean svdlovelyEnabled = false;
    public static String downloadBoxImage = "";
    public static String activeApp = "";

    /** App ids whose Tencent app info Main requests once the device info is sent. */
    public static String tencentParam = "";

    /** No key sounds while set. */
    public static boolean soundOff = false;

    /** Packages whose install button was clicked, each followed by a comma. */
    public static String clickedPackages = "";
    /** A dialog is in front. */
    public static boolean dialogShowing = false;
    /** The image that the detail page shows after a download needed several tries. */
    public static String tipImageUrl = "";
    /** Detail ids, comma separated, whose page shows the app that getSpecialDetail names. */
    public static String specialDetailIds = "";
    /** Finished downloads install without asking where the device allows it. */
    public static boolean directInstall = false;
    /** The settings page has an item the user has not seen yet; the management tab marks its tile. */
    public static boolean hasNewSettingItem = false;
}
