package com.dalvino.view;

import android.os.Environment;
import android.os.StatFs;

import java.io.File;

/**
 * Sizes of the system and external storage, in bytes, and their display as whole gigabytes.
 */
public class StorageUtil {

    public static long get_SysSize() {
        return total(Environment.getDataDirectory());
    }

    public static long get_sdSize() {
        return total(Environment.getExternalStorageDirectory());
    }

    private static long total(File dir) {
        try {
            StatFs stat = new StatFs(dir.getPath());
            return stat.getBlockCountLong() * stat.getBlockSizeLong();
        } catch (Exception e) {
            return 0;
        }
    }

    /**
     * Rounded up to the next power of two in gigabytes, as storage is sold: 7.3 GB gives "8G".
     */
    public static String formatSize(long bytes) {
        double gb = bytes / 1024.0 / 1024 / 1024;
        long size = 1;
        while (size < gb) {
            size *= 2;
        }
        return size + "G";
    }
}
