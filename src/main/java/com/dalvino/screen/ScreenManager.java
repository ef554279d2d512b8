package com.dalvino.screen;

import com.dalvino.activity.BaseActivity;
import com.dalvino.activity.PageNavigator;
import com.dalvino.api.URLs;

/**
 * Opens the store's page of an app by its id, and holds the device's rule for which of its
 * addresses the phone is shown.
 */
public class ScreenManager {

    /** A device rule picks the address: with rule type 3 a 10.x address is taken. */
    public static boolean customIpRule = false;
    public static int ipRuleType = 0;

    /**
     * Opens the detail page of the app with the id (e.g. a player for a file that no installed
     * app opens).
     */
    public static void open(int appId) {
        PageNavigator.openDetail(URLs.DETAIL_APP + appId, "remote", false, BaseActivity.getInstance(), null);
    }
}
