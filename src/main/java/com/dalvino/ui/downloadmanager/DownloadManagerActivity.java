/*
 * Shows the app's download list in a focusable grid, with a select-all control, a delete-all
 * button, a page counter and, when the presenter supplies any, a grid of recommended apps
 * underneath. The presenter loads data and calls back into this view through onDownloadsLoaded and
 * onRecommendLoaded. While the activity is resumed, AppDownloadReceiver pushes added, removed and
 * cleared entries into the same adapter. The layoutFlags bits hold back the empty-list or error
 * hint until the download list has been handled at least once. Key listeners on the three focus
 * areas play navigation sounds and move focus between them by hand at grid edges.
 */
package com.dalvino.ui.downloadmanager;

import android.annotation.SuppressLint;
import android.content.Context;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.TextView;

import base.screen.FocusMidScrollGridView;

import com.dalvino.R;
import com.dalvino.adapter.RecommendAdapter;
import com.dalvino.activity.BaseActivity;
import com.dalvino.activity.BaseActivity2;
import com.dalvino.base.utils.config.AppConfig;
import com.dalvino.base.utils.screen.FocusUtils;
import com.dalvino.base.utils.layout.LayoutHelper;
import com.dalvino.download.receiver.AppDownloadReceiver;
import com.dalvino.downloader.entities.DownloadEntry;
import com.dalvino.downloader.entities.DownloadStatus;
import com.dalvino.helper.MusicHelper;
import com.dalvino.helper.ToastHelper;
import com.dalvino.ui.downloadmanager.adapter.DownloadManagerAdapter;
import com.dalvino.ui.downloadmanager.bean.DownloadManagerBean;
import com.dalvino.ui.downloadmanager.bean.RecommendAppInDMBean;
import com.dalvino.view.ChoosenView;
import com.dalvino.view.DialogBase;
import com.dalvino.view.ListMenuDialog;

import io.reactivex.functions.Consumer;

import java.util.List;
import java.util.concurrent.TimeUnit;

public class DownloadManagerActivity extends BaseActivity2 implements AppDownloadReceiver.DownloadReceiverListener, DownloadManagerContract.View2 {
    /**
     * Root of the window's decor view; FocusUtils.init and layoutRecommendViews look up and
     * position children through it.
     */
    private FrameLayout rootLayout;
    private FocusMidScrollGridView downloadGrid;
    private ChoosenView chooseView;
    private Button deleteAllButton;
    private TextView selectCountText;
    private FocusMidScrollGridView recommendGrid;
    private final int sourceType = 1;

    private DownloadManagerContract.Presenter presenter;
    /**
     * True until a non-empty download list arrives; it picks the empty or non-empty coordinates in
     * layoutRecommendViews and decides where onRecommendLoaded sends focus.
     */
    private boolean listEmpty = true;
    /**
     * Stays true until a non-empty recommend list has been shown, so onResume asks for a reload
     * only after the first successful load; an empty result leaves it true.
     */
    private boolean recommendPending = true;

    /**
     * Only bit 0 is tested, by updateHint; bit 4 is set when recommendations arrive but is not
     * read in this class.
     */
    private int layoutFlags = 0; // bit0=downloadGrid ready, bit4=recommend ready

    /**
     * Row 0 is simplified and row 1 traditional Chinese, chosen by AppConfig.language; code
     * indexes entries 0 to 10 directly, so both rows must keep eleven strings in the same order.
     */
    private String[][] texts = {
            {"下载管理", "空空如也，点点下方的推荐应用看看吧！", "返回", "删除下载", "安装", "继续下载", "暂停下载", "一键清空", "行", "大家都在下载 :", "您的网络被外星人干扰了！"},
            {"下載管理", "空空如也，點點下方的推薦應用看看吧！", "返回", "刪除下載", "安裝", "繼續下載", "暫停下載", "一鍵清空", "行", "大家都在下載 :", "您的網絡被外星人幹擾了！",}
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Order matters below: the presenter must exist and be created before initViews, because
        // initViews hands the delete-all button and download grid to it; both loads run only after
        // the views exist.
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_download_manager);

        rootLayout = (FrameLayout) getWindow().getDecorView().getRootView();
        // Registers the layout with FocusUtils, passing the select-all view's id.
        FocusUtils.init(rootLayout, new int[]{R.id.choose_view_id});

        presenter = new DownloadManagerPresenter();
        presenter.create(this);
        initViews();
        // Clears the ready bits so updateHint shows nothing until the download list is handled,
        // even if recommendations come back first.
        layoutFlags = 0;
        presenter.loadDownloads();
        presenter.loadRecommendIfSourceApp();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Releases the presenter first, then stops receiving download broadcasts registered in
        // onResume.
        presenter.release();
        AppDownloadReceiver.unregister(this);
    }

    @Override
    protected void onResume() {
        super.onResume();
        // On the first resume recommendPending is still true, so no reload duplicates the request
        // made in onCreate.
        if (!recommendPending)
            presenter.reloadRecommend();
        AppDownloadReceiver.register(this, this);
    }

    @Override
    public void onDownloadsLoaded(@NonNull List<DownloadManagerBean> list) {
        listEmpty = list.isEmpty();
        if (downloadGrid.getAdapter() == null) {
            DownloadManagerAdapter adapter = new DownloadManagerAdapter(list, this);
            downloadGrid.setAdapter(adapter);
        } else {
            ((DownloadManagerAdapter) downloadGrid.getAdapter()).updateData(list);
            ((DownloadManagerAdapter) downloadGrid.getAdapter()).notifyDataSetChanged();
        }
        if (listEmpty) {
            // The empty path sets bit 0 and refreshes the hint inside showEmptyState, so both
            // branches leave the ready bit set.
            showEmptyState();
        } else {
            super.listFocus();
            chooseView.setVisibility(View.VISIBLE);
            deleteAllButton.setVisibility(View.VISIBLE);
            selectCountText.setVisibility(View.VISIBLE);
            // Enables the grid's focus handling (turned off in initDownloadGrid) and puts the
            // cursor on the first item.
            downloadGrid.setGainFocus(true);
            downloadGrid.setFocusable(true);
            downloadGrid.requestFocus();
            downloadGrid.setSelection(0);
            // Pages are rows of three, rounded up: 7 items give 7 / 3 = 2 with remainder 1, so 3
            // pages and the title "1/3" followed by the unit text.
            int totalPages = downloadGrid.getCount() / 3;
            if (downloadGrid.getCount() % 3 != 0) totalPages += 1;
            setTitleCount("1/" + totalPages);
            // Moves the recommend area to the non-empty coordinates now that listEmpty is false.
            layoutRecommendViews();
            layoutFlags |= (1 << 0); // downloadGrid ready
            updateHint();
        }
    }

    @Override
    public void onRecommendLoaded(List<RecommendAppInDMBean.RecomandAppBean> list) {
        if (!list.isEmpty()) {
            recommendPending = false;
            initRecommendGrid(list);
            layoutFlags |= (1 << 4); // recommend ready
            // If the download list was already handled and is empty, this re-runs the hint so the
            // network-error text gives way to the empty-list text.
            updateHint();
            // 下载列表为空且重试界面已显示时, 焦点给重试按钮
            if (listEmpty && super.isRetryShowing()) {
                android.view.View restartBtn = findViewById(R.id.activity_retry_button);
                if (restartBtn != null) {
                    restartBtn.requestFocus();
                }
            }
        }
    }

    // 切换到无文件状态
    public void showEmptyState() {
        // Clears every selection before the select-all and delete-all controls and the counter are
        // hidden, so none stays selected while out of sight.
        listEmpty = true;
        if (this.downloadGrid != null && this.downloadGrid.getAdapter() != null) {
            ((DownloadManagerAdapter) this.downloadGrid.getAdapter()).setAllSelected(false);
        }
        if (this.chooseView != null)
            this.chooseView.setVisibility(View.GONE);
        if (this.deleteAllButton != null)
            this.deleteAllButton.setVisibility(View.GONE);
        if (this.selectCountText != null)
            this.selectCountText.setVisibility(View.GONE);
        layoutRecommendViews();
        layoutFlags |= (1 << 0); // downloadGrid ready
        updateHint();
    }

    // 推荐区域定位
    private void layoutRecommendViews() {
        // Does nothing before initRecommendGrid has run; the non-empty layout places the title 15
        // px lower and the grid further right.
        if (this.recommendGrid != null) {
            View recommendTitle = rootLayout.findViewById(R.id.recommend_title_id);
            // Empty list: title at (240, 650) and grid at (216, 710); non-empty: title at (385,
            // 665) and grid at (360, 725); the sizes stay 300×60 and 1488×300.
            int titleX = listEmpty ? 240 : 385;
            int titleY = listEmpty ? 0 : 15;
            FocusUtils.layoutView(recommendTitle, titleX, 650 + titleY, 300, 60);

            int recX = listEmpty ? 216 : 360;
            int recY = listEmpty ? 0 : 15;
            FocusUtils.layoutView(this.recommendGrid, recX, 710 + recY, 1488, 300);
        }
    }

    private void updateHint() {
        // Returns until bit 0 is set, that is until onDownloadsLoaded or showEmptyState has run at
        // least once.
        if ((layoutFlags & 0x01) != 1) return;
        if (this.downloadGrid != null && this.downloadGrid.getCount() > 0) {
            // Any downloads take focus back to the list; with none, the text depends on whether
            // recommendations are loaded: entry 1 (the empty-list prompt) if they are, entry 10
            // (the network message) if not.
            listFocus();
        } else if (this.recommendGrid != null && this.recommendGrid.getCount() > 0) {
            adjustRetryLayout(this.texts[AppConfig.language][1]);
        } else {
            adjustRetryLayout(this.texts[AppConfig.language][10]);
        }
    }

    @Override
    public void showItemMenu(final int position) {
        ListMenuDialog listMenuDialog = new ListMenuDialog(BaseActivity.getInstance(), -1);
        listMenuDialog.setListener(new DialogBase.DialogListener() {
            @Override
            public void onPositive(View marker, DialogBase dialog) {
                DownloadManagerAdapter a = getDownloadAdapter();
                if (a != null) {
                    // The item is read again by position when the option is chosen, and skipped if
                    // the adapter or item is gone by then.
                    DownloadManagerBean b = a.getItem(position);
                    if (b != null) {
                        presenter.operateDownload(b.getDownloadBean());
                    }
                }
            }

            @Override
            public void onNegative(View marker, DialogBase dialog) {
                presenter.deleteDownloadAt(position);
            }
        });
        // The presenter gets the dialog before it is shown and before its options are added.
        presenter.bindMenu(listMenuDialog);
        listMenuDialog.show();
        DownloadManagerBean b = presenter.getItemAt(position);
        // Label by status: completed gives entry 4 (install), paused gives entry 5 (resume), any
        // other status gives entry 6 (pause); presenter.operateDownload carries out the matching
        // action.
        listMenuDialog.addOption(b.getDownloadBean().status == DownloadStatus.completed ? texts[AppConfig.language][4] : b.getDownloadBean().status == DownloadStatus.paused ? texts[AppConfig.language][5] : texts[AppConfig.language][6], true);
        listMenuDialog.addOption(texts[AppConfig.language][3], false);
    }

    private void initViews() {
        ((TextView) this.findViewById(R.id.activity_download_manager_back)).setText(texts[AppConfig.language][0]);
        selectCountText = (TextView) this.findViewById(R.id.activity_download_manager_select_text);
        chooseView = (ChoosenView) this.findViewById(R.id.choose_view_id);
        // Menu toggles select-all and consumes the key; the other keys only play a sound and
        // return false, so default focus handling still runs.
        chooseView.setOnKeyListener(new View.OnKeyListener() {
            @Override
            public boolean onKey(View v, int keyCode, KeyEvent event) {
                if (event.getAction() != KeyEvent.ACTION_DOWN) return false;
                switch (keyCode) {
                    case KeyEvent.KEYCODE_MENU:
                        toggleSelectAll();
                        return true;
                    case KeyEvent.KEYCODE_BACK:
                        MusicHelper.getInstance().play(MusicHelper.MusicType.Fanhui);
                        break;
                    case KeyEvent.KEYCODE_DPAD_UP:
                    case KeyEvent.KEYCODE_DPAD_LEFT:
                        MusicHelper.getInstance().play(MusicHelper.MusicType.Bianyuan);
                        break;
                    case KeyEvent.KEYCODE_DPAD_DOWN:
                    case KeyEvent.KEYCODE_DPAD_RIGHT:
                        MusicHelper.getInstance().play(MusicHelper.MusicType.Fangxiang);
                        break;
                }
                return false;
            }
        });
        chooseView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                toggleSelectAll();
            }
        });
        deleteAllButton = (Button) this.findViewById(R.id.delete_all_button_id);
        deleteAllButton.setText(texts[AppConfig.language][7]);
        // The presenter wires the delete-all button's behaviour itself.
        presenter.bindDeleteAllButton(deleteAllButton);

        initDownloadGrid();
    }

    /**
     * A three-step cycle: if not everything is selected, select all; if all are selected and the
     * presenter counts none, deselect all; otherwise delete the selection. Does nothing on an
     * empty adapter.
     */
    private void toggleSelectAll() {
        MusicHelper.getInstance().play(MusicHelper.MusicType.Queding);
        DownloadManagerAdapter a = getDownloadAdapter();
        if (a != null) {
            if (a.getCount() == 0) return;
            if (!a.isAllSelected()) {
                a.setAllSelected(true);
                updateChooseView(true, 0);
            } else {
                if (presenter.getSelectedCount() == 0) {
                    a.setAllSelected(false);
                    updateChooseView(false, 0);
                } else {
                    presenter.deleteSelected();
                }
            }
        }
    }

    private void initDownloadGrid() {
        downloadGrid = (FocusMidScrollGridView) this.findViewById(R.id.download_grid_view_id);
        // Focus handling stays off until onDownloadsLoaded has a non-empty list to focus.
        downloadGrid.setGainFocus(false);
        downloadGrid.setFocusBitmap(R.drawable.liebiao_focus2);
        downloadGrid.setScaleXOffset(1.12f);
        downloadGrid.setScaleYOffset(1.28f);
        downloadGrid.setCursorXOffset(-30);
        downloadGrid.setCursorYOffset(-32);
        downloadGrid.setVerticalSpacing(20);
        downloadGrid.setHorizontalSpacing(20);
        downloadGrid.setOnKeyListener(new View.OnKeyListener() {
            @Override
            public boolean onKey(View v, int keyCode, KeyEvent event) {
                if (event.getAction() != KeyEvent.ACTION_DOWN) return false;
                switch (keyCode) {
                    case KeyEvent.KEYCODE_MENU:
                        DownloadManagerAdapter a = getDownloadAdapter();
                        // Menu here only selects all; unlike the select-all view it never
                        // deselects or deletes.
                        if (a != null && a.getCount() > 0 && !a.isAllSelected()) {
                            a.setAllSelected(true);
                            updateChooseView(true, 0);
                        }
                        break;
                    case KeyEvent.KEYCODE_BACK:
                        MusicHelper.getInstance().play(MusicHelper.MusicType.Fanhui);
                        break;
                    case KeyEvent.KEYCODE_DPAD_LEFT:
                        // 在最左列时焦点移到chooseView
                        MusicHelper.getInstance().play(MusicHelper.MusicType.Fangxiang);
                        // At the left column focus jumps to the select-all view and the key is
                        // consumed; elsewhere the grid moves within itself.
                        if (downloadGrid.isLeftEdge() && chooseView != null) {
                            chooseView.requestFocus();
                            return true;
                        }
                        break;
                    case KeyEvent.KEYCODE_DPAD_RIGHT:
                        if (downloadGrid.isRightEdge()) {
                            MusicHelper.getInstance().play(MusicHelper.MusicType.Bianyuan);
                        } else {
                            MusicHelper.getInstance().play(MusicHelper.MusicType.Fangxiang);
                        }
                        break;
                    case KeyEvent.KEYCODE_DPAD_UP:
                        if (downloadGrid.isTopEdge()) {
                            MusicHelper.getInstance().play(MusicHelper.MusicType.Bianyuan);
                        } else {
                            MusicHelper.getInstance().play(MusicHelper.MusicType.Fangxiang);
                        }
                        break;
                    case KeyEvent.KEYCODE_DPAD_DOWN:
                        // At the bottom row the key is always consumed, so focus never leaves the
                        // grid by default: it goes to the recommend grid if that has child views,
                        // otherwise only the edge sound plays.
                        if (downloadGrid.isBottomEdge()) {
                            if (recommendGrid != null && recommendGrid.getChildCount() != 0) {
                                recommendGrid.requestFocus();
                                MusicHelper.getInstance().play(MusicHelper.MusicType.Fangxiang);
                            } else {
                                MusicHelper.getInstance().play(MusicHelper.MusicType.Bianyuan);
                            }
                            return true;
                        } else {
                            MusicHelper.getInstance().play(MusicHelper.MusicType.Fangxiang);
                        }
                        break;
                }
                return false;
            }
        });
        // The grid is handed to the presenter twice, as the download grid and through attachGrid,
        // which the recommend grid also gets.
        presenter.setDownloadGrid(downloadGrid);
        presenter.attachGrid(downloadGrid);
    }

    @Override
    public void refreshDownloadList() {
        // Refreshes the adapter after outside changes and switches to the empty state once its
        // count reaches zero.
        if (this.downloadGrid != null && this.downloadGrid.getAdapter() != null) {
            DownloadManagerAdapter a = (DownloadManagerAdapter) this.downloadGrid.getAdapter();
            a.notifyDataSetChanged();
            if (a.getCount() == 0) showEmptyState();
        }
    }

    @Override
    public void updateChooseView(boolean checked, int position) {
        chooseView.setChecked(checked, position);
    }

    @Override
    @SuppressLint("SetTextI18n")
    public void setTitleCount(String s) {
        // The page string gets entry 8 as its unit suffix.
        selectCountText.setText(s + this.texts[AppConfig.language][8]);
    }

    @Override
    public void onWindowFocusChanged(boolean hasFocus) {
        super.onWindowFocusChanged(hasFocus);
        if (hasFocus && this.presenter != null && this.downloadGrid != null) {
            // Passes the adapter on each focus gain; it is null until the first download list has
            // loaded.
            this.presenter.onWindowFocus((DownloadManagerAdapter) this.downloadGrid.getAdapter());
        }
    }

    private void initRecommendGrid(List<RecommendAppInDMBean.RecomandAppBean> list) {
        TextView titleView = (TextView) findViewById(R.id.recommend_title_id);
        titleView.setText(texts[AppConfig.language][9]);
        titleView.setVisibility(View.VISIBLE);
        recommendGrid = (FocusMidScrollGridView) this.findViewById(R.id.recommend_app_grid_view_id);
        recommendGrid.setVisibility(View.VISIBLE);
        // The grid's id is set to the same layout id it was found by.
        recommendGrid.setId(R.id.recommend_app_grid_view_id);
        recommendGrid.setFocusBitmap(R.drawable.dm_recomandapp_focus);
        recommendGrid.setVerticalSpacing(10);
        recommendGrid.setScaleXOffset(1.20f);
        recommendGrid.setScaleYOffset(1.20f);
        recommendGrid.setCursorXOffset(-21);
        recommendGrid.setCursorYOffset(-25);
        recommendGrid.setAdapter(new RecommendAdapter(list, this));
        // Focus is blocked for 500 ms after the grid is filled, so it cannot take focus while the
        // list or retry button is being focused; the timer then restores it on the main thread.
        recommendGrid.setFocusable(false);
        recommendGrid.setDescendantFocusability(ViewGroup.FOCUS_BLOCK_DESCENDANTS);
        // 500ms后恢复推荐区域的焦点能力
        io.reactivex.Flowable.timer(500L, TimeUnit.MILLISECONDS)
                .observeOn(io.reactivex.android.schedulers.AndroidSchedulers.mainThread())
                .subscribe(new Consumer() {
                    @Override
                    public void accept(Object o) {
                        recommendGrid.setFocusable(true);
                        recommendGrid.setDescendantFocusability(ViewGroup.FOCUS_AFTER_DESCENDANTS);
                    }
                });
        presenter.attachGrid(recommendGrid);
        recommendGrid.setOnKeyListener(new View.OnKeyListener() {
            @Override
            public boolean onKey(View v, int keyCode, KeyEvent event) {
                if (event.getAction() != KeyEvent.ACTION_DOWN) return false;
                switch (keyCode) {
                    case KeyEvent.KEYCODE_BACK:
                        MusicHelper.getInstance().play(MusicHelper.MusicType.Fanhui);
                        break;
                    case KeyEvent.KEYCODE_DPAD_LEFT:
                    case KeyEvent.KEYCODE_DPAD_UP:
                        MusicHelper.getInstance().play(MusicHelper.MusicType.Fangxiang);
                        break;
                    case KeyEvent.KEYCODE_DPAD_DOWN:
                        MusicHelper.getInstance().play(MusicHelper.MusicType.Bianyuan);
                        break;
                    case KeyEvent.KEYCODE_DPAD_RIGHT:
                        // Only the right key checks an edge here; down always plays the edge sound
                        // and left or up the move sound, and no key is consumed.
                        if (recommendGrid.isRightEdge()) {
                            MusicHelper.getInstance().play(MusicHelper.MusicType.Bianyuan);
                        } else {
                            MusicHelper.getInstance().play(MusicHelper.MusicType.Fangxiang);
                        }
                        break;
                }
                return false;
            }
        });
    }


    // 调整重试提示和重试按钮的位置
    @Override
    public void adjustRetryLayout(String title) {
        // Shows the base class error view with the given text first, then recentres its hint and
        // button.
        super.showError(title);
        View hintView = this.findViewById(R.id.activity_retry_hint);
        View retryBtn = this.findViewById(R.id.activity_retry_button);
        if (hintView != null) {
            ViewGroup vg = (ViewGroup) hintView.getParent();
            // Centres the 1920 px wide hint: on a 1920 px screen x is 0, on a wider 2560 px screen
            // it is 320.
            vg.updateViewLayout(hintView, LayoutHelper.createParams(
                    (AppConfig.screenWidth - 1920) / 2, 300, 1920, 60));
            if (retryBtn != null) {
                // Centres the 326 px button 100 px below the hint: on a 1920 px screen x is (1920
                // - 326) / 2 = 797.
                vg.updateViewLayout(retryBtn, LayoutHelper.createParams(
                        (AppConfig.screenWidth - 326) / 2, 400, 326, 146));
            }
        }
    }


    @Override
    public void showToast(String msg) {
        ToastHelper.show(this, msg);
    }

    @Override
    public void refreshRecommendAdapter() {
        if (recommendGrid != null) {
            RecommendAdapter adapter = (RecommendAdapter) recommendGrid.getAdapter();
            if (adapter != null) adapter.notifyDataSetChanged();
        }
    }

    @Override
    public void onEntryAdded(DownloadEntry entry, AppDownloadReceiver.Constants.EnumAppSource appSource) {
        // Broadcasts with no entry or no source are dropped; the rest are wrapped in a bean and
        // handed to the presenter to add.
        if (entry == null || appSource == null) return;
        DownloadManagerBean bean = new DownloadManagerBean();
        bean.setDownloadBean(entry);
        presenter.addDownload(bean);
    }

    @Override
    public void onClearAllDownloads() {
        if (downloadGrid != null) {
            ((DownloadManagerAdapter) downloadGrid.getAdapter()).clear();
            updateChooseView(true, 0);
            ((DownloadManagerAdapter) downloadGrid.getAdapter()).notifyDataSetChanged();
            showEmptyState();
        }
    }

    @Override
    public void onEntryRemoved(String packageName) {
        DownloadManagerAdapter a = getDownloadAdapter();
        // Ignores empty package names and packages not in the list; a match is removed by package
        // and as a bean, and the refresh switches to the empty state once nothing is left.
        if (!TextUtils.isEmpty(packageName) && a != null) {
            DownloadManagerBean b = a.findBean(packageName);
            if (b != null) {
                a.removeByPackage(packageName);
                a.removeItem(b);
                refreshDownloadList();
            }
        }
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            // Sets the closing animation and finishes on Back; the key is consumed so the base
            // class never sees it.
            this.overridePendingTransition(R.anim.zoomin, R.anim.fade);
            finish();
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }

    @Override
    public DownloadManagerAdapter getDownloadAdapter() {
        // Null before initDownloadGrid has run, and also until the first list has been loaded into
        // an adapter.
        return this.downloadGrid == null ? null : (DownloadManagerAdapter) this.downloadGrid.getAdapter();
    }

    @Override
    public Context getActivityContext() {
        return this;
    }
}
