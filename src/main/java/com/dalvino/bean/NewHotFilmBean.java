package com.dalvino.bean;

import java.util.List;

/**
 * A film of the film rankings: its name, id, picture, the apps that play it, and its own app
 * (package, download address, icon) where it has one.
 */
public class NewHotFilmBean {

    private String ystitle;
    private String ysid;
    private String background_img;
    private List<NewHotFilmAppBean> app;
    private String baoname;
    private String baourl;
    private String baoicon;

    public String getYstitle() {
        return ystitle;
    }

    public String getYsid() {
        return ysid;
    }

    public String getBackground_img() {
        return background_img;
    }

    public List<NewHotFilmAppBean> getApp() {
        return app;
    }

    public void setApp(List<NewHotFilmAppBean> app) {
        this.app = app;
    }

    public String getBaoname() {
        return baoname;
    }

    public String getBaourl() {
        return baourl;
    }

    public String getBaoicon() {
        return baoicon;
    }
}
