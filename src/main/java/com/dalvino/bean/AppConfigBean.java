package com.dalvino.bean;

/**
 * The server's app config: switches read at start.
 */
public class AppConfigBean {

    private InfoBean info;

    public InfoBean getInfo() {
        return info;
    }

    public static class InfoBean {
        private String ad_flg;
        private String svdlovely_flg;
        private String dwnbox_img;
        private String wel_flg;
        private String wel_syspack;
        private String active_app;
        private String down_light;
        /** The device tags (SystemUtils.getDeviceTag) that open the new detail page, comma separated. */
        private String newdetail_devices;
        /** The code of the server's categories (AppClassificationListHelper). */
        private String applist_code;

        public String getAd_flg() {
            return ad_flg;
        }

        public String getSvdlovely_flg() {
            return svdlovely_flg;
        }

        public String getDwnbox_img() {
            return dwnbox_img;
        }

        public String getWel_flg() {
            return wel_flg;
        }

        public String getWel_syspack() {
            return wel_syspack;
        }

        public String getActive_app() {
            return active_app;
        }

        public String getDown_light() {
            return down_light;
        }

        public String getNewdetail_devices() {
            return newdetail_devices;
        }

        public String getApplist_code() {
            return applist_code;
        }
    }
}
