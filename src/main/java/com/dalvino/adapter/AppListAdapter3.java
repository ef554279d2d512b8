package com.dalvino.adapter;

import android.content.Context;
import android.graphics.Color;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.dalvino.R;
import com.dalvino.base.utils.image.ImageLoader;
import com.dalvino.base.utils.layout.LayoutHelper;
import com.dalvino.base.utils.screen.DimenUtils;
import com.dalvino.bean.AppData;

import java.util.List;

/**
 * The tiles of a list page's app grid: icon, name and state, with the place in the list when it
 * is a ranking.
 */
public class AppListAdapter3 extends BaseAdapter {

    private final Context context;
    private final List<AppData> apps;
    private boolean rankMode;

    public AppListAdapter3(Context context, List<AppData> apps) {
        this.context = context;
        this.apps = apps;
    }

    /**
     * Rankings show each app's place before its name.
     */
    public void setRankMode(boolean rankMode) {
        this.rankMode = rankMode;
    }

    @Override
    public int getCount() {
        return apps == null ? 0 : apps.size();
    }

    @Override
    public Object getItem(int position) {
        return apps.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        RelativeLayout tile = (RelativeLayout) convertView;
        if (tile == null) {
            tile = new RelativeLayout(context);
            tile.setLayoutParams(new AbsListView.LayoutParams(DimenUtils.scaleX(500), DimenUtils.scaleY(160)));
            tile.setBackgroundResource(R.color.list_tile);
            ImageView icon = new ImageView(context);
            tile.addView(icon, LayoutHelper.createParams(20, 20, 120, 120));
            TextView name = new TextView(context);
            name.setTextColor(Color.WHITE);
            name.setSingleLine(true);
            name.setTextSize(DimenUtils.scaleTextSize(34) / DimenUtils.getDensity());
            tile.addView(name, LayoutHelper.createParams(160, 30, 320, 50));
            TextView state = new TextView(context);
            state.setTextColor(0xFFFFC107);
            state.setTextSize(DimenUtils.scaleTextSize(26) / DimenUtils.getDensity());
            tile.addView(state, LayoutHelper.createParams(160, 90, 320, 40));
            TextView rank = new TextView(context);
            rank.setTextColor(Color.WHITE);
            rank.setGravity(Gravity.CENTER);
            rank.setBackgroundResource(R.color.list_rank);
            tile.addView(rank, LayoutHelper.createParams(0, 0, 48, 40));
        }
        AppData app = apps.get(position);
        ImageLoader.load(app.getIcon(), (ImageView) tile.getChildAt(0), R.drawable.icon1);
        ((TextView) tile.getChildAt(1)).setText(app.getTitle());
        ((TextView) tile.getChildAt(2)).setText(app.isNeedupdate() ? R.string.list_update
                : app.isInstalled() ? R.string.list_installed : R.string.list_none);
        TextView rank = (TextView) tile.getChildAt(3);
        rank.setVisibility(rankMode ? View.VISIBLE : View.GONE);
        rank.setText(String.valueOf(position + 1));
        return tile;
    }
}
