package com.dalvino.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.KeyEvent;
import android.widget.RelativeLayout;

import base.listener.DirectionListener;

/**
 * A focusable tab that tells its DirectionListener of the D-pad keys; while its page loads, or
 * while it waits for a switch to settle, OK does nothing.
 */
public class DirectionRelativeLayout extends RelativeLayout {

    private DirectionListener directionListener;
    private boolean loading;
    private boolean delaying;

    public DirectionRelativeLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        setFocusable(true);
    }

    public void setDirectionListener(DirectionListener directionListener) {
        this.directionListener = directionListener;
    }

    public void setLoading(boolean loading) {
        this.loading = loading;
    }

    public void setDelaying(boolean delaying) {
        this.delaying = delaying;
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if (directionListener != null) {
            switch (keyCode) {
                case KeyEvent.KEYCODE_DPAD_UP:
                    if (directionListener.onUp()) {
                        return true;
                    }
                    break;
                case KeyEvent.KEYCODE_DPAD_DOWN:
                    if (directionListener.onDown()) {
                        return true;
                    }
                    break;
                case KeyEvent.KEYCODE_DPAD_LEFT:
                    if (directionListener.onLeft()) {
                        return true;
                    }
                    break;
                case KeyEvent.KEYCODE_DPAD_RIGHT:
                    if (directionListener.onRight()) {
                        return true;
                    }
                    break;
                case KeyEvent.KEYCODE_DPAD_CENTER:
                case KeyEvent.KEYCODE_ENTER:
                    if (loading || delaying || directionListener.onCenter()) {
                        return true;
                    }
                    break;
                default:
                    break;
            }
        }
        return super.onKeyDown(keyCode, event);
    }
}
