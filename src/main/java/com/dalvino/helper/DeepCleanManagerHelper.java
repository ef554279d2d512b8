/*
 * Finds removable data on the device and deletes chosen files, doing each job on a new background
 * thread and reporting through callback interfaces. scanAppCaches queries each user app's size
 * through a reflected PackageManager method and reports external cache directories. scanByType
 * walks external storage for residual, APK, or cache/log/temp entries, adding to a running byte
 * total per type. scanStorageFiles streams shortened file paths, and deleteFiles removes listed
 * files. The stopped and cancelled flags, set from outside, end walks early, and stopped also
 * silences most callbacks. The totals are never reset, so a second scan of one type on the same
 * object adds to the first.
 */
package com.dalvino.helper;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.IPackageDataObserver;
import android.content.pm.IPackageStatsObserver;
import android.content.pm.PackageManager;
import android.content.pm.PackageStats;
import android.os.Environment;

import base.utils.LogUtils;
import com.dalvino.bean.FileBean;
import com.dalvino.uploadfile.tool.UploadStorage;

import java.io.File;
import java.lang.reflect.Method;
import java.text.DecimalFormat;
import java.util.LinkedList;
import java.util.List;
import java.util.concurrent.atomic.AtomicInteger;

public class DeepCleanManagerHelper {

    /**
     * scanByType walks for three of these values. EM_DEEP_SCAN_CACHE starts no walk and reports a
     * total of 0 with an empty label.
     */
    public enum EmDeepScan {
        EM_DEEP_SCAN_CACHE,
        EM_DEEP_SCAN_RESIDUAL,
        EM_DEEP_SCAN_APK,
        EM_DEEP_SCAN_DEEP_FILE
    }

    public enum EmDeepClean {
        EM_DEEP_CLEAN_CACHE,
        EM_DEEP_CLEAN_RESIDUAL,
        EM_DEEP_CLEAN_APK,
        EM_DEEP_CLEAN_DEEP_FILE
    }

    /**
     * Running byte totals, one per scan type, added to by the walkers and passed to each
     * found-item callback.
     */
    private long deepFileSize = 0;
    private long residualSize = 0;
    private long apkSize = 0;

    private Context context;
    /**
     * Both flags end walks; stopped also suppresses most callbacks. They are volatile so scan
     * threads see writes made by the setters on another thread.
     */
    private volatile boolean stopped = false;
    private volatile boolean cancelled;
    private boolean sizeInfoUnsupported = false;//    是否不支持获取应用大小
    private Method sizeInfoMethod;//    获取应用大小的接口

    /**
     * Looks up the hidden getPackageSizeInfo method once by reflection. If it is absent,
     * scanAppCaches reports onError at once and starts no thread.
     */
    public DeepCleanManagerHelper(Context context) {
        this.context = context;
        try {
            sizeInfoMethod = this.context.getPackageManager().getClass().getMethod("getPackageSizeInfo", String.class, IPackageStatsObserver.class);
        } catch (NoSuchMethodException ex) {
            sizeInfoUnsupported = true;
        }
    }

    /**
     * 扫描手机中的各个应用的缓存
     */
    public void scanAppCaches(final CacheCallback callback) {
        if (sizeInfoUnsupported) {//不支持获取应用大小
            if (callback != null)
                callback.onError();
            return;
        }
        new Thread(new Runnable() {

            @Override
            public void run() {
                if (callback != null) callback.onStart();
                // GET_UNINSTALLED_PACKAGES also lists packages removed but with data kept.
                List<ApplicationInfo> appInfoList = context.getPackageManager().getInstalledApplications(
                        PackageManager.GET_UNINSTALLED_PACKAGES | PackageManager.GET_ACTIVITIES);
                // Starts at 1 for the loop's own share, and each queried app adds one. With three
                // user apps it reaches 4; the loop end takes it to 3, each observer takes one, and
                // the last to reach 0 sends onFinish.
                final AtomicInteger pending = new AtomicInteger(1);
                try {
                    int userAppsSize = 0;
                    for (final ApplicationInfo info : appInfoList) {
                        if (stopped || cancelled)
                            break;

                        // Only apps without the system or updated-system flag are queried, minus
                        // the one package name written here.
                        if (isUserApp(info) && !info.packageName.equals("com.changhong.dalvino")) {//用户的应用
                            userAppsSize++;
                            pending.incrementAndGet();
                            // The call returns before the stats arrive, so the loop does not wait
                            // for results. onFinish is sent once, by whichever observer or loop
                            // end completes last.
                            sizeInfoMethod.invoke(context.getPackageManager(), info.packageName,
                                    new IPackageStatsObserver.Stub() {
                                        @Override
                                        public void onGetStatsCompleted(PackageStats pStats,
                                                                        boolean succeeded) {
                                            // The finally block releases the share even when
                                            // stopped or when the stats go unused, so the count
                                            // can still reach zero.
                                            try {
                                                if (stopped || cancelled)
                                                    return;
                                                LogUtils.d("mGetPackageSizeInfoMethod", "cacheSize:" + pStats.cacheSize + " / externalCacheSize:" + pStats.externalCacheSize);
                                                // Only the external cache size is reported, with a
                                                // path under the storage root's
                                                // Android/data/<package>/cache.
                                                if (succeeded && pStats.externalCacheSize >= 0) {
                                                    FileBean fileBean = new FileBean();
                                                    fileBean.setFileLength(pStats.externalCacheSize);
                                                    fileBean.setPath(getStoragePath() + "/Android/data/" + pStats.packageName + "/cache");
                                                    if (callback != null && !stopped)
                                                        callback.onItemFound(fileBean);
                                                }
                                            } finally {
                                                if (pending.decrementAndGet() == 0 && callback != null && !stopped)
                                                    callback.onFinish();
                                            }
                                        }
                                    });
                        }
                    }
                    // The loop's own share is released here; with no user apps no observer will
                    // ever fire, so the finish is reported here.
                    if (pending.decrementAndGet() == 0) {
                        if (callback != null && !stopped)
                            callback.onFinish();
                    }
                } catch (Exception ex) {
                    if (callback != null && !stopped)
                        callback.onError();
                }
            }
        }).start();
    }

    /**
     * 判断应用是否是系统应用
     * */
    private boolean isSystemApp(ApplicationInfo info) {
        return (info.flags & ApplicationInfo.FLAG_SYSTEM) != 0;
    }

    /**
     * 判断应用是否是系统更新应用
     * */
    private boolean isUpdatedSystemApp(ApplicationInfo info) {
        return (info.flags & ApplicationInfo.FLAG_UPDATED_SYSTEM_APP) != 0;
    }

    /**
     * E.g. a preinstalled app that was later updated carries FLAG_UPDATED_SYSTEM_APP and does not
     * count as a user app.
     */
    private boolean isUserApp(ApplicationInfo info) {
        return !isSystemApp(info) && !isUpdatedSystemApp(info);
    }

    /**
     * 扫描残留，apk，深度文件
     *
     * @param type     需要扫描的文件类型
     */
    public void scanByType(final EmDeepScan type, final ScanCallback callback) {
        new Thread(new Runnable() {
            @Override
            public void run() {
                if (callback != null && !stopped)
                    callback.onStart();
                File storageDir = getStorageDir();
                // Without mounted external storage, it walks nothing and reports 0 with the label
                // "0-KB".
                if (storageDir == null) {
                    if (callback != null && !stopped)
                        callback.onTotalSize(0, "0-KB");
                } else {
                    if (type == EmDeepScan.EM_DEEP_SCAN_RESIDUAL) {
                        scanResidualFiles(storageDir, callback);//全局残留文件扫描
                    } else if (type == EmDeepScan.EM_DEEP_SCAN_APK) {
                        scanApkFiles(storageDir, callback);//全局APK文件扫描
                    } else if (type == EmDeepScan.EM_DEEP_SCAN_DEEP_FILE) {
                        scanCacheDirs(storageDir, callback);//全局深度文件扫描
                    }
                    // The reported total is the running field, which includes earlier scans of the
                    // same type. A zero total gets an empty label here, unlike the "0-KB" of the
                    // no-storage case.
                    if (callback != null && !stopped) {
                        long fileSize = 0;
                        switch (type) {
                            case EM_DEEP_SCAN_APK:
                                fileSize = apkSize;
                                break;
                            case EM_DEEP_SCAN_DEEP_FILE:
                                fileSize = deepFileSize;
                                break;
                            case EM_DEEP_SCAN_RESIDUAL:
                                fileSize = residualSize;
                                break;
                        }
                        callback.onTotalSize(fileSize, fileSize > 0 ? formatSize(fileSize) : "");
                    }
                }
            }
        }).start();
    }

    /**
     * 扫瞄文件路径
     */
    public void scanStorageFiles(final FileScanCallback callback) {
        // onFinish follows the walk, missing storage, or any exception, including an interrupted
        // sleep, unless stopped.
        new Thread(new Runnable() {
            @Override
            public void run() {
                try {
                    File storageDir = getStorageDir();
                    if (storageDir == null) {
                        if (callback != null && !stopped)
                            callback.onFinish();
                    } else {
                        collectFilePaths(storageDir, callback);
                        if (callback != null && !stopped)
                            callback.onFinish();
                    }
                } catch (Exception e) {
                    if (callback != null && !stopped)
                        callback.onFinish();
                }
            }
        }).start();
    }

    //深度文件扫描
    private void scanCacheDirs(File dir, ScanCallback callback) {
        // Depth-first walk that sleeps 10 ms in each directory to spread the load.
        if (dir.isDirectory()) {
            try {
                Thread.currentThread();
                Thread.sleep(10);
            } catch (InterruptedException e) {
            }
            // Names and paths are lowercased, so the suffix and substring tests ignore case.
            String dirName = dir.getName().toLowerCase();
            String dirPath = dir.getPath().toLowerCase();
            // A directory with this name is skipped with all its contents.
            if (dirName.equals("micromsg")) {//微信 聊天文件，不扫描
                return;
            }
            // A matching directory is reported as one item and not descended into. Its size is
            // the sum of the lengths of the files it contains. Any path
            // containing "dangbei" is never reported as a whole directory.
            if (!dirPath.contains("dangbei") && (dirName.endsWith("cache")
                    || dirName.endsWith("log")
                    || dirName.endsWith("temp"))) {
                FileBean fileBean = new FileBean();
                fileBean.setFileLength(getDirSize(dir));
                fileBean.setPath(FileHelper.getFilePath(dir));
                deepFileSize += fileBean.getFileLength();
                if (callback != null)
                    callback.onCacheFound(fileBean, deepFileSize);
            } else {
                File[] files = dir.listFiles();
                if (files != null) {
                    for (File file : files) {
                        if (stopped || cancelled)
                            return;
                        scanCacheDirs(file, callback);
                    }
                }
            }
        } else {
            if (stopped || cancelled)
                return;
            // Files outside matched directories are reported one by one when isJunkFile accepts
            // them.
            if (isJunkFile(dir)) {
                FileBean fileBean = new FileBean();
                fileBean.setFileLength(dir.length());
                fileBean.setPath(FileHelper.getFilePath(dir));
                deepFileSize += fileBean.getFileLength();
                if (callback != null)
                    callback.onCacheFound(fileBean, deepFileSize);
            }
        }
    }

    /**
     * Recursive sum of file lengths, where an unreadable directory counts as 0. It checks no
     * flags, so a large directory is measured in full.
     */
    private long getDirSize(File dir) {
        File[] files = dir.listFiles();
        if (files == null)
            return 0;
        long size = 0;
        for (File file : files) {
            size += file.isDirectory() ? getDirSize(file) : file.length();
        }
        return size;
    }

    //残留文件扫描
    private void scanResidualFiles(File f, ScanCallback callback) {
        // Breadth-first walk over a queue instead of recursion; the flags are checked once per
        // directory taken from the queue.
        if (f == null)
            return;
        if (stopped || cancelled)
            return;
        if (f.isFile()) {
            addResidualFile(f, callback);
            return;
        } else {
            // 使用一个队列，保存待搜索的目录
            LinkedList<File> list = new LinkedList<File>();
            list.add(f);
            while (!list.isEmpty()) {
                if (stopped || cancelled)
                    return;
                File dir = list.removeFirst();
                File file[] = dir.listFiles();
                // listFiles gives null for an unreadable directory, which is skipped.
                if (file == null)
                    continue;
                for (int i = 0; i < file.length; i++) {
                    if (file[i].isDirectory()) {
                        list.add(file[i]);
                    } else {
                        addResidualFile(file[i], callback);
                    }
                }
            }
        }
    }

    /**
     * 添加记录残留文件
     */
    private void addResidualFile(File file, ScanCallback callback) {
        // Adds the file's length to residualSize before reporting, so the callback gets the total
        // including this file.
        if (stopped || cancelled)
            return;
        String filePath = FileHelper.getFilePath(file);
        String filePathName = file.getName();
        if (matchesResidualName(filePath, filePathName)) {
            FileBean fileBean = new FileBean();
            fileBean.setFileLength(file.length());
            fileBean.setPath(FileHelper.getFilePath(file));
            residualSize += fileBean.getFileLength();
            if (callback != null)
                callback.onResidualFound(fileBean, residualSize);
        }
    }

    //apk文件扫描
    private void scanApkFiles(File f, ScanCallback callback) {
        // Same recursive shape as scanCacheDirs, with a 10 ms sleep per directory but no
        // whole-directory matching.
        if (f.isDirectory()) {
            try {
                Thread.currentThread();
                Thread.sleep(10);
            } catch (InterruptedException e) {
            }
            File[] files = f.listFiles();
            if (files != null) {
                for (File file : files) {
                    if (stopped || cancelled)
                        return;
                    scanApkFiles(file, callback);
                }
            }
        } else {
            if (stopped || cancelled)
                return;
            if (isApkFile(f)) {
                FileBean fileBean = new FileBean();
                fileBean.setFileLength(f.length());
                fileBean.setPath(FileHelper.getFilePath(f));
                apkSize += fileBean.getFileLength();
                if (callback != null && !stopped)
                    callback.onApkFound(fileBean, apkSize);
            }
        }
    }

    //收集文件路径
    private void collectFilePaths(File f, FileScanCallback callback) throws InterruptedException {
        // The storage root is stripped from each path and only the last three segments are kept.
        // "/Download/a/b/c.txt" splits into "", "Download", "a", "b", "c.txt" and becomes
        // "a/b/c.txt". "/x.txt" splits into two parts and stays as is.
        if (stopped)
            return;
        File[] files = f.listFiles();
        if (files == null)
            return;
        for (File file : files) {
            if (file.isDirectory()) {
                if (stopped || cancelled)
                    return;
                collectFilePaths(file, callback);
            } else {
                if (stopped || cancelled)
                    return;
                String storePath = getStoragePath();
                // When storage is not mounted, getStoragePath gives null and no path is reported.
                if (storePath != null) {
                    String path = file.getAbsolutePath().replace(storePath, "");
                    String[] paths = path.split("/");
                    if (paths.length >= 3) {
                        path = paths[paths.length - 3] + "/"
                                + paths[paths.length - 2] + "/"
                                + paths[paths.length - 1];
                    }
                    if (callback != null && !stopped)
                        callback.onPathFound(path);
                }
            }
            // Sleeps 100 ms after every entry, so N entries take at least N/10 seconds. An
            // interrupt propagates to scanStorageFiles, which still sends onFinish.
            Thread.currentThread();
            Thread.sleep(100);
        }

    }

    /**
     * 开启删除线程
     *
     * @param fileList 待删除文件列表
     */
    public void deleteFiles(final List<FileBean> fileList, final DeleteCallback callback) {
        // Checks stopped between files. A file whose delete throws is skipped without onDeleted.
        new Thread(new Runnable() {
            @Override
            public void run() {
                if (callback != null && !stopped)
                    callback.onStart();
                for (FileBean fileBean : fileList) {
                    if (stopped)
                        break;
                    try {
                        FileHelper.delete(fileBean.getPath());
                        callback.onDeleted(fileBean);
                    } catch (Exception e) {
                    }
                }
                if (callback != null && !stopped)
                    callback.onFinish();
            }
        }).start();
    }

    /**
     * 获取存储路径
     */
    private String getStoragePath() {
        // Null when storage is not mounted.
        File dir = getStorageDir();
        return dir == null ? null : dir.getAbsolutePath();
    }

    /**
     * 获取外部存储目录
     */
    private File getStorageDir() {
        // Storage counts only when UploadStorage reports external storage mounted; otherwise every
        // scan sees null.
        if (UploadStorage.getInstance().isExternalMounted()) {
            return Environment.getExternalStorageDirectory();
        } else {
            return null;
        }
    }

    //判断是否是残留文件名字
    private boolean matchesResidualName(String filePath, String filePathName) {
        // Any path containing "com." is excluded. The name test is case-sensitive, so "error.log"
        // matches and "trace.LOG" does not.
        if (filePath.contains("com.changhong.dalvino") || filePath.contains("com.")) {
            return false;
        }
        return filePathName.endsWith("cache")
                || filePathName.endsWith("tmp")
                || filePathName.endsWith("temp")
                || filePathName.endsWith("log")
                || filePathName.equals("thumbs");
    }

    //判断是否是垃圾文件
    private boolean isJunkFile(File file) {
        // E.g. "run.log.1" contains ".log" and counts as junk. Zero-length files always count. The
        // thumbnails test compares the full path, so it accepts only an entry at exactly that
        // path.
        String fileName = file.getName();
        if (fileName == null || fileName.length() <= 0)
            return false;
        if (fileName.contains(".log") || fileName.contains("log.txt")) {
            return true;
        }
        File storage = getStorageDir();
        if (storage != null && file.getAbsolutePath()
                .equals(storage.getAbsolutePath() + "/DCIM/.thumbnails")) {
            return true;
        }
        return file.length() == 0;
    }

    //判断是是否为APK文件
    private boolean isApkFile(File file) {
        // Installers under a path containing the downloader directory name are left out.
        if (FileHelper.isApk(file)) {
            String filePath = FileHelper.getFilePath(file);
            if (filePath != null && !filePath.contains("Dangbei_DownLoader")) {//排除下载器目录中的安装包
                return true;
            }
        }
        return false;
    }


    //缓存扫描回调
    public interface CacheCallback {

        /**
         * 扫描开始
         */
        public void onStart();

        /**
         * 发现新的缓存值回调(回调已知的增量数据)
         */
        public void onItemFound(FileBean file);

        /**
         * 扫描结束
         */
        public void onFinish();

        /**
         * 扫描失败的处理
         */
        public void onError();
    }

    //按类型扫描回调
    public interface ScanCallback {
        void onStart();

        /**
         * The label is the formatSize string for the total, or empty when the total is 0.
         */
        void onTotalSize(long totalSize, String cacheSize);

        /**
         * totalSize in the found-item callbacks is the running sum after adding this item.
         */
        void onResidualFound(FileBean fileBean, long totalSize);

        void onApkFound(FileBean fileBean, long totalSize);

        void onCacheFound(FileBean fileBean, long totalSize);
    }

    //扫瞄文件路径回调
    public interface FileScanCallback {
        void onFinish();

        void onPathFound(String path);
    }

    //文件删除回调
    public interface DeleteCallback {
        /**
         * 删除开始
         */
        public void onStart();

        /**
         * 删除文件成功
         */
        public void onDeleted(FileBean fileBean);

        /**
         * 删除完成
         */
        public void onFinish();
    }

    /**
     * 将字节转换成KB,MB,GB
     * 0-KB
     * 不足1024B,为B
     * 大于1024B为KB
     * 大于1048576为MB
     * 大于1073741824为G
     */
    public String formatSize(long size) {
        // "#.0" keeps one decimal and joins the unit with a hyphen, e.g. 1536 gives "1.5-KB",
        // 1048576 gives "1.0-MB" and 500 gives "500.0-B".
        DecimalFormat df = new DecimalFormat("#.0");
        if (size == 0) {
            return "0-KB";
        } else if (size < 1024) {
            return df.format(size) + "-B";
        } else if (size < 1048576) {
            return df.format((double) size / 1024) + "-KB";
        } else if (size < 1073741824) {
            return df.format((double) size / 1048576) + "-MB";
        } else {
            return df.format((double) size / 1073741824) + "-G";
        }
    }

    /**
     * Ends walks but still lets callbacks through, unlike setStopped; neither resets the totals.
     */
    public void setCancelled(boolean isCancelled) {
        this.cancelled = isCancelled;
    }

    /**
     * Ends walks and silences most callbacks, including onFinish.
     */
    public void setStopped(boolean isStopped) {
        this.stopped = isStopped;
    }

    /**
     * 清除系统缓存
     */
    public static void clearSystemCache(Context context) {
        // Calls the hidden freeStorageAndNotify by reflection, asking for Long.MAX_VALUE bytes of
        // free space, i.e. as much cache as the system will release. Results are only logged, and
        // any reflection failure is printed.
        PackageManager mPm = context.getPackageManager();
        LogUtils.d("freeAllAppsCache", "开始清理系统缓存");
        try {
            Class<?> cls = mPm.getClass();
            Method mMethod = cls.getMethod(
                    "freeStorageAndNotify", Long.TYPE,
                    IPackageDataObserver.class);
            mMethod.invoke(mPm, Long.MAX_VALUE, new IPackageDataObserver.Stub() {
                @Override
                public void onRemoveCompleted(String packageName, boolean succeeded) {
                    LogUtils.d("freeAllAppsCache", packageName + "应用的系统缓存清理--succeeded:" + succeeded);
                }
            });
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
