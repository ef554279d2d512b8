package com.dalvino.widget;

import android.support.v4.view.ViewPager;
import android.view.View;

/**
 * Shrinks and fades the pages beside the current one, down to minScale one page away, and
 * moves and turns them by the given offsets and angle per page.
 */
public class DepthPageTransformer implements ViewPager.PageTransformer {

    private final float minScale;
    private final int offsetX;
    private final int offsetY;
    private final int rotation;

    public DepthPageTransformer(float minScale, int offsetX, int offsetY, int rotation) {
        this.minScale = minScale;
        this.offsetX = offsetX;
        this.offsetY = offsetY;
        this.rotation = rotation;
    }

    @Override
    public void transformPage(View page, float position) {
        float distance = Math.min(1, Math.abs(position));
        float scale = 1 - (1 - minScale) * distance;
        page.setScaleX(scale);
        page.setScaleY(scale);
        page.setAlpha(0.5f + 0.5f * (1 - distance));
        page.setTranslationX(offsetX * position);
        page.setTranslationY(offsetY * distance);
        page.setRotationY(rotation * position);
    }
}
