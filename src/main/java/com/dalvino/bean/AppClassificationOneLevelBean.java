package com.dalvino.bean;

import java.util.List;

public class AppClassificationOneLevelBean {

    private List<AppClassificationTwoLevelBean> item;

    public List<AppClassificationTwoLevelBean> getItem() {
        return item;
    }
}
