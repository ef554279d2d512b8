package com.dalvino.leanbackmodule.common;

import android.content.Context;

/**
 * The layer over the detail page on which its focus frame is drawn.
 */
public class DimOverlayView extends CursorView {

    public DimOverlayView(Context context) {
        super(context);
    }
}
