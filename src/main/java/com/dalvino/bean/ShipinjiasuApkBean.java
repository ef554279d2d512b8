package com.dalvino.bean;

/**
 * The app that the net speed test recommends (id, title, icon, package, download address and
 * backups, MD5, size), the address of the speed test's file and the result's caption.
 */
public class ShipinjiasuApkBean {

    private String appid;
    private String apptitle;
    private String appico;
    private String packname;
    private String downurl;
    private String reurl;
    private String reurl2;
    private String md5v;
    private int content_length;
    private String ceurl;
    private String title;

    public String getAppid() {
        return appid;
    }

    public String getApptitle() {
        return apptitle;
    }

    public String getAppico() {
        return appico;
    }

    public String getPackname() {
        return packname;
    }

    public String getDownurl() {
        return downurl;
    }

    public String getReurl() {
        return reurl;
    }

    public String getReurl2() {
        return reurl2;
    }

    public String getMd5v() {
        return md5v;
    }

    public int getContent_length() {
        return content_length;
    }

    public String getCeurl() {
        return ceurl;
    }

    public String getTitle() {
        return title;
    }
}
