package com.dalvino.ui.vipshop.dialog;

import android.content.Context;
import android.graphics.drawable.Drawable;

/**
 * Shows how to earn more points: the server's picture of it.
 */
public class MoreIntegralDialog extends ShopDialog {

    public MoreIntegralDialog(Context context, Drawable picture) {
        super(context);
        addImage(picture, 960, 540);
        addButton("知道了", v -> dismiss()).requestFocus();
    }
}
