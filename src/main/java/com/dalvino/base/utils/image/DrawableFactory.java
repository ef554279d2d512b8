package com.dalvino.base.utils.image;

import android.graphics.drawable.GradientDrawable;

/**
 * Makes plain drawables in code.
 */
public class DrawableFactory {

    /**
     * A rectangle of the colour whose corners, clockwise from the top left, have these radii in
     * pixels.
     */
    public static GradientDrawable createRoundedDrawable(int color, float topLeft, float topRight, float bottomRight, float bottomLeft) {
        GradientDrawable drawable = new GradientDrawable();
        drawable.setColor(color);
        drawable.setCornerRadii(new float[]{topLeft, topLeft, topRight, topRight, bottomRight, bottomRight, bottomLeft, bottomLeft});
        return drawable;
    }

    /**
     * A rectangle of the colour with all corners of this radius in pixels.
     */
    public static GradientDrawable createRoundDrawable(int color, float radius) {
        return createRoundedDrawable(color, radius, radius, radius, radius);
    }
}
