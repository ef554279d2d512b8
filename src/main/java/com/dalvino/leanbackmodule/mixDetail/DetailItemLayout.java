package com.dalvino.leanbackmodule.mixDetail;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;

import com.dalvino.leanbackmodule.common.LeanbackRelativeLayout;

/**
 * Base of the detail page's rows: a LeanbackRelativeLayout whose focus changes reach the page's
 * FocusCallback, which moves the focus frame.
 */
public class DetailItemLayout extends LeanbackRelativeLayout {

    public DetailItemLayout(Context context) {
        this(context, null);
    }

    public DetailItemLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public DetailItemLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs);
    }

    /**
     * Called when one of the row's focusable views gains focus; rows override it.
     */
    @Override
    protected void onFocusGained(View view, float scale) {
    }

    /**
     * Called when one of the row's focusable views loses focus; rows override it.
     */
    @Override
    protected void onFocusLost(View view, float scale) {
    }
}
