package com.dalvino.view;

import android.content.Context;
import android.graphics.Rect;
import android.view.Gravity;
import android.widget.TextView;

/**
 * A text button whose background is one drawable while it has the focus and another without.
 */
public class FocusTextView extends TextView {

    private int focusId;
    private int unFocusId;

    public FocusTextView(Context context) {
        super(context);
        setGravity(Gravity.CENTER);
    }

    public void setFocusId(int focusId) {
        this.focusId = focusId;
        refresh();
    }

    public void setUnFocusId(int unFocusId) {
        this.unFocusId = unFocusId;
        refresh();
    }

    /**
     * Shows the drawable as the background until the focus changes.
     */
    public void setBackground(int resId) {
        setBackgroundResource(resId);
    }

    private void refresh() {
        int id = isFocused() ? focusId : unFocusId;
        if (id != 0) {
            setBackgroundResource(id);
        }
    }

    @Override
    protected void onFocusChanged(boolean focused, int direction, Rect previouslyFocusedRect) {
        super.onFocusChanged(focused, direction, previouslyFocusedRect);
        refresh();
    }
}
