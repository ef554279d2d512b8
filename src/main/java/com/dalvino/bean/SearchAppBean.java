package com.dalvino.bean;

import java.util.List;

/**
 * A page of the apps that a keyword finds, with how many it finds in all.
 */
public class SearchAppBean {

    private int total;
    private List<App> list;

    public int getTotal() {
        return total;
    }

    public List<App> getList() {
        return list;
    }

    public static class App {
        private String appid;
        private String apptitle;
        private String appico;

        public String getAppid() {
            return appid;
        }

        public String getApptitle() {
            return apptitle;
        }

        public String getAppico() {
            return appico;
        }
    }
}
