package com.dalvino.mvp.model.imodel.modelBean;

import com.dalvino.bean.AppData;

import java.util.List;

/**
 * A column of the rankings page: its title, the leading apps of its ranking, and the type of the
 * full ranking (TopListCommonActivity's activityType) that its last tile opens.
 */
public class AppTopModelBean {

    public final String title;
    public final int activityType;
    public final List<AppData> apps;

    public AppTopModelBean(String title, int activityType, List<AppData> apps) {
        this.title = title;
        this.activityType = activityType;
        this.apps = apps;
    }
}
