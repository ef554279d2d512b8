package com.dalvino.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.Typeface;
import android.graphics.drawable.Drawable;
import android.support.v4.content.ContextCompat;
import android.view.KeyEvent;
import android.view.View;

import base.listener.ItemViewListener;

import com.dalvino.base.utils.screen.DimenUtils;

/**
 * A tab button with three looks: UNFOCUS (its text alone), FOCUS (the focus image, while it has
 * the focus) and RECORD (the record image: the tab whose page shows while the focus is in it).
 * It tells its ItemViewListener the D-pad moves that leave it and OK.
 */
public class ThreeStateButton extends View {

    public enum State {
        UNFOCUS, FOCUS, RECORD
    }

    protected State state = State.UNFOCUS;
    protected Drawable focusImage;
    protected Drawable recordImage;
    protected String text = "";
    protected final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    protected ItemViewListener listener;

    public ThreeStateButton(Context context) {
        super(context);
        setFocusable(true);
        paint.setTextAlign(Paint.Align.CENTER);
    }

    public void setFocusId(int resId) {
        focusImage = ContextCompat.getDrawable(getContext(), resId);
    }

    public void setRecordInd(int resId) {
        recordImage = ContextCompat.getDrawable(getContext(), resId);
    }

    /**
     * @param size in design pixels
     */
    public void setTextSize(int size) {
        paint.setTextSize(DimenUtils.scaleTextSize(size));
    }

    public void setText(String text) {
        this.text = text == null ? "" : text;
        invalidate();
    }

    public String getText() {
        return text;
    }

    public void setTextColor(int color) {
        paint.setColor(color);
    }

    public void setTypeface(Typeface typeface) {
        paint.setTypeface(typeface);
    }

    public void setState(State state) {
        this.state = state;
        invalidate();
    }

    public State getState() {
        return state;
    }

    public void setOnItemListener(ItemViewListener listener) {
        this.listener = listener;
    }

    /**
     * Gaining the focus shows FOCUS; losing it leaves RECORD as it is and shows UNFOCUS otherwise.
     */
    @Override
    protected void onFocusChanged(boolean gainFocus, int direction, Rect previouslyFocusedRect) {
        super.onFocusChanged(gainFocus, direction, previouslyFocusedRect);
        if (gainFocus) {
            setState(State.FOCUS);
        } else if (state == State.FOCUS) {
            setState(State.UNFOCUS);
        }
        if (listener != null) {
            listener.onFocusAction(gainFocus ? View.FOCUS_FORWARD : View.FOCUS_BACKWARD, this);
        }
    }

    /**
     * The D-pad moves are told first and then move the focus as usual; OK is a click.
     */
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        int action = 0;
        switch (keyCode) {
            case KeyEvent.KEYCODE_DPAD_LEFT:
                action = View.FOCUS_LEFT;
                break;
            case KeyEvent.KEYCODE_DPAD_UP:
                action = View.FOCUS_UP;
                break;
            case KeyEvent.KEYCODE_DPAD_RIGHT:
                action = View.FOCUS_RIGHT;
                break;
            case KeyEvent.KEYCODE_DPAD_DOWN:
                action = View.FOCUS_DOWN;
                break;
            case KeyEvent.KEYCODE_DPAD_CENTER:
            case KeyEvent.KEYCODE_ENTER:
                if (listener != null) {
                    listener.onItemClick(this);
                }
                return true;
            default:
                break;
        }
        if (action != 0 && listener != null) {
            listener.onKeyAction(action, this);
        }
        return super.onKeyDown(keyCode, event);
    }

    /**
     * The image of the state, over the bounds.
     */
    protected void drawState(Canvas canvas, Rect bounds) {
        Drawable image = state == State.FOCUS ? focusImage : state == State.RECORD ? recordImage : null;
        if (image != null) {
            image.setBounds(bounds);
            image.draw(canvas);
        }
    }

    @Override
    protected void onDraw(Canvas canvas) {
        drawState(canvas, new Rect(0, 0, getWidth(), getHeight()));
        Paint.FontMetrics fm = paint.getFontMetrics();
        canvas.drawText(text, getWidth() / 2f, getHeight() / 2f - (fm.ascent + fm.descent) / 2, paint);
    }
}
