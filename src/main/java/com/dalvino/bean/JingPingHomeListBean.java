package com.dalvino.bean;

import java.util.List;

/**
 * One column group of the featured tab: adtype 1 one big tile (list), 2 an upper and a lower
 * tile (listUpd), 3 four rows (list4Item), 4 the right column (listRight). Each tile takes a list
 * of items.
 */
public class JingPingHomeListBean {

    private int adtype;
    private List<JingPingHomeItemBean> list;
    private List<List<JingPingHomeItemBean>> listUpd;
    private List<List<JingPingHomeItemBean>> list4Item;
    private List<List<JingPingHomeItemBean>> listRight;

    public int getAdtype() {
        return adtype;
    }

    public void setAdtype(int adtype) {
        this.adtype = adtype;
    }

    public List<JingPingHomeItemBean> getList() {
        return list;
    }

    public List<List<JingPingHomeItemBean>> getListUpd() {
        return listUpd;
    }

    public void setListUpd(List<List<JingPingHomeItemBean>> listUpd) {
        this.listUpd = listUpd;
    }

    public List<List<JingPingHomeItemBean>> getList4Item() {
        return list4Item;
    }

    public List<List<JingPingHomeItemBean>> getListRight() {
        return listRight;
    }
}
