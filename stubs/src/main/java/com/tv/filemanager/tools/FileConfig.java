package com.tv.filemanager.tools;

import android.app.ActivityManager;
import android.content.Context;
import android.os.Environment;

import java.util.List;

/**
 * Stand-in for the file manager library's FileConfig, which no registry serves: the two members
 * that the detail page calls, written from its calls.
 */
public class FileConfig {

    /**
     * Whether a service of this class runs on the device.
     */
    public static boolean isServiceRunning(Context context, String className) {
        ActivityManager manager = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
        List<ActivityManager.RunningServiceInfo> services = manager.getRunningServices(Integer.MAX_VALUE);
        for (ActivityManager.RunningServiceInfo service : services) {
            if (service.service.getClassName().equals(className)) {
                return true;
            }
        }
        return false;
    }

    /**
     * The external storage's path.
     */
    public static String getSDPath() {
        return Environment.getExternalStorageDirectory().getPath();
    }
}
