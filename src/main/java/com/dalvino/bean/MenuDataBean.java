package com.dalvino.bean;

import java.util.List;

/**
 * The menu's items; each opens the list page of its category.
 */
public class MenuDataBean {

    private List<Item> item;

    public List<Item> getItem() {
        return item;
    }

    public static class Item {

        private String id;
        private String name;
        private String icon;

        /** The category's id. */
        public String getId() {
            return id;
        }

        public String getName() {
            return name;
        }

        public String getIcon() {
            return icon;
        }
    }
}
