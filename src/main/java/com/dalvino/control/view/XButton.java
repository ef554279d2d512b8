package com.dalvino.control.view;

import android.content.Context;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.widget.Button;

/**
 * The store's button: it takes its focus background while it has the focus, else its own.
 */
public class XButton extends Button {

    private int focusBgRes;
    private final Drawable normalBg;

    public XButton(Context context, AttributeSet attrs) {
        super(context, attrs);
        normalBg = getBackground();
    }

    /**
     * The background drawn while the button has the focus; 0 for none.
     */
    public void setOnFocusBgRes(int res) {
        focusBgRes = res;
        showBackground(isFocused());
    }

    private void showBackground(boolean focused) {
        if (focused && focusBgRes != 0) {
            setBackgroundResource(focusBgRes);
        } else {
            setBackground(normalBg);
        }
    }

    @Override
    protected void onFocusChanged(boolean focused, int direction, Rect previouslyFocusedRect) {
        super.onFocusChanged(focused, direction, previouslyFocusedRect);
        showBackground(focused);
    }
}
