package base.nview;

import android.content.Context;
import android.util.AttributeSet;
import android.view.KeyEvent;
import android.view.View;
import android.widget.RelativeLayout;

/**
 * A layout that takes the focus itself and moves a selection between its children with the
 * D-pad, to the nearest child in the key's direction; OK clicks the selected child.
 */
public class DangbeiBaseRelativeLayout extends RelativeLayout {

    public interface OnChildClickListener {
        void onChildClickListener(View child);
    }

    public interface OnChildFocusChangeListener {
        void onChildFocusChange(View child, boolean hasFocus);
    }

    private OnChildClickListener onChildClickListener;
    private OnChildFocusChangeListener onChildFocusChangeListener;
    private View selected;

    public DangbeiBaseRelativeLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        setFocusable(true);
        setFocusableInTouchMode(true);
        setWillNotDraw(false);
    }

    public void setOnChildClickListener(OnChildClickListener listener) {
        onChildClickListener = listener;
    }

    /**
     * Told when a child is selected or left, and when the layout takes or loses the focus.
     */
    public void setOnChildFocusChangeListener(OnChildFocusChangeListener listener) {
        onChildFocusChangeListener = listener;
    }

    /**
     * The selected child; the first that may be selected until the D-pad moves the selection.
     */
    public View getSelectedChild() {
        for (int i = 0; (selected == null || indexOfChild(selected) < 0) && i < getChildCount(); i++) {
            if (canSelect(getChildAt(i))) {
                select(getChildAt(i));
            }
        }
        return selected;
    }

    /**
     * Selects the child and redraws the layout.
     */
    protected void select(View child) {
        if (onChildFocusChangeListener != null && selected != null && selected != child) {
            onChildFocusChangeListener.onChildFocusChange(selected, false);
        }
        selected = child;
        if (onChildFocusChangeListener != null) {
            onChildFocusChangeListener.onChildFocusChange(child, hasFocus());
        }
        invalidate();
    }

    @Override
    protected void onFocusChanged(boolean gainFocus, int direction, android.graphics.Rect previouslyFocusedRect) {
        super.onFocusChanged(gainFocus, direction, previouslyFocusedRect);
        if (onChildFocusChangeListener != null && selected != null) {
            onChildFocusChangeListener.onChildFocusChange(selected, gainFocus);
        }
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        View current = getSelectedChild();
        if (current == null) {
            return super.onKeyDown(keyCode, event);
        }
        switch (keyCode) {
            case KeyEvent.KEYCODE_DPAD_CENTER:
            case KeyEvent.KEYCODE_ENTER:
                if (onChildClickListener != null) {
                    onChildClickListener.onChildClickListener(current);
                }
                return true;
            case KeyEvent.KEYCODE_DPAD_LEFT:
                return move(current, -1, 0);
            case KeyEvent.KEYCODE_DPAD_RIGHT:
                return move(current, 1, 0);
            case KeyEvent.KEYCODE_DPAD_UP:
                return move(current, 0, -1);
            case KeyEvent.KEYCODE_DPAD_DOWN:
                return move(current, 0, 1);
            default:
                return super.onKeyDown(keyCode, event);
        }
    }

    /**
     * Whether the D-pad may select the child; every child by default.
     */
    protected boolean canSelect(View child) {
        return true;
    }

    /**
     * Selects the child nearest to the current one that lies wholly beyond it in the direction
     * (dx, dy), counting an offset across the direction three times as far as one along it.
     *
     * @return false when no child lies that way.
     */
    private boolean move(View current, int dx, int dy) {
        View best = null;
        long bestScore = Long.MAX_VALUE;
        for (int i = 0; i < getChildCount(); i++) {
            View child = getChildAt(i);
            if (child == current || child.getVisibility() != VISIBLE || !canSelect(child)) {
                continue;
            }
            int along = dx > 0 ? child.getLeft() - current.getRight() : dx < 0 ? current.getLeft() - child.getRight()
                    : dy > 0 ? child.getTop() - current.getBottom() : current.getTop() - child.getBottom();
            if (along < 0) {
                continue;
            }
            int across = dx != 0 ? Math.abs(child.getTop() + child.getBottom() - current.getTop() - current.getBottom()) / 2
                    : Math.abs(child.getLeft() + child.getRight() - current.getLeft() - current.getRight()) / 2;
            long score = along + 3L * across;
            if (score < bestScore) {
                bestScore = score;
                best = child;
            }
        }
        if (best == null) {
            return false;
        }
        select(best);
        return true;
    }
}
