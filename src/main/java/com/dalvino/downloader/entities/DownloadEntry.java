package com.dalvino.downloader.entities;

import java.io.Serializable;

/**
 * One download: the app it brings, where it comes from (with two backup addresses), where it
 * goes and how far it got.
 */
public class DownloadEntry implements Serializable {

    public String id;
    public String url;
    public String name;
    public String icon;
    public String packName;
    /** The file's MD5 in hex; when given, a finished file must match it. */
    public String md5;
    public String backupUrl;
    public String secondBackupUrl;
    public String filePath;
    public DownloadStatus status = DownloadStatus.idle;
    public int currentLength;
    public int totalLength;
    /** Percent done, 0 to 100. */
    public float progress;
    /** Addresses tried for the current run, 1 for the first. */
    public int trytimes;
    /** Runs started, counting resumes. */
    public int totalTimes;

    public DownloadEntry() {
    }

    public DownloadEntry(String id, String url) {
        this.id = id;
        this.url = url;
    }

    public DownloadEntry(String id, String url, String name, String icon, String packName, String md5, int totalLength,
                         String backupUrl, String secondBackupUrl) {
        this(id, url);
        this.name = name;
        this.icon = icon;
        this.packName = packName;
        this.md5 = md5;
        this.totalLength = totalLength;
        this.backupUrl = backupUrl;
        this.secondBackupUrl = secondBackupUrl;
    }

    @Override
    public boolean equals(Object o) {
        return o instanceof DownloadEntry && id != null && id.equals(((DownloadEntry) o).id);
    }

    @Override
    public int hashCode() {
        return id == null ? 0 : id.hashCode();
    }
}
