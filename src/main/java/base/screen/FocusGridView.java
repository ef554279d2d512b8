package base.screen;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.KeyEvent;
import android.view.View;
import android.widget.GridView;

import base.listener.DirectionListener;
import base.listener.DirectionListener2;

import com.dalvino.base.utils.screen.DimenUtils;

/**
 * A grid that draws a focus frame over its selected item, scaled and moved by its offsets (in
 * design pixels), and tells its DirectionListener of the D-pad keys.
 */
public class FocusGridView extends GridView {

    private Drawable focusDrawable;
    private float scaleXOffset = 1f;
    private float scaleYOffset = 1f;
    private int cursorXOffset;
    private int cursorYOffset;
    private boolean gainFocus = true;
    private DirectionListener directionListener;
    /** The frame is drawn on the item's own bounds, without its scale and offsets. */
    protected boolean drawOriginal;

    public FocusGridView(Context context) {
        super(context);
        setFocusable(true);
    }

    public FocusGridView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setFocusable(true);
    }

    /**
     * @param gainFocus whether the frame is drawn while the grid has no focus.
     */
    public void setGainFocus(boolean gainFocus) {
        this.gainFocus = gainFocus;
    }

    public void setFocusBitmap(int resId) {
        focusDrawable = getResources().getDrawable(resId, null);
    }

    public void setScaleXOffset(float scaleXOffset) {
        this.scaleXOffset = scaleXOffset;
    }

    public void setScaleYOffset(float scaleYOffset) {
        this.scaleYOffset = scaleYOffset;
    }

    public void setCursorXOffset(int cursorXOffset) {
        this.cursorXOffset = cursorXOffset;
    }

    public void setCursorYOffset(int cursorYOffset) {
        this.cursorYOffset = cursorYOffset;
    }

    /**
     * @param drawOriginal whether the focus frame is drawn at the selected item's own size, not
     *                     scaled by the offsets.
     */
    public void setDrawOriginal(boolean drawOriginal) {
        this.drawOriginal = drawOriginal;
        invalidate();
    }

    public void setDirectionListener(DirectionListener directionListener) {
        this.directionListener = directionListener;
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if (directionListener != null && tellListener(keyCode)) {
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }

    private boolean tellListener(int keyCode) {
        switch (keyCode) {
            case KeyEvent.KEYCODE_DPAD_UP:
                return directionListener.onUp();
            case KeyEvent.KEYCODE_DPAD_DOWN:
                return directionListener.onDown();
            case KeyEvent.KEYCODE_DPAD_LEFT:
                return directionListener.onLeft();
            case KeyEvent.KEYCODE_DPAD_RIGHT:
                return directionListener.onRight();
            case KeyEvent.KEYCODE_DPAD_CENTER:
            case KeyEvent.KEYCODE_ENTER:
                return directionListener.onOk() | directionListener.onCenter();
            case KeyEvent.KEYCODE_MENU:
                if (directionListener instanceof DirectionListener2) {
                    ((DirectionListener2) directionListener).onMenu();
                    return true;
                }
                return false;
            default:
                return false;
        }
    }

    @Override
    protected void dispatchDraw(Canvas canvas) {
        super.dispatchDraw(canvas);
        View selected = getSelectedView();
        if (focusDrawable != null && selected != null && (hasFocus() || gainFocus)) {
            if (drawOriginal) {
                focusDrawable.setBounds(selected.getLeft(), selected.getTop(), selected.getRight(), selected.getBottom());
            } else {
                int left = selected.getLeft() + DimenUtils.scaleX(cursorXOffset);
                int top = selected.getTop() + DimenUtils.scaleY(cursorYOffset);
                focusDrawable.setBounds(left, top, left + (int) (selected.getWidth() * scaleXOffset),
                        top + (int) (selected.getHeight() * scaleYOffset));
            }
            focusDrawable.draw(canvas);
        }
    }
}
