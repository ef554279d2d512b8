package com.dalvino.screen;

import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.net.Uri;
import android.text.TextUtils;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import base.screen.BaseScreen;

import com.dalvino.R;
import com.dalvino.activity.BaseActivity;
import com.dalvino.base.utils.layout.LayoutHelper;
import com.dalvino.base.utils.screen.DimenUtils;
import com.dalvino.bean.IntentFilterInfo;
import com.dalvino.module.autoboot.AutoBootHelper;
import com.dalvino.service.PermissionService;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/**
 * The auto-start manager: one row per installed app that starts at boot, with whether it may.
 * Up and down move the focus (its tag is the row's index), OK switches the app's boot
 * receivers through PermissionService, menu asks the system to uninstall the app.
 */
public class AutoBootScreen extends BaseScreen {

    private final LinearLayout rows;
    private final TextView emptyText;
    private final Paint focusPaint = new Paint();
    private final List<String> packages = new ArrayList<>();
    private Map<String, List<ResolveInfo>> receivers;
    private String uninstallingPkg = "";

    public AutoBootScreen(Context context) {
        super(context);
        setBackgroundColor(0xF0102040);
        setWillNotDraw(false);
        focusPaint.setColor(0x664A90E2);
        TextView title = text(context, 48);
        title.setText(R.string.autoboot_title);
        addView(title, LayoutHelper.createParams(120, 60, 1000, 80));
        emptyText = text(context, 36);
        emptyText.setText(R.string.autoboot_empty);
        addView(emptyText, LayoutHelper.createParams(120, 200, 1000, 80));
        rows = new LinearLayout(context);
        rows.setOrientation(LinearLayout.VERTICAL);
        addView(rows, LayoutHelper.createParams(120, 180, 1680, 860));
    }

    private static TextView text(Context context, int size) {
        TextView text = new TextView(context);
        text.setTextColor(Color.WHITE);
        text.setTextSize(DimenUtils.scaleTextSize(size) / DimenUtils.getDensity());
        return text;
    }

    @Override
    public void init() {
    }

    /** Lists the apps that start at boot, with their state. */
    public void load() {
        receivers = AutoBootHelper.getBootReceivers(getContext());
        packages.clear();
        packages.addAll(receivers.keySet());
        rows.removeAllViews();
        PackageManager pm = getContext().getPackageManager();
        for (String pkg : packages) {
            TextView row = text(getContext(), 34);
            List<ResolveInfo> infos = receivers.get(pkg);
            String label = infos.get(0).activityInfo.applicationInfo.loadLabel(pm).toString();
            row.setText(label + "    " + getContext().getString(isEnabled(infos) ? R.string.autoboot_on : R.string.autoboot_off));
            rows.addView(row, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, DimenUtils.scaleY(90)));
        }
        emptyText.setVisibility(packages.isEmpty() ? View.VISIBLE : View.GONE);
        invalidate();
    }

    /** An app may start at boot while any of its boot receivers is enabled. */
    private boolean isEnabled(List<ResolveInfo> infos) {
        for (ResolveInfo info : infos) {
            if (AutoBootHelper.isComponentEnabled(getContext(), info.activityInfo)) {
                return true;
            }
        }
        return false;
    }

    @Override
    public String getDefaultFocus() {
        return "0";
    }

    private int focused() {
        String cur = getCur();
        return cur == null ? -1 : Integer.parseInt(cur);
    }

    @Override
    protected void dispatchDraw(Canvas canvas) {
        int index = focused();
        if (index >= 0 && index < rows.getChildCount()) {
            View row = rows.getChildAt(index);
            canvas.drawRect(rows.getLeft(), rows.getTop() + row.getTop(), rows.getRight(), rows.getTop() + row.getBottom(), focusPaint);
        }
        super.dispatchDraw(canvas);
    }

    @Override
    public void up() {
        if (focused() > 0) {
            BaseActivity.getInstance().setFocus(String.valueOf(focused() - 1));
        }
    }

    @Override
    public void down() {
        if (focused() < packages.size() - 1) {
            BaseActivity.getInstance().setFocus(String.valueOf(focused() + 1));
        }
    }

    /** Switches the focused app's boot receivers to the other state. */
    @Override
    public void ok() {
        int index = focused();
        if (index < 0 || index >= packages.size()) {
            return;
        }
        List<ResolveInfo> infos = receivers.get(packages.get(index));
        boolean enable = !isEnabled(infos);
        ArrayList<IntentFilterInfo> changes = new ArrayList<>();
        for (ResolveInfo info : infos) {
            changes.add(new IntentFilterInfo(info.activityInfo, enable));
        }
        getContext().startService(new Intent(getContext(), PermissionService.class).putParcelableArrayListExtra("filterInfos", changes));
    }

    /** Asks the system to uninstall the focused app. */
    @Override
    public void menu() {
        int index = focused();
        if (index >= 0 && index < packages.size()) {
            uninstallingPkg = packages.get(index);
            getContext().startActivity(new Intent(Intent.ACTION_DELETE, Uri.parse("package:" + uninstallingPkg)));
        }
    }

    /** The service has switched the receivers (modified false: it stopped at a refusal); shows the states now. */
    public void updateQueue(ArrayList<IntentFilterInfo> infos, boolean modified) {
        post(this::load);
    }

    public boolean isUninstallPending() {
        return !TextUtils.isEmpty(uninstallingPkg);
    }

    public String getUninstallingPkg() {
        return uninstallingPkg;
    }

    public void setUninstallingPkg(String pkg) {
        uninstallingPkg = pkg;
    }
}
