package com.dalvino.base.inject.component;

import com.dalvino.ui.main.discover.DiscoverFlagment;
import com.dalvino.ui.main.fuli.CanteenFlagment;
import com.dalvino.ui.shoppinglist.ShoppingListActivity;
import com.dalvino.ui.vipshop.VipShopActivity;

/**
 * Fills a page's injected fields: its presenter, for the page that the ViewerModule gives.
 */
public interface ViewerComponent {

    void inject(DiscoverFlagment flagment);

    void inject(CanteenFlagment flagment);

    void inject(ShoppingListActivity activity);

    void inject(VipShopActivity activity);
}
