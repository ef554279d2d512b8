package com.dalvino.helper;

import android.text.TextUtils;

import java.util.Arrays;

/**
 * Decides which detail page a device opens: the devices listed get NewDetailActivity, the others
 * MixDetailActivity.
 */
public class DetailRouteHelper {

    private static final DetailRouteHelper instance = new DetailRouteHelper();

    /**
     * The device tags (SystemUtils.getDeviceTag) that use the new detail page, comma separated, as
     * the app config that WelcomeActivity asks for gives them.
     */
    public String newDetailDevices = "";

    public static DetailRouteHelper getInstance() {
        return instance;
    }

    public boolean useNewDetailPage(String deviceTag) {
        return !TextUtils.isEmpty(newDetailDevices) && Arrays.asList(newDetailDevices.split(",")).contains(deviceTag);
    }
}
