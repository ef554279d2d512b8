package com.dalvino.base.inject.component;

import com.dalvino.ui.main.discover.DiscoverFlagment;
import com.dalvino.ui.main.fuli.CanteenFlagment;

/**
 * Fills a page's injected fields: its presenter, for the page that the ViewerModule gives.
 */
public interface ViewerComponent {

    void inject(DiscoverFlagment flagment);

    void inject(CanteenFlagment flagment);
}
