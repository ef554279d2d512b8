package com.dalvino.view;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.support.v4.content.FileProvider;

import base.utils.LogUtils;

import com.dalvino.DangBeiStoreApplication;

import java.io.File;

/**
 * Hands APK files to the system's package installer. installDirectly first tries a silent
 * "pm install", which only a device that grants it allows, and falls back to the installer.
 */
public class ApkInstaller {

    /**
     * Opens the system installer for the file.
     *
     * @param name     the app's name, for the log
     * @param retry    how many times the install was tried before
     * @param newTask  starts the installer in a task of its own
     */
    public static boolean install(Context context, String name, String path, int retry, boolean newTask) {
        File file = new File(path);
        if (!file.isFile()) {
            LogUtils.log("install", "no file for " + name + ": " + path);
            return false;
        }
        file.setReadable(true, false);
        Intent intent = new Intent(Intent.ACTION_VIEW);
        Uri uri;
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            uri = FileProvider.getUriForFile(context, context.getPackageName() + ".fileprovider", file);
            intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
        } else {
            uri = Uri.fromFile(file);
        }
        intent.setDataAndType(uri, "application/vnd.android.package-archive");
        if (newTask || !(context instanceof android.app.Activity)) {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        LogUtils.log("install", name + " (try " + (retry + 1) + "): " + path);
        context.startActivity(intent);
        return true;
    }

    /**
     * Installs without asking where the device allows it, else through the installer.
     */
    public static void installDirectly(final String name, final String path, final int retry) {
        new Thread(() -> {
            boolean done;
            Process process = null;
            try {
                process = Runtime.getRuntime().exec(new String[]{"pm", "install", "-r", path});
                process.getOutputStream().close();
                done = process.waitFor() == 0;
            } catch (Exception e) {
                done = false;
            } finally {
                if (process != null) {
                    process.destroy();
                }
            }
            if (!done) {
                install(DangBeiStoreApplication.getInstance(), name, path, retry, true);
            }
        }).start();
    }
}
