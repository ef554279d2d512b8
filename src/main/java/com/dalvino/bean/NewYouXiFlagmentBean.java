package com.dalvino.bean;

import java.util.List;

/**
 * The games tab's data: the recommend groups (rlist), and after them either the editor's column
 * (rtype "1": llist, then topic) or three videos (rtype "2": vlist); leftbg holds the category
 * tiles' images.
 */
public class NewYouXiFlagmentBean {

    private String rtype;
    private List<RlistBean> rlist;
    private List<LlistBean> llist;
    private List<TopicBean> topic;
    private List<VlistBean> vlist;
    private LeftbgBean leftbg;

    public String getRtype() {
        return rtype;
    }

    public List<RlistBean> getRlist() {
        return rlist;
    }

    public List<LlistBean> getLlist() {
        return llist;
    }

    public List<TopicBean> getTopic() {
        return topic;
    }

    public List<VlistBean> getVlist() {
        return vlist;
    }

    public LeftbgBean getLeftbg() {
        return leftbg;
    }

    public static class LeftbgBean extends JingPingHomeMainBean.LeftbgBean {
    }

    /**
     * One recommend tile's items.
     */
    public static class RlistBean {
        private List<ItemBean> item;

        public List<ItemBean> getItem() {
            return item;
        }

        public static class ItemBean {
            private String appid;
            private String apptitle;
            private String packname;
            private String appimg;
            private String appico;
            private String view;
            private int tagtype;
            private String tagurl;
            private String lastapp;
            private String tjdes;

            public String getAppid() {
                return appid;
            }

            public String getApptitle() {
                return apptitle;
            }

            public String getPackname() {
                return packname;
            }

            public String getAppimg() {
                return appimg;
            }

            public String getAppico() {
                return appico;
            }

            public String getView() {
                return view;
            }

            public int getTagtype() {
                return tagtype;
            }

            public String getTagurl() {
                return tagurl;
            }

            public String getLastapp() {
                return lastapp;
            }

            public String getTjdes() {
                return tjdes;
            }
        }
    }

    /** An editor's pick of the right column. */
    public static class LlistBean extends RlistBean.ItemBean {
    }

    /** The topic under the editor's picks. */
    public static class TopicBean extends RlistBean.ItemBean {
    }

    /** A video of the right column: its cover and the address it plays. */
    public static class VlistBean {
        private String imgfvideo;
        private String appid;

        public String getImgfvideo() {
            return imgfvideo;
        }

        public String getAppid() {
            return appid;
        }
    }
}
