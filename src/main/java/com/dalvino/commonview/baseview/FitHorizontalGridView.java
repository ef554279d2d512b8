package com.dalvino.commonview.baseview;

import android.content.Context;
import android.support.v7.widget.LinearLayoutManager;
import android.util.AttributeSet;

import com.dalvino.leanbackmodule.leanbacksource.LeanbackRecyclerView;

/**
 * A horizontal row of goods or cards for the D-pad, with a gap between them.
 */
public class FitHorizontalGridView extends LeanbackRecyclerView {

    public FitHorizontalGridView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setLayoutManager(new LinearLayoutManager(context, LinearLayoutManager.HORIZONTAL, false));
    }
}
