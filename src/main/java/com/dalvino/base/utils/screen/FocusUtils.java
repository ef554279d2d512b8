package com.dalvino.base.utils.screen;

import android.view.View;

/**
 * Sets up which views take focus.
 */
public class FocusUtils {

    /**
     * Places the view in its RelativeLayout at x, y with the size, in design pixels.
     */
    public static void layoutView(View view, int x, int y, int width, int height) {
        view.setLayoutParams(com.dalvino.base.utils.layout.LayoutHelper.createParams(x, y, width, height));
    }

    /**
     * Makes the view take focus, or, when ids are given, the views with those ids inside it.
     */
    public static void init(View view, int[] ids) {
        if (ids.length == 0) {
            view.setFocusable(true);
        }
        for (int id : ids) {
            View child = view.findViewById(id);
            if (child != null) {
                child.setFocusable(true);
            }
        }
    }
}
