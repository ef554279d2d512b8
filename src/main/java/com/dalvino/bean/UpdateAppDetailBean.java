package com.dalvino.bean;

import com.dalvino.downloader.entities.DownloadEntry;
import com.dalvino.leanbackmodule.update.BaseUpdateDownBean;

import java.util.List;

/**
 * An installed app's newer version on the server (baoming is its package, banben and bbh the
 * new version's name and code), with the apps related to it (tj_app).
 */
public class UpdateAppDetailBean {

    private String appid;
    private String baoming;
    private String apptitle;
    private String appico;
    private String banben;
    private String bbh;
    private String dburl;
    private String md5v;
    private String content;
    private List<TjApp> tj_app;

    public String getAppid() {
        return appid;
    }

    public String getBaoming() {
        return baoming;
    }

    public String getApptitle() {
        return apptitle;
    }

    public String getAppico() {
        return appico;
    }

    public String getBanben() {
        return banben;
    }

    public String getBbh() {
        return bbh;
    }

    public String getDburl() {
        return dburl;
    }

    public String getMd5v() {
        return md5v;
    }

    public String getContent() {
        return content;
    }

    public List<TjApp> getTj_app() {
        return tj_app;
    }

    public void setTj_app(List<TjApp> tj_app) {
        this.tj_app = tj_app;
    }

    /**
     * An app related to an update.
     */
    public static class TjApp extends BaseUpdateDownBean {
        private String appid;
        private String baoming;
        private String apptitle;
        private String appico;
        private String banben;
        private String bbh;
        private String dburl;
        private String reurl;
        private String reurl2;
        private String md5v;

        public String getAppid() {
            return appid;
        }

        public String getBaoming() {
            return baoming;
        }

        public String getApptitle() {
            return apptitle;
        }

        public String getAppico() {
            return appico;
        }

        public String getBanben() {
            return banben;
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
            return baoming;
        }

        @Override
        public String getVersionName() {
            return banben;
        }

        @Override
        public String getVersionCode() {
            return bbh;
        }

        @Override
        public DownloadEntry createEmptyDownloadEntity() {
            return new DownloadEntry(appid, dburl, apptitle, appico, baoming, md5v, 0, reurl, reurl2);
        }
    }
}
