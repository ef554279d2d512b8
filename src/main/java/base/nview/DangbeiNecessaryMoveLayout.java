package base.nview;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.View;

/**
 * The must-have page's grid: the selected tile is scaled by the scale rate and, while the grid
 * has the focus, has the focus frame drawn behind it.
 */
public class DangbeiNecessaryMoveLayout extends DangbeiBaseRelativeLayout {

    private float scaleRate = 1f;
    /** The child that select last scaled. */
    private View scaled;
    private boolean showFocus;
    private Drawable focusDrawable;
    private int frameLeft, frameTop, frameRight, frameBottom;
    private boolean scale = true;
    private boolean moveWithAnimation;
    private int screenWidth;
    private int rightMargin;

    public DangbeiNecessaryMoveLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /**
     * Starts with the first child selected and the layout scrolled to its start.
     */
    public void init() {
        scrollTo(0, 0);
    }

    /**
     * Whether the selected tile is scaled by the scale rate.
     */
    public void setScale(boolean scale) {
        this.scale = scale;
    }

    /**
     * The width of the screen that shows the layout; with the right margin, the layout scrolls
     * so that the selected tile ends left of the margin.
     */
    public void setScreenWidth(int screenWidth) {
        this.screenWidth = screenWidth;
    }

    public void setRightMargin(int rightMargin) {
        this.rightMargin = rightMargin;
    }

    /**
     * Whether the layout scrolls smoothly to a tile out of sight.
     */
    public void setMoveWithAnimation(boolean moveWithAnimation) {
        this.moveWithAnimation = moveWithAnimation;
    }

    public void setScaleRate(float scaleRate) {
        this.scaleRate = scaleRate;
    }

    public void setShowFocus(boolean showFocus) {
        this.showFocus = showFocus;
        invalidate();
    }

    /**
     * The focus frame: the image is stretched over the selected tile and as far past its left,
     * top, right and bottom edges as those four give, in screen pixels. The image's shadow width
     * (in design and in screen pixels) and the tile's design size describe the image; stretched,
     * it needs no more of them.
     */
    public void setFocusStyle(int resId, int shadow, int scaledShadow, int itemWidth, int itemHeight,
                              int left, int top, int right, int bottom) {
        focusDrawable = getResources().getDrawable(resId);
        frameLeft = left;
        frameTop = top;
        frameRight = right;
        frameBottom = bottom;
        invalidate();
    }

    /**
     * The child's place among the grid's children, or -1.
     */
    public int getPosition(View child) {
        return indexOfChild(child);
    }

    @Override
    protected void select(View child) {
        if (scaled != null && scaled != child) {
            scaled.setScaleX(1f);
            scaled.setScaleY(1f);
        }
        if (scale) {
            child.setScaleX(scaleRate);
            child.setScaleY(scaleRate);
        }
        scaled = child;
        if (screenWidth > 0) {
            int x = Math.max(0, child.getRight() - (screenWidth - rightMargin));
            if (moveWithAnimation) {
                android.animation.ObjectAnimator.ofInt(this, "scrollX", x).start();
            } else {
                scrollTo(x, 0);
            }
        }
        super.select(child);
    }

    @Override
    protected void dispatchDraw(Canvas canvas) {
        View selected = getSelectedChild();
        if (showFocus && isFocused() && focusDrawable != null && selected != null) {
            float grow = (scaleRate - 1f) / 2;
            int dx = Math.round(selected.getWidth() * grow);
            int dy = Math.round(selected.getHeight() * grow);
            focusDrawable.setBounds(selected.getLeft() - dx - frameLeft, selected.getTop() - dy - frameTop,
                    selected.getRight() + dx + frameRight, selected.getBottom() + dy + frameBottom);
            focusDrawable.draw(canvas);
        }
        super.dispatchDraw(canvas);
    }

    @Override
    protected void onFocusChanged(boolean gainFocus, int direction, android.graphics.Rect previouslyFocusedRect) {
        super.onFocusChanged(gainFocus, direction, previouslyFocusedRect);
        invalidate();
    }
}
