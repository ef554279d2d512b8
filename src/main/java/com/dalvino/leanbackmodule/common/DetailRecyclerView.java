package com.dalvino.leanbackmodule.common;

import android.content.Context;

import com.dalvino.leanbackmodule.leanbacksource.GridLayoutManager;
import com.dalvino.leanbackmodule.leanbacksource.LeanbackRecyclerView;

/**
 * The detail page's vertical list of rows, laid out by a GridLayoutManager for key navigation.
 */
public class DetailRecyclerView extends LeanbackRecyclerView {

    public DetailRecyclerView(Context context) {
        super(context);
        setLayoutManager(new GridLayoutManager(context));
    }
}
