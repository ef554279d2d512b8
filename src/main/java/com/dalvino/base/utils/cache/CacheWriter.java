package com.dalvino.base.utils.cache;

import com.dalvino.DangBeiStoreApplication;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

/**
 * Keeps a copy of a server answer in the app's cache folder, one file per address and page.
 */
public class CacheWriter {

    public static void save(String url, int page, String content) {
        if (content == null) {
            return;
        }
        File dir = new File(DangBeiStoreApplication.getInstance().getCacheDir(), "answers");
        dir.mkdirs();
        try (FileOutputStream out = new FileOutputStream(new File(dir, Integer.toHexString(url.hashCode()) + "_" + page))) {
            out.write(content.getBytes("UTF-8"));
        } catch (IOException e) {
            e.printStackTrace();
        }
    }
}
