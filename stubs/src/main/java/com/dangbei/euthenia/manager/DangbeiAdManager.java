package com.dangbei.euthenia.manager;

import android.app.Activity;

import com.dangbei.euthenia.ui.IAdContainer;

/**
 * Stand-in for the splash-ad SDK, which is not to be had here: it never has an ad to show, so
 * it creates no container.
 */
public class DangbeiAdManager {

    private static final DangbeiAdManager instance = new DangbeiAdManager();

    public static DangbeiAdManager getInstance() {
        return instance;
    }

    public IAdContainer createSplashAdContainer(Activity activity) {
        return null;
    }
}
