/*
 * Builds an app-update screen entirely in code and routes every user action to an UpdatePresenter,
 * which answers through the UpdateView callbacks below to toggle the progress bar, the empty
 * state, the detail panel and the confirm panel. The updatable apps appear in a three-column focus
 * grid whose adapter wraps the presenter's own item list. A grid click records selectedPosition
 * and asks the presenter to open the detail panel. The detail panel's buttons then act on that
 * same index. The scan panel and settings button stay unfocusable until the presenter first
 * reports a status through onDownloadStatus. Clicks are debounced through the shared
 * lastClickTime.
 */
package com.dalvino.activity;

import android.graphics.Color;
import android.graphics.Typeface;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.widget.AdapterView;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import base.listener.ItemViewListener;
import base.listener.ViewClickListener;
import base.screen.FocusMidScrollGridView;

import com.dalvino.R;
import com.dalvino.adapter.AppListAdapter2;
import com.dalvino.base.utils.image.BitmapLoader;
import com.dalvino.base.utils.config.AppConfig;
import com.dalvino.base.utils.screen.DimenUtils;
import com.dalvino.base.utils.layout.LayoutHelper;
import com.dalvino.downloader.entities.DownloadStatus;
import com.dalvino.helper.MusicHelper;
import com.dalvino.mvp.view.iview.UpdateView;
import com.dalvino.mvp.model.UpdateModelImpl;
import com.dalvino.mvp.model.imodel.UpdateModel;
import com.dalvino.mvp.model.imodel.modelBean.NewUpdateBean;
import com.dalvino.mvp.presenter.UpdatePresenterImpl;
import com.dalvino.mvp.presenter.ipresenter.UpdatePresenter;
import com.dalvino.view.ColorBlockView;
import com.dalvino.view.ConfirmPanelView;
import com.dalvino.view.DetailPanelView;
import com.dalvino.view.FocusButtonView;
import com.dalvino.view.NProgressBar;
import com.dalvino.view.ScanPanelView;

/**
 * New Update Activity (MVP pattern): lists available app updates.
 */
public class NewUpdateActivity extends BaseActivity implements AdapterView.OnItemClickListener, ViewClickListener, ItemViewListener, UpdateView {

    // MVP components
    private UpdateModel updateModel;
    /**
     * Owns the item list behind the grid; every action and every item lookup in this activity goes
     * through it.
     */
    private UpdatePresenter updatePresenter;

    // UI texts: simplified Chinese, then traditional Chinese
    private String[][] titles = new String[][]{
            {"应用更新", "暂无应用可更新", "返回", "版本:", "%.2fMB",
                    "更新设置", "重新扫描", "一键更新", "忽略更新", "继续下载", "取消下载", "取消忽略", "安装", "您的网络被外星人干扰了！"},
            {"應用更新", "暫無應用可更新", "返回", "版本:", "%.2fMB",
                    "更新設置", "重新掃描", "一鍵更新", "忽略更新", "繼續下載", "取消下載", "取消忽略", "安裝", "您的網絡被外星人幹擾了！"}
    };

    // ====================== UI Components ======================
    private ScanPanelView scanPanel;
    private FocusButtonView settingsButton, backButton;
    private FocusMidScrollGridView appGrid;
    private NProgressBar progressBar;
    private TextView emptyText;
    private AppListAdapter2 appAdapter;
    private RelativeLayout rootLayout;
    /**
     * Detail and confirm panels overlay the grid; onBackPressed closes whichever is showing before
     * it lets the activity finish.
     */
    private DetailPanelView detailPanel;
    private ConfirmPanelView confirmPanel;

    // ====================== State Variables ======================
    private long lastClickTime;
    /**
     * Written only by onItemClick and never reset, so the detail panel's buttons act on the last
     * clicked grid position.
     */
    private int selectedPosition;
    /**
     * The first window-focus gain follows the load already started in onCreate, so only later
     * gains trigger a refresh.
     */
    private boolean firstFocus = true;
    private boolean pending = false;
    // Set after a detail panel button click so the next grid item click is ignored
    private boolean skipItemClick = false;

    // ====================== Lifecycle Methods ======================
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // initPresenter must run before initViews, because initGrid passes
        // updatePresenter.getItems() to the adapter and would hit a null presenter otherwise.
        initPresenter();
        initViews();
        // Use presenter to load data
        updatePresenter.loadUpdates(updatePresenter.createCallback(true));
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Registered on every resume and removed only on stop, so presenter events that arrive
        // between onPause and onStop still reach this view.
        updatePresenter.registerListener(this);
    }

    @Override
    protected void onStop() {
        super.onStop();
        updatePresenter.unregisterListener(this);
    }

    @Override
    public void onWindowFocusChanged(boolean hasFocus) {
        super.onWindowFocusChanged(hasFocus);
        // Each later regain of focus, for example after another window or activity covered this
        // one, reloads state through the presenter.
        if (hasFocus && !firstFocus) {
            updatePresenter.refresh();
        }
        if (hasFocus) {
            // Clears a skip flag left over from before focus was lost, so the first real grid
            // click after returning is not swallowed.
            skipItemClick = false;
        }
        firstFocus = false;
    }

    @Override
    public void onBackPressed() {
        if (detailPanel != null && detailPanel.isShowing()) {
            // While the detail panel closes, the left column cannot take focus; the posted
            // runnable makes both views focusable again after 150 ms.
            scanPanel.setFocusable(false);
            settingsButton.setFocusable(false);
            new Handler().postDelayed(new Runnable() {
                @Override
                public void run() {
                    scanPanel.setFocusable(true);
                    settingsButton.setFocusable(true);
                }
            }, 150);
            updatePresenter.closeDetail();
        } else if (confirmPanel != null && confirmPanel.isShowing()) {
            updatePresenter.closeConfirmPanel();
            // The confirm panel is opened from the settings button, so focus goes back there once
            // it closes.
            settingsButton.requestFocus();
        } else {
            super.onBackPressed();
        }
    }

    // ====================== UpdateView Implementation ======================

    @Override
    public void installFinish(String pkgName, boolean success) {
        // Only successful installs are passed to the presenter; a failed install changes nothing
        // here.
        if (success) {
            updatePresenter.onInstallFinished(pkgName);
        }
    }

    // ====================== Private Methods ======================
    private void initPresenter() {
        updateModel = new UpdateModelImpl(this);
        updatePresenter = new UpdatePresenterImpl(updateModel, this, this);
    }

    private void initViews() {
        rootLayout = new RelativeLayout(this);
        // FrameLayout params, because setContentView places the root inside the window's frame
        // content view.
        rootLayout.setLayoutParams(new FrameLayout.LayoutParams(
                FrameLayout.LayoutParams.MATCH_PARENT,
                FrameLayout.LayoutParams.MATCH_PARENT));
        rootLayout.setBackgroundDrawable(getResources().getDrawable(R.drawable.skin));

        ImageView ivTitle = new ImageView(this);
        ivTitle.setImageBitmap(BitmapLoader.loadResource(R.drawable.liebiao_top_back));
        // createParams takes x, y, width and height, as the divider below shows: (0, 120,
        // screenWidth, 2) is a 2-pixel line across the screen at y 120.
        rootLayout.addView(ivTitle, LayoutHelper.createParams(60, 50, 20, 32, false));

        TextView tvTitle = new TextView(this);
        // AppConfig.language selects the row of titles: 0 is simplified and 1 is traditional
        // Chinese. Any other value throws ArrayIndexOutOfBoundsException. Column 0 is this title
        // and column 1 the empty prompt.
        tvTitle.setText(titles[AppConfig.language][0]);
        DimenUtils.setTextSize(tvTitle, 46);
        tvTitle.setTextColor(Color.WHITE);
        rootLayout.addView(tvTitle, LayoutHelper.createParams(90, 30, 600, 55, false));

        ColorBlockView line = new ColorBlockView(this);
        line.setColor(0x66ffffff);
        // ARGB colour with alpha 0x66, about 40 percent opaque white.
        rootLayout.addView(line, LayoutHelper.createParams(0, 120, AppConfig.screenWidth, 2, false));

        scanPanel = new ScanPanelView(this);
        scanPanel.setOnViewListener(this);
        rootLayout.addView(scanPanel, LayoutHelper.createParams(0, 122, 356, 437, false));

        settingsButton = new FocusButtonView(this);
        settingsButton.setFocusRes(R.drawable.liebiao_nav_focus_x);
        settingsButton.setUnFocusRes(R.drawable.liebiao_nav_focus_x2);
        settingsButton.setText(titles[AppConfig.language][5]);
        settingsButton.setFs(40);
        settingsButton.setCx(0.4924925f);
        settingsButton.setCy(0.61538464f);
        settingsButton.setOnViewlistener(this);
        rootLayout.addView(settingsButton, LayoutHelper.createParams(5, 522, 346, 147, false));

        appGrid = new FocusMidScrollGridView(this);
        // The grid starts at x 360, just right of the 356-wide left column; on a 1920-wide screen
        // its width is 1920 - 222 = 1698.
        rootLayout.addView(appGrid, LayoutHelper.createParams(360, 130, AppConfig.screenWidth - 232 + 10, -2, false));
        initGrid();
        emptyText = new TextView(this);
        emptyText.setText(titles[AppConfig.language][1]);
        emptyText.setTextColor(Color.WHITE);
        DimenUtils.setTextSize(emptyText, 50);
        emptyText.setGravity(Gravity.CENTER);
        // A 100-high text at screenHeight/2 - 50 is centred vertically; on 1080 it spans 490 to
        // 590. The back button sits below it at screenHeight/2 + 100 and at x (1920 - 326) / 2 =
        // 797.
        rootLayout.addView(emptyText, LayoutHelper.createParams(0, AppConfig.screenHeight / 2 - 50, AppConfig.screenWidth, 100, false));
        backButton = new FocusButtonView(this);
        backButton.setFs(45);
        backButton.setCx(0.4924925f);
        backButton.setCy(0.61538464f);
        backButton.setTypeface(Typeface.DEFAULT_BOLD);
        backButton.setUnFocusRes(R.drawable.db1_1);
        backButton.setFocusRes(R.drawable.db1_2);
        backButton.setText(titles[AppConfig.language][2]);
        backButton.setOnViewlistener(this);
        rootLayout.addView(backButton, LayoutHelper.createParams((AppConfig.screenWidth - 326) / 2, AppConfig.screenHeight / 2 + 100, 326, 146, false));
        // Hides the prompt and the back button until the presenter reports an empty or failed
        // result. It checks that both views exist, so it runs only after both are created.
        hideEmptyState();

        progressBar = new NProgressBar(this);
        // Visible from the start, because onCreate calls loadUpdates right after initViews.
        progressBar.setVisibility(View.VISIBLE);
        rootLayout.addView(progressBar, LayoutHelper.createParams((AppConfig.screenWidth - 100) / 2, (AppConfig.screenHeight - 100) / 2, 100, 100, false));

        detailPanel = new DetailPanelView(this);
        detailPanel.setVisibility(View.INVISIBLE);
        detailPanel.actionButton.setOnViewlistener(this);
        detailPanel.ignoreButton.setOnViewlistener(this);
        // The 1280x720 panel is centred: on a 1920x1080 screen it lands at (320, 180).
        rootLayout.addView(detailPanel, LayoutHelper.createParams((AppConfig.screenWidth - 1280) / 2, (AppConfig.screenHeight - 720) / 2, 1280, 720, false));

        confirmPanel = new ConfirmPanelView(this);
        confirmPanel.setVisibility(View.INVISIBLE);
        confirmPanel.openButton.setOnViewlistener(this);
        confirmPanel.closeButton.setOnViewlistener(this);
        // Preloads the confirm panel with the current auto-update setting.
        confirmPanel.setState(AppConfig.autoUpdateEnabled);
        rootLayout.addView(confirmPanel, LayoutHelper.createParams((AppConfig.screenWidth - 905) / 2, (AppConfig.screenHeight - 400) / 2, 905, 400, false));

        setContentView(rootLayout);
        // Keeps the left column unfocusable until the first status arrives in onDownloadStatus,
        // which re-enables it, so the scan panel cannot pick rescan or batch update from a list
        // that has not loaded.
        scanPanel.setFocusable(false);
        settingsButton.setFocusable(false);
    }

    private void initGrid() {
        // The adapter shares the presenter's list; after the presenter changes it, refreshList or
        // onDownloadStatus calls notifyDataSetChanged.
        appAdapter = new AppListAdapter2(updatePresenter.getItems());
        appGrid.setClipChildren(false);
        appGrid.setClipToPadding(false);
        appGrid.setNumColumns(3);
        appGrid.setScaleXOffset(1.12f);
        appGrid.setScaleYOffset(1.28f);
        appGrid.setCursorXOffset(-29);
        appGrid.setCursorYOffset(-33);
        appGrid.setVerticalSpacing(DimenUtils.scaleY(20));
        appGrid.setHorizontalSpacing(DimenUtils.scaleX(20));
        appGrid.setFocusBitmap(R.drawable.liebiao_focus2);
        try {
            // Uses the app's transparent colour, and falls back to the platform's if setting it
            // throws.
            appGrid.setSelector(R.color.transparent);
        } catch (Exception e) {
            appGrid.setSelector(android.R.color.transparent);
        }
        appGrid.setPadding(30, 33, 45, 20);
        appGrid.setAdapter(appAdapter);
        appGrid.setOnItemClickListener(this);
        appGrid.setOnItemViewListener(this);
    }

    @Override
    public void playFocusSound(int direction, View itemView) {
        // Fangxiang plays for a direction that leads to another view in this layout, Bianyuan for
        // one that runs off the edge. The scan panel is top-left, so right and down lead on; the
        // settings button sits below it, so up and right lead on.
        if (itemView == scanPanel) {
            switch (direction) {
                case View.FOCUS_RIGHT:
                    MusicHelper.getInstance().play(MusicHelper.MusicType.Fangxiang);
                    break;
                case View.FOCUS_UP:
                    MusicHelper.getInstance().play(MusicHelper.MusicType.Bianyuan);
                    break;
                case View.FOCUS_DOWN:
                    MusicHelper.getInstance().play(MusicHelper.MusicType.Fangxiang);
                    break;
                case View.FOCUS_LEFT:
                    MusicHelper.getInstance().play(MusicHelper.MusicType.Bianyuan);
                    break;
            }
        } else if (itemView == settingsButton) {
            switch (direction) {
                case View.FOCUS_RIGHT:
                    MusicHelper.getInstance().play(MusicHelper.MusicType.Fangxiang);
                    break;
                case View.FOCUS_UP:
                    MusicHelper.getInstance().play(MusicHelper.MusicType.Fangxiang);
                    break;
                case View.FOCUS_DOWN:
                    MusicHelper.getInstance().play(MusicHelper.MusicType.Bianyuan);
                    break;
                case View.FOCUS_LEFT:
                    MusicHelper.getInstance().play(MusicHelper.MusicType.Bianyuan);
                    break;
            }
        } else if (itemView == backButton) {
            // The centred back button plays Fangxiang for up and left and Bianyuan for right and
            // down.
            switch (direction) {
                case View.FOCUS_RIGHT:
                    MusicHelper.getInstance().play(MusicHelper.MusicType.Bianyuan);
                    break;
                case View.FOCUS_UP:
                    MusicHelper.getInstance().play(MusicHelper.MusicType.Fangxiang);
                    break;
                case View.FOCUS_DOWN:
                    MusicHelper.getInstance().play(MusicHelper.MusicType.Bianyuan);
                    break;
                case View.FOCUS_LEFT:
                    MusicHelper.getInstance().play(MusicHelper.MusicType.Fangxiang);
                    break;
            }
        }
    }

    @Override
    public void onViewClick(View view) {
        // One 300 ms window covers all buttons. A rejected press does not move lastClickTime, so
        // after an accepted click at 1000 ms, a press at 1250 is dropped and one at 1301 goes
        // through.
        if (!isIntervalPassed(300)) {
            return;
        }
        MusicHelper.getInstance().play(MusicHelper.MusicType.Queding);
        if (view == settingsButton) {
            updatePresenter.openSettings();
            // Moves focus into the confirm panel so the remote can choose on or off directly.
            confirmPanel.openButton.requestFocus();
            BaseActivity.onEvent("gx_shezhi");
        } else if (view == confirmPanel.openButton) {
            updatePresenter.confirmUpdate();
            BaseActivity.onEvent("gx_kai");
            // Closes the confirm panel through the confirm branch of onBackPressed, which also
            // returns focus to the settings button.
            onBackPressed();
        } else if (view == confirmPanel.closeButton) {
            updatePresenter.cancelUpdate();
            BaseActivity.onEvent("gx_guan");
            onBackPressed();
        } else if (view == detailPanel.actionButton) {
            // Closes the detail panel first, then sets skipItemClick so that the next grid item
            // click is ignored.
            onBackPressed();
            skipItemClick = true;
            if (updatePresenter.getItem(selectedPosition) != null) {
                // An item already flagged ignore goes to ignoreItem, and none of the download
                // steps below run for it.
                if (updatePresenter.getItem(selectedPosition).isIgnore()) {
                    updatePresenter.ignoreItem(selectedPosition);
                } else {
                    if (updatePresenter.getItem(selectedPosition).downloadEntry == null) {
                        BaseActivity.onEvent("detail_downbtn");
                        updatePresenter.startDownload(selectedPosition);
                    } else {
                        // idle and cancelled start a download, completed installs, and paused
                        // resumes. connecting is cancelled. downloading, resumed and waiting are
                        // cancelled and marked cancelling, which keeps onItemClick from reopening
                        // the item until its status becomes cancelled or completed.
                        switch (updatePresenter.getItem(selectedPosition).downloadEntry.status) {
                            case idle:
                                updatePresenter.startDownload(selectedPosition);
                                break;
                            case cancelled:
                                updatePresenter.startDownload(selectedPosition);
                                break;
                            case completed:
                                updatePresenter.install(selectedPosition);
                                break;
                            case connecting:
                                updatePresenter.cancelDownload(selectedPosition);
                                break;
                            case downloading:
                                updatePresenter.cancelDownload(selectedPosition);
                                updatePresenter.getItem(selectedPosition).setCancelling(true);
                                break;
                            case paused:
                                updatePresenter.resumeDownload(selectedPosition);
                                break;
                            case resumed:
                                updatePresenter.cancelDownload(selectedPosition);
                                updatePresenter.getItem(selectedPosition).setCancelling(true);
                                break;
                            case waiting:
                                updatePresenter.cancelDownload(selectedPosition);
                                updatePresenter.getItem(selectedPosition).setCancelling(true);
                                break;
                            default:
                                break;
                        }
                    }
                }
            }
        } else if (view == detailPanel.ignoreButton) {
            // Restores left-column focus at once, as well as through the delayed runnable that
            // onBackPressed posts.
            updatePresenter.cancelIgnore(selectedPosition);
            onBackPressed();
            skipItemClick = true;
            scanPanel.setFocusable(true);
            settingsButton.setFocusable(true);
        } else if (view == scanPanel) {
            // The scan panel has two roles: with an empty list it rescans, otherwise it starts a
            // batch update. onDownloadStatus sets the matching title, column 6 or column 7.
            if (appAdapter.getCount() == 0) {
                updatePresenter.startScan();
                BaseActivity.onEvent("gx_saomiao");
            } else {
                updatePresenter.startBatchUpdate();
                BaseActivity.onEvent("update_batch");
            }
        } else if (view == backButton) {
            this.finish();
        }
    }

    /**
     * Returns true and stamps the time only when more than interval milliseconds have passed since
     * the last accepted click; a difference equal to the interval is still rejected.
     */
    private boolean isIntervalPassed(long interval) {
        long currentTime = System.currentTimeMillis();
        if (currentTime - lastClickTime > interval) {
            lastClickTime = currentTime;
            return true;
        }
        return false;
    }

    @Override
    public void onItemClick(View view) {
    }

    @Override
    public void back(View view) {
    }

    // ====================== UpdateView Implementation ======================

    @Override
    public void showProgress() {
        if (progressBar != null) {
            progressBar.setVisibility(View.VISIBLE);
        }
    }

    @Override
    public void hideProgress() {
        if (progressBar != null) {
            progressBar.setVisibility(View.INVISIBLE);
        }
    }


    /**
     * Column 13 holds the network-error text and column 1 the plain no-updates prompt. Both show
     * the back button so the user can leave.
     */
    public void setEmptyState(boolean networkError) {
        if (emptyText != null && backButton != null) {
            if (networkError) {
                emptyText.setText(titles[AppConfig.language][13]);
            } else {
                // Default prompt
                emptyText.setText(titles[AppConfig.language][1]);
            }
            emptyText.setVisibility(View.VISIBLE);
            backButton.setVisibility(View.VISIBLE);
        }
    }

    @Override
    public void hideEmptyState() {
        if (emptyText != null && backButton != null) {
            emptyText.setVisibility(View.INVISIBLE);
            backButton.setVisibility(View.INVISIBLE);
        }
    }

    // "0": nothing to update, "error": network error, otherwise data holds the count shown on the scan panel
    @Override
    public void onDownloadStatus(String status, String data) {
        // A null or empty status is ignored entirely, including the focus restore at the end.
        if (!TextUtils.isEmpty(status)) {
            if (status.equals("0")) {
                hideProgress();
                scanPanel.setFocusable(true);
                scanPanel.setNum(null);
                scanPanel.setTitle(titles[AppConfig.language][6]);
                scanPanel.postInvalidate();
                if (appAdapter != null) {
                    appAdapter.notifyDataSetChanged();
                }
                setEmptyState(false);
                // With nothing to update, focus goes to the back button; on an error it goes to
                // the scan panel so a rescan is one press away.
                backButton.requestFocus();
            } else if (status.equals("error")) {
                hideProgress();
                scanPanel.setFocusable(true);
                scanPanel.setNum(null);
                scanPanel.setTitle(titles[AppConfig.language][6]);
                scanPanel.postInvalidate();
                if (appAdapter != null) {
                    appAdapter.notifyDataSetChanged();
                }
                setEmptyState(true);
                scanPanel.requestFocus();
            } else {
                // A null or empty count is shown as "0".
                String num = (TextUtils.isEmpty(data) ? "0" : data);
                hideProgress();
                hideEmptyState();
                scanPanel.setNum(num);
                scanPanel.setTitle(titles[AppConfig.language][7]);
                scanPanel.postInvalidate();
                if (appAdapter != null) {
                    appAdapter.notifyDataSetChanged();
                }
            }

            // Make the settings button and the scan panel focusable again
            if (!settingsButton.isFocusable()) {
                settingsButton.setFocusable(true);
                // Restores focusability that initViews and onBackPressed turned off, in touch mode
                // as well.
                settingsButton.setFocusableInTouchMode(true);
            }
            if (!scanPanel.isFocusable()) {
                scanPanel.setFocusable(true);
                scanPanel.setFocusableInTouchMode(true);
            }
        }
    }

    @Override
    public void showUpdateInfo(NewUpdateBean upDateBean) {
        // Takes focus before showing so key events go to the panel rather than the grid behind it.
        detailPanel.requestFocus();
        detailPanel.show(upDateBean);
    }

    @Override
    public void hideUpdateInfo() {
        detailPanel.hide();
    }

    @Override
    public void showConfirmPanel(boolean isValid) {
        detailPanel.requestFocus();
        confirmPanel.show(isValid);
    }

    @Override
    public void hideConfirmPanel() {
        confirmPanel.hide();
    }

    @Override
    public void refreshList() {
        if (appAdapter != null) {
            appAdapter.notifyDataSetChanged();
        }
    }

    @Override
    public void onDialogDismiss() {
    }

    @Override
    public void onItemClick(AdapterView<?> adapterView, View view, int position, long arg3) {
        // The skip flag is consumed by exactly one click, and that click does nothing else.
        if (skipItemClick) {
            skipItemClick = false;
        } else {
            BaseActivity.onEvent("gx_dangge");

            selectedPosition = position;
            // An item with no download entry or no status opens its detail directly, after any
            // stale cancelling mark is cleared.
            if (updatePresenter.getItem(position) == null || updatePresenter.getItem(position).downloadEntry == null || updatePresenter.getItem(position).downloadEntry.status == null) {
                if (updatePresenter.getItem(position) != null) updatePresenter.getItem(position).setCancelling(false);
                updatePresenter.onItemSelected(position);
            } else {
                // While a cancel is in flight, clicks are ignored until the status reaches
                // cancelled or completed. An item still reporting downloading after a cancel stays
                // closed.
                if (updatePresenter.getItem(position).isCancelling) {
                    if (updatePresenter.getItem(position).downloadEntry.status == DownloadStatus.cancelled || updatePresenter.getItem(position).downloadEntry.status == DownloadStatus.completed) {
                        updatePresenter.getItem(position).setCancelling(false);
                        updatePresenter.onItemSelected(position);
                    }
                } else {
                    updatePresenter.getItem(position).setCancelling(false);
                    updatePresenter.onItemSelected(position);
                }
            }
        }
    }

    @Override
    public void playGridFocusSound(int direction, View itemView) {
        // Cleared on every move and set only when the move hits a grid edge.
        appGrid.setDrawOriginal(false);
        switch (direction) {
            case View.FOCUS_LEFT:
                MusicHelper.getInstance().play(MusicHelper.MusicType.Fangxiang);
                break;
            case View.FOCUS_UP:
                // Integer division gives the row, so positions 0 to 2 of the three-column grid are
                // the top row.
                if (appGrid.getSelectedItemPosition() / appGrid.getNumColumns() < 1) {
                    appGrid.setDrawOriginal(true);
                    MusicHelper.getInstance().play(MusicHelper.MusicType.Bianyuan);
                } else
                    MusicHelper.getInstance().play(MusicHelper.MusicType.Fangxiang);
                break;
            case View.FOCUS_DOWN:
                int rowNum = 0;
                // Rounds the row count up: 7 items give 7/3 = 2 with remainder 1, so 3 rows, and
                // position 6 (row 6/3 + 1 = 3) is on the bottom edge. On an empty grid the count
                // is 0 rows, while the invalid position -1 gives -1/3 + 1 = 1, so Fangxiang plays.
                if (appGrid.getCount() % appGrid.getNumColumns() != 0) {
                    rowNum = appGrid.getCount() / appGrid.getNumColumns() + 1;
                } else {
                    rowNum = appGrid.getCount() / appGrid.getNumColumns();
                }
                if (appGrid.getSelectedItemPosition() / appGrid.getNumColumns() + 1 == rowNum) {
                    appGrid.setDrawOriginal(true);
                    MusicHelper.getInstance().play(MusicHelper.MusicType.Bianyuan);
                } else
                    MusicHelper.getInstance().play(MusicHelper.MusicType.Fangxiang);
                break;
            // With 7 items, position 5 (5 % 3 == 2) and position 6 (the last item) are right
            // edges, but position 4 is not.
            case View.FOCUS_RIGHT:
                // The right edge is the last column, or the last item, which covers a short
                // final row.
                if (appGrid.getSelectedItemPosition() == appGrid.getCount() - 1 || appGrid.getSelectedItemPosition() % appGrid.getNumColumns() == appGrid.getNumColumns() - 1) {
                    appGrid.setDrawOriginal(true);
                    MusicHelper.getInstance().play(MusicHelper.MusicType.Bianyuan);
                } else
                    MusicHelper.getInstance().play(MusicHelper.MusicType.Fangxiang);
                break;
        }
    }
}
