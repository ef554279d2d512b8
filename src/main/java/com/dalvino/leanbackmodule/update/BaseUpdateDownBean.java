package com.dalvino.leanbackmodule.update;

import com.dalvino.downloader.entities.DownloadEntry;

/**
 * An app of the update page that can be downloaded: an update, or a recommended app.
 */
public abstract class BaseUpdateDownBean {

    /** The app's download, when there is one. */
    public DownloadEntry downloadEntry;

    public abstract String getAppIdStr();

    public abstract String getPackName();

    public abstract String getVersionName();

    public abstract String getVersionCode();

    /**
     * A new download of the app, under its id.
     */
    public abstract DownloadEntry createEmptyDownloadEntity();
}
