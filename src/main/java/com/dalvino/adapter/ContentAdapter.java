package com.dalvino.adapter;

import android.content.Context;
import android.graphics.Color;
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
import com.dalvino.bean.PhoneGameContentBean;

import java.util.List;

/**
 * The phone games page's tiles: a game's icon and name.
 */
public class ContentAdapter extends BaseAdapter {

    /** The selected tile. */
    public int selected;

    private final Context context;
    private final List<PhoneGameContentBean.ItemsBean> games;

    public ContentAdapter(Context context, List<PhoneGameContentBean.ItemsBean> games) {
        this.context = context;
        this.games = games;
    }

    @Override
    public int getCount() {
        return games.size();
    }

    @Override
    public Object getItem(int position) {
        return games.get(position);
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
            tile.setLayoutParams(new AbsListView.LayoutParams(DimenUtils.scaleX(700), DimenUtils.scaleY(160)));
            tile.setBackgroundResource(R.color.list_tile);
            tile.addView(new ImageView(context), LayoutHelper.createParams(20, 20, 120, 120));
            TextView name = new TextView(context);
            name.setTextColor(Color.WHITE);
            name.setSingleLine(true);
            name.setTextSize(DimenUtils.scaleTextSize(34) / DimenUtils.getDensity());
            tile.addView(name, LayoutHelper.createParams(170, 55, 500, 50));
        }
        PhoneGameContentBean.ItemsBean game = games.get(position);
        ImageLoader.load(game.getIcon(), (ImageView) tile.getChildAt(0), R.drawable.icon1);
        ((TextView) tile.getChildAt(1)).setText(game.getTitle());
        return tile;
    }
}
