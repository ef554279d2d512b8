package com.dalvino.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Rect;

import com.dalvino.base.utils.screen.DimenUtils;

/**
 * A large tile of the management tab: its icon in the middle and its name below, with the count
 * badge of a small tile and a "NEW" mark while its page has something new.
 */
public class LargeManageTile extends SmallManageTile {

    private boolean isNew;
    private final Paint newPaint = new Paint(Paint.ANTI_ALIAS_FLAG);

    public LargeManageTile(Context context) {
        super(context);
        nameLeft = 40;
        newPaint.setColor(Color.WHITE);
        newPaint.setTextSize(DimenUtils.scaleTextSize(26));
        newPaint.setFakeBoldText(true);
    }

    public void setNew(boolean isNew) {
        this.isNew = isNew;
    }

    @Override
    protected Rect iconRect() {
        int size = DimenUtils.scaleX(140);
        int left = (getWidth() - size) / 2;
        int top = (getHeight() - size) / 2 - DimenUtils.scaleY(30);
        return new Rect(left, top, left + size, top + size);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        if (isNew) {
            canvas.drawText("NEW", DimenUtils.scaleX(20), DimenUtils.scaleY(44), newPaint);
        }
    }
}
