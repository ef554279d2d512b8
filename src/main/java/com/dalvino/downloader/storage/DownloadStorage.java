package com.dalvino.downloader.storage;

import android.content.Context;
import android.content.SharedPreferences;

import base.utils.JsonUtils;

import com.dalvino.downloader.entities.DownloadEntry;

/**
 * Keeps the download entries across starts, by id, in the "downloads" preferences.
 */
public class DownloadStorage {

    private static DownloadStorage instance;
    private final SharedPreferences prefs;

    private DownloadStorage(Context context) {
        prefs = context.getApplicationContext().getSharedPreferences("downloads", Context.MODE_PRIVATE);
    }

    public static synchronized DownloadStorage getInstance(Context context) {
        if (instance == null) {
            instance = new DownloadStorage(context);
        }
        return instance;
    }

    public DownloadEntry getEntry(String id) {
        return JsonUtils.fromJson(prefs.getString(id, null), DownloadEntry.class);
    }

    public void save(DownloadEntry entry) {
        prefs.edit().putString(entry.id, JsonUtils.toJson(entry)).commit();
    }
}
