package com.dalvino.bean;

/**
 * An app's details from the Tencent app store, through the server.
 */
public class TencentAppinfoBean {

    private String appid;
    private String packname;

    public String getAppid() {
        return appid;
    }

    public String getPackname() {
        return packname;
    }
}
