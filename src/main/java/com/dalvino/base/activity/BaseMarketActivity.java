package com.dalvino.base.activity;

import com.dalvino.activity.BaseActivity2;

/**
 * Base of the store's own pages that are built from views: it takes BaseActivity's front
 * activity, install hooks and key handling, and leaves the D-pad to the focused view.
 */
public class BaseMarketActivity extends BaseActivity2 {

    /**
     * Called before the page lays out the content of a new item; pages that keep state for the
     * shown item override it.
     */
    protected void prepareContent() {
    }

    /**
     * Called once the item's content is shown with the network up; pages that fetch more for it
     * override it.
     */
    protected void onContentReady() {
    }
}
