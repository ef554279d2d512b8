package com.dalvino.base.router;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;

import base.utils.LogUtils;

/**
 * Opens what a RouterInfo leads to.
 */
public class RouterHelper {

    /**
     * @return false when there is nothing to open or no activity takes it.
     */
    public static boolean route(Context context, RouterInfo info) {
        if (info == null) {
            return false;
        }
        try {
            Intent intent = null;
            if (!TextUtils.isEmpty(info.getLink())) {
                intent = Intent.parseUri(info.getLink(), Intent.URI_INTENT_SCHEME);
            } else if (!TextUtils.isEmpty(info.getPackageName())) {
                intent = context.getPackageManager().getLaunchIntentForPackage(info.getPackageName());
            }
            if (intent == null) {
                return false;
            }
            if (!(context instanceof Activity)) {
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            }
            context.startActivity(intent);
            return true;
        } catch (Exception e) {
            LogUtils.log("router", "cannot open " + info.getLink() + ": " + e);
            return false;
        }
    }
}
