package com.dalvino.view;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Rect;
import android.text.TextUtils;

import com.dalvino.base.utils.screen.DimenUtils;

/**
 * A small tile of the management tab: its icon at the left before its name, over its background,
 * and a count in a badge at the top right when the count is more than nothing.
 */
public class SmallManageTile extends BaseTile {

    private Bitmap icon;
    private String num;
    private final Paint badgePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint numPaint = new Paint(Paint.ANTI_ALIAS_FLAG);

    public SmallManageTile(Context context) {
        super(context);
        nameLeft = 110;
        badgePaint.setColor(0xFFE53935);
        numPaint.setColor(Color.WHITE);
        numPaint.setTextAlign(Paint.Align.CENTER);
        numPaint.setTextSize(DimenUtils.scaleTextSize(24));
    }

    public void setBackResId(int resId) {
        setBackgroundResource(resId);
    }

    public void setIconResId(int resId) {
        icon = BitmapFactory.decodeResource(getResources(), resId);
        invalidate();
    }

    /**
     * The count shown in the badge, such as the updates or the pending downloads; "0" hides it.
     */
    public void setNum(String num) {
        this.num = num;
        postInvalidate();
    }

    /**
     * Where the icon is drawn, in the tile's pixels.
     */
    protected Rect iconRect() {
        int size = DimenUtils.scaleY(64);
        int top = (getHeight() - size) / 2;
        return new Rect(DimenUtils.scaleX(24), top, DimenUtils.scaleX(24) + size, top + size);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        if (icon != null) {
            canvas.drawBitmap(icon, null, iconRect(), null);
        }
        if (!TextUtils.isEmpty(num) && !"0".equals(num)) {
            float r = DimenUtils.scaleX(20);
            float cx = getWidth() - r * 1.5f;
            canvas.drawCircle(cx, r * 1.5f, r, badgePaint);
            canvas.drawText(num, cx, r * 1.5f - (numPaint.ascent() + numPaint.descent()) / 2, numPaint);
        }
    }
}
