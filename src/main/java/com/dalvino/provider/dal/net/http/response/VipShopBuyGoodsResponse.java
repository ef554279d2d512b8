package com.dalvino.provider.dal.net.http.response;

import com.dalvino.base.router.RouterInfo;

import java.util.List;

/**
 * The answer to buying goods with points: the goods and what follows (gtype: "1" confirm on the
 * phone at exchangeurl, "-17" exchanged, "-16" exchanged and to be verified, "3" a redeem code),
 * the user's points after it, the card to show and the orders made.
 */
public class VipShopBuyGoodsResponse {

    private int code;
    private String message;
    private DataBean data;

    public int getCode() {
        return code;
    }

    public String getMessage() {
        return message;
    }

    public DataBean getData() {
        return data;
    }

    public static class DataBean {
        private GoodsInfoBean goodsinfo;
        private UserinfoBean userinfo;
        private CheckinfoBean checkinfo;
        private List<OrderlistBean> orderlist;

        public GoodsInfoBean getGoodsInfoBean() {
            return goodsinfo;
        }

        public UserinfoBean getUserinfo() {
            return userinfo;
        }

        public CheckinfoBean getCheckinfo() {
            return checkinfo;
        }

        public List<OrderlistBean> getOrderlist() {
            return orderlist;
        }

        public static class GoodsInfoBean {
            private String gid;
            private String gname;
            private String gtype;
            private Integer rpoints;
            private String exchangeurl;

            public String getGid() {
                return gid;
            }

            public String getGname() {
                return gname;
            }

            public String getGtype() {
                return gtype;
            }

            public Integer getRpoints() {
                return rpoints;
            }

            public String getExchangeurl() {
                return exchangeurl;
            }
        }

        public static class UserinfoBean {
            private String userid;
            private Integer rpoints;

            public String getUserid() {
                return userid;
            }

            public Integer getRpoints() {
                return rpoints;
            }
        }

        public static class CheckinfoBean {
            private String cardimg;
            private RouterInfo jumpConfig;

            public String getCardimg() {
                return cardimg;
            }

            public RouterInfo getJumpConfig() {
                return jumpConfig;
            }
        }

        public static class OrderlistBean {
            private String gname;
            private String redeemcode;
            private String exchangeurl;
            private String appid;
            private String appname;
            private String packname;
            private Integer rpoints;

            public String getGname() {
                return gname;
            }

            public String getRedeemcode() {
                return redeemcode;
            }

            public String getExchangeurl() {
                return exchangeurl;
            }

            public String getAppid() {
                return appid;
            }

            public String getAppname() {
                return appname;
            }

            public String getPackname() {
                return packname;
            }

            public Integer getRpoints() {
                return rpoints;
            }
        }
    }
}
