package com.dalvino.bean;

/**
 * An app's details from the Tencent app store, through the server.
 */
public class TencentAppinfoBean {

    private String appid;
    private String packname;
    private String apptitle;
    private String appico;
    private String appver;
    private String dburl;
    private String reurl;
    private String reurl2;
    private String md5v;

    public String getAppid() {
        return appid;
    }

    public String getPackname() {
        return packname;
    }

    public String getApptitle() {
        return apptitle;
    }

    public String getAppico() {
        return appico;
    }

    public String getAppver() {
        return appver;
    }

    public String getDburl() {
        return dburl;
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
}
