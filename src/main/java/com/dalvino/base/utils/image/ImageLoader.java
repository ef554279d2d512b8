package com.dalvino.base.utils.image;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.view.View;
import android.widget.ImageView;

import com.nostra13.universalimageloader.core.DisplayImageOptions;

import com.nostra13.universalimageloader.core.listener.SimpleImageLoadingListener;

/**
 * Loads an image from its address and hands it over as a drawable.
 */
public class ImageLoader {

    public interface Callback {
        void onLoaded(Drawable resource);
    }

    public static void load(final Context context, String url, final Callback callback) {
        com.nostra13.universalimageloader.core.ImageLoader.getInstance().loadImage(url, new SimpleImageLoadingListener() {
            @Override
            public void onLoadingComplete(String imageUri, View view, Bitmap loadedImage) {
                if (loadedImage != null) {
                    callback.onLoaded(new BitmapDrawable(context.getResources(), loadedImage));
                }
            }
        });
    }

    /**
     * Shows the image in the view, with the placeholder (0 for none) until it has loaded and if
     * it cannot load.
     */
    public static void load(String url, ImageView view, int placeholder) {
        DisplayImageOptions options = new DisplayImageOptions.Builder().showImageOnLoading(placeholder)
                .showImageOnFail(placeholder).showImageForEmptyUri(placeholder).cacheInMemory(true).build();
        com.nostra13.universalimageloader.core.ImageLoader.getInstance().displayImage(url, view, options);
    }

    /**
     * Shows the app's drawable resource in the view.
     */
    public static void loadResource(ImageView view, int resId) {
        com.nostra13.universalimageloader.core.ImageLoader.getInstance().displayImage("drawable://" + resId, view);
    }

    /**
     * Shows the GIF at the address in the view, moving.
     */
    public static void loadGif(Context context, String url, ImageView view) {
        com.bumptech.glide.Glide.with(context).asGif().load(url).into(view);
    }

    public interface BitmapCallback {
        void onLoaded(Bitmap bitmap);
    }

    /**
     * Hands the image at the address over as a bitmap once it has loaded.
     */
    public static void loadBitmap(String url, final BitmapCallback callback) {
        com.nostra13.universalimageloader.core.ImageLoader.getInstance().loadImage(url, new SimpleImageLoadingListener() {
            @Override
            public void onLoadingComplete(String imageUri, View view, Bitmap loadedImage) {
                if (loadedImage != null) {
                    callback.onLoaded(loadedImage);
                }
            }
        });
    }
}
