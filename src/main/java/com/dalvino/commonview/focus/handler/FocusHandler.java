package com.dalvino.commonview.focus.handler;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;
import android.view.View;

/**
 * Draws the focus of a view that the cursor skips: a rounded outline around it, in the
 * cursor's own place in the window.
 */
public class FocusHandler {

    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);

    public FocusHandler(Context context) {
        paint.setStyle(Paint.Style.STROKE);
        paint.setStrokeWidth(4 * context.getResources().getDisplayMetrics().density);
        paint.setColor(0xFFFFA200);
    }

    /**
     * Draws the focus of the view, whose bounds are given in the cursor's coordinates.
     */
    public void draw(Canvas canvas, View focused, RectF bounds) {
        float radius = bounds.height() / 2;
        canvas.drawRoundRect(bounds, radius, radius, paint);
    }
}
