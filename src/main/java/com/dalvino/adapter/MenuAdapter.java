package com.dalvino.adapter;

import android.content.Context;
import android.graphics.Color;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.dalvino.R;
import com.dalvino.base.utils.image.ImageLoader;
import com.dalvino.base.utils.screen.DimenUtils;
import com.dalvino.bean.MenuDataBean;

/**
 * The menu's tiles: an icon over the item's name; the selected one's name is highlighted.
 */
public class MenuAdapter extends BaseAdapter {

    public int selectedPosition;

    private final Context context;
    private final MenuDataBean data;

    public MenuAdapter(Context context, MenuDataBean data) {
        this.context = context;
        this.data = data;
    }

    @Override
    public int getCount() {
        return data.getItem() == null ? 0 : data.getItem().size();
    }

    @Override
    public Object getItem(int position) {
        return data.getItem().get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        LinearLayout tile = (LinearLayout) convertView;
        if (tile == null) {
            tile = new LinearLayout(context);
            tile.setOrientation(LinearLayout.VERTICAL);
            tile.setGravity(Gravity.CENTER);
            tile.setLayoutParams(new AbsListView.LayoutParams(DimenUtils.scaleX(300), DimenUtils.scaleY(220)));
            tile.setBackgroundResource(R.color.list_tile);
            tile.addView(new ImageView(context), new LinearLayout.LayoutParams(DimenUtils.scaleX(120), DimenUtils.scaleX(120)));
            TextView name = new TextView(context);
            name.setGravity(Gravity.CENTER);
            name.setTextSize(DimenUtils.scaleTextSize(34) / DimenUtils.getDensity());
            tile.addView(name);
        }
        MenuDataBean.Item item = data.getItem().get(position);
        ImageLoader.load(item.getIcon(), (ImageView) tile.getChildAt(0), R.drawable.icon1);
        TextView name = (TextView) tile.getChildAt(1);
        name.setText(item.getName());
        name.setTextColor(position == selectedPosition ? 0xFFFFC107 : Color.WHITE);
        return tile;
    }
}
