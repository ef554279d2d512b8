package base.screen;

import android.content.Context;
import android.graphics.Rect;
import android.view.KeyEvent;
import android.view.View;

import base.listener.ItemViewListener;
import android.util.AttributeSet;

/**
 * The focus grid of a page's items, whose selection can be set back after the data changed. Its
 * ItemViewListener hears the D-pad moves in it, for their sounds.
 */
public class FocusMidScrollGridView extends FocusGridView {

    private boolean focusInit;
    private ItemViewListener itemViewListener;

    public FocusMidScrollGridView(Context context) {
        super(context);
    }

    public FocusMidScrollGridView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public boolean isLeftEdge() {
        return getSelectedItemPosition() % Math.max(1, getNumColumns()) == 0;
    }

    public boolean isRightEdge() {
        int selected = getSelectedItemPosition();
        return selected % Math.max(1, getNumColumns()) == Math.max(1, getNumColumns()) - 1 || selected == getCount() - 1;
    }

    public boolean isTopEdge() {
        return getSelectedItemPosition() < Math.max(1, getNumColumns());
    }

    /**
     * Whether the selected item is in the last row.
     */
    public boolean isBottomEdge() {
        int columns = Math.max(1, getNumColumns());
        return getSelectedItemPosition() / columns == (getCount() - 1) / columns;
    }

    /**
     * True puts the selection on the first item, as for a new list, now and each time the grid
     * takes the focus.
     */
    public void setFocusInit(boolean focusInit) {
        this.focusInit = focusInit;
        if (focusInit) {
            setSelection(0);
        }
    }

    /**
     * True once the grid has laid out its items.
     */
    public boolean isReady() {
        return getChildCount() > 0;
    }

    /**
     * Whether the selected item is in the first row.
     */
    public boolean isFirstRow() {
        return getSelectedItemPosition() < getNumColumns();
    }

    /**
     * Selects the item at the position.
     */
    public void selectPosition(boolean select, int position) {
        if (select) {
            setSelection(position);
        }
    }

    /**
     * After the data changed: the selection stays where it is when keep is set and it is still
     * an item, else it goes to the position.
     */
    public void resetFocus(boolean keep, int position) {
        int selected = getSelectedItemPosition();
        if (!keep || selected < 0 || getAdapter() == null || selected >= getAdapter().getCount()) {
            setSelection(position);
        }
        invalidate();
    }

    public void setOnItemViewListener(ItemViewListener itemViewListener) {
        this.itemViewListener = itemViewListener;
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        int direction = keyCode == KeyEvent.KEYCODE_DPAD_UP ? View.FOCUS_UP : keyCode == KeyEvent.KEYCODE_DPAD_DOWN ? View.FOCUS_DOWN
                : keyCode == KeyEvent.KEYCODE_DPAD_LEFT ? View.FOCUS_LEFT : keyCode == KeyEvent.KEYCODE_DPAD_RIGHT ? View.FOCUS_RIGHT : 0;
        if (direction != 0 && itemViewListener != null) {
            itemViewListener.playGridFocusSound(direction, getSelectedView());
        }
        return super.onKeyDown(keyCode, event);
    }

    @Override
    protected void onFocusChanged(boolean gainFocus, int direction, Rect previouslyFocusedRect) {
        super.onFocusChanged(gainFocus, direction, previouslyFocusedRect);
        if (gainFocus && focusInit) {
            setSelection(0);
        }
        invalidate();
    }
}
