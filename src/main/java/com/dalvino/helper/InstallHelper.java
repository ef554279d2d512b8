package com.dalvino.helper;

import android.content.Context;

import com.dalvino.downloader.entities.DownloadEntry;
import com.dalvino.view.ApkInstaller;

/**
 * Installs a finished download.
 */
public class InstallHelper {

    public static boolean install(Context context, DownloadEntry entry) {
        return install(context, entry, false);
    }

    /**
     * @param direct installs without asking where the device allows it (ApkInstaller.installDirectly)
     */
    public static boolean install(Context context, DownloadEntry entry, boolean direct) {
        if (entry == null || entry.filePath == null) {
            return false;
        }
        if (direct) {
            ApkInstaller.installDirectly(entry.name, entry.filePath, entry.trytimes);
            return true;
        }
        return ApkInstaller.install(context, entry.name, entry.filePath, entry.trytimes, false);
    }
}
