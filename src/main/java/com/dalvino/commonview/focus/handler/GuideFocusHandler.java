package com.dalvino.commonview.focus.handler;

import android.graphics.Canvas;
import android.graphics.RectF;
import android.view.View;

/**
 * The focus of the first-visit guide, which covers the whole page: nothing is drawn over it.
 */
public class GuideFocusHandler extends FocusHandler {

    public GuideFocusHandler() {
        super(com.dalvino.DangBeiStoreApplication.getInstance());
    }

    @Override
    public void draw(Canvas canvas, View focused, RectF bounds) {
    }
}
