package com.dalvino.ui.main.discover;

import com.dalvino.ui.main.home.HomeScroller;

/**
 * Scrolls the discover tab up and down in the featured tab's steps: the page makes each step
 * along its own axis (3 down and 4 up by the "ss" distance, 1 to the end, 2 to the top).
 */
public class DiscoverScroller extends HomeScroller {

    public interface Callback extends HomeScroller.Callback {
    }

    public DiscoverScroller(Callback callback) {
        super(null, callback);
    }
}
