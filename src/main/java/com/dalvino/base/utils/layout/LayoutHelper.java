package com.dalvino.base.utils.layout;

import android.widget.RelativeLayout;

import com.dalvino.base.utils.screen.DimenUtils;

/**
 * Layout params that place a view at a design-pixel position and size.
 */
public class LayoutHelper {

    public static RelativeLayout.LayoutParams createParams(int x, int y, int width, int height) {
        return createParams(x, y, width, height, false);
    }

    /**
     * @param keepRatio scales the height by the width's factor, so the view keeps its shape.
     *                  MATCH_PARENT and WRAP_CONTENT sizes are kept as they are.
     */
    public static RelativeLayout.LayoutParams createParams(int x, int y, int width, int height, boolean keepRatio) {
        int w = width < 0 ? width : DimenUtils.scaleX(width);
        int h = height < 0 ? height : keepRatio ? DimenUtils.scaleX(height) : DimenUtils.scaleY(height);
        RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(w, h);
        params.leftMargin = DimenUtils.scaleX(x);
        params.topMargin = DimenUtils.scaleY(y);
        return params;
    }

    /** A flag of createParams with an anchor: the view is centred across its parent. */
    public static final int CENTER_HORIZONTAL = 256;
    /** A flag of createParams with an anchor: x is measured from the parent's right edge. */
    public static final int ALIGN_RIGHT = 4;

    /**
     * Params as the seven-argument form gives them, without keeping the ratio; a height of 0
     * follows the content.
     */
    public static RelativeLayout.LayoutParams createParams(int anchorId, int x, int y, int width, int height, int flags) {
        return createParams(anchorId, x, y, width, height == 0 ? RelativeLayout.LayoutParams.WRAP_CONTENT : height, false, flags);
    }

    /**
     * Params below the view of anchorId (none when negative), at the position and size; the
     * CENTER_HORIZONTAL flag centres the view across its parent instead of placing it at x.
     */
    public static RelativeLayout.LayoutParams createParams(int anchorId, int x, int y, int width, int height,
                                                           boolean keepRatio, int flags) {
        RelativeLayout.LayoutParams params = createParams(x, y, width, height, keepRatio);
        if (anchorId >= 0) {
            params.addRule(RelativeLayout.BELOW, anchorId);
        }
        if ((flags & ALIGN_RIGHT) != 0) {
            params.rightMargin = params.leftMargin;
            params.leftMargin = 0;
            params.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
        }
        if ((flags & CENTER_HORIZONTAL) != 0) {
            params.leftMargin = 0;
            params.addRule(RelativeLayout.CENTER_HORIZONTAL);
        }
        return params;
    }
}
