package com.dalvino.leanbackmodule.leanbacksource;

import android.content.Context;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.LinearSmoothScroller;

/**
 * Lays a LeanbackRecyclerView's rows out in one vertical column and scrolls a selected row to a
 * given distance from the top.
 */
public class GridLayoutManager extends LinearLayoutManager {

    private final Context context;

    public GridLayoutManager(Context context) {
        super(context, VERTICAL, false);
        this.context = context;
    }

    /**
     * Scrolls the row at position so that its top lies offset pixels below the list's top.
     *
     * @param subPosition the item within the row; rows here hold one item
     * @param smooth      animates the scroll, which ends in SCROLL_STATE_IDLE
     */
    public void scrollToSelection(int position, int subPosition, boolean smooth, final int offset) {
        if (!smooth) {
            scrollToPositionWithOffset(position, offset);
            return;
        }
        LinearSmoothScroller scroller = new LinearSmoothScroller(context) {
            @Override
            public int calculateDtToFit(int viewStart, int viewEnd, int boxStart, int boxEnd, int snapPreference) {
                return boxStart + offset - viewStart;
            }
        };
        scroller.setTargetPosition(position);
        startSmoothScroll(scroller);
    }
}
