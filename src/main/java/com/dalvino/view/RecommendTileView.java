package com.dalvino.view;

import android.content.Context;
import android.graphics.Canvas;

/**
 * A focusable frame over a video's cover on the games tab. It holds the video's address and
 * tells its listener when it gains or loses the focus.
 */
public class RecommendTileView extends BaseTile {

    public interface FocusChangedListener {
        void onFocusChanged(boolean focused, RecommendTileView view);
    }

    private FocusChangedListener listener;
    private boolean focused;

    public RecommendTileView(Context context) {
        super(context);
    }

    public void setFocusChangedListener(FocusChangedListener listener) {
        this.listener = listener;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        if (focused != isCurrentFocus()) {
            focused = !focused;
            if (listener != null) {
                post(() -> listener.onFocusChanged(focused, this));
            }
        }
    }
}
