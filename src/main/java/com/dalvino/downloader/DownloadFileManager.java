package com.dalvino.downloader;

import android.content.Context;

import java.io.File;

/**
 * Where a download's file goes: the app's "download" folder, named after the last part of its
 * address, with the address's hash before it so that two addresses never share a file.
 */
public class DownloadFileManager {

    private static final DownloadFileManager instance = new DownloadFileManager();

    public static DownloadFileManager getInstance() {
        return instance;
    }

    public File getDownloadFolder(Context context) {
        return new File(context.getApplicationContext().getFilesDir(), "download");
    }

    public File getDownloadFile(String url, Context context) {
        if (url == null) {
            return null;
        }
        String path = url.replaceAll("[?#].*$", "");
        String name = path.substring(path.lastIndexOf('/') + 1).replaceAll("[^A-Za-z0-9._-]", "_");
        if (name.isEmpty()) {
            name = "download";
        }
        return new File(getDownloadFolder(context), Integer.toHexString(url.hashCode()) + "_" + name);
    }
}
