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
import com.dalvino.bean.PhoneGameMenuBean;

import java.util.List;

/**
 * The menu's tiles, an icon over the item's name, the selected one's name highlighted; or the
 * phone games page's column of kinds, the selected kind marked while the column has no focus.
 */
public class MenuAdapter extends BaseAdapter {

    /** The menu's selected tile. */
    public int selectedPosition;
    /** The kinds: the one last moved to, the one shown, and whether the column has no focus. */
    public int position;
    public int selected;
    public boolean unfocused;
    public boolean touchMode;

    private final Context context;
    private MenuDataBean data;
    private List<PhoneGameMenuBean.ItemsBean> kinds;

    public MenuAdapter(Context context, MenuDataBean data) {
        this.context = context;
        this.data = data;
    }

    public MenuAdapter(Context context, List<PhoneGameMenuBean.ItemsBean> kinds) {
        this.context = context;
        this.kinds = kinds;
    }

    @Override
    public int getCount() {
        if (kinds != null) {
            return kinds.size();
        }
        return data.getItem() == null ? 0 : data.getItem().size();
    }

    @Override
    public Object getItem(int position) {
        return kinds != null ? kinds.get(position) : data.getItem().get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        if (kinds != null) {
            TextView name = convertView instanceof TextView ? (TextView) convertView : new TextView(context);
            name.setLayoutParams(new AbsListView.LayoutParams(DimenUtils.scaleX(220), DimenUtils.scaleY(80)));
            name.setGravity(Gravity.CENTER);
            name.setTextSize(DimenUtils.scaleTextSize(34) / DimenUtils.getDensity());
            name.setText(kinds.get(position).getName());
            name.setTextColor(position == selected ? Color.WHITE : 0xFFB0BEC5);
            name.setBackgroundResource(position == selected && unfocused ? R.color.list_rank : android.R.color.transparent);
            return name;
        }
        LinearLayout tile = convertView instanceof LinearLayout ? (LinearLayout) convertView : null;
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
