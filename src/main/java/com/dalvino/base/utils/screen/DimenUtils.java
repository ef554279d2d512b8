package com.dalvino.base.utils.screen;

import android.content.Context;
import android.util.DisplayMetrics;

import com.dalvino.base.utils.config.AppConfig;

/**
 * Scales design pixels (a 1920x1080 design) to the screen's pixels.
 */
public class DimenUtils {

    private static int screenWidth = 1920;
    private static int screenHeight = 1080;
    private static float density = 1;

    public static void init(Context context) {
        DisplayMetrics dm = context.getResources().getDisplayMetrics();
        screenWidth = Math.max(dm.widthPixels, dm.heightPixels);
        screenHeight = Math.min(dm.widthPixels, dm.heightPixels);
        density = dm.scaledDensity;
    }

    public static float getDensity() {
        return density;
    }

    public static int getScreenWidth() {
        return screenWidth;
    }

    public static int scaleX(int x) {
        return Math.round(x * (float) screenWidth / AppConfig.screenWidth);
    }

    public static int scaleY(int y) {
        return Math.round(y * (float) screenHeight / AppConfig.screenHeight);
    }

    /**
     * A text size given in design pixels, for the screen.
     */
    public static float scaleTextSize(int size) {
        return size * Math.min((float) screenWidth / AppConfig.screenWidth, (float) screenHeight / AppConfig.screenHeight);
    }

    /**
     * Gives the view's text a size given in design pixels.
     */
    public static void applyTextSize(android.widget.TextView view, int size) {
        view.setTextSize(android.util.TypedValue.COMPLEX_UNIT_PX, scaleTextSize(size));
    }
}
