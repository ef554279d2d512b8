package com.dalvino.activity;

import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.provider.Settings;

import com.dalvino.base.utils.config.AppConfig;
import com.dalvino.helper.ToastHelper;
import com.dalvino.screen.DeviceInfoScreen;
import com.dalvino.ui.apkmanager.ApkManagerActivity;
import com.dalvino.ui.downloadmanager.DownloadManagerActivity;
import com.dalvino.ui.question.QuestionActivity;

/**
 * Opens the pages of the management tab's tiles. A page that the app has not is the system's
 * screen for that job, opened by its intent; where the device has none, a toast says so.
 */
public class Navigator {

    /** The toast of a tile whose page the device does not have, per AppConfig.language. */
    private static final String[] NOT_OPEN = {"功能未开放!", "功能未開放!"};

    private static void open(Class<?> page) {
        Context context = BaseActivity.getInstance();
        context.startActivity(new Intent(context, page));
    }

    /**
     * Opens a page by its class name, for a page that this build may not hold.
     */
    private static void open(String page) {
        Context context = BaseActivity.getInstance();
        context.startActivity(new Intent().setClassName(context, page));
    }

    /**
     * Opens the system's screen of the action, or shows the toast when the device has none.
     */
    private static void openSystem(Intent intent) {
        Context context = BaseActivity.getInstance();
        try {
            context.startActivity(intent);
        } catch (ActivityNotFoundException e) {
            ToastHelper.show(context, NOT_OPEN[AppConfig.language]);
        }
    }

    public static void openDownloadManager() {
        open(DownloadManagerActivity.class);
    }

    public static void openApkManager() {
        open(ApkManagerActivity.class);
    }

    public static void openFeedback() {
        open(QuestionActivity.class);
    }

    public static void openDeviceInfo() {
        open(DeviceInfoScreen.class);
    }

    /**
     * Opens the app update page.
     */
    public static void openAppUpdate() {
        open("com.dalvino.activity.NewUpdateActivity");
    }

    /**
     * Starts the remote push service, which takes files sent from a phone.
     */
    public static void openRemoteService(String title, boolean fromManage, int from) {
        Context context = BaseActivity.getInstance();
        context.startService(new Intent().setClassName(context, "com.dalvino.uploadfile.RemoteService")
                .putExtra("title", title).putExtra("fromManage", fromManage).putExtra("from", from));
    }

    /** The system's list of apps, where they are uninstalled. */
    public static void openAppUninstall() {
        openSystem(new Intent(Settings.ACTION_MANAGE_APPLICATIONS_SETTINGS));
    }

    /** The system's backup settings. */
    public static void openCloud(boolean fromManage) {
        openSystem(new Intent(Settings.ACTION_PRIVACY_SETTINGS));
    }

    public static void openSettings() {
        openSystem(new Intent(Settings.ACTION_SETTINGS));
    }

    /** The device's file manager app. */
    public static void openFileManager(Context context, boolean fromManage, boolean fromOther) {
        openSystem(Intent.makeMainSelectorActivity(Intent.ACTION_MAIN, Intent.CATEGORY_APP_FILES));
    }

    /** The system has no screen for speeding up apps: the toast says so. */
    public static void openAppAccelerate() {
        ToastHelper.show(BaseActivity.getInstance(), NOT_OPEN[AppConfig.language]);
    }

    /** The system's network settings, where the DNS server is chosen. */
    public static void openDnsOptimize() {
        openSystem(new Intent(Settings.ACTION_WIRELESS_SETTINGS));
    }

    /** Deep clean: its page comes with the device tools; until then it opens nothing. */
    public static void openDeepClean() {
    }

    /** Net speed test: its page comes with the device tools; until then it opens nothing. */
    public static void openNetSpeedTest() {
    }

    /** Security check: its page comes with the device tools; until then it opens nothing. */
    public static void openSecurityCheck() {
    }

    /** Traffic monitor: its service comes with the device tools; until then it starts nothing. */
    public static void openTrafficMonitor(boolean fromManage) {
    }

    /** Auto-start manager: its page comes with the device tools; until then it opens nothing. */
    public static void openAutoStartManager(Context context, boolean fromManage, boolean fromOther) {
    }
}
