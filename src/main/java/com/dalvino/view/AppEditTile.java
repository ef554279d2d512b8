package com.dalvino.view;

import android.content.Context;

import com.dalvino.base.utils.image.ImageLoader;
import com.dalvino.bean.JingPingHomeItemBeanEx;
import com.dalvino.statistic.StatisticManager;

import java.util.ArrayList;
import java.util.List;

/**
 * An editor's pick: the app's picture with its title and the editor's words; OK opens the app's
 * detail page at getUrl().
 */
public class AppEditTile extends BaseTile {

    private final List<JingPingHomeItemBeanEx> items = new ArrayList<>();

    public AppEditTile(Context context) {
        super(context);
        setBackgroundResource(com.dalvino.R.drawable.tui2);
    }

    public void setData(List<JingPingHomeItemBeanEx> list) {
        items.clear();
        if (list != null) {
            items.addAll(list);
        }
        JingPingHomeItemBeanEx bean = getCurChoosenBean();
        setName(bean == null ? null : bean.getTjdes() == null ? bean.getApptitle() : bean.getApptitle() + "  " + bean.getTjdes());
        ImageLoader.load(bean == null ? null : bean.getAppimg(), this, 0);
    }

    public void clearData() {
        setData(null);
    }

    public JingPingHomeItemBeanEx getCurChoosenBean() {
        return items.isEmpty() ? null : items.get(0);
    }

    public String getPackName(JingPingHomeItemBeanEx bean) {
        return bean == null ? "" : bean.getPackname();
    }

    /** The detail address of the pick, null without one. */
    public String getUrl() {
        JingPingHomeItemBeanEx bean = getCurChoosenBean();
        return bean == null ? null : bean.getView();
    }

    public void onItemClick() {
        JingPingHomeItemBeanEx bean = getCurChoosenBean();
        StatisticManager.getInstance().report(getHomeStatisticTag(), bean == null ? null : bean.getAppid(), "click", 0);
    }
}
