package com.dalvino.leanbackmodule.anim;

import android.view.View;

/**
 * Scales a view up when it gains focus and back when it loses it.
 */
public class FocusScaler {

    private static final long DURATION = 150;

    public static void scaleUp(View view, float scale) {
        view.animate().scaleX(scale).scaleY(scale).setDuration(DURATION).start();
    }

    public static void scaleDown(View view, float scale) {
        view.animate().scaleX(1f).scaleY(1f).setDuration(DURATION).start();
    }
}
