package com.dalvino.activity;

import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.provider.Settings;

import com.dalvino.base.utils.config.AppConfig;
import com.dalvino.helper.SharePreferenceSaveHelper;
import com.dalvino.helper.ToastHelper;
import com.dalvino.screen.DeviceInfoScreen;
import com.dalvino.service.TrafficMonitorService;
import com.dalvino.ui.apkmanager.ApkManagerActivity;
import com.dalvino.ui.downloadmanager.DownloadManagerActivity;
import com.dalvino.ui.question.QuestionActivity;
import com.dalvino.uploadfile.RemoteActivity;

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
        open(NewUpdateActivity.class);
    }

    /**
     * Opens the remote push page under the title: it starts the service that takes files sent
     * from a phone and shows the address to send them to.
     */
    public static void openRemoteService(String title, boolean fromManage, int from) {
        Context context = BaseActivity.getInstance();
        context.startActivity(new Intent(context, RemoteActivity.class).putExtra("title", title));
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

    /** The auto-start manager's page as the app acceleration page, which MonitorService follows. */
    public static void openAppAccelerate() {
        Context context = BaseActivity.getInstance();
        context.startActivity(new Intent(context, AutoBootMangerActivity.class).putExtra("accelerate", true));
    }

    /** The system's network settings, where the DNS server is chosen. */
    public static void openDnsOptimize() {
        openSystem(new Intent(Settings.ACTION_WIRELESS_SETTINGS));
    }

    public static void openDeepClean() {
        open(DeepCleanActivity.class);
    }

    public static void openNetSpeedTest() {
        open(NewNetSpeedActivity.class);
    }

    public static void openSecurityCheck() {
        open(NewAnQuanActivity.class);
    }

    /**
     * Turns the traffic monitor's floating window on; from the management tab its show and hide
     * actions work too.
     */
    public static void openTrafficMonitor(boolean fromManage) {
        Context context = BaseActivity.getInstance();
        SharePreferenceSaveHelper.saveString(context, "traffic_monitor_toggle_off", "false");
        context.startService(new Intent(context, TrafficMonitorService.class)
                .putExtra("activity_traffic_show", fromManage ? "guanli" : ""));
    }

    public static void openAutoStartManager(Context context, boolean fromManage, boolean fromOther) {
        context.startActivity(new Intent(context, AutoBootMangerActivity.class));
    }
}
