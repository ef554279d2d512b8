package com.dalvino.provider.dal.net.http.response;

import java.util.List;

/**
 * The user's missions: each an app to install for its points. state is 1 once the user may
 * earn no more (all missions done), else 0.
 */
public class MissionResponse {

    private int state;
    private List<DataBean> data;

    public int getState() {
        return state;
    }

    public List<DataBean> getData() {
        return data;
    }

    public static class DataBean {

        private String appid;
        private String appname;
        private String appico;
        private String packname;
        private String appver;
        private String dburl;
        private String download_reurl;
        private String download_reurl2;
        private String md5v;
        private String rpoints;
        /** Whether the user has been given the mission's points. */
        private boolean finished;

        public String getAppid() {
            return appid;
        }

        public String getAppname() {
            return appname;
        }

        public String getAppico() {
            return appico;
        }

        public String getPackname() {
            return packname;
        }

        public String getAppver() {
            return appver;
        }

        public String getDburl() {
            return dburl;
        }

        public String getDownload_reurl() {
            return download_reurl;
        }

        public String getDownload_reurl2() {
            return download_reurl2;
        }

        public String getMd5v() {
            return md5v;
        }

        public String getRpoints() {
            return rpoints;
        }

        public boolean isFinished() {
            return finished;
        }
    }
}
