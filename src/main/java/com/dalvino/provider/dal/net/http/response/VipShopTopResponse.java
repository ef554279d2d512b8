package com.dalvino.provider.dal.net.http.response;

import java.util.List;

/**
 * The VIP shop's page: its rows of goods (coltype 1) and of VIP cards (coltype 2, in large,
 * medium or small cards by rcmdtype 1, 2 or 3), the points line and the more-points picture.
 */
public class VipShopTopResponse {

    private int code;
    private String message;
    private ShopList data;

    public int getCode() {
        return code;
    }

    public String getMessage() {
        return message;
    }

    public ShopList getData() {
        return data;
    }

    public static class ShopList {
        private List<AppListBean> applist;
        private String rpointsdesc;
        private String rpointsyuan;
        private String morepointdesc;

        public List<AppListBean> getApplist() {
            return applist;
        }

        public String getRpointsdesc() {
            return rpointsdesc;
        }

        public String getRpointsyuan() {
            return rpointsyuan;
        }

        public String getMorepointdesc() {
            return morepointdesc;
        }

        public static class AppListBean {
            private int coltype;
            private int rcmdtype;
            private String mark;
            private String appid;
            private String cardid;
            private List<ItemsBean> items;

            public int getColtype() {
                return coltype;
            }

            public int getRcmdtype() {
                return rcmdtype;
            }

            public String getMark() {
                return mark;
            }

            public String getAppid() {
                return appid;
            }

            public String getCardid() {
                return cardid;
            }

            public List<ItemsBean> getItems() {
                return items;
            }

            public static class ItemsBean {
                private String id;
                private String title;
                private String pic;
                private String rpoints;
                private String clickkey;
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

                public String getIshave() {
                    return ishave;
                }

                public String getGtype() {
                    return gtype;
                }
            }
        }
    }
}
