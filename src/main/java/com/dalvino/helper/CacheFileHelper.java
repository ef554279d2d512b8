package com.dalvino.helper;

import java.io.File;
import java.io.IOException;

/**
 * Deletes cache folders.
 */
public class CacheFileHelper {

    /**
     * Deletes the file, or the folder with all it holds.
     *
     * @throws IOException when something could not be deleted
     */
    public static void deleteFiles(String path) throws IOException {
        delete(new File(path));
    }

    private static void delete(File file) throws IOException {
        File[] children = file.listFiles();
        if (children != null) {
            for (File child : children) {
                delete(child);
            }
        }
        if (file.exists() && !file.delete()) {
            throw new IOException("cannot delete " + file);
        }
    }
}
