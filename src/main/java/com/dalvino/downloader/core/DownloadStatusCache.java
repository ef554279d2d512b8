package com.dalvino.downloader.core;

import android.content.Context;

import com.dalvino.downloader.DownloadManager;
import com.dalvino.downloader.entities.DownloadEntry;
import com.dalvino.downloader.entities.DownloadStatus;

/**
 * The state of the download task with an id, or null when there is no such task.
 */
public class DownloadStatusCache {

    private static DownloadStatusCache instance;
    private final Context context;

    private DownloadStatusCache(Context context) {
        this.context = context.getApplicationContext();
    }

    public static synchronized DownloadStatusCache getInstance(Context context) {
        if (instance == null || instance.context != context.getApplicationContext()) {
            instance = new DownloadStatusCache(context);
        }
        return instance;
    }

    public DownloadStatus getStatus(String id) {
        DownloadEntry entry = DownloadManager.getInstance(context).getEntry(id);
        return entry == null ? null : entry.status;
    }
}
