package com.dalvino.widget;

import android.content.Context;
import android.support.v4.view.LinkagePager;
import android.util.AttributeSet;
import android.widget.RelativeLayout;

/**
 * Holds a LinkagePager in its middle and lets the neighbouring pages show beside it, as a
 * carousel.
 */
public class LinkagePagerContainer extends RelativeLayout {

    private final LinkagePager pager;

    public LinkagePagerContainer(Context context, AttributeSet attrs) {
        super(context, attrs);
        setClipChildren(false);
        pager = new LinkagePager(context);
        LayoutParams params = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.MATCH_PARENT);
        params.addRule(CENTER_IN_PARENT);
        addView(pager, params);
    }

    public LinkagePager getViewPager() {
        return pager;
    }
}
