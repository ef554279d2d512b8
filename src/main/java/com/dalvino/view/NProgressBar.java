package com.dalvino.view;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ProgressBar;

/**
 * The turning wheel that a page shows while it loads.
 */
public class NProgressBar extends ProgressBar {

    public NProgressBar(Context context) {
        super(context);
        setIndeterminate(true);
    }

    public NProgressBar(Context context, AttributeSet attrs) {
        super(context, attrs);
        setIndeterminate(true);
    }
}
