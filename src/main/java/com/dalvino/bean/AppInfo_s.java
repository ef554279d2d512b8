package com.dalvino.bean;

import android.graphics.drawable.Drawable;

/**
 * An installed app as the security check shows it: icon, label, package, version, size, the
 * tags of the rules it matched, and whether it has been uninstalled.
 */
public class AppInfo_s {

    private Drawable appIcon;
    private String appLabel;
    private String pkgName;
    private String versionName;
    private String apksize;
    private int apksize_c;
    private String apkTag;
    /** Set once the app has been uninstalled from the list. */
    public boolean isDelete;

    public Drawable getAppIcon() {
        return appIcon;
    }

    public void setAppIcon(Drawable appIcon) {
        this.appIcon = appIcon;
    }

    public String getAppLabel() {
        return appLabel;
    }

    public void setAppLabel(String appLabel) {
        this.appLabel = appLabel;
    }

    public String getPkgName() {
        return pkgName;
    }

    public void setPkgName(String pkgName) {
        this.pkgName = pkgName;
    }

    public void setVersionName(String versionName) {
        this.versionName = versionName;
    }

    public void setApksize(String apksize) {
        this.apksize = apksize;
    }

    public void setApksize_c(int apksize_c) {
        this.apksize_c = apksize_c;
    }

    public String getApkTag() {
        return apkTag;
    }

    public void setApkTag(String apkTag) {
        this.apkTag = apkTag;
    }
}
