package com.dalvino.view.popup;

import android.content.Context;
import android.view.KeyEvent;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.dalvino.R;
import com.dalvino.base.utils.image.ImageLoader;
import com.dalvino.base.utils.layout.LayoutHelper;

/**
 * Shows the app's screenshots one at a time over the whole screen; left and right turn them.
 */
public class ImageDialog extends RelativeLayout {

    private final ImageView imageView;
    private String[] urls = new String[0];
    private int current;

    public ImageDialog(Context context) {
        super(context);
        PopupViews.panel(this);
        setFocusable(true);
        imageView = new ImageView(context);
        imageView.setScaleType(ImageView.ScaleType.FIT_CENTER);
        addView(imageView, LayoutHelper.createParams(160, 90, 1600, 900));
        setOnKeyListener((v, keyCode, event) -> {
            if (event.getAction() != KeyEvent.ACTION_DOWN) {
                return false;
            }
            if (keyCode == KeyEvent.KEYCODE_DPAD_LEFT && current > 0) {
                setCur(current - 1);
                return true;
            } else if (keyCode == KeyEvent.KEYCODE_DPAD_RIGHT && current < urls.length - 1) {
                setCur(current + 1);
                return true;
            }
            return false;
        });
    }

    public void setImages(String[] urls) {
        this.urls = urls;
    }

    /**
     * Shows the screenshot at the index, when there is one.
     */
    public void setCur(int index) {
        if (index >= 0 && index < urls.length) {
            current = index;
            ImageLoader.load(urls[index], imageView, R.drawable.tui7);
        }
    }
}
