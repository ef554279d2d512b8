/*
 * Reacts to a focus change by handing the newly focused view and the scale factor to
 * FocusScaler.scaleUp when focus is gained, and to FocusScaler.scaleDown when it is lost.
 */
package com.dalvino.leanbackmodule.cloud;

import android.view.View;

import com.dalvino.leanbackmodule.anim.FocusScaler;
import com.dalvino.leanbackmodule.common.CursorHub;

public class FocusCursorHub extends CursorHub {

    @Override
    public void updateCursor(View oldView, View newView, boolean hasFocus, boolean isScollY, float smallScale) {
        if (hasFocus) {
            FocusScaler.scaleUp(newView , smallScale);
        } else {
            FocusScaler.scaleDown(newView , smallScale);
        }
    }
}
