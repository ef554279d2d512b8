package com.dalvino.bean;

/**
 * The server's answer for a special detail id: the app whose details are shown in its place.
 */
public class MixdetailSpecialBean {

    private Data data;

    public Data getData() {
        return data;
    }

    public static class Data {
        private String appid;

        public String getAppid() {
            return appid;
        }
    }
}
