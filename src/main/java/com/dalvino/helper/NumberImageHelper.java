package com.dalvino.helper;

import android.view.View;
import android.widget.ImageView;

import com.dalvino.R;

/**
 * Shows a number of up to three digits as digit images, right-aligned: the image views without
 * a digit are hidden.
 */
public class NumberImageHelper {

    private static final int[] DIGITS = {R.drawable.num_0, R.drawable.num_1, R.drawable.num_2, R.drawable.num_3,
            R.drawable.num_4, R.drawable.num_5, R.drawable.num_6, R.drawable.num_7, R.drawable.num_8, R.drawable.num_9};

    /**
     * @param digitImages the images of 0 to 9, or null for the default ones
     */
    public static void setNumberImages(String number, int[] digitImages, ImageView hundreds, ImageView tens, ImageView units) {
        int[] images = digitImages == null ? DIGITS : digitImages;
        ImageView[] views = {units, tens, hundreds};
        for (int i = 0; i < views.length; i++) {
            int at = number.length() - 1 - i;
            if (at >= 0) {
                views[i].setImageResource(images[number.charAt(at) - '0']);
                views[i].setVisibility(View.VISIBLE);
            } else {
                views[i].setVisibility(View.GONE);
            }
        }
    }
}
