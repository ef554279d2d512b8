package com.dalvino.leanbackmodule.mixDetail;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.RectF;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.View;

import com.dalvino.base.utils.screen.DimenUtils;

/**
 * A download button drawn as a rounded bar: the back colour around it, the initial colour where
 * no progress is, the front colour as far as the progress goes, its label in the middle, and the
 * focus background while it has the focus.
 */
public class PureColorRoundRectProgressBar extends View {

    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final RectF rect = new RectF();
    private int backColor;
    private int initColor;
    private int frontColor;
    private int textColor;
    private float progress;
    private float max = 100;
    private String text = "";
    private Drawable focusBg;

    public PureColorRoundRectProgressBar(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setBackColor(int color) {
        backColor = color;
        invalidate();
    }

    public void setInitColor(int color) {
        initColor = color;
        invalidate();
    }

    public void setFrontColor(int color) {
        frontColor = color;
        invalidate();
    }

    public void setTextColor(int color) {
        textColor = color;
        invalidate();
    }

    /**
     * The label's size in 1920x1080 design pixels.
     */
    public void setTextSize(int size) {
        paint.setTextSize(DimenUtils.scaleTextSize(size));
        invalidate();
    }

    public void setOnFocusBgRes(int res) {
        focusBg = getResources().getDrawable(res, null);
        invalidate();
    }

    public void setText(String text) {
        this.text = text;
        invalidate();
    }

    public String getText() {
        return text;
    }

    /**
     * Fills the bar to progress out of max.
     */
    public void setProgressValue(float progress, float max) {
        this.progress = progress;
        this.max = max;
        invalidate();
    }

    @Override
    protected void onFocusChanged(boolean gainFocus, int direction, Rect previouslyFocusedRect) {
        super.onFocusChanged(gainFocus, direction, previouslyFocusedRect);
        invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        int w = getWidth();
        int h = getHeight();
        if (isFocused() && focusBg != null) {
            focusBg.setBounds(0, 0, w, h);
            focusBg.draw(canvas);
        }
        float inset = h / 12f;
        float radius = h / 2f;
        paint.setColor(backColor);
        rect.set(inset, inset, w - inset, h - inset);
        canvas.drawRoundRect(rect, radius, radius, paint);
        rect.inset(inset, inset);
        paint.setColor(initColor);
        canvas.drawRoundRect(rect, radius, radius, paint);
        if (max > 0 && progress > 0) {
            rect.right = rect.left + rect.width() * Math.min(1f, progress / max);
            paint.setColor(frontColor);
            canvas.drawRoundRect(rect, radius, radius, paint);
        }
        paint.setColor(textColor);
        paint.setTextAlign(Paint.Align.CENTER);
        canvas.drawText(text, w / 2f, h / 2f - (paint.descent() + paint.ascent()) / 2, paint);
    }
}
