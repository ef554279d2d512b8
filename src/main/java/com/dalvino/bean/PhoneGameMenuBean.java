package com.dalvino.bean;

import java.util.List;

/**
 * The phone games page's kinds: each a name, the module and the categories whose games it lists,
 * and the name of its click report.
 */
public class PhoneGameMenuBean {

    private List<ItemsBean> items;

    public List<ItemsBean> getItems() {
        return items;
    }

    public static class ItemsBean {

        private String name;
        private String modid;
        private String inids;
        private String click_key;

        public String getName() {
            return name;
        }

        public String getModid() {
            return modid;
        }

        public String getInids() {
            return inids;
        }

        public String getClick_key() {
            return click_key;
        }
    }
}
