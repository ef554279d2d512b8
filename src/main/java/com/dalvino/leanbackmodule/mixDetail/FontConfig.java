package com.dalvino.leanbackmodule.mixDetail;

import android.content.Context;
import android.graphics.Color;
import android.text.TextUtils;

import com.dalvino.base.utils.screen.DimenUtils;

/**
 * The detail page's text sizes and background colour; the colour follows the app shown.
 */
public class FontConfig {

    /** The open detail page's config, cleared when the page is left. */
    public static FontConfig current;

    private static final int DEFAULT_BACKGROUND = 0xFF102030;

    public int backgroundColor = DEFAULT_BACKGROUND;
    /** The label's and the texts' sizes, in sp, as TextView.setTextSize(float) takes them. */
    public float labelTextSize;
    public float textSize;
    /** The download bar's colours: around it, where no progress is, and as far as it goes. */
    public int backColor = 0xFF1B2A3A;
    public int initColor = 0xFF4A5A6A;
    public int frontColor = 0xFF2E8B57;

    public static void init(Context context) {
        DimenUtils.init(context);
        current = new FontConfig();
    }

    public static FontConfig getInstance() {
        if (current == null) {
            current = new FontConfig();
        }
        return current;
    }

    private FontConfig() {
        labelTextSize = DimenUtils.scaleTextSize(34) / DimenUtils.getDensity();
        textSize = DimenUtils.scaleTextSize(30) / DimenUtils.getDensity();
    }

    /**
     * Takes the background colour of the app; an app without a valid one keeps the default.
     */
    public void setDetailBean(MixDetailBean bean) {
        backgroundColor = DEFAULT_BACKGROUND;
        if (bean != null && !TextUtils.isEmpty(bean.backgroundColor)) {
            try {
                backgroundColor = Color.parseColor(bean.backgroundColor);
            } catch (IllegalArgumentException e) {
                e.printStackTrace();
            }
        }
    }
}
