package com.dalvino.leanbackmodule.update;

import android.content.Context;
import android.view.KeyEvent;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import com.dalvino.base.utils.screen.DimenUtils;
import com.dalvino.bean.UpdateAppDetailBean;
import com.dalvino.downloader.entities.DownloadEntry;
import com.dalvino.mvp.model.imodel.modelBean.NewUpdateBean;

import java.util.ArrayList;
import java.util.List;

/**
 * The update page's rows, one an app with a newer version (name, installed and new version,
 * state or progress), and below them the apps related to the selected row. OK on a row updates
 * it, the menu key offers to ignore it or take it back.
 */
public class UpdateListView extends LinearLayout {

    private final UpdateFocusManager focusManager;
    private final UpdateItemListener listener;
    private final LeanbackKeyListener keyListener;
    private final LinearLayout rows;
    private final LinearLayout tjRow;
    private List<NewUpdateBean> datas = new ArrayList<>();
    private List<UpdateAppDetailBean.TjApp> tjApps = new ArrayList<>();

    public UpdateListView(Context context, UpdateFocusManager focusManager, UpdateItemListener listener, LeanbackKeyListener keyListener) {
        super(context);
        this.focusManager = focusManager;
        this.listener = listener;
        this.keyListener = keyListener;
        setOrientation(VERTICAL);
        setPadding(DimenUtils.scaleX(20), DimenUtils.scaleY(20), DimenUtils.scaleX(40), DimenUtils.scaleY(20));
        ScrollView scroll = new ScrollView(context);
        rows = new LinearLayout(context);
        rows.setOrientation(VERTICAL);
        scroll.addView(rows);
        addView(scroll, new LayoutParams(-1, 0, 1));
        TextView tjTitle = new TextView(context);
        tjTitle.setText("相关推荐");
        tjTitle.setTextColor(0xB3FFFFFF);
        DimenUtils.setTextSize(tjTitle, 30);
        addView(tjTitle);
        tjRow = new LinearLayout(context);
        addView(tjRow, new LayoutParams(-1, DimenUtils.scaleY(120)));
    }

    /**
     * The label of an app's state: ignored, its download's progress or state, else update.
     */
    static String stateText(BaseUpdateDownBean bean, String idle) {
        if (bean instanceof NewUpdateBean && ((NewUpdateBean) bean).isIgnore) {
            return "已忽略";
        }
        DownloadEntry entry = bean.downloadEntry;
        if (entry == null) {
            return idle;
        }
        switch (entry.status) {
            case waiting:
                return "等待中";
            case connecting:
            case downloading:
            case resumed:
                return (int) entry.progress + "%";
            case paused:
            case pauseding:
                return "已暂停";
            case completed:
                return "安装";
            default:
                return idle;
        }
    }

    private static String rowText(NewUpdateBean bean) {
        return bean.getUpdateAppDetailBean().getApptitle() + "    " + bean.getLocalVersion() + " → "
                + bean.getVersionName() + "    " + stateText(bean, "更新");
    }

    public void setDatas(List<NewUpdateBean> datas) {
        this.datas = datas;
        rows.removeAllViews();
        for (int i = 0; i < datas.size(); i++) {
            final int position = i;
            final NewUpdateBean bean = datas.get(i);
            TextView row = focusManager.createItem(getContext(), rowText(bean), null);
            row.setOnClickListener(v -> listener.onItemClick(position, bean));
            row.setOnFocusChangeListener((v, hasFocus) -> {
                if (hasFocus) {
                    focusManager.setMenuHint("菜单键: " + (bean.isIgnore ? "取消忽略" : "忽略更新"));
                    listener.onItemSelect(position, bean);
                }
            });
            row.setOnKeyListener((v, keyCode, event) -> {
                if (keyCode == KeyEvent.KEYCODE_MENU && event.getAction() == KeyEvent.ACTION_UP) {
                    listener.onItemMenuClick(position, bean);
                    return true;
                }
                return keyCode != KeyEvent.KEYCODE_MENU && keyListener.onKey(v, keyCode, event);
            });
            LayoutParams params = new LayoutParams(-1, DimenUtils.scaleY(110));
            params.bottomMargin = DimenUtils.scaleY(16);
            rows.addView(row, params);
        }
        if (!hasFocus() && rows.getChildCount() > 0) {
            rows.getChildAt(0).requestFocus();
        }
    }

    public void setTjApps(List<UpdateAppDetailBean.TjApp> tjApps) {
        this.tjApps = tjApps;
        tjRow.removeAllViews();
        for (int i = 0; i < tjApps.size(); i++) {
            final int position = i;
            final UpdateAppDetailBean.TjApp app = tjApps.get(i);
            TextView tile = focusManager.createItem(getContext(), app.getApptitle() + "  " + stateText(app, "下载"), keyListener);
            tile.setOnClickListener(v -> listener.onTjAppClick(position, v, v, app));
            tile.setOnFocusChangeListener((v, hasFocus) -> {
                if (hasFocus) {
                    focusManager.setMenuHint(null);
                    listener.onRecommendFocus(position, v);
                }
            });
            LayoutParams params = new LayoutParams(DimenUtils.scaleX(360), -1);
            params.rightMargin = DimenUtils.scaleX(20);
            tjRow.addView(tile, params);
        }
    }

    /**
     * Shows the download's state in the rows of its app.
     */
    public void updateEntry(DownloadEntry entry) {
        for (int i = 0; i < datas.size() && i < rows.getChildCount(); i++) {
            if (entry.id.equals(datas.get(i).getAppId())) {
                datas.get(i).downloadEntry = entry;
                ((TextView) rows.getChildAt(i)).setText(rowText(datas.get(i)));
            }
        }
    }

    /**
     * Shows the download's state on its related app.
     */
    public void updateTjEntry(DownloadEntry entry) {
        for (int i = 0; i < tjApps.size() && i < tjRow.getChildCount(); i++) {
            if (entry.id.equals(tjApps.get(i).getAppid())) {
                tjApps.get(i).downloadEntry = entry;
                ((TextView) tjRow.getChildAt(i)).setText(tjApps.get(i).getApptitle() + "  " + stateText(tjApps.get(i), "下载"));
            }
        }
    }
}
