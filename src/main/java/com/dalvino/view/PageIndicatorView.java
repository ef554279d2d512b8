package com.dalvino.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.view.View;

/**
 * A thin line under the tab row with a mark under the current tab, whose centre setPos gives
 * as a part of the width.
 */
public class PageIndicatorView extends View {

    private final Paint line = new Paint();
    private final Paint mark = new Paint();
    private float pos;

    public PageIndicatorView(Context context) {
        super(context);
        line.setColor(0x33FFFFFF);
        mark.setColor(0xFFFFA000);
    }

    public void setPos(float pos) {
        this.pos = pos;
    }

    public float getPos() {
        return pos;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        float h = getHeight();
        canvas.drawRect(0, h * 0.4f, getWidth(), h * 0.6f, line);
        float half = getWidth() * 0.06f;
        canvas.drawRect(getWidth() * pos - half, 0, getWidth() * pos + half, h, mark);
    }
}
