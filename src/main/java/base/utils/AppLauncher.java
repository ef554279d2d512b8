package base.utils;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;

/**
 * Opens installed apps.
 */
public class AppLauncher {

    /**
     * Starts the app's launcher activity.
     *
     * @return false when the app is not installed or has nothing to launch.
     */
    public static boolean launchApp(Context context, String packageName) {
        if (context == null || packageName == null) {
            return false;
        }
        Intent intent = context.getPackageManager().getLaunchIntentForPackage(packageName);
        if (intent == null) {
            intent = context.getPackageManager().getLeanbackLaunchIntentForPackage(packageName);
        }
        if (intent == null) {
            return false;
        }
        if (!(context instanceof Activity)) {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        try {
            context.startActivity(intent);
            return true;
        } catch (Exception e) {
            return false;
        }
    }
}
