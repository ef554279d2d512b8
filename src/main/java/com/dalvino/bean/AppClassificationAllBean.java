package com.dalvino.bean;

import java.util.List;

/**
 * The app category tree, with the code of its version.
 */
public class AppClassificationAllBean {

    private String code;
    private List<AppClassificationOneLevelBean> data;

    public String getCode() {
        return code;
    }

    public List<AppClassificationOneLevelBean> getData() {
        return data;
    }
}
