package com.dalvino.ui.downloadmanager.adapter;

import android.content.Context;
import android.graphics.Color;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.dalvino.base.utils.config.AppConfig;
import com.dalvino.base.utils.screen.DimenUtils;
import com.dalvino.downloader.entities.DownloadEntry;
import com.dalvino.ui.downloadmanager.bean.DownloadManagerBean;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

/**
 * The download manager's grid: each download's name and state, checked while it is selected. Its
 * all-selected mode is the selection mode, in which items can be unchecked one by one.
 */
public class DownloadManagerAdapter extends BaseAdapter {

    private static final String[][] STATES = {
            {"等待中", "下载中 ", "已暂停 ", "已下载", "下载失败", "已取消"},
            {"等待中", "下載中 ", "已暫停 ", "已下載", "下載失敗", "已取消"}};

    private final List<DownloadManagerBean> list = new ArrayList<>();
    private final Context context;
    private boolean allSelected;

    public DownloadManagerAdapter(List<DownloadManagerBean> list, Context context) {
        this.list.addAll(list);
        this.context = context;
    }

    public void updateData(List<DownloadManagerBean> data) {
        list.clear();
        list.addAll(data);
    }

    /**
     * Enters selection mode with every item checked, or leaves it with none.
     */
    public void setAllSelected(boolean selected) {
        allSelected = selected;
        for (DownloadManagerBean bean : list) {
            bean.setSelected(selected);
        }
        notifyDataSetChanged();
    }

    public boolean isAllSelected() {
        return allSelected;
    }

    public void clear() {
        list.clear();
    }

    /**
     * The item whose download is of the package, or null.
     */
    public DownloadManagerBean findBean(String packageName) {
        for (DownloadManagerBean bean : list) {
            if (TextUtils.equals(packageName, bean.getDownloadBean().packName)) {
                return bean;
            }
        }
        return null;
    }

    public void removeByPackage(String packageName) {
        Iterator<DownloadManagerBean> it = list.iterator();
        while (it.hasNext()) {
            if (TextUtils.equals(packageName, it.next().getDownloadBean().packName)) {
                it.remove();
            }
        }
    }

    public void removeItem(DownloadManagerBean bean) {
        list.remove(bean);
    }

    @Override
    public int getCount() {
        return list.size();
    }

    @Override
    public DownloadManagerBean getItem(int position) {
        return position >= 0 && position < list.size() ? list.get(position) : null;
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    /**
     * The download's state as the item shows it, with its progress while it runs or is paused.
     */
    static String stateText(DownloadEntry entry) {
        String[] state = STATES[AppConfig.language];
        int percent = entry.totalLength <= 0 ? 0 : (int) (100L * entry.currentLength / entry.totalLength);
        switch (entry.status) {
            case connecting:
            case downloading:
            case resumed:
                return state[1] + percent + "%";
            case pauseding:
            case paused:
                return state[2] + percent + "%";
            case completed:
                return state[3];
            case error:
                return state[4];
            case idle:
            case cancelled:
                return state[5];
            default:
                return state[0];
        }
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        TextView item = convertView instanceof TextView ? (TextView) convertView : new TextView(context);
        // A recycled item keeps the params that the grid has marked.
        if (item.getLayoutParams() == null) {
            item.setLayoutParams(new AbsListView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, DimenUtils.scaleY(150)));
        }
        item.setGravity(Gravity.CENTER_VERTICAL);
        item.setPadding(DimenUtils.scaleX(30), 0, DimenUtils.scaleX(20), 0);
        item.setTextColor(Color.WHITE);
        DimenUtils.setTextSize(item, 30);
        DownloadManagerBean bean = list.get(position);
        item.setBackgroundColor(bean.isSelected() ? 0xFF1565C0 : 0xFF37474F);
        DownloadEntry entry = bean.getDownloadBean();
        item.setText((bean.isSelected() ? "\u2713 " : "") + entry.name + "\n" + stateText(entry));
        return item;
    }
}
