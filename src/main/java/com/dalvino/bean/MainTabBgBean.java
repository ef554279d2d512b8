package com.dalvino.bean;

import java.util.List;

/**
 * Background images of the main screen's tabs.
 */
public class MainTabBgBean {

    private DataBean data;

    public DataBean getData() {
        return data;
    }

    public static class DataBean {
        private List<TabBg> list;

        public List<TabBg> getList() {
            return list;
        }
    }

    public static class TabBg {
        /** The tab's index, as MainScreen numbers its tabs. */
        private int id;
        private String pic;

        public int getId() {
            return id;
        }

        public String getPic() {
            return pic;
        }
    }
}
