package com.dalvino.downloader.entities;

public enum DownloadStatus {
    idle, waiting, downloading, paused, completed, cancelled, error
}
