package com.dalvino.bean;

import com.google.gson.annotations.SerializedName;

import java.util.List;

/**
 * A page of a ranking or category list: its apps, how many the whole list holds, and the address
 * that it was asked from.
 */
public class TopListCommonBean {

    private int allnum;
    @SerializedName("data")
    private List<AppData> mData;
    private String currentUrl;

    public int getAllnum() {
        return allnum;
    }

    public List<AppData> getmData() {
        return mData;
    }

    public String getCurrentUrl() {
        return currentUrl;
    }

    public void setCurrentUrl(String currentUrl) {
        this.currentUrl = currentUrl;
    }
}
