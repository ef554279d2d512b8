package com.dangbei.update;

import android.content.Context;

/**
 * Stand-in for the maker's update SDK, which is not to be had here: it finds no update.
 */
public class UpdateChecker {

    public static void check(Context context, String appKey, String channel) {
    }
}
