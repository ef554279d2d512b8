package com.dalvino.helper;

import base.utils.SystemUtils;

import com.dalvino.DangBeiStoreApplication;
import com.dalvino.activity.BaseActivity;

import java.util.HashMap;
import java.util.Map;

/**
 * The user's sign-in. Signing in with an account is a service that is not rebuilt here: no page is
 * left waiting for it. The device signs in as a guest, with the parameters given here, through
 * UserHelper; the server stand-in makes the guest account.
 */
public class LoginHelper extends LoginUtilAbsHelper {

    private static final LoginHelper instance = new LoginHelper();

    public static LoginHelper getInstance() {
        return instance;
    }

    /**
     * What the guest sign-in sends: the device's id and model and the channel.
     */
    public Map<String, String> getGuestParams() {
        Map<String, String> params = new HashMap<>();
        params.put("deviceid", SystemUtils.getDeviceId(DangBeiStoreApplication.getInstance()));
        params.put("model", SystemUtils.getDeviceModel());
        params.put("channel", BaseActivity.chanel);
        return params;
    }

    /**
     * Stops waiting for a sign-in that a page asked for; with no account sign-in there is none.
     */
    public void release() {
    }
}
