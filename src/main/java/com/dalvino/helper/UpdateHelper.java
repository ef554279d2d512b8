package com.dalvino.helper;

import android.text.TextUtils;

import base.utils.AppUtils;
import base.utils.NumberUtils;
import base.utils.VersionComparator;

import com.dalvino.DangBeiStoreApplication;

import java.io.File;
import java.util.Collections;
import java.util.HashSet;
import java.util.Set;

/**
 * Tells whether installed apps have newer versions, and keeps the packages known to have one.
 */
public class UpdateHelper {

    private static final UpdateHelper instance = new UpdateHelper();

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
     * How many installed packages are known to have a newer version, as text.
     */
    public String getUpdateNum() {
        return String.valueOf(updatable.size());
    }
}
