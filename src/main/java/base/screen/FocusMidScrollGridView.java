package base.screen;

import android.content.Context;
import android.graphics.Rect;
import android.util.AttributeSet;

/**
 * The focus grid of a page's items, whose selection can be set back after the data changed.
 */
public class FocusMidScrollGridView extends FocusGridView {

    public FocusMidScrollGridView(Context context) {
        super(context);
    }

    public FocusMidScrollGridView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /**
     * True draws the focus frame on the item's own bounds, as at an edge the grid cannot leave.
     */
    public void setDrawOriginal(boolean drawOriginal) {
        this.drawOriginal = drawOriginal;
        invalidate();
    }

    /**
     * True puts the selection on the first item, as for a new list.
     */
    public void setFocusInit(boolean init) {
        if (init) {
            setSelection(0);
        }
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

    @Override
    protected void onFocusChanged(boolean gainFocus, int direction, Rect previouslyFocusedRect) {
        super.onFocusChanged(gainFocus, direction, previouslyFocusedRect);
        invalidate();
    }
}
