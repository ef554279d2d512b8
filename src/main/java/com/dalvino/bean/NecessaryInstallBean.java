package com.dalvino.bean;

import java.util.List;

/**
 * The must-have apps: the page's background and its three columns of apps (video, games, apps).
 */
public class NecessaryInstallBean {

    private String bg;
    private List<Column> list;

    public String getBg() {
        return bg;
    }

    public List<Column> getList() {
        return list;
    }

    public static class Column {
        private List<App> apps;

        public List<App> getApps() {
            return apps;
        }
    }

    public static class App {
        /** The app's id, also the id of its download. */
        private int id;
        private String title;
        private String packagename;
        private String icon;
        private String downurl;
        private String md5;
        /** The APK's size in bytes. */
        private int size;

        public int getId() {
            return id;
        }

        public String getTitle() {
            return title;
        }

        public String getPackagename() {
            return packagename;
        }

        public String getIcon() {
            return icon;
        }

        public String getDownurl() {
            return downurl;
        }

        public String getMd5() {
            return md5;
        }

        public int getSize() {
            return size;
        }
    }
}
