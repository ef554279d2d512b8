package com.dalvino.widget.search.listener;

import android.view.View;

/**
 * Told when the focus is about to leave a view at its edge.
 */
public interface IViewFocusEdgeOutListener {

    /**
     * @param patentView the view that the focus leaves
     * @param targetView its child that has the focus
     * @param key        the D-pad key that moves it
     */
    void onFocusEdgeOut(View patentView, View targetView, int key);
}
