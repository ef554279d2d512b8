package com.dalvino.leanbackmodule.common;

import android.content.Context;
import android.graphics.Canvas;
import android.view.View;

/**
 * A transparent view on which a host draws the focus frame.
 */
public class CursorView extends View {

    /**
     * Draws the focus frame onto the view's canvas.
     */
    public interface CursorHost {
        void drawCursor(Canvas canvas);
    }

    private CursorHost host;

    public CursorView(Context context) {
        super(context);
    }

    public void setiDrawCursor(CursorHost host) {
        this.host = host;
        invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        if (host != null) {
            host.drawCursor(canvas);
        }
    }
}
