package com.dalvino.bean;

import java.util.List;

/**
 * The featured tab's data: its column groups, the left tiles' images, the entry shown under them
 * when nothing can be updated, and the right column's activity image.
 */
public class JingPingHomeMainBean {

    private String actimg;
    private List<JingPingHomeListBean> jp;
    private LeftBottomRecommend bg;
    private LeftbgBean leftbg;

    public String getActimg() {
        return actimg;
    }

    public List<JingPingHomeListBean> getJp() {
        return jp;
    }

    public LeftBottomRecommend getBg() {
        return bg;
    }

    public LeftbgBean getLeftbg() {
        return leftbg;
    }

    /**
     * Images of the three left tiles; an empty one keeps the built-in image.
     */
    public static class LeftbgBean {
        private String value1;
        private String value2;
        private String value3;

        public String getValue1() {
            return value1;
        }

        public String getValue2() {
            return value2;
        }

        public String getValue3() {
            return value3;
        }
    }

    /**
     * The entry under the left tiles: type 0 the must-have list, else the app vid. xs is its image
     * on a first start, jp later.
     */
    public static class LeftBottomRecommend {
        private int type;
        private String vid;
        private String xs;
        private String jp;

        public int getType() {
            return type;
        }

        public String getVid() {
            return vid;
        }

        public String getXs() {
            return xs;
        }

        public String getJp() {
            return jp;
        }
    }
}
