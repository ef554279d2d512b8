package com.dalvino.bean;

/**
 * The welcome image for the next start, its switch and its time window in epoch seconds.
 */
public class ALLWelcomePageData {

    private String imgurl;
    private int isopen;
    private long begintime;
    private long endtime;

    public String getImgurl() {
        return imgurl;
    }

    public int getIsopen() {
        return isopen;
    }

    public long getBegintime() {
        return begintime;
    }

    public long getEndtime() {
        return endtime;
    }
}
