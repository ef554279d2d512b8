package com.dalvino.mvp.model.imodel;

import com.dalvino.bean.ApkBean;

import java.util.List;

/**
 * The APK files in storage: found by a scan, checked, installed and deleted by their position in
 * the list found.
 */
public interface IApkFileModel {

    /**
     * Told of a scan's course, on the scanning thread.
     */
    interface ScanCallback {
        void onScanStart();

        /** The folder being looked through. */
        void onScanProgress(String message);

        void onScanFinish(List<ApkBean> apks, boolean hasApk);

        /** stopScan ended the scan before it finished. */
        void onScanInterrupted();

        /** The scan ended, finished or not. */
        void onScanStop();
    }

    void startScan(ScanCallback callback);

    void stopScan();

    void release();

    int getApkCount();

    int getCheckedCount();

    void toggleChecked(int pos);

    void clearChecked();

    void installApk(int pos);

    void deleteApk(int pos);

    void deleteChecked();

    void deleteAll();

    /** Whether the position is in the last row. */
    boolean isBottomEdge(int pos, int columns);

    boolean isLeftEdge(int pos, int columns);

    boolean isRightEdge(int pos, int columns);

    /**
     * The position of the APK at the path or of the package (with its class where given), -1
     * when none is listed.
     */
    int findApkIndex(String apkPath, String pkg, String cls);
}
