package com.dalvino.adapter;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.net.Uri;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.dalvino.R;
import com.dalvino.base.utils.layout.LayoutHelper;
import com.dalvino.base.utils.screen.DimenUtils;
import com.dalvino.bean.AppInfo_s;

import java.util.List;

/**
 * The security check's list of risky apps: icon, name, the rules matched, and a button that
 * asks the system to uninstall the app (shown as done once it is uninstalled).
 */
public class AppListAdapter extends BaseAdapter {

    private final Context context;
    private final List<AppInfo_s> apps;

    public AppListAdapter(Context context, List<AppInfo_s> apps) {
        this.context = context;
        this.apps = apps;
    }

    @Override
    public int getCount() {
        return apps.size();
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
        RelativeLayout row = (RelativeLayout) convertView;
        if (row == null) {
            row = new RelativeLayout(context);
            row.setLayoutParams(new AbsListView.LayoutParams(AbsListView.LayoutParams.MATCH_PARENT, DimenUtils.scaleY(120)));
            row.addView(new ImageView(context), LayoutHelper.createParams(20, 10, 100, 100));
            row.addView(text(), LayoutHelper.createParams(150, 10, 450, 100));
            row.addView(text(), LayoutHelper.createParams(600, 10, 300, 100));
            Button uninstall = new Button(context);
            uninstall.setTextColor(Color.WHITE);
            uninstall.setBackgroundResource(R.drawable.button_bg);
            uninstall.setTextSize(DimenUtils.scaleTextSize(30) / DimenUtils.getDensity());
            row.addView(uninstall, LayoutHelper.createParams(920, 15, 200, 90));
        }
        final AppInfo_s app = apps.get(position);
        ((ImageView) row.getChildAt(0)).setImageDrawable(app.getAppIcon());
        ((TextView) row.getChildAt(1)).setText(app.getAppLabel());
        ((TextView) row.getChildAt(2)).setText(app.getApkTag());
        Button uninstall = (Button) row.getChildAt(3);
        uninstall.setText(app.isDelete ? R.string.security_uninstalled : R.string.security_uninstall);
        uninstall.setEnabled(!app.isDelete);
        uninstall.setOnClickListener(v -> context.startActivity(
                new Intent(Intent.ACTION_DELETE, Uri.parse("package:" + app.getPkgName()))));
        return row;
    }

    private TextView text() {
        TextView text = new TextView(context);
        text.setTextColor(Color.WHITE);
        text.setGravity(Gravity.CENTER_VERTICAL);
        text.setSingleLine();
        text.setTextSize(DimenUtils.scaleTextSize(30) / DimenUtils.getDensity());
        return text;
    }
}
