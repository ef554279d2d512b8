package com.dalvino.activity.style.focus;

import com.dalvino.R;

/**
 * The focus background of the store's buttons.
 */
public class FocusBgProvider {

    public static int getFocusBgRes() {
        return R.drawable.focus;
    }
}
