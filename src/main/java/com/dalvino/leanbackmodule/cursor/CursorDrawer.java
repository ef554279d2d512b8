package com.dalvino.leanbackmodule.cursor;

import android.view.View;

/**
 * Told by a focusable layout when one of its views gains or loses focus, so that it can move the
 * focus frame and scale the view.
 */
public interface CursorDrawer {

    /**
     * @param parent   the focused view's parent
     * @param view     the view that gained or lost focus
     * @param hasFocus whether it gained focus
     * @param delayed  whether the view was laid out only after the focus change
     * @param scale    the scale of the focused view
     */
    void updateCursor(View parent, View view, boolean hasFocus, boolean delayed, float scale);
}
