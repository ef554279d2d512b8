package com.dalvino.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Typeface;
import android.graphics.drawable.Drawable;
import android.view.KeyEvent;
import android.view.View;

import base.listener.ItemViewListener;
import base.listener.ViewClickListener;

import com.dalvino.base.utils.screen.DimenUtils;

/**
 * A focusable button that draws its focused or unfocused picture and its text, centred at
 * (cx, cy) as fractions of its size. OK tells its listener's onViewClick; a D-pad move out of it
 * plays the listener's sound (when the listener is an ItemViewListener).
 */
public class FocusButtonView extends View {

    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private int focusRes;
    private int unFocusRes;
    private String text = "";
    private float cx = 0.5f;
    private float cy = 0.5f;
    protected ViewClickListener listener;

    public FocusButtonView(Context context) {
        super(context);
        setFocusable(true);
        paint.setColor(0xFFFFFFFF);
        paint.setTextAlign(Paint.Align.CENTER);
        setFs(36);
    }

    public void setFocusRes(int focusRes) {
        this.focusRes = focusRes;
        invalidate();
    }

    public void setUnFocusRes(int unFocusRes) {
        this.unFocusRes = unFocusRes;
        invalidate();
    }

    public void setText(String text) {
        this.text = text == null ? "" : text;
        invalidate();
    }

    public String getText() {
        return text;
    }

    /** The text size in design pixels. */
    public void setFs(int size) {
        paint.setTextSize(DimenUtils.scaleTextSize(size));
    }

    public void setCx(float cx) {
        this.cx = cx;
    }

    public void setCy(float cy) {
        this.cy = cy;
    }

    public void setTypeface(Typeface typeface) {
        paint.setTypeface(typeface);
    }

    public void setOnViewlistener(ViewClickListener listener) {
        this.listener = listener;
    }

    @Override
    protected void onFocusChanged(boolean gainFocus, int direction, android.graphics.Rect previouslyFocusedRect) {
        super.onFocusChanged(gainFocus, direction, previouslyFocusedRect);
        invalidate();
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if ((keyCode == KeyEvent.KEYCODE_DPAD_CENTER || keyCode == KeyEvent.KEYCODE_ENTER) && listener != null) {
            listener.onViewClick(this);
            return true;
        }
        int direction = keyCode == KeyEvent.KEYCODE_DPAD_UP ? FOCUS_UP : keyCode == KeyEvent.KEYCODE_DPAD_DOWN ? FOCUS_DOWN
                : keyCode == KeyEvent.KEYCODE_DPAD_LEFT ? FOCUS_LEFT : keyCode == KeyEvent.KEYCODE_DPAD_RIGHT ? FOCUS_RIGHT : 0;
        if (direction != 0 && listener instanceof ItemViewListener) {
            ((ItemViewListener) listener).playFocusSound(direction, this);
        }
        return super.onKeyDown(keyCode, event);
    }

    @Override
    public boolean performClick() {
        super.performClick();
        if (listener != null) {
            listener.onViewClick(this);
        }
        return true;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        int res = isFocused() ? focusRes : unFocusRes;
        if (res != 0) {
            Drawable picture = getResources().getDrawable(res, null);
            picture.setBounds(0, 0, getWidth(), getHeight());
            picture.draw(canvas);
        }
        Paint.FontMetrics metrics = paint.getFontMetrics();
        canvas.drawText(text, getWidth() * cx, getHeight() * cy - (metrics.ascent + metrics.descent) / 2, paint);
    }
}
