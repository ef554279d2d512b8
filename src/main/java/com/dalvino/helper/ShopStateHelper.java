package com.dalvino.helper;

import base.utils.AppUninstallUtils;

/**
 * The shops' state, kept on the device: "1" once the user has verified an exchange.
 */
public class ShopStateHelper {

    private static final String KEY = "shop_state";

    public static void setState(String state) {
        AppUninstallUtils.put(KEY, state);
    }
}
