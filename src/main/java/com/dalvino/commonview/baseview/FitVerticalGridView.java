package com.dalvino.commonview.baseview;

import android.content.Context;
import android.graphics.Rect;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.AttributeSet;
import android.view.KeyEvent;
import android.view.View;

import com.dalvino.leanbackmodule.leanbacksource.LeanbackRecyclerView;

/**
 * A vertical list of rows for the D-pad, with a gap between rows; a key that no row takes goes
 * to the unhandled-key listener.
 */
public class FitVerticalGridView extends LeanbackRecyclerView {

    /** Told of a key that the list's items did not take; returns whether it took it. */
    public interface OnUnhandledKeyListener {
        boolean onUnhandledKey(KeyEvent event);
    }

    private OnUnhandledKeyListener unhandledKeyListener;

    public FitVerticalGridView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setLayoutManager(new LinearLayoutManager(context, LinearLayoutManager.VERTICAL, false));
    }

    public void setOnUnhandledKeyListener(OnUnhandledKeyListener listener) {
        unhandledKeyListener = listener;
    }

    /** The gap after each row, in pixels. */
    public void setVerticalMargin(final int margin) {
        addItemDecoration(new ItemDecoration() {
            @Override
            public void getItemOffsets(Rect outRect, View view, RecyclerView parent, State state) {
                outRect.bottom = margin;
            }
        });
    }

    @Override
    public boolean dispatchKeyEvent(KeyEvent event) {
        return super.dispatchKeyEvent(event)
                || unhandledKeyListener != null && unhandledKeyListener.onUnhandledKey(event);
    }

    @Override
    public void setSelectedPosition(int position) {
        super.setSelectedPosition(position);
        scrollToPosition(position);
    }
}
