package com.dalvino.adapter;

import android.content.Context;
import android.graphics.Color;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.dalvino.R;
import com.dalvino.base.utils.screen.DimenUtils;

import java.util.List;

/**
 * The names in a list page's column of kinds; the kind shown is marked, more strongly while the
 * column has no focus.
 */
public class TypeListAdapter extends BaseAdapter {

    /** The kind whose apps are shown. */
    public int selectedIndex;
    /** True while the column has no focus. */
    public boolean unfocused;
    /** True once a kind was opened with OK. */
    public boolean clicked;

    private final Context context;
    private final List<String> names;

    public TypeListAdapter(Context context, List<String> names) {
        this.context = context;
        this.names = names;
    }

    @Override
    public int getCount() {
        return names.size();
    }

    @Override
    public Object getItem(int position) {
        return names.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        TextView name = (TextView) convertView;
        if (name == null) {
            name = new TextView(context);
            name.setLayoutParams(new AbsListView.LayoutParams(DimenUtils.scaleX(220), DimenUtils.scaleY(80)));
            name.setGravity(Gravity.CENTER);
            name.setTextSize(DimenUtils.scaleTextSize(34) / DimenUtils.getDensity());
        }
        name.setText(names.get(position));
        boolean shown = position == selectedIndex;
        name.setTextColor(shown ? Color.WHITE : 0xFFB0BEC5);
        name.setBackgroundResource(shown && unfocused ? R.color.list_rank : android.R.color.transparent);
        return name;
    }
}
