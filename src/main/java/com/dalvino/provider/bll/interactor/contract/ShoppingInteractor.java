package com.dalvino.provider.bll.interactor.contract;

import com.dalvino.provider.dal.net.http.response.ShoppingListResponse;
import com.dalvino.provider.dal.net.http.response.VipShopBuyGoodsResponse;
import com.dalvino.provider.dal.net.http.response.VipShopTopResponse;

import io.reactivex.Observable;

/**
 * The points shop and the VIP shop on the server, for the user kept on the device: their goods,
 * buying goods with points and the user's orders. A refused request ends in an RxCompatException
 * with the server's code.
 */
public interface ShoppingInteractor {

    Observable<ShoppingListResponse.DataBean> getShoppingList();

    Observable<VipShopTopResponse.ShopList> getVipShop();

    /**
     * Buys the goods; type is the step ("1" asks, "2" confirms a redeem code).
     */
    Observable<VipShopBuyGoodsResponse.DataBean> exchangeGoods(String giftId, String type);

    Observable<VipShopBuyGoodsResponse.DataBean> getOrders();
}
