package com.dalvino.leanbackmodule.leanbacksource;

import android.content.Context;
import android.graphics.Rect;
import android.support.v7.widget.RecyclerView;
import android.util.AttributeSet;
import android.view.View;

/**
 * A RecyclerView that keeps a selected position, has a fixed row height and a gap between its
 * items.
 */
public class LeanbackRecyclerView extends RecyclerView {

    private int selectedPosition;
    private int rowHeight;

    public LeanbackRecyclerView(Context context) {
        this(context, null);
    }

    public LeanbackRecyclerView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public LeanbackRecyclerView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    /**
     * The height of the list, in pixels.
     */
    public void setRowHeight(int height) {
        rowHeight = height;
        requestLayout();
    }

    @Override
    protected void onMeasure(int widthSpec, int heightSpec) {
        super.onMeasure(widthSpec, rowHeight > 0 ? MeasureSpec.makeMeasureSpec(rowHeight, MeasureSpec.EXACTLY) : heightSpec);
    }

    /**
     * The gap after each item, in pixels.
     */
    public void setHorizontalMargin(final int margin) {
        addItemDecoration(new ItemDecoration() {
            @Override
            public void getItemOffsets(Rect outRect, View view, RecyclerView parent, State state) {
                outRect.right = margin;
            }
        });
    }

    public int getSelectedPosition() {
        return selectedPosition;
    }

    public void setSelectedPosition(int position) {
        selectedPosition = position;
    }

    /**
     * Selects the position and scrolls to it smoothly.
     */
    public void setSelectedPositionSmooth(int position) {
        selectedPosition = position;
        smoothScrollToPosition(position);
    }
}
