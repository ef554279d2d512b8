package com.dalvino.ui.vipshop;

import com.dalvino.provider.dal.net.http.response.VipShopBuyGoodsResponse;
import com.dalvino.provider.dal.net.http.response.VipShopTopResponse;

/**
 * Contract between the VIP shop page and its presenter: VipShopView lists the calls the
 * presenter makes on the page.
 */
public class VipShopContract {

    interface VipShopView extends com.wangjiegulu.a.a.d.a {
        void onShopListLoaded(VipShopTopResponse.ShopList shopList);

        void onLoadFailed();

        void refreshContent();

        void refreshUserDelayed();

        void openBuyVip(String vipcardid, String cardId, String vipAppId);

        void onBuyResult(VipShopBuyGoodsResponse.DataBean data, String buynum);

        void showExchangeDialog(VipShopBuyGoodsResponse.DataBean data);

        void onRedeemResult(VipShopBuyGoodsResponse.DataBean data, String buynum);

        void showCheckinDialog(VipShopBuyGoodsResponse.DataBean data);
    }
}
