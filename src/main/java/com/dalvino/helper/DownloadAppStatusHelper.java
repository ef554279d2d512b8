/*
 * Maps an app's install state and its download task's cached status to a status value, a button
 * label and a click action for an app download button. getAppStatus does the core work. An
 * installed app with no update wins. Otherwise the download status cache decides, and a completed
 * task whose file fails its checks, or an errored task, is removed and reported idle.
 * getButtonLabel and onButtonClick each call getAppStatus afresh and switch on the result, so the
 * label and the click stay in step. Update detection goes through UpdateHelper, and
 * handleButtonClick and the String-returning getAppStatus first mark outdated installs there
 * before delegating.
 */
package com.dalvino.helper;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.text.TextUtils;

import base.utils.AppLauncher;
import base.utils.AppUtils;

import com.dalvino.DangBeiStoreApplication;
import com.dalvino.activity.NewDetailActivity;
import com.dalvino.activity.NewNecessaryInstallActivity;
import com.dalvino.base.utils.config.AppConfig;
import com.dalvino.downloader.DownloadFileManager;
import com.dalvino.downloader.DownloadManager;
import com.dalvino.downloader.core.DownloadStatusCache;
import com.dalvino.downloader.entities.DownloadEntry;
import com.dalvino.downloader.entities.DownloadStatus;

import java.io.File;

public class DownloadAppStatusHelper {

    /**
     * Shared instance created on the first getInstance call; whichever overload runs first decides
     * the context it keeps.
     */
    private static DownloadAppStatusHelper instance;
    /**
     * Context used for every package, file and download lookup and for launching or installing;
     * the activity checks in onButtonClick test this stored context, not a caller's.
     */
    private Context context;
    /**
     * Time in milliseconds of the last accepted click; it starts at 0, so the first click passes
     * isClickAllowed.
     */
    private long lastClickTime;
    private final long clickIntervalMs = 350;

    public DownloadAppStatusHelper() {
        this.context = DangBeiStoreApplication.getInstance();
    }
    public DownloadAppStatusHelper(Context context){
        this.context = context;
    }


    public static DownloadAppStatusHelper getInstance() {
        if (instance == null) {
            instance = new DownloadAppStatusHelper();
        }
        return instance;
    }

    /**
     * Once an instance exists the passed context is ignored; for example, a call from an activity
     * after getInstance() has run still returns the helper holding the application context.
     */
    public static DownloadAppStatusHelper getInstance(Context context){
        if(instance == null){
            instance = new DownloadAppStatusHelper(context);
        }
        return instance;
    }

    /**
     * A null package name gives false without asking AppUtils; an empty string still goes through
     * to AppUtils.
     */
    public boolean isInstalled(Context context, String packageName) {
        return null != packageName ? AppUtils.isInstalled(context, packageName) : false;
    }

    /**
     * Null or empty package names give false; versionName is passed to AppUtils as is, even when
     * empty.
     */
    public boolean isInstalledWithVersion(Context context, String packageName, String versionName){
        return !TextUtils.isEmpty(packageName) ? AppUtils.isAppVersionInstalled(context, packageName, versionName) : false;
    }

    /**
     * Delegates to UpdateHelper's per-package update record; null or empty names give false.
     */
    public boolean hasUpdate(Context context, String packageName) {
        return !TextUtils.isEmpty(packageName) ? UpdateHelper.getInstance().hasUpdate(packageName) : false;
    }

    /**
     * True only when all of these hold: a package name, an update recorded by UpdateHelper, a
     * local install path from AppUtils, a non-empty local version, and isUpdatable accepting the
     * update log and size for that path and version. Any failing step yields false.
     */
    public boolean canUpdateApp(Context context, String packageName, String localVersionName, String updateLog, String updateSize){
        if(!TextUtils.isEmpty(packageName)){
            if(UpdateHelper.getInstance().hasUpdate(packageName)){
                String localPath = AppUtils.getLocalPath(context, packageName);
                if(!TextUtils.isEmpty(localPath) && !TextUtils.isEmpty(localVersionName)){
                    return UpdateHelper.getInstance().isUpdatable(updateLog, updateSize, localPath, localVersionName);
                }
            }
        }

        return false;
    }

    /**
     * 根据应用状态返回按钮文字
     *
     * @param packageName 应用包名
     * @param downloadId 下载ID
     * @param listener 状态回调
     */
    public String getButtonLabel(String packageName, int downloadId, AppStatusListener listener) {
        return getButtonLabel(packageName,downloadId, null, null, null, listener);
    }

    /**
     * canUpdateApp is computed first and separately from the status. Without a local version it is
     * UpdateHelper's update record; with one it is isUpdatable on the installed path, or the
     * update record if no path is found. It only chooses between the update label and the install
     * or download label for the downloaded, idle, cancelled, errored and need-download states.
     */
    public String getButtonLabel(String packageName, int downloadId, String localVersionName, String updateLog, String updateSize, AppStatusListener listener){
        String label;
        boolean canUpdateApp = false;
        if(TextUtils.isEmpty(localVersionName)){
            canUpdateApp = hasUpdate(context, packageName);
        }else{
            String localPath = AppUtils.getLocalPath(context, packageName);
            if(!TextUtils.isEmpty(localPath)){
                canUpdateApp = UpdateHelper.isUpdatable(updateLog, updateSize, localPath, localVersionName);
                // A positive check is recorded in UpdateHelper only when a listener is given.
                if(canUpdateApp){
                    if(null != listener){
                        UpdateHelper.getInstance().markUpdate(packageName);
                    }
                }
            }else{
                canUpdateApp = hasUpdate(context, packageName);
            }

        }

        // The status uses the version-aware lookup when a local version is given, otherwise the
        // plain two-argument lookup.
        EnumAppStatus appStatus = TextUtils.isEmpty(localVersionName) ? getAppStatus(packageName, downloadId) : getAppStatus(packageName, downloadId, localVersionName, updateLog, updateSize);

        switch (appStatus) {
            case AppStatus_installed:
                // Without a local version any installed copy shows the run label; with one, the
                // run label needs that exact version installed, otherwise the install label shows.
                if(TextUtils.isEmpty(localVersionName)){
                    label = "运行";
                }else{
                    label = isInstalledWithVersion(context, packageName, localVersionName) ? "运行" : "安装";
                }
                if(listener != null){
                    listener.onInstalled();
                }
                break;
            case AppStatus_downloadTask_pause:
                label = "已暂停";
                if(listener != null){
                    // Paused progress comes from the download manager's entry; no callback fires
                    // if the entry is gone.
                    DownloadEntry downloadEntry = getDownloadEntry(downloadId);
                    if(downloadEntry != null){
                        listener.onPaused(downloadEntry.currentLength, downloadEntry.totalLength);
                    }
                }
                break;
            case AppStatus_downloadTask_wait:
                label = "等待中";
                break;
            case AppStatus_downloadTask_downloading:
            case AppStatus_downloadTask_resume:
                label = "下载中..";
                break;
            case AppStatus_downloadTask_downloaded:
                label = canUpdateApp ? "更新" : "安装";
                if(listener != null){
                    listener.onDownloaded();
                }
                break;
            case AppStatus_downloadTask_connecting:
                label = "正在连接";
                break;
            case AppStatus_need_update:
                label = "更新";
                break;
            case AppStatus_need_download:
            case AppStatus_downloadTask_error:
            case AppStatus_downloadTask_idle:
            case AppStatus_downloadTask_cancel:
                label = canUpdateApp ? "更新" : "下载";
                break;
            // Reached by AppStatus_unknow and AppStatus_downloadTask_pauseing, which have no case
            // above.
            default:
                label = "下载";
                break;
        }

        return label;
    }

    /**
     * A null package name or a task ID of 0 gives AppStatus_unknow without any lookup. With a
     * local version, "installed" means that exact version is installed and canUpdateApp judges the
     * update. Without one, any installed version counts and UpdateHelper's record decides.
     */
    public EnumAppStatus getAppStatus(String packageName, int taskId, String localVersion, String updateLog, String updateSize) {
        EnumAppStatus appStatus = EnumAppStatus.AppStatus_unknow;

        if (null != packageName && 0 != taskId) {
            boolean isInstalled = TextUtils.isEmpty(localVersion) ? isInstalled(context, packageName) : isInstalledWithVersion(context, packageName, localVersion);
            boolean hasUpdate = false;
            if (isInstalled) {
                hasUpdate = TextUtils.isEmpty(localVersion) ? hasUpdate(context, packageName) : canUpdateApp(context, packageName, localVersion, updateLog, updateSize);

            }
            // An installed app with a pending update falls through to the download task's state,
            // the same as an app that is not installed.
            if (isInstalled && !hasUpdate) {
                appStatus = EnumAppStatus.AppStatus_installed;
            } else {
                // The cache is keyed by the task ID as a string (42 becomes "42"); the same key is
                // used for the DownloadManager entries below.
                DownloadStatus downloadStatus = DownloadStatusCache.getInstance(context).getStatus(String.valueOf(taskId));

                if (null == downloadStatus) {
                    // No cached status means no task yet: need_update for an installed app with an
                    // update, need_download otherwise.
                    appStatus = !hasUpdate ? EnumAppStatus.AppStatus_need_download : EnumAppStatus.AppStatus_need_update ;
                } else {
                    boolean isNeedToDownload = false;

                    switch (downloadStatus) {
                        case connecting:
                            appStatus = EnumAppStatus.AppStatus_downloadTask_connecting;
                            break;
                        case waiting:
                            appStatus = EnumAppStatus.AppStatus_downloadTask_wait;
                            break;
                        case downloading:
                            appStatus = EnumAppStatus.AppStatus_downloadTask_downloading;
                            break;
                        case completed:
                            //校验已下载的安装包，无效时重置任务
                            DownloadEntry downloadEntry = DownloadManager.getInstance(context).getEntry(taskId + "");
                            if (downloadEntry != null) {
                                boolean canInstallByTaskStatus = false;
                                // A completed task counts as installable only if its file exists
                                // and its byte length equals the entry's totalLength. For example,
                                // an entry of 10,485,760 bytes with a file of 10,485,000 bytes is
                                // rejected.
                                File destFile = DownloadFileManager.getInstance().getDownloadFile(downloadEntry.url, context);
                                if(destFile != null && destFile.exists() && destFile.length() == downloadEntry.totalLength){
                                    canInstallByTaskStatus = true;
                                }
                                if (canInstallByTaskStatus) {
                                    // The APK's own version is then read. If it cannot be parsed,
                                    // has no version name, or no local version was requested, the
                                    // file is accepted as downloaded.
                                    PackageInfo packageInfo = AppUtils.getApkPackageInfo(context, destFile.getAbsolutePath());
                                    if(packageInfo == null){
                                        appStatus = EnumAppStatus.AppStatus_downloadTask_downloaded;
                                    }else{
                                        if(TextUtils.isEmpty(packageInfo.versionName)){
                                            appStatus = EnumAppStatus.AppStatus_downloadTask_downloaded;
                                        }else{
                                            if(TextUtils.isEmpty(localVersion)){
                                                appStatus = EnumAppStatus.AppStatus_downloadTask_downloaded;
                                            }else{
                                                if(packageInfo.versionName.equals(localVersion)){//安装包版本号与侦测版本号相等
                                                    appStatus = EnumAppStatus.AppStatus_downloadTask_downloaded;
                                                }else{
                                                    // A version mismatch, for example APK 2.1 against an
                                                    // expected 2.2, rejects the file like a broken one.
                                                    isNeedToDownload = true;
                                                }
                                            }
                                        }
                                    }
                                }else{
                                    isNeedToDownload = true;
                                }
                            } else {
                                isNeedToDownload = true;
                            }
                            // A rejected download has its task removed when an entry exists and
                            // reports idle, so getButtonLabel shows the download or update label
                            // again.
                            if(isNeedToDownload){
                                if (downloadEntry != null) {
                                    DownloadManager.getInstance(context).removeTask(true, downloadEntry.url, taskId + "");
                                }
                                appStatus = EnumAppStatus.AppStatus_downloadTask_idle;
                            }
                            break;
                        case cancelled:
                            appStatus = EnumAppStatus.AppStatus_downloadTask_cancel;
                            break;
                        case error:
                            // An errored task is removed the same way and reported idle; this
                            // switch never assigns AppStatus_downloadTask_error.
                            downloadEntry = DownloadManager.getInstance(context).getEntry(taskId + "");
                            if (downloadEntry != null) {
                                DownloadManager.getInstance(context).removeTask(true, downloadEntry.url, taskId + "");
                            }
                            appStatus = EnumAppStatus.AppStatus_downloadTask_idle;
                            break;
                        case idle:
                            // An idle task on an installed app with an update reads as
                            // need_update.
                            appStatus = hasUpdate ? EnumAppStatus.AppStatus_need_update : EnumAppStatus.AppStatus_downloadTask_idle;
                            break;
                        case paused:
                            appStatus = EnumAppStatus.AppStatus_downloadTask_pause;
                            break;
                        case pauseding:
                            appStatus = EnumAppStatus.AppStatus_downloadTask_pauseing;
                            break;
                        case resumed:
                            appStatus = EnumAppStatus.AppStatus_downloadTask_resume;
                            break;
                    }
                }
            }

        }
        return appStatus;
    }

    /**
     * Version-unaware lookup: any installed version counts, and UpdateHelper's record alone
     * decides updates.
     */
    public EnumAppStatus getAppStatus(String packageName, int taskId) {
        return getAppStatus(packageName, taskId, null, null, null);
    }

    /**
     *
     * @param packageName 应用包名
     * @param downloadId 下载ID
     * @param buttonClickCallback 中间状态的动作回调
     */
    public void onButtonClick(String packageName, int downloadId, String updateLog, String updateSize, IDownloadButtonClickCallback buttonClickCallback, boolean downloadCompletedDoRealInstallAction) {
        // Passes null as the local version, which makes the status lookup version-unaware.
        onButtonClick(packageName, downloadId, null,  updateLog, updateSize, buttonClickCallback, downloadCompletedDoRealInstallAction);
    }

    public void onButtonClick(String packageName, int downloadId, String localVersion, String updateLog, String updateSize, IDownloadButtonClickCallback buttonClickCallback, boolean downloadCompletedDoRealInstallAction) {
        // Click-to-pause is enabled by default.
        onButtonClick(packageName, downloadId, localVersion, updateLog, updateSize, buttonClickCallback, downloadCompletedDoRealInstallAction, true);
    }

    /**
     *
     * @param packageName 应用包名
     * @param downloadId 下载ID
     * @param buttonClickCallback 中间状态的动作回调
     * @param isClickButtonDoPause 是否允许通过单击按钮暂停下载中和等待中的任务
     */
    public void onButtonClick(String packageName, int downloadId, String localVersion, String updateLog, String updateSize, IDownloadButtonClickCallback buttonClickCallback, boolean downloadCompletedDoRealInstallAction, boolean isClickButtonDoPause) {
        // Clicks within 350 ms of the last accepted one are dropped before any state is read.
        if(!isClickAllowed()){
            return;
        }

        // The status is recomputed at click time rather than taken from the label currently shown.
        EnumAppStatus appStatus = TextUtils.isEmpty(localVersion) ? getAppStatus(packageName, downloadId) : getAppStatus(packageName, downloadId, localVersion, updateLog, updateSize);

        switch (appStatus) {
            case AppStatus_installed:
                // downloadCompletedDoRealInstallAction gates each real side effect in this switch
                // (launch, pause, install, resume); no callback depends on it, so passing false
                // yields only the reported action.
                if(downloadCompletedDoRealInstallAction && null != context){
                    //启动app
                    AppLauncher.launchApp(context, packageName);
                }

                if(null != buttonClickCallback){
                    buttonClickCallback.onAction(IDownloadButtonClickCallback.EnumDownloadButtonClickedAction.Action_downloadButton_onclick_runApp);
                }

                break;

            case AppStatus_downloadTask_downloading:
                if(!isClickButtonDoPause){
                    break;
                }
                DownloadEntry downloadEntry = getDownloadEntry(downloadId);

                if(null != downloadEntry){
                    //进度接近完成时不响应暂停
                    if(downloadEntry.progress > 99.0 && downloadEntry.progress < 100.0) {
                        break;
                    }
                }

                if(downloadCompletedDoRealInstallAction && downloadEntry != null){
                    DownloadManager.getInstance(context).pause(downloadEntry);
                }

                if(null != buttonClickCallback){
                    buttonClickCallback.onAction(IDownloadButtonClickCallback.EnumDownloadButtonClickedAction.Action_downloadButton_onclick_doPuase);
                }

                break;

            // A resumed task is paused on click even when isClickButtonDoPause is false.
            case AppStatus_downloadTask_resume:
                if(downloadCompletedDoRealInstallAction){
                    downloadEntry = getDownloadEntry(downloadId);
                    if(downloadEntry != null){
                        DownloadManager.getInstance(context).pause(downloadEntry);
                    }
                }

                if(null != buttonClickCallback){
                    buttonClickCallback.onAction(IDownloadButtonClickCallback.EnumDownloadButtonClickedAction.Action_downloadButton_onclick_doPuase);
                }

                break;

            case AppStatus_downloadTask_wait:
                if(!isClickButtonDoPause){
                    break;
                }
                if(downloadCompletedDoRealInstallAction){
                    downloadEntry = getDownloadEntry(downloadId);
                    if(downloadEntry != null){
                        DownloadManager.getInstance(context).pause(downloadEntry);
                    }
                }

                if(null != buttonClickCallback){
                    buttonClickCallback.onAction(IDownloadButtonClickCallback.EnumDownloadButtonClickedAction.Action_downloadButton_onclick_doPuase);
                }

                break;

            case AppStatus_downloadTask_downloaded:
                if(downloadCompletedDoRealInstallAction){
                    downloadEntry = getDownloadEntry(downloadId);

                    if(downloadEntry != null){
                        // The install mode depends on the helper's stored context: the detail
                        // activity passes false, the necessary-install activity or
                        // AppConfig.directInstall passes true, and any other context uses the
                        // default overload.
                        if(context instanceof NewDetailActivity){//详情页
                            InstallHelper.install(context, downloadEntry, false);
                        }else if(context instanceof NewNecessaryInstallActivity || AppConfig.directInstall){//安装页
                            InstallHelper.install(context, downloadEntry, true);
                        }else{
                            InstallHelper.install(context, downloadEntry);
                        }
                    }
                }

                if(null != buttonClickCallback){
                    buttonClickCallback.onAction(IDownloadButtonClickCallback.EnumDownloadButtonClickedAction.Action_downloadButton_onclick_doInstalling);
                }

                break;

            case AppStatus_downloadTask_pause:
                if(downloadCompletedDoRealInstallAction){
                    downloadEntry = getDownloadEntry(downloadId);

                    if(downloadEntry != null){
                        DownloadManager.getInstance(context).resume(downloadEntry);
                    }
                }

                if(null != buttonClickCallback){
                    buttonClickCallback.onAction(IDownloadButtonClickCallback.EnumDownloadButtonClickedAction.Action_downloadButton_onclick_doResume);
                }
                break;

            // The helper starts nothing itself for these states; only the doStart callback is
            // sent. Connecting, pausing and error states have no case, so such clicks do nothing
            // past the debounce.
            case AppStatus_need_download:
            case AppStatus_need_update:
            case AppStatus_downloadTask_idle:
            case AppStatus_downloadTask_cancel:
            case AppStatus_unknow:

                if(null != buttonClickCallback){
                    buttonClickCallback.onAction(IDownloadButtonClickCallback.EnumDownloadButtonClickedAction.Action_downloadButton_onclick_doStart);
                }
            break;
        }
    }

    /**
     * The click on the button of an app whose server version is versionName and versionCode,
     * with installedVersionCode installed (-1 for none): an installed copy that is older than the
     * server's is marked for update and updated, one at the server's version runs; the rest as
     * onButtonClick.
     */
    public void handleButtonClick(String packageName, int downloadId, String versionName, int installedVersionCode, String versionCode, IDownloadButtonClickCallback buttonClickCallback, boolean downloadCompletedDoRealInstallAction, boolean isClickButtonDoPause) {
        // Marking runs before the status lookup. An outdated install gets a null local version, so
        // status and label follow the version-unaware path; otherwise the installed version name
        // is passed, which makes the check version-aware.
        boolean needUpdate = markIfOlder(packageName, versionName, installedVersionCode, versionCode);
        onButtonClick(packageName, downloadId, needUpdate ? null : AppUtils.getVersionName(context, packageName), null, null, buttonClickCallback, downloadCompletedDoRealInstallAction, isClickButtonDoPause);
    }

    /**
     * handleButtonClick for the detail page, which hands the server's code before the installed
     * code and the server's name after it.
     */
    public void onDownloadButtonClick(String packageName, int downloadId, String versionCode, int installedVersionCode, String versionName, IDownloadButtonClickCallback buttonClickCallback, boolean downloadCompletedDoRealInstallAction, boolean isClickButtonDoPause) {
        handleButtonClick(packageName, downloadId, versionName, installedVersionCode, versionCode, buttonClickCallback, downloadCompletedDoRealInstallAction, isClickButtonDoPause);
    }

    /**
     * The button's label, as getButtonLabel gives it, for an app whose server version is
     * versionName and versionCode with installedVersionCode installed: an installed copy older
     * than the server's shows the update label, one at the server's version the run label.
     */
    public String getAppStatus(String packageName, int downloadId, String versionName, int installedVersionCode, String versionCode, AppStatusListener listener) {
        // Marks before labelling; the three-argument getButtonLabel then works without a local
        // version.
        markIfOlder(packageName, versionName, installedVersionCode, versionCode);
        return getButtonLabel(packageName, downloadId, listener);
    }

    /**
     * Marks the app for update where its installed copy is older than the server's, and says so.
     */
    private boolean markIfOlder(String packageName, String versionName, int installedVersionCode, String versionCode) {
        // A null installed version name means nothing is marked and false is returned; otherwise
        // UpdateHelper.needUpdate compares the installed code and name with the server's.
        String installedVersionName = AppUtils.getVersionName(context, packageName);
        boolean needUpdate = installedVersionName != null
                && UpdateHelper.needUpdate(installedVersionCode, versionCode, installedVersionName, versionName);
        if (needUpdate) {
            UpdateHelper.getInstance().markUpdate(packageName);
        }
        return needUpdate;
    }

    /**
     * Entries are looked up by the download ID as a string, the same key getAppStatus uses.
     */
    private DownloadEntry getDownloadEntry(int downloadId) {
        return DownloadManager.getInstance(context).getEntry(downloadId + "");
    }

    /**
     * With the 350 ms gap, clicks at 1000 ms and 1200 ms accept the first and reject the second. A
     * rejected click leaves lastClickTime at 1000, so a click at 1400 passes. A backwards clock
     * jump gives a negative gap, and clicks are rejected until time catches up.
     */
    private boolean isClickAllowed() {
        long currentTime = System.currentTimeMillis();
        if (currentTime - lastClickTime < clickIntervalMs) {
            return false;
        }
        lastClickTime = currentTime;
        return true;
    }

    /**
     * Values returned by getAppStatus and switched on by getButtonLabel and onButtonClick; the two
     * switches cover different subsets.
     */
    public enum EnumAppStatus {
        AppStatus_unknow,//未知
        AppStatus_need_download,//需要下载
        AppStatus_need_update,//需要更新
        AppStatus_installed,//已安装
        AppStatus_downloadTask_downloaded,//已下载
        AppStatus_downloadTask_pause,//暂停
        AppStatus_downloadTask_pauseing,//暂停中
        AppStatus_downloadTask_resume,//继续下载
        AppStatus_downloadTask_cancel,//取消
        AppStatus_downloadTask_idle,//闲置
        AppStatus_downloadTask_error,//错误
        AppStatus_downloadTask_wait,//等待
        AppStatus_downloadTask_downloading,//下载中
        AppStatus_downloadTask_connecting,//正在连接
    }

    /**
     * Told what a click did in onButtonClick, with at most one onAction call per click.
     */
    public interface IDownloadButtonClickCallback{


        public enum EnumDownloadButtonClickedAction{
            Action_downloadButton_onclick_runApp,//运行app
            Action_downloadButton_onclick_doPuase,//暂停
            Action_downloadButton_onclick_doCancel,//取消
            Action_downloadButton_onclick_doResume,//继续
            Action_downloadButton_onclick_doInstalling,//安装
            Action_downloadButton_onclick_doStart//开始
        }

        void onAction(EnumDownloadButtonClickedAction action);
    }

    /**
     * Callbacks from getButtonLabel: onInstalled and onDownloaded for those states, and onPaused
     * with the entry's current and total lengths.
     */
    public interface AppStatusListener{
        void onInstalled();
        void onPaused(int currentLength, int totalLength);
        void onDownloaded();
    }
}
