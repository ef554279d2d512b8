package com.dalvino.view;

import android.content.Context;

import com.dalvino.base.utils.image.ImageLoader;
import com.dalvino.bean.JingPingHomeItemBean;
import com.dalvino.statistic.StatisticManager;

import java.util.ArrayList;
import java.util.List;

/**
 * A recommend tile: shows the chosen one of its items, the first after setData, with its title.
 * Its row and place in the row are reported with its clicks.
 */
public class RecommendTile extends BaseTile {

    private final List<JingPingHomeItemBean> items = new ArrayList<>();
    private int curChooseIndex;
    private int row;
    private int rowPosition;
    private boolean ignoreGifSuffix;
    private int back;

    public RecommendTile(Context context) {
        super(context);
    }

    @Override
    public void setBack(int resId) {
        back = resId;
        super.setBack(resId);
    }

    /**
     * Shows a ".gif" image as a still picture; otherwise the tile keeps its background for it.
     */
    public void setIgnoreGifSuffix(boolean ignoreGifSuffix) {
        this.ignoreGifSuffix = ignoreGifSuffix;
    }

    public void setData(List<? extends JingPingHomeItemBean> list) {
        items.clear();
        if (list != null) {
            items.addAll(list);
        }
        curChooseIndex = 0;
        show(getCurChoosenBean());
    }

    /**
     * Shows the item's picture and title.
     */
    protected void show(JingPingHomeItemBean bean) {
        setName(bean == null ? null : bean.getApptitle());
        String image = bean == null ? null : bean.getAppimg();
        if (image != null && (!image.endsWith(".gif") || ignoreGifSuffix)) {
            ImageLoader.load(image, this, 0);
        } else {
            setImageDrawable(null);
        }
    }

    public void clearData() {
        items.clear();
        curChooseIndex = 0;
        show(null);
        if (back != 0) {
            super.setBack(back);
        }
    }

    protected List<JingPingHomeItemBean> getItems() {
        return items;
    }

    public JingPingHomeItemBean getCurChoosenBean() {
        return isIndexValid(curChooseIndex) ? items.get(curChooseIndex) : null;
    }

    public int getCurChooseIndex() {
        return curChooseIndex;
    }

    public boolean isIndexValid(int index) {
        return index >= 0 && index < items.size();
    }

    /**
     * Reports the click on the chosen item under the page's name.
     */
    public void onItemClick() {
        JingPingHomeItemBean bean = getCurChoosenBean();
        StatisticManager.getInstance().report(getHomeStatisticTag(), bean == null ? null : bean.getAppid(), "click", curChooseIndex);
    }

    /** The event of the chosen item, if it has one. */
    public String getUmeng() {
        JingPingHomeItemBean bean = getCurChoosenBean();
        return bean == null ? null : bean.getUmeng();
    }

    public int getRow() {
        return row;
    }

    public void setRow(int row) {
        this.row = row;
    }

    public int getRowPosition() {
        return rowPosition;
    }

    public void setRowPosition(int rowPosition) {
        this.rowPosition = rowPosition;
    }
}
