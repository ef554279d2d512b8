package com.dalvino.base.utils.cache;

import com.dalvino.DangBeiStoreApplication;

import java.io.File;
import java.util.HashMap;
import java.util.Map;

/**
 * Objects kept across activities (such as the built main screen) and the app's cache folder;
 * clearCache empties both.
 */
public class CacheCleaner {

    private static final Map<String, Object> cache = new HashMap<>();

    public static Object get(String key) {
        return cache.get(key);
    }

    public static void put(String key, Object value) {
        cache.put(key, value);
    }

    public static void clearCache() {
        cache.clear();
        delete(DangBeiStoreApplication.getInstance().getCacheDir(), false);
    }

    private static void delete(File file, boolean self) {
        File[] children = file.listFiles();
        if (children != null) {
            for (File child : children) {
                delete(child, true);
            }
        }
        if (self) {
            file.delete();
        }
    }
}
