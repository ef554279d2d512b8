package com.dalvino.mvp.model;

import android.content.Context;
import android.content.pm.ActivityInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Environment;
import android.text.TextUtils;

import com.dalvino.bean.ApkBean;
import com.dalvino.mvp.model.imodel.IApkFileModel;
import com.dalvino.view.ApkInstaller;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

/**
 * Scans the external storage, a few folders deep, for APK files on a thread of its own, and keeps
 * the list found, which the page shows as it is.
 */
public class ApkFileModel implements IApkFileModel {

    /** How many folders deep the scan looks below the storage's root. */
    private static final int MAX_DEPTH = 5;

    private final Context context;
    private final List<ApkBean> apks = new ArrayList<>();
    private volatile boolean stopped;
    private volatile Thread scan;

    public ApkFileModel(Context context) {
        this.context = context;
    }

    @Override
    public void startScan(final ScanCallback callback) {
        stopScan();
        stopped = false;
        scan = new Thread(() -> {
            callback.onScanStart();
            List<ApkBean> found = new ArrayList<>();
            scan(Environment.getExternalStorageDirectory(), 0, found, callback);
            if (isStopped()) {
                callback.onScanInterrupted();
            } else {
                synchronized (ApkFileModel.this) {
                    apks.clear();
                    apks.addAll(found);
                }
                callback.onScanFinish(apks, !apks.isEmpty());
            }
            callback.onScanStop();
        });
        scan.start();
    }

    private void scan(File dir, int depth, List<ApkBean> found, ScanCallback callback) {
        File[] files = dir == null ? null : dir.listFiles();
        if (files == null || isStopped()) {
            return;
        }
        callback.onScanProgress(dir.getPath());
        for (File file : files) {
            if (isStopped()) {
                return;
            }
            if (file.isDirectory() && depth < MAX_DEPTH) {
                scan(file, depth + 1, found, callback);
            } else if (file.isFile() && file.getName().toLowerCase().endsWith(".apk")) {
                ApkBean apk = read(file);
                if (apk != null) {
                    found.add(apk);
                }
            }
        }
    }

    /**
     * The APK's app, or null when the file holds none.
     */
    private ApkBean read(File file) {
        PackageManager pm = context.getPackageManager();
        PackageInfo info = pm.getPackageArchiveInfo(file.getPath(), PackageManager.GET_ACTIVITIES);
        if (info == null) {
            return null;
        }
        String label = info.packageName;
        if (info.applicationInfo != null) {
            info.applicationInfo.sourceDir = file.getPath();
            info.applicationInfo.publicSourceDir = file.getPath();
            CharSequence name = info.applicationInfo.loadLabel(pm);
            label = name == null ? label : name.toString();
        }
        ActivityInfo[] activities = info.activities;
        String cls = activities == null || activities.length == 0 ? null : activities[0].name;
        return new ApkBean(file.getPath(), info.packageName, cls, label, info.versionName, file.length());
    }

    @Override
    public void stopScan() {
        if (scan != null && scan.isAlive()) {
            stopped = true;
        }
    }

    private boolean isStopped() {
        return stopped || Thread.currentThread() != scan;
    }

    @Override
    public synchronized void release() {
        stopScan();
        apks.clear();
    }

    @Override
    public synchronized int getApkCount() {
        return apks.size();
    }

    @Override
    public synchronized int getCheckedCount() {
        int count = 0;
        for (ApkBean apk : apks) {
            if (apk.isChecked()) {
                count++;
            }
        }
        return count;
    }

    @Override
    public synchronized void toggleChecked(int pos) {
        apks.get(pos).setChecked(!apks.get(pos).isChecked());
    }

    @Override
    public synchronized void clearChecked() {
        for (ApkBean apk : apks) {
            apk.setChecked(false);
        }
    }

    @Override
    public synchronized void installApk(int pos) {
        ApkBean apk = apks.get(pos);
        ApkInstaller.install(context, apk.getAppName(), apk.getPath(), 0, false);
    }

    @Override
    public synchronized void deleteApk(int pos) {
        new File(apks.remove(pos).getPath()).delete();
    }

    @Override
    public synchronized void deleteChecked() {
        for (int i = apks.size() - 1; i >= 0; i--) {
            if (apks.get(i).isChecked()) {
                deleteApk(i);
            }
        }
    }

    @Override
    public synchronized void deleteAll() {
        for (int i = apks.size() - 1; i >= 0; i--) {
            deleteApk(i);
        }
    }

    @Override
    public synchronized boolean isBottomEdge(int pos, int columns) {
        return pos / columns == (apks.size() - 1) / columns;
    }

    @Override
    public boolean isLeftEdge(int pos, int columns) {
        return pos % columns == 0;
    }

    @Override
    public synchronized boolean isRightEdge(int pos, int columns) {
        return pos % columns == columns - 1 || pos == apks.size() - 1;
    }

    /**
     * The page hears of an install by the package installed, which it hands on as apkPath, so
     * that is matched against the packages too.
     */
    @Override
    public synchronized int findApkIndex(String apkPath, String pkg, String cls) {
        for (int i = 0; i < apks.size(); i++) {
            ApkBean apk = apks.get(i);
            boolean samePackage = TextUtils.equals(apk.getPackageName(), pkg) && (cls == null || TextUtils.equals(apk.getClassName(), cls));
            if (TextUtils.equals(apk.getPath(), apkPath) || TextUtils.equals(apk.getPackageName(), apkPath) || samePackage) {
                return i;
            }
        }
        return -1;
    }
}
