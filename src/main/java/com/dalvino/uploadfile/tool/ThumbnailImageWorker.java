package com.dalvino.uploadfile.tool;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.media.ThumbnailUtils;

import com.dalvino.uploadfile.tool.cache.ThumbnailCache;
import com.dalvino.view.ThumbnailView;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.lang.ref.WeakReference;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;

/**
 * 缩略图加载
 *
 */
public class ThumbnailImageWorker {

    private static ThumbnailImageWorker instance;

    private Context context;

    private ThreadPoolExecutor executor;

    private BlockingQueue<Runnable> taskQueue = new LinkedBlockingQueue<Runnable>();

    public static enum ImageType {
        none, local_img, local_img_file, net, local_apk, local_video
    }

    public ThumbnailImageWorker() {
        executor = new ThreadPoolExecutor(3, 3, 120000, TimeUnit.MILLISECONDS,
                taskQueue);
    }

    public void setContext(Context context) {
        this.context = context;
    }

    public void loadThumbnail(ImageType type, String source, ThumbnailView view) {
        try {
            executor.execute(new ThumbnailTask(type, source, view));
        } catch (Exception e) {

        }
    }

    public static ThumbnailImageWorker getInstance() {
        if (instance == null) {
            instance = new ThumbnailImageWorker();
        }
        return instance;
    }

    /**
     * 应用缩略图
     * 依次尝试内存缓存、本地缩略图文件，最后重新生成缩略图
     */
    public void applyThumbnail(ImageType type, String path,
                               WeakReference<ThumbnailView> target) {
        String fileName = FileFormatter.getInstance().getFileName(path);
        try {
            ThumbnailView view = target.get();
            if (view != null) {
                Bitmap b = ThumbnailCache.getInstance().getFromMemory(fileName);
                if (b != null) {
                    view.setThumbnail(b);
                } else {
                    String fullName = null;
                    File file = new File(UploadPaths.thumbPath, fileName);
                    if (file.exists()) {
                        Bitmap bit = ThumbnailCache.getInstance().loadFromDisk(fileName);
                        if (bit != null) {
                            ThumbnailCache.getInstance().putInMemory(fileName, bit);
                            view.setThumbnail(bit);
                            return;
                        }
                    }
                    switch (type) {
                        case none:
                            break;
                        case local_img:
                            fullName = saveImageThumbnail(path, 312, 176,
                                    null);
                            break;
                        case local_img_file:
                            break;
                        case net:
                            break;
                        case local_apk:
                            fullName = saveApkIcon(path, context);
                            break;
                        case local_video:
                            fullName = makeVideoThumbnail(path, 312, 176);
                            break;
                    }
                    if (fullName != null) {
                        Bitmap bit = ThumbnailCache.getInstance().loadFromDisk(fileName);
                        if (bit != null) {
                            ThumbnailCache.getInstance().putInMemory(fileName, bit);
                            view.setThumbnail(bit);
                        }
                    }
                }

            }
        } catch (Exception e) {

        }

    }


    private Bitmap extractVideoThumbnail(String videoPath, int width,
                                         int height, int kind) {
        Bitmap bitmap = ThumbnailUtils.createVideoThumbnail(videoPath,
                kind);
        return ThumbnailUtils.extractThumbnail(bitmap, width, height,
                ThumbnailUtils.OPTIONS_RECYCLE_INPUT);
    }


    private String makeVideoThumbnail(String videoPath, int width, int height) {
        String fileName = FileFormatter.getInstance().getFileName(videoPath);
        Bitmap m = extractVideoThumbnail(videoPath, width, height, 1);
        return saveBitmap(m, fileName);
    }

    /**
     * 将图片转化成Bitmap
     */
    private Bitmap drawableToBitmap(Drawable d) {
        if (d instanceof BitmapDrawable) {
            BitmapDrawable bd = (BitmapDrawable) d;
            return bd.getBitmap();
        }
        int w = Math.max(1, d.getIntrinsicWidth());
        int h = Math.max(1, d.getIntrinsicHeight());
        Bitmap b = Bitmap.createBitmap(w, h, Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(b);
        d.setBounds(0, 0, w, h);
        d.draw(canvas);
        return b;
    }

    /**
     * 保存bitmap到本地
     */
    public String saveBitmap(Bitmap b, String fileName) {
        if (b == null || fileName == null) {
            return null;
        }
        try {
            File path = new File(UploadPaths.thumbPath);
            if (!path.exists()) {
                path.mkdirs();
            }
            File saveFile = new File(path, fileName);
            if (saveFile.exists()) {
                return saveFile.getAbsolutePath();
            }
            saveFile.createNewFile();
            FileOutputStream fos = new FileOutputStream(saveFile);
            try {
                // 把位图输出到指定的文件中
                b.compress(Bitmap.CompressFormat.PNG, 85, fos);
                fos.flush();
            } finally {
                fos.close();
            }
            return saveFile.getAbsolutePath();
        } catch (Exception e) {
            return null;
        } finally {
            if (b != null) {
                b.recycle();
            }
        }
    }

    /**
     * 尝试加载apk图标,并返回缩略图保存的路径
     */
    private String saveApkIcon(String source, Context context) {
        String fileName = FileFormatter.getInstance().getFileName(source);
        Drawable icon = loadApkIcon(context, source);
        if (icon != null) {
            return saveDrawable(fileName, icon);
        } else {
            return null;
        }
    }

    /**
     * 获取apk文件的图标
     */
    private Drawable loadApkIcon(Context context, String apkFilePath) {
        PackageManager pm = context.getPackageManager();
        PackageInfo pkgInfo = pm.getPackageArchiveInfo(apkFilePath,
                PackageManager.GET_ACTIVITIES);
        if (pkgInfo != null) {
            ApplicationInfo appInfo = pkgInfo.applicationInfo;
            appInfo.sourceDir = apkFilePath;
            appInfo.publicSourceDir = apkFilePath;
            try {
                return appInfo.loadIcon(pm);
            } catch (OutOfMemoryError e) {
                return null;
            }
        } else {
            return null;
        }
    }

    /**
     * 保存app图标到本地
     */
    private String saveDrawable(String fileName, Drawable drawable) {
        if (drawable == null) {
            return null;
        }
        return saveBitmap(drawableToBitmap(drawable), fileName);
    }

    /**
     * 将源文件做成缩略图
     *
     * @param type 用于区分不同类型的缩略图
     */
    private String saveImageThumbnail(String sourceFile, int width, int height,
                                      String type) {
        if (sourceFile == null) {
            return null;
        }
        File file = new File(sourceFile);
        if (!file.exists()) {
            return null;
        }
        String fileName = null;
        Bitmap bm = null;
        try {
            bm = SampledBitmapDecoder.getInstance().decodeSampledStream(
                    new FileInputStream(file), width, height);
        } catch (FileNotFoundException e) {
            bm = null;
        }
        if (bm != null) {
            fileName = saveBitmap(bm,
                    FileFormatter.getInstance().getFileName(sourceFile)
                            + (type == null ? "" : type));
        }
        return fileName;
    }


    /**
     * 处理缩略图
     *
     */
    private final class ThumbnailTask implements Runnable {

        private WeakReference<ThumbnailView> target;

        private ImageType type;

        private String path;

        /**
         * @param type     图片类型
         * @param path     图片地址
         * @param target   显示的目标控件
         */
        public ThumbnailTask(ImageType type, String path,
                             ThumbnailView target) {
            this.type = type;
            this.path = path;
            this.target = new WeakReference<ThumbnailView>(target);
        }

        @Override
        public void run() {
            switch (type) {
                case none:
                    break;
                case local_img:
                    applyThumbnail(type, path, target);
                    break;
                case local_img_file:
                    break;
                case net:
                    break;
                case local_apk:
                    applyThumbnail(type, path, target);
                    break;
                case local_video:
                    applyThumbnail(type, path, target);
                    break;
            }
        }
    }
}
