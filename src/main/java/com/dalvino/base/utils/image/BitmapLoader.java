package com.dalvino.base.utils.image;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import com.dalvino.DangBeiStoreApplication;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.listener.ImageLoadingListener;

/**
 * Loads a bitmap into the image loader's caches.
 */
public class BitmapLoader {

    public static void loadImage(String url, ImageLoadingListener listener) {
        ImageLoader.getInstance().loadImage(url, listener);
    }

    /**
     * An image of the app's resources as a bitmap.
     */
    public static Bitmap loadResource(int resId) {
        return BitmapFactory.decodeResource(DangBeiStoreApplication.getInstance().getResources(), resId);
    }
}
