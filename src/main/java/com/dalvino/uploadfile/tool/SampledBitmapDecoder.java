package com.dalvino.uploadfile.tool;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import java.io.FileDescriptor;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;

/**
 * 加载压缩bitmap
 *
 */
public class SampledBitmapDecoder {

    private static SampledBitmapDecoder instance = null;

    public static SampledBitmapDecoder getInstance() {
        synchronized (SampledBitmapDecoder.class) {
            if (instance == null) {
                instance = new SampledBitmapDecoder();
            }
            return instance;
        }
    }

    /**
     * 计算采样率
     */
    public int calculateSampleSize(BitmapFactory.Options options, int reqWidth,
                                   int reqHeight) {
        final int height = options.outHeight;
        final int width = options.outWidth;
        int inSampleSize = 1;
        if (height > reqHeight || width > reqWidth) {

            // 取宽高比例中较小的值作为初始采样率
            final int heightRatio = Math.round((float) height
                    / (float) reqHeight);
            final int widthRatio = Math.round((float) width / (float) reqWidth);

            inSampleSize = heightRatio < widthRatio ? heightRatio : widthRatio;
            final float totalPixels = width * height;

            // Anything more than 2x the requested pixels we'll sample down
            // further.
            final float totalReqPixelsCap = reqWidth * reqHeight * 2;

            while (totalPixels / (inSampleSize * inSampleSize) > totalReqPixelsCap) {
                inSampleSize++;
            }
        }

        return inSampleSize;
    }

    /**
     * 从流中获取采样率合适的bitmap
     *
     * @param reqWidth  请求的宽
     * @param reqHeight 请求的高
     */
    public Bitmap decodeSampledStream(InputStream fis, int reqWidth,
                                      int reqHeight) {
        Bitmap bitmap = null;
        if (fis != null) {
            try {
                FileInputStream fss = (FileInputStream) fis;
                bitmap = decodeSampledDescriptor(fss.getFD(), reqWidth,
                        reqHeight);
            } catch (Exception e1) {
            } finally {
                try {
                    fis.close();
                } catch (IOException e) {
                }
            }
        }
        return bitmap;
    }

    /**
     * 从描述符中获取采样率合适的bitmap
     */
    private Bitmap decodeSampledDescriptor(FileDescriptor descriptor,
                                           int reqWidth, int reqHeight) {
        BitmapFactory.Options options1 = new BitmapFactory.Options();
        options1.inJustDecodeBounds = true;
        BitmapFactory.decodeFileDescriptor(descriptor, null, options1);

        options1.inSampleSize = calculateSampleSize(options1, reqWidth,
                reqHeight);

        options1.inJustDecodeBounds = false;
        return BitmapFactory.decodeFileDescriptor(descriptor, null, options1);
    }
}
