package com.dalvino.downloader.entities;

/**
 * One download: where it comes from, where it goes and how far it got.
 */
public class DownloadEntry {

    public String id;
    public String url;
    public String name;
    public String packName;
    public String filePath;
    public DownloadStatus status = DownloadStatus.idle;
    public long currentLength;
    public long totalLength;
    /** Percent done, 0 to 100. */
    public int progress;

    public DownloadEntry() {
    }

    public DownloadEntry(String id, String url) {
        this.id = id;
        this.url = url;
    }
}
