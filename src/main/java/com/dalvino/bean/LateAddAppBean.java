package com.dalvino.bean;

import com.google.gson.annotations.SerializedName;

import java.util.List;

/**
 * A page of the newest apps of a type ("" for all, "7" films, "2" games, "1" apps), with how
 * many apps of each type are new: num60 all of the last 60 days, num7, num2 and num1 each type's.
 */
public class LateAddAppBean {

    private String type;
    @SerializedName("data")
    private List<AppData> mData;
    private int num60;
    private int num7;
    private int num2;
    private int num1;

    public String getType() {
        return type;
    }

    public void setType(String type) {
        this.type = type;
    }

    public List<AppData> getmData() {
        return mData;
    }

    public int getNum60() {
        return num60;
    }

    public int getNum7() {
        return num7;
    }

    public int getNum2() {
        return num2;
    }

    public int getNum1() {
        return num1;
    }
}
