package com.dalvino.helper;

import android.content.Context;
import android.os.Looper;
import android.text.TextUtils;

import base.utils.AppUtils;
import base.utils.JsonUtils;
import base.utils.NumberUtils;
import base.utils.VersionComparator;

import com.dalvino.DangBeiStoreApplication;
import com.dalvino.api.ApiClient;
import com.dalvino.base.utils.config.AppConfig;
import com.dalvino.bean.UpdateAppBean;
import com.dalvino.bean.UpdateAppDetailBean;
import com.dalvino.bean.UpdateAppDetailListBean;
import com.dangbei.www.okhttp.callback.ResultCallback;
import com.dangbei.www.okhttp.manager.OkHttpClientManager;

import java.io.File;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

import okhttp3.Call;
import okhttp3.Request;
import okhttp3.Response;

/**
 * Tells whether installed apps have newer versions, and keeps the packages known to have one.
 */
public class UpdateHelper {

    private static final UpdateHelper instance = new UpdateHelper();

    private static final String IGNORE_KEY = "ignoreUpdate";

    private final Set<String> updatable = Collections.synchronizedSet(new HashSet<String>());

    public static UpdateHelper getInstance() {
        return instance;
    }

    /**
     * Whether the server's version is newer than the installed one: by version code where the
     * server gives one that differs from the installed code, else by version name.
     */
    public static boolean needUpdate(int installedCode, String serverCode, String installedName, String serverName) {
        int code = NumberUtils.parseInt(serverCode, -1);
        if (code >= 0 && code != installedCode) {
            return code > installedCode;
        }
        if (TextUtils.isEmpty(installedName) || TextUtils.isEmpty(serverName)) {
            return false;
        }
        return new VersionComparator(serverName).compareTo(new VersionComparator(installedName)) > 0;
    }

    /**
     * Whether an update can be applied to the installed copy at localPath: the server gives its
     * notes and a size, and the installed copy and its version are known.
     */
    public static boolean isUpdatable(String updateLog, String updateSize, String localPath, String localVersionName) {
        return !TextUtils.isEmpty(updateLog) && NumberUtils.parseLong(updateSize, 0) > 0
                && !TextUtils.isEmpty(localPath) && new File(localPath).exists() && !TextUtils.isEmpty(localVersionName);
    }

    /**
     * Whether the package is known to have a newer version.
     */
    public boolean hasUpdate(String packageName) {
        return updatable.contains(packageName);
    }

    public void markUpdate(String packageName) {
        updatable.add(packageName);
    }

    public boolean isInstalled(String packageName) {
        return AppUtils.isInstalled(DangBeiStoreApplication.getInstance(), packageName);
    }

    /**
     * How many installed packages have a newer version, not ignored, as text. Off the main
     * thread it asks the server first, on that thread; on the main thread it gives the last
     * check's count.
     */
    public String getUpdateNum() {
        if (Looper.myLooper() != Looper.getMainLooper()) {
            Request request = new Request.Builder().url(ApiClient.updateAppsUrl(TextUtils.join(",", getIgnoreList()))).build();
            try (Response response = OkHttpClientManager.getInstance().getClient().newCall(request).execute()) {
                keep(JsonUtils.fromJson(response.body().string(), UpdateAppDetailListBean.class), null);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        return String.valueOf(updatable.size());
    }

    /**
     * Keeps the packages that the server has newer versions of, telling the callback of each.
     */
    private void keep(UpdateAppDetailListBean updates, Callback callback) {
        if (updates == null) {
            return;
        }
        updatable.clear();
        if (updates.getList() != null) {
            for (UpdateAppDetailBean bean : updates.getList()) {
                updatable.add(bean.getBaoming());
                if (callback != null) {
                    callback.onUpdate(new UpdateAppBean(bean.getBaoming()));
                }
            }
        }
    }

    /**
     * Told of a check's outcome: each app with a newer version, then ready; or the error.
     */
    public interface Callback {
        void onReady();

        void onUpdate(UpdateAppBean appBean);

        void onError();
    }

    /**
     * Asks the server which installed apps, not ignored, have newer versions, and keeps them as
     * the packages known to have one.
     */
    public void checkUpdate(Context context, final Callback callback) {
        ApiClient.getUpdateApps("checkUpdate", TextUtils.join(",", getIgnoreList()), new ResultCallback<UpdateAppDetailListBean>() {
            @Override
            public void onSuccess(UpdateAppDetailListBean response) {
                keep(response, callback);
                callback.onReady();
            }

            @Override
            public void onError(Call call, Exception e) {
                callback.onError();
            }

            @Override
            public void onResponse(String response) {
            }
        });
    }

    /**
     * The packages whose updates the user ignores.
     */
    public List<String> getIgnoreList() {
        return new ArrayList<>(SharePreferenceSaveHelper.getStringSet2(DangBeiStoreApplication.getInstance(), IGNORE_KEY));
    }

    public boolean isIgnored(String packageName) {
        return getIgnoreList().contains(packageName);
    }

    public void addIgnore(String packageName) {
        Set<String> ignored = new HashSet<>(getIgnoreList());
        ignored.add(packageName);
        SharePreferenceSaveHelper.saveStringSet(DangBeiStoreApplication.getInstance(), IGNORE_KEY, ignored);
        updatable.remove(packageName);
    }

    public void removeIgnore(String packageName) {
        Set<String> ignored = new HashSet<>(getIgnoreList());
        ignored.remove(packageName);
        SharePreferenceSaveHelper.saveStringSet(DangBeiStoreApplication.getInstance(), IGNORE_KEY, ignored);
    }

    /**
     * The installed version name of the package.
     */
    public String getLocalVersion(Context context, String packageName) {
        return AppUtils.getVersionName(context, packageName);
    }

    /**
     * The update page's note on automatic updates: whether they are on.
     */
    public String getStatusText() {
        return AppConfig.autoUpdateEnabled ? "自动更新已开启" : "自动更新已关闭";
    }
}
