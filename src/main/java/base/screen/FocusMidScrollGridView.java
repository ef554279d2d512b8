package base.screen;

import android.content.Context;
import android.graphics.Rect;

/**
 * The focus grid of a page's items, whose selection can be set back after the data changed.
 */
public class FocusMidScrollGridView extends FocusGridView {

    private boolean focusInit;

    public FocusMidScrollGridView(Context context) {
        super(context);
    }

    /**
     * Whether the selection goes back to the first item when the grid takes the focus.
     */
    public void setFocusInit(boolean focusInit) {
        this.focusInit = focusInit;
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

    @Override
    protected void onFocusChanged(boolean gainFocus, int direction, Rect previouslyFocusedRect) {
        super.onFocusChanged(gainFocus, direction, previouslyFocusedRect);
        if (gainFocus && focusInit) {
            setSelection(0);
        }
        invalidate();
    }
}
