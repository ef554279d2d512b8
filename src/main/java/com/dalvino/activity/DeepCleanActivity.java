/*
 * Runs a two-phase storage cleanup screen: a scan fills four result cards with junk sizes, then a
 * button press deletes the files that scan collected. Scanning begins in onResume with a storage
 * walk, which feeds the path ticker and progress bar, and an app-cache search. When the cache
 * search goes quiet, the handler chains the residual, APK and deep-file scans through
 * DeepCleanManagerHelper. Helper callbacks hand their results to messageHandler, so the numbered
 * messages act as a state machine and the boolean flags record the phase. Cleaning walks the lists
 * as deep files, APKs, residual, then cache, and ends on the result screen. Back or destroy sets
 * exiting and drops every pending message, which stops the chain.
 */
package com.dalvino.activity;

import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.style.AbsoluteSizeSpan;
import android.text.style.ForegroundColorSpan;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import base.nview.RoundRectLayout;
import base.utils.LogUtils;

import com.dalvino.R;
import com.dalvino.base.utils.config.AppConfig;
import com.dalvino.base.utils.screen.DimenUtils;
import com.dalvino.base.utils.layout.LayoutHelper;
import com.dalvino.bean.FileBean;
import com.dalvino.helper.DeepCleanManagerHelper;
import com.dalvino.view.ThreeTwoCardView;

import java.util.ArrayList;
import java.util.List;

/**
 * 深度清理Activity
 */
public class DeepCleanActivity extends BaseActivity {
    /**
     * Views are built once in buildLayout; rootLayout is the dimmed full-screen backdrop and
     * contentPanel the rounded card that holds every other view.
     */
    private RelativeLayout rootLayout;
    private RoundRectLayout contentPanel;
    /**
     * sizeText and unitText show a formatSize result split at its '-' into number and unit, see
     * updateSizeText.
     */
    private TextView sizeText;
    private TextView unitText;
    private TextView statusText;
    /**
     * itemContainer stacks the scan cards newest-first; itemBackground is added after it over the
     * top of the same area and is hidden when the scan ends.
     */
    private LinearLayout itemContainer;
    private View itemBackground;
    private Button actionButton;
    private ProgressBar progressBar;

    private DeepCleanManagerHelper cleanHelper;
    /**
     * Index of the active scan card, using addScanItem's numbering: 0 cache, 1 residual, 2 APK, 3
     * deep files. It picks which card shows the scanned path and caps the path-driven progress.
     */
    private int currentStage = 0;
    /**
     * Once true, handleMessage drops every message, so no view is touched after back or onDestroy.
     */
    private boolean exiting;
    /**
     * scanStarted keeps onResume from starting a second scan; scanFinished and cleanFinished
     * decide what the button does; cleaning blocks a second clean start.
     */
    private boolean scanStarted;
    private boolean scanFinished;
    private boolean cleaning;
    private boolean cleanFinished;
    /**
     * Also holds the target of the latest animateProgress call, which is stored at once, before
     * its queued steps run.
     */
    private int progress; // 进度条当前进度

    /**
     * One card per scan type, created when that scan starts; the clean stages hide them one by
     * one.
     */
    private ThreeTwoCardView cacheItem;    //缓存
    private ThreeTwoCardView deepFileItem;    //深度
    private ThreeTwoCardView apkItem;    //安装包
    private ThreeTwoCardView residualItem; //残余
    /**
     * Sum of the lengths of the files found by the four scans; it is the figure the clean result
     * reports.
     */
    private long totalSize;

    /**
     * Loaded on first use and shared by every card they run on.
     */
    private Animation itemInAnimation;
    private Animation itemDownAnimation;

    /**
     * Files to delete, per type. Each is null until its scan starts and is set to null again after
     * its delete stage ends, so a null list makes the clean chain skip that stage.
     */
    private List<FileBean> cacheFiles;
    private List<FileBean> apkFiles;
    private List<FileBean> deepFiles;
    private List<FileBean> residualFiles;

    /**
     * Counts down from totalSize as files are deleted, so the big number shows what is left.
     */
    private long remainingSize;

    /**
     * Message codes for messageHandler; only their distinctness matters. msgPath carries a scanned
     * path under the key "path".
     */
    private final int msgPath = 0x99;
    private final int msgScanDone = 0x299;
    private final int msgScanApkDone = 0x200;
    private final int msgScanDeepDone = 0x201;
    private final int msgScanResidualDone = 0x202;
    private final int msgScanResidual = 0x203;
    private final int msgCleanStart = 0x300;
    private final int msgCleanCache = 0x301;
    private final int msgCleanApk = 0x302;
    private final int msgCleanResidual = 0x303;
    private final int msgCleanDone = 0x304;

    /**
     * Base delay between stages in ms; half of it (500 ms) separates a finished delete from the
     * next clean message.
     */
    private final int delayMs = 1000;

    Animation itemGoneAnimation;

    /**
     * Row is chosen by AppConfig.language, row 0 simplified and row 1 traditional Chinese, with
     * the same column order in both; for example 7 is the clean-now button text, 12 scan complete
     * and 13 scanning.
     */
    private String[][] labels = new String[][]{
            {"正在扫描", "等待扫描", "应用缓存垃圾", "应用残留文件", "安装包残留", "深度清理", "无需清理", "立即清理", "正在清理", "完成清理", "清理完成！", "累计为你节省空间", "扫描完成", "扫描中...", "清理中..."},
            {"正在掃描", "等待掃描", "應用緩存垃圾", "應用殘留文件", "安裝包殘留", "深度清理", "無需清理", "立即清理", "正在清理", "完成清理", "清理完成！", "累計為\u59b3節省空間", "掃描完成", "掃描中...", "清理中..."}
    };

    /**
     * Built with the no-argument Handler constructor while the activity object is created, so it
     * runs on the main thread's looper; the view changes driven by scan and clean callbacks go
     * through it.
     */
    private Handler messageHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            // Checked before any case, so messages already queued when the user leaves do nothing.
            if (exiting) {
                return;
            }

            switch (msg.what) {
                case msgPath: {
                    updateScanPath(msg.getData().getString("path"));
                    // Each scanned path moves the bar up by one, only up to a cap for the current
                    // stage: 26 for cache, 51 for residual, 76 for APK and 96 for deep files. For
                    // example, at stage 1 with progress 51 the check fails and the bar stays put
                    // until animateProgress jumps it.
                    if (currentStage == 0 && progress <= 25 || currentStage == 1 && progress <= 50 || currentStage == 2 && progress <= 75 || currentStage == 3 && progress <= 95) {
                        progress++;
                        progressBar.setProgress(progress);
                    }
                }
                break;
                // This message starts the APK scan. The chain is: msgScanResidual starts the
                // residual scan, msgScanResidualDone starts the APK scan, msgScanApkDone starts the
                // deep-file scan, and msgScanDeepDone ends it. Each hop is sent 1000 ms after the
                // previous scan reports its total.
                case msgScanResidualDone:
                    runScan(DeepCleanManagerHelper.EmDeepScan.EM_DEEP_SCAN_APK);
                    animateProgress(50);
                    break;
                case msgScanApkDone:
                    animateProgress(75);
                    runScan(DeepCleanManagerHelper.EmDeepScan.EM_DEEP_SCAN_DEEP_FILE);
                    break;
                // Last step of the scan chain: marks the scan over so the button can start
                // cleaning, and clears the deep card's path ticker.
                case msgScanDeepDone: {
                    scanStarted = false;
                    scanFinished = true;
                    deepFileItem.setTextViewFileName("");
                    animateProgress(100);
                    hideView(itemBackground);
                    // With nothing found, the clean phase is skipped and the result screen is
                    // shown at once.
                    if (totalSize <= 0) { // 扫描完成无垃圾
                        messageHandler.sendEmptyMessage(msgCleanDone);
                        return;
                    }

                    // Switches the button from the dim scanning look to the active clean-now
                    // state; from here a press sends msgCleanStart.
                    actionButton.setBackgroundResource(R.drawable.bg_btn_deepclean);
                    actionButton.setTextColor(Color.WHITE);
                    actionButton.setText(labels[AppConfig.language][7]);
                    break;
                }
                // Sent when the storage walk finishes; it only updates the status text and fills
                // the bar. Because progress becomes 100, later animateProgress calls with lower
                // targets do nothing.
                case msgScanDone: {
                    statusText.setText(labels[AppConfig.language][12] + "!"); // 显示 扫描完成
                    animateProgress(100);
                }
                break;
                // Fires once the app-cache search has been quiet for its delay. It closes the
                // cache card with totalSize, which so far holds only cache files, and starts the
                // residual scan.
                case msgScanResidual: {
                    animateProgress(25);
                    cacheItem.setItemViewResult(totalSize <= 0 ? labels[AppConfig.language][6] : cleanHelper.formatSize(totalSize)); // 无需清理 or xx-MB
                    cacheItem.stopLoading();
                    if (totalSize > 0) {
                        updateSizeText(totalSize);
                    }
                    runScan(DeepCleanManagerHelper.EmDeepScan.EM_DEEP_SCAN_RESIDUAL);
                }
                break;
                // Starts the delete chain of deep files, APKs, residual files, then cache; each
                // stage's cleanFiles onFinish sends the next message.
                case msgCleanStart: {
                    cleaning = true;
                    actionButton.setBackgroundResource(R.drawable.hover_deepclean);
                    actionButton.setTextColor(Color.parseColor("#87ffffff"));
                    actionButton.setText(labels[AppConfig.language][8]); // 正在清理
                    statusText.setText(labels[AppConfig.language][14]); // 清理中...

                    LogUtils.log("cleanStart", "totalSize:" + totalSize);
                    if (totalSize > 0) {
                        // remainingSize starts at the full total and counts down in onDeleted.
                        remainingSize = totalSize;
                        if (deepFiles != null) {
                            cleanFiles(deepFiles, DeepCleanManagerHelper.EmDeepClean.EM_DEEP_CLEAN_DEEP_FILE);
                            return;
                        }
                        // This is the handler's own sendEmptyMessage; without a deep list the
                        // chain goes straight to the APK stage with no delay.
                        sendEmptyMessage(msgCleanApk);
                    } else {
                        messageHandler.sendEmptyMessage(msgCleanDone);
                    }
                }
                break;
                case msgCleanApk: {
                    // A null list skips this stage with a 1000 ms pause; otherwise cleanFiles
                    // sends msgCleanResidual when its delete is done.
                    if (apkFiles != null) {
                        cleanFiles(apkFiles, DeepCleanManagerHelper.EmDeepClean.EM_DEEP_CLEAN_APK);
                        return;
                    }
                    messageHandler.sendEmptyMessageDelayed(msgCleanResidual, delayMs);
                }
                break;
                case msgCleanResidual: {
                    // Same pattern: a null list skips ahead after 1000 ms, otherwise cleanFiles
                    // sends msgCleanCache when done.
                    if (residualFiles != null) {
                        cleanFiles(residualFiles, DeepCleanManagerHelper.EmDeepClean.EM_DEEP_CLEAN_RESIDUAL);
                        return;
                    }

                    messageHandler.sendEmptyMessageDelayed(msgCleanCache, delayMs);
                }
                break;
                case msgCleanCache: {
                    // Last delete stage. The system cache is cleared whether or not a cache list
                    // exists; msgCleanDone then comes either from here or from cleanFiles.
                    if (cacheFiles != null) {
                        cleanFiles(cacheFiles, DeepCleanManagerHelper.EmDeepClean.EM_DEEP_CLEAN_CACHE);
                    } else {
                        messageHandler.sendEmptyMessageDelayed(msgCleanDone, delayMs);
                    }
                    DeepCleanManagerHelper.clearSystemCache(DeepCleanActivity.this);
                }
                break;
                case msgCleanDone: {//清理完成
                    // cleanFinished makes the next button press close the activity.
                    cleaning = false;
                    cleanFinished = true;
                    // The big number drops to zero regardless of where remainingSize ended.
                    updateSizeText(0);
                    actionButton.setBackgroundResource(R.drawable.hover_deepclean);
                    actionButton.setTextColor(Color.parseColor("#87ffffff"));
                    actionButton.setText(labels[AppConfig.language][9]); // 完成清理
                    showCleanResult();
                }
                break;
            }
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        initHelper();
        buildLayout();
        setContentView(rootLayout);
    }

    private void initHelper() {
        cleanHelper = new DeepCleanManagerHelper(this);
    }

    private void buildLayout() {
        // The null check means the view tree is built only once, even if this is called again.
        if (rootLayout == null) {
            rootLayout = new RelativeLayout(this);
            rootLayout.setBackgroundColor(0xA0000000);

            contentPanel = new RoundRectLayout(this, 0xff4a33d8, DimenUtils.scaleX(20), DimenUtils.scaleY(20));
            rootLayout.addView(contentPanel, LayoutHelper.createParams(463, 95, 994, 890));

            ImageView imageView = new ImageView(this);
            imageView.setImageResource(R.drawable.icon_deepclean);
            contentPanel.addView(imageView, LayoutHelper.createParams(36, 20, 63, 72));

            sizeText = new TextView(this);
            sizeText.setText("0");
            DimenUtils.setTextSize(sizeText, 120);
            sizeText.setTextColor(Color.parseColor("#eff2f9"));
            sizeText.setGravity(Gravity.TOP | Gravity.CENTER_HORIZONTAL);
            sizeText.setPadding(0, 0, 0, 0);
            sizeText.setSingleLine();
            contentPanel.addView(sizeText, LayoutHelper.createParams(312, 50, 369, -1));

            unitText = new TextView(this);
            sizeText.setPadding(0, 0, 0, 0);
            unitText.setText("KB");
            DimenUtils.setTextSize(unitText, 40);
            unitText.setTextColor(Color.parseColor("#a8e4e4e3"));
            contentPanel.addView(unitText, LayoutHelper.createParams(690, 135, -1, -1));


            statusText = new TextView(this);
            statusText.setText(labels[AppConfig.language][13]); // 扫描中...
            statusText.setTextColor(Color.parseColor("#0be394"));
            DimenUtils.setTextSize(statusText, 30);
            contentPanel.addView(statusText, LayoutHelper.createParams(35, 202, 745, 44));

            // Determinate horizontal bar on 0 to 100, driven both by path ticks and
            // animateProgress.
            progressBar = new ProgressBar(this, null, android.R.attr.progressBarStyleHorizontal);
            progressBar.setIndeterminate(false);
            progressBar.setProgressDrawable(getResources().getDrawable(R.drawable.style_progress_deepclean));
            progressBar.setMax(100);
            contentPanel.addView(progressBar, LayoutHelper.createParams(0, 250, 994, 8));

            itemContainer = new LinearLayout(this);
            itemContainer.setOrientation(LinearLayout.VERTICAL);

            itemContainer.setBackgroundColor(Color.TRANSPARENT);
            itemContainer.setFocusable(false);
            contentPanel.addView(itemContainer, LayoutHelper.createParams(0, 258, 994, 600));

            itemBackground = new View(this);
            itemBackground.setBackgroundResource(R.drawable.bg_deepclean_item_up);
            itemBackground.setFocusable(false);
            contentPanel.addView(itemBackground, LayoutHelper.createParams(0, 258, 994, 170));

            actionButton = new Button(this);
            actionButton.setText(labels[AppConfig.language][0]); // 正在扫描
            DimenUtils.setTextSize(actionButton, 36);
            actionButton.setFocusable(true);
            actionButton.setGravity(Gravity.CENTER);
            actionButton.setTextColor(0x87ffffff);
            actionButton.setPadding(0, 0, 0, 0);
            actionButton.setBackgroundResource(R.drawable.hover_deepclean);
            contentPanel.addView(actionButton, LayoutHelper.createParams(305, 720, 368, 172));
            // Focus starts on the button so key presses reach it without moving focus first.
            actionButton.requestFocus();

            actionButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // One button serves every phase: close after cleaning, start cleaning once the
                    // scan ends, ignore presses while scanning or cleaning. The hasMessages check
                    // keeps repeated presses during the 1000 ms start delay from queuing a second
                    // start.
                    if (cleanFinished) {
                        finish();
                    } else if (scanFinished && !cleaning && !messageHandler.hasMessages(msgCleanStart)) {
                        messageHandler.sendEmptyMessageDelayed(msgCleanStart, delayMs);
                    }
                }
            });
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        // onResume runs again on each return to the screen; the flags keep the scan from
        // restarting. The storage walk and the app-cache search run side by side.
        if (!scanFinished && !scanStarted) {
            startFileScan();
            startCacheSearch();
            scanStarted = true;
        }
    }

    private void startFileScan() {
        // The storage walk only feeds the path ticker and progress bar; the paths it reports are
        // not stored in any list.
        cleanHelper.scanStorageFiles(new DeepCleanManagerHelper.FileScanCallback() {
            @Override
            public void onPathFound(String path) {
                // Only the newest path waits in the queue; it is shown 10 ms later unless a newer
                // path replaces it first, so a fast walk does not flood the handler.
                if (messageHandler.hasMessages(msgPath)) {
                    messageHandler.removeMessages(msgPath);
                }

                Message msg = messageHandler.obtainMessage(msgPath);
                msg.getData().putString("path", path);
                messageHandler.sendMessageDelayed(msg, 10);
            }

            @Override
            public void onFinish() {
                messageHandler.sendEmptyMessage(msgScanDone);
            }
        });
    }

    private void startCacheSearch() {
        // The cache search has no fixed end for the chain. Each found item pushes msgScanResidual
        // 2000 ms further out, so the residual scan starts 2000 ms after the last item or
        // onFinish, or 1500 ms after an error.
        cleanHelper.scanAppCaches(new DeepCleanManagerHelper.CacheCallback() {

            /** 项目初始化*/
            @Override
            public void onStart() {
                // The list is set directly in this callback, while the card is created in a block
                // posted to messageHandler.
                cacheFiles = new ArrayList();

                messageHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        cacheItem = new ThreeTwoCardView(DeepCleanActivity.this);
                        cacheItem.setTitle(labels[AppConfig.language][2]);
                        addScanItem(cacheItem, 0);
                        cacheItem.startLoading();
                        cacheItem.setItemViewResult("0-KB");
                    }
                });
            }

            @Override
            public void onItemFound(final FileBean file) {
                cacheFiles.add(file);
                // totalSize is added to here in the callback itself, while the other scans add to
                // it inside their posted blocks.
                totalSize += file.getFileLength();

                messageHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        cacheItem.setItemViewResult(cleanHelper.formatSize(totalSize)); // x-MB
                        updateSizeText(totalSize);
                    }
                });

                LogUtils.log("searchAppCache--->" + file.getPath());
                if (messageHandler.hasMessages(msgScanResidual)) {
                    messageHandler.removeMessages(msgScanResidual);
                }
                messageHandler.sendEmptyMessageDelayed(msgScanResidual, 2 * delayMs);
            }

            @Override
            public void onFinish() {
                if (messageHandler.hasMessages(msgScanResidual)) {
                    messageHandler.removeMessages(msgScanResidual);
                }
                messageHandler.sendEmptyMessageDelayed(msgScanResidual, 2 * delayMs);
            }

            @Override
            public void onError() {
                if (messageHandler.hasMessages(msgScanResidual)) {
                    messageHandler.removeMessages(msgScanResidual);
                }
                messageHandler.sendEmptyMessageDelayed(msgScanResidual, 3 * delayMs / 2);
            }
        });
    }

    /**
     * Starts one helper scan and ties its callbacks to one card; the message chain calls it three
     * times in sequence. onStart creates only missing lists, so the first call, residual, creates
     * all three and later calls keep their contents.
     */
    private void runScan(final DeepCleanManagerHelper.EmDeepScan scanType) {
        cleanHelper.scanByType(scanType, new DeepCleanManagerHelper.ScanCallback() {
            @Override
            public void onStart() {
                if (residualFiles == null) {
                    residualFiles = new ArrayList();
                }
                if (apkFiles == null) {
                    apkFiles = new ArrayList();
                }
                if (deepFiles == null) {
                    deepFiles = new ArrayList();
                }

                messageHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        // Each branch adds the card for its type and moves currentStage, which
                        // makes updateScanPath show paths on the new card.
                        if (scanType == DeepCleanManagerHelper.EmDeepScan.EM_DEEP_SCAN_RESIDUAL) {
                            residualItem = new ThreeTwoCardView(DeepCleanActivity.this);
                            residualItem.setTitle(labels[AppConfig.language][3]);
                            addScanItem(residualItem, 1);
                            currentStage = 1;
                        } else if (scanType == DeepCleanManagerHelper.EmDeepScan.EM_DEEP_SCAN_APK) {
                            apkItem = new ThreeTwoCardView(DeepCleanActivity.this);
                            apkItem.setTitle(labels[AppConfig.language][4]);
                            addScanItem(apkItem, 2);
                            currentStage = 2;
                        } else if (scanType == DeepCleanManagerHelper.EmDeepScan.EM_DEEP_SCAN_DEEP_FILE) {
                            deepFileItem = new ThreeTwoCardView(DeepCleanActivity.this);
                            deepFileItem.setTitle(labels[AppConfig.language][5]);
                            addScanItem(deepFileItem, 3);
                            currentStage = 3;
                        }
                    }
                });
            }

            // Called with a scan's total: shows it, or the no-cleanup label for zero, and sends
            // the next chain message 1000 ms later.
            @Override
            public void onTotalSize(final long size, final String formatted) {

                messageHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        switch (scanType) {
                            case EM_DEEP_SCAN_RESIDUAL:
                                if (residualItem != null) {
                                    residualItem.setItemViewResult(size <= 0 ? labels[AppConfig.language][6] : formatted); // 无需清理 or xx-MB
                                }

                                messageHandler.sendEmptyMessageDelayed(msgScanResidualDone, delayMs);
                                break;
                            case EM_DEEP_SCAN_APK:
                                if (apkItem != null) {
                                    apkItem.setItemViewResult(size <= 0 ? labels[AppConfig.language][6] : formatted); // 无需清理 or xx-MB
                                }

                                messageHandler.sendEmptyMessageDelayed(msgScanApkDone, delayMs);
                                break;

                            case EM_DEEP_SCAN_DEEP_FILE:
                                if (deepFileItem != null) {
                                    deepFileItem.stopLoading();
                                    deepFileItem.setItemViewResult(size <= 0 ? labels[AppConfig.language][6] : formatted); // 无需清理 or xx-MB
                                }
                                // After the deep-file total, the last scan type, the helper's
                                // cancelled flag is set before msgScanDeepDone ends the scan
                                // phase.
                                cleanHelper.setCancelled(true);

                                messageHandler.sendEmptyMessageDelayed(msgScanDeepDone, delayMs);
                                break;
                        }
                    }
                });
            }

            @Override
            public void onResidualFound(final FileBean file, final long size) {
                // The file is stored at once, but its length joins totalSize only in the posted
                // block and only when positive; the card shows the size the helper passed, not
                // totalSize.
                residualFiles.add(file);
                messageHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        residualItem.setItemViewResult(cleanHelper.formatSize(size));
                        long fileLength = file.getFileLength();
                        if (fileLength > 0) {
                            totalSize += fileLength;
                            updateSizeText(totalSize);
                        }
                    }
                });

                LogUtils.log("SearchFile_onFindFileLaji_" + file.getPath());
            }

            @Override
            public void onApkFound(final FileBean file, final long size) {
                // Same as residual: store now, add a positive length to totalSize on the handler
                // thread.
                apkFiles.add(file);

                LogUtils.log("SearchFile_onFindFileApk_" + file.getPath());
                messageHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        apkItem.setItemViewResult(cleanHelper.formatSize(size));
                        long fileLength = file.getFileLength();
                        if (fileLength > 0) {
                            totalSize += fileLength;
                            updateSizeText(totalSize);
                        }
                    }
                });

            }

            // This callback fills deepFiles and deepFileItem, the deep-file stage's list and card.
            @Override
            public void onCacheFound(final FileBean file, final long size) {
                deepFiles.add(file);

                LogUtils.log("SearchFile_onFindFileDeep_" + file.getPath());
                messageHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        deepFileItem.setItemViewResult(cleanHelper.formatSize(size));
                        long fileLength = file.getFileLength();
                        if (fileLength > 0) {
                            totalSize += fileLength;
                            updateSizeText(totalSize);
                        }
                    }
                });
            }
        });
    }

    /**
     * Deletes one list through the helper, then hides that type's card and sends the next clean
     * message; which message each case sends fixes the stage order.
     */
    private void cleanFiles(List<FileBean> files, final DeepCleanManagerHelper.EmDeepClean cleanType) {
        cleanHelper.deleteFiles(files, new DeepCleanManagerHelper.DeleteCallback() {
            @Override
            public void onStart() {

            }

            @Override
            public void onDeleted(final FileBean file) {
                // Runs per deleted file; remainingSize drops by its length and the new figure is
                // shown through the handler.
                long fileLength = file.getFileLength();
                remainingSize -= fileLength;

                messageHandler.post(new Runnable() {
                    @Override
                    public void run() {// 显示剩余待清理的大小
                        updateSizeText(remainingSize);
                    }
                });
            }

            @Override
            public void onFinish() {
                // The card stays visible 1000 ms after the delete finishes, then is hidden and the
                // next stage is sent 500 ms later, so each stage adds at least 1500 ms on top of
                // its delete time.
                messageHandler.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        // Each case clears and nulls its list after sending the next message, so
                        // the skip checks in handleMessage see that stage as done.
                        switch (cleanType) {
                            case EM_DEEP_CLEAN_CACHE:
                                cacheItem.setItemViewResult("");
                                hideView(cacheItem);
                                cacheItem.setLineVisibility(View.INVISIBLE, 0);
                                messageHandler.sendEmptyMessageDelayed(msgCleanDone, delayMs / 2);

                                if (cacheFiles != null) {
                                    cacheFiles.clear();
                                }
                                cacheFiles = null;
                                return;
                            case EM_DEEP_CLEAN_APK:
                                apkItem.setItemViewResult("");
                                hideView(apkItem);
                                apkItem.setLineVisibility(View.INVISIBLE, 1);
                                residualItem.setLineVisibility(View.INVISIBLE, 0);
                                messageHandler.sendEmptyMessageDelayed(msgCleanResidual, delayMs / 2);

                                if (apkFiles != null) {
                                    apkFiles.clear();
                                }
                                apkFiles = null;
                                return;
                            case EM_DEEP_CLEAN_DEEP_FILE:
                                deepFileItem.setItemViewResult("");
                                hideView(deepFileItem);
                                deepFileItem.setLineVisibility(View.INVISIBLE, 1);
                                apkItem.setLineVisibility(View.INVISIBLE, 0);
                                messageHandler.sendEmptyMessageDelayed(msgCleanApk, delayMs / 2);

                                if (deepFiles != null) {
                                    deepFiles.clear();
                                }
                                deepFiles = null;
                                return;

                            case EM_DEEP_CLEAN_RESIDUAL:
                                residualItem.setItemViewResult("");
                                hideView(residualItem);
                                residualItem.setLineVisibility(View.INVISIBLE, 1);
                                cacheItem.setLineVisibility(View.INVISIBLE, 0);
                                messageHandler.sendEmptyMessageDelayed(msgCleanCache, delayMs / 2);
                                if (residualFiles != null) {
                                    residualFiles.clear();
                                }
                                residualFiles = null;
                                return;
                        }
                    }
                }, delayMs);
            }
        });
    }

    /**
     * Swaps the scan view for the result: hides the texts, cards and bar, adds a completion icon,
     * then fades in the heading after 100 ms and the saved-space line after 200 ms.
     */
    private void showCleanResult() {
        // 扫描文字隐藏
        statusText.setVisibility(View.INVISIBLE);
        unitText.setVisibility(View.INVISIBLE);
        itemContainer.setVisibility(View.INVISIBLE);
        hideView(sizeText);
        hideView(progressBar);


        ImageView iconImage = new ImageView(this);
        iconImage.setImageResource(R.drawable.icon_complete_deepclean);
        contentPanel.addView(iconImage, LayoutHelper.createParams(227, 19, 540, 496));
        Animation in = AnimationUtils.loadAnimation(this, R.anim.change_in);
        iconImage.startAnimation(in);


        final TextView completeCleanText = new TextView(this);
        completeCleanText.setText(labels[AppConfig.language][10]); // 清理完成！
        DimenUtils.setTextSize(completeCleanText, 50);
        completeCleanText.setTextColor(Color.WHITE);
        completeCleanText.setGravity(Gravity.CENTER);

        contentPanel.addView(completeCleanText, LayoutHelper.createParams(123, 400, 748, 80));
        completeCleanText.setVisibility(View.INVISIBLE);
        completeCleanText.postDelayed(new Runnable() {
            @Override
            public void run() {
                completeCleanText.setVisibility(View.VISIBLE);
                Animation fadein = AnimationUtils.loadAnimation(DeepCleanActivity.this, R.anim.change_in_text);
                completeCleanText.startAnimation(fadein);
            }
        }, 100);


        final TextView savedSpaceText = new TextView(this);
        savedSpaceText.setGravity(Gravity.CENTER);
        savedSpaceText.setTextColor(Color.parseColor("#cbccf5"));
        DimenUtils.setTextSize(savedSpaceText, 40);
        String formatted = cleanHelper.formatSize(totalSize);
        String numberStr = formatted.split("-")[0] + formatted.split("-")[1];
        String ss = "共清理： " + numberStr + "\u3000垃圾";
        SpannableString span = new SpannableString(ss);
        span.setSpan(new AbsoluteSizeSpan((int) DimenUtils.scaleTextSize(148), true), ss.indexOf(formatted.split("-")[0]), ss.indexOf(formatted.split("-")[0]) + formatted.split("-")[0].length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        span.setSpan(new ForegroundColorSpan(Color.parseColor("#eff2f9")), ss.indexOf(formatted.split("-")[0]), ss.indexOf(formatted.split("-")[0]) + formatted.split("-")[0].length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        // A zero total shows a fixed message instead of the span.
        savedSpaceText.setText(totalSize == 0 ? "您的设备很干净 , 请继续保持！" : span);
        contentPanel.addView(savedSpaceText, LayoutHelper.createParams(47, 480, 900, 168));
        savedSpaceText.setVisibility(View.INVISIBLE);
        savedSpaceText.postDelayed(new Runnable() {
            @Override
            public void run() {
                savedSpaceText.setVisibility(View.VISIBLE);
                Animation fadein = AnimationUtils.loadAnimation(DeepCleanActivity.this, R.anim.change_in_text);
                savedSpaceText.startAnimation(fadein);
            }
        }, 200);


        // The button takes the active look again; msgCleanDone already set its done label, and
        // cleanFinished makes a press call finish().
        actionButton.setBackgroundResource(R.drawable.bg_btn_deepclean);
        actionButton.setTextColor(Color.WHITE);
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // exiting is set before finish so queued messages are ignored, and cancelClean stops
        // helper work while a scan or clean is under way. super is still called, so the default
        // back handling runs too.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            exiting = true;
            if (cleaning || scanStarted) {
                cancelClean();
            }

            finish();
        }

        return super.onKeyDown(keyCode, event);
    }

    @Override
    protected void onDestroy() {
        // Cancels in every phase, since the handler may still hold delayed messages.
        exiting = true;
        cancelClean();
        super.onDestroy();
    }

    private void cancelClean() {
        // Sets both helper flags, then removes every pending message and posted Runnable from
        // messageHandler (a null token matches all), including queued progress steps and card
        // updates.
        cleanHelper.setStopped(true);
        cleanHelper.setCancelled(true);

        if (messageHandler != null) {
            messageHandler.removeCallbacksAndMessages(null);
        }
    }

    private void updateSizeText(long size) {
        try {
            // Shows a size as number and unit in two views; a result without '-' leaves both
            // unchanged, and any exception from formatting or the views is caught and printed.
            String res = cleanHelper.formatSize(size);
            if (res.contains("-")) {
                sizeText.setText(res.split("-")[0]);
                unitText.setText(res.split("-")[1]);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * 动态增加项目
     *
     * @param threeTwoCardView
     * @param pos              0:缓存 1:残余 2:安装包 3:深度
     */
    private void addScanItem(final ThreeTwoCardView threeTwoCardView, int pos) {

        // The cache card (pos 0) starts with both lines hidden and a reset layout.
        if (pos == 0) {
            cacheItem.setLineVisibility(View.INVISIBLE, 0);
            cacheItem.setLineVisibility(View.INVISIBLE, 1);
            cacheItem.resetLayout();
        }

        if (itemDownAnimation == null) {
            itemDownAnimation = AnimationUtils.loadAnimation(this, R.anim.anim_item_down);
        }

        // For later positions every earlier card plays the down animation and the previous stage's
        // card stops loading. These branches use the cards of earlier stages, for example pos 2
        // touches residualItem and cacheItem, so those must already exist.
        if (pos == 1) {
            residualItem.setLineVisibility(View.INVISIBLE, 0);
            cacheItem.setLineVisibility(View.VISIBLE, 0);
            cacheItem.startAnimation(itemDownAnimation);
            cacheItem.stopLoading();
        } else if (pos == 2) {
            apkItem.setLineVisibility(View.INVISIBLE, 0);
            residualItem.setLineVisibility(View.VISIBLE, 0);
            cacheItem.startAnimation(itemDownAnimation);
            residualItem.startAnimation(itemDownAnimation);
            residualItem.stopLoading();
        } else if (pos == 3) {
            apkItem.setLineVisibility(View.VISIBLE, 0);
            deepFileItem.setLineVisibility(View.INVISIBLE, 0);
            cacheItem.startAnimation(itemDownAnimation);
            residualItem.startAnimation(itemDownAnimation);
            apkItem.startAnimation(itemDownAnimation);
            apkItem.stopLoading();
        }

        if (itemInAnimation == null) {
            itemInAnimation = AnimationUtils.loadAnimation(this, R.anim.anim_item_in);
        }
        // Inserting at index 0 puts the newest scan on top; each new card starts loading at "0-KB"
        // with the in animation.
        itemContainer.addView(threeTwoCardView, 0);
        threeTwoCardView.startLoading();
        threeTwoCardView.setItemViewResult("0-KB");
        threeTwoCardView.startAnimation(itemInAnimation);
    }

    /**
     * 隐藏视图
     *
     * @param view
     */
    private void hideView(final View view) {
        // The view plays the shared gone animation and is set GONE 300 ms later; its animation is
        // then cleared so it does not replay.
        if (itemGoneAnimation == null) {
            itemGoneAnimation = AnimationUtils.loadAnimation(this, R.anim.anim_item_gone);
        }

        view.startAnimation(itemGoneAnimation);
        view.postDelayed(new Runnable() {
            @Override
            public void run() {
                view.setVisibility(View.GONE);
                view.clearAnimation();
            }
        }, 300);
    }


    private void animateProgress(int progress) {

        // Only moves forward, so a target at or below the current value does nothing. Each step
        // is posted 20 ms after the previous one. For example, going from 50 to 75 takes
        // 25 × 20 = 500 ms.
        if (progress > this.progress) {
            final int start = this.progress;
            for (int i = start + 1; i <= progress; i++) {
                final int step = i;
                messageHandler.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        // Math.max keeps a step from moving the bar back if path ticks already
                        // pushed it further.
                        progressBar.setProgress(Math.max(step, progressBar.getProgress()));
                    }
                }, (i - start) * 20);
            }
            // The target is stored at once, so a later call starts from here even while steps are
            // still queued.
            this.progress = progress;
        }
    }

    private void updateScanPath(String path) {
        // Shows only the last path segment; for example "/sdcard/Android/data/app/cache" becomes
        // "cache". A null path or one without '/' is ignored.
        if (path != null && path.contains("/")) {
            path = path.substring(path.lastIndexOf("/") + 1, path.length());
            switch (currentStage) {
                //完成的项目应该换行并隐去路径显示
                case 0:
                    if (cacheItem != null) {
                        cacheItem.setTextViewFileName(path);
                    }
                    break;
                // From stage 1 on, the previous stage's card has its path cleared and the current
                // card, if already created, shows the new name.
                case 1:
                    cacheItem.setTextViewFileName("");
                    if (residualItem != null) {
                        residualItem.setTextViewFileName(path);
                    }
                    break;
                case 2:
                    residualItem.setTextViewFileName("");
                    if (apkItem != null) {
                        apkItem.setTextViewFileName(path);
                    }
                    break;
                case 3:
                    apkItem.setTextViewFileName("");
                    if (deepFileItem != null) {
                        deepFileItem.setTextViewFileName(path);
                    }
                    break;
            }
        }
    }
}
