package com.dalvino.mvp.model;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.text.TextUtils;

import base.utils.AppUninstallUtils;

import com.dalvino.api.ApiClient;
import com.dalvino.bean.NecessaryInstallBean;
import com.dangbei.www.okhttp.callback.ResultCallback;

import java.util.ArrayList;
import java.util.List;

import okhttp3.Call;

/**
 * The must-have apps as the server gives them, column by column. The page's background address
 * is kept so that the next visit shows it at once, and the installs of apps are announced to
 * the page by the ACTION_INSTALLED broadcast, with the package in "pm".
 */
public class NecessaryInstallModel {

    public static final String ACTION_INSTALLED = "com.dangbei.INecessaryInstallModel";
    public static final String KEY_BACKGROUND = "INecessaryInstallModel_zjbb_bg";
    /** Apps asked for in each column: three rows of two tiles. */
    public static final int PAGE_SIZE = 6;
    private static final String TAG = "necessary";

    private final Context context;
    private final List<List<NecessaryInstallBean.App>> columns = new ArrayList<>();
    private BroadcastReceiver packageReceiver;

    public NecessaryInstallModel(Context context) {
        this.context = context;
    }

    /**
     * Asks the server for the apps; they are kept before the callback hears of them.
     */
    public void request(final ResultCallback<NecessaryInstallBean> callback) {
        ApiClient.requestNecessaryInstall(TAG, PAGE_SIZE, new ResultCallback<NecessaryInstallBean>() {
            @Override
            public void onSuccess(NecessaryInstallBean response) {
                columns.clear();
                if (response.getList() != null) {
                    for (NecessaryInstallBean.Column column : response.getList()) {
                        columns.add(column.getApps() == null ? new ArrayList<>() : column.getApps());
                    }
                }
                callback.onSuccess(response);
            }

            @Override
            public void onError(Call call, Exception e) {
                callback.onError(call, e);
            }

            @Override
            public void onResponse(String response) {
            }
        });
    }

    public List<List<NecessaryInstallBean.App>> getColumns() {
        return columns;
    }

    /**
     * The app at a place of the grid, which counts the columns' apps one column after another.
     */
    public NecessaryInstallBean.App getApp(int position) {
        for (List<NecessaryInstallBean.App> column : columns) {
            if (position < column.size()) {
                return column.get(position);
            }
            position -= column.size();
        }
        return null;
    }

    /**
     * The places of the grid whose app has this download id or package name.
     */
    public List<Integer> find(String downloadId, String packageName) {
        List<Integer> found = new ArrayList<>();
        for (int i = 0; getApp(i) != null; i++) {
            NecessaryInstallBean.App app = getApp(i);
            if (String.valueOf(app.getId()).equals(downloadId) || (packageName != null && packageName.equals(app.getPackagename()))) {
                found.add(i);
            }
        }
        return found;
    }

    /**
     * Keeps the background's address when it is new.
     *
     * @return true when it was new, so that the page must show it.
     */
    public boolean keepBackground(String url) {
        if (TextUtils.isEmpty(url) || url.equals(AppUninstallUtils.get(KEY_BACKGROUND, ""))) {
            return false;
        }
        AppUninstallUtils.put(KEY_BACKGROUND, url);
        return true;
    }

    /**
     * Announces each app that the system installs from now on.
     */
    public void watchInstalls() {
        packageReceiver = new BroadcastReceiver() {
            @Override
            public void onReceive(Context c, Intent intent) {
                if (intent.getData() != null) {
                    context.sendBroadcast(new Intent(ACTION_INSTALLED).setPackage(context.getPackageName())
                            .putExtra("pm", intent.getData().getSchemeSpecificPart()));
                }
            }
        };
        IntentFilter filter = new IntentFilter(Intent.ACTION_PACKAGE_ADDED);
        filter.addDataScheme("package");
        context.registerReceiver(packageReceiver, filter);
    }

    /**
     * Stops the request and the announcements.
     */
    public void release() {
        ApiClient.cancel(TAG);
        if (packageReceiver != null) {
            context.unregisterReceiver(packageReceiver);
            packageReceiver = null;
        }
    }
}
