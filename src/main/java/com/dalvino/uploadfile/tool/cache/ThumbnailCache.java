package com.dalvino.uploadfile.tool.cache;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.util.LruCache;

import com.dalvino.uploadfile.tool.UploadPaths;

import java.io.File;

/**
 * The thumbnails of uploaded files: in memory (an eighth of the heap at most) and as PNG files
 * in the thumbnail folder (UploadPaths.thumbPath), by the file's name.
 */
public class ThumbnailCache {

    private static final ThumbnailCache instance = new ThumbnailCache();

    private final LruCache<String, Bitmap> memory = new LruCache<String, Bitmap>((int) (Runtime.getRuntime().maxMemory() / 8)) {
        @Override
        protected int sizeOf(String key, Bitmap value) {
            return value.getByteCount();
        }
    };

    public static ThumbnailCache getInstance() {
        return instance;
    }

    public Bitmap getFromMemory(String name) {
        return name == null ? null : memory.get(name);
    }

    public void putInMemory(String name, Bitmap bitmap) {
        memory.put(name, bitmap);
    }

    /**
     * The thumbnail saved under the name, null when there is none.
     */
    public Bitmap loadFromDisk(String name) {
        File file = new File(UploadPaths.thumbPath, name);
        return file.isFile() ? BitmapFactory.decodeFile(file.getAbsolutePath()) : null;
    }
}
