package com.dalvino.downloader.storage;

import android.content.Context;
import android.content.SharedPreferences;

import base.utils.JsonUtils;

import com.dalvino.downloader.entities.DownloadEntry;

import java.util.ArrayList;
import java.util.List;

/**
 * Keeps the download entries across starts, by id, in the "downloads" preferences.
 */
public class DownloadStorage {

    private static DownloadStorage instance;
    private final Context app;
    private final SharedPreferences prefs;

    private DownloadStorage(Context app) {
        this.app = app;
        prefs = app.getSharedPreferences("downloads", Context.MODE_PRIVATE);
    }

    public static synchronized DownloadStorage getInstance(Context context) {
        Context app = context.getApplicationContext();
        if (instance == null || instance.app != app) {
            instance = new DownloadStorage(app);
        }
        return instance;
    }

    public DownloadEntry getEntry(String id) {
        return id == null ? null : JsonUtils.fromJson(prefs.getString(id, null), DownloadEntry.class);
    }

    public List<DownloadEntry> getEntries() {
        List<DownloadEntry> entries = new ArrayList<>();
        for (Object json : prefs.getAll().values()) {
            DownloadEntry entry = JsonUtils.fromJson((String) json, DownloadEntry.class);
            if (entry != null) {
                entries.add(entry);
            }
        }
        return entries;
    }

    public void save(DownloadEntry entry) {
        prefs.edit().putString(entry.id, JsonUtils.toJson(entry)).commit();
    }

    public void delete(String id) {
        prefs.edit().remove(id).commit();
    }
}
