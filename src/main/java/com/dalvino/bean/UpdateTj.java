package com.dalvino.bean;

import com.dalvino.downloader.entities.DownloadEntry;
import com.dalvino.leanbackmodule.update.BaseUpdateDownBean;

import java.util.List;

/**
 * The apps that the update page recommends when nothing needs updating.
 */
public class UpdateTj {

    private List<UpdateTJAppBean> list;

    public List<UpdateTJAppBean> getList() {
        return list;
    }

    public static class UpdateTJAppBean extends BaseUpdateDownBean {
        private String appid;
        private String packname;
        private String title;
        private String appico;
        private String appver;
        private String bbh;
        private String dburl;
        private String reurl;
        private String reurl2;
        private String md5v;

        public String getAppid() {
            return appid;
        }

        public String getPackname() {
            return packname;
        }

        public String getTitle() {
            return title;
        }

        public String getAppico() {
            return appico;
        }

        public String getAppver() {
            return appver;
        }

        public String getDburl() {
            return dburl;
        }

        public String getReurl() {
            return reurl;
        }

        public String getReurl2() {
            return reurl2;
        }

        public String getMd5v() {
            return md5v;
        }

        @Override
        public String getAppIdStr() {
            return appid;
        }

        @Override
        public String getPackName() {
            return packname;
        }

        @Override
        public String getVersionName() {
            return appver;
        }

        @Override
        public String getVersionCode() {
            return bbh;
        }

        @Override
        public DownloadEntry createEmptyDownloadEntity() {
            return new DownloadEntry(appid, dburl, title, appico, packname, md5v, 0, reurl, reurl2);
        }
    }
}
