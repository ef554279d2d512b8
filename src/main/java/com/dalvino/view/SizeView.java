package com.dalvino.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.view.View;

import com.dalvino.base.utils.screen.DimenUtils;

/**
 * One line with an app's size and its download count, as given (labels included).
 */
public class SizeView extends View {

    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private String size = "";
    private String down = "";

    public SizeView(Context context, int color) {
        super(context);
        paint.setColor(color);
        paint.setTextSize(DimenUtils.scaleTextSize(28));
    }

    public void setSize(String size) {
        this.size = size;
        invalidate();
    }

    public void setDown(String down) {
        this.down = down;
        invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        float base = getHeight() / 2f - (paint.ascent() + paint.descent()) / 2;
        canvas.drawText(size, 0, base, paint);
        canvas.drawText(down, paint.measureText(size) + DimenUtils.scaleX(60), base, paint);
    }
}
