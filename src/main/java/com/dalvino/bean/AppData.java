package com.dalvino.bean;

/**
 * An app in a list page: its id, name, icon, package and detail address, with its state on this
 * device.
 */
public class AppData {

    private String appid;
    private String title;
    private String icon;
    private String packname;
    private String view;
    private boolean installed;
    private boolean needupdate;

    public String getAppid() {
        return appid;
    }

    public String getTitle() {
        return title;
    }

    public String getIcon() {
        return icon;
    }

    public String getPackname() {
        return packname;
    }

    public String getView() {
        return view;
    }

    public boolean isInstalled() {
        return installed;
    }

    public void setInstalled(boolean installed) {
        this.installed = installed;
    }

    public boolean isNeedupdate() {
        return needupdate;
    }

    public void setNeedupdate(boolean needupdate) {
        this.needupdate = needupdate;
    }
}
