package com.dalvino.adapter;

import android.content.Context;
import android.graphics.Color;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.dalvino.base.utils.image.ImageLoader;
import com.dalvino.base.utils.screen.DimenUtils;
import com.dalvino.ui.downloadmanager.bean.RecommendAppInDMBean;

import java.util.List;

/**
 * The download manager's row of apps that everyone is downloading: each app's icon over its title.
 */
public class RecommendAdapter extends BaseAdapter {

    private final List<RecommendAppInDMBean.RecomandAppBean> list;
    private final Context context;

    public RecommendAdapter(List<RecommendAppInDMBean.RecomandAppBean> list, Context context) {
        this.list = list;
        this.context = context;
    }

    @Override
    public int getCount() {
        return list.size();
    }

    @Override
    public RecommendAppInDMBean.RecomandAppBean getItem(int position) {
        return list.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        final TextView item = convertView instanceof TextView ? (TextView) convertView : new TextView(context);
        // A recycled item keeps the params that the grid has marked.
        if (item.getLayoutParams() == null) {
            item.setLayoutParams(new AbsListView.LayoutParams(DimenUtils.scaleX(220), DimenUtils.scaleY(240)));
        }
        item.setGravity(Gravity.CENTER);
        item.setTextColor(Color.WHITE);
        item.setTextSize(TypedValue.COMPLEX_UNIT_PX, DimenUtils.scaleTextSize(28));
        RecommendAppInDMBean.RecomandAppBean app = list.get(position);
        item.setText(app.getApptitle());
        item.setTag(app.getAppico());
        ImageLoader.load(context, app.getAppico(), icon -> {
            if (app.getAppico().equals(item.getTag())) {
                icon.setBounds(0, 0, DimenUtils.scaleX(140), DimenUtils.scaleX(140));
                item.setCompoundDrawables(null, icon, null, null);
            }
        });
        return item;
    }
}
