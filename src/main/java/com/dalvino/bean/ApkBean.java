package com.dalvino.bean;

/**
 * An APK file found in storage: where it is, the app it holds, and whether it is checked in the
 * APK manager's edit mode.
 */
public class ApkBean {

    private final String path;
    private final String packageName;
    private final String className;
    private final String appName;
    private final String versionName;
    private final long size;
    private boolean checked;

    public ApkBean(String path, String packageName, String className, String appName, String versionName, long size) {
        this.path = path;
        this.packageName = packageName;
        this.className = className;
        this.appName = appName;
        this.versionName = versionName;
        this.size = size;
    }

    public String getPath() {
        return path;
    }

    public String getPackageName() {
        return packageName;
    }

    public String getClassName() {
        return className;
    }

    public String getAppName() {
        return appName;
    }

    public String getVersionName() {
        return versionName;
    }

    public long getSize() {
        return size;
    }

    public boolean isChecked() {
        return checked;
    }

    public void setChecked(boolean checked) {
        this.checked = checked;
    }
}
