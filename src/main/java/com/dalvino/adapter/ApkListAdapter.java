package com.dalvino.adapter;

import android.content.Context;
import android.graphics.Color;
import android.text.format.Formatter;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.dalvino.bean.ApkBean;
import com.dalvino.base.utils.screen.DimenUtils;

import java.util.List;

/**
 * The APK manager's grid: each APK's app name, version and size; in edit mode its check.
 */
public class ApkListAdapter extends BaseAdapter {

    private final Context context;
    private final List<ApkBean> apks;
    private boolean editMode;

    public ApkListAdapter(Context context, List<ApkBean> apks) {
        this.context = context;
        this.apks = apks;
    }

    public boolean isEditMode() {
        return editMode;
    }

    public void setEditMode(boolean editMode) {
        this.editMode = editMode;
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        return apks.size();
    }

    @Override
    public ApkBean getItem(int position) {
        return apks.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        TextView item = convertView instanceof TextView ? (TextView) convertView : new TextView(context);
        // A recycled item keeps the params that the grid has marked.
        if (item.getLayoutParams() == null) {
            item.setLayoutParams(new AbsListView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, DimenUtils.scaleY(150)));
        }
        item.setGravity(Gravity.CENTER_VERTICAL);
        item.setPadding(DimenUtils.scaleX(30), 0, DimenUtils.scaleX(20), 0);
        item.setTextColor(Color.WHITE);
        item.setTextSize(TypedValue.COMPLEX_UNIT_PX, DimenUtils.scaleTextSize(30));
        ApkBean apk = apks.get(position);
        boolean checked = editMode && apk.isChecked();
        item.setBackgroundColor(checked ? 0xFF1565C0 : 0xFF37474F);
        item.setText((editMode ? (checked ? "\u2611 " : "\u2610 ") : "") + apk.getAppName() + "\n"
                + apk.getVersionName() + "  " + Formatter.formatShortFileSize(context, apk.getSize()));
        return item;
    }
}
