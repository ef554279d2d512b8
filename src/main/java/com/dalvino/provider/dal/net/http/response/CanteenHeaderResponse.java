package com.dalvino.provider.dal.net.http.response;

import com.dalvino.base.router.RouterInfo;

/**
 * The welfare tab's header: the points mall's and the charity's pictures and where they lead,
 * and the points rules.
 */
public class CanteenHeaderResponse {

    private DataBean data;

    public DataBean getData() {
        return data;
    }

    public static class DataBean {

        private String shopimg;
        private String pubgoodimg;
        private RouterInfo shopjump;
        private RouterInfo pubgoodjump;
        private String rule;

        public String getShopimg() {
            return shopimg;
        }

        public String getPubgoodimg() {
            return pubgoodimg;
        }

        public RouterInfo getShopjump() {
            return shopjump;
        }

        public RouterInfo getPubgoodjump() {
            return pubgoodjump;
        }

        public String getRule() {
            return rule;
        }
    }
}
