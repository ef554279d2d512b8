/*
 * Declares the calls between the shopping-list screen and its presenter: View2 lists the callbacks
 * ShoppingListPresenter makes on the activity, namely list, error, user refresh and the three
 * exchange outcomes. Presenter adds nothing to the interface it extends, and the loading dialog
 * and toast calls the presenter makes on View2 come from View2's parent.
 */
package com.dalvino.ui.shoppinglist;

import com.dalvino.provider.dal.net.http.response.ShoppingListResponse;
import com.dalvino.provider.dal.net.http.response.VipShopBuyGoodsResponse;

public class ShoppingListContract {

    interface View2 extends com.wangjiegulu.a.a.d.a {
        void showShoppingList(ShoppingListResponse.DataBean data);

        void showError(String message);

        void refreshUserInfo();

        void showExchangeDialog(VipShopBuyGoodsResponse.DataBean dataBean);

        void onExchangeSuccess(VipShopBuyGoodsResponse.DataBean data, String type);

        void showVerifyDialog(VipShopBuyGoodsResponse.DataBean data);
    }

    interface Presenter extends com.wangjiegulu.a.a.b.a {

    }

}
