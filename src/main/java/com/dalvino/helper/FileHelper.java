package com.dalvino.helper;

import java.io.File;

/**
 * File paths, the APK check and deleting files or whole folders for the deep clean.
 */
public class FileHelper {

    /**
     * The file's absolute path, or null for no file.
     */
    public static String getFilePath(File file) {
        return file == null ? null : file.getAbsolutePath();
    }

    /**
     * Whether the file is an installation package, by its extension.
     */
    public static boolean isApk(File file) {
        return file != null && file.isFile() && file.getName().toLowerCase().endsWith(".apk");
    }

    /**
     * Deletes the file at the path, or the folder with all it holds.
     */
    public static void delete(String path) {
        if (path != null) {
            delete(new File(path));
        }
    }

    private static void delete(File file) {
        File[] children = file.listFiles();
        if (children != null) {
            for (File child : children) {
                delete(child);
            }
        }
        file.delete();
    }
}
