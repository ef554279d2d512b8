package com.dalvino.base.utils.view;

import android.view.View;
import android.view.ViewGroup;

/**
 * Moves the focus between the views of one row with the D-pad.
 */
public class KeyUtils {

    /**
     * Moves the focus to the view after this one in its row, skipping offset views; at the end of
     * the row it goes back to the first when loop is set.
     *
     * @return whether the focus moved
     */
    public static boolean moveRight(View view, int offset, boolean loop) {
        ViewGroup row = (ViewGroup) view.getParent();
        int next = row.indexOfChild(view) + 1 + offset;
        if (next >= row.getChildCount()) {
            if (!loop) {
                return true;
            }
            next = 0;
        }
        return row.getChildAt(next).requestFocus();
    }

    /**
     * Moves the focus to the view before this one in its row; the first view keeps it.
     */
    public static boolean moveLeft(View view) {
        ViewGroup row = (ViewGroup) view.getParent();
        int previous = row.indexOfChild(view) - 1;
        return previous < 0 || row.getChildAt(previous).requestFocus();
    }
}
