package com.dalvino.leanbackmodule.update;

import android.content.Context;
import android.widget.GridLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.dalvino.base.utils.screen.DimenUtils;
import com.dalvino.bean.UpdateTj;
import com.dalvino.downloader.entities.DownloadEntry;

import java.util.ArrayList;
import java.util.List;

/**
 * Shown when no app needs updating: says so, and offers the server's recommended apps, four a
 * row; OK downloads one.
 */
public class RecommendListView extends LinearLayout {

    private final UpdateFocusManager focusManager;
    private final UpdateItemListener listener;
    private final LeanbackKeyListener keyListener;
    private final GridLayout grid;
    private List<UpdateTj.UpdateTJAppBean> datas = new ArrayList<>();

    public RecommendListView(Context context, UpdateFocusManager focusManager, UpdateItemListener listener, LeanbackKeyListener keyListener) {
        super(context);
        this.focusManager = focusManager;
        this.listener = listener;
        this.keyListener = keyListener;
        setOrientation(VERTICAL);
        setPadding(DimenUtils.scaleX(20), DimenUtils.scaleY(20), 0, 0);
        TextView title = new TextView(context);
        title.setText("已是最新版本，为你推荐");
        title.setTextColor(0xFFFFFFFF);
        DimenUtils.setTextSize(title, 36);
        addView(title);
        grid = new GridLayout(context);
        grid.setColumnCount(4);
        addView(grid);
    }

    public void setDatas(List<UpdateTj.UpdateTJAppBean> datas) {
        this.datas = datas == null ? new ArrayList<UpdateTj.UpdateTJAppBean>() : datas;
        grid.removeAllViews();
        for (int i = 0; i < this.datas.size(); i++) {
            final int position = i;
            final UpdateTj.UpdateTJAppBean app = this.datas.get(i);
            TextView tile = focusManager.createItem(getContext(), text(app), keyListener);
            tile.setOnClickListener(v -> listener.onTjItemClick(position, app));
            tile.setOnFocusChangeListener((v, hasFocus) -> {
                if (hasFocus) {
                    listener.onRecommendFocus(position, v);
                }
            });
            GridLayout.LayoutParams params = new GridLayout.LayoutParams();
            params.width = DimenUtils.scaleX(340);
            params.height = DimenUtils.scaleY(140);
            params.setMargins(0, DimenUtils.scaleY(20), DimenUtils.scaleX(20), 0);
            grid.addView(tile, params);
        }
    }

    private static String text(UpdateTj.UpdateTJAppBean app) {
        return app.getTitle() + "\n" + UpdateListView.stateText(app, "下载");
    }

    /**
     * Shows the download's state on its app.
     */
    public void updateEntry(DownloadEntry entry) {
        for (int i = 0; i < datas.size() && i < grid.getChildCount(); i++) {
            if (entry.id.equals(datas.get(i).getAppid())) {
                ((TextView) grid.getChildAt(i)).setText(text(datas.get(i)));
            }
        }
    }
}
