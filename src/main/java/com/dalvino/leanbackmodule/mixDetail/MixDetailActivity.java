/*
 * Shows an app's detail page on a TV-style screen. It normalizes the incoming detail URL, may swap
 * the app id through a special-detail request, fetches and parses the detail data into list rows,
 * binds them to a FocusCallback adapter inside a DetailRecyclerView, then loads comments. The
 * download button goes through DownloadAppStatusHelper and DownloadManager; progress comes back
 * through downloadListener into the button text, and install or uninstall results arrive through
 * installFinish and uninstallFinish. Popups are created lazily on the root layout, and closing one
 * posts EventBean 6, which dismissDialog receives through EventBus to restore the adapter's
 * layers. Flags such as pageState, tipShowing, launchAfterInstall and vipJumpPending carry state
 * from a click to a later callback.
 */
package com.dalvino.leanbackmodule.mixDetail;

import android.content.Intent;
import android.content.pm.IPackageStatsObserver;
import android.content.pm.PackageInfo;
import android.content.pm.PackageStats;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.os.Handler;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.Toast;

import base.utils.AppLauncher;
import base.utils.AppUninstallUtils;
import base.utils.AppUtils;
import base.utils.LogUtils;
import base.utils.NumberUtils;
import base.utils.SystemUtils;
import base.utils.statistics.StatisticsReporter;

import com.dangbei.www.okhttp.callback.ResultCallback;
import com.dalvino.DangBeiStoreApplication;
import com.dalvino.R;
import com.dalvino.activity.BaseActivity;
import com.dalvino.activity.NewDetailActivity;
import com.dalvino.activity.PageNavigator;
import com.dalvino.api.ApiClient;
import com.dalvino.api.URLs;
import com.dalvino.base.router.RouterHelper;
import com.dalvino.base.utils.config.AppConfig;
import com.dalvino.base.utils.db.DatabaseHelper;
import com.dalvino.base.utils.db.ImpressionTagEntity;
import com.dalvino.base.utils.image.ImageLoader;
import com.dalvino.base.utils.screen.DimenUtils;
import com.dalvino.base.utils.layout.LayoutHelper;
import com.dalvino.bean.EventBean;
import com.dalvino.bean.FileBean;
import com.dalvino.bean.MixdetailSpecialBean;
import com.dalvino.download.receiver.AppDownloadReceiver;
import com.dalvino.downloader.DownloadManager;
import com.dalvino.downloader.entities.DownloadEntry;
import com.dalvino.downloader.entities.DownloadStatus;
import com.dalvino.downloader.listener.DownloadEntryListener;
import com.dalvino.helper.AppLaunchHelper;
import com.dalvino.helper.CacheFileHelper;
import com.dalvino.helper.ClickRecordHelper;
import com.dalvino.helper.DetailRouteHelper;
import com.dalvino.helper.DownloadAppStatusHelper;
import com.dalvino.helper.InstallHelper;
import com.dalvino.helper.LoginHelper;
import com.dalvino.helper.SharePreferenceSaveHelper;
import com.dalvino.helper.ToastHelper;
import com.dalvino.helper.UpdateHelper;
import com.dalvino.leanbackmodule.autoboot.TransitionActivity;
import com.dalvino.leanbackmodule.common.DetailRecyclerView;
import com.dalvino.leanbackmodule.common.DimOverlayView;
import com.dalvino.leanbackmodule.leanbacksource.GridLayoutManager;
import com.dalvino.leanbackmodule.mixDetail.bean.TopicCommentsResp;
import com.dalvino.provider.dal.utils.collection.ListUtils;
import com.dalvino.screen.MainScreen;
import com.dalvino.ui.advertising.AdvertisingOverlay;
import com.dalvino.ui.buyvip.BuyVipActivity;
import com.dalvino.view.NProgressBar;
import com.dalvino.view.NetErrorDirectionRelativeLayout;
import com.dalvino.view.popup.ClearCacheDialog;
import com.dalvino.view.popup.ConfirmDownloadDialog;
import com.dalvino.view.popup.HistoryDialog;
import com.dalvino.view.popup.ImageDialog;
import com.dalvino.view.popup.MessageView;
import com.dalvino.view.popup.PopViewEventClickListener;
import com.dalvino.view.popup.RecommendDialog;
import com.dalvino.view.popup.ScoreDialog;
import com.tv.filemanager.tools.FileConfig;

import java.io.IOException;
import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.List;

import okhttp3.Call;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 详情界面
 */
public class MixDetailActivity extends BaseActivity implements DetailClickListener, FocusCallback.Listener, PopViewEventClickListener {

    /**
     * Detail page address taken from the intent extras, rewritten in openDetailFromIntent and
     * possibly by replaceDetailId, then used for every data load and retry.
     */
    private String detailUrl;
    /**
     * Source code of the visit from the "detail_from" extra; it is sent with visit reports, and
     * the value "11" triggers the download action on load and launches the app after install.
     */
    private String detailFrom;
    /**
     * Parsed page model, filled by DetailDataHelper.parseDetail and kept across reloads until
     * onNewIntent clears it. Most click handlers dereference it without checks, so they depend on
     * bindDetailBean having run first.
     */
    private MixDetailBean detailBean;


    /**
     * Rows of the detail list, created once, refilled by parseDetail and parseComments, and shared
     * with the adapter built in bindAdapter.
     */
    private List<DetailItem> itemList;

    private RelativeLayout rootLayout;
    private DetailRecyclerView detailRecycler;
    private FocusCallback detailAdapter;
    private DimOverlayView overlayView;
    private NProgressBar progressBar;
    private NetErrorDirectionRelativeLayout netErrorView;
    private ClearCacheDialog clearCacheDialog;
    private RecommendDialog recommendDialog;
    private ImageDialog imageDialog;
    private ForumLoginView forumLoginView;
    private HistoryDialog historyDialog;
    private ConfirmDownloadDialog downloadDialog;
    private MessageView messageView;

    /**
     * getPackageSizeInfo, looked up by reflection in loadDetailData; when the lookup fails,
     * reflectionUnavailable is set and a cache-clear click only shows a message.
     */
    private Method packageSizeMethod;
    private boolean reflectionUnavailable;
    /**
     * True while a cache clear runs on its background thread; onClearCacheClick ignores further
     * requests until it is reset.
     */
    private boolean cacheClearing;

    /**
     * Page states recording which action last hid the adapter layers; onResume acts only on
     * stateDetail, and the others are just recorded.
     */
    private final int stateNone = 0;
    private final int stateDetail = 1;
    private final int stateDownload = 2;
    private final int stateUpdate = 3;
    private final int stateRelated = 4;
    private final int stateComment = 5;

    /**
     * Set by the click handlers; onResume and dismissDialog put it back to stateNone once they
     * have restored the layers.
     */
    private int pageState = stateNone;

    /**
     * Same key as the string literal that readIntentExtras, onDownloadButton and hideTipBadge pass
     * to AppUninstallUtils.
     */
    public final String showTipKey = "mix_show_tip";

    /**
     * Whether the one-time tip badge may show. It is read from storage with true as default, and
     * hideTipBadge writes false so later pages start without it.
     */
    private boolean showTip = false;
    /**
     * tipImage is the badge shown after a download click; tipView is a separate image loaded from
     * AppConfig.tipImageUrl into the lower right corner.
     */
    private ImageView tipImage;
    private ImageView tipView;
    /**
     * Captured from the decor view when the page opens; it picks between the LinearLayoutManager
     * path and the leanback GridLayoutManager path everywhere below.
     */
    private boolean touchMode = false;
    /**
     * From the "formpush" extra; when true, leaving with back also starts TransitionActivity.
     */
    private boolean fromPush = false;
    /**
     * Set when a download starts or resumes; reportDuration counts seconds from here and reports
     * nothing while it is still 0.
     */
    private long startTime;
    /**
     * Becomes true on the first download callback for this app, or at the 4-second service check;
     * after that, reportServiceTimes and isServiceNotRunning stop reporting.
     */
    private boolean downloadResponded = false;
    /**
     * Index into detailBean.featureEntries chosen in onFeatureClick and read by launchApp,
     * possibly only after an install finishes.
     */
    private int selectedIndex;
    /**
     * Makes reportServiceTimes schedule its checks once per activity instance.
     */
    private boolean serviceCheckPending = true;
    /**
     * Set when scrollToNewItem scrolls to the top first; the scroll listener then announces the
     * row 1 insert once scrolling becomes idle.
     */
    private boolean scrollPending = false;
    /**
     * Set when a finished download had a try count of 2 or more; onResume then shows the tip image
     * if the app is still not installed.
     */
    private boolean tipPending;
    /**
     * Blocks a second comment-status request while one is outstanding; onError and onResponse
     * clear it.
     */
    private boolean commentQueryPending;
    /**
     * Set when a VIP click had to start a download first; installFinish then routes to the VIP
     * jump config and clears it.
     */
    private boolean vipJumpPending = false;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // When DetailRouteHelper picks the new page for this device tag, the same intent with all
        // its extras is redirected to NewDetailActivity and this activity finishes without
        // building any views.
        if (DetailRouteHelper.getInstance().useNewDetailPage(SystemUtils.getDeviceTag())) {
            Intent intent = getIntent();
            intent.setClass(this, NewDetailActivity.class);
            startActivity(intent);
            finish();
        } else {
            openDetailFromIntent(getIntent());
        }

        // The advertising overlay flag is reset on both branches, each time a detail activity is
        // created.
        AdvertisingOverlay.adShowing = false;
    }

    /**
     * Builds the page for an intent; onNewIntent calls it again, so each call replaces the whole
     * content view with a fresh root layout. It rewrites detailUrl in three steps, extracts the
     * id, and then either loads the data or first resolves a special id.
     */
    private void openDetailFromIntent(final Intent intent) {
        touchMode = getWindow().getDecorView().isInTouchMode();

        // The check matters because onNewIntent runs this again on the same registered instance,
        // and EventBus throws when one subscriber is registered twice.
        if (!EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().register(this);
        }
        rootLayout = new RelativeLayout(this);
        // The root layout gets a 1920 by 1080 design size scaled to the screen through DimenUtils.
        setContentView(rootLayout, new FrameLayout.LayoutParams(DimenUtils.scaleX(1920), DimenUtils.scaleY(1080)));
        FontConfig.init(this);
        // readIntentExtras has to run before the URL handling below, because it sets detailUrl,
        // detailFrom, fromPush and showTip.
        readIntentExtras(intent);

        // With no URL from the intent nothing is loaded, and the page stays empty.
        if (detailUrl != null) {

            if (detailUrl.contains("view.php")) {
                detailUrl = detailUrl.replace("view.php", "view_app.php");
            }
            if (!detailUrl.contains(URLs.BACKUP_HOST_URL) && !detailUrl.contains(URLs.GetHost())) {
                int index = 0;
                if (detailUrl.startsWith("http://")) {
                    index = "http://".length();
                } else if (detailUrl.startsWith("https://")) {
                    index = "https://".length();
                }
                String temp = detailUrl.substring(index);
                String host = temp.indexOf("/") < 0 ? temp : temp.substring(0, temp.indexOf("/"));
                String hostPre = host;
                if (detailUrl.startsWith("http://")) {
                    hostPre = "http://" + host;
                } else if (detailUrl.startsWith("https://")) {
                    hostPre = "https://" + host;

                }
                detailUrl = detailUrl.replace(hostPre, URLs.GetHost());
            }

            // Turns the query form into a path form. For "view_app.php?id=123&from=x" the id runs
            // from after "id=" to the first "&", giving "123", and the URL becomes
            // "view_app/123/?id=123&from=x".
            if (detailUrl.contains("view_app.php?id=")) {
                int index = detailUrl.indexOf("&");
                if (detailUrl.contains("&")) {
                    index = detailUrl.indexOf("&");
                } else {
                    index = detailUrl.length();
                }
                String temp = detailUrl.substring(detailUrl.indexOf("id=") + 3, index);
                detailUrl = detailUrl.replace("view_app.php", "view_app/" + temp + "/");
            }

            // The id is cut again from the possibly rewritten URL, starting after the first "id="
            // and ending at the first "&" or at the end of the string; the example above gives
            // "123" again.
            String detailId = "";
            if (detailUrl.contains("&")) {
                int index = detailUrl.indexOf("&");
                if (detailUrl.contains("&")) {
                    index = detailUrl.indexOf("&");
                } else {
                    index = detailUrl.length();
                }
                detailId = detailUrl.substring(detailUrl.indexOf("id=") + 3, index);
            } else {
                detailId = detailUrl.substring(detailUrl.indexOf("id=") + 3);
            }

            // AppConfig.specialDetailIds is a comma-separated list. With "12,34" and a detailId of
            // "34" the ids match, and the page waits for fetchSpecialDetail instead of loading
            // right away.
            boolean needSpecial = false;
            String specialIds = AppConfig.specialDetailIds;
            if (!TextUtils.isEmpty(specialIds)) {
                String[] split = specialIds.split(",");
                for (int i = 0; i < split.length; i++) {
                    String temp = split[i];
                    if (TextUtils.equals(temp, detailId)) {
                        needSpecial = true;
                        break;
                    }
                }

                if (needSpecial) {
                    fetchSpecialDetail(detailId);
                    return;
                }
            }

            loadDetailData();
        }
    }

    /**
     * Swaps the current id for targetId in detailUrl, using the same "id=" and "&" cutting as
     * openDetailFromIntent. String.replace changes every occurrence, so for "view_app/123/?id=123"
     * and target "456" both places become "456".
     */
    private void replaceDetailId(String targetId) {
        String detailId = "";
        if (detailUrl.contains("&")) {
            int index = detailUrl.indexOf("&");
            if (detailUrl.contains("&")) {
                index = detailUrl.indexOf("&");
            } else {
                index = detailUrl.length();
            }
            detailId = detailUrl.substring(detailUrl.indexOf("id=") + 3, index);
            detailUrl = detailUrl.replace(detailId, targetId);
        } else {
            detailId = detailUrl.substring(detailUrl.indexOf("id=") + 3);
            detailUrl = detailUrl.replace(detailId, targetId);
        }

        LogUtils.d("MixDetailActivity", "getNewDataUrl  " + detailUrl);
    }

    /**
     * Asks the server whether a special app id applies. A success with a non-empty appid rewrites
     * detailUrl before loading; success and error both end in loadDetailData, so the page loads
     * either way.
     */
    private void fetchSpecialDetail(final String detailId) {
        ApiClient.getSpecialDetail("mixdetailspecial", detailId, MainScreen.getAllInstallApps()
                , new ResultCallback() {
                    @Override
                    public void onSuccess(Object o) {
                        bindSpecial((MixdetailSpecialBean) o);
                    }

                    void bindSpecial(MixdetailSpecialBean specialBean) {
                        if (specialBean != null && specialBean.getData() != null) {
                            String appid = specialBean.getData().getAppid();
                            if (!TextUtils.isEmpty(appid)) {
                                replaceDetailId(appid);
                            }
                        }
                        loadDetailData();
                    }

                    @Override
                    public void onError(Call call, Exception e) {
                        //如果失败显示原数据
                        loadDetailData();
                    }

                    @Override
                    public void onResponse(String json) {
                    }
                });
    }

    /**
     * Builds the views before calling loadMixData, because loadMixData toggles progressBar and
     * netErrorView, which setupViews creates. It also adds the download listener that onDestroy
     * removes.
     */
    private void loadDetailData() {
        setupViews(detailUrl);
        loadMixData(detailUrl);
        DownloadManager.getInstance(this).addListener(downloadListener);

        //反射获取包大小查询方法, 不存在时不支持清理缓存
        try {
            // Looked up on the runtime class of the package manager; the method takes a package
            // name and an IPackageStatsObserver that receives the result later.
            packageSizeMethod = getPackageManager().getClass().getMethod("getPackageSizeInfo", String.class, IPackageStatsObserver.class);
        } catch (NoSuchMethodException e) {
            reflectionUnavailable = true;
        }

        //延时 2s 记录 detail_up
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                // Runs 2 seconds after loading starts; recordClick drops the event if detailBean
                // is still unset at that moment.
                recordClick("detail_up");
            }
        }, 2000L);
    }

    /**
     * Drops the current data and each lazily created popup, so openDetailFromIntent builds them
     * again on its new root layout for the new URL.
     */
    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        detailUrl = null;
        detailBean = null;
        clearCacheDialog = null;
        recommendDialog = null;
        imageDialog = null;
        forumLoginView = null;
        downloadDialog = null;
        messageView = null;
        openDetailFromIntent(intent);
    }

    /**
     * Reports the time since startTime in whole seconds. A start 1,500 ms ago gives 1 and is
     * reported; 900 ms gives 0 and is skipped, as is any call while startTime is still 0.
     */
    private void reportDuration(boolean fromBack) {
        long duration = (System.currentTimeMillis() - startTime) / 1000L;
        if (startTime > 0 && duration > 0) {
            reportDetailEvent(true, fromBack, duration);
        }
    }

    /**
     * Sends one of two visit reports. With reportOnce the duration report carries "2", the
     * seconds, and "2" when fromBack is true or "1" otherwise; without it, the entry report
     * carries "1" and no duration. Both read detailBean.downloadInfo.id, so they need bound data.
     */
    private void reportDetailEvent(boolean reportOnce, boolean fromBack, long duration) {
        if (reportOnce) {
            String backFrom = "2";
            if (!fromBack) {
                backFrom = "1";
            }
            ApiClient.reportDetailVisit(detailBean.downloadInfo.id, detailFrom, "2", "" + duration, backFrom);
        } else {
            LogUtils.d("mixdetail deviceid", SystemUtils.getDeviceId());
            ApiClient.reportDetailVisit(detailBean.downloadInfo.id, detailFrom, "1", null, null);
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        // On return to the page, the download button is rebound so installs made while away are
        // reflected.
        if (detailAdapter != null && detailAdapter.downloadView != null && detailBean != null) {
            detailAdapter.downloadView.bind(detailBean);
            // Only the corner-mark click sets stateDetail; 200 ms after resuming, the layers it
            // hid are shown again and the state is reset.
            if (pageState == stateDetail) {
                new Handler().postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        detailAdapter.showDetailLayer();
                        detailAdapter.showBadgeLayer();
                        detailAdapter.showRecommendLayer();
                        detailAdapter.showActionLayer();
                        detailAdapter.showBaseLayer();
                        pageState = stateNone;
                    }
                }, 200);
            }
        }
        // A tip left pending by a retried download is shown once the user returns, provided the
        // app is still not installed and the tip image has not been created yet.
        if (detailBean != null && !AppUtils.isInstalled(this, detailBean.packageName) && tipPending && tipView == null) {
            tipPending = false;
            onEvent("tip_times");
            showTipImage();
        }
    }

    /**
     * Shows the remote tip image in the lower right corner, creating the view once and reusing it.
     * Nothing happens without a configured URL, and R.drawable.detail_tip is handed to the loader
     * as the placeholder.
     */
    private void showTipImage() {
        String tipUrl = AppConfig.tipImageUrl;
        if (!TextUtils.isEmpty(tipUrl)) {
            if (tipView == null) {
                tipView = new ImageView(this);
                tipView.setScaleType(ImageView.ScaleType.FIT_XY);
                rootLayout.addView(tipView, LayoutHelper.createParams(AppConfig.screenWidth - 440, AppConfig.screenHeight - 370, 420, 350, false));
            }
            ImageLoader.load(tipUrl, tipView, R.drawable.detail_tip);
        }
    }

    /**
     * Kept in a field so the same listener instance is added in loadDetailData and removed in
     * onDestroy.
     */
    private DownloadEntryListener downloadListener = new DownloadEntryListener() {
        @Override
        public void onDataChanged(DownloadEntry downloadEntry) {
            onDownloadEntryUpdate(downloadEntry);
        }
    };

    /**
     * Undoes what opening the page registered: the download listener, the EventBus subscription
     * and the login helper.
     */
    @Override
    protected void onDestroy() {
        super.onDestroy();
        DownloadManager.getInstance(this).removeListener(downloadListener);
        EventBus.getDefault().unregister(this);
        LoginHelper.getInstance().release();
    }

    /**
     * True while a MessageView message is shown, about 1.5 s; clearing the cache and querying the
     * comment status are ignored meanwhile.
     */
    private boolean tipShowing;

    /**
     * Routes download callbacks. Entries for other apps are only installed on completion; entries
     * for this app update the button, set downloadResponded and report the duration. Exceptions
     * are caught and printed, so one bad entry does not break later callbacks.
     */
    private void onDownloadEntryUpdate(DownloadEntry downloadEntry) {
        try {
            if (downloadEntry == null || detailBean == null || detailBean.downloadInfo == null) {
                return;
            }

            if (!downloadEntry.id.equals(detailBean.downloadInfo.id)) {
                // Completed downloads of other apps are installed here as well, and a try count of
                // 2 or more marks the tip as pending.
                if (downloadEntry.status == DownloadStatus.completed) {
                    InstallHelper.install(BaseActivity.getInstance(), downloadEntry);
                    tipPending = downloadEntry.trytimes >= 2;
                }
                return;
            }

            updateDownloadButton(downloadEntry);
            downloadResponded = true;

            switch (downloadEntry.status) {
                case completed:
                    reportDuration(true);
                    return;
                // The error case has no break, so after reporting the duration it continues into
                // the paused branch and can show the tip image too.
                case error:
                    reportDuration(false);
                case paused:
                    // The tip image is shown when the entry has been tried at least twice and the
                    // image does not exist yet.
                    if (downloadEntry.totalTimes >= 2 && tipView == null) {
                        onEvent("tip_times");
                        showTipImage();
                    }
                    break;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Reads the URL, source and push flag from the intent. showTip comes from AppUninstallUtils
     * storage with true as default, whatever the intent contains.
     */
    private void readIntentExtras(Intent intent) {
        if (intent != null) {
            readUrlExtra(intent);
            if (intent.hasExtra("detail_from")) {
                detailFrom = intent.getStringExtra("detail_from");
            }
            if (intent.hasExtra("formpush")) {
                fromPush = intent.getBooleanExtra("formpush", false);
            }
        }
        showTip = (boolean) AppUninstallUtils.get("mix_show_tip", true);
    }

    /**
     * A "transfer" extra wins. With value "vst" only the part after "?" is kept and appended to
     * URLs.VST_SPECIAL_HANDLING, so "a/b?id=9" gives VST_SPECIAL_HANDLING + "id=9". The
     * "detail_url" extra is a fallback, read only when no URL was set yet.
     */
    private void readUrlExtra(Intent intent) {
        if (intent.hasExtra("transfer")) {
            String transValue = intent.getStringExtra("transfer");
            if (!TextUtils.isEmpty(transValue)) {
                if (transValue.equals("vst")) {
                    String[] mixdetail = intent.getStringExtra("url").split("\\?");
                    detailUrl = URLs.VST_SPECIAL_HANDLING + mixdetail[1];
                } else {
                    detailUrl = intent.getStringExtra("url");
                }
            }
        }
        if (TextUtils.isEmpty(detailUrl)) {
            if (intent.hasExtra("detail_url")) {
                detailUrl = intent.getStringExtra("detail_url");
            }
        }
    }

    /**
     * Creates the fixed view stack on the root layout. Later views are drawn above earlier ones,
     * so the order is list, dim overlay, progress bar, error view, score dialog, tip badge. The
     * retry listener captures the URL passed in here.
     */
    private void setupViews(final String detailUrl) {
        rootLayout.setBackgroundColor(FontConfig.getInstance().backgroundColor);

        detailRecycler = new DetailRecyclerView(this);
        detailRecycler.setClipChildren(false);
        detailRecycler.setClipToPadding(false);

        //touch mode 的RecyclerView 仅仅设置到这里
        if (touchMode) {
            // Outside touch mode, DetailRecyclerView keeps its own layout manager, which later
            // code casts to the leanback GridLayoutManager.
            detailRecycler.setLayoutManager(new LinearLayoutManager(this, LinearLayoutManager.VERTICAL, false));
        }

        detailRecycler.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
                super.onScrollStateChanged(recyclerView, newState);
                switch (newState) {
                    // When scrolling stops, a row insert held back by scrollToNewItem is announced
                    // at position 1. The tip badge is hidden once the adapter reports that
                    // scrolling is needed.
                    case RecyclerView.SCROLL_STATE_IDLE:
                        if (scrollPending) {
                            scrollPending = false;
                            detailAdapter.notifyItemInserted(1);
                        }
                        if (showTip && detailAdapter != null && detailAdapter.isScrollNeeded()) {
                            hideTipBadge();
                        }
                        break;
                }
            }

            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                super.onScrolled(recyclerView, dx, dy);
            }
        });


        rootLayout.addView(detailRecycler, LayoutHelper.createParams(0, 0, 1920, 1080, false));

        overlayView = new DimOverlayView(this);
        // Shows the dim overlay for key or focus input and hides it in touch mode. Returning false
        // lets the touch go on to the views below.
        overlayView.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                if (v.isInTouchMode()) {
                    if (overlayView.getVisibility() != View.GONE) {
                        overlayView.setVisibility(View.GONE);
                    }
                } else {
                    if (overlayView.getVisibility() != View.VISIBLE) {
                        overlayView.setVisibility(View.VISIBLE);
                    }
                }
                return false;
            }
        });
        rootLayout.addView(overlayView, LayoutHelper.createParams(0, 0, 1920, 1080, false));

        progressBar = new NProgressBar(this);
        progressBar.setVisibility(View.GONE);
        rootLayout.addView(progressBar, LayoutHelper.createParams((AppConfig.screenWidth - 100) / 2, (AppConfig.screenHeight - 100) / 2, 100, 100, false));

        netErrorView = new NetErrorDirectionRelativeLayout(this);
        netErrorView.setup();
        // Retry reloads the same URL that was given to setupViews.
        netErrorView.setClickListener(new NetErrorDirectionRelativeLayout.OnRetryListener() {
            @Override
            public void onRetry() {
                loadMixData(detailUrl);
            }
        });

        rootLayout.addView(netErrorView, LayoutHelper.createParams(577, 314, 766, 451, false));
        netErrorView.setVisibility(View.GONE);

        // The score dialog is added hidden; a submitted score comes back through onScoreSubmit
        // because this activity is its listener.
        ScoreDialog scoreView = new ScoreDialog(this, 0);
        scoreView.setVisibility(View.GONE);
        scoreView.setPopViewEventClickListener(this);
        rootLayout.addView(scoreView, LayoutHelper.createParams(0, 0, -2, -2));

        // The badge view exists only if the stored flag allowed the tip when the page opened;
        // without it, showTipBadge and hideTipBadge do nothing.
        if (showTip) {
            tipImage = new ImageView(this);
            tipImage.setScaleType(ImageView.ScaleType.FIT_XY);
            tipImage.setVisibility(View.GONE);
            rootLayout.addView(
                    tipImage, LayoutHelper.createParams(0, AppConfig.screenHeight / 2, ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        }
    }

    /**
     * Fetches the detail data for url, showing the progress bar and hiding the error view first.
     * Success binds the data and reports the response time in milliseconds; failure swaps the
     * progress bar for the focused error view.
     */
    private void loadMixData(String url) {
        netErrorView.setVisibility(View.GONE);
        progressBar.setVisibility(View.VISIBLE);
        final long startMillis = System.currentTimeMillis();
        ApiClient.getMixData("getMixData", url, new ResultCallback() {
            @Override
            public void onSuccess(Object o) {
                bindDetailBean((MixNetDetailBean) o);
                onEvent("details_respond", System.currentTimeMillis() - startMillis);
            }

            @Override
            public void onReponseCode(String url, int statusCode) {
                // Status codes are grouped by their first digit: 302 logs the 3xx event, 404 the
                // 4xx event, 503 the 5xx event, and 200 logs nothing.
                String statusStr = String.valueOf(statusCode);

                if (statusStr.startsWith("3")) {//3是重定向
                    onEvent("details_error3xx");
                } else if (statusStr.startsWith("4")) {
                    onEvent("details_error4xx");
                } else if (statusStr.startsWith("5")) {//状态码是5XX的时候加数
                    onEvent("details_error5xx");
                }
            }

            @Override
            public void onError(Call call, Exception e) {
                e.printStackTrace();
                progressBar.setVisibility(View.GONE);
                netErrorView.setVisibility(View.VISIBLE);
                netErrorView.requestFocus();
            }

            @Override
            public void onResponse(String json) {
            }
        });
    }

    /**
     * Binds a response. One that is null or has neither an app id nor a package name is treated
     * like a network error. Otherwise it reports entry, parses rows, builds the adapter, loads
     * comments and sends the visit report.
     */
    private void bindDetailBean(final MixNetDetailBean mixDetailBean) {
        if (mixDetailBean == null || (TextUtils.isEmpty(mixDetailBean.appid) && TextUtils.isEmpty(mixDetailBean.app_packagename))) {
            progressBar.setVisibility(View.GONE);
            netErrorView.setVisibility(View.VISIBLE);
            netErrorView.requestFocus();
            return;
        }

        //统计进详情页次数
        StatisticsReporter.report("dbsc_app_detail",
                "", System.currentTimeMillis(),
                StatisticsReporter.buildDetailParams("enter_app",
                        mixDetailBean.appid, mixDetailBean.app_packagename, mixDetailBean.appname, ""));


        // The list and model are created once and kept across retries, so parseDetail fills the
        // existing objects.
        if (itemList == null) {
            itemList = new ArrayList<>();
        }
        if (detailBean == null) {
            detailBean = new MixDetailBean();
        }
        DetailDataHelper.getInstance().parseDetail(itemList, detailBean, mixDetailBean, this);
        // bindAdapter has to come before loadComments, which notifies detailAdapter.
        bindAdapter();
        loadComments();
        progressBar.setVisibility(View.GONE);

        reportDetailEvent(false, false, 0L);

        //来源为 "11" 时直接执行下载按钮的操作
        if (!TextUtils.isEmpty(detailFrom) && detailFrom.equals("11")) {
            // Source "11" behaves as if the download button at position 0 had been pressed.
            onDownloadButton(0);
        }
    }

    /**
     * 绑定adapter
     */
    private void bindAdapter() {
        // Builds a new adapter over itemList and detailBean on each call, after FontConfig has the
        // bean so the background color follows the app. The first scroll selects row 0 through the
        // leanback manager, or in touch mode with scrollType "1" places row 1 at a scaled offset
        // of 600.
        FontConfig.getInstance().setDetailBean(detailBean);
        rootLayout.setBackgroundColor(FontConfig.getInstance().backgroundColor);
        detailAdapter = new FocusCallback(itemList, detailBean, overlayView, detailRecycler, this, touchMode);
        detailRecycler.setAdapter(detailAdapter);
        detailAdapter.setListener(this);
        if (!touchMode) {
            ((GridLayoutManager) detailRecycler.getLayoutManager()).scrollToSelection(0, 0, true, detailAdapter.getScrollOffset());
        } else if (detailBean.scrollType.equals("1")) {
            ((LinearLayoutManager) detailRecycler.getLayoutManager()).scrollToPositionWithOffset(1, DimenUtils.scaleY(600));
        }
        // A second full refresh is posted 200 ms later.
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                detailAdapter.notifyDataSetChanged();
            }
        }, 200);
    }

    /**
     * 获取评论
     */
    private void loadComments() {
        // Without a download id or a topic id no comments are requested, and the list is only
        // refreshed.
        if (TextUtils.isEmpty(detailBean.downloadInfo.id) || TextUtils.isEmpty(detailBean.topicId)) {
            detailAdapter.notifyDataSetChanged();
            return;
        }
        // A non-null comment response is merged into itemList by parseComments; an error only
        // refreshes the list.
        ApiClient.getTopicComments("MixDetailActivity",
                detailBean.downloadInfo.id, "1", "30", new ResultCallback() {
                    @Override
                    public void onSuccess(Object o) {
                        TopicCommentsResp mixCmtResp = (TopicCommentsResp) o;
                        if (mixCmtResp != null) {
                            bindComments(mixCmtResp);
                        }
                    }

                    @Override
                    public void onError(Call call, Exception e) {
                        e.printStackTrace();
                        detailAdapter.notifyDataSetChanged();
                    }

                    @Override
                    public void onResponse(String json) {
                    }
                });
    }

    private void bindComments(TopicCommentsResp mixCmtResp) {
        DetailDataHelper.getInstance().parseComments(itemList, detailBean, mixCmtResp);
        detailAdapter.notifyDataSetChanged();
    }

    /**
     * Opens the app when an up-to-date version is installed, otherwise starts a download. The open
     * path sends two statistics events and lets AdvertisingOverlay try to show an ad: when tryShow
     * returns true, launching is left to the callback it was given, and when it returns false the
     * app launches at once.
     */
    private void openOrDownload(boolean showTip) {
        // 当app已经安装时, 点击下载就是直接打开app
        if (canOpenApp() && BaseActivity.getInstance() != null) {
            StatisticsReporter.report("dbsc_app_action",
                    "open", System.currentTimeMillis(),
                    StatisticsReporter.buildActionParams(detailBean.packageName, detailBean.appName, "", "0", "2"));

            StatisticsReporter.report("dbsc_app_detail",
                    "", System.currentTimeMillis(),
                    StatisticsReporter.buildDetailParams("open", detailBean.appId,
                            detailBean.packageName, detailBean.appName, ""));
            if (!AdvertisingOverlay.tryShow(detailBean.adInfo, () -> {
                AppLauncher.launchApp(BaseActivity.getInstance(), detailBean.packageName);
            })) {
                AppLauncher.launchApp(BaseActivity.getInstance(), detailBean.packageName);
            }
        } else {
            // A plain download clears launchAfterInstall, so the finished install does not launch
            // a feature entry.
            launchAfterInstall = false;
            startDownload(showTip);
        }
    }

    private boolean launchAfterInstall = false;

    private void startDownload(boolean showTip) {
        handleDownloadStatus(true, showTip);
    }

    /**
     * DownloadAppStatusHelper picks an action from the package, id, server and installed version
     * codes and version name, and this callback carries it out. eventReport is false only on the
     * VIP download path. An unparsable id becomes 0.
     */
    private void handleDownloadStatus(boolean eventReport, boolean showTip) {
        final int App_id = NumberUtils.parseInt(detailBean.downloadInfo.id, 0);
        DownloadAppStatusHelper.getInstance()
                .onDownloadButtonClick(detailBean.packageName, App_id, detailBean.versionCode, AppUtils.getInstalledVersionCode(this, detailBean.packageName),
                        detailBean.versionName, new DownloadAppStatusHelper.IDownloadButtonClickCallback() {
                            @Override
                            public void onAction(EnumDownloadButtonClickedAction enumDownloadedButtonClickedAction) {
                                switch (enumDownloadedButtonClickedAction) {

                                    //点击下载时 . 开启下载
                                    case Action_downloadButton_onclick_doStart: {
                                        // The entry carries the primary, backup and second backup
                                        // URLs plus md5 and size; a non-numeric size becomes 0.
                                        DownloadEntry downloadEntry = new DownloadEntry(detailBean.downloadInfo.id,
                                                detailBean.downloadInfo.downloadUrl,
                                                detailBean.appName,
                                                detailBean.icon,
                                                detailBean.packageName, detailBean.downloadInfo.md5,
                                                NumberUtils.parseInt(detailBean.downloadInfo.size, 0),
                                                detailBean.downloadInfo.backupUrl,
                                                detailBean.downloadInfo.secondBackupUrl);
                                        DownloadManager.getInstance(getInstance()).download(downloadEntry);
                                        if (TextUtils.equals("com.ktcp.svideo", detailBean.packageName)) {
                                            onEvent("download_tencentC");
                                        }
                                        if (TextUtils.equals("com.ktcp.video", detailBean.packageName)) {
                                            if (TextUtils.equals("7422", detailBean.appId)) {
                                                onEvent("download_tencentB");
                                            }
                                        }
                                        if (TextUtils.equals("com.ktcp.video", detailBean.packageName)) {
                                            if (TextUtils.equals("7464", detailBean.appId)) {
                                                onEvent("download_tencentOS");
                                            }
                                        }

                                        //记录点击安装数量
                                        if (!("," + AppConfig.clickedPackages).contains("," + detailBean.packageName + ",")) {
                                            // clickedPackages is a comma-terminated list, and the
                                            // leading comma lets each name be matched as ",name,".
                                            // With "a.b,c.d," the test string is ",a.b,c.d,", so
                                            // "c.d" is found and its install click is reported
                                            // only the first time.
                                            AppConfig.clickedPackages = AppConfig.clickedPackages + detailBean.packageName + ",";
                                            ApiClient.reportInstallClick(detailBean.downloadInfo.id, "1", detailBean.packageName);
                                        }
                                        // The new entry is also broadcast together with its
                                        // source.
                                        Intent it = new Intent("com.dalvino.download.receiver.app.download.receiver.add");
                                        it.putExtra("download_entry", downloadEntry);
                                        it.putExtra("app_from_where", AppDownloadReceiver.Constants.EnumAppSource.dalviNo_app);
                                        sendBroadcast(it);
                                        // After the start, the service check is scheduled, the
                                        // "also downloaded" row may be inserted, and startTime
                                        // marks the start for the duration report.
                                        reportServiceTimes();
                                        scrollToNewItem(showTip);
                                        startTime = System.currentTimeMillis();
                                        break;
                                    }
                                    // A downloaded package waiting for install shows a full bar;
                                    // its stored entry sets tipPending when it was tried at least
                                    // twice.
                                    case Action_downloadButton_onclick_doInstalling:
                                        detailAdapter.downloadView.setProgress(100.0F, 100.0F);
                                        detailAdapter.downloadView.setDownloadText("正在安装");
                                        DownloadEntry downloadEntry2 = DownloadManager.getInstance(MixDetailActivity.this).getEntry(App_id + "");
                                        if (downloadEntry2 != null) {
                                            tipPending = downloadEntry2.trytimes >= 2;
                                        }
                                        break;
                                    case Action_downloadButton_onclick_doResume: {
                                        scrollToNewItem(showTip);
                                        startTime = System.currentTimeMillis();
                                        break;
                                    }
                                    default:
                                        break;
                                }
                            }
                        }, true, eventReport);
    }

    /**
     * Runs at most once per page, and only before any download callback. After 2 s and again after
     * 4 s it checks whether the download service is running, and each check reports only when the
     * service is down and no callback came. The 4 s check also sets downloadResponded.
     */
    private void reportServiceTimes() {
        if (!(!downloadResponded && serviceCheckPending)) {
            return;
        }
        serviceCheckPending = false;
        final String app2page_packagename = detailBean != null ? detailBean.packageName : "";
        rootLayout.postDelayed(new Runnable() {
            @Override
            public void run() {
                if (isServiceNotRunning()) {
                    onEvent("service_times");
                    ApiClient.reportServiceState(System.currentTimeMillis() + "", null, "service_times", 0, 6, app2page_packagename);
                }
            }
        }, 2000L);
        rootLayout.postDelayed(() -> {
            if (isServiceNotRunning()) {
                downloadResponded = true;
                ApiClient.reportServiceState(System.currentTimeMillis() + "", null, "service_times_four_delay", 0, 7, app2page_packagename);
            }
        }, 4000L);
    }

    /**
     * The service counts as alive when FileConfig.isServiceRunning finds the service with this
     * class name.
     */
    private boolean isServiceNotRunning() {
        //首先判断下载服务是否存活
        boolean alive = FileConfig.isServiceRunning(this, "com.dalvino.downloader.core.DownloadService");
        LogUtils.d("MixDetailActivity", "downloadHasRespond " + downloadResponded + " serviceRunning " + alive);
        return !downloadResponded && !alive;
    }

    /**
     * True only when the package has an installed version name and UpdateHelper finds no update
     * needed when comparing installed and server version codes and names.
     */
    private boolean canOpenApp() {
        if (detailBean != null && getInstance() != null && !TextUtils.isEmpty(detailBean.packageName)) {
            // 获取当前安装app版本名称
            String appVersionName = AppUtils.getVersionName(getInstance(), detailBean.packageName);
            // 判断是否已经安装（通过比较name与code）
            if (!TextUtils.isEmpty(appVersionName)) {
                if (!UpdateHelper.needUpdate(
                        AppUtils.getInstalledVersionCode(this, detailBean.packageName),
                        detailBean.versionCode,
                        appVersionName,
                        detailBean.versionName)) {
                    return true;
                }
            }
        }
        return false;
    }

    /**
     * Unlike canOpenApp it ignores the version, so any installed version counts.
     */
    private boolean isAppInstalled() {
        return detailBean != null && getInstance() != null
                && !TextUtils.isEmpty(detailBean.packageName)
                && !TextUtils.isEmpty(AppUtils.getVersionName(getInstance(), detailBean.packageName));
    }

    /**
     * The insert is skipped unless countType returns 0 for type 14. It also needs addTopItem to
     * report that it added the row.
     */
    private void scrollToNewItem(final boolean showTip) {
        final int alsoDownloadedRows = DetailDataHelper.countType(detailAdapter.getDataList(), DetailItem.TYPE_ALSO_DOWNLOADED);
        if (alsoDownloadedRows != 0) return;
        boolean addTopSuccess = DetailDataHelper.getInstance().addTopItem(detailAdapter.getDataList(), detailBean);
        if (addTopSuccess) {
            // If row 0 is not selected, the insert waits 10 ms. In non-touch mode with showTip it
            // first scrolls to the top and leaves the insert to the idle scroll callback;
            // otherwise it notifies at once. With row 0 already selected it notifies immediately.
            if (detailRecycler.getSelectedPosition() != 0) {
                detailRecycler.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        if (!touchMode && showTip) {
                            scrollPending = true;
                            ((GridLayoutManager) detailRecycler.getLayoutManager())
                                    .scrollToSelection(0, 0, true, detailAdapter.getScrollOffset());
                        } else {
                            detailAdapter.notifyItemInserted(1);
                        }
                    }
                }, 10L);
            } else {
                detailAdapter.notifyItemInserted(1);
            }
        }
    }

    /**
     * Downloads the history version at index. The entry uses that version's id and URLs, the
     * parent package name, a name like "AppName-1.2", no md5 and a size of 0. Only the start
     * action is handled.
     */
    private void startHistoryDownload(int index) {
        final MixDetailBean.HistoryVersion item = detailBean.historyVersions.get(index);
        DownloadAppStatusHelper.getInstance()
                .onButtonClick(detailBean.packageName,
                        NumberUtils.parseInt(item.id, 0),
                        item.versionName, null, null, new DownloadAppStatusHelper.IDownloadButtonClickCallback() {
                            @Override
                            public void onAction(EnumDownloadButtonClickedAction enumDownloadedButtonClickedAction) {
                                switch (enumDownloadedButtonClickedAction) {
                                    case Action_downloadButton_onclick_doStart: {

                                        //历史版本app包名是父app包名  name时子名
                                        DownloadEntry downloadEntry = new DownloadEntry(item.id,
                                                item.downloadUrl,
                                                detailBean.appName + "-" + item.versionName,
                                                detailBean.icon,
                                                detailBean.packageName, "", 0, item.backupUrl, item.secondBackupUrl);
                                        DownloadManager.getInstance(getInstance()).download(downloadEntry);
                                    }
                                    break;
                                    default:
                                        break;
                                }
                            }
                        }, true);
    }

    /**
     * Maps the status of this app's entry to button text and progress; entries with other ids, or
     * arriving before the adapter exists, are ignored. A completed entry is installed here and
     * reported as "update" if the package is already installed, or as "down" otherwise.
     */
    private void updateDownloadButton(DownloadEntry downloadEntry) {
        if (downloadEntry == null || detailAdapter == null || detailAdapter.downloadView == null
                || detailBean == null || !downloadEntry.id.equals(detailBean.downloadInfo.id)) {
            return;
        }

        switch (downloadEntry.status) {
            case idle:
            case cancelled:
            case error:
                detailAdapter.downloadView.setDownloadText("下载");
                break;
            case connecting:
                detailAdapter.downloadView.setDownloadText("正在连接");
                break;
            case completed:
                detailAdapter.downloadView.setProgress(100.0F, 100.0F);
                detailAdapter.downloadView.setDownloadText("正在安装");
                InstallHelper.install(this, downloadEntry);
                tipPending = downloadEntry.trytimes >= 2;
                if (AppUtils.isInstalled(this, downloadEntry.packName)) {
                    ApiClient.reportDownload(downloadEntry.id, AppUtils.getMarketVersion(DangBeiStoreApplication.getInstance()),
                            downloadEntry.packName, "update", "5", BaseActivity.chanel,
                            SystemUtils.getDeviceCode(DangBeiStoreApplication.getInstance()), null);
                } else {
                    ApiClient.reportDownload(downloadEntry.id, AppUtils.getMarketVersion(DangBeiStoreApplication.getInstance()),
                            downloadEntry.packName, "down", "2", BaseActivity.chanel,
                            SystemUtils.getDeviceCode(DangBeiStoreApplication.getInstance()), null);
                }
                break;
            case downloading:
            case resumed:
                String progressText = "";
                // Before any byte arrives the text shows connecting; after that it shows the
                // percentage with two decimals, so a progress of 12.3456 prints "12.35 %".
                if (downloadEntry.currentLength < 1) {
                    progressText = "正在连接";
                } else {
                    String unit = "%";
                    progressText = String.format("%.2f %s", Double.valueOf(downloadEntry.progress), unit);
                }
                detailAdapter.downloadView.setDownloadText(progressText);
                detailAdapter.downloadView.setProgress(downloadEntry.currentLength, downloadEntry.totalLength);
                break;
            case pauseding:
                detailAdapter.downloadView.setProgress(downloadEntry.currentLength, downloadEntry.totalLength);
                detailAdapter.downloadView.setDownloadText("正在暂停");
                break;
            case paused:
                // A paused entry with no bytes keeps the current bar and only changes the text.
                if (downloadEntry.currentLength != 0) {
                    detailAdapter.downloadView.setProgress(downloadEntry.currentLength, downloadEntry.totalLength);
                }
                detailAdapter.downloadView.setDownloadText("已暂停");
                break;
            case waiting:
                detailAdapter.downloadView.setDownloadText("等待中");
                break;
        }
    }

    private void showTipBadge() {
        if (tipImage != null) {
            tipImage.setImageResource(R.drawable.mix_tip);
            tipImage.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Hiding also stores false under the tip key, so pages opened later start with showTip false.
     */
    private void hideTipBadge() {
        if (tipImage != null) {
            tipImage.setVisibility(View.GONE);
            AppUninstallUtils.put("mix_show_tip", false);
        }
    }

    /**
     * Acts only for this page's package: it rebinds the button, refreshes the history dialog and
     * the adapter, and on success refreshes rows and launches a feature entry waiting for this
     * install. It also closes an open confirm dialog, performs a pending VIP jump and, for source
     * "11", launches the app.
     */
    @Override
    public void installFinish(String packageName, boolean success) {
        super.installFinish(packageName, success);
        if (detailAdapter != null && detailAdapter.downloadView != null && detailBean != null && packageName.equals(detailBean.packageName)) {
            detailAdapter.downloadView.bind(detailBean);
            if (historyDialog != null) {
                historyDialog.refresh();
            }
            detailAdapter.refreshInstallState();
            if (success) {
                detailAdapter.refreshAfterInstall();
                if (launchAfterInstall) {
                    launchApp();
                }
            }
            if (downloadDialog != null && downloadDialog.getVisibility() == View.VISIBLE) {
                downloadDialog.setVisibility(View.GONE);
                // dismissDialog is called directly instead of posted, so the layers are restored
                // inside this callback.
                dismissDialog(new EventBean(6));
            }
            if (vipJumpPending) {
                if (detailBean != null && detailBean.vipInfo != null) {
                    vipJumpPending = false;
                    RouterHelper.route(this, detailBean.vipInfo.jumpConfig);
                }
            }

            if (!TextUtils.isEmpty(detailFrom) && detailFrom.equals("11")) {
                AppLauncher.launchApp(this, packageName);
            }
        }
    }

    /**
     * Refreshes for this page's package; the rows are refreshed only if the package is really
     * gone.
     */
    @Override
    public void uninstallFinish(String packageName, boolean success) {
        super.uninstallFinish(packageName, success);
        if (detailAdapter != null && detailAdapter.downloadView != null && detailBean != null && packageName.equals(detailBean.packageName)) {
            detailAdapter.downloadView.bind(detailBean);
            if (historyDialog != null) {
                historyDialog.refresh();
            }
            detailAdapter.refreshInstallState();
            if (!AppUtils.isInstalled(this, packageName)) {
                //当应用卸载完成  刷新items
                detailAdapter.refreshAfterUninstall();
            }
        }
    }

    /**
     * Back closes the first visible popup in the order image, confirm, recommend, clear cache. The
     * last three post EventBean 6 so that dismissDialog restores the layers.
     */
    @Override
    public void onBackPressed() {
        if (imageDialog != null && imageDialog.getVisibility() == View.VISIBLE) {
            imageDialog.setVisibility(View.GONE);
        } else if (downloadDialog != null && downloadDialog.getVisibility() == View.VISIBLE) {
            recordClick("xiangqing_tanchuang_fh");
            downloadDialog.setVisibility(View.GONE);
            EventBus.getDefault().post(new EventBean(6));
        } else if (recommendDialog != null && recommendDialog.getVisibility() == View.VISIBLE) {
            recommendDialog.setVisibility(View.GONE);
            EventBus.getDefault().post(new EventBean(6));
        } else if (clearCacheDialog != null && clearCacheDialog.getVisibility() == View.VISIBLE) {
            clearCacheDialog.setVisibility(View.GONE);
            EventBus.getDefault().post(new EventBean(6));
        } else {
            // 列表不在初始位置时先滚回初始位置
            if (detailRecycler != null && detailAdapter != null) {
                if (!detailAdapter.isDetailExpanded()) {
                    if (touchMode) {
                        if (detailBean.scrollType.equals("1")) {
                            ((LinearLayoutManager) detailRecycler.getLayoutManager()).scrollToPositionWithOffset(1, DimenUtils.scaleY(600));
                        } else {
                            ((LinearLayoutManager) detailRecycler.getLayoutManager()).scrollToPositionWithOffset(0, DimenUtils.scaleY(0));
                        }
                    } else {
                        ((GridLayoutManager) detailRecycler.getLayoutManager()).scrollToSelection(0, 0, true, 0);
                    }
                    return;
                }
            }

            super.onBackPressed();
            // FontConfig.current is cleared on exit, and a page opened from a push starts
            // TransitionActivity.
            FontConfig.current = null;
            if (fromPush) {
                TransitionActivity.start(this);
            }
        }
    }

    /**
     * Handles corner marks of type "1" and "2": it hides the layers and sets stateDetail so
     * onResume shows them again. Without the matching installed version a confirm dialog of type 3
     * opens; otherwise type "1" opens the film and type "2" opens the mark's URI.
     */
    @Override
    public void onCornerMarkClick(View view, int position) {
        pageState = stateDetail;
        if (!touchMode) {
            ((GridLayoutManager) detailRecycler.getLayoutManager()).scrollToSelection(position, 0, true, -detailAdapter.getScrollOffset());
        }
        recordClick("detail_activity");
        if (detailBean.cornerMark.type.equals("1") || detailBean.cornerMark.type.equals("2")) {
            detailAdapter.clearFocusState();
            detailAdapter.hideHistoryLayer();
            detailAdapter.hideBadgeLayer();
            detailAdapter.hideSizeLayer();
            detailAdapter.hideActionLayer();
            if (!isInstalled(true)) {
                showConfirmDialog(3);
            } else {
                try {
                    if (detailBean.cornerMark.type.equals("1")) {
                        openFilm();
                    } else {
                        PageNavigator.openUri(detailBean.cornerMark.uri);
                    }
                } catch (Exception e) {
                    // Failures, including the exception openFilm throws for missing data, are
                    // toasted and the layers come back at once.
                    Toast.makeText(BaseActivity.getInstance(), "" + e.getMessage(), Toast.LENGTH_SHORT).show();
                    pageState = stateNone;
                    detailAdapter.showDetailLayer();
                    detailAdapter.showBaseLayer();
                    detailAdapter.showBadgeLayer();
                    detailAdapter.showRecommendLayer();
                    detailAdapter.showActionLayer();
                }
            }
        }
    }

    @Override
    public void onDownloadClick(View view, int position) {
        //点击下载按钮
        onDownloadButton(position);
    }

    /**
     * Handles the main button. The stored tip flag is reread on each click, then the app is opened
     * or downloaded with the tip path on. Afterwards the adapter's button text decides which
     * clicks and statistics are recorded: "下载" for download, "更新" for update, "运行" for run. Any
     * exception is caught and printed.
     */
    private void onDownloadButton(int position) {
        pageState = stateDownload;
        try {
            if (!touchMode) {
                ((GridLayoutManager) detailRecycler.getLayoutManager())
                        .scrollToSelection(position, 0, true, detailAdapter.getScrollOffset());
            }

            showTip = (boolean) AppUninstallUtils.get("mix_show_tip", true);

            // The tip badge is suppressed when countType returns non-zero for type 20, even if the
            // stored flag allows it.
            if (DetailDataHelper.countType(detailAdapter.getDataList(), 20) != 0) {
                showTip = false;
            }
            if (showTip) {
                showTipBadge();
            }
            openOrDownload(true);

            String buttonText = detailAdapter.getButtonText();
            switch (buttonText) {
                case "下载":
                    recordClick("detail_downbtn");
                    onEvent("detail_down");
                    //统计点击数量
                    StatisticsReporter.report("dbsc_app_detail",
                            "", System.currentTimeMillis(),
                            StatisticsReporter.buildDetailParams("download", detailBean.appId,
                                    detailBean.packageName, detailBean.appName, ""));
                    break;
                case "更新":
                    recordClick("detail_downbtn");
                    recordClick("detail_update");
                    onEvent("detail_down");
                    StatisticsReporter.report("dbsc_app_detail",
                            "", System.currentTimeMillis(),
                            StatisticsReporter.buildDetailParams("update", detailBean.appId,
                                    detailBean.packageName, detailBean.appName, ""));
                    break;
                case "运行":
                    recordClick("detail_startup");
                    break;

                default:
                    break;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Opens the history dialog, or a toast when there are no history versions, and reports the
     * click.
     */
    @Override
    public void onHistoryClick(View view, int position) {
        onEvent("version_history");
        pageState = stateUpdate;
        showHistory();

        StatisticsReporter.report("dbsc_app_detail",
                "", System.currentTimeMillis(),
                StatisticsReporter.buildDetailParams("history", detailBean.appId,
                        detailBean.packageName, detailBean.appName, ""));
    }

    @Override
    public void onClearCacheClick(View view, int position) {
        pageState = stateRelated;
        if (!touchMode) {
            ((GridLayoutManager) detailRecycler.getLayoutManager()).scrollToSelection(position, 0, true, detailAdapter.getScrollOffset());
        }
        recordClick("xiangqing_qingli");
        // A clear starts only when the reflected method exists, no clear is running and no message
        // is showing. A missing method shows message 4 instead; the other blocked cases do
        // nothing.
        if (!reflectionUnavailable && !cacheClearing && !tipShowing) {
            //统计清理次数
            StatisticsReporter.report("dbsc_app_detail",
                    "", System.currentTimeMillis(),
                    StatisticsReporter.buildDetailParams("clear_app", detailBean.appId,
                            detailBean.packageName, detailBean.appName, ""));

            //清理缓存
            if (!SharePreferenceSaveHelper.getBoolean2(this, "cct_isNotTip", false)) {
                // The confirm dialog is skipped once "cct_isNotTip" is stored as true. It is
                // created once, and its positive click saves the checkbox state before clearing.
                if (clearCacheDialog == null) {
                    clearCacheDialog = new ClearCacheDialog(this);
                    rootLayout.addView(clearCacheDialog, LayoutHelper.createParams(0, 0, -2, -2, false));
                }
                clearCacheDialog.setOnPositiveClickListener(new ClearCacheDialog.OnPositiveClickListener() {
                    @Override
                    public void onClick(boolean isAgain) {
                        SharePreferenceSaveHelper.saveBoolean(MixDetailActivity.this, "cct_isNotTip", isAgain);
                        clearCache();
                    }
                });
                clearCacheDialog.setOnCancelClickListener(this);
                showPopup(clearCacheDialog);
                clearCacheDialog.show();
            } else {
                clearCache();
            }
        } else if (reflectionUnavailable) {
            showMessage(4, 0L, null);
        }
    }

    @Override
    public void onCommentClick(View view, int position) {
        pageState = stateComment;
        if (!touchMode) {
            ((GridLayoutManager) detailRecycler.getLayoutManager()).scrollToSelection(position, 0, true, detailAdapter.getScrollOffset());
        }
        recordClick("xiangqing_pinglun1");
        queryCommentStatus();
    }

    /**
     * Moves the selection to the badge row and launches the package the badge names.
     */
    @Override
    public void onBadgeClick(View view, String badge_package_name, int selectedPosition) {
        detailRecycler.setSelectedPositionSmooth(selectedPosition);
        AppLauncher.launchApp(this, badge_package_name);
    }

    /**
     * For "also downloaded" items, type "1" opens the recommend dialog. Other types with a detail
     * URL report a related download, ignoring any exception, and open a new detail page with
     * source "4". A click statistic is sent in both cases, with "0" for installed and "1" for not
     * installed.
     */
    @Override
    public void onAlsoDownloadedItemClick(int position, View view, int selectedPosition) {
        detailRecycler.setSelectedPositionSmooth(selectedPosition);
        if (detailBean != null && SystemUtils.getItem(detailBean.alsoDownloadedApps, position) != null) {
            MixDetailBean.RecommendApp recommendItem = SystemUtils.getItem(detailBean.alsoDownloadedApps, position);

            if ("1".equals(recommendItem.type)) {
                recordClick("xiangqing_tuijian_shouji");
                showRecommend(recommendItem);
            } else {
                if (!TextUtils.isEmpty(recommendItem.detailUrl)) {
                    recordClick("xiangqing_tuijian2");
                    try {
                        ApiClient.reportDownload(recommendItem.id,
                                AppUtils.getMarketVersion(this), recommendItem.packageName,
                                "related", "1", BaseActivity.chanel,
                                SystemUtils.getDeviceCode(this), null);
                    } catch (Exception e) {
                    }
                    PageNavigator.openDetail(
                            recommendItem.detailUrl,
                            "4",
                            true,
                            this,
                            MixDetailActivity.class);
                }
            }

            StatisticsReporter.report("dbsc_app_detail",
                    "click", System.currentTimeMillis(),
                    StatisticsReporter.buildClickParams(recommendItem.id,
                            recommendItem.packageName, recommendItem.name,
                            "用户还下载了", "0", AppUtils.isInstalled(this, recommendItem.packageName) ? "0" : "1",
                            recommendItem.id, recommendItem.packageName, recommendItem.name));
        }
    }

    @Override
    public void onScreenshotClick(int position, View view, int selectedPosition) {
        detailRecycler.setSelectedPositionSmooth(selectedPosition);
        recordClick("xiangqing_tu");
        showImages(position, DetailDataHelper.getInstance().getScreenshots(detailBean));
    }

    @Override
    public void onPositionClick(View view, int selectedPosition) {
        detailRecycler.setSelectedPositionSmooth(selectedPosition);
    }

    /**
     * Same flow as onAlsoDownloadedItemClick for the related list, with its own click key and
     * statistics label, and no click record for type "1".
     */
    @Override
    public void onRelatedItemClick(int position, View view, int selectedPosition) {
        detailRecycler.setSelectedPositionSmooth(selectedPosition);
        if (detailBean != null && SystemUtils.getItem(detailBean.relatedApps, position) != null) {
            MixDetailBean.RecommendApp recommendItem = SystemUtils.getItem(detailBean.relatedApps, position);

            if ("1".equals(recommendItem.type)) {
                showRecommend(recommendItem);
            } else {
                if (!TextUtils.isEmpty(recommendItem.detailUrl)) {
                    recordClick("xiangqing_tuijian1");
                    try {
                        ApiClient.reportDownload(recommendItem.id,
                                AppUtils.getMarketVersion(this), recommendItem.packageName,
                                "related", "1", BaseActivity.chanel,
                                SystemUtils.getDeviceCode(this), null);
                    } catch (Exception e) {
                    }
                    PageNavigator.openDetail(
                            recommendItem.detailUrl,
                            "4",
                            true,
                            this,
                            MixDetailActivity.class);
                }
            }

            StatisticsReporter.report("dbsc_app_detail",
                    "click", System.currentTimeMillis(),
                    StatisticsReporter.buildClickParams(recommendItem.id,
                            recommendItem.packageName, recommendItem.name,
                            "相关推荐", "0", AppUtils.isInstalled(this, recommendItem.packageName) ? "0" : "1",
                            recommendItem.id, recommendItem.packageName, recommendItem.name));
        }
    }

    @Override
    public void onHistoryItemClick(int position, View view, int selectedPosition) {
        detailRecycler.setSelectedPositionSmooth(selectedPosition);
        startHistoryDownload(position);
        recordClick("xiangqing_lishi");
    }

    @Override
    public void onTagItemClick(int position, View view, int selectedPosition) {
    }

    /**
     * With five or fewer comments, counting an unparsable count as 0, only a message shows;
     * otherwise the comment list page opens.
     */
    @Override
    public void onCommentListClick(View view, int selectedPosition) {
        detailRecycler.setSelectedPositionSmooth(selectedPosition);
        recordClick("xiangqing_pinglun2");
        if (NumberUtils.parseInt(detailBean.commentCount, 0) <= 5) {
            showMessage(11, 0L, null);
        } else {
            PageNavigator.openCommentList(detailBean.commentUrl, detailBean.appId, false, this);
        }
    }

    /**
     * Checks whether the user already rated the installed version. An uninstalled app opens
     * confirm type 1, and nothing happens while a message shows or a query is running. Status "0"
     * opens the forum login as active, "2" as inactive, "-1" toasts a signature error, and
     * anything else or unparsable JSON toasts a query failure.
     */
    private void queryCommentStatus() {
        if (!isInstalled(false)) {
            showConfirmDialog(1);
            return;
        }

        if (tipShowing) return;

        // The version code comes from the installed package info, which the install check above
        // makes available.
        int versionCode = AppUtils.getPackageInfo(this, detailBean.packageName).versionCode;
        if (commentQueryPending) return;

        commentQueryPending = true;
        // Score "0" with action "search" asks for the current status; onScoreSubmit sends the same
        // request with "add".
        ApiClient.requestComment("0", detailBean.downloadInfo.id, versionCode + "", detailBean.packageName, "", "search", new ResultCallback() {
            @Override
            public void onSuccess(Object o) {
                String json = (String) o;
                bindStatus(json);
            }

            void bindStatus(String json) {
            }

            @Override
            public void onError(Call call, Exception e) {
                commentQueryPending = false;
                Toast.makeText(MixDetailActivity.this, "点评记录查询失败", Toast.LENGTH_SHORT).show();//网络错误
            }

            @Override
            public void onResponse(String json) {
                commentQueryPending = false;
                try {
                    JSONObject obj = new JSONObject(json);
                    String status = obj.getString("status");
                    if ("0".equals(status)) {//没有点过评
                        showForumLogin(true);
                    } else if ("2".equals(status)) {//已点过评
                        showForumLogin(false);
                    } else if ("-1".equals(status)) {//签名错误
                        Toast.makeText(getApplicationContext(), "签名错误", Toast.LENGTH_LONG).show();
                    } else {
                        Toast.makeText(MixDetailActivity.this, "点评记录查询失败", Toast.LENGTH_SHORT).show();
                    }
                } catch (JSONException e) {
                    Toast.makeText(MixDetailActivity.this, "点评记录查询失败", Toast.LENGTH_SHORT).show();
                    e.printStackTrace();
                }
            }
        });
    }

    /**
     * An uninstalled app gets confirm dialog type 2 instead of the status query.
     */
    @Override
    public void onCommentButtonClick(View view, int selectedPosition) {
        if (!isInstalled(false)) {
            showConfirmDialog(2);
        } else {
            recordClick("xiangqing_pinglun");
            queryCommentStatus();
        }
    }

    @Override
    public void onTitleClick(View view, int selectedPosition) {

    }

    @Override
    public void onInfoClick(View view, int selectedPosition) {

    }

    /**
     * Opens a feature entry of the app. launchAfterInstall and selectedIndex are set first so
     * that, when the app is missing, the download started here ends with installFinish calling
     * launchApp for the same entry.
     */
    @Override
    public void onFeatureClick(int position, View view) {

        launchAfterInstall = true;
        selectedIndex = position;
        if (detailBean != null && detailBean.featureEntries != null) {
            onEvent("detail_rbys");

            if (isAppInstalled()) {
                launchApp();
            } else {
                onEvent("detail_rbys_download");
                onEvent("detail_down");
                ToastHelper.show(BaseActivity.getInstance(), "稍等片刻, 精彩内容马上呈现");
                startDownload(false);
            }
        }
    }

    /**
     * With VIP info, jumptype "2" routes to its jump config; if the app is missing, it downloads
     * first without event reports and leaves vipJumpPending for installFinish. Other jump types
     * open BuyVipActivity. With only active info, the event depends on whether the target
     * component name contains "VipShopActivity". A statistic is sent whenever detailBean exists.
     */
    @Override
    public void onVipClick(View view, int selectedPosition) {
        if (detailBean != null) {
            if (detailBean.hasVipInfo()) {
                onEvent("details_vip");
                onEvent(detailBean.vipInfo.clickkey);
                vipJumpPending = false;
                if ("2".equals(detailBean.vipInfo.jumptype)) {
                    if (!isAppInstalled()) {
                        ToastHelper.show(this, String.format("正在下载%s，请稍后", detailBean.appName));
                        handleDownloadStatus(false, false);
                        vipJumpPending = true;
                    } else {
                        RouterHelper.route(this, detailBean.vipInfo.jumpConfig);
                    }
                } else {
                    BuyVipActivity.a(this, detailBean.vipInfo.id, detailBean.appId);
                }
            } else if (detailBean.hasActiveInfo()) {
                if (detailBean.activeInfo.jumpConfig.getActionObject().getComponentString().contains("VipShopActivity")) {
                    onEvent("details_shop");
                } else {
                    onEvent("details_vip");
                }
                vipJumpPending = false;
                RouterHelper.route(this, detailBean.activeInfo.jumpConfig);
            }

            StatisticsReporter.report("dbsc_app_detail",
                    "", System.currentTimeMillis(),
                    StatisticsReporter.buildDetailParams("active", detailBean.appId,
                            detailBean.packageName, detailBean.appName, ""));
        }
    }

    /**
     * Routes to the feature entry at selectedIndex and reports an open. Any exception, such as an
     * index outside featureEntries, is swallowed and nothing launches.
     */
    public void launchApp() {
        try {
            RouterHelper.route(this, detailBean.featureEntries.get(selectedIndex).jumpConfig);

            StatisticsReporter.report("dbsc_app_action",
                    "open", System.currentTimeMillis(),
                    StatisticsReporter.buildActionParams(detailBean.packageName, detailBean.appName, "", "0", "2"));

        } catch (Exception e) {
        }
    }

    /**
     * The size query and file deletion run on a new thread; results reach the UI through
     * runOnUiThread.
     */
    private void clearCache() {
        new Thread(new Runnable() {
            @Override
            public void run() {
                clearCacheFiles();
            }
        }).start();
    }

    /**
     * Calls getPackageSizeInfo for the package, and the observer's result decides the outcome.
     * Success with external cache deletes that package's cache folder under the SD path and shows
     * message 2 with the size; failure shows message 3; success with no external cache shows
     * message 1. cacheClearing is reset on every outcome, including an invoke exception.
     */
    private void clearCacheFiles() {
        cacheClearing = true;
        try {
            packageSizeMethod.invoke(getPackageManager(), detailBean.packageName, new IPackageStatsObserver.Stub() {
                @Override
                public void onGetStatsCompleted(final PackageStats stats, boolean success) {
                    LogUtils.d("mGetPackageSizeInfoMethod", "succeeded?" + success + "  cacheSize:" + stats.cacheSize + " / externalCacheSize:" + stats.externalCacheSize);
                    if (success && stats.externalCacheSize > 0) {
                        FileBean fileBean = new FileBean();
                        fileBean.setFileLength(stats.externalCacheSize);
                        fileBean.setPath(FileConfig.getSDPath() + "/Android/data/" + stats.packageName + "/cache");
                        try {
                            CacheFileHelper.deleteFiles(fileBean.getPath());
                        } catch (IOException e) {
                            e.printStackTrace();
                        } finally {
                            cacheClearing = false;
                            runOnUiThread(new Runnable() {
                                @Override
                                public void run() {
                                    showMessage(2, stats.externalCacheSize, null);
                                }
                            });
                        }
                    } else if (!success) {
                        cacheClearing = false;
                        runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                showMessage(3, 0L, null);
                            }
                        });
                    } else {
                        cacheClearing = false;
                        runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                showMessage(1, 0L, null);
                            }
                        });
                    }
                }
            });
        } catch (Exception e) {
            e.printStackTrace();
            cacheClearing = false;
        }
    }

    /**
     * Shows a popup. A score dialog gets the app score, or 7 when it cannot be parsed, and a
     * clear-cache dialog opened while row 0 is selected hides that row's layers. The overlay is
     * hidden, and focus is requested 100 ms after the popup is made visible.
     */
    private void showPopup(final View popup) {
        if (popup != null) {
            if (popup instanceof ScoreDialog) {
                ((ScoreDialog) popup).setScore(NumberUtils.parseInt(detailBean.score, 7));
            }
            if (detailRecycler.getSelectedPosition() == 0) {
                if (popup instanceof ClearCacheDialog) {
                    detailAdapter.clearFocusState();
                    detailAdapter.hideHistoryLayer();
                    detailAdapter.hideVersionLayer();
                    detailAdapter.hideActionLayer();
                    detailAdapter.hideSizeLayer();
                }
            }
            hideOverlay();
            popup.setVisibility(View.VISIBLE);
            popup.setFocusable(true);

            rootLayout.postDelayed(new Runnable() {
                @Override
                public void run() {
                    popup.requestFocus();
                }
            }, 100);
        }
    }

    /**
     * 打开电影
     *
     * @throws Exception
     */
    public void openFilm() throws Exception {
        // Both uuid and film icon are required, and the exception message is what
        // onCornerMarkClick toasts; only the package and film icon are passed on to
        // AppLaunchHelper.
        if (TextUtils.isEmpty(detailBean.cornerMark.uuid) || TextUtils.isEmpty(detailBean.cornerMark.filmIcon)) {
            throw new Exception("数据错误，无法打开 uuid 或者 film_icon 为空");
        }
        AppLaunchHelper.getInstance().openFilm(detailBean.packageName, detailBean.cornerMark.filmIcon);
    }

    /**
     * The image dialog is built once per page with the first screenshot list; later calls only
     * move it to the current index.
     */
    private void showImages(int current, String[] urls) {
        if (imageDialog == null) {
            imageDialog = new ImageDialog(this);
            imageDialog.setImages(urls);
            rootLayout.addView(imageDialog, LayoutHelper.createParams(0, 0, -2, -2, false));
        }
        imageDialog.setCur(current);
        showPopup(imageDialog);
    }

    private void showOverlay() {
        if (overlayView != null) {
            overlayView.setVisibility(View.VISIBLE);
        }
    }

    private void hideOverlay() {
        if (overlayView != null) {
            overlayView.setVisibility(View.GONE);
        }
    }

    /**
     * EventBus subscriber on the main thread that handles only event 6, posted when a popup
     * closes. It releases the login helper, shows the overlay outside touch mode, restores the
     * layers when row 0 or 1 is selected, and then refreshes the secondary rows.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void dismissDialog(EventBean eventBean) {
        if (eventBean.getEvent() == 6) {
            LoginHelper.getInstance().release();
            if (!getWindow().getDecorView().isInTouchMode()) {
                showOverlay();
            }
            if (detailRecycler.getSelectedPosition() == 0 || detailRecycler.getSelectedPosition() == 1) {
                detailAdapter.showDetailLayer();
                detailAdapter.showBaseLayer();
                detailAdapter.showVersionLayer();
                detailAdapter.showBadgeLayer();
                detailAdapter.showRecommendLayer();
                detailAdapter.showActionLayer();
                pageState = stateNone;
            }
            detailAdapter.refreshSecondaryItems();
        }
    }

    /**
     * With withVersion the installed app must match the server version code; without it, any
     * installed version counts.
     */
    private boolean isInstalled(boolean withVersion) {
        if (withVersion) {
            return AppUtils.isAppVersionInstalled(this, detailBean.packageName, detailBean.versionCode);
        } else {
            return AppUtils.isInstalled(this, detailBean.packageName);
        }
    }

    /**
     * Starts the download from the confirm dialog unless the status is unknown or already
     * installed. It skips the tip path and shows message 5 with the app name.
     */
    private void downloadAfterConfirm() {
        DownloadAppStatusHelper.EnumAppStatus appStatus = DownloadAppStatusHelper.getInstance().getAppStatus(detailBean.packageName, NumberUtils.parseInt(detailBean.downloadInfo.id, 0));
        if (appStatus != null && appStatus != DownloadAppStatusHelper.EnumAppStatus.AppStatus_installed) {
            //开始下载
            openOrDownload(false);
            showMessage(5, 0L, detailBean.appName);
        }
    }

    /**
     * Passed to the confirm dialog's bindState so it can reflect a download task in the downloaded
     * state.
     */
    private boolean isDownloaded() {
        DownloadAppStatusHelper.EnumAppStatus appStatus = DownloadAppStatusHelper.getInstance().getAppStatus(detailBean.packageName, NumberUtils.parseInt(detailBean.downloadInfo.id, 0));
        return appStatus == DownloadAppStatusHelper.EnumAppStatus.AppStatus_downloadTask_downloaded;
    }

    /**
     * Builds the forum login URL with the download id in its referer and shows the login view,
     * which is created once. active comes from the comment status query. When row 0 is selected,
     * its layers are hidden first.
     */
    private void showForumLogin(boolean active) {
        String url = URLs.getZndsBBSDomain() + "member.php?mod=logging&action=login&referer=http://d.forum.example/wap-view-" + detailBean.downloadInfo.id + ".html%23SOHU_MAIN";

        if (forumLoginView == null) {
            forumLoginView = new ForumLoginView(this);
            forumLoginView.setPopViewEventClickListener(this);
            rootLayout.addView(forumLoginView, LayoutHelper.createParams(
                    0, 0, ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        }
        if (detailRecycler.getSelectedPosition() == 0) {
            detailAdapter.clearFocusState();
            detailAdapter.hideHistoryLayer();
            detailAdapter.hideVersionLayer();
            detailAdapter.hideBadgeLayer();
            detailAdapter.hideSizeLayer();
        }
        forumLoginView.setVisibility(View.VISIBLE);
        forumLoginView.show(url, detailBean, active);
    }

    /**
     * The recommend dialog is created once, and each call shows it before setting its data.
     */
    private void showRecommend(MixDetailBean.RecommendApp data) {
        if (recommendDialog == null) {
            recommendDialog = new RecommendDialog(this);
            rootLayout.addView(recommendDialog, LayoutHelper.createParams(0, 0, -2, -2));
            recommendDialog.setOnCancelClickListener(this);
        }
        showPopup(recommendDialog);
        recommendDialog.setData(data);
    }

    /**
     * Confirm dialog shown before downloads or comments, with the type chosen by the caller: 1
     * from the status query, 2 from the comment button, 3 from the corner mark. It is built once
     * with this page's icon and name. While a download is connecting, running or pausing, only
     * message 10 shows and the dialog stays hidden.
     */
    private void showConfirmDialog(int type) {
        recordClick("xiangqing_tanchuang");
        if (downloadDialog == null) {
            downloadDialog = new ConfirmDownloadDialog(this, detailBean.icon, detailBean.appName);
            rootLayout.addView(downloadDialog, LayoutHelper.createParams(0, 0, -2, -2));
            downloadDialog.setOnPositiveClickListener(
                    new ConfirmDownloadDialog.OnPositiveClickListener() {
                        @Override
                        public void onClick() {
                            recordClick("xiangqing_tanchuang_ok");
                            downloadAfterConfirm();
                        }
                    });
            downloadDialog.setOnCancelClickListener(this);
        }

        DownloadAppStatusHelper.EnumAppStatus appStatus = DownloadAppStatusHelper.getInstance()
                .getAppStatus(detailBean.packageName, NumberUtils.parseInt(detailBean.downloadInfo.id, 0));
        switch (appStatus) {
            case AppStatus_downloadTask_pauseing:
            case AppStatus_downloadTask_downloading:
            case AppStatus_downloadTask_connecting:
                showMessage(10, 0L, detailBean.appName);
                downloadDialog.setVisibility(View.GONE);
                break;
            default:
                /**
                 * 否则弹出界面
                 */
                showPopup(downloadDialog);
                downloadDialog.bindState(isDownloaded(), type);
                downloadDialog.show();
                break;
        }
    }

    /**
     * Submits a rating with the installed version code and does nothing if the package is not
     * installed. Status "1" saves impression tags, shows message 7 and refreshes the update-note
     * view; "0" shows message 8; other statuses, request errors and unparsable JSON show message
     * 9.
     */
    @Override
    public void onScoreSubmit(float score, String content) {
        PackageInfo packageInfo = AppUtils.getPackageInfo(this, detailBean.packageName);
        if (packageInfo != null) {
            int versionCode = packageInfo.versionCode;
            ApiClient.requestComment(score + "", detailBean.downloadInfo.id, versionCode + "", detailBean.packageName, content, "add", new ResultCallback() {
                @Override
                public void onSuccess(Object o) {
                    String json = (String) o;
                    bindStatus(json);
                }

                void bindStatus(String s) {
                }

                @Override
                public void onError(Call call, Exception e) {
                    showMessage(9, 0L, null);
                }

                @Override
                public void onResponse(String json) {
                    try {
                        JSONObject obj = new JSONObject(json);
                        if (obj.opt("status") != null) {
                            String status = obj.opt("status").toString();
                            if ("1".equals(status)) {
                                saveImpressionTags();
                                showMessage(7, 0L, null);
                                if (detailAdapter != null && detailAdapter.getUpdateNoteView() != null) {
                                    detailAdapter.getUpdateNoteView().setup();
                                }
                            } else if ("0".equals(status)) {
                                showMessage(8, 0L, null);
                            } else if ("-1".equals(status)) {//签名错误
                                showMessage(9, 0L, null);
                            } else {
                                showMessage(9, 0L, null);//其他
                            }
                        }
                    } catch (JSONException e) {
                        showMessage(9, 0L, null);
                        e.printStackTrace();
                    }
                }
            });
        }
    }

    /**
     * Stores each selected impression tag from the forum login view under the key
     * "downloadId-tagId" with its count plus one, so an unparsable count becomes 1, and then
     * clears the tag's selection.
     */
    private void saveImpressionTags() {
        List<MixDetailBean.ImpressionTag> impressionTags = forumLoginView.getSelectTagList();
        if (SystemUtils.isNotEmpty(impressionTags)) {
            for (MixDetailBean.ImpressionTag data : impressionTags) {
                ImpressionTagEntity entity = new ImpressionTagEntity(
                        detailBean.downloadInfo.id + "-" + data.id, detailBean.downloadInfo.id,
                        data.id, data.name, NumberUtils.parseInt(data.count, 0) + 1, data.selected);
                DatabaseHelper.getInstance(this).insertImpressionTag(entity);
                data.selected = false;
            }
        }
    }

    /**
     * A new history dialog is built on each call, and the field keeps the latest one for refreshes
     * after install changes.
     */
    private void showHistory() {
        if (ListUtils.isEmpty(detailBean.historyVersions)) {
            Toast.makeText(this, "暂无历史版本", Toast.LENGTH_SHORT).show();
        } else {
            historyDialog = new HistoryDialog(this);
            historyDialog.bind(detailBean);
            historyDialog.show();
        }
    }

    /**
     * Shows a message of the given type for 1.5 s at a fixed spot, with the view created once per
     * page. The timer ticks every 500 ms with no work and hides the view when it finishes;
     * tipShowing stays true for that time.
     */
    private void showMessage(int type, long size, String name) {
        if (messageView == null) {
            messageView = new MessageView(this);
            rootLayout.addView(messageView, LayoutHelper.createParams(0, 715, -2, 90));
        }

        tipShowing = true;
        messageView.setVisibility(View.VISIBLE);
        messageView.show(type, size, name);
        new CountDownTimer(1500, 500) {
            @Override
            public void onTick(long millisUntilFinished) {

            }

            @Override
            public void onFinish() {
                messageView.setVisibility(View.GONE);
                tipShowing = false;
            }
        }.start();
    }

    /**
     * Cancelling the confirm, clear-cache or recommend dialog records the same click.
     */
    @Override
    public void onCancel() {
        recordClick("xiangqing_tanchuang_no");
    }

    /**
     * Click records need a download id and a package name, so clicks before the data is bound are
     * dropped.
     */
    private void recordClick(String eventId) {
        if (detailBean == null || detailBean.downloadInfo == null || detailBean.packageName == null) {
            return;
        }
        ClickRecordHelper.record(this, detailBean.downloadInfo.id, detailBean.packageName, eventId);
    }
}
