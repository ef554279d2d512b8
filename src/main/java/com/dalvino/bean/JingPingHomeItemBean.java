package com.dalvino.bean;

import java.io.Serializable;

/**
 * One item of a home tile: an app, or a topic, tag list or address that the tile leads to, as
 * tagtype says (none or "0" the app's detail page at view, "1" a topic, "3" a tag list, "0" with a
 * tagurl that address, "5" an app launched with specialParm, "15" a movie theme list).
 */
public class JingPingHomeItemBean implements Serializable {

    private String appid;
    private String apptitle;
    private String packname;
    private String appimg;
    private String appico;
    private String view;
    private String tagtype;
    private String tagurl;
    private String lastapp;
    private String tjdes;
    private String umeng;
    private String hitGuidTop;
    private String specialParm;
    private String backgroundImg;

    public String getAppid() {
        return appid;
    }

    public void setAppid(String appid) {
        this.appid = appid;
    }

    public String getApptitle() {
        return apptitle;
    }

    public void setApptitle(String apptitle) {
        this.apptitle = apptitle;
    }

    public String getPackname() {
        return packname;
    }

    public void setPackname(String packname) {
        this.packname = packname;
    }

    public String getAppimg() {
        return appimg;
    }

    public void setAppimg(String appimg) {
        this.appimg = appimg;
    }

    public String getAppico() {
        return appico;
    }

    public void setAppico(String appico) {
        this.appico = appico;
    }

    /** The app's detail address. */
    public String getView() {
        return view;
    }

    public void setView(String view) {
        this.view = view;
    }

    public String getTagtype() {
        return tagtype;
    }

    public void setTagtype(String tagtype) {
        this.tagtype = tagtype;
    }

    public String getTagurl() {
        return tagurl;
    }

    public void setTagurl(String tagurl) {
        this.tagurl = tagurl;
    }

    public void setLastapp(String lastapp) {
        this.lastapp = lastapp;
    }

    /** The editor's words on the item. */
    public String getTjdes() {
        return tjdes;
    }

    public void setTjdes(String tjdes) {
        this.tjdes = tjdes;
    }

    /** The event reported when the item is opened, if any. */
    public String getUmeng() {
        return umeng;
    }

    public String getHitGuidTop() {
        return hitGuidTop;
    }

    public String getSpecialParm() {
        return specialParm;
    }

    /** The background image of a four-item group, given on its first item. */
    public String getBackgroundImg() {
        return backgroundImg;
    }
}
