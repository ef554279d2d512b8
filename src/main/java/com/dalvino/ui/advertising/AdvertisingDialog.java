package com.dalvino.ui.advertising;

import android.app.Activity;
import android.app.Dialog;
import android.graphics.drawable.Drawable;
import android.widget.ImageView;

import com.dalvino.base.router.RouterHelper;

/**
 * Shows an ad's image in a dialog: clicking it opens where the ad leads, and closing it in any way
 * tells the listener.
 */
public class AdvertisingDialog extends Dialog {

    public AdvertisingDialog(final Activity activity, final AdvBean bean, Drawable drawable, final OnAdDismissListener listener) {
        super(activity);
        ImageView image = new ImageView(activity);
        image.setImageDrawable(drawable);
        image.setFocusable(true);
        image.setOnClickListener(v -> {
            dismiss();
            RouterHelper.route(activity, bean.jumpConfig);
        });
        setContentView(image);
        setOnDismissListener(dialog -> listener.onDismiss());
    }
}
