package com.dalvino.base.utils.config;

import android.content.Context;

import java.util.Arrays;
import java.util.Locale;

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
    /** True while a page shows its network error. */
    public static boolean netError = false;

    public static boolean svdlovelyEnabled = false;
    public static String downloadBoxImage = "";
    public static String activeApp = "";

    /** App ids whose Tencent app info Main requests once the device info is sent. */
    public static String tencentParam = "";

    /** No key sounds while set. */
    public static boolean soundOff = false;

    /** Packages whose install button was clicked, each followed by a comma. */
    public static String clickedPackages = "";
    /** The packages whose downloads the welfare tab started, each followed by ",". */
    public static String downloadingPackages = "";
    /** A dialog is in front. */
    public static boolean dialogShowing = false;
    /** The image that the detail page shows after a download needed several tries. */
    public static String tipImageUrl = "";
    /** Detail ids, comma separated, whose page shows the app that getSpecialDetail names. */
    public static String specialDetailIds = "";
    /** Finished downloads install without asking where the device allows it. */
    public static boolean directInstall = false;
    /** The device lets the update page update apps by itself. */
    public static boolean canAutoUpdate = true;
    /** The user's choice to update apps by themselves, kept as "autoUpdate". */
    public static boolean autoUpdateEnabled = false;
    /** The page in front was opened from a push message. */
    public static boolean fromPush = false;
    /** Whether the background monitor kills background processes when another app comes up. */
    public static boolean autoClear = false;

    /**
     * Reads the settings that come from the device: the text row of its language (traditional
     * Chinese for Taiwan, Hong Kong, Macau or the Hant script).
     */
    public static void init(Context context) {
        Locale locale = context.getResources().getConfiguration().locale;
        boolean traditional = "Hant".equals(locale.getScript()) || Arrays.asList("TW", "HK", "MO").contains(locale.getCountry());
        language = traditional ? 1 : 0;
    }
    /** The settings page has an item the user has not seen yet; the management tab marks its tile. */
    public static boolean hasNewSettingItem = false;
}
