package com.dalvino.flagment;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;

import base.nview.FocusPaintView;

import com.dalvino.activity.BaseActivity;
import com.dalvino.base.utils.config.AppConfig;
import com.dalvino.base.utils.screen.DimenUtils;
import com.dalvino.screen.MainScreen;

/**
 * A tab page of the main screen. Its tiles carry focus tags; MainScreen hands it the D-pad keys
 * while the focus is inside it, and it hands the focus back to the tab bar or to the
 * neighbouring tab at its edges. It scrolls sideways by ox pixels, and its FocusPaintView fv
 * draws the frame around the focused tile.
 */
public class BaseFlagment extends RelativeLayout {

    /** The toast of a tile that has nothing to open, per AppConfig.language. */
    protected static final String[][] NO_RECOMMEND_DATA = {{"暂无推荐数据"}, {"暫無推薦數據"}};

    protected FocusPaintView fv;
    /** How far the page is scrolled to the left, in pixels. */
    protected int ox;
    /** The distance that startScroller scrolls the page by next, in pixels. */
    protected int dx;

    private int imageIndex;
    /** The focus frame is hidden while the focus is outside the page. */
    private boolean hide = true;
    private final Paint focusPaint = new Paint(Paint.ANTI_ALIAS_FLAG);

    public BaseFlagment(Context context) {
        super(context);
        focusPaint.setStyle(Paint.Style.STROKE);
        focusPaint.setColor(0xFFFFC107);
        focusPaint.setStrokeWidth(DimenUtils.scaleX(6));
    }

    public void setImageIndex(int imageIndex) {
        this.imageIndex = imageIndex;
    }

    public int getImageIndex() {
        return imageIndex;
    }

    /**
     * Width of the page's content, in design pixels.
     */
    public int getMw() {
        return AppConfig.screenWidth;
    }

    public void ok() {
    }

    public void up() {
        setUpFocusTab();
    }

    public void down() {
    }

    public void left() {
    }

    public void right() {
    }

    /**
     * The menu key opens the menu.
     */
    public void menu() {
        getContext().startActivity(new android.content.Intent(getContext(), com.dalvino.activity.MenuActivity.class));
    }

    /**
     * The page's data may have changed while it was away.
     */
    public void update() {
    }

    /**
     * Called with true when the page becomes the shown tab, with false when it is left.
     */
    public void changed(boolean status) {
        if (!status) {
            setHide(true);
        }
    }

    /**
     * The focus comes into the page: from the tab bar or the tab on its left when down is true,
     * from the tab on its right otherwise. Pages move it to their first or last tile.
     */
    public void toEnd(boolean down) {
        setHide(false);
    }

    /**
     * Focuses firstTag when down is true, else endTag, where the page has that tile.
     */
    protected void toEndOpe(boolean down, String firstTag, String endTag) {
        String tag = down ? firstTag : endTag;
        if (findViewWithTag(tag) != null) {
            BaseActivity.getInstance().setFocus(tag);
            moveto(tag);
        }
    }

    /**
     * Scrolls back to the start.
     */
    public void reset(int tabIndex) {
        scroll(-ox);
    }

    /**
     * Scrolls until ox is the position, in pixels.
     */
    public void scrollToEnd(int position) {
        scroll(position - ox);
    }

    /**
     * Scrolls the page by dx, not past its start, and clears dx.
     */
    protected void startScroller() {
        scroll(Math.max(dx, -ox));
        dx = 0;
    }

    public void scroll(int distance) {
        ox += distance;
        scrollTo(ox, 0);
    }

    public void setHide(boolean hide) {
        this.hide = hide;
        if (fv != null) {
            fv.invalidate();
        }
    }

    /**
     * Hands the focus up to this page's tab in the tab bar.
     */
    public void setUpFocusTab() {
        MainScreen ms = (MainScreen) BaseActivity.getInstance().getCurScr();
        ms.setCurTab(ms.getCurFlag());
        setHide(true);
    }

    /**
     * Leaves the page at its left edge for the tab left of tabIndex.
     */
    public void setLeftFocusTab(int tabIndex) {
        MainScreen ms = (MainScreen) BaseActivity.getInstance().getCurScr();
        ms.setCurFlag(MainScreen.getLeftFlag(tabIndex));
        ms.switchTab(false);
    }

    /**
     * Leaves the page at its right edge for the tab right of tabIndex.
     */
    public void setRightFocusTab(int tabIndex) {
        MainScreen ms = (MainScreen) BaseActivity.getInstance().getCurScr();
        ms.setCurFlag(MainScreen.getRightFlag(tabIndex));
        ms.switchTab(true);
    }

    /**
     * Scrolls the tile with the tag into sight and redraws the focus frame on it.
     */
    public void moveto(String tag) {
        View v = findViewWithTag(tag);
        if (v == null) {
            return;
        }
        int screenWidth = DimenUtils.getScreenWidth();
        int margin = DimenUtils.scaleX(60);
        if (v.getRight() - ox > screenWidth - margin) {
            scroll(v.getRight() - ox - screenWidth + margin);
        } else if (v.getLeft() - ox < margin && ox > 0) {
            scroll(Math.max(-ox, v.getLeft() - ox - margin));
        }
        setHide(false);
    }

    /**
     * A tap on a tile focuses it and opens it, as OK on it does.
     */
    @Override
    public boolean onTouchEvent(MotionEvent event) {
        View tile = event.getAction() == MotionEvent.ACTION_UP ? tileAt(this, (int) event.getX(), (int) event.getY()) : null;
        if (tile != null) {
            BaseActivity.getInstance().setFocus((String) tile.getTag());
            moveto((String) tile.getTag());
            ok();
        }
        return true;
    }

    /**
     * The topmost shown tile (a view whose tag is a focus tag, such as "ft-100") at a point of the
     * group, or null.
     */
    private static View tileAt(ViewGroup group, int x, int y) {
        x += group.getScrollX();
        y += group.getScrollY();
        for (int i = group.getChildCount() - 1; i >= 0; i--) {
            View child = group.getChildAt(i);
            if (child.getVisibility() != VISIBLE || x < child.getLeft() || x >= child.getRight()
                    || y < child.getTop() || y >= child.getBottom()) {
                continue;
            }
            if (String.valueOf(child.getTag()).matches("[a-z_]+-\\d+")) {
                return child;
            }
            View tile = child instanceof ViewGroup ? tileAt((ViewGroup) child, x - child.getLeft(), y - child.getTop()) : null;
            if (tile != null) {
                return tile;
            }
        }
        return null;
    }

    /**
     * Draws the focus frame around the focused tile, unless the frame is hidden.
     */
    public void drawFocus(Canvas canvas) {
        String tag = BaseActivity.getInstance().getFocusTag();
        View v = tag == null ? null : findViewWithTag(tag);
        if (hide || v == null || v == fv) {
            return;
        }
        drawFrame(canvas, new RectF(v.getLeft(), v.getTop(), v.getRight(), v.getBottom()));
    }

    /**
     * Draws the focus frame around a design-pixel rectangle {x, y, width, height}.
     */
    public void drawFocusNow(Canvas canvas, int[] pos) {
        drawFrame(canvas, new RectF(DimenUtils.scaleX(pos[0]), DimenUtils.scaleY(pos[1]),
                DimenUtils.scaleX(pos[0] + pos[2]), DimenUtils.scaleY(pos[1] + pos[3])));
    }

    private void drawFrame(Canvas canvas, RectF rect) {
        float w = focusPaint.getStrokeWidth();
        rect.inset(-w, -w);
        canvas.drawRoundRect(rect, w * 2, w * 2, focusPaint);
    }
}
