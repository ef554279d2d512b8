package com.dalvino.provider.dal.net.http.response;

import com.dalvino.base.router.RouterInfo;

import java.util.List;

/**
 * A row of the points shop's list: a title row (type 0) or a row of goods (type 1) shown as one
 * picture, four or six to a row (coltype 1, 4 or 6).
 */
public class DiscoverTypeResponse {

    private int type;
    private int coltype;
    private String title;
    private List<ItemsBean> items;

    public int getType() {
        return type;
    }

    public int getColtype() {
        return coltype;
    }

    public String getTitle() {
        return title;
    }

    public List<ItemsBean> getItems() {
        return items;
    }

    /**
     * A goods item: its price in points, whether any is left (ishave "0": sold out), how it is
     * exchanged (gtype) and, for items that lead elsewhere, where.
     */
    public static class ItemsBean {
        private String id;
        private String title;
        private String pic;
        private String rpoints;
        private String clickkey;
        private String tiletype;
        private String bid;
        private String rid;
        private int position;
        private int type;
        private RouterInfo jumpConfig;
        private String ishave;
        private String gtype;

        public String getId() {
            return id;
        }

        public String getTitle() {
            return title;
        }

        public String getPic() {
            return pic;
        }

        public String getRpoints() {
            return rpoints;
        }

        public String getClickkey() {
            return clickkey;
        }

        public String getTiletype() {
            return tiletype;
        }

        public String getBid() {
            return bid;
        }

        public String getRid() {
            return rid;
        }

        public int getPosition() {
            return position;
        }

        public int getType() {
            return type;
        }

        public RouterInfo getJumpConfig() {
            return jumpConfig;
        }

        public String getIshave() {
            return ishave;
        }

        public String getGtype() {
            return gtype;
        }
    }
}
