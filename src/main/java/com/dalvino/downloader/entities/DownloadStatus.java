package com.dalvino.downloader.entities;

/**
 * The state of a download. pauseding: a pause asked for and not yet taken; resumed: going on
 * after a pause.
 */
public enum DownloadStatus {
    idle, waiting, connecting, downloading, pauseding, paused, resumed, completed, cancelled, error
}
