package com.dalvino.control.view;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ImageView;

/**
 * The store's image view.
 */
public class XImageView extends ImageView {

    public XImageView(Context context) {
        super(context);
    }

    public XImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
