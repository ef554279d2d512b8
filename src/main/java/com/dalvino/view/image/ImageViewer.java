package com.dalvino.view.image;

import android.content.Context;
import android.view.KeyEvent;
import android.widget.ImageView;

import base.listener.ViewClickListener;

import com.dalvino.R;
import com.dalvino.base.utils.image.ImageLoader;

/**
 * Shows an app's screenshots over the whole screen, one at a time: LEFT and RIGHT go through
 * them, OK and BACK close the viewer and tell its ViewClickListener.
 */
public class ImageViewer extends ImageView {

    private String[] images = new String[0];
    private int cur;
    private ViewClickListener listener;

    public ImageViewer(Context context) {
        super(context);
        setBackgroundColor(0xFF000000);
        setScaleType(ScaleType.FIT_CENTER);
    }

    public void setImages(String[] images) {
        this.images = images == null ? new String[0] : images;
    }

    /**
     * Shows the screenshot at the position, kept within the list.
     */
    public void setCur(int position) {
        if (images.length == 0) {
            return;
        }
        cur = Math.max(0, Math.min(images.length - 1, position));
        ImageLoader.load(images[cur], this, R.drawable.tui6);
    }

    public void setOnViewListener(ViewClickListener listener) {
        this.listener = listener;
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        switch (keyCode) {
            case KeyEvent.KEYCODE_DPAD_LEFT:
                setCur(cur - 1);
                return true;
            case KeyEvent.KEYCODE_DPAD_RIGHT:
                setCur(cur + 1);
                return true;
            case KeyEvent.KEYCODE_DPAD_UP:
            case KeyEvent.KEYCODE_DPAD_DOWN:
                return true;
            case KeyEvent.KEYCODE_DPAD_CENTER:
            case KeyEvent.KEYCODE_ENTER:
                setVisibility(GONE);
                if (listener != null) {
                    listener.onViewClick(this);
                }
                return true;
            case KeyEvent.KEYCODE_BACK:
                setVisibility(GONE);
                if (listener != null) {
                    listener.back(this);
                }
                return true;
            default:
                return super.onKeyDown(keyCode, event);
        }
    }
}
