package com.dalvino.control.view;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.RelativeLayout;

/**
 * The store's relative layout.
 */
public class XRelativeLayout extends RelativeLayout {

    public XRelativeLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
