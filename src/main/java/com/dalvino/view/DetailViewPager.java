package com.dalvino.view;

import android.content.Context;
import android.graphics.Rect;
import android.support.v4.view.ViewPager;
import android.view.View;

import com.dalvino.base.utils.screen.DimenUtils;

/**
 * The detail page's pager. When the focus goes to a part of a page that lies below the screen,
 * the pager slides up, by the height of its move bounds at most, and the move view with it.
 */
public class DetailViewPager extends ViewPager {

    private View moveView;
    private final Rect moveBounds = new Rect();

    public DetailViewPager(Context context) {
        super(context);
    }

    public void setMoveView(View moveView) {
        this.moveView = moveView;
    }

    /**
     * The area, in design pixels, that the pager may slide over.
     */
    public void setMoveBounds(int left, int top, int right, int bottom) {
        moveBounds.set(left, top, right, bottom);
    }

    @Override
    public void requestChildFocus(View child, View focused) {
        super.requestChildFocus(child, focused);
        Rect r = new Rect();
        focused.getDrawingRect(r);
        offsetDescendantRectToMyCoords(focused, r);
        int below = getTop() + r.bottom - getRootView().getHeight();
        float y = -Math.max(0, Math.min(below, DimenUtils.scaleY(moveBounds.height())));
        setTranslationY(y);
        if (moveView != null) {
            moveView.setTranslationY(y);
        }
    }
}
