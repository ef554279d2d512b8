package com.dalvino.ui.main.discover;

import com.dalvino.activity.BaseActivity;

/**
 * Counts the discover tab's shows.
 */
public class DiscoverPageHelper {

    public static void onPageShow() {
        BaseActivity.onEvent("show_discover");
    }
}
