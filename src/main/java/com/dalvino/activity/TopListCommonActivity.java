/*
 * An Android TV ranking screen with two parts: a single-column category list on the left and a
 * three-column grid on the right that shows paged results. onCreate builds all views first, then
 * starts the presenter, and loadPage requests page 1 of the URL chosen by the intent's
 * activityType and the selected category. The presenter answers through onNavListLoaded,
 * onTopListLoaded, onLoadFailed and the loading callbacks. Responses are added to the shared apps
 * list, and scrolling near the end of that list requests the next page. The loading flag allows
 * one request at a time. Key input is dropped for the first second, and EventBus string events
 * refresh the install and update flags of a listed package.
 */
package com.dalvino.activity;

import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.View;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import base.listener.DirectionListener;
import base.screen.FocusMidScrollGridView;
import base.screen.TypeGridView2;
import base.utils.AppUtils;
import base.utils.LogUtils;
import base.utils.SystemUtils;

import com.dalvino.R;
import com.dalvino.adapter.AppListAdapter3;
import com.dalvino.adapter.TypeListAdapter;
import com.dalvino.api.ApiClient;
import com.dalvino.api.URLs;
import com.dalvino.base.utils.image.ImageLoader;
import com.dalvino.base.utils.config.AppConfig;
import com.dalvino.base.utils.screen.DimenUtils;
import com.dalvino.base.utils.layout.LayoutHelper;
import com.dalvino.bean.AppData;
import com.dalvino.bean.TopListCommonBean;
import com.dalvino.helper.MusicHelper;
import com.dalvino.helper.UpdateHelper;
import com.dalvino.mvp.contract.view.TopListCommonView;
import com.dalvino.mvp.presenter.TopListCommonPresenter;
import com.dalvino.view.ColorBlockView;
import com.dalvino.view.NProgressBar;
import com.dalvino.view.NetErrorDirectionRelativeLayout;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * 排行榜
 */
public class TopListCommonActivity extends BaseActivity implements TopListCommonView {

    /**
     * 可变资源
     */
    String titles[][] = {
            {"影音排行", "游戏排行", "应用排行", "行", "您的网络被外星人干扰了！", "点击重试"},
            {"影音排行", "遊戲排行", "應用排行", "行", "您的網絡被外星人幹擾了！", "點擊重試"},
    };

    /**
     * Each row is picked by activityType from the intent, and each column by the category position
     * in the nav list; column 0 is the starting URL set in initViews.
     */
    String urls[][] = {{URLs.TYPE7_DAY7_All_RANKINGS
            , URLs.TYPE7_DAY30_All_RANKINGS
            , URLs.MODID7},//影视

            {URLs.TYPE2_DAY7_All_RANKINGS
                    , URLs.TYPE2_DAY30_All_RANKINGS
                    , URLs.MODID2},//游戏

            {URLs.TYPE1_DAY7_All_RANKINGS
                    , URLs.TYPE1_DAY30_All_RANKINGS
                    , URLs.MODID1},//应用
    };

    /**
     * Created in initPresenter after the views exist, because its callbacks touch those views;
     * onDestroy cancels it.
     */
    TopListCommonPresenter presenter;
    private RelativeLayout rootLayout;

    private FocusMidScrollGridView appGrid;//应用
    private TextView pageText;//页面页尾
    private TypeGridView2 navGrid;//导航

    private AppListAdapter3 appAdapter;
    private TypeListAdapter navAdapter;

    private NProgressBar progressBar;

    private NetErrorDirectionRelativeLayout netErrorLayout;

    private Handler handler;



    /**
     * Despite its label, this holds every page loaded so far, not one page. It stays null until
     * the first onTopListLoaded. The adapter is built on this same list, so clear and addAll show
     * up after a notify call.
     */
    private List<AppData> apps;//每页的数据

    /* 分类ID */
    int activityType = 0;

    /* 每行列数 */
    private final int columnCount = 3;

    /* 页码 */
    private int pageNumber = 1;

    /* 总页数 */
    int totalPages;

    /* 当前页码 */
    int currentPage;

    /* 最后一次按键时间 */
    private long lastSelectTime;

    /* 分页 */
    private String pageLabel;

    /* 最后发生location的焦点index */
    int selectedPosition;

    /* item选中是否变化*/
    private boolean navChanged;

    /* 当前的请求页面 */
    private String currentUrl;

    /* 等待中*/
    boolean loading;
    /* 启动一秒后才响应按键 */
    boolean inputReady;

    /* 初始化 */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // initViews must run before initPresenter, since loadPage and the presenter callbacks use
        // the grid, the nav list and the page text.
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_late_add);

        initViews();

        initPresenter();
    }

    @Override
    protected void onDestroy() {
        // Unregistering, cancelling the presenter and removing all handler callbacks stop the
        // pending delayed runnables from touching views after destroy. Those runnables are the
        // input gate, the nav debounce, the error display and the focus restore.
        EventBus.getDefault().unregister(this);
        presenter.cancel();
        loading=false;
        handler.removeCallbacksAndMessages(null);
        super.onDestroy();
    }

    private void initViews() {
        // Defaults to 0 and is used as a row index into urls and a column index into titles. A
        // value above 2 throws ArrayIndexOutOfBoundsException in the next line.
        activityType = getIntent().getIntExtra("activityType", 0);
        // Column 0 matches the nav list's default position 0, so the first request agrees with the
        // highlighted category.
        currentUrl = urls[activityType][0];
        rootLayout = findViewById(R.id.skin);//空布局

        // rootLayout must be found before this, since every header, nav and grid view is added to
        // it.
        initHeader();

        initNavList();

        initAppGrid();

        initProgressAndError();

        registerEventBus();
    }


    /**
     * The handler is created here, after initViews has already wired listeners; those listeners
     * null-check handler for events that arrive earlier.
     */
    private void initPresenter() {
        handler = new Handler();
        presenter = new TopListCommonPresenter(new com.dalvino.mvp.model.TopListCommonModel(this), this);
        presenter.start();
        // Sends the page 1 request for currentUrl; the nav list and results arrive later through
        // the view callbacks.
        loadPage();
        // Until this runs, 1000 ms after creation, dispatchKeyEvent drops every key.
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                inputReady = true;
            }
        }, 1000);
    }


    /* 注册app状态变化事件 */
    private void registerEventBus() {
        EventBus.getDefault().register(TopListCommonActivity.this);
    }


    /* 接收Event事件 */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void ListenAppState(String pkgName) {
        // The event payload is a package name. Before the first response there is no list to
        // update.
        if (apps == null) {
            return;
        }
        for (int i = 0; i < apps.size(); i++) {
            // Only the first matching entry is refreshed. Its installed and update flags are
            // recomputed and the grid is redrawn, then the loop stops.
            if (pkgName.equals(apps.get(i).getPackname())) {
                apps.get(i).setInstalled(AppUtils.isInstalled(this, pkgName));
                apps.get(i).setNeedupdate(UpdateHelper.getInstance().hasUpdate(pkgName));
                appAdapter.notifyDataSetChanged();
                break;
            }
        }
    }

    /* 初始化: 进度 和 错误 */
    private void initProgressAndError() {
        progressBar = findViewById(R.id.npb);//进度条
        progressBar.setLayoutParams(LayoutHelper.createParams(1010, 590, 100, 100, false));

        netErrorLayout = findViewById(R.id.rl_neterror);//错误
        // setupNetError also uses the netErrorLayout field directly, not just its parameter, so
        // the field has to be assigned first.
        setupNetError(netErrorLayout);
        netErrorLayout.setLayoutParams(LayoutHelper.createParams(577, 310, 766, 451, false));
    }

    /* 显示进度条 */
    @Override
    public void showLoading() {
        setLoadingVisible(true);//显示进度条
    }

    /* 隐藏进度条*/
    @Override
    public void hideLoading() {
        // Clearing the flag lets the next loadPage go out. The spinner hides only when data
        // exists, so an empty first result leaves the spinner up and the grid gone.
        loading = false;
        if (apps != null && apps.size() > 0) {
            setLoadingVisible(false);//隐藏进度条
        }
    }

    /* 进度条显示/取消 */
    private void setLoadingVisible(boolean visible) {
        // The visibility checks make a repeated call with the same value a no-op. Showing the
        // spinner hides both the grid and the error layout; hiding it makes the spinner INVISIBLE
        // and the grid visible.
        if (progressBar != null) {
            if (visible && progressBar.getVisibility() != View.VISIBLE) {
                progressBar.setVisibility(View.VISIBLE);//进度条可见

                if (appGrid != null) {
                    appGrid.setVisibility(View.GONE);//表格不可见
                }

                if (netErrorLayout != null) {
                    netErrorLayout.setVisibility(View.GONE);//网络错误不可见
                }
            } else if (!visible && progressBar.getVisibility() != View.INVISIBLE) {
                progressBar.setVisibility(View.INVISIBLE);

                if (appGrid != null) {
                    appGrid.setVisibility(View.VISIBLE);
                }

                if (netErrorLayout != null) {
                    netErrorLayout.setVisibility(View.GONE);
                }

            }
        }
    }

    /* 头部: 返回 标题 分页文字 图标 */
    private void initHeader() {
        ImageView backButon = new ImageView(this);
        backButon.setBackgroundResource(R.drawable.liebiao_top_back);
        rootLayout.addView(backButon, LayoutHelper.createParams(60, 50, 20, 32, false));

        TextView titleText = new TextView(this);
        // The row is the language and the column is the activity type, so index 0, 1 or 2 gives
        // the category title.
        titleText.setText(titles[AppConfig.language][activityType]);//标题
        // scaleX gives a pixel size. Dividing by scaledDensity converts it to the sp unit
        // setTextSize expects, so the text ends up at that pixel size.
        titleText.setTextSize(DimenUtils.scaleX(46) / getResources().getDisplayMetrics().scaledDensity);
        titleText.setTextColor(Color.WHITE);
        rootLayout.addView(titleText, LayoutHelper.createParams(90, 30, 600, 55, false));

        ColorBlockView colorBlockView = new ColorBlockView(this);
        colorBlockView.setColor(0x66FFFFFF);
        rootLayout.addView(colorBlockView, LayoutHelper.createParams(0, 120, AppConfig.screenWidth, 2, false));

        pageText = new TextView(this);
        // Stays empty until onTopListLoaded computes pageLabel from the first page.
        pageText.setText("");//分页(默认空)
        pageText.setTextColor(Color.WHITE);
        pageText.setTextSize(DimenUtils.scaleX(38) / getResources().getDisplayMetrics().scaledDensity);
        pageText.setGravity(Gravity.RIGHT);
        pageText.setSingleLine(true);
        rootLayout.addView(pageText, LayoutHelper.createParams(1680, 55, 180, 55, false));

        ImageView imageView = new ImageView(this);
        imageView.setImageResource(R.drawable.logo_dangbei);
        rootLayout.addView(imageView, LayoutHelper.createParams(1552, 20, 324, 37, false));
    }


    /* 初始化应用 */
    private void initAppGrid() {
        appGrid = new FocusMidScrollGridView(getInstance());
        appGrid.setGainFocus(false);
        rootLayout.addView(appGrid);
        appGrid.setId(R.id.id_search_app_grid);
        appGrid.setLayoutParams(LayoutHelper.createParams(290, 134, -1, -1, false));
        appGrid.setPadding(88, 30, 45, 20);
        appGrid.setFocusBitmap(R.drawable.liebiao_focus2);

        appGrid.setScaleXOffset(1.12f);
        appGrid.setScaleYOffset(1.28f);
        appGrid.setCursorXOffset(-30);
        appGrid.setCursorYOffset(-32);
        appGrid.setVerticalSpacing(18);
        appGrid.setHorizontalSpacing(0);
        // columnCount drives every row calculation below: row numbers, the prefetch distance and
        // totalPages.
        appGrid.setNumColumns(columnCount);

        appGrid.setVerticalScrollBarEnabled(false);
        appGrid.setClipToPadding(false);
        appGrid.setClipChildren(false);
        appGrid.setSelector(android.R.color.transparent);

        appGrid.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> adapterView, View view, int i, long l) {
                // Recorded before the early return so onRight can test the column even before the
                // first page label exists.
                selectedPosition = i;
                if (pageLabel == null || !appGrid.hasFocus()) {
                    return;
                }
                // The counter shows rows, not pages. For example, position 7 gives 7/3+1 = row 3,
                // and the text becomes "3/" plus pageLabel.
                currentPage = i / columnCount + 1;
                pageText.setText(currentPage + "/" + pageLabel);//设置当前页
            }
            @Override
            public void onNothingSelected(AdapterView<?> adapterView) {

            }
        });
        appGrid.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                MusicHelper.getInstance().play(MusicHelper.MusicType.Queding);//按钮声音
                // Clicks only arrive while the adapter holds apps, so the list is non-null here.
                final AppData app = apps.get(position);//当前app
                if (app != null) {
                    // The click is reported before the detail page opens, using the app's id and
                    // package name.
                    ApiClient.reportClick(app.getAppid(), AppUtils.getMarketVersion(BaseActivity.getInstance()),
                            app.getPackname(), "popular", "1", BaseActivity.chanel, SystemUtils.getDeviceId(TopListCommonActivity.this), null);

                    PageNavigator.openDetail(app.getView(), "6", false, getInstance(), null);//进入应用详情
                }
            }
        });


        appGrid.setOnScrollListener(new AbsListView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(AbsListView absListView, int i) {

            }

            @Override
            public void onScroll(AbsListView absListView, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
                // The counter is only rewritten once a label exists and the nav list reports
                // itself ready.
                if (pageLabel != null && navGrid.ready) {
                    pageText.setText((firstVisibleItem / columnCount + 1) + "/" + pageLabel);
                }

                // The check looks three rows ahead of the first visible item. Example: with 30
                // apps, totalRows is 10. With firstVisibleItem 15, nextItem is 24 and nextRow is
                // 9. 10-9 = 1 is below 3, so loadPage runs if 10 < totalPages.
                int nextItem = firstVisibleItem + (columnCount * 3);
                if (pageLabel != null && apps != null && apps.size() > 0) {
                    // This is a ceiling division. For example, 31 apps gives 10 + 1 = 11 rows.
                    int totalRows = apps.size() / columnCount + (apps.size() % columnCount == 0 ? 0 : 1);
                    int nextRow = (nextItem / columnCount + 1);
                    // onScroll fires often. The loading flag inside loadPage stops duplicate
                    // requests, and totalRows < totalPages stops requests once every row is
                    // loaded.
                    if ((totalRows - nextRow) < 3 && totalRows < totalPages) {
                        LogUtils.d("tt", "get");
                        loadPage();
                    }
                }
            }
        });
        // Each handler only plays a sound and returns false, so the grid still moves the selection
        // itself.
        appGrid.setDirectionListener(new DirectionListener() {
            @Override
            public boolean onUp() {
                // currentPage is the row of the selected item, set in onItemSelected. Row 1 means
                // the selection is already at the top edge.
                if (currentPage == 1) {
                    MusicHelper.getInstance().play(MusicHelper.MusicType.Bianyuan);
                } else {
                    MusicHelper.getInstance().play(MusicHelper.MusicType.Fangxiang);
                }
                return false;
            }

            @Override
            public boolean onRight() {
                // The edge sound plays in the last column (position % columnCount == 2) or on the
                // last item.
                if (selectedPosition % columnCount == 2 || ((selectedPosition + 1) == apps.size())) {
                    MusicHelper.getInstance().play(MusicHelper.MusicType.Bianyuan);
                } else {
                    MusicHelper.getInstance().play(MusicHelper.MusicType.Fangxiang);
                }
                return false;
            }

            @Override
            public boolean onOk() {
                return false;
            }

            @Override
            public boolean onLeft() {
                MusicHelper.getInstance().play(MusicHelper.MusicType.Fangxiang);
                return false;
            }

            @Override
            public boolean onDown() {
                // An edge sound plays when the selected row equals the last row computed from the
                // server total.
                if (currentPage == totalPages) {
                    MusicHelper.getInstance().play(MusicHelper.MusicType.Bianyuan);
                } else {
                    MusicHelper.getInstance().play(MusicHelper.MusicType.Fangxiang);
                }
                return false;
            }
        });
    }


    /* 应用焦点 */
    private void requestGridFocus() {
        // The grid is briefly made focusable to take focus, then made unfocusable, and the nav
        // list then requests focus. The grid becomes focusable again 100 ms later, so the user can
        // move right into it.
        if (appGrid != null) {
            appGrid.setFocusable(true);
            appGrid.requestFocus();
            appGrid.setFocusable(false);
        }
        navGrid.requestFocus();
        if (handler != null) {
            handler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    if (appGrid != null) {
                        appGrid.setFocusable(true);
                    }
                }
            }, 100);
        }
    }


    /* 初始化nav列表 */
    private void initNavList() {

        navGrid = new TypeGridView2(getInstance());
        rootLayout.addView(navGrid);
        navGrid.setId(R.id.id_search_film_grid);
        navGrid.setLayoutParams(LayoutHelper.createParams(22, 134, -1, -1, false));
        navGrid.setSingleColoum(true);
        navGrid.setPadding(30, 35, 0, 20);
        navGrid.setFocusBitmap(R.drawable.liebiao_nav_focus);

        navGrid.setScaleXOffset(1.28f);
        navGrid.setScaleYOffset(1.6f);
        navGrid.setCursorXOffset(-33);
        navGrid.setCursorYOffset(-24);
        navGrid.setVerticalSpacing(25);
        navGrid.setHorizontalSpacing(24);
        navGrid.setNumColumns(1);

        navGrid.setVerticalScrollBarEnabled(false);
        navGrid.setClipToPadding(false);
        navGrid.setClipChildren(false);
        navGrid.setSelector(android.R.color.transparent);
        navGrid.setDefalutPos(0);

        navGrid.setOnKeyListener(new View.OnKeyListener() {
            @Override
            public boolean onKey(View view, int i, KeyEvent keyEvent) {
                // Consuming DPAD_LEFT keeps focus from leaving the nav list toward the left.
                if (i == KeyEvent.KEYCODE_DPAD_LEFT) {
                    return true;
                }
                return false;
            }
        });
        navGrid.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {

            @Override
            public void onItemSelected(AdapterView<?> adapterView, View view, final int position, long l) {
                // Position 0 is selected when the list first appears and must not trigger a
                // reload. The flag is never cleared in the code shown, so after the first move
                // every selection, including 0, can reload.
                if (position != 0) {
                    navChanged = true;
                }

                navAdapter.selectedIndex = position;
                navAdapter.notifyDataSetChanged();
                // This is a debounce. Each selection stamps the time and posts a check 500 ms
                // later, and only a check that finds more than 490 ms since the last stamp acts.
                // Example: selections at t=0 and t=200 post checks at 500 and 700. The first sees
                // 300 ms and skips; the second sees 500 ms and switches to the captured position.
                lastSelectTime = System.currentTimeMillis();
                if (handler != null) {
                    handler.postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            if ((System.currentTimeMillis() - lastSelectTime) > 490 && navChanged) {

                                switchCategory(position);//距离上次选中超过490ms 且 条目变化

                                // The in-flight request is cancelled and loading cleared first, or
                                // loadPage would be blocked by the old category's pending request.
                                presenter.cancel();
                                loading = false;
                                loadPage();
                            }
                        }
                    }, 500);
                }
            }

            @Override
            public void onNothingSelected(AdapterView<?> adapterView) {
            }
        });
        navGrid.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View view, boolean b) {
                // The adapter's unfocused flag changes how the selected row is drawn when focus
                // moves to the grid.
                navAdapter.unfocused = !b;
                navAdapter.notifyDataSetChanged();
            }
        });
        navGrid.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {

                // A click on the already selected item is ignored. Otherwise the same switch,
                // cancel and reload sequence runs as in the debounce, but immediately.
                if (navGrid.ready && (navAdapter.selectedIndex != position)) {
                    navGrid.setClickPosition(position);
                    navAdapter.clicked = true;
                    navAdapter.selectedIndex = position;
                    navAdapter.notifyDataSetChanged();
                    switchCategory(position);
                    presenter.cancel();
                    loading = false;
                    loadPage();
                }
            }
        });
        navGrid.setDirectionListener(new DirectionListener() {
            @Override
            public boolean onUp() {
                // The list has three categories, matching the three urls columns. Index 0 is the
                // top edge and index 2, in onDown, is the bottom edge.
                if (navAdapter.selectedIndex == 0) {
                    MusicHelper.getInstance().play(MusicHelper.MusicType.Bianyuan);
                } else {
                    MusicHelper.getInstance().play(MusicHelper.MusicType.Fangxiang);
                }
                return false;
            }

            @Override
            public boolean onRight() {
                MusicHelper.getInstance().play(MusicHelper.MusicType.Fangxiang);
                return false;
            }

            @Override
            public boolean onOk() {
                return false;
            }

            @Override
            public boolean onLeft() {
                MusicHelper.getInstance().play(MusicHelper.MusicType.Bianyuan);
                return false;
            }

            @Override
            public boolean onDown() {
                if (navAdapter.selectedIndex == 2) {
                    MusicHelper.getInstance().play(MusicHelper.MusicType.Bianyuan);
                } else {
                    MusicHelper.getInstance().play(MusicHelper.MusicType.Fangxiang);
                }
                return false;
            }
        });
    }


    /* 初始化 错误布局内容 */
    private void setupNetError(NetErrorDirectionRelativeLayout parent) {
        // Builds the error text and retry button inside the error layout. This runs during
        // initViews, so it happens before any request.
        parent.setIsNetError(true);

        TextView errorText = new TextView(this);
        errorText.setTag("bm-1");
        errorText.setTextColor(Color.WHITE);
        errorText.setText(titles[AppConfig.language][4]);
        errorText.setTextSize(DimenUtils.scaleX(39) / getResources().getDisplayMetrics().scaledDensity);
        parent.addView(errorText, LayoutHelper.createParams(-1, 0, 104, -1, -1, false,
                256));

        final Button button = new Button(this);
        button.setId(R.id.b1);
        button.setTag("bm-2");
        button.setTextColor(Color.WHITE);
        button.setTextSize(DimenUtils.scaleX(40) / getResources().getDisplayMetrics().scaledDensity);
        button.setBackgroundResource(R.drawable.liebiao_nav_focus);
        button.setFocusable(true);
        button.requestFocus();
        button.setText(titles[AppConfig.language][5]);//点击重试

        netErrorLayout.setFocusable(true);
        netErrorLayout.requestFocus();
        // The button's background tracks the layout's focus rather than its own, so the highlight
        // shows whenever the error layout holds focus.
        netErrorLayout.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View view, boolean b) {
                if (b) {
                    button.setBackgroundResource(R.drawable.liebiao_nav_focus);
                } else {
                    button.setBackgroundResource(R.drawable.liebiao_nav_focus2);
                }
            }
        });
        parent.addView(button, LayoutHelper.createParams(-1, 0, 235, 316, 146, false,
                256));
        button.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {//点击重试
                // Retry resets to page 1 and empties the list so the response rebuilds everything.
                // It is skipped if loading is still true.
                pageNumber = 1;
                if (apps != null) {
                    apps.clear();
                }
                loadPage();
            }
        });
        parent.setDirectionListener(new DirectionListener() {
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
            public boolean onOk() {
                // OK on the error layout runs the same retry as a button click, then plays the
                // confirm sound.
                pageNumber = 1;
                if (apps != null) {
                    apps.clear();//每页的数据
                }
                loadPage();//再次发送请求
                MusicHelper.getInstance().play(MusicHelper.MusicType.Queding);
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
        });
    }

    /* 切换分类 */
    public void switchCategory(int index) {
        // index is the nav position and selects the urls column. pageLabel and totalPages are not
        // reset here; they are recomputed when page 1 of the new URL arrives, because pageNumber
        // is 1 again.
        currentUrl = urls[activityType][index];//当前页链接
        pageNumber = 1;
        selectedPosition = 0;
        currentPage = 1;
        if (apps != null) {
            apps.clear();
        }
    }

    /**
     * 获得数据 , 展示数据
     * @param data
     */
    @Override
    public void onTopListLoaded(TopListCommonBean data) {
        LogUtils.d("zxh","data.getCurrentUrl():"+data.getCurrentUrl()+",currentUrl:"+currentUrl);
        // A response for a URL other than the current one is discarded. This happens when the
        // category changed while the request was in flight.
        if (data.getCurrentUrl().equals(currentUrl)) {
            if (apps == null) {
                apps = new ArrayList<>();
            }

            // An empty or null page adds nothing and does not advance pageNumber, so the same page
            // is requested again next time.
            if (data.getmData() != null && data.getmData().size() > 0) {
                if (pageNumber == 1) {//分页
                    // This is a ceiling division. For example, allnum 437 gives 145 + 1 = 146
                    // rows, so the label becomes "146行" and the counter "1/146行".
                    totalPages = data.getAllnum() / columnCount + (data.getAllnum() % columnCount == 0 ? 0 : 1);//总页数
                    pageLabel = totalPages + titles[AppConfig.language][3];//页尾
                    //如:  1/146行
                    pageText.setText("1/" + pageLabel);//当前1页
                }
                apps.addAll(data.getmData());//填装数据
                // Advances only after a non-empty page, so the next loadPage requests the page
                // after this one.
                pageNumber++;
            }

            // The adapter is created once, around the shared list; later pages only mutate that
            // list.
            if (appAdapter == null) {
                appAdapter = new AppListAdapter3(TopListCommonActivity.this, apps);
                appAdapter.setRankMode(true);
                appGrid.setAdapter(appAdapter);
            }

            // While fewer than 21 items are loaded, focus is handed back to the nav list through
            // requestGridFocus.
            if ((apps != null) && (apps.size() < 21)) {
                requestGridFocus();//保持焦点
            }

            // pageNumber is 2 just after the first page of a URL was added. That case gets a full
            // invalidate, while later pages only notify a change.
            if (pageNumber == 2) {
                appAdapter.notifyDataSetInvalidated();
            } else {
                appAdapter.notifyDataSetChanged();
            }
            appGrid.resetFocus(true, 0);
        }
    }

    /**
     * 页面导航 (列表)
     * @param data
     */
    @Override
    public void onNavListLoaded(List<String> data) {
        // With a null or empty list no adapter is set, and the nav list stays in its loading
        // state.
        if (data != null && data.size() > 0) {
            navAdapter = new TypeListAdapter(TopListCommonActivity.this, data);
            navGrid.setAdapter(navAdapter);//设置适配器

            navAdapter.selectedIndex = 0;
            navGrid.setInitLoading(false);
            requestGridFocus();//保持焦点
        }
    }

    /**
     * 错误提示 , 显示错误 , 加载失败
     * @param data
     */
    @Override
    public void onLoadFailed(String data) {
        // Cleared at once rather than inside the delayed runnable, so a retry can send a request
        // immediately.
        loading=false;
        if (handler != null) {//延迟200毫秒显示错误信息
            handler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    // The nav list is made unfocusable while focus moves, so the error layout
                    // takes focus instead of it, and then made focusable again.
                    navGrid.setFocusable(false);//导航左侧禁止获取焦点
                    navGrid.clearFocus();

                    netErrorLayout.setVisibility(View.VISIBLE);//网络错误可见
                    netErrorLayout.requestFocus();
                    navGrid.setFocusable(true);//导航左侧可以获取焦点
                    if (appGrid != null) {//如果应用表格 可见
                        if (appGrid.getVisibility() == View.VISIBLE) {
                            appGrid.setVisibility(View.GONE);//则 应用表格不可见
                        }
                    }

                    // Clearing the list and notifying empties the grid behind the error layout. A
                    // later retry then starts from page 1.
                    if (apps != null) {
                        apps.clear();
                    }
                    if (appAdapter != null) {
                        appAdapter.notifyDataSetChanged();
                    }
                }
            }, 200);
        }
    }

    @Override
    public void showMessage(String data) {

    }

    /**
     * 加载app (请求榜单)
     */
    public void loadPage() {
        // Only one request may be in flight. loading is cleared by hideLoading, onLoadFailed,
        // onDestroy, the nav debounce and the nav click. If none of them runs, no further page is
        // ever requested.
        if (!loading) {//发送
            // The flag is set before the request, so scroll callbacks arriving before the response
            // cannot send a second one.
            loading = true;
            // On page 1 the adapter is invalidated so the grid drops views for items from a
            // previous category or a failed load.
            if (pageNumber == 1) {
                if (appAdapter != null) {
                    appAdapter.notifyDataSetInvalidated();
                }
            }

            presenter.loadTopList(currentUrl, pageNumber);//发送请求
        }
    }

    @Override
    public boolean dispatchKeyEvent(KeyEvent event) {
        // Returning false without calling super means keys are neither dispatched nor handled
        // during the first second.
        if (!inputReady) {
            return false;
        }
        return super.dispatchKeyEvent(event);
    }


}
