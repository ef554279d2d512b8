package com.dalvino.bean;

import com.dalvino.base.router.RouterInfo;

import java.io.Serializable;

/**
 * A message from the server: its id, title, text and pictures, whether it has been read (isSave),
 * what it leads to by its type (1 an app to download, 2 a jump config, 7 a jump type and id) and
 * the app it offers.
 */
public class MessageData implements Serializable {

    private String openid;
    private String title;
    private String details;
    private boolean isSave;
    private String type;
    private String pic;
    private String litpic;
    private String typeId;
    private RouterInfo jumpconfig;
    private String jumptype;
    private String jumpid;
    private String appid;
    private String appname;
    private String baoming;
    private String appver;
    private String appcode;
    private String md5v;
    private String content_length;
    private String download_url;
    private String download_reurl;
    private String download_reurl2;

    public String getOpenid() {
        return openid;
    }

    public String getTitle() {
        return title;
    }

    public String getDetails() {
        return details;
    }

    public boolean getIsSave() {
        return isSave;
    }

    public void setIsSave(boolean isSave) {
        this.isSave = isSave;
    }

    public String getType() {
        return type;
    }

    public String getPic() {
        return pic;
    }

    public String getLitpic() {
        return litpic;
    }

    public String getTypeId() {
        return typeId;
    }

    public RouterInfo getJumpconfig() {
        return jumpconfig;
    }

    public String getJumptype() {
        return jumptype;
    }

    public String getJumpid() {
        return jumpid;
    }

    public String getAppid() {
        return appid;
    }

    public String getAppname() {
        return appname;
    }

    /** The app's package name. */
    public String getBaoming() {
        return baoming;
    }

    public String getAppver() {
        return appver;
    }

    public String getAppcode() {
        return appcode;
    }

    public String getMd5v() {
        return md5v;
    }

    public String getContent_length() {
        return content_length;
    }

    public String getDownload_url() {
        return download_url;
    }

    public String getDownload_reurl() {
        return download_reurl;
    }

    public String getDownload_reurl2() {
        return download_reurl2;
    }
}
