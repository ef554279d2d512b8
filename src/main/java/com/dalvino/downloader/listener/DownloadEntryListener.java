package com.dalvino.downloader.listener;

import com.dalvino.downloader.entities.DownloadEntry;

/**
 * Told on the main thread each time a download's state or progress changes.
 */
public interface DownloadEntryListener {
    void onDataChanged(DownloadEntry entry);
}
