package com.dalvino.base.utils.screen;

import android.content.Context;
import android.util.DisplayMetrics;
import android.util.TypedValue;
import android.widget.TextView;

import com.dalvino.base.utils.config.AppConfig;

/**
 * Scales design pixels (a 1920x1080 design) to the screen's pixels, as the screen stands, so that
 * the design fills a portrait screen too.
 */
public class DimenUtils {

    private static int screenWidth = 1920;
    private static int screenHeight = 1080;
    private static float density = 1;

    public static void init(Context context) {
        DisplayMetrics dm = context.getResources().getDisplayMetrics();
        screenWidth = dm.widthPixels;
        screenHeight = dm.heightPixels;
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
     * Gives the view a text size in design pixels, for the screen.
     */
    public static void setTextSize(TextView view, int size) {
        view.setTextSize(TypedValue.COMPLEX_UNIT_PX, scaleTextSize(size));
    }
}
