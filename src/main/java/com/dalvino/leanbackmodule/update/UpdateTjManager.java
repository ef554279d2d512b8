package com.dalvino.leanbackmodule.update;

import android.content.Context;

import base.utils.AppUtils;

import com.dalvino.activity.BaseActivity;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * The update page's recommended apps: leaves out the installed ones, and times how long a row's
 * related apps take to show.
 */
public class UpdateTjManager {

    private static final UpdateTjManager instance = new UpdateTjManager();
    private final Map<String, Long> starts = new HashMap<>();

    public static UpdateTjManager getInstance() {
        return instance;
    }

    /**
     * The apps of the list that are not installed.
     */
    public static <T extends BaseUpdateDownBean> List<T> buildTjApps(Context context, List<T> list) {
        List<T> apps = new ArrayList<>();
        for (T app : list) {
            if (!AppUtils.isInstalled(context, app.getPackName())) {
                apps.add(app);
            }
        }
        return apps;
    }

    public void startTj(String appId) {
        starts.put(appId, System.currentTimeMillis());
    }

    /**
     * Records the time since startTj for the app, once.
     */
    public void endTj(String appId) {
        Long start = starts.remove(appId);
        if (start != null) {
            BaseActivity.onEvent("gx_tj_time", System.currentTimeMillis() - start);
        }
    }
}
