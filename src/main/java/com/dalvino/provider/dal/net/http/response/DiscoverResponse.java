package com.dalvino.provider.dal.net.http.response;

import com.dalvino.base.router.RouterInfo;

import java.util.List;

/**
 * The discover tab's tile wall: rows (list) of a tile type, each with its items. An item is a
 * picture with a jump (type 0) or an app (info) that is opened or downloaded.
 */
public class DiscoverResponse {

    private DataBean data;

    public DataBean getData() {
        return data;
    }

    public static class DataBean {

        private List<ListBean> list;

        public List<ListBean> getList() {
            return list;
        }

        public static class ListBean {

            /** The tile type of the row ("11", "21", "32", ...), or "100" for a title. */
            private String type;
            /** The row's height in design pixels; 0 takes the type's own. */
            private String height;
            private String bid;
            private List<ItemsBean> items;

            public String getType() {
                return type;
            }

            public String getHeight() {
                return height;
            }

            public String getBid() {
                return bid;
            }

            public List<ItemsBean> getItems() {
                return items;
            }

            public static class ItemsBean {

                private String id;
                private String rid;
                private String appid;
                /** 0: a picture that follows its jump; otherwise an app. */
                private int type;
                private String title;
                private String desc;
                private String pic;
                private RouterInfo jumpConfig;
                private InfoBean info;
                private String bid;
                private String tiletype;
                private int position;
                private int row;

                public String getId() {
                    return id;
                }

                public String getRid() {
                    return rid;
                }

                public String getAppid() {
                    return appid;
                }

                public int getType() {
                    return type;
                }

                public String getTitle() {
                    return title;
                }

                public String getDesc() {
                    return desc;
                }

                public String getPic() {
                    return pic;
                }

                public RouterInfo getJumpConfig() {
                    return jumpConfig;
                }

                public InfoBean getInfo() {
                    return info;
                }

                public String getBid() {
                    return bid;
                }

                public void setBid(String bid) {
                    this.bid = bid;
                }

                public String getTiletype() {
                    return tiletype;
                }

                public void setTiletype(String tiletype) {
                    this.tiletype = tiletype;
                }

                public int getPosition() {
                    return position;
                }

                public void setPosition(int position) {
                    this.position = position;
                }

                public int getRow() {
                    return row;
                }

                public void setRow(int row) {
                    this.row = row;
                }

                /**
                 * The app of an item: its name, icon, package, score, download and its size.
                 */
                public static class InfoBean {

                    private String appid;
                    private String apptitle;
                    private String appico;
                    private String packname;
                    private String appver;
                    private String score;
                    private String typetxt;
                    private String downnum;
                    private String dburl;
                    private String reurl;
                    private String reurl2;
                    private String md5v;
                    private String content_length;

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

                    public String getAppver() {
                        return appver;
                    }

                    public String getScore() {
                        return score;
                    }

                    public String getTypetxt() {
                        return typetxt;
                    }

                    public String getDownnum() {
                        return downnum;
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

                    public String getContent_length() {
                        return content_length;
                    }
                }
            }
        }
    }
}
