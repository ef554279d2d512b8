package com.dalvino.ui.downloadmanager.bean;

import java.util.List;

/**
 * The server's answer of the apps that everyone is downloading, shown when the download list is
 * empty or below it.
 */
public class RecommendAppInDMBean {

    private List<RecomandAppBean> list;

    public List<RecomandAppBean> getList() {
        return list;
    }

    /**
     * A recommended app: its id, title, icon address, package and detail page address.
     */
    public static class RecomandAppBean {
        private String appid;
        private String apptitle;
        private String appico;
        private String packname;
        private String view;

        public String getAppid() {
            return appid;
        }

        public String getApptitle() {
            return apptitle;
        }

        public String getAppico() {
            return appico;
        }

        public String getPackname() {
            return packname;
        }

        public String getView() {
            return view;
        }
    }
}
