package com.dalvino.bean;

import java.util.List;

/**
 * The items of one place of a tab page; position numbers the place.
 */
public class TypeAppDetailbean {

    private int position;
    private List<JingPingHomeItemBeanEx> list;

    public int getPosition() {
        return position;
    }

    public List<JingPingHomeItemBeanEx> getList() {
        return list;
    }
}
