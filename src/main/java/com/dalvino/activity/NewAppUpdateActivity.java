/*
 * Drives a full-screen page that lists installed apps with available updates, lets the user
 * download, ignore or un-ignore each one, and shows recommended apps. onCreate registers a
 * download listener, builds every view in code and requests the update list, sometimes only after
 * an update check has finished. The list response is turned into NewUpdateBean items, and then a
 * recommendation request runs on the first load only. showStatus then chooses which panel is
 * visible: the update list, the recommendation list ("0") or the network error view ("error").
 * From then on, clicks, dialog answers, install results and download events all change updateList
 * in place and call showStatus again to redraw the page.
 */
package com.dalvino.activity;

import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.view.MotionEvent;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import base.listener.ItemViewListener;
import base.utils.AppUtils;
import base.utils.JsonUtils;
import base.utils.LogUtils;
import base.utils.NumberUtils;
import base.utils.SystemUtils;

import com.dangbei.www.okhttp.callback.ResultCallback;
import com.dangbei.www.okhttp.manager.OkHttpClientManager;
import com.dalvino.R;
import com.dalvino.api.ApiClient;
import com.dalvino.base.utils.image.BitmapLoader;
import com.dalvino.base.utils.config.AppConfig;
import com.dalvino.base.utils.screen.DimenUtils;
import com.dalvino.base.utils.layout.LayoutHelper;
import com.dalvino.bean.UpdateAppBean;
import com.dalvino.bean.UpdateAppDetailBean;
import com.dalvino.bean.UpdateAppDetailListBean;
import com.dalvino.bean.UpdateTj;
import com.dalvino.downloader.listener.DownloadEntryListener;
import com.dalvino.downloader.DownloadManager;
import com.dalvino.downloader.storage.DownloadStorage;
import com.dalvino.downloader.entities.DownloadEntry;
import com.dalvino.downloader.entities.DownloadStatus;
import com.dalvino.helper.DownloadAppStatusHelper;
import com.dalvino.helper.InstallHelper;
import com.dalvino.helper.SharePreferenceSaveHelper;
import com.dalvino.provider.dal.utils.collection.ListUtils;
import com.dalvino.helper.StatisticsHelper;
import com.dalvino.helper.TencentAppInfoHelper;
import com.dalvino.helper.ToastHelper;
import com.dalvino.helper.UpdateHelper;
import com.dalvino.leanbackmodule.autoboot.TransitionActivity;
import com.dalvino.leanbackmodule.common.MenuView;
import com.dalvino.leanbackmodule.update.BaseUpdateDownBean;
import com.dalvino.leanbackmodule.update.LeanbackKeyListener;
import com.dalvino.leanbackmodule.update.NetErrorView;
import com.dalvino.leanbackmodule.update.RecommendListView;
import com.dalvino.leanbackmodule.update.UpdateDialog;
import com.dalvino.leanbackmodule.update.UpdateFocusManager;
import com.dalvino.leanbackmodule.update.UpdateHeaderView;
import com.dalvino.leanbackmodule.update.UpdateItemListener;
import com.dalvino.leanbackmodule.update.UpdateListView;
import com.dalvino.leanbackmodule.update.UpdateTjManager;
import com.dalvino.mvp.model.imodel.modelBean.NewUpdateBean;
import com.dalvino.view.NProgressBar;
import com.dalvino.view.ColorBlockView;
import com.google.gson.Gson;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.concurrent.TimeUnit;

import okhttp3.Call;

/**
 * Listens both for header, error-view and menu clicks (ItemViewListener) and for row clicks, row
 * selection and recommendation clicks (UpdateItemListener); every one of those views receives this
 * activity as its listener.
 */
public class NewAppUpdateActivity extends BaseActivity implements ItemViewListener, UpdateItemListener {
    /**根布局*/
    protected RelativeLayout rootLayout;
    /**左侧视图*/
    private UpdateHeaderView headerView;
    /**加载进度*/
    private NProgressBar loadingBar;
    /**列表控件*/
    private UpdateListView updateListView;
    /**推荐列表*/
    private RecommendListView recommendListView;
    /**网路错误界面*/
    private NetErrorView netErrorView;
    /**更新列表*/
    private List<NewUpdateBean> updateList;
    /**推荐列表*/
    private List<UpdateTj.UpdateTJAppBean> recommendList;
    /**弹窗*/
    private UpdateDialog updateDialog;
    /**
     * Hidden while updateDialog is shown and made visible again when it closes; its touch listener
     * in initViews also switches it with touch mode.
     */
    private MenuView menuView;
    /**上次选中时间*/
    private long lastSelectTime;
    /**首次进入*/
    private boolean firstLoad = true;
    /**
     * Set to this activity in onCreate; the anonymous callbacks use it for statistics and for
     * building recommendation lists.
     */
    private Context context;
    /**
     * One listener is shared by every use of the lazily created dialog; type is the value given to
     * showUpdateDialog: 1 asks to ignore an update, 2 asks to download an update that is ignored,
     * 3 asks to stop ignoring it.
     */
    private UpdateDialog.Listener dialogClickListener = new UpdateDialog.Listener() {

        @Override
        public void onPositiveClick(NewUpdateBean bean, int type) {
            switch (type) {
                case 1:
                    // Confirming an ignore marks the row, cancels any download for it and saves
                    // the package to the ignore list.
                    StatisticsHelper.report(context, bean.getAppIdStr(), "gx_hulue_ok");
                    ignoreUpdate(bean.getAppPackName());
                    break;
                case 2:
                    StatisticsHelper.report(context, bean.getAppIdStr(), "gx_hulue2_xiazai");
                    // Confirming a download of an ignored item starts it with no change to its
                    // ignored flag.
                    startDownloadItem(bean);
                    break;
                case 3:
                    StatisticsHelper.report(context, bean.getAppIdStr(), "gx_qxhulue_ok");
                    unignoreUpdate(bean.getAppPackName());
                    break;
            }
        }

        @Override
        public void onNegativeClick(NewUpdateBean bean, int type) {
            switch (type) {
                case 1:
                    StatisticsHelper.report(context, bean.getAppIdStr(), "gx_hulue_no");
                    break;
                case 2:
                    StatisticsHelper.report(context, bean.getAppIdStr(), "gx_hulue2_quxiao");
                    // Declining the type-2 prompt clears the ignored flag for this package, both
                    // in memory and in the saved ignore list.
                    unignoreUpdate(bean.getAppPackName());
                    break;
                case 3:
                    StatisticsHelper.report(context, bean.getAppIdStr(), "gx_qxhulue_no");
                    break;
            }
        }

        @Override
        public void onDismiss() {
            // Every way the dialog is dismissed leads here, so the menu comes back and the dialog
            // is hidden.
            showUpdateList();
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        context = this;
        // Registered before any request is made so that no download event is missed; onDestroy
        // removes it.
        DownloadManager.getInstance(context).addListener(downloadListener);
        initViews();

        // When the activity is opened by a link with this scheme, an update check runs first and
        // the list is requested only after onReady; any other launch requests the list straight
        // away.
        if (getIntent().getData() != null && "dangbeistore".equals(getIntent().getData().getScheme())) {
            UpdateHelper.getInstance().checkUpdate(context, new UpdateHelper.Callback() {
                @Override
                public void onReady() {
                    requestUpdateList(buildIgnoreList());
                }

                @Override
                public void onUpdate(UpdateAppBean appBean) {

                }

                @Override
                public void onError() {
                    // A failed check hides the spinner and shows the network error view, the same
                    // as a failed list request.
                    setLoading(false);
                    showStatus("error", "error");
                }
            });
        } else {
            requestUpdateList(buildIgnoreList());
        }
        StatisticsHelper.report(context, "", "update");
    }

    /**
     * Joins the saved ignored packages with commas, putting each new name in front. For example,
     * ["a","b"] gives "a," and then "b,a,", and removing the trailing comma leaves "b,a". An empty
     * ignore list gives "".
     */
    private String buildIgnoreList() {
        String ignoreStr = "";
        for (String str : UpdateHelper.getInstance().getIgnoreList()) {
            ignoreStr = str + "," + ignoreStr;
        }
        if (ignoreStr.endsWith(",")) {
            ignoreStr = ignoreStr.substring(0, ignoreStr.length() - 1);
        }
        return ignoreStr;
    }
    /**
     * Builds the whole layout in code with absolute positions; updateListView, recommendListView,
     * netErrorView and headerView share one UpdateFocusManager, which is also bound to the menu.
     */
    private void initViews() {
        leanbackKeyListener = new LeanbackKeyListener();
        rootLayout = new RelativeLayout(this);
        // Both arguments are -1 (MATCH_PARENT), so the root fills the window.
        rootLayout.setLayoutParams(new FrameLayout.LayoutParams(-1, -1));
        rootLayout.setBackgroundColor(0xFF14174E);

        ImageView backImage = new ImageView(this);
        backImage.setImageBitmap(BitmapLoader.loadResource(R.drawable.liebiao_top_back));
        rootLayout.addView(backImage, LayoutHelper.createParams(60, 50, 20, 32, false));

        TextView backText = new TextView(this);
        // Row 0 is simplified Chinese and row 1 is traditional, so AppConfig.language must be
        // 0 or 1.
        String[][] title = {{"应用更新"}, {"應用更新"}};
        backText.setText(title[AppConfig.language][0]);
        DimenUtils.setTextSize(backText, 46);
        backText.setTextColor(0xFFFFFFFF);
        rootLayout.addView(backText, LayoutHelper.createParams(90, 30, 600, 55, false));

        ColorBlockView lineView = new ColorBlockView(this);
        lineView.setColor(0x66FFFFFF);
        rootLayout.addView(lineView, LayoutHelper.createParams(0, 120, AppConfig.screenWidth, 2, false));

        loadingBar = new NProgressBar(this);
        loadingBar.setVisibility(View.VISIBLE);
        // Centres the 100-px spinner in the area to the right of the left column. On a 1920x1080
        // screen, x = (1920 - 100 + 400) / 2 = 1110 and y = (1080 - 100) / 2 = 490.
        rootLayout.addView(loadingBar, LayoutHelper.createParams((AppConfig.screenWidth - 100 + 400) / 2,
                (AppConfig.screenHeight - 100) / 2, 100, 100, false));

        UpdateFocusManager focusManager = new UpdateFocusManager();

        updateListView = new UpdateListView(this, focusManager, this, leanbackKeyListener);
        updateListView.setId(R.id.new_app_update_view);
        rootLayout.addView(updateListView, LayoutHelper.createParams(380, 120, 1540, 960, false));

        recommendListView = new RecommendListView(this, focusManager, this, leanbackKeyListener);
        // Starts hidden; showStatus reveals it only when the update count is "0".
        recommendListView.setVisibility(View.INVISIBLE);
        rootLayout.addView(recommendListView, LayoutHelper.createParams(400, 120, 1520, 960, false));

        netErrorView = new NetErrorView(this, focusManager, this);
        netErrorView.setId(R.id.new_app_update_net_error);
        // Starts hidden; showStatus("error", ...) and hideNetError switch it.
        netErrorView.setVisibility(View.INVISIBLE);
        rootLayout.addView(netErrorView, LayoutHelper.createParams(400, 0, -2, -2, false));

        headerView = new UpdateHeaderView(this, focusManager, this);
        headerView.setLeanbackLayoutKeyListener(leanbackKeyListener);
        // Added after the lists so that it is drawn above them in the left column.
        rootLayout.addView(headerView, LayoutHelper.createParams(0, 122, 356, -1, false));

        menuView = new MenuView(this);
        rootLayout.addView(menuView, LayoutHelper.createParams(0, 0, -2, -2, false));
        focusManager.bindMenuView(menuView);

        // In touch mode the menu is hidden; otherwise it is shown. Returning false leaves the
        // event unconsumed, so the view still handles it.
        menuView.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                if (v.isInTouchMode()) {
                    if (menuView.getVisibility() != View.GONE) {
                        menuView.setVisibility(View.GONE);
                    }
                } else {
                    if (menuView.getVisibility() != View.VISIBLE) {
                        menuView.setVisibility(View.VISIBLE);
                    }
                }
                return false;
            }
        });
        setContentView(rootLayout);
    }

    /**
     * Created in initViews and handed to the header, both lists and the dialog, so they all share
     * one key handler.
     */
    LeanbackKeyListener leanbackKeyListener;
    /**
     * egList is the comma-joined ignore list from buildIgnoreList. The response arrives already
     * parsed in onSuccess, so onResponse has nothing to do.
     */
    private void requestUpdateList(String egList) {
        setLoading(true);
        ApiClient.getUpdateApps("NEW_APP_UPDATE", egList, new ResultCallback() {
            @Override
            public void onResponse(String result) {

            }

            @Override
            public void onSuccess(Object o) {
                handleList((UpdateAppDetailListBean) o);
            }

            // Turns the response into updateList, skipping any entry whose package name equals the
            // entry just before it. For example, packages a, a, b, a give three rows: a, b, a.
            public void handleList(UpdateAppDetailListBean updateAppDetailListBean) {
                if (updateAppDetailListBean == null) {
                    // A null response is handled like an empty one, so the page still moves on to
                    // the recommendation step.
                    updateAppDetailListBean = new UpdateAppDetailListBean();
                }
                updateList = new ArrayList<>();
                if (SystemUtils.isNotEmpty(updateAppDetailListBean.getList())) {
                    String s = "";
                    for (UpdateAppDetailBean bean : updateAppDetailListBean.getList()) {
                        if (!s.equals(bean.getBaoming())) {
                            s = bean.getBaoming();
                            NewUpdateBean ub = new NewUpdateBean(bean);
                            // Attaches any download the manager already knows for this app id, so
                            // the row shows its progress and startBatchDownload can resume it
                            // instead of starting again.
                            ub.downloadEntry = DownloadManager.getInstance(NewAppUpdateActivity.this).getEntry(ub.getAppId());
                            // Ignored packages stay in the list and are only flagged, so they
                            // count toward the number passed to showStatus.
                            if (UpdateHelper.getInstance().isIgnored(ub.getAppPackName())) {
                                ub.setIgnore(true);
                            }
                            ub.setLocalVersion(UpdateHelper.getInstance().getLocalVersion(NewAppUpdateActivity.this, bean.getBaoming()));
                            updateList.add(ub);
                        }
                    }
                }

                // When the list has items, loadRecommendList runs while firstLoad is still true,
                // so the recommendation request is sent. firstLoad is then cleared, so that
                // response only stores recommendList, and showUpdateResult runs now. When the list
                // is empty, firstLoad stays true, and the recommendation response calls
                // showUpdateResult itself, which then shows the recommendations.
                if (updateList != null && updateList.size() > 0) {
                    loadRecommendList();
                    firstLoad = false;
                    showUpdateResult();
                } else {
                    loadRecommendList();
                }
            }

            @Override
            public void onError(Call call, Exception e) {
                // Switches to the error view before hiding the spinner; the header gets "error" as
                // its state and its text.
                showStatus("error", "error");
                setLoading(false);
            }
        });
    }
    /**
     * Fetches recommendations only once. On later reloads, for example a rescan from the menu, it
     * redraws at once using the cached recommendList.
     */
    private void loadRecommendList() {
        if (!firstLoad) {
            showUpdateResult();
            return;
        }
        setLoading(true);
        ApiClient.getUpdateTj("", new ResultCallback() {
            @Override
            public void onSuccess(Object o) {
                handleText((String) o);
            }

            public void handleText(String text) {
            }

            @Override
            public void onResponse(String result) {
                setLoading(false);
                UpdateTj updateTj = JsonUtils.fromJson(result, UpdateTj.class);
                if (updateTj != null && SystemUtils.isNotEmpty(updateTj.getList())) {
                    // A missing or empty recommendation payload gives an empty list instead of
                    // null, so showStatus("0") always has a list to show after this response.
                    recommendList = UpdateTjManager.buildTjApps(context, updateTj.getList());
                } else {
                    recommendList = new ArrayList<>();
                }
                // showUpdateResult runs here only on the empty-update path, where handleList left
                // firstLoad true.
                if (firstLoad) {
                    firstLoad = false;
                    showUpdateResult();
                }
            }

            @Override
            public void onError(Call call, Exception e) {
                showStatus("error", "error");
                setLoading(false);
            }
        });
    }
    /**
     * The count decides the panel: "0" shows recommendations, and any other number shows the
     * update list. Batch downloading starts automatically only when auto-update is both allowed
     * and switched on.
     */
    private void showUpdateResult() {
        setLoading(false);
        showStatus(String.valueOf(updateList.size()), UpdateHelper.getInstance().getStatusText());

        if (AppConfig.canAutoUpdate && AppConfig.autoUpdateEnabled) {
            startBatchDownload();
        }
    }

    /**
     * Queues every update that is not ignored and can be started. An item with no entry gets a new
     * empty entry; completed downloads are installed instead of queued; cancelled, error, idle and
     * paused entries are queued again; any other status is left alone. All queued entries go to
     * the manager in one addTasks call, which may be an empty list.
     */
    public void startBatchDownload() {
        if (ListUtils.isEmpty(updateList)) {
            return;
        }
        List<DownloadEntry> entryList = new ArrayList<>();
        int size = updateList.size();
        for (int i = 0; i < size; i++) {
            // Reads through SystemUtils.getItem, and the null check skips any position that yields
            // no item.
            NewUpdateBean ub = SystemUtils.getItem(updateList, i);
            if (ub != null && !ub.isIgnore()) {
                if (ub.downloadEntry == null) {
                    entryList.add(ub.createEmptyDownloadEntity());
                } else if (ub.downloadEntry.status == DownloadStatus.completed) {
                    InstallHelper.install(this, ub.downloadEntry, true);
                } else {
                    switch (ub.downloadEntry.status) {
                        case cancelled:
                        case error:
                        case idle:
                        case paused:
                            entryList.add(ub.downloadEntry);
                            break;
                        default:
                            break;
                    }
                }
            }
        }
        DownloadManager.getInstance(this).addTasks(entryList);
    }

    @Override
    public void onBackPressed() {
        // When the dialog is open, Back closes it instead of leaving the page. It counts as a
        // negative answer for statistics only for types 1 and 3.
        if (updateDialog != null && updateDialog.getVisibility() == View.VISIBLE) {
            showUpdateList();
            updateDialog.setVisibility(View.GONE);
            updateDialog.reset();
            String eventName = "";
            if (updateDialog.getType() == 1) {
                eventName = "gx_hulue_no";
            } else if (updateDialog.getType() == 3) {
                eventName = "gx_qxhulue_no";
            }
            if (!TextUtils.isEmpty(eventName)) {
                StatisticsHelper.report(context, NumberUtils.toStr(updateDialog.getBean().getAppId()), eventName);
            }
        } else {
            // A launch from a push notification opens TransitionActivity before finishing, and the
            // flag is cleared so that this happens only once.
            if (AppConfig.fromPush) {
                LogUtils.d("frompush", "应用更新页面");
                AppConfig.fromPush = false;
                TransitionActivity.start(this);
            }
            super.onBackPressed();
        }
    }

    @Override
    public void back(View v) {

    }

    /**
     * Brings the list back after the dialog. It expects updateDialog to have been created already
     * by showUpdateDialog.
     */
    public void showUpdateList() {
        menuView.setVisibility(View.VISIBLE);
        updateDialog.setVisibility(View.GONE);
    }

    @Override
    public void installFinish(String packageName, boolean success) {
        super.installFinish(packageName, success);
        // Only a successful install removes the row; a failed install leaves it so the user can
        // retry.
        if (success) {
            removeUpdateItem(packageName);
        }
    }

    @Override
    public void uninstallFinish(String packageName, boolean success) {
        super.uninstallFinish(packageName, success);
    }

    /**
     * Removes the first row for the package and then redraws the header count. When the count
     * reaches "0", showStatus switches to the recommendation list.
     */
    public void removeUpdateItem(String pack) {
        if (updateList == null || updateList.size() <= 0) {
            return;
        }
        for (NewUpdateBean bean : updateList) {
            if (!TextUtils.isEmpty(pack) && pack.equals(bean.getAppPackName())) {
                updateList.remove(bean);
                // The loop stops right after removing, because going on through a for-each loop
                // after changing the list would throw ConcurrentModificationException.
                break;
            }
        }
        showStatus(NumberUtils.toStr(updateList.size()), UpdateHelper.getInstance().getStatusText());
    }

    /**设置loading状态*/
    public void setLoading(boolean isLoading) {
        if (loadingBar != null) {
            loadingBar.setVisibility(isLoading ? View.VISIBLE : View.INVISIBLE);
        }
    }

    /**
     * 显示状态,状态是"0"表示已更新至最新，显示推荐列表,状态是"error"显示网络错误,其余显示更新列表
     * */
    public void showStatus(String state, String tipText) {
        // An empty state changes nothing, not even the header.
        if (TextUtils.isEmpty(state)) {
            return;
        }
        // The header is updated before the panel switch, so it shows the count or the error even
        // when no list is drawn.
        headerView.setStatus(state, tipText);
        switch (state) {
            case "error":
                showNetError();
                updateListView.setVisibility(View.GONE);
                recommendListView.setVisibility(View.GONE);
                break;
            case "0":
                if (recommendListView != null) {
                    recommendListView.setDatas(recommendList);
                    recommendListView.setVisibility(View.VISIBLE);
                    updateListView.setVisibility(View.GONE);
                }
                break;
            default:
                // A non-zero count with an empty updateList, for example after an error, leaves
                // the current panels as they are.
                if (SystemUtils.isNotEmpty(updateList) && updateListView != null) {
                    updateListView.setDatas(updateList);
                    updateListView.setVisibility(View.VISIBLE);
                    recommendListView.setVisibility(View.GONE);
                }
                break;
        }
    }

    public void showNetError() {
        if (netErrorView != null) {
            netErrorView.setShown(true);
        }
    }

    public void hideNetError() {
        if (netErrorView != null) {
            netErrorView.setShown(false);
        }
    }
    @Override
    public void onViewClick(View v) {
        // Header and error-view clicks are told apart by view id.
        switch (v.getId()) {
            case R.id.new_app_update_left_open:
                StatisticsHelper.report(context, "", "gx_kai");
                AppConfig.autoUpdateEnabled = true;
                // The choice is saved as the string "true" or "false" under "autoUpdate".
                // Switching it on also starts a batch download at once.
                SharePreferenceSaveHelper.saveString(BaseActivity.getInstance(), "autoUpdate",
                        String.valueOf(AppConfig.autoUpdateEnabled));
                headerView.close();
                startBatchDownload();
                break;
            case R.id.new_app_update_left_close:
                StatisticsHelper.report(context, "", "gx_guan");
                AppConfig.autoUpdateEnabled = false;
                SharePreferenceSaveHelper.saveString(BaseActivity.getInstance(), "autoUpdate",
                        String.valueOf(AppConfig.autoUpdateEnabled));
                headerView.close();
                break;
            case R.id.new_app_update_left_menu:
                // While recommendations or the error view are showing, the menu button runs a
                // fresh scan: it hides all panels, shows the spinner and requests the list again
                // after 500 ms. Otherwise it starts a batch download of the current updates.
                if (recommendListView.getVisibility() == View.VISIBLE || netErrorView.getVisibility() == View.VISIBLE) {
                    StatisticsHelper.report(context, "", "gx_saomiao");
                    updateListView.setVisibility(View.GONE);
                    recommendListView.setVisibility(View.GONE);
                    hideNetError();
                    setLoading(true);
                    new Handler().postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            requestUpdateList(buildIgnoreList());
                        }
                    }, 500);
                } else {
                    StatisticsHelper.report(context, "", "update_batch");
                    startBatchDownload();
                }
                break;
            case R.id.new_app_update_net_error_back:
                finish();
                break;
        }
    }

    @Override
    public void onRecommendFocus(int position, View v) {

    }

    @Override
    public void onItemClick(int position, NewUpdateBean updateBean) {
        if (updateBean == null) {
            return;
        }
        // Clicking an ignored row asks for confirmation first (type 2); any other row starts
        // downloading straight away.
        if (updateBean.isIgnore) {
            StatisticsHelper.report(context, updateBean.getAppIdStr(), "gx_hulue2");
            showUpdateDialog(updateBean, 2);
        } else {
            startDownloadItem(updateBean);
        }
    }
    @Override
    public void onItemMenuClick(int position, NewUpdateBean updateBean) {
        if (updateBean == null) {
            return;
        }
        // The row menu offers to stop ignoring (type 3) for ignored items, and to ignore (type 1)
        // for the rest.
        if (updateBean.isIgnore) {
            StatisticsHelper.report(context, updateBean.getAppIdStr(), "gx_qxhulue");
            showUpdateDialog(updateBean, 3);
        } else {
            StatisticsHelper.report(context, updateBean.getAppIdStr(), "gx_hulue");
            showUpdateDialog(updateBean, 1);
        }
    }
    @Override
    public void onTjAppClick(int position, View v, View icoView, UpdateAppDetailBean.TjApp tjApp) {
        // Looks up the app's current details by app id. When the lookup returns a bean, that
        // bean's package, version and URLs are used; otherwise the values carried by tjApp are
        // used. Either way an app that is already installed gets a toast instead of a download,
        // and from=1 marks the source for statistics.
        TencentAppInfoHelper.getInstance().request(tjApp.getAppid(), false, bean -> {
            if (bean == null) {
                if (TencentAppInfoHelper.getInstance().isInstalled(NewAppUpdateActivity.this, tjApp.getPackName(), tjApp.getAppid())) {
                    LogUtils.log("TencentHelper", "onRecommendItemClick   11--" + tjApp.getBaoming());
                    ToastHelper.show(BaseActivity.getInstance(), "你已安装此应用");
                } else {
                    LogUtils.log("TencentHelper", "onRecommendItemClick   12--" + tjApp.getBaoming());
                    startRecommendDownload(tjApp.getBaoming(), tjApp.getAppid(), tjApp.getApptitle(),
                            tjApp.getAppico(), tjApp.getBanben(), tjApp.getDburl(), tjApp.getReurl(),
                            tjApp.getReurl2(), tjApp.getMd5v(), 1);
                }
            } else {
                if (TencentAppInfoHelper.getInstance().isInstalled(NewAppUpdateActivity.this, bean.getPackname(), tjApp.getAppid())) {
                    LogUtils.log("TencentHelper", "onRecommendItemClick   13--" + bean.getPackname());
                    ToastHelper.show(BaseActivity.getInstance(), "你已安装此应用");
                } else {
                    LogUtils.log("TencentHelper", "onRecommendItemClick   14--" + bean.getPackname());
                    startRecommendDownload(bean.getPackname(), bean.getAppid(), bean.getApptitle(), bean.getAppico(),
                            bean.getAppver(), bean.getDburl(), bean.getReurl(), bean.getReurl2(), bean.getMd5v(), 1);
                }
            }
        });
    }
    @Override
    public void onTjItemClick(int position, UpdateTj.UpdateTJAppBean tjAppDetailBean) {
        // Follows the same lookup-then-download steps as onTjAppClick for an item in the
        // recommendation panel, with from=2.
        TencentAppInfoHelper.getInstance().request(tjAppDetailBean.getAppid(), false, bean -> {
            if (bean == null) {
                if (TencentAppInfoHelper.getInstance().isInstalled(NewAppUpdateActivity.this, tjAppDetailBean.getPackName(), tjAppDetailBean.getAppid())) {
                    LogUtils.log("TencentHelper", "onRecommendItemClick   21--" + tjAppDetailBean.getPackname());
                    ToastHelper.show(BaseActivity.getInstance(), "你已安装此应用");
                } else {
                    LogUtils.log("TencentHelper", "onRecommendItemClick   22--" + tjAppDetailBean.getPackname());
                    startRecommendDownload(tjAppDetailBean.getPackname(), tjAppDetailBean.getAppid(),
                            tjAppDetailBean.getTitle(), tjAppDetailBean.getAppico(), tjAppDetailBean.getAppver(),
                            tjAppDetailBean.getDburl(), tjAppDetailBean.getReurl(), tjAppDetailBean.getReurl2(),
                            tjAppDetailBean.getMd5v(), 2);
                }
            } else {
                if (TencentAppInfoHelper.getInstance().isInstalled(NewAppUpdateActivity.this, bean.getPackname(), tjAppDetailBean.getAppid())) {
                    LogUtils.log("TencentHelper", "onRecommendItemClick   23--" + bean.getPackname());
                    ToastHelper.show(BaseActivity.getInstance(), "你已安装此应用");
                } else {
                    LogUtils.log("TencentHelper", "onRecommendItemClick   24--" + bean.getPackname());
                    startRecommendDownload(bean.getPackname(), bean.getAppid(), bean.getApptitle(), bean.getAppico(),
                            bean.getAppver(), bean.getDburl(), bean.getReurl(), bean.getReurl2(), bean.getMd5v(), 2);
                }
            }
        });
    }
    /**
     * Rows with no detail bean have no recommendations to load, so nothing is done for them.
     */
    @Override
    public void onItemSelect(int position, final NewUpdateBean updateBean) {
        if (updateBean.getUpdateAppDetailBean() == null) {
            return;
        }
        lastSelectTime = System.currentTimeMillis();

        // Every startTj call is paired with an endTj, either at once when recommendations are
        // cached or when requestTjApps gets its response.
        UpdateTjManager.getInstance().startTj(updateBean.getAppIdStr());
        // Recommendations already fetched for this row are cached in its detail bean, so selecting
        // the row again shows them without a request.
        if (SystemUtils.isNotEmpty(updateBean.getUpdateAppDetailBean().getTj_app())) {
            updateListView.setTjApps(updateBean.getUpdateAppDetailBean().getTj_app());
            UpdateTjManager.getInstance().endTj(updateBean.getAppIdStr());
        } else {
            // Cancels any request still waiting from an earlier selection; requestTjApps uses the
            // same tag.
            OkHttpClientManager.cancelTag("onUpdateItemSelect");
            updateListView.setTjApps(new ArrayList<UpdateAppDetailBean.TjApp>());
            // 选中停留500毫秒后才请求推荐应用
            io.reactivex.Flowable.timer(500L, TimeUnit.MILLISECONDS)
                    .observeOn(io.reactivex.android.schedulers.AndroidSchedulers.mainThread())
                    .subscribe(new io.reactivex.functions.Consumer() {
                        @Override
                        public void accept(Object o) {
                            onDelayElapsed((Long) o);
                        }

                        public void onDelayElapsed(Long aLong) {
                            // Fires only if no newer selection has happened in the last 500 ms.
                            // For example, selecting A at 0 ms and B at 300 ms means A's timer at
                            // 500 ms sees 200 ms and skips; B's timer at 800 ms sees 500 ms and
                            // sends the request.
                            if (System.currentTimeMillis() - lastSelectTime >= 500L && updateBean.getAppId() != null) {
                                requestTjApps(updateBean);
                            }
                        }
                    });
        }
    }
    private void requestTjApps(final NewUpdateBean updateBean) {
        // The ignore list is sent along with the app id, and the tag lets onItemSelect cancel this
        // call.
        ApiClient.getTjApps("onUpdateItemSelect", updateBean.getAppId(), buildIgnoreList(), new ResultCallback() {
            @Override
            public void onSuccess(Object o) {
                handleApps((String) o);
            }

            public void handleApps(String result) {
            }

            @Override
            public void onResponse(String result) {
                UpdateAppDetailBean.TjApp[] tjApps = null;
                // Unparsable JSON is ignored and handled like an empty array, so the row's
                // recommendations are cleared instead of failing.
                try {
                    tjApps = new Gson().fromJson(result, UpdateAppDetailBean.TjApp[].class);
                } catch (Exception e) {}
                List<UpdateAppDetailBean.TjApp> list = tjApps != null && tjApps.length != 0 ? Arrays.asList(tjApps) :
                        new ArrayList<UpdateAppDetailBean.TjApp>();
                List<UpdateAppDetailBean.TjApp> showList = UpdateTjManager.buildTjApps(context, list);
                // Caches the result on the bean for the next selection and for onDownloadChanged,
                // which matches downloads against these items.
                updateBean.getUpdateAppDetailBean().setTj_app(showList);
                updateListView.setTjApps(showList);
                UpdateTjManager.getInstance().endTj(updateBean.getAppIdStr());
            }

            @Override
            public void onError(Call call, Exception e) {
            }
        });
    }

    /**
     * Creates the dialog on first use and adds it to the root layout once; later calls reuse it,
     * so the listener from dialogClickListener stays attached.
     */
    private void showUpdateDialog(NewUpdateBean updateBean, int type) {
        if (updateDialog == null) {
            updateDialog = new UpdateDialog(this);
            updateDialog.setLeanbackLayoutKeyListener(leanbackKeyListener);
            updateDialog.setOnDialogViewClickListener(dialogClickListener);
            rootLayout.addView(updateDialog, LayoutHelper.createParams(0, 0, -2, -2));
        }
        updateDialog.show(updateBean);
        menuView.setVisibility(View.GONE);
        updateDialog.setVisibility(View.VISIBLE);
        // The button text is set after show, and it follows the type so that the same view serves
        // all three prompts.
        updateDialog.setButtonTextByType(type);
    }

    /**
     * Ignoring keeps the row but flags it and cancels its download, then saves the package through
     * UpdateHelper. The count passed to showStatus is unchanged, because the row stays in the
     * list.
     */
    public void ignoreUpdate(String packName) {
        if (TextUtils.isEmpty(packName) || !SystemUtils.isNotEmpty(updateList)) {
            return;
        }
        for (NewUpdateBean updateBean : updateList) {
            if (updateBean.getAppPackName().equals(packName)) {
                updateBean.setIgnore(true);
                cancelDownload(updateBean);
                break;
            }
        }
        // The package is saved to the ignore list whether or not it matched a row.
        UpdateHelper.getInstance().addIgnore(packName);
        showStatus((updateList.size() + "").trim(), UpdateHelper.getInstance().getStatusText() + "".trim());
    }

    /**
     * Clears the ignored flag and saves that through UpdateHelper. Any download entry is also
     * dropped, so a later download starts from a new empty entry.
     */
    public void unignoreUpdate(String packName) {
        if (TextUtils.isEmpty(packName) || !SystemUtils.isNotEmpty(updateList)) {
            return;
        }
        for (NewUpdateBean updateBean : updateList) {
            if (updateBean.getAppPackName().equals(packName)) {
                updateBean.setIgnore(false);
                cancelDownload(updateBean);
                break;
            }
        }
        UpdateHelper.getInstance().removeIgnore(packName);
        showStatus((updateList.size() + "").trim(), UpdateHelper.getInstance().getStatusText() + "".trim());
    }

    /**
     * mAppId is parsed to an int and falls back to 0 when it is null or not a number. The helper
     * decides what the button press means, and only a start action creates the DownloadEntry. The
     * callers in this class pass from as 1 or 2, and that value picks the statistics event.
     */
    private void startRecommendDownload(final String pack, final String mAppId, final String title,
                                        final String ico, final String version, final String dburl,
                                        final String reurl, final String reurl2, final String md5v, final int from) {
        DownloadAppStatusHelper.getInstance().onButtonClick(pack,
                NumberUtils.parseInt(mAppId == null ? null : mAppId.trim(), 0),
                version,
                AppUtils.getVersionName(NewAppUpdateActivity.this, pack),
                version,
                new DownloadAppStatusHelper.IDownloadButtonClickCallback() {

                    @Override
                    public void onAction(DownloadAppStatusHelper.IDownloadButtonClickCallback.EnumDownloadButtonClickedAction buttonClickedAction) {
                        switch (buttonClickedAction) {
                            case Action_downloadButton_onclick_doStart:
                                DownloadEntry downloadEntry = new DownloadEntry(mAppId, dburl, title, ico, pack, md5v, 0, reurl, reurl2);
                                DownloadManager.getInstance(BaseActivity.getInstance()).download(downloadEntry);
                                if (from == 0) {
                                    StatisticsHelper.report(context, mAppId, "gx_dangge");
                                } else if (from == 1) {
                                    StatisticsHelper.report(context, mAppId, "gx_tuijian1");
                                } else if (from == 2) {
                                    StatisticsHelper.report(context, mAppId, "gx_tuijian2");
                                }
                                break;
                            default:
                                break;
                        }
                    }
                }, true);
    }

    private void startDownloadItem(final BaseUpdateDownBean bean) {
        if (bean == null) {
            return;
        }

        final String appId = bean.getAppIdStr();
        final String pack = bean.getPackName();
        // The callback fires only for the start action, and the download then uses a new empty
        // entity from the bean. The bean's runtime type picks the statistics event.
        DownloadAppStatusHelper.getInstance().onButtonClick(pack, NumberUtils.parseInt(appId == null ? null : appId.trim(), 0),
                bean.getVersionName(),
                AppUtils.getVersionName(NewAppUpdateActivity.this, pack),
                bean.getVersionCode()
                , new DownloadAppStatusHelper.IDownloadButtonClickCallback() {

                    @Override
                    public void onAction(DownloadAppStatusHelper.IDownloadButtonClickCallback.EnumDownloadButtonClickedAction buttonClickedAction) {
                        switch (buttonClickedAction) {
                            case Action_downloadButton_onclick_doStart:
                                DownloadManager.getInstance(BaseActivity.getInstance()).download(bean.createEmptyDownloadEntity());
                                if (bean instanceof NewUpdateBean) {
                                    StatisticsHelper.report(context, appId, "gx_dangge");
                                } else if (bean instanceof UpdateAppDetailBean.TjApp) {
                                    StatisticsHelper.report(context, appId, "gx_tuijian1");
                                } else if (bean instanceof UpdateTj.UpdateTJAppBean) {
                                    StatisticsHelper.report(context, appId, "gx_tuijian2");
                                }
                                break;
                            default:
                                break;
                        }
                    }
                }, true);
    }

    /**
     * Removes the task the storage holds for this app id, if there is one. Clearing the bean's
     * entry makes startBatchDownload create a new empty entity next time.
     */
    public void cancelDownload(BaseUpdateDownBean bean) {
        DownloadEntry entry = DownloadStorage.getInstance(this).getEntry(bean.getAppIdStr());
        if (entry != null) {
            DownloadManager.getInstance(this).removeTask(entry);
        }
        bean.downloadEntry = null;
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Balances the addListener in onCreate, so download events stop reaching this activity
        // after it is destroyed.
        DownloadManager.getInstance(context).removeListener(downloadListener);
    }

    DownloadEntryListener downloadListener = new DownloadEntryListener() {
        @Override
        public void onDataChanged(DownloadEntry downloadEntry) {
            NewAppUpdateActivity.this.onDownloadChanged(downloadEntry);
        }
    };
    /**
     * When updateList has items, the event updates each matching update row, plus the first
     * matching recommendation cached under each row. Otherwise it updates the first matching item
     * in the recommendation panel. An id matches when it equals the item's app id or when
     * TencentAppInfoHelper.matches accepts that app id.
     */
    private void onDownloadChanged(DownloadEntry downloadEntry) {
        if (downloadEntry == null) {
            return;
        }
        try {
            if (SystemUtils.isNotEmpty(updateList)) {
                for (NewUpdateBean updateBean : updateList) {
                    if (downloadEntry.id != null
                            && (downloadEntry.id.equals(updateBean.getAppId())
                            || TencentAppInfoHelper.getInstance().matches(updateBean.getAppId()))) {
                        updateBean.downloadEntry = downloadEntry;
                        updateListView.updateEntry(downloadEntry);
                        // A finished download of an update row is reported once for each matching
                        // row.
                        if (downloadEntry.status == DownloadStatus.completed) {
                            StatisticsHelper.report(context, downloadEntry.id, "gx_xiazai");
                        }
                    }
                    if (updateBean.getUpdateAppDetailBean() != null && SystemUtils.isNotEmpty(updateBean.getUpdateAppDetailBean().getTj_app())) {
                        for (UpdateAppDetailBean.TjApp tjApp : updateBean.getUpdateAppDetailBean().getTj_app()) {
                            if (downloadEntry.id != null && (downloadEntry.id.equals(tjApp.getAppid())
                                    || TencentAppInfoHelper.getInstance().matches(tjApp.getAppid()))) {
                                tjApp.downloadEntry = downloadEntry;
                                updateListView.updateTjEntry(downloadEntry);
                                break;
                            }
                        }
                    }
                }
            } else {
                for (UpdateTj.UpdateTJAppBean tjAppBean : recommendList) {
                    if (downloadEntry.id != null && (downloadEntry.id.equals(tjAppBean.getAppid())
                            || TencentAppInfoHelper.getInstance().matches(tjAppBean.getAppid()))) {
                        tjAppBean.downloadEntry = downloadEntry;
                        recommendListView.updateEntry(downloadEntry);
                        break;
                    }
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
