package com.dalvino.bean;

import java.util.List;

/**
 * A page of a kind's phone games, with how many the kind has.
 */
public class PhoneGameContentBean {

    private int allnum;
    private List<ItemsBean> items;

    public int getAllnum() {
        return allnum;
    }

    public List<ItemsBean> getItems() {
        return items;
    }

    public static class ItemsBean {

        private String appid;
        private String title;
        private String icon;
        private String click_key;

        public String getAppid() {
            return appid;
        }

        public String getTitle() {
            return title;
        }

        public String getIcon() {
            return icon;
        }

        public String getClick_key() {
            return click_key;
        }
    }
}
