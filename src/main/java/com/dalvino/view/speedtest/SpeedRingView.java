package com.dalvino.view.speedtest;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;
import android.view.View;

/**
 * The ring that turns while the speed test runs.
 */
public class SpeedRingView extends View {

    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final RectF bounds = new RectF();
    private int angle;

    public SpeedRingView(Context context) {
        super(context);
        paint.setStyle(Paint.Style.STROKE);
        paint.setStrokeWidth(12);
        paint.setColor(0xff0be394);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        float radius = Math.min(getWidth(), getHeight()) / 3f;
        bounds.set(getWidth() / 2f - radius, 10, getWidth() / 2f + radius, 10 + 2 * radius);
        canvas.drawArc(bounds, angle, 90, false, paint);
        angle = (angle + 6) % 360;
        postInvalidateDelayed(50);
    }
}
