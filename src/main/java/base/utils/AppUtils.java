package base.utils;

import android.app.Activity;
import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.text.TextUtils;

import com.dalvino.DangBeiStoreApplication;
import com.dalvino.screen.MainScreen;

import java.util.List;

/**
 * Package and channel queries.
 */
public class AppUtils {

    private static final AppUtils instance = new AppUtils();

    public static AppUtils getInstance() {
        return instance;
    }

    public void finishActivity(Activity activity) {
        if (activity != null && !activity.isFinishing()) {
            activity.finish();
        }
    }

    /**
     * The channel is the "CHANNEL" meta-data of the application, "" when it has none.
     */
    public static String getChannel(Context context) {
        try {
            ApplicationInfo info = context.getPackageManager().getApplicationInfo(context.getPackageName(), PackageManager.GET_META_DATA);
            if (info.metaData != null && info.metaData.get("CHANNEL") != null) {
                return String.valueOf(info.metaData.get("CHANNEL"));
            }
        } catch (Exception e) {
        }
        return "";
    }

    /**
     * The installed package's info, or null when it is not installed.
     */
    public static PackageInfo getPackageInfo(Context context, String packageName) {
        try {
            return context.getPackageManager().getPackageInfo(packageName, 0);
        } catch (Exception e) {
            return null;
        }
    }

    /**
     * Reads the installed apps, system ones aside, again into the list that
     * MainScreen.getAllInstallApps keeps.
     */
    public static void refresh() {
        List<String> apps = MainScreen.getAllInstallApps();
        apps.clear();
        for (PackageInfo info : DangBeiStoreApplication.getInstance().getPackageManager().getInstalledPackages(0)) {
            if (info.applicationInfo == null || (info.applicationInfo.flags & ApplicationInfo.FLAG_SYSTEM) == 0) {
                apps.add(info.packageName);
            }
        }
    }

    public static boolean isInstalled(Context context, String packageName) {
        return !TextUtils.isEmpty(packageName) && getPackageInfo(context, packageName) != null;
    }

    /**
     * Whether the package is installed at this version, given as its version name or code.
     */
    public static boolean isAppVersionInstalled(Context context, String packageName, String version) {
        PackageInfo info = getPackageInfo(context, packageName);
        return info != null && version != null
                && (version.equals(info.versionName) || version.equals(String.valueOf(info.versionCode)));
    }

    /**
     * This app's version code.
     */
    public static int getVersionCode(Context context) {
        return getInstalledVersionCode(context, context.getPackageName());
    }

    /**
     * The installed package's version code, -1 when it is not installed.
     */
    public static int getInstalledVersionCode(Context context, String packageName) {
        PackageInfo info = getPackageInfo(context, packageName);
        return info == null ? -1 : info.versionCode;
    }

    /**
     * The installed package's version name, null when it is not installed.
     */
    public static String getVersionName(Context context, String packageName) {
        PackageInfo info = getPackageInfo(context, packageName);
        return info == null ? null : info.versionName;
    }

    /**
     * This app's version name.
     */
    public static String getMarketVersion(Context context) {
        return getVersionName(context, context.getPackageName());
    }

    /**
     * Where the installed package's APK lies, null when it is not installed.
     */
    public static String getLocalPath(Context context, String packageName) {
        PackageInfo info = getPackageInfo(context, packageName);
        return info == null || info.applicationInfo == null ? null : info.applicationInfo.sourceDir;
    }

    /**
     * The info of an APK file, null when it is no APK.
     */
    public static PackageInfo getApkPackageInfo(Context context, String path) {
        try {
            return context.getPackageManager().getPackageArchiveInfo(path, 0);
        } catch (Exception e) {
            return null;
        }
    }

    /**
     * The app name that an APK file gives, "" when it is no APK.
     */
    public static String getApkLabel(Context context, String path) {
        PackageInfo info = getApkPackageInfo(context, path);
        if (info == null || info.applicationInfo == null) {
            return "";
        }
        info.applicationInfo.sourceDir = path;
        info.applicationInfo.publicSourceDir = path;
        CharSequence label = info.applicationInfo.loadLabel(context.getPackageManager());
        return label == null ? info.packageName : label.toString();
    }

    /**
     * Whether this app may install an APK without asking: only an app that holds the system's
     * install permission may.
     */
    public static boolean canInstallDirectly(Context context, String path) {
        return context.checkCallingOrSelfPermission("android.permission.INSTALL_PACKAGES") == PackageManager.PERMISSION_GRANTED;
    }

    /**
     * The version code of an APK file, -1 when it is no APK.
     */
    public static int getApkVersionCode(Context context, String path) {
        PackageInfo info = getApkPackageInfo(context, path);
        return info == null ? -1 : info.versionCode;
    }

    /**
     * The package of an APK file, null when it is no APK.
     */
    public static String getApkPackageName(Context context, String path) {
        PackageInfo info = getApkPackageInfo(context, path);
        return info == null ? null : info.packageName;
    }

    /**
     * The first activity of an APK file, null when it has none or is no APK.
     */
    public static String getApkClassName(Context context, String path) {
        try {
            PackageInfo info = context.getPackageManager().getPackageArchiveInfo(path, PackageManager.GET_ACTIVITIES);
            return info == null || info.activities == null || info.activities.length == 0 ? null : info.activities[0].name;
        } catch (Exception e) {
            return null;
        }
    }
}
