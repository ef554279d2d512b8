/*
 * Runs the on-device upload web server on port 5001 and shows progress for uploads and for the app
 * downloads it tracks. Upload callbacks arrive through FileUpLoadListener and download events
 * through AppDownloadReceiver. Both are turned into messages on uiHandler, which draws a floating
 * progress overlay, hides it after a delay and may open the completed file. Completed uploads are
 * stored in FileInfoStore and rebroadcast for UploadReceiver. start must follow construction, and
 * stop undoes the registrations and closes the database.
 */
package com.dalvino.uploadfile.core;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.ActivityManager;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.graphics.Color;
import android.graphics.PixelFormat;
import android.net.Uri;
import android.os.Build;
import android.os.Handler;
import android.os.Message;
import android.support.v4.content.FileProvider;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.view.animation.OvershootInterpolator;
import android.view.animation.ScaleAnimation;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import base.utils.SystemUtils;

import com.dalvino.DangBeiStoreApplication;
import com.dalvino.R;
import com.dalvino.activity.BaseActivity;
import com.dalvino.base.utils.screen.DimenUtils;
import com.dalvino.base.utils.layout.LayoutHelper;
import com.dalvino.download.receiver.AppDownloadReceiver;
import com.dalvino.downloader.DownloadManager;
import com.dalvino.downloader.listener.DownloadEntryListener;
import com.dalvino.downloader.entities.DownloadEntry;
import com.dalvino.helper.WhiteListHelper;
import com.dalvino.helper.InstallHelper;
import com.dalvino.helper.ToastHelper;
import com.dalvino.screen.ScreenManager;
import com.dalvino.uploadfile.db.FileInfoStore;
import com.dalvino.uploadfile.core.handler.FileUpLoadListener;
import com.dalvino.uploadfile.core.handler.UploadListenerManager;
import com.dalvino.uploadfile.entity.UploadFileEntity;
import com.dalvino.uploadfile.tool.FileTypeHelper;
import com.dalvino.uploadfile.tool.UploadPaths;
import com.dalvino.uploadfile.tool.UploadStorage;
import com.dalvino.view.ApkInstaller;

import java.io.File;
import java.io.IOException;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;

/**
 * <b>功能描述：</b>web远程管理入口类 <br>
 */
public class WebServerManager implements AppDownloadReceiver.DownloadReceiverListener, FileUpLoadListener {
    /**
     * Stays null when no application instance exists at construction; start then throws inside its
     * own try and does nothing.
     */
    private WebServer server = null;

    private FileInfoStore fileDb;

    private WindowManager windowManager;

    private DownloadEntryListener downloadListener;

    private final int MSG_PERCENT = 0x001;
    private final int MSG_FILENAME = 0x002;
    private final int MSG_HIDE_TOAST = 0x003;

    private final long SHORT_DELAY = 1500;

    private final String PERCENT_TAG = "remote_uploadfile_percent_tag";

    /**
     * Overlay root views keyed by tag; a tag is present from the moment its overlay is added until
     * its removal completes.
     */
    private HashMap<String, View> toastViews;

    private ActivityManager activityManager;

    /**
     * Static so that the static openReceivedFile can read the name of the most recent completed
     * upload.
     */
    private static String lastFileName;

    private enum WidgetType {
        textView, progressBar
    }

    /**
     * Download ids added through onEntryAdded whose progress should be shown; an id is dropped
     * once its download completes.
     */
    private HashSet<String> pendingDownloadIds = new HashSet<>();

    /**
     * Everything is set up only when the application instance is available; opening the database
     * here lets fileDb take inserts from the first upload callback.
     */
    public WebServerManager() {
        Application context = DangBeiStoreApplication.getInstance();
        if (context != null) {
            server = new WebServer(context, 5001);
            fileDb = new FileInfoStore(context);
            fileDb.open();
            // 初始化上传工具类的存储路径
            initStoragePaths(context);
            // 初始化显示尺寸
            DimenUtils.init(context);
            toastViews = new HashMap<>();
            activityManager = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
            AppDownloadReceiver.register(context, this);
        }
    }

    private void registerDownloadListener() {
        if (downloadListener == null) {
            downloadListener = new DownloadEntryListener() {
                @Override
                public void onDataChanged(DownloadEntry entry) {
                    // Events for downloads not in pendingDownloadIds are ignored, so only
                    // downloads admitted by onEntryAdded drive the overlay.
                    if (entry != null && pendingDownloadIds.contains(entry.id)) {
                        switch (entry.status) {
                            case downloading:
                                Message progressMsg = uiHandler.obtainMessage();
                                progressMsg.what = MSG_PERCENT;
                                progressMsg.getData().putLong("percent", (long) entry.progress);
                                progressMsg.getData().putLong("speed", 0);
                                uiHandler.sendMessage(progressMsg);
                                break;
                            case completed:
                                // 完成后从待定列表中移除该下载
                                pendingDownloadIds.remove(entry.id);

                                Message completedMsg = uiHandler.obtainMessage();
                                completedMsg.what = MSG_PERCENT;
                                completedMsg.getData().putLong("percent", 100);
                                completedMsg.getData().putLong("speed", 0);
                                uiHandler.sendMessage(completedMsg);

                                // Installation starts from the listener right after the 100%
                                // message is queued.
                                InstallHelper.install(DangBeiStoreApplication.getInstance(), entry);
                                break;
                        }
                    }
                }
            };
            // The null check above makes this registration happen at most once per manager,
            // however many downloads are added.
            DownloadManager.getInstance(DangBeiStoreApplication.getInstance()).addListener(downloadListener);
        }
    }

    /**
     * 初始化上传tool类中的存储路径
     */
    private void initStoragePaths(Application context) {
        // An empty sub-directory name yields the upload root; openReceivedFile resolves file names
        // against it, so it has to be set before any file is opened.
        File uploadDir = UploadStorage.getInstance().getUploadDir(context, "");
        if (uploadDir != null) {
            UploadPaths.rootPath = uploadDir.getAbsolutePath();
        }
        File thumbnailsDir = UploadStorage.getInstance().getUploadDir(context, "thumbnails");
        if (thumbnailsDir != null) {
            UploadPaths.thumbPath = thumbnailsDir.getAbsolutePath();
        }
    }

    public void start() {
        try {
            // The server is started and this manager registered as upload listener only when the
            // server reports it is not running, so a repeated start does not register twice.
            if (!server.isRunning()) {
                server.setDaemon(true);
                server.start();
                UploadListenerManager.register(this);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public void stop() {
        // The download listener exists only if a download was ever tracked, hence the null check.
        if (downloadListener != null) {
            DownloadManager.getInstance(DangBeiStoreApplication.getInstance()).removeListener(downloadListener);
        }
        AppDownloadReceiver.unregister(DangBeiStoreApplication.getInstance());
        shutdown();
    }

    /**
     * The server is stopped, the upload listener removed and the database closed only when a
     * server exists; exceptions here are swallowed.
     */
    private void shutdown() {
        try {
            if (server != null) {
                server.stopServer();
                UploadListenerManager.unregister(this);
                if (fileDb != null) fileDb.close();
            }
        } catch (final Exception ignored) {
        }
    }

    @SuppressLint("HandlerLeak")
    private Handler uiHandler = new Handler() {
        @Override
        public void dispatchMessage(Message msg) {
            super.dispatchMessage(msg);
            switch (msg.what) {
                case MSG_PERCENT:
                    long percent = msg.getData().getLong("percent");
                    try {
                        // The overlay stays 3000 ms after an in-progress update but only 1500 ms
                        // after 100%. If adding or updating the overlay throws, a plain toast is
                        // shown instead.
                        showToast(1, PERCENT_TAG, percent == 100 ? SHORT_DELAY : 2 * SHORT_DELAY);
                        updateProgress(PERCENT_TAG, percent, WidgetType.textView);
                        updateProgress(PERCENT_TAG, percent, WidgetType.progressBar);
                    } catch (Exception ignored) {
                        showBusyToast();
                    }
                    break;
                case MSG_HIDE_TOAST:
                    // The messages sent in this class never set this flag, so hiding is animated
                    // by default.
                    boolean needAnimate = msg.getData().getBoolean("need_animate", true);
                    try {
                        hideToast(msg.obj, needAnimate);
                    } catch (Exception ignored) {
                    }
                    break;
                case MSG_FILENAME:
                    lastFileName = msg.getData().getString("filename");
                    // The completed file is opened automatically only when the foreground task
                    // belongs to the package named here; otherwise the name is only remembered for
                    // a later openReceivedFile call.
                    List<ActivityManager.RunningTaskInfo> info = activityManager.getRunningTasks(2);
                    if (info.size() > 0) {
                        if (info.get(0).topActivity.getPackageName().equals("com.changhong.dalvino")) {
                            openReceivedFile();
                        }
                    }
                    break;
            }
        }
    };

    /**
     * @param position 0 左上，1 右上，2 左下，3 右下
     */
    private WindowManager.LayoutParams createLayoutParams(int position) {
        // TYPE_PHONE makes an overlay window above other apps, and FLAG_NOT_FOCUSABLE keeps key
        // input going to the window underneath. A position outside 0 to 3 leaves gravity unset.
        WindowManager.LayoutParams params = new WindowManager.LayoutParams();
        params.type = WindowManager.LayoutParams.TYPE_PHONE;
        params.format = PixelFormat.RGBA_8888;
        params.flags = WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE;
        switch (position) {
            case 0:
                params.gravity = Gravity.LEFT | Gravity.TOP;
                break;
            case 1:
                params.gravity = Gravity.RIGHT | Gravity.TOP;
                break;
            case 2:
                params.gravity = Gravity.LEFT | Gravity.BOTTOM;
                break;
            case 3:
                params.gravity = Gravity.RIGHT | Gravity.BOTTOM;
                break;
        }
        params.x = 0;
        params.y = 0;
        params.width = WindowManager.LayoutParams.WRAP_CONTENT;
        params.height = WindowManager.LayoutParams.WRAP_CONTENT;
        return params;
    }

    private void showBusyToast() {
        Application context = DangBeiStoreApplication.getInstance();
        if (context != null) {
            Toast.makeText(context, "文件正在上传.", Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * 显示悬浮窗口
     *
     * @param position 显示位置
     * @param tag      非空标志
     * @param duration 显示时长
     */
    @SuppressLint("InflateParams")
    private void showToast(int position, String tag, long duration) {
        //不用全局上下文进行悬浮框，用当前Activity进行悬浮框
        Context context;
        // Falls back to the application context when no activity instance is available.
        if (BaseActivity.getInstance() != null) {
            context = BaseActivity.getInstance();
        } else {
            context = DangBeiStoreApplication.getInstance().getApplicationContext();
        }
        if (windowManager == null)
            windowManager = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
        // An overlay is built only once per tag; later calls for the same tag reuse it and only
        // push back its hide time.
        if (toastViews.isEmpty() || !toastViews.containsKey(tag)) {
            RelativeLayout apparentLayout = new RelativeLayout(context);
            int padding = Math.min(DimenUtils.scaleX(15), DimenUtils.scaleY(15));
            apparentLayout.setPadding(padding, padding, padding, padding);
            apparentLayout.setTag(tag);

            LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            RelativeLayout toastLayout = (RelativeLayout) inflater.inflate(R.layout.uploadfile_toast, null);
            toastLayout.setTag("acher");
            toastLayout.setBackgroundResource(R.drawable.gl_yc_tip);
            // This inner layout, tagged "acher", is the part that animates, and hideToast finds it
            // by that tag.
            apparentLayout.addView(toastLayout, LayoutHelper.createParams(0, 0, 300, 90));

            TextView title = (TextView) toastLayout.findViewById(R.id.text);
            title.setGravity(Gravity.CENTER_VERTICAL);
            title.setTextColor(Color.WHITE);
            title.setSingleLine(true);
            title.setEllipsize(TextUtils.TruncateAt.MARQUEE);
            title.setTextSize(DimenUtils.scaleTextSize(31) / DimenUtils.getDensity());
            toastLayout.updateViewLayout(title, LayoutHelper.createParams(10, 10, 280, 45, false));

            ProgressBar pb = (ProgressBar) toastLayout.findViewById(R.id.pb);
            pb.setTag("progressBar");
            pb.setProgress(40);
            pb.setMax(100);
            toastLayout.updateViewLayout(pb, LayoutHelper.createParams(10, 60, 280, 16, false));

            windowManager.addView(apparentLayout, createLayoutParams(position));
            toastViews.put(tag, apparentLayout);
            ScaleAnimation animation = new ScaleAnimation(0, 1, 0, 1, Animation.RELATIVE_TO_SELF, 0.5f, Animation.RELATIVE_TO_SELF, 0.5f);
            animation.setDuration(500);
            animation.setInterpolator(new OvershootInterpolator(1.25f));
            toastLayout.startAnimation(animation);
        }
        View view = toastViews.get(tag);
        // Cancelling the pending hide before posting a new one makes the overlay disappear
        // duration ms after the last update. A 50% update at t=0 and a 60% update at t=1000 ms
        // hide it at t=4000 ms, not at 3000 ms.
        if (uiHandler.hasMessages(MSG_HIDE_TOAST, view)) {
            uiHandler.removeMessages(MSG_HIDE_TOAST, view);
        }
        Message msg = uiHandler.obtainMessage(MSG_HIDE_TOAST, view);
        uiHandler.sendMessageDelayed(msg, duration);
    }

    /**
     * Returns quietly when there is no view, no window manager yet, no overlays, or no inner
     * layout.
     */
    private void hideToast(Object obj, boolean needAnimate) {
        if (obj == null || windowManager == null || toastViews.isEmpty()) return;
        // The root's view tag was set to the map key in showToast, so it is used here to drop the
        // entry.
        Object tag = ((View) obj).getTag();
        final View apparentLayout = (View) obj;
        final View toastLayout = apparentLayout.findViewWithTag("acher");
        if (toastLayout == null) return;
        if (needAnimate) {
            ScaleAnimation animation = new ScaleAnimation(1, 0, 1, 0, Animation.RELATIVE_TO_SELF, 0.5f, Animation.RELATIVE_TO_SELF, 0.5f);
            animation.setDuration(500);
            animation.setInterpolator(new OvershootInterpolator(1.25f));
            animation.setAnimationListener(new Animation.AnimationListener() {
                @Override
                public void onAnimationStart(Animation animation) {

                }

                @Override
                public void onAnimationEnd(Animation animation) {
                    // Removal waits for the 500 ms shrink animation. Until then the tag stays in
                    // toastViews, so a showToast call in that time reuses this view instead of
                    // building a new one.
                    windowManager.removeView(apparentLayout);
                    toastViews.remove(tag);
                }

                @Override
                public void onAnimationRepeat(Animation animation) {

                }
            });
            toastLayout.startAnimation(animation);
        } else {
            windowManager.removeView(apparentLayout);
            toastViews.remove(tag);
        }
    }

    @SuppressLint("DefaultLocale")
    private void updateProgress(String tag, long percent, WidgetType type) {
        // Does nothing when no overlay exists for the tag, for example after it has been hidden.
        if (!toastViews.isEmpty() && toastViews.containsKey(tag)) {
            View view = toastViews.get(tag);
            if (view == null) return;
            if (type == WidgetType.textView) {
                TextView tv = (TextView) view.findViewById(R.id.text);
                // Produces text such as "文件已上传  42 %" for percent 42.
                tv.setText(String.format("%s%d%s", "文件已上传  ", percent, " %"));
            } else {
                ProgressBar pb = (ProgressBar) view.findViewById(R.id.pb);
                pb.setProgress((int) percent);
            }
        }
    }

    /**
     * Opens the file named by lastFileName from the upload root. It maps the detected file type to
     * a MIME type and builds a VIEW intent. If no activity can handle it and the device model is
     * not whitelisted, it opens a screen through ScreenManager for documents, videos and images,
     * or shows a message. Otherwise it relaxes file permissions when storage is internal and,
     * after 1100 ms, installs an apk or starts the intent from the current activity. Any exception
     * shows an open-failure toast.
     */
    public static void openReceivedFile() {
        Application context = DangBeiStoreApplication.getInstance();
        if (TextUtils.isEmpty(lastFileName) && context != null) {
            ToastHelper.show(context, "文件已丢失!");
            return;
        }
        try {
            File file = new File(UploadPaths.rootPath, lastFileName);
            if (!file.exists() && context != null) {
                ToastHelper.show(context, "文件已丢失!");
                return;
            }
            UploadFileEntity.FileType fileType = FileTypeHelper.getInstance().getFileType(file);
            String type;
            switch (fileType) {
                case txt:
                    type = "text/plain";
                    break;
                case img:
                    type = "image/*";
                    break;
                case mp3:
                    type = "audio/*";
                    break;
                case video:
                    type = "video/*";
                    break;
                case apk:
                    type = "application/vnd.android.package-archive";
                    break;
                case wps_word:
                case wps_excel:
                case wps_pdf:
                case wps_ppt:
                case none:
                    // Office documents, PDFs and unrecognised types take their MIME type from the
                    // file name through FileTypeHelper.
                    type = FileTypeHelper.getInstance().getMimeType(lastFileName);
                    break;
                default:
                    return;
            }
            Intent intent = new Intent("android.intent.action.VIEW");
            Uri uri;
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                uri = FileProvider.getUriForFile(BaseActivity.getInstance(), BaseActivity.getInstance().getApplicationInfo().packageName + ".android7.fileprovider", file);
                intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
                intent.addFlags(Intent.FLAG_GRANT_WRITE_URI_PERMISSION);
            } else {
                uri = Uri.fromFile(file);
            }
            intent.setDataAndType(uri, type);
            // 判断是否有可打开该类型文件的应用
            final List<ResolveInfo> apps = context.getPackageManager().queryIntentActivities(intent, PackageManager.GET_ACTIVITIES);
            // With a whitelisted model and zero matches the code still goes on to launch the
            // intent; only a null list, or no matches on a non-whitelisted model, takes the
            // fallback.
            if (apps == null || (apps.size() == 0 && !WhiteListHelper.getInstance().isWhitelisted(SystemUtils.getDeviceModel().replace(" ", "")))) {
                if (FileTypeHelper.getInstance().isDocument(lastFileName)) {
                    ScreenManager.open(530);
                } else if (fileType == UploadFileEntity.FileType.video) {
                    ScreenManager.open(1292);
                } else if (fileType == UploadFileEntity.FileType.img) {
                    ScreenManager.open(92);
                } else {
                    ToastHelper.show(BaseActivity.getInstance(), "没有找到应用打开该类型的文件");
                }
                return;
            } else {
                // 修改文件及其目录的权限
                if (!UploadStorage.getInstance().isUsingExternal()) {
                    // The directory gets 755 and the file 644 so apps other than this one can read
                    // a file kept in internal storage.
                    changeMode("755", file.getParentFile().getAbsolutePath());
                    changeMode("644", file.getAbsolutePath());
                }
            }
            final String filePath = file.getPath();
            // The no-argument Handler binds to the calling thread's looper, so this method must
            // run on a thread that has one, such as uiHandler's thread.
            new Handler().postDelayed(new Runnable() {
                @Override
                public void run() {
                    if (fileType.equals(UploadFileEntity.FileType.apk)) {
                        ApkInstaller.install(context, "", filePath, 0, false);
                    } else {
                        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_NEW_TASK);
                        // 尝试用当前栈打开文件
                        Activity activity = BaseActivity.getInstance();
                        if (activity != null) {
                            activity.startActivity(intent);
                        }
                    }
                }
            }, 1100);
        } catch (Exception ignored) {
            if (context != null) {
                ToastHelper.show(context, "文件打开失败!");
            }
        }
    }

    /**
     * 执行shell命令
     *
     * @param command
     */
    private static void runShellCommand(final String command) {
        try {
            Runtime.getRuntime().exec(command);
        } catch (IOException ignored) {
        }
    }

    /**
     * 修改文件权限，路径作为单独参数传递
     */
    private static void changeMode(final String mode, final String path) {
        try {
            // Passing an argument array makes a path containing spaces reach chmod as one
            // argument, unlike exec with a single string.
            Runtime.getRuntime().exec(new String[]{"chmod", mode, path});
        } catch (IOException ignored) {
        }
    }

    @Override
    public void onUploadStarted(UploadFileEntity entry) {

    }

    @Override
    public void onUploadProgress(long percent, long speed) {
        // uiHandler reads only the percent value from this message.
        Message msg = uiHandler.obtainMessage();
        msg.what = MSG_PERCENT;
        msg.getData().putLong("percent", percent);
        msg.getData().putLong("speed", speed);
        uiHandler.sendMessage(msg);
    }

    @Override
    public void onUploadCompleted(UploadFileEntity entry) {
        // 记录到数据库
        fileDb.insert(entry.getName(), entry.getFileType().ordinal(), entry.getPath(), entry.getTime(), entry.getSize());

        // 发送广播
        Intent intent = new Intent();
        // This action and the extras below are what UploadReceiver listens for; type is sent as
        // the FileType ordinal.
        intent.setAction("com.dnagbeimarket.fileupload.action");
        intent.putExtra("name", entry.getName());
        intent.putExtra("path", entry.getPath());
        intent.putExtra("time", entry.getTime());
        intent.putExtra("type", entry.getFileType().ordinal());
        intent.putExtra("size", entry.getSize());
        DangBeiStoreApplication.getInstance().sendBroadcast(intent);

        // The MSG_FILENAME message follows the database row and the broadcast, so the name is
        // recorded only after the upload is stored.
        if (entry != null) {
            Message msg = uiHandler.obtainMessage();
            msg.what = MSG_FILENAME;
            msg.getData().putString("filename", entry.getName());
            uiHandler.sendMessage(msg);
        }
    }

    @Override
    public void onEntryAdded(DownloadEntry entry, AppDownloadReceiver.Constants.EnumAppSource source) {
        // Downloads from the dalviNo_app source, or with missing data, get no overlay; others are
        // tracked, and the download listener is registered when first needed.
        if (source == null || entry == null || source.equals(AppDownloadReceiver.Constants.EnumAppSource.dalviNo_app)) return;
        pendingDownloadIds.add(entry.id);
        registerDownloadListener();
    }
}
