package com.dalvino.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.drawable.Drawable;
import android.support.v4.content.ContextCompat;
import android.view.View;

/**
 * The badge beside an app's title (the detail's "cksb" kind), framed in its colour.
 */
public class CksbIconView extends View {

    private Drawable icon;
    private final Paint frame = new Paint(Paint.ANTI_ALIAS_FLAG);

    public CksbIconView(Context context) {
        super(context);
        frame.setStyle(Paint.Style.STROKE);
        frame.setStrokeWidth(2);
    }

    public void setIcon(int resId, int color) {
        icon = ContextCompat.getDrawable(getContext(), resId);
        frame.setColor(color);
    }

    /**
     * Lets the badge go when the page closes.
     */
    public void release() {
        icon = null;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        if (icon != null) {
            icon.setBounds(0, 0, getWidth(), getHeight());
            icon.draw(canvas);
            canvas.drawRect(1, 1, getWidth() - 1, getHeight() - 1, frame);
        }
    }
}
