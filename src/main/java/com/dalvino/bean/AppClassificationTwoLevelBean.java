package com.dalvino.bean;

import java.util.List;

public class AppClassificationTwoLevelBean {

    private String id;
    private List<AppClassificationThreeLevelBean> item;

    public String getId() {
        return id;
    }

    public List<AppClassificationThreeLevelBean> getItem() {
        return item;
    }
}
