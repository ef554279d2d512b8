/*
 * Builds a remote-driven screen of phone games: four tabs across the top, a one-column category
 * menu on the left, and a two-column content grid that loads more pages as the selection or the
 * scroll nears the end of the loaded rows. presenter.refresh() leads to onMenuLoaded, which fills
 * the menu and calls loadData. loadData requests one page for the selected category under
 * currentTab, and onContentLoaded appends that page and advances page. Moving focus onto a tab or
 * a menu item waits about 500 ms, checked through the shared lastSelectTime, before it cancels the
 * running request, clears the list and asks for page 1 again. A missing connection or a failed
 * request replaces the grid with an error panel whose retry calls refresh again.
 */
package com.dalvino.activity;

import android.annotation.SuppressLint;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.view.KeyEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.View.OnFocusChangeListener;
import android.view.View.OnKeyListener;
import android.widget.AbsListView;
import android.widget.AbsListView.OnScrollListener;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.AdapterView.OnItemSelectedListener;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ImageView.ScaleType;
import android.widget.RelativeLayout;
import android.widget.TextView;

import base.listener.DirectionListener;
import base.screen.FocusMidScrollGridView;
import base.screen.TypeGridView;
import base.screen.focus.FocusControl;
import base.utils.LogUtils;
import base.utils.NetworkUtil;

import com.dalvino.R;
import com.dalvino.adapter.ContentAdapter;
import com.dalvino.adapter.MenuAdapter;
import com.dalvino.api.ApiClient;
import com.dalvino.base.utils.image.ImageLoader;
import com.dalvino.base.utils.config.AppConfig;
import com.dalvino.base.utils.screen.DimenUtils;
import com.dalvino.bean.PhoneGameContentBean;
import com.dalvino.bean.PhoneGameMenuBean;
import com.dalvino.helper.MusicHelper;
import com.dalvino.mvp.view.game.GamesView;
import com.dalvino.mvp.presenter.GamePresenterImpl;
import com.dalvino.mvp.presenter.base.GamePresenter;
import com.dalvino.view.DirectionRelativeLayout;
import com.dalvino.view.NProgressBar;
import com.dalvino.view.NetErrorDirectionRelativeLayout;

import java.util.ArrayList;
import java.util.List;

import static com.dalvino.base.utils.screen.DimenUtils.scaleY;
import static com.dalvino.base.utils.screen.DimenUtils.scaleTextSize;
import static com.dalvino.base.utils.screen.DimenUtils.scaleX;
import static com.dalvino.base.utils.layout.LayoutHelper.createParams;

/**
 * 应用分类游戏
 */
public class PhoneGamesActivity extends BaseActivity implements GamesView {
    //标签
    RelativeLayout menuLayout;
    /**
     * Tab views. In currentTab numbering, mr is 1, gx is 2, pf is 3 and rd is 4, which is also
     * their left-to-right order (x offsets 0, 148, 295 and 442 in setupTabs).
     */
    DirectionRelativeLayout mrTab;
    ImageView mrIcon;
    TextView mrText;
    DirectionRelativeLayout gxTab;
    ImageView gxIcon;
    TextView gxText;
    DirectionRelativeLayout rdTab;
    ImageView rdIcon;
    TextView rdText;
    DirectionRelativeLayout pfTab;
    ImageView pfIcon;
    TextView pfText;
    /**
     * Becomes true 800 ms after loadInitialData starts. Until then the delayed reloads scheduled
     * by selectTab and by menu selection do nothing, so focus events fired while the screen is
     * first built cannot cancel the first request.
     */
    private boolean initDone;

    private Handler handler;
    private NProgressBar progressBar;
    private TypeGridView typeGrid;
    private MenuAdapter menuAdapter;
    private RelativeLayout skinLayout;
    private ImageView lineImage, detailUp;
    /**
     * Time of the most recent tab or menu selection. Tabs and menu share this one value, so a menu
     * move within 490 ms of a tab move also suppresses the tab's pending reload, and the reverse.
     */
    private long lastSelectTime;
    private TextView rowsText;
    /**
     * Holds 1 to 4 and is passed to requestContent as the tab argument. It also decides which tab
     * gets focus when the user presses up from the grid's first row or leaves the menu through
     * FocusControl.
     */
    public int currentTab = 1;

    private GamePresenter presenter;//网络请求
    private boolean loading = false;//加载标志位
    /**
     * Number of two-item rows for the whole result set, computed from allnum. The onDown edge
     * sound and the "x/y行" counter use it.
     */
    private int totalRows;//所有数据的行数
    private NetErrorDirectionRelativeLayout netErrorLayout;//网络错误

    private List<PhoneGameMenuBean.ItemsBean> menuItems;//菜单
    private List<PhoneGameContentBean.ItemsBean> contentItems;//内容
    private FocusMidScrollGridView appGrid;//内容网格
    private ContentAdapter appAdapter;

    /**
     * Number of the next page to request. It goes up by one only after a non-empty content
     * response, and resetList sets it back to 1.
     */
    private int page = 1;//当前页数
    private int spareInt = 0;
    /**
     * Set when pressing right on the mr tab sends focus to the menu. The next menu onItemSelected
     * reads it to skip one adapter refresh, then clears it.
     */
    private boolean tabToGridFocus;//从tab移到分类菜单的标记
    //错误提示
    private String[][] errorMessages = {{"您的网络被外星人干扰了！"}, {"您的網絡被外星人干擾了！"}};
    /**
     * Read once in onCreate. In touch mode a menu click reloads at once and onScroll updates the
     * row counter. With a remote, selection events drive both instead.
     */
    private boolean touchMode = false;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_phonegames);
        touchMode = getWindow().getDecorView().isInTouchMode();
        handler = new Handler();
        // Must exist before loadInitialData, which calls refresh on it. The retry handlers in
        // setupNetError also use it.
        presenter = new GamePresenterImpl(this, this);
        // Views must be built first: showLoading, called from loadInitialData, touches
        // progressBar, appGrid, netErrorLayout and typeGrid.
        initViews();
        loadInitialData();
    }

    @SuppressLint("NewApi")
    private void initViews() {
        setNumberSize();
        setNetError();
        // setTabs looks up skinLayout, so it has to run before setMenuLayout and setAppLayout,
        // which add their grids to that layout.
        setTabs();
        setProgressBar();
        setMenuLayout();
        setAppLayout();
        //内容网格向左移动到分类菜单
        appGrid.setNextFocusLeftId(typeGrid.getId());
    }

    /**
     * 设置行数，sp转px
     */
    private void setNumberSize(){
        rowsText = (TextView) findViewById(R.id.tv_rowsNum);
        rowsText.setLayoutParams(createParams(-1, 0, 72, 110, 0, 4));
        // setTextSize(float) takes sp units, so the scaled pixel size is divided by scaledDensity
        // and the text ends up at the scaled pixel size on screen. The other setTextSize calls in
        // this class follow the same pattern.
        rowsText.setTextSize(DimenUtils.scaleTextSize(28) / getResources().getDisplayMetrics().scaledDensity);
    }
    /**
     * 设置Tab
     */
    private void setTabs(){
        skinLayout = (RelativeLayout) findViewById(R.id.skin);
        setupTabs();
    }
    /**
     * activity一开始进来的进度条
     */
    private  void setProgressBar(){
        //加载中
        progressBar = (NProgressBar) findViewById(R.id.npb);
        progressBar.setLayoutParams(createParams(1010, 590, 100, 100, false));
    }
    /**
     * 设置左侧分类菜单
     */
    private void setMenuLayout(){
        setupTypeGrid();
    }
    /**
     * 设置网格显示（内容）
     */
    private void setAppLayout(){
        setupAppGrid();
    }

    private void setNetError() {
        //先获取，在set
        netErrorLayout = (NetErrorDirectionRelativeLayout) findViewById(R.id.rl_neterror);
        // The netErrorLayout field is assigned just above because setupNetError refers to that
        // field as well as to its parameter.
        setupNetError(netErrorLayout);
        netErrorLayout.setLayoutParams(createParams(577, 310, 766, 451, false));
    }

    /**
     * 设置App网格
     */
    private void setupAppGrid() {
        // Fixed scaled width of 1557; the height of -1 is MATCH_PARENT. The left margin of 300
        // leaves room for the category menu.
        RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(scaleX(1557), -1);
        params.setMargins(scaleX(300), scaleY(140), 0, 0);

        // The grid is created in code and added to skinLayout. The id set below is what the tabs'
        // next-focus-down targets and typeGrid's next-focus-right resolve to.
        appGrid = new FocusMidScrollGridView(BaseActivity.getInstance());
        appGrid.setLayoutParams(params);
        // The grid starts without gain-focus. onFocusOut of the menu and a click on the current
        // tab turn it on before moving focus here.
        appGrid.setGainFocus(false);
        skinLayout.addView(appGrid);

        appGrid.setId(R.id.id_search_app_grid);
        appGrid.setPadding(scaleX(88), scaleY(30), scaleX(45), scaleY(54));
        appGrid.setFocusBitmap(R.drawable.phonegame_list_focus_kong3);
        appGrid.setScaleXOffset(1.085f);
        appGrid.setScaleYOffset(1.175f);
        appGrid.setCursorXOffset(-30);
        appGrid.setCursorYOffset(-30);
        appGrid.setVerticalSpacing(scaleY(24));
        appGrid.setHorizontalSpacing(scaleX(24));
        // All row arithmetic in this class (totalRows, row, loadedRows, onDown) assumes exactly 2
        // columns.
        appGrid.setNumColumns(2);
        appGrid.setColumnWidth(scaleX(700));
        appGrid.setVerticalScrollBarEnabled(false);
        appGrid.setClipToPadding(false);
        appGrid.setClipChildren(false);
        // Hides the platform selector, so the selection is shown only through the focus bitmap
        // configured above.
        appGrid.setSelector(android.R.color.transparent);

        appGrid.setDirectionListener(new DirectionListener() {
            @Override
            public boolean onUp() {
                MusicHelper.getInstance().play(MusicHelper.MusicType.Fangxiang);

                // 焦点在第一行时移到当前tab
                if (appGrid.isFirstRow()) {
                    if (currentTab == 1 && mrTab != null) {
                        mrTab.requestFocus();
                    } else if (currentTab == 2 && gxTab != null) {
                        gxTab.requestFocus();
                    } else if (currentTab == 3 && pfTab != null) {
                        pfTab.requestFocus();
                    } else if (currentTab == 4 && pfTab != null) {
                        rdTab.requestFocus();
                    }
                    return true;
                }

                return false;
            }

            @Override
            public boolean onRight() {
                MusicHelper.getInstance().play(MusicHelper.MusicType.Fangxiang);
                return false;
            }

            @Override
            public boolean onLeft() {
                // Chooses the sound for left: the edge sound when the last item is selected.
                // Otherwise even positions (left column) play the move sound and odd positions
                // play the edge sound.
                if (appAdapter != null && contentItems.size() > 0
                        && contentItems.size() - 1 == appAdapter.selected) {
                    MusicHelper.getInstance().play(MusicHelper.MusicType.Bianyuan);
                } else if (appAdapter != null && appAdapter.selected % 2 != 1) {
                    MusicHelper.getInstance().play(MusicHelper.MusicType.Fangxiang);
                } else {
                    MusicHelper.getInstance().play(MusicHelper.MusicType.Bianyuan);
                }
                return false;
            }

            @Override
            public boolean onDown() {
                // Works out the selection's row as ceil((selected + 1) / 2) and plays the edge
                // sound on the last row. Example: totalRows 5; selected 8 gives count 9 and row 4
                // + 1 = 5, and selected 9 gives count 10 and row 5 + 0 = 5, so both play the edge
                // sound.
                int count = appAdapter.selected + 1;
                int fullRows = count / 2;
                int rest = count % 2 == 0 ? 0 : 1;
                if (totalRows == fullRows + rest) {
                    MusicHelper.getInstance().play(MusicHelper.MusicType.Bianyuan);
                } else {
                    MusicHelper.getInstance().play(MusicHelper.MusicType.Fangxiang);
                }
                return false;
            }

            @Override
            public boolean onCenter() {
                return false;
            }
        });

        appGrid.setOnItemClickListener(new OnItemClickListener() {

            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Reports up to three event keys through onEvent: "sy_all", the selected menu
                // item's click key and the clicked item's click key. It then opens the detail page
                // for DETAIL_APP followed by the item's appid.
                LogUtils.d("mAppGridView,setOnItemClickListener", position + "==" + contentItems.size());
                onEvent("sy_all");
                if (menuItems != null && menuAdapter != null && menuItems.get(menuAdapter.selected) != null) {
                    onEvent(menuItems.get(menuAdapter.selected).getClick_key());
                }
                if (contentItems != null && contentItems.size() > 0 && contentItems.get(position) != null) {
                    onEvent(contentItems.get(position).getClick_key());
                }
                MusicHelper.getInstance().play(MusicHelper.MusicType.Queding);
                if (contentItems != null) {
                    PhoneGameContentBean.ItemsBean navbean = contentItems.get(position);
                    if (navbean != null) {
                        PageNavigator.openDetail(com.dalvino.api.URLs.DETAIL_APP + navbean.getAppid(), "8", false, BaseActivity.getInstance(), null);
                    }
                }


            }

        });
        appGrid.setOnItemSelectedListener(appSelectListener);
        appGrid.setOnScrollListener(appScrollListener);
    }

    /**
     * 加载初始数据
     */
    private void loadInitialData() {
        // Shows the progress bar and hides the grid and error panel before the first request, and
        // marks tabs and menu as loading.
        showLoading(true);
        if (presenter != null) {
            /**
             * 刷新网络
             */
            presenter.refresh();
        }
        // Flips initDone and ends the menu's initial-loading state after 800 ms, whether or not
        // the first response has arrived.
        handler.postDelayed(new Runnable() {

            @Override
            public void run() {
                initDone = true;
                typeGrid.setInitLoading(false);
            }
        }, 800);
    }

    /**
     * 加载内容数据
     *
     * @param isClear 未使用
     * @param source  调用来源，仅用于日志
     */
    private void loadData(boolean isClear, int source) {
        //如果正在加载中
        if (loading) {
            //返回
            return;
        }
        LogUtils.d("fillData", "" + source);
        // With no connection, the error panel appears 100 ms later and loading stays false, so a
        // later call can try again.
        if (!NetworkUtil.getInstance().isConnected(PhoneGamesActivity.this)) {
            handler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    showNetError();
                }
            }, 100);
            return;
        }
        // Set before the menu check below. If no request goes out here, the flag is cleared only
        // by onContentLoaded, onLoadError, or by the tab and menu paths that reset it before
        // calling loadData.
        loading = true;
        if (menuItems != null && menuItems.size() > 0 && menuAdapter != null) {
            // The category comes from menuAdapter.selected. Its modid and inids, together with
            // page and currentTab, form the request.
            PhoneGameMenuBean.ItemsBean positionBean = menuItems.get(menuAdapter.selected);
            if (positionBean != null) {
                //请求当前分类的内容数据
                LogUtils.d("fillData", page + "==" + currentTab + "==" + positionBean.getModid() + "==" + positionBean.getInids());
                presenter.requestContent(page, currentTab, positionBean.getModid(), positionBean.getInids());
            }
        }
    }

    private void setupNetError(NetErrorDirectionRelativeLayout errorLayout) {
        // Builds the error panel: a message line and a retry button, both added to errorLayout
        // with fixed positions.
        errorLayout.setIsNetError(true);
        TextView errorTextView = new TextView(PhoneGamesActivity.this);
        errorTextView.setTag("bm-" + 1);
        errorTextView.setTextColor(Color.WHITE);
        // AppConfig.language selects a row of errorMessages, so it must be 0 or 1.
        errorTextView.setText(errorMessages[AppConfig.language][0]);
        errorTextView.setTextSize(DimenUtils.scaleTextSize(39) / getResources().getDisplayMetrics().scaledDensity);
        errorLayout.addView(errorTextView, createParams(-1, 0, 104, -1, -1, false, 256));

        final Button nBtn = new Button(PhoneGamesActivity.this);
        // This id is the target typeGrid.onFocusOut sets for next-focus-right when the content
        // grid is hidden.
        nBtn.setId(R.id.b1);
        nBtn.setTag("bm-" + 2);
        nBtn.setTextColor(Color.WHITE);
        nBtn.setTextSize(DimenUtils.scaleTextSize(40) / getResources().getDisplayMetrics().scaledDensity);
        nBtn.setBackgroundResource(R.drawable.liebiao_nav_focus);
        nBtn.setFocusable(true);
        nBtn.requestFocus();
        nBtn.setText("点击重试");

        netErrorLayout.setFocusable(true);
        netErrorLayout.requestFocus();
        // The panel holds focus rather than the button, so the button's background follows the
        // panel's focus: the focused drawable while the panel has focus, the other one otherwise.
        netErrorLayout.setOnFocusChangeListener(new OnFocusChangeListener() {

            @Override
            public void onFocusChange(View arg0, boolean arg1) {
                if (arg1) {
                    nBtn.setBackgroundResource(R.drawable.liebiao_nav_focus);

                } else {
                    nBtn.setBackgroundResource(R.drawable.liebiao_nav_focus2);
                }

            }
        });

        errorLayout.addView(nBtn, createParams(-1, 0, 235, 316, 146, false, 256));

        // Retry is reached three ways: clicking the panel, clicking the button, or the center key
        // in the direction listener. Each one calls refresh, which reloads the menu and then the
        // content.
        errorLayout.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View arg0) {
                presenter.refresh();
            }
        });
        nBtn.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View arg0) {
                presenter.refresh();
            }
        });
        // Every arrow key plays the edge sound here because nothing on the panel can take focus
        // next.
        errorLayout.setDirectionListener(new DirectionListener() {

            @Override
            public boolean onUp() {
                MusicHelper.getInstance().play(MusicHelper.MusicType.Bianyuan);
                return false;
            }

            @Override
            public boolean onRight() {
                MusicHelper.getInstance().play(MusicHelper.MusicType.Bianyuan);
                return false;
            }

            @Override
            public boolean onLeft() {
                MusicHelper.getInstance().play(MusicHelper.MusicType.Bianyuan);
                return false;
            }

            @Override
            public boolean onDown() {
                MusicHelper.getInstance().play(MusicHelper.MusicType.Bianyuan);
                return false;
            }

            @Override
            public boolean onCenter() {
                presenter.refresh();
                MusicHelper.getInstance().play(MusicHelper.MusicType.Queding);
                return false;
            }
        });
    }

    /**
     * 显示进度条
     *
     * @param isShow
     */
    private void showLoading(final boolean isShow) {
        // The work runs on the UI thread, so presenter callbacks and delayed runnables can call
        // this from any thread.
        BaseActivity.getInstance().runOnUiThread(new Runnable() {

            @Override
            public void run() {
                if (progressBar != null) {
                    // Each branch acts only when the bar's visibility differs from the target, so
                    // repeated calls with the same argument change nothing.
                    if (isShow && progressBar.getVisibility() != View.VISIBLE) {// 需要显示进度条且进度条未显示的时候,进行显示
                        progressBar.setVisibility(View.VISIBLE);
                        if (appGrid != null) {
                            appGrid.setVisibility(View.INVISIBLE);
                        }
                        // Showing the bar also hides the error panel and marks tabs and menu as
                        // loading, so no stale grid or error stays visible behind it.
                        netErrorLayout.setVisibility(View.GONE);
                        setTabsLoading(true);
                        typeGrid.setLoading(true);
                    } else if (!isShow && progressBar.getVisibility() != View.INVISIBLE) {// 需要隐藏进度条且进度条未隐藏的时候,进行隐藏
                        progressBar.setVisibility(View.INVISIBLE);
                        netErrorLayout.setVisibility(View.GONE);
                        // The grid is shown again only if it holds items. An empty result leaves
                        // it hidden for showNetError to handle.
                        if (contentItems != null && contentItems.size() > 0) {
                            if (appGrid != null) {
                                appGrid.setVisibility(View.VISIBLE);
                            }
                        }
                        typeGrid.scrollLocked = false;
                        // The menu scroll is unlocked at once, but tabs and menu leave the loading
                        // state only 200 ms after the bar is hidden.
                        handler.postDelayed(new Runnable() {

                            @Override
                            public void run() {
                                setTabsLoading(false);
                                typeGrid.setLoading(false);
                            }
                        }, 200);
                    }
                }
            }
        });
    }

    /**
     * 设置标签
     */
    private void setupTabs() {
        // The separator line and the tab row stay hidden until onMenuLoaded receives a non-empty
        // menu.
        lineImage = new ImageView(PhoneGamesActivity.this);
        lineImage.setImageResource(R.drawable.videolistline);
        skinLayout.addView(lineImage, createParams(337, 80, 1, 1000, false));
        lineImage.setVisibility(View.GONE);

        menuLayout = (RelativeLayout) findViewById(R.id.rl_menu);
        menuLayout.setLayoutParams(createParams(359, 36, 625, 100, false));

        mrTab = (DirectionRelativeLayout) findViewById(R.id.rl_mr);
        mrTab.setLayoutParams(createParams(0, 0, 184, 100, false));
        mrIcon = (ImageView) findViewById(R.id.iv_mr);
        mrText = (TextView) findViewById(R.id.tv_mr);
        mrIcon.setLayoutParams(createParams(-27, 12, 34, 36, false));
        mrText.setLayoutParams(createParams(11, 3, -1, -1, false));

        mrText.setTextSize(scaleTextSize(30) / getResources().getDisplayMetrics().scaledDensity);

        gxTab = (DirectionRelativeLayout) findViewById(R.id.rl_gx);
        gxIcon = (ImageView) findViewById(R.id.iv_gx);
        gxText = (TextView) findViewById(R.id.tv_gx);

        gxIcon.setLayoutParams(createParams(-27, 12, 34, 36, false));
        gxText.setLayoutParams(createParams(11, 3, -1, -1, false));
        gxText.setTextSize(scaleTextSize(30) / getResources().getDisplayMetrics().scaledDensity);
        gxTab.setLayoutParams(createParams(148, 0, 184, 100, false));

        pfTab = (DirectionRelativeLayout) findViewById(R.id.rl_pf);
        pfIcon = (ImageView) findViewById(R.id.iv_pf);
        pfText = (TextView) findViewById(R.id.tv_pf);
        pfIcon.setLayoutParams(createParams(-27, 12, 34, 36, false));
        pfText.setLayoutParams(createParams(11, 3, -1, -1, false));

        pfText.setTextSize(scaleTextSize(30) / getResources().getDisplayMetrics().scaledDensity);

        pfTab.setLayoutParams(createParams(295, 0, 184, 100, false));

        rdTab = (DirectionRelativeLayout) findViewById(R.id.rl_rd);
        rdIcon = (ImageView) findViewById(R.id.iv_rd);
        rdText = (TextView) findViewById(R.id.tv_rd);
        rdIcon.setLayoutParams(createParams(-27, 12, 34, 36, false));
        rdText.setLayoutParams(createParams(11, 3, -1, -1, false));

        rdText.setTextSize(scaleTextSize(30) / getResources().getDisplayMetrics().scaledDensity);

        rdTab.setLayoutParams(createParams(442, 0, 184, 100, false));

        menuLayout.setVisibility(View.GONE);

        // Down from any tab goes to the content grid by default. Each tab's onDown replaces this
        // with the error panel's id while the grid is not visible.
        gxTab.setNextFocusDownId(R.id.id_search_app_grid);
        mrTab.setNextFocusDownId(R.id.id_search_app_grid);
        pfTab.setNextFocusDownId(R.id.id_search_app_grid);
        rdTab.setNextFocusDownId(R.id.id_search_app_grid);

        mrTab.setDirectionListener(new DirectionListener() {
            @Override
            public boolean onUp() {
                MusicHelper.getInstance().play(MusicHelper.MusicType.Bianyuan);
                return false;
            }

            @Override
            public boolean onRight() {
                // Right from the mr tab sends focus to the category menu and sets tabToGridFocus,
                // which the menu's next onItemSelected reads.
                tabToGridFocus = true;
                typeGrid.requestFocus();
                MusicHelper.getInstance().play(MusicHelper.MusicType.Fangxiang);
                return false;
            }

            @Override
            public boolean onLeft() {
                MusicHelper.getInstance().play(MusicHelper.MusicType.Fangxiang);
                return false;
            }

            @Override
            public boolean onDown() {
                MusicHelper.getInstance().play(MusicHelper.MusicType.Fangxiang);
                // The down target is chosen when the key is pressed, so it follows the grid's
                // current visibility.
                if (appGrid.getVisibility() == View.VISIBLE) {
                    mrTab.setNextFocusDownId(appGrid.getId());
                } else {
                    mrTab.setNextFocusDownId(netErrorLayout.getId());
                }
                return false;
            }

            @Override
            public boolean onCenter() {
                return false;
            }

        });
        mrTab.setOnFocusChangeListener(new OnFocusChangeListener() {
            @Override
            public void onFocusChange(View view, boolean b) {
                // selectTab runs before currentTab is updated, so it still sees the previous tab
                // and can tell whether a reload is needed. The other three tabs use the same
                // order.
                if (b) {
                    setTabsDelaying(true);
                    selectTab(1, false);
                    currentTab = 1;
                } else {
                    // 0xffffff is an int with alpha 00, so the background becomes fully
                    // transparent when the tab loses focus.
                    mrTab.setBackgroundColor(0xffffff);
                }
            }
        });
        gxTab.setDirectionListener(new DirectionListener() {
            @Override
            public boolean onUp() {

                MusicHelper.getInstance().play(MusicHelper.MusicType.Bianyuan);
                return false;
            }

            @Override
            public boolean onRight() {
                MusicHelper.getInstance().play(MusicHelper.MusicType.Fangxiang);
                return false;
            }

            @Override
            public boolean onLeft() {
                MusicHelper.getInstance().play(MusicHelper.MusicType.Fangxiang);
                return false;
            }

            @Override
            public boolean onDown() {
                MusicHelper.getInstance().play(MusicHelper.MusicType.Fangxiang);
                if (appAdapter != null) {
                    // Unlike mr, the gx, pf and rd tabs invalidate the content adapter before
                    // focus moves down into the grid.
                    appAdapter.notifyDataSetInvalidated();
                }
                if (appGrid.getVisibility() == View.VISIBLE) {
                    gxTab.setNextFocusDownId(appGrid.getId());
                } else {
                    gxTab.setNextFocusDownId(netErrorLayout.getId());
                }
                return false;
            }

            @Override
            public boolean onCenter() {
                return false;
            }

        });
        gxTab.setOnFocusChangeListener(new OnFocusChangeListener() {
            @Override
            public void onFocusChange(View view, boolean b) {
                if (b) {
                    setTabsDelaying(true);
                    selectTab(2, false);
                    currentTab = 2;
                } else {
                    gxTab.setBackgroundColor(0xffffff);
                }
            }
        });
        pfTab.setDirectionListener(new DirectionListener() {
            @Override
            public boolean onUp() {
                MusicHelper.getInstance().play(MusicHelper.MusicType.Bianyuan);
                return false;
            }

            @Override
            public boolean onRight() {
                MusicHelper.getInstance().play(MusicHelper.MusicType.Fangxiang);
                return false;
            }

            @Override
            public boolean onLeft() {
                MusicHelper.getInstance().play(MusicHelper.MusicType.Fangxiang);
                return false;
            }

            @Override
            public boolean onDown() {
                MusicHelper.getInstance().play(MusicHelper.MusicType.Fangxiang);
                if (appAdapter != null) {
                    appAdapter.notifyDataSetInvalidated();
                }
                if (appGrid.getVisibility() == View.VISIBLE) {
                    pfTab.setNextFocusDownId(appGrid.getId());
                } else {
                    pfTab.setNextFocusDownId(netErrorLayout.getId());
                }
                return false;
            }

            @Override
            public boolean onCenter() {
                return false;
            }

        });
        pfTab.setOnFocusChangeListener(new OnFocusChangeListener() {
            @Override
            public void onFocusChange(View view, boolean b) {
                if (b) {
                    setTabsDelaying(true);
                    selectTab(3, false);
                    currentTab = 3;
                } else {
                    pfTab.setBackgroundColor(0xffffff);
                }
            }
        });
        rdTab.setDirectionListener(new DirectionListener() {
            @Override
            public boolean onUp() {
                MusicHelper.getInstance().play(MusicHelper.MusicType.Bianyuan);
                return false;
            }

            @Override
            public boolean onRight() {
                MusicHelper.getInstance().play(MusicHelper.MusicType.Fangxiang);
                return false;
            }

            @Override
            public boolean onLeft() {
                MusicHelper.getInstance().play(MusicHelper.MusicType.Bianyuan);
                return false;
            }

            @Override
            public boolean onDown() {

                MusicHelper.getInstance().play(MusicHelper.MusicType.Fangxiang);
                if (appAdapter != null) {
                    appAdapter.notifyDataSetInvalidated();
                }
                if (appGrid.getVisibility() == View.VISIBLE) {
                    rdTab.setNextFocusDownId(appGrid.getId());
                } else {
                    rdTab.setNextFocusDownId(netErrorLayout.getId());
                }
                return false;
            }

            @Override
            public boolean onCenter() {
                return false;
            }

        });
        rdTab.setOnFocusChangeListener(new OnFocusChangeListener() {
            @Override
            public void onFocusChange(View view, boolean b) {
                if (b) {
                    setTabsDelaying(true);
                    selectTab(4, false);
                    currentTab = 4;
                } else {
                    rdTab.setBackgroundColor(0xffffff);
                }
            }
        });
        // Makes all four tabs clickable and focusable before their click listeners are attached.
        setTabsClickable(true);
        rdTab.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View view) {
                // A click calls selectTab with click true, then stores the tab. As with focus, the
                // update comes after the call.
                selectTab(4, true);
                currentTab = 4;
            }
        });
        mrTab.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View view) {
                selectTab(1, true);
                currentTab = 1;
            }
        });
        gxTab.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View view) {
                selectTab(2, true);
                currentTab = 2;
            }
        });
        pfTab.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View view) {
                selectTab(3, true);
                currentTab = 3;
            }
        });
    }

    /**
     * tab触发
     *
     * @param index 索引
     * @param click 点击
     */
    private void selectTab(final int index, final boolean click) {
        MusicHelper.getInstance().play(MusicHelper.MusicType.Queding);

        // A focus change always repaints and goes on. A click does so only when content is loaded.
        // Example: clicking a tab while the list is empty does nothing at all, not even a reload.
        boolean reset = click;
        if (click) {
            if (contentItems == null || contentItems.size() < 1) {
                reset = false;
            }
        } else {
            reset = true;
        }

        if (reset) {
            // Each case makes the chosen tab's icon the only visible one, gives its text opaque
            // white (0xffffffff) and dims the others to alpha 0x96 (150 of 255). The chosen tab
            // gets the highlight drawable only when it came from focus; on a click it stays
            // transparent.
            switch (index) {
                case 1:
                    if (click) {
                        mrTab.setBackgroundColor(0xffffff);
                    } else {
                        mrTab.setBackgroundResource(R.drawable.liebiao_secreen_bt);
                    }
                    gxTab.setBackgroundColor(0xffffff);
                    pfTab.setBackgroundColor(0xffffff);
                    rdTab.setBackgroundColor(0xffffff);

                    mrIcon.setVisibility(View.VISIBLE);
                    gxIcon.setVisibility(View.INVISIBLE);
                    pfIcon.setVisibility(View.INVISIBLE);
                    rdIcon.setVisibility(View.INVISIBLE);

                    mrText.setTextColor(0xffffffff);
                    gxText.setTextColor(0x96ffffff);
                    pfText.setTextColor(0x96ffffff);
                    rdText.setTextColor(0x96ffffff);
                    break;
                case 2:
                    mrTab.setBackgroundColor(0xffffff);
                    if (click) {
                        gxTab.setBackgroundColor(0xffffff);
                    } else {
                        gxTab.setBackgroundResource(R.drawable.liebiao_secreen_bt);
                    }
                    pfTab.setBackgroundColor(0xffffff);
                    rdTab.setBackgroundColor(0xffffff);

                    mrIcon.setVisibility(View.INVISIBLE);
                    gxIcon.setVisibility(View.VISIBLE);
                    pfIcon.setVisibility(View.INVISIBLE);
                    rdIcon.setVisibility(View.INVISIBLE);

                    mrText.setTextColor(0x96ffffff);
                    gxText.setTextColor(0xffffffff);
                    pfText.setTextColor(0x96ffffff);
                    rdText.setTextColor(0x96ffffff);
                    break;
                case 3:
                    mrTab.setBackgroundColor(0xffffff);
                    gxTab.setBackgroundColor(0xffffff);
                    if (click) {
                        pfTab.setBackgroundColor(0xffffff);
                    } else {
                        pfTab.setBackgroundResource(R.drawable.liebiao_secreen_bt);
                    }
                    rdTab.setBackgroundColor(0xffffff);

                    mrIcon.setVisibility(View.INVISIBLE);
                    gxIcon.setVisibility(View.INVISIBLE);
                    pfIcon.setVisibility(View.VISIBLE);
                    rdIcon.setVisibility(View.INVISIBLE);

                    mrText.setTextColor(0x96ffffff);
                    gxText.setTextColor(0x96ffffff);
                    pfText.setTextColor(0xffffffff);
                    rdText.setTextColor(0x96ffffff);
                    break;
                case 4:
                    mrTab.setBackgroundColor(0xffffff);
                    gxTab.setBackgroundColor(0xffffff);
                    pfTab.setBackgroundColor(0xffffff);
                    if (click) {
                        rdTab.setBackgroundColor(0xffffff);
                    } else {
                        rdTab.setBackgroundResource(R.drawable.liebiao_secreen_bt);
                    }

                    mrIcon.setVisibility(View.INVISIBLE);
                    gxIcon.setVisibility(View.INVISIBLE);
                    pfIcon.setVisibility(View.INVISIBLE);
                    rdIcon.setVisibility(View.VISIBLE);

                    mrText.setTextColor(0x96ffffff);
                    gxText.setTextColor(0x96ffffff);
                    pfText.setTextColor(0x96ffffff);
                    rdText.setTextColor(0xffffffff);
                    break;
            }

            // A different tab schedules a reload for 500 ms later that runs only if no newer
            // selection came within 490 ms and initDone is set. Example: focus gx at 0 ms and pf
            // at 200 ms; the first check at 500 ms sees 300 ms and skips, while the second at 700
            // ms sees 500 ms and loads pf.
            if (currentTab != index) {
                lastSelectTime = System.currentTimeMillis();
                handler.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        if (System.currentTimeMillis() - lastSelectTime > 490 && initDone) {
                            // The reload cancels the presenter's request and clears loading so
                            // loadData is not blocked. It then empties the list and restarts at
                            // page 1.
                            presenter.cancel();
                            loading = false;
                            resetList(false);
                            loadData(click, 8);
                        }
                    }
                }, 500);
            } else {
                // Clicking the tab that is already current moves focus into the grid at position
                // 0. reset with click true means contentItems is non-empty, which only
                // onContentLoaded sets up after creating appAdapter, so appAdapter exists here.
                if (click) {
                    if (!typeGrid.isReady()) {
                        typeGrid.setFocusable(false);
                        handler.postDelayed(new Runnable() {
                            @Override
                            public void run() {
                                typeGrid.setFocusable(true);
                            }
                        }, 100);
                    }
                    // Tabs stay unclickable and unfocusable for 100 ms while focus moves into the
                    // grid.
                    setTabsClickable(false);
                    appAdapter.notifyDataSetInvalidated();
                    appGrid.setGainFocus(true);
                    appGrid.setFocusable(true);
                    appGrid.selectPosition(true, 0);
                    handler.postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            setTabsClickable(true);
                        }
                    }, 100);
                }
            }
            // The delaying state set by the focus listeners is cleared 500 ms after any repaint.
            handler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    setTabsDelaying(false);
                }
            }, 500);
        }
    }

    /**
     * 设置标签可点击
     *
     * @param clickable
     */
    private void setTabsClickable(boolean clickable) {
        // Clickable and focusable change together, so while this is false the tabs can neither be
        // clicked nor take focus.
        rdTab.setClickable(clickable);
        rdTab.setFocusable(clickable);

        mrTab.setClickable(clickable);
        mrTab.setFocusable(clickable);

        gxTab.setClickable(clickable);
        gxTab.setFocusable(clickable);

        pfTab.setClickable(clickable);
        pfTab.setFocusable(clickable);
    }

    /**
     * 设置标签加载中
     *
     * @param loading
     */
    private void setTabsLoading(boolean loading) {
        // Passes the loading state to all four tabs. showLoading turns it on with the progress bar
        // and off 200 ms after the bar hides.
        gxTab.setLoading(loading);
        mrTab.setLoading(loading);
        pfTab.setLoading(loading);
        rdTab.setLoading(loading);
    }

    /**
     * 设置标签延迟加载
     *
     * @param delaying
     */
    private void setTabsDelaying(boolean delaying) {
        // The tab focus listeners turn this on for all four tabs, and selectTab turns it off 500
        // ms after a repaint.
        gxTab.setDelaying(delaying);
        mrTab.setDelaying(delaying);
        rdTab.setDelaying(delaying);
        pfTab.setDelaying(delaying);
    }

    private void setupTypeGrid() {
        // Created in code like the content grid. Its id is the content grid's next-focus-left
        // target.
        typeGrid = new TypeGridView(BaseActivity.getInstance());
        skinLayout.addView(typeGrid);
        typeGrid.setId(R.id.id_search_film_grid);
        typeGrid.setLayoutParams(createParams(22, 130, -1, -1, false));
        typeGrid.setSingleColoum(true);
        typeGrid.setPadding(scaleX(30), scaleY(48), scaleX(0), scaleY(40));
        typeGrid.setFocusBitmap(R.drawable.liebiao_nav_focus);
        typeGrid.setScaleXOffset(1.28f);
        typeGrid.setScaleYOffset(1.85f);
        typeGrid.setCursorXOffset(-33);
        typeGrid.setCursorYOffset(-32);
        typeGrid.setVerticalSpacing(34);
        typeGrid.setHorizontalSpacing(24);
        typeGrid.setNumColumns(1);

        typeGrid.setVerticalScrollBarEnabled(false);
        typeGrid.setClipToPadding(false);
        typeGrid.setClipChildren(false);
        typeGrid.setSelector(android.R.color.transparent);
        // Starts with the first category, so the first content request uses menu item 0.
        typeGrid.setDefalutPos(0);
        typeGrid.setTouchMode(touchMode);
        detailUp = new ImageView(PhoneGamesActivity.this);

        detailUp.setScaleType(ScaleType.FIT_XY);
        skinLayout.addView(detailUp, createParams(0, 0, 336, 144, false));

        detailUp.setImageResource(R.drawable.videolist_detail_up);

        // Left is consumed on the menu, so focus never leaves it to the left.
        typeGrid.setOnKeyListener(new OnKeyListener() {
            @Override
            public boolean onKey(View arg0, int arg1, KeyEvent arg2) {
                if (arg1 == KeyEvent.KEYCODE_DPAD_LEFT) {
                    return true;
                }
                return false;
            }
        });

        typeGrid.setDirectionListener(new DirectionListener() {

            @Override
            public boolean onUp() {
                // The edge sound plays on the first item for up and on the last item for down.
                // Otherwise the move sound plays.
                if (menuAdapter.selected != 0) {
                    MusicHelper.getInstance().play(MusicHelper.MusicType.Fangxiang);
                } else {
                    MusicHelper.getInstance().play(MusicHelper.MusicType.Bianyuan);
                }
                return false;
            }

            @Override
            public boolean onRight() {
                MusicHelper.getInstance().play(MusicHelper.MusicType.Bianyuan);
                return false;
            }

            @Override
            public boolean onLeft() {
                MusicHelper.getInstance().play(MusicHelper.MusicType.Fangxiang);
                return false;
            }

            @Override
            public boolean onDown() {
                if (menuAdapter.selected != menuItems.size() - 1) {
                    MusicHelper.getInstance().play(MusicHelper.MusicType.Fangxiang);
                } else {
                    MusicHelper.getInstance().play(MusicHelper.MusicType.Bianyuan);
                }
                menuAdapter.notifyDataSetChanged();
                return false;
            }

            @Override
            public boolean onCenter() {
                return false;
            }

        });

        typeGrid.setFocusControl(new FocusControl() {
            @Override
            public boolean shouldIntercept() {
                return false;
            }

            @Override
            public int getNextFocusId() {
                // Sends focus from the menu back to the tab for currentTab, or id 0 when
                // currentTab is outside 1 to 4.
                if (currentTab == 1) {
                    return R.id.rl_mr;
                } else if (currentTab == 2) {
                    return R.id.rl_gx;
                } else if (currentTab == 3) {
                    return R.id.rl_pf;
                } else if (currentTab == 4) {
                    return R.id.rl_rd;
                } else {
                    return 0;
                }
            }

            @Override
            public void onFocusLost() {
            }

            @Override
            public void onFocusOut(int pos) {

                // Leaving the column to the right hands the focus on. It goes to the content grid
                // when that grid is visible, otherwise to the error layout with its retry button.
                typeGrid.clearFocus();
                if (appGrid.getVisibility() == View.VISIBLE) {
                    typeGrid.setNextFocusRightId(appGrid.getId());
                    // Gain-focus and focusability are turned on before requestFocus, since the
                    // grid starts without gain-focus.
                    appGrid.setGainFocus(true);
                    appGrid.setFocusable(true);
                    appGrid.requestFocus();
                    appGrid.setFocusInit(false);
                } else {
                    typeGrid.setNextFocusRightId(R.id.b1);
                    netErrorLayout.requestFocus();
                }
            }

        });

        typeGrid.setOnItemClickListener(new OnItemClickListener() {

            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                LogUtils.d("mLevelTypGridView,setOnItemClickListener", position + "===");

                MusicHelper.getInstance().play(MusicHelper.MusicType.Queding);
                // Only in touch mode does a click select a category. It cancels pending requests,
                // clears the list and reloads at once without the 500 ms wait. With a remote,
                // selection changes do this instead.
                if (touchMode) {
                    menuAdapter.position = position;
                    typeGrid.setClickPosition(position);
                    menuAdapter.unfocused = true;
                    menuAdapter.selected = position;
                    if (typeGrid.mode != 17) {
                        menuAdapter.notifyDataSetChanged();
                    }

                    LogUtils.d("mLevelTypGridView,setOnItemClickListener", position + "==selectposition==" + menuAdapter.selected);

                    ApiClient.cancel(PhoneGamesActivity.this);
                    loading = false;
                    clearData();

                    loadData(false, 5);
                    typeGrid.setSelection(position);
                }
            }
        });
        typeGrid.setOnItemSelectedListener(new OnItemSelectedListener() {

            @Override
            public void onItemSelected(AdapterView<?> parent, View view, final int position, long id) {
                LogUtils.d("mLevelTypGridView,setOnItemSelectedListener", position + "");
                if (menuAdapter != null) {
                    menuAdapter.unfocused = false;
                    // One refresh is skipped when the selection came from the mr tab's right key.
                    // The flag is cleared either way.
                    if (!tabToGridFocus && typeGrid.mode != 17) {
                        menuAdapter.notifyDataSetChanged();
                    }
                    tabToGridFocus = false;

                    menuAdapter.position = position;
                    // Same debounce as selectTab: the 500 ms runnable reloads only if
                    // lastSelectTime is more than 490 ms old and initDone is set. Example: moving
                    // down three items quickly reloads only for the last one.
                    lastSelectTime = System.currentTimeMillis();
                    menuAdapter.selected = position;
                    LogUtils.d("mLevelTypGridView,setOnItemSelectedListener111", position + "==selectposition==" + menuAdapter.selected);

                    handler.postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            if (System.currentTimeMillis() - lastSelectTime > 490 && initDone) {
                                // The menu list is checked again because the runnable runs later
                                // and the list might still be empty.
                                if (menuItems != null && !menuItems.isEmpty() && menuItems.get(position) != null) {
                                    ApiClient.cancel(PhoneGamesActivity.this);
                                    loading = false;
                                    clearData();
                                    LogUtils.d("mLevelTypGridView,setOnItemSelectedListener222", position + "==" + menuAdapter.selected);
                                    loadData(false, 6);
                                    menuAdapter.notifyDataSetChanged();
                                }
                            }
                        }
                    }, 500);

                    // While the menu is visible, right from item 0 goes to the mr tab and right
                    // from other items goes to the content grid. Otherwise it points at the error
                    // panel.
                    if (typeGrid.getVisibility() == View.VISIBLE) {
                        if (position == 0) {
                            typeGrid.setNextFocusRightId(R.id.rl_mr);
                        } else {
                            typeGrid.setNextFocusRightId(appGrid.getId());
                        }
                        menuAdapter.notifyDataSetChanged();
                    } else {
                        typeGrid.setNextFocusRightId(netErrorLayout.getId());
                    }
                }
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {
            }
        });
        typeGrid.setOnFocusChangeListener(new OnFocusChangeListener() {

            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                LogUtils.d("mLevelTypGridView,setOnFocusChangeListener", hasFocus + "");
                // The adapter's unfocused flag follows the menu's focus and the adapter is
                // refreshed. On losing focus the menu selects menuAdapter.selected again; both
                // branches select that same index, since selected 0 maps to 0.
                if (hasFocus) {
                    if (menuAdapter != null) {
                        menuAdapter.unfocused = false;
                        if (typeGrid.mode != 17) {
                            menuAdapter.notifyDataSetChanged();
                        }
                    }
                } else {
                    if (menuAdapter != null) {
                        menuAdapter.unfocused = true;
                        if (typeGrid.mode != 17) {
                            menuAdapter.notifyDataSetChanged();
                        }
                        if (menuAdapter.selected != 0) {
                            typeGrid.selectPosition(true, menuAdapter.selected);
                        } else {
                            typeGrid.selectPosition(true, 0);
                        }
                    }
                }
            }
        });
    }

    @Override
    public void onMenuLoaded(PhoneGameMenuBean bean) {
        // A null or empty menu is ignored, so the tab row and separator stay hidden.
        if (bean != null && bean.getItems() != null && bean.getItems().size() > 0) {
            LogUtils.d("getMenuData", bean.getItems().size() + "");
            menuLayout.setVisibility(View.VISIBLE);
            lineImage.setVisibility(View.VISIBLE);
            if (menuItems == null) {
                menuItems = new ArrayList<>();
            }

            // The list is refilled in place rather than replaced. The adapter is built only once,
            // on the first non-empty menu.
            menuItems.clear();
            menuItems.addAll(bean.getItems());

            if (menuAdapter == null) {
                menuAdapter = new MenuAdapter(BaseActivity.getInstance(), menuItems);
                menuAdapter.touchMode = touchMode;
                typeGrid.setAdapter(menuAdapter);
            }
            if (page == 1) {
                menuAdapter.notifyDataSetInvalidated();
            } else {
                menuAdapter.notifyDataSetChanged();
            }

            // With the menu in place, the content for menuAdapter.selected is requested right
            // away.
            loadData(false, 7);
        }
    }

    @Override
    public void onContentLoaded(PhoneGameContentBean bean) {
        //网格存在且有数据
        if (appGrid != null && bean != null && bean.getItems() != null && bean.getItems().size() > 0) {
            LogUtils.d("getContentData", bean.getItems().size() + "===" + bean);
            // Rounds allnum up to two-item rows. Example: allnum 41 gives 20 + 1 = 21 rows.
            totalRows = (bean.getAllnum() / 2) + ((bean.getAllnum() % 2 == 0) ? 0 : 1);
            if (contentItems == null) {
                contentItems = new ArrayList<PhoneGameContentBean.ItemsBean>();
            }

            //不是第一页且首个应用不同时追加
            if (page != 1 && !contentItems.get(0).getAppid().equals(bean.getItems().get(0).getAppid())) {
                // A later page is appended only when its first appid differs from the list's first
                // appid. A response that repeats the head of the list, such as page 1 again, is
                // dropped, while page is still incremented below.
                contentItems.addAll(bean.getItems());
            } else if (page == 1) {
                //如果是第一页，直接添加
                contentItems.addAll(bean.getItems());
            }
            //首次加载时创建适配器
            if (appAdapter == null) {
                // The adapter is created on the first non-empty response, with the same
                // contentItems list used for appending.
                appAdapter = new ContentAdapter(BaseActivity.getInstance(), contentItems);
                appGrid.setAdapter(appAdapter);
            }
            if (page == 1) {
                //设置行数
                rowsText.setText("1/" + totalRows + "行");
                appAdapter.notifyDataSetInvalidated();
            } else {
                //通知adapter更新
                appAdapter.notifyDataSetChanged();
            }


            //网格未就绪时短暂取消可聚焦
            if (!appGrid.isReady()) {
                appGrid.setFocusable(false);
                handler.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        if (appGrid != null) {
                            appGrid.setFocusable(true);
                        }
                    }
                }, 100);
            }


            // Advanced only after a non-empty response, so an empty or failed request asks for the
            // same page next time.
            page++;
            netErrorLayout.setVisibility(View.GONE);
            appGrid.setVisibility(View.VISIBLE);
            showLoading(false);

        } else {
            LogUtils.d("getContentData", "没有相关数据");
            // An empty first page shows the error panel. An empty later page just ends paging and
            // leaves the loaded items as they are.
            if (page == 1) {
                showNetError();
            }
        }
        // Cleared in both branches, so the next selection or scroll can request again.
        loading = false;
    }

    /**
     * 显示网络错误
     */
    private void showNetError() {
        showLoading(false);
        // netError is true only while the focus changes below run and is reset before returning,
        // so code triggered synchronously by those calls can read it.
        AppConfig.netError = true;
        if (typeGrid != null) {
            // The menu is made unfocusable while focus is cleared and the error panel takes focus,
            // then made focusable again so the user can still reach it.
            typeGrid.setFocusable(false);
            typeGrid.clearFocus();
        }

        if (appGrid != null) {
            appGrid.setVisibility(View.GONE);
        }
        if (netErrorLayout != null) {
            netErrorLayout.setVisibility(View.VISIBLE);
            netErrorLayout.requestFocus();
        }
        if (typeGrid != null) {
            typeGrid.setFocusable(true);
        }
        AppConfig.netError = false;
    }

    @Override
    public void onLoadError() {
        // Same steps as showNetError, but 200 ms later. loading is cleared immediately, so a retry
        // can start before the panel appears.
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                LogUtils.d("onError", "occur");

                showLoading(false);
                AppConfig.netError = true;

                typeGrid.setFocusable(false);
                typeGrid.clearFocus();

                if (appGrid != null) {
                    appGrid.setVisibility(View.GONE);
                }
                netErrorLayout.setVisibility(View.VISIBLE);
                netErrorLayout.requestFocus();

                typeGrid.setFocusable(true);

                AppConfig.netError = false;
            }
        }, 200);

        loading = false;
    }

    @Override
    public void onEmptyData() {
        // Shows the progress bar only while nothing is loaded. An empty response during paging
        // changes nothing on screen.
        if (contentItems == null || contentItems.size() < 1) {
            showLoading(true);
        }
    }

    @Override
    public void onLoadFinished() {

    }

    @Override
    public void onMessage(String msg) {

    }

    @Override
    public void onWarning(String msg) {

    }

    private void resetList(boolean isClear) {
        // Page 1 and an empty list together make the next response replace the content instead of
        // appending to it.
        page = 1;

        if (contentItems != null) {
            contentItems.clear();
        }

        if (appGrid != null) {
            appGrid.selectPosition(true, 0);
        }
    }

    @Override
    public void clearData() {
        resetList(true);
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Back empties the list before finishing, and consumes the key.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            clearData();
            finish();
            return true;
        }

        return super.onKeyDown(keyCode, event);
    }

    @Override
    protected void onDestroy() {
        clearData();

        if (appGrid != null && appGrid.getAdapter() != null) {
            // The grid field is cleared here, which is why the delayed refocus runnable in
            // onContentLoaded checks appGrid for null.
            appGrid = null;
        }

        System.gc();

        super.onDestroy();
    }

    private OnItemSelectedListener appSelectListener = new OnItemSelectedListener() {

        @Override
        public void onItemSelected(AdapterView<?> parent, View view, final int position, long id) {
            LogUtils.d("mAppGridView,OnItemSelectedListener", position + "");
            // Stored on the adapter, where the grid's onLeft and onDown read it to pick their
            // sounds.
            appAdapter.selected = position;
            // 1-based row of the selection, ceil((position + 1) / 2). Example: position 4 gives 5
            // / 2 = 2, plus 1 for the odd remainder, so row 3.
            final int row = (position + 1) / 2 + (((position + 1) % 2 == 0) ? 0 : 1);
            handler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    // The counter updates 100 ms after the selection, using the row worked out at
                    // selection time.
                    rowsText.setText(row + "/" + totalRows + "行");
                }
            }, 100);

            // loadedRows is the number of rows already loaded. The next page is requested once fewer
            // than 5 loaded rows remain below the selection. For example, 20 items give 10 rows,
            // and selecting position 10 (row 6) leaves 4, which triggers a load. Below PAGE_COUNT
            // items no paging happens, since a first page shorter than 20 is taken as the whole
            // list.
            int loadedRows = (contentItems.size() / 2 + ((contentItems.size() % 2 == 0) ? 0 : 1));
            if (loadedRows - row < 5 && contentItems.size() >= PAGE_COUNT && !loading) {
                loadData(false, 1);
            }
        }

        @Override
        public void onNothingSelected(AdapterView<?> parent) {

        }
    };

    private static final int PAGE_COUNT = 20;

    private OnScrollListener appScrollListener = new OnScrollListener() {

        @Override
        public void onScrollStateChanged(AbsListView view, int scrollState) {

        }

        @Override
        public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
            // In touch mode there may be no selection, so the counter follows the first visible
            // row instead.
            LogUtils.d("mAppGridView,onScrollStateChanged", firstVisibleItem + "");
            final int firstVisibleRow = (firstVisibleItem + 1) / 2 + (((firstVisibleItem + 1) % 2 == 0) ? 0 : 1);
            if (touchMode) {
                rowsText.setText(firstVisibleRow + "/" + totalRows + "行");
            }

            // onScroll can run before any content arrives, while contentItems is still null.
            if (contentItems == null) {
                return;
            }

            int loadedRows = contentItems.size() / 2 + ((contentItems.size() % 2 == 0) ? 0 : 1);
            // Scrolling loads earlier than selection does, once 3 or fewer loaded rows remain
            // below the first visible row. Example: 40 items make 20 rows; first visible item 34
            // is row 18, leaving 2, so the next page is requested.
            if (loadedRows - firstVisibleRow <= 3 && contentItems.size() >= PAGE_COUNT && !loading) {
                loadData(false, 2);
            }
        }
    };
}
