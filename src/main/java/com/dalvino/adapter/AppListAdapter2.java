package com.dalvino.adapter;

import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.dalvino.base.utils.screen.DimenUtils;
import com.dalvino.downloader.entities.DownloadEntry;
import com.dalvino.mvp.model.imodel.modelBean.NewUpdateBean;

import java.util.List;

/**
 * The app updates page's grid: each app's name, its installed and new version, and its update's
 * state (ignored, the download's progress or state).
 */
public class AppListAdapter2 extends BaseAdapter {

    private final List<NewUpdateBean> items;

    public AppListAdapter2(List<NewUpdateBean> items) {
        this.items = items;
    }

    @Override
    public int getCount() {
        return items.size();
    }

    @Override
    public NewUpdateBean getItem(int position) {
        return items.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    static String stateText(NewUpdateBean bean) {
        DownloadEntry entry = bean.downloadEntry;
        if (bean.isIgnore()) {
            return "已忽略";
        }
        if (entry == null) {
            return "可更新";
        }
        switch (entry.status) {
            case waiting:
                return "等待中";
            case connecting:
            case downloading:
            case resumed:
                return (int) entry.progress + "%";
            case paused:
                return "已暂停";
            case completed:
                return "待安装";
            default:
                return "可更新";
        }
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        TextView view = (TextView) convertView;
        if (view == null) {
            view = new TextView(parent.getContext());
            view.setLayoutParams(new AbsListView.LayoutParams(-1, DimenUtils.scaleY(200)));
            view.setBackgroundColor(0x33FFFFFF);
            view.setTextColor(0xFFFFFFFF);
            view.setPadding(DimenUtils.scaleX(30), DimenUtils.scaleY(20), DimenUtils.scaleX(20), 0);
            DimenUtils.setTextSize(view, 32);
        }
        NewUpdateBean bean = items.get(position);
        view.setText(bean.getUpdateAppDetailBean().getApptitle() + "\n" + bean.getLocalVersion() + " → "
                + bean.getVersionName() + "\n" + stateText(bean));
        return view;
    }
}
