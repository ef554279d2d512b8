package com.dalvino.bean;

import java.util.List;

/**
 * A tab page's data (apps, video, education): its places, the right column's background and the
 * category tiles' images.
 */
public class AllAppDetailbean {

    private List<TypeAppDetailbean> list;
    private String bg;
    private LeftbgBean leftbg;

    public List<TypeAppDetailbean> getList() {
        return list;
    }

    public String getBg() {
        return bg;
    }

    public LeftbgBean getLeftbg() {
        return leftbg;
    }

    public static class LeftbgBean extends JingPingHomeMainBean.LeftbgBean {
    }
}
