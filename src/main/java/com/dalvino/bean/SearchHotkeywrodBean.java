package com.dalvino.bean;

/**
 * The search page's hot keywords: its hint image, the app keywords and the film keywords, each
 * list separated by commas.
 */
public class SearchHotkeywrodBean {

    private String bg;
    private String list;
    private String yslist;

    public String getBg() {
        return bg;
    }

    public String getList() {
        return list;
    }

    public String getYslist() {
        return yslist;
    }
}
