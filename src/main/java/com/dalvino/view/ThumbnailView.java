package com.dalvino.view;

import android.content.Context;
import android.graphics.Bitmap;
import android.util.AttributeSet;
import android.widget.ImageView;

/**
 * Shows an uploaded file's thumbnail, which ThumbnailImageWorker hands in from its threads.
 */
public class ThumbnailView extends ImageView {

    public ThumbnailView(Context context) {
        super(context);
    }

    public ThumbnailView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setThumbnail(final Bitmap bitmap) {
        post(() -> setImageBitmap(bitmap));
    }
}
