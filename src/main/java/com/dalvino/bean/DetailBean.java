package com.dalvino.bean;

/**
 * An app's detail page as the server gives it (read by Gson, so the fields keep the server's names).
 */
public class DetailBean {

    /** The app's id on the server; its download id too. */
    private String appid;
    private String apptitle;
    /** A line under the title. */
    private String stitle;
    /** The icon's address. */
    private String appico;
    /** The page background's address. */
    private String background_img;
    /** The size as shown, e.g. "12.5M". */
    private String appsize;
    /** How many times it was downloaded, as shown. */
    private String downnum;
    /** How many users liked it. */
    private String xiao;
    /** "1" when it is an official release. */
    private String guan;
    /** Stars out of 5. */
    private String score;
    /** The badge: 1, 2 or 3, 0 for none. */
    private int cksb;
    private String packname;
    /** The version name on the server. */
    private String appver;
    /** The version code on the server. */
    private String appcode;
    /** The Android version it needs, e.g. "Android 5.0". */
    private String xtzdyq;
    private String downurl;
    /** The first backup download address. */
    private String reurl;
    /** The second backup download address. */
    private String reurl2;
    /** The APK's MD5. */
    private String md5v;
    /** The APK's size in bytes. */
    private int content_length;
    /** How the detail video plays: "0" never, "1" after an install. */
    private String play_type;
    /** The detail video's address. */
    private String video;
    private String updatetime;
    private String developer;
    /** What the version changed. */
    private String updatelog;
    /** The app's description. */
    private String content;
    /** The screenshots' addresses. */
    private String[] imgs;

    public String getAppid() {
        return appid;
    }

    public String getApptitle() {
        return apptitle;
    }

    public String getStitle() {
        return stitle;
    }

    public String getAppico() {
        return appico;
    }

    public String getBackground_img() {
        return background_img;
    }

    public String getAppsize() {
        return appsize;
    }

    public String getDownnum() {
        return downnum;
    }

    public String getXiao() {
        return xiao;
    }

    public String getGuan() {
        return guan;
    }

    public String getScore() {
        return score;
    }

    public int getCksb() {
        return cksb;
    }

    public String getPackname() {
        return packname;
    }

    public String getAppver() {
        return appver;
    }

    public String getAppcode() {
        return appcode;
    }

    public String getXtzdyq() {
        return xtzdyq;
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

    public String getPlay_type() {
        return play_type;
    }

    public String getVideo() {
        return video;
    }

    public String getUpdatetime() {
        return updatetime;
    }

    public String getDeveloper() {
        return developer;
    }

    public String getUpdatelog() {
        return updatelog;
    }

    public String getContent() {
        return content;
    }

    public String[] getImgs() {
        return imgs;
    }
}
