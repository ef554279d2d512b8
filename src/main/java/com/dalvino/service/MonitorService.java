/*
 * Polls the foreground task once a second on a background thread. When a new, non-excluded package
 * comes to the front, it can kill background processes and, for packages in the saved accelerate
 * set, show a toast with the app's icon. onStartCommand starts the single static polling thread.
 * Each poll reloads the autoClear preference into AppConfig, compares the top package with
 * lastTopPackage and prevTaskPackage, and calls killBackgroundApps, notifyCleared and
 * accelerateApp. Those post messages to the main-thread handler, which reads freedMemory, a field
 * written by the polling thread. onCreate must run first because the loop uses activityManager.
 */
package com.dalvino.service;

import android.annotation.SuppressLint;
import android.app.ActivityManager;
import android.app.Service;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.graphics.drawable.Drawable;
import android.os.Debug;
import android.os.Handler;
import android.os.IBinder;
import android.os.Message;
import android.view.Gravity;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.dalvino.base.utils.config.AppConfig;
import com.dalvino.base.utils.screen.DimenUtils;
import com.dalvino.base.utils.layout.LayoutHelper;
import com.dalvino.helper.SharePreferenceSaveHelper;
import com.dalvino.helper.ToastHelper;

import java.util.List;
import java.util.Set;

/**
 * 内存检测 观察上层app ，自动加速
 */
@SuppressLint("HandlerLeak")
public class MonitorService extends Service {

    /**
     * Top package recorded at the last handled switch; a poll whose top package equals it does
     * nothing, so one app staying in front triggers only once.
     */
    private String lastTopPackage = "";// 最后的顶部包
    /**
     * Set to the task that was directly behind when a switch was handled. With A in front and B
     * behind, switching to B matches this and is ignored, and switching back to A matches
     * lastTopPackage, so toggling A and B never retriggers.
     */
    private String prevTaskPackage = "";// 前一个任务包
    /**
     * Refreshed on every poll from the second running task, or empty when only one task is
     * returned.
     */
    private String secondTopPackage = "";// 第二个顶部包
    private ActivityManager activityManager;
    private PackageManager packageManager;
    /**
     * Kilobytes of private dirty memory held by background processes, measured just before a kill;
     * written on the polling thread and read by the handler on the main thread.
     */
    private int freedMemory;
    /**
     * Static, so only one polling thread starts per process. It is cleared when the service is
     * destroyed or the loop throws; an empty task list ends monitoring until the service is recreated.
     */
    private static Thread monitorThread;
    public static boolean running = false;

    /**
     * Message codes: msgClear shows the freed amount, msgAccelerate shows the per-app toast with
     * its icon.
     */
    private final int msgClear = 1;
    private final int msgAccelerate = 2;

    /*消息响应*/
    private final Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            //接受消息
            switch (msg.what) {
                case msgClear:
                    // getTotalPrivateDirty reports kB, so integer division by 1024 gives whole MB:
                    // 307200 kB is shown as 300. A sum of zero selects the fixed message that has
                    // no amount.
                    ToastHelper.show(getApplicationContext(), freedMemory == 0 ? "已自动清理至最佳状态" : "已自动清理内存" + freedMemory / 1024 + "M");
                    break;

                case msgAccelerate:
                    // accelerateApp puts the package into the message's data bundle; if its icon
                    // cannot be loaded, because the package is not found, no toast appears.
                    String pckName = msg.getData().getString("pckName");
                    Drawable icon = loadAppIcon(pckName);
                    if (icon != null) {
                        String text = "正在为您加速," + getAppLabel(pckName) + "将独占网速";
                        showToast(getApplicationContext(), text, icon);
                    }
                    break;

                default:
                    break;
            }
            super.handleMessage(msg);
        }
    };

    public MonitorService() {

    }

    @Override
    public IBinder onBind(Intent arg0) {
        // Binding is not supported; the service is used only through start commands.
        return null;
    }

    @Override
    public void onCreate() {

        activityManager = (ActivityManager) getSystemService(Context.ACTIVITY_SERVICE);
        packageManager = getApplicationContext().getPackageManager();

        super.onCreate();
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {

        // The class lock is shared with onDestroy and the thread's exit path, so a new thread is
        // started only while the static field is null.
        synchronized (MonitorService.class) {
        if (monitorThread == null) {
            monitorThread = new Thread(new Runnable() {
                public void run() {
                    try {
                        while (true) {
                            // Rereading the preference each poll lets a changed autoClear setting
                            // take effect within about a second; a missing value leaves
                            // AppConfig.autoClear unchanged.
                            String autoClear = SharePreferenceSaveHelper.getString3(getApplication(), "autoClear");
                            if (autoClear != null) {
                                AppConfig.autoClear = Boolean.parseBoolean(autoClear);
                            }

                            // At most two tasks are requested: the front one and the one directly
                            // behind it.
                            List<ActivityManager.RunningTaskInfo> recentTasks = activityManager.getRunningTasks(2);
                            if (recentTasks.isEmpty()) {
                                break;
                            }

                            ActivityManager.RunningTaskInfo task = recentTasks.get(0);
                            ComponentName componentName;

                            componentName = task.topActivity;
                            if (recentTasks.size()>1){
                                secondTopPackage = recentTasks.get(1).topActivity.getPackageName();
                            }else {
                                secondTopPackage ="";
                            }

                            String pkg = componentName.getPackageName();

                            // A package counts as a new switch only if it differs from both the
                            // last handled top package and the app that was behind it.
                            if (!prevTaskPackage.equals(pkg) && !lastTopPackage.equals(pkg)) {

                                // Excluded packages never trigger cleaning or acceleration, but
                                // they are still recorded as lastTopPackage below, so returning
                                // from one of them to the previous app counts as a new switch.
                                if (!"com.yunos.tv.homeshell".equals(pkg) && !"system".equals(pkg) && !"android.process.media".equals(pkg) && !"com.dangbei.zhushou".equals(pkg)
                                        && !"com.dangbei.tvlauncher".equals(pkg)
                                        && !"com.tv.filemanager".equals(pkg)
                                        && !"com.tv.shipinjiasu".equals(pkg)
                                        ) {
                                    prevTaskPackage = secondTopPackage;
                                    secondTopPackage="";
                                    if (AppConfig.autoClear) {

                                        // Killing comes before notifying so that freedMemory
                                        // already holds this round's measurement when the handler
                                        // formats the toast.
                                        killBackgroundApps();
                                        notifyCleared();

                                    }

                                    // Runs whether or not autoClear is on; accelerateApp does its
                                    // own kill only when autoClear is off, so a listed app gets
                                    // one cleaning either way.
                                    accelerateApp(pkg);
                                }
                                lastTopPackage = pkg;
                            }
                            // The one-second poll interval; an interrupt from onDestroy surfaces
                            // here as InterruptedException, which the catch below turns into the
                            // end of the thread.
                            Thread.sleep(1000L);
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                        synchronized (MonitorService.class) {
                            // The field is cleared only if it still refers to this thread, so an
                            // old thread that exits late cannot erase a newer one.
                            if (monitorThread == Thread.currentThread()) {
                                monitorThread = null;
                            }
                        }
                    }

                }
            });
            monitorThread.start();
        }
        }
        // After the process is killed, the system does not restart the service on its own.
        return Service.START_NOT_STICKY;
    }

    /**
     * Returns null when the package is not installed, and the accelerate toast is then skipped.
     */
    public Drawable loadAppIcon(String packageName) {
        Drawable icon = null;
        try {
            icon = packageManager.getApplicationInfo(packageName, 0).loadIcon(packageManager);
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
        return icon;
    }

    /**
     * Sums total private dirty memory, in kB, over processes whose importance value is greater
     * than IMPORTANCE_SERVICE (a larger value means less important), skipping those whose first
     * package name contains the excluded launcher name.
     */
    private long getBackgroundMemory() {
        ActivityManager manager = (ActivityManager) getSystemService(Context.ACTIVITY_SERVICE);
        List<ActivityManager.RunningAppProcessInfo> runningApps = manager.getRunningAppProcesses();
        long privateDirtyKb = 0;
        for (int i = 0; i < runningApps.size(); i++) {
            ActivityManager.RunningAppProcessInfo appProcess = runningApps.get(i);
            if (appProcess.importance > ActivityManager.RunningAppProcessInfo.IMPORTANCE_SERVICE) {
                int[] memoryPid = new int[]{appProcess.pid};
                if (appProcess.pkgList[0].indexOf("com.dangbei.tvlauncher") >= 0) {
                    continue;
                }
                // Queries one pid per call, so the result array has a single entry.
                Debug.MemoryInfo[] memoryInfo = manager.getProcessMemoryInfo(memoryPid);
                privateDirtyKb += memoryInfo[0].getTotalPrivateDirty();
            }

        }

        return privateDirtyKb;
    }

    //清理进程
    private void killBackgroundApps() {
        // Measured before anything is killed, so the figure is what the background processes held,
        // not what the system actually reclaimed.
        freedMemory = (int) getBackgroundMemory();

        ActivityManager manager = (ActivityManager) getSystemService(Context.ACTIVITY_SERVICE);
        List<ActivityManager.RunningAppProcessInfo> runningApps = manager.getRunningAppProcesses();
        ActivityManager.RunningAppProcessInfo appProcess;
        for (int i = 0; i < runningApps.size(); i++) {
            appProcess = runningApps.get(i);
            // Uses the same importance filter as getBackgroundMemory. Each package of a
            // multi-package process is checked and killed separately, skipping the two excluded
            // names and whatever shouldKillPackage rejects.
            if (appProcess.importance > ActivityManager.RunningAppProcessInfo.IMPORTANCE_SERVICE) {
                for (String mPkg : appProcess.pkgList) {
                    if (mPkg.indexOf("com.dangbei.tvlauncher") < 0 && mPkg.indexOf("com.changhong.dalvino") < 0 && shouldKillPackage(mPkg)) {
                        manager.killBackgroundProcesses(mPkg);
                    }
                }
            }
        }
    }

    /**
     * Called on the polling thread; sending to the handler moves the toast onto the main thread.
     */
    private void notifyCleared() {
        Message msg = handler.obtainMessage();
        msg.what = msgClear;
        handler.sendMessage(msg);
    }

    /**
     * Acts only when the package is in the non-empty saved "accelerate" set; a null or empty set
     * does nothing.
     */
    private void accelerateApp(String pckName) {// 加速应用
        Set<String> appList = SharePreferenceSaveHelper.getStringSet2(getApplicationContext(), "accelerate");
        if (appList != null && !appList.isEmpty() && appList.contains(pckName)) {
            // When autoClear is on, the polling loop has already killed processes just before this
            // call, so the kill is not repeated; this path sends no msgClear toast.
            if (!AppConfig.autoClear)
                killBackgroundApps();

            Message msg = handler.obtainMessage();
            msg.what = msgAccelerate;
            msg.getData().putString("pckName", pckName);

            handler.sendMessage(msg);
        }

    }

    public boolean isSystemApp(PackageInfo pInfo) {
        return (pInfo.applicationInfo.flags & ApplicationInfo.FLAG_SYSTEM) != 0;
    }

    public boolean isUpdatedSystemApp(PackageInfo pInfo) {
        return (pInfo.applicationInfo.flags & ApplicationInfo.FLAG_UPDATED_SYSTEM_APP) != 0;
    }

    /**
     * Linear scan of every installed package on each call, and it is called once per package
     * inside the kill loop. Packages that are not installed return true; system and updated system
     * apps return false.
     */
    public boolean shouldKillPackage(String mPkg) {
        boolean shouldKill = true;
        PackageManager pm = getPackageManager();
        List<PackageInfo> packages = pm.getInstalledPackages(0);

        for (PackageInfo packageInfo : packages) {
            if (packageInfo.packageName.equals(mPkg)) {
                boolean isSysApp = isSystemApp(packageInfo);
                boolean isSysUpd = isUpdatedSystemApp(packageInfo);

                return !(isSysApp || isSysUpd);
            }
        }
        return shouldKill;
    }

    /**
     * Returns an empty string when the package is not installed.
     */
    public String getAppLabel(String pckName) {
        PackageManager mPm = null;
        mPm = getApplicationContext().getPackageManager();
        ApplicationInfo info = null;
        try {
            info = mPm.getApplicationInfo(pckName, 0);
            if (info != null) {
                return (String) mPm.getApplicationLabel(info);
            } else {
                return "";
            }
        } catch (PackageManager.NameNotFoundException e) {
        }
        return "";

    }

    /**
     * The interrupt wakes the polling thread from its sleep so the thread ends, and clearing the
     * field lets a later onStartCommand start a fresh thread.
     */
    public void onDestroy() {
        synchronized (MonitorService.class) {
            if (monitorThread != null) {
                monitorThread.interrupt();
                monitorThread = null;
            }
        }
        super.onDestroy();
    }

    /**
     * Builds the toast view in code: a translucent black panel (alpha 0xcd, about 80% opaque) with
     * the icon on the left and two lines of text, shown for the long duration at the top right.
     */
    private void showToast(Context activity, String text, Drawable icon) {
        DimenUtils.init(activity);
        RelativeLayout wrapLayout = new RelativeLayout(activity);
        RelativeLayout downloadedLayout = new RelativeLayout(activity);
        downloadedLayout.setBackgroundColor(0xcd000000);
        wrapLayout.addView(downloadedLayout, LayoutHelper.createParams(0, 0, 540, 120, false));

        TextView textView = new TextView(activity);
        textView.setText(text);
        textView.setLines(2);
        // TextView.setTextSize takes sp, so the scaled pixel size is divided by scaledDensity to
        // convert it back to sp.
        textView.setTextSize(DimenUtils.scaleTextSize(33) / activity.getResources().getDisplayMetrics().scaledDensity);
        downloadedLayout.addView(textView, LayoutHelper.createParams(140, 15, 400, 100, false));

        ImageView imageView = new ImageView(activity);
        imageView.setBackgroundDrawable(icon);
        imageView.setScaleType(ImageView.ScaleType.FIT_XY);
        downloadedLayout.addView(imageView, LayoutHelper.createParams(10, 10, 100, 100, true));

        Toast downloadedToast = new Toast(activity);
        downloadedToast.setDuration(Toast.LENGTH_LONG);

        downloadedToast.setGravity(Gravity.TOP | Gravity.RIGHT, 0, 0);
        downloadedToast.setView(wrapLayout);
        downloadedToast.show();
    }
}
