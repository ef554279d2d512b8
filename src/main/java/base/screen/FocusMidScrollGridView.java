package base.screen;

import android.content.Context;
import android.graphics.Rect;

/**
 * The focus grid of a page's items, whose selection can be set back after the data changed.
 */
public class FocusMidScrollGridView extends FocusGridView {

    public FocusMidScrollGridView(Context context) {
        super(context);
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
