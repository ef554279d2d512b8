package com.dalvino.screen;

import android.content.Context;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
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
import com.dalvino.helper.SharePreferenceSaveHelper;
import com.dalvino.module.autoboot.AutoBootHelper;
import com.dalvino.service.PermissionService;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

/**
 * The auto-start manager: one row per installed app that starts at boot, with whether it may.
 * Up and down move the focus (its tag is the row's index), OK switches the app's boot
 * receivers through PermissionService, menu asks the system to uninstall the app.
 * As the app acceleration page, its rows are the apps that the user installed: OK adds the app
 * to the "accelerate" set that MonitorService reads, or takes it out; the last row switches
 * "autoClear".
 */
public class AutoBootScreen extends BaseScreen {

    private final LinearLayout rows;
    private final TextView emptyText;
    private final Paint focusPaint = new Paint();
    private final List<String> packages = new ArrayList<>();
    private Map<String, List<ResolveInfo>> receivers;
    private String uninstallingPkg = "";
    private final boolean accelerate;

    public AutoBootScreen(Context context, boolean accelerate) {
        super(context);
        this.accelerate = accelerate;
        setBackgroundColor(0xF0102040);
        setWillNotDraw(false);
        focusPaint.setColor(0x664A90E2);
        TextView title = text(context, 48);
        title.setText(accelerate ? R.string.accelerate_title : R.string.autoboot_title);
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

    /** Lists the apps that start at boot, with their state, or the apps to accelerate. */
    public void load() {
        packages.clear();
        rows.removeAllViews();
        PackageManager pm = getContext().getPackageManager();
        if (accelerate) {
            Set<String> chosen = SharePreferenceSaveHelper.getStringSet2(getContext(), "accelerate");
            for (ApplicationInfo app : pm.getInstalledApplications(0)) {
                if (!app.packageName.equals(getContext().getPackageName()) && (app.flags & ApplicationInfo.FLAG_SYSTEM) == 0) {
                    packages.add(app.packageName);
                    addRow(app.loadLabel(pm) + "    " + getContext().getString(chosen.contains(app.packageName) ? R.string.accelerate_on : R.string.accelerate_off));
                }
            }
            addRow(getContext().getString(Boolean.parseBoolean(SharePreferenceSaveHelper.getString3(getContext(), "autoClear"))
                    ? R.string.accelerate_clear_on : R.string.accelerate_clear_off));
        } else {
            receivers = AutoBootHelper.getBootReceivers(getContext());
            packages.addAll(receivers.keySet());
            for (String pkg : packages) {
                List<ResolveInfo> infos = receivers.get(pkg);
                String label = infos.get(0).activityInfo.applicationInfo.loadLabel(pm).toString();
                addRow(label + "    " + getContext().getString(isEnabled(infos) ? R.string.autoboot_on : R.string.autoboot_off));
            }
        }
        emptyText.setVisibility(packages.isEmpty() && !accelerate ? View.VISIBLE : View.GONE);
        invalidate();
    }

    private void addRow(String text) {
        TextView row = text(getContext(), 34);
        row.setText(text);
        rows.addView(row, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, DimenUtils.scaleY(90)));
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
        if (focused() < rows.getChildCount() - 1) {
            BaseActivity.getInstance().setFocus(String.valueOf(focused() + 1));
        }
    }

    /** Switches the focused app's boot receivers, its acceleration or the auto clear to the other state. */
    @Override
    public void ok() {
        int index = focused();
        if (accelerate && index >= 0 && index <= packages.size()) {
            Context context = getContext();
            if (index == packages.size()) {
                boolean autoClear = Boolean.parseBoolean(SharePreferenceSaveHelper.getString3(context, "autoClear"));
                SharePreferenceSaveHelper.saveString(context, "autoClear", String.valueOf(!autoClear));
            } else {
                Set<String> chosen = new HashSet<>(SharePreferenceSaveHelper.getStringSet2(context, "accelerate"));
                if (!chosen.remove(packages.get(index))) {
                    chosen.add(packages.get(index));
                }
                SharePreferenceSaveHelper.saveStringSet(context, "accelerate", chosen);
            }
            load();
            return;
        }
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
