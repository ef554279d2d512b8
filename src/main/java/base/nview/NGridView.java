package base.nview;

import android.content.Context;
import android.view.View;

/**
 * A grid of freely placed items that the D-pad moves between: only focusable children are
 * items. The selected item gets the focus frame; when it lies past a margin of the scroll view
 * that holds the grid, the view scrolls to it.
 */
public class NGridView extends DangbeiNecessaryMoveLayout {

    private int leftMargin;
    private int rightMargin;
    private int scrollDuration = 300;
    private NItemListeners.OnItemSelectedListener onItemSelectedListener;

    public NGridView(Context context) {
        super(context, null);
        setDescendantFocusability(FOCUS_BLOCK_DESCENDANTS);
    }

    /** Whether the grid scrolls down to items below the screen; it only scrolls sideways. */
    public void setDownScroll(boolean downScroll) {
    }

    /** Whether the grid scrolls up to items above the screen; it only scrolls sideways. */
    public void setUpScroll(boolean upScroll) {
    }

    public void setLeftMargin(int leftMargin) {
        this.leftMargin = leftMargin;
    }

    @Override
    public void setRightMargin(int rightMargin) {
        super.setRightMargin(rightMargin);
        this.rightMargin = rightMargin;
    }

    public void setBottomMargin(int bottomMargin) {
        setPadding(getPaddingLeft(), getPaddingTop(), getPaddingRight(), bottomMargin);
    }

    public void setScrollDurationMillSec(int millis) {
        scrollDuration = millis;
    }

    /**
     * The focus frame: the image, its shadow width, the items' design size and how far the frame
     * reaches past an item's edges.
     */
    public void setFocusFrame(int resId, int shadow, int itemWidth, int itemHeight, int left, int top, int right, int bottom) {
        setFocusStyle(resId, shadow, shadow, itemWidth, itemHeight, left, top, right, bottom);
        setShowFocus(true);
    }

    public void setOnItemFocusChangedListener(final NItemListeners.OnItemFocusChangedListener listener) {
        setOnChildFocusChangeListener(listener == null ? null : listener::onItemFocusChanged);
    }

    public void setOnItemSelectedListener(NItemListeners.OnItemSelectedListener listener) {
        onItemSelectedListener = listener;
    }

    public void setOnItemClickListener(final NItemListeners.OnItemClickListener listener) {
        setOnChildClickListener(listener == null ? null : listener::onItemClick);
    }

    /**
     * Draws the focus frame again, where the selected item now lies.
     */
    public void redrawFocus() {
        invalidate();
    }

    /**
     * The selected item.
     */
    @Override
    public View getFocusedChild() {
        return getSelectedChild();
    }

    @Override
    protected boolean canSelect(View child) {
        return child.isFocusable();
    }

    @Override
    protected void select(View child) {
        super.select(child);
        if (getParent() instanceof NHorizontalScrollView) {
            NHorizontalScrollView scroll = (NHorizontalScrollView) getParent();
            int x = scroll.getScrollX();
            if (child.getRight() > x + scroll.getWidth() - rightMargin) {
                x = child.getRight() - scroll.getWidth() + rightMargin;
            } else if (child.getLeft() < x + leftMargin) {
                x = Math.max(0, child.getLeft() - leftMargin);
            }
            android.animation.ObjectAnimator.ofInt(scroll, "scrollX", x).setDuration(scrollDuration).start();
        }
        if (onItemSelectedListener != null) {
            onItemSelectedListener.onItemSelected(child);
        }
    }
}
