package com.dalvino.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.drawable.Drawable;

import com.dalvino.base.utils.image.ImageLoader;
import com.dalvino.base.utils.screen.DimenUtils;

/**
 * A category tile: its background image with an icon above its name. Of icon type 1 it is a
 * plain image that grows when focused, from sc {width, focused width, height, focused height}.
 */
public class AppIconTile extends BaseTile {

    private Drawable icon;
    private int oy = 40;
    private int iconType;
    private int[] sc;

    public AppIconTile(Context context) {
        super(context);
    }

    public void setIcon(int resId) {
        icon = getResources().getDrawable(resId, null);
        invalidate();
    }

    /**
     * Shows the image at the address, with the placeholder until it has loaded.
     */
    public void loadImage(String url, int placeholder) {
        ImageLoader.load(url, this, placeholder);
    }

    public void setSc(int[] sc) {
        this.sc = sc;
    }

    /** The icon's distance from the tile's top, in design pixels. */
    public void setOy(int oy) {
        this.oy = oy;
    }

    public void setIconType(int iconType) {
        this.iconType = iconType;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        if (iconType == 1) {
            if (sc != null && isCurrentFocus()) {
                canvas.scale((float) sc[1] / sc[0], (float) sc[3] / sc[2], getWidth() / 2f, getHeight() / 2f);
            }
            super.onDraw(canvas);
            return;
        }
        super.onDraw(canvas);
        if (icon != null) {
            int size = DimenUtils.scaleX(96);
            int left = (getWidth() - size) / 2;
            int top = DimenUtils.scaleY(oy);
            icon.setBounds(left, top, left + size, top + size);
            icon.draw(canvas);
        }
    }
}
