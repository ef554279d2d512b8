/*
 * Shows a TV-style list of newly added apps: a single-column type list on the left filters a
 * three-column app grid on the right, which is filled page by page. A LateAddPresenter does the
 * loading and calls back into the LateAddView methods here, such as onTypesLoaded, onCountsLoaded,
 * onAppsLoaded, onAdvLoaded and onNetError. Paging state is shared by the scroll listener, the
 * type list listeners, the retry controls and those callbacks; that state is currentType,
 * pageNumber, the loading flag and appList. Each type switch cancels the presenter and clears
 * loading before calling loadMore. Key input is ignored for the first second, and package names
 * posted on EventBus refresh an item's install and update flags.
 */
package com.dalvino.activity;

import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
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

import com.dangbei.www.okhttp.callback.ResultCallback;
import com.dalvino.DangBeiStoreApplication;
import com.dalvino.R;
import com.dalvino.adapter.AppListAdapter3;
import com.dalvino.adapter.TypeListAdapter;
import com.dalvino.api.ApiClient;
import com.dalvino.base.utils.image.ImageLoader;
import com.dalvino.base.utils.config.AppConfig;
import com.dalvino.base.utils.screen.DimenUtils;
import com.dalvino.base.utils.layout.LayoutHelper;
import com.dalvino.bean.AppData;
import com.dalvino.bean.LateAddAppBean;
import com.dalvino.bean.ThreeLevelListAdv;
import com.dalvino.control.view.XImageView;
import com.dalvino.helper.GlobalFlags;
import com.dalvino.helper.MusicHelper;
import com.dalvino.helper.UpdateHelper;
import com.dalvino.mvp.view.activity.LateAddView;
import com.dalvino.mvp.model.LateAddModel;
import com.dalvino.mvp.presenter.LateAddPresenter;
import com.dalvino.view.ColorBlockView;
import com.dalvino.view.NProgressBar;
import com.dalvino.view.NetErrorDirectionRelativeLayout;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class LateAddActivity extends BaseActivity implements LateAddView {

    private RelativeLayout rootLayout;
    private TypeGridView2 typeGrid;
    private FocusMidScrollGridView appGrid;
    private TextView pageIndicator;
    private NProgressBar progressBar;
    private NetErrorDirectionRelativeLayout netErrorLayout;

    /**
     * Created on the first onAppsLoaded around appList itself, so later adds to and clears of
     * appList reach the grid after a notify call.
     */
    private AppListAdapter3 appAdapter;
    /**
     * Created in onTypesLoaded; the listeners set its selectedIndex, unfocused and clicked fields
     * directly before each notify.
     */
    private TypeListAdapter typeAdapter;

    LateAddPresenter presenter;

    /**
     * True from loadMore until a callback or type switch clears it; while true, loadMore sends
     * nothing.
     */
    boolean loading;
    /**
     * Set one second after init; dispatchKeyEvent drops every key event until then.
     */
    boolean ready;

    /**
     * Main-thread handler for all delayed runnables here; onDestroy removes every pending one.
     */
    Handler handler;

    /**
     * Null until the first page arrives; later it is only cleared and refilled, never replaced, so
     * the adapter keeps seeing the same list.
     */
    private List<AppData> appList;
    /**
     * Row counts per type index, built once by the first onCountsLoaded; selectType reads the
     * entry for the chosen position.
     */
    List<Integer> typeCounts;

    /**
     * Time of the latest type-list selection, used to debounce type switches.
     */
    private long lastSelectTime;
    /**
     * Set once the type list selects any position other than 0; nothing in this class sets it back
     * to false, so from then on the debounced switch also runs for position 0.
     */
    private boolean typeChanged;

    /**
     * Total rows of the current type plus a fixed suffix, shown after the slash in pageIndicator;
     * while null, the indicator updates and the scroll paging check are skipped.
     */
    private String pageText;
    /**
     * Item total of the current type from the latest page response; paging stops once appList
     * reaches it.
     */
    int totalCount;
    /**
     * Holds a row count taken from typeCounts, not a page count; it bounds the scroll check and
     * marks the bottom edge for the down sound.
     */
    int totalPages;
    /**
     * Grid position of the current selection, used for the right-edge sound.
     */
    int selectedPos;
    /**
     * One-based row of the grid selection, position / columnCount + 1.
     */
    int currentPage;

    /**
     * Bound only when onTypesLoaded requests an ad; while null, onAdvLoaded shows nothing.
     */
    private XImageView advImage;

    /**
     * One row per AppConfig.language value, so that index must be 0 or 1. Column 0 is the
     * title, 2 the error message and 3 the retry label.
     */
    private String[][] errorTexts = {{"最新上架","行","您的网络被外星人干扰了！", "点击重试"}, {"最新上架","行","您的網絡被外星人幹擾了！", "點擊重試"}};

    /**
     * Columns of the app grid; every row and page calculation here divides by it.
     */
    private final int columnCount = 3;

    /**
     * Views are built before init, because the presenter callbacks that init starts touch the
     * grids and pageIndicator.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_late_add);
        initViews();
        init();
    }

    /**
     * Unregisters from EventBus, drops all pending delayed runnables and cancels the presenter's
     * requests before the activity goes away.
     */
    @Override
    protected void onDestroy() {
        EventBus.getDefault().unregister(this);
        handler.removeCallbacksAndMessages(null);
        presenter.cancel();
        loading = false;
        super.onDestroy();
    }

    /**
     * rootLayout must be found first, since every helper adds its views to it; the bus is
     * registered last, after the grid that ListenAppState touches exists.
     */
    private void initViews() {

        rootLayout = (RelativeLayout) findViewById(R.id.skin);

        initHeader();
        initTypeGrid();
        initAppGrid();
        initProgressAndError();
        registerBus();
    }

    private void initAdvImage() {
        advImage = (XImageView) findViewById(R.id.late_add_list_adv_img);
    }

    /**
     * The handler is created before any request so callbacks that post to it find it set.
     * loadTypes and the first loadMore run back to back, asking for type "" and page 1.
     */
    private void init() {
        handler = new Handler();
        presenter = new LateAddPresenter(new LateAddModel(this), this);
        presenter.loadTypes();
        loadMore();
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                ready = true;
            }
        }, 1000);
    }

    private void registerBus() {
        EventBus.getDefault().register(this);
    }

    /**
     * Finds the first grid item with the posted package and sets its installed flag at once. The
     * update flag is set 500 ms later, after checking that the activity is alive and that the same
     * package still sits at that index, since a type switch, retry or net error may have cleared
     * or refilled appList meanwhile.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void ListenAppState(String packname) {
        if (appList == null) {
            return;
        }
        for (int i = 0; i < appList.size(); i++) {
            if (packname.equals(appList.get(i).getPackname())) {
                appList.get(i).setInstalled(AppUtils.isInstalled(this, packname));
                final int finalPos = i;
                appGrid.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        if (isFinishing() || finalPos < 0 || appList.size() <= finalPos
                                || !packname.equals(appList.get(finalPos).getPackname())) {
                            return;
                        }
                        appList.get(finalPos).setNeedupdate(UpdateHelper.getInstance().hasUpdate(packname));
                        appAdapter.notifyDataSetChanged();
                    }
                }, 500);
                // Only the first matching item is updated.
                break;
            }
        }
    }

    private void initProgressAndError() {
        progressBar = (NProgressBar) findViewById(R.id.npb);
        progressBar.setLayoutParams(LayoutHelper.createParams(1010, 590, 100, 100, false));

        netErrorLayout = (NetErrorDirectionRelativeLayout) findViewById(R.id.rl_neterror);
        setupNetError(netErrorLayout);
        netErrorLayout.setLayoutParams(LayoutHelper.createParams(577, 310, 766, 451, false));
    }

    /**
     * Builds the back icon, title, divider line and right-aligned page indicator in code; each
     * DimenUtils size is divided by scaledDensity because setTextSize takes sp.
     */
    private void initHeader() {
        ImageView img = new ImageView(this);
        img.setBackgroundResource(R.drawable.liebiao_top_back);
        rootLayout.addView(img, LayoutHelper.createParams(60, 50, 20, 32, false));

        TextView titleTV = new TextView(this);
        // Title text comes from column 0 of errorTexts for the current language.
        titleTV.setText(errorTexts[AppConfig.language][0]);
        titleTV.setTextSize(DimenUtils.scaleX(46) / getResources().getDisplayMetrics().scaledDensity);
        titleTV.setTextColor(0xFFFFFFFF);
        rootLayout.addView(titleTV, LayoutHelper.createParams(90, 30, 600, 55, false));

        ColorBlockView lineView = new ColorBlockView(this);
        lineView.setColor(0x66FFFFFF);
        rootLayout.addView(lineView, LayoutHelper.createParams(0, 120, AppConfig.screenWidth, 2, false));

        pageIndicator = new TextView(this);
        // Stays empty until onCountsLoaded sets the first 1/N text.
        pageIndicator.setText("");
        pageIndicator.setTextColor(0xFFFFFFFF);
        pageIndicator.setTextSize(DimenUtils.scaleX(38) / getResources().getDisplayMetrics().scaledDensity);
        pageIndicator.setGravity(Gravity.RIGHT);
        pageIndicator.setSingleLine(true);
        rootLayout.addView(pageIndicator, LayoutHelper.createParams(1680, 55, 180, 55, false));
    }

    @Override
    public void showLoading() {
        setLoading(true);
    }

    /**
     * Always clears loading so the next page can be requested, but hides the progress bar only
     * when items exist, so an empty first result keeps the progress bar up and the grid hidden.
     */
    @Override
    public void hideLoading() {
        loading = false;
        if (appList != null && appList.size() > 0) {
            setLoading(false);
        }
    }

    /**
     * Acts only on a real change of progress bar visibility, so repeated calls with the same
     * status do nothing. Showing progress hides both the grid and the error panel; hiding it shows
     * the grid, and the error panel stays hidden either way.
     */
    private void setLoading(boolean status) {
        if (progressBar != null) {
            if (status && progressBar.getVisibility() != View.VISIBLE) {
                progressBar.setVisibility(View.VISIBLE);
                if (appGrid != null) {
                    appGrid.setVisibility(View.GONE);
                }
                if (netErrorLayout != null) {
                    netErrorLayout.setVisibility(View.GONE);
                }
            } else if (!status && progressBar.getVisibility() != View.INVISIBLE) {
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

    private void initAppGrid() {
        appGrid = new FocusMidScrollGridView(BaseActivity.getInstance());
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

        appGrid.setNumColumns(columnCount);
        appGrid.setVerticalScrollBarEnabled(false);

        appGrid.setClipToPadding(false);
        appGrid.setClipChildren(false);

        appGrid.setSelector(android.R.color.transparent);

        appGrid.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                // Example: position 7 gives row 7 / 3 + 1 = 3, shown as 3/ followed by pageText;
                // the text changes only while the grid itself has focus.
                selectedPos = position;
                if (pageText != null && appGrid.hasFocus()) {
                    currentPage = position / columnCount + 1;
                    pageIndicator.setText(currentPage + "/" + pageText);
                }
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {

            }
        });

        appGrid.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Plays the confirm sound, reports the click with the fixed values "new" and "1",
                // then opens the detail screen from the item's view data; appList is read by grid
                // position, so the two must hold the same items.
                MusicHelper.getInstance().play(MusicHelper.MusicType.Queding);
                AppData appData = appList.get(position);
                if (appData != null) {
                    ApiClient.reportClick(appData.getAppid(), AppUtils.getMarketVersion((Context) LateAddActivity.this),
                            appData.getPackname(), "new", "1", BaseActivity.chanel,
                            SystemUtils.getDeviceId(LateAddActivity.this), (ResultCallback) null);
                    PageNavigator.openDetail(appData.getView(), "5", false, BaseActivity.getInstance(), null);
                }
            }
        });

        appGrid.setOnScrollListener(new AbsListView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(AbsListView view, int scrollState) {
            }

            @Override
            public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
                // While the type list is focused, the indicator follows the first visible row
                // instead of the selection.
                if (pageText != null && typeGrid.gridFocused) {
                    pageIndicator.setText((firstVisibleItem / columnCount + 1) + "/" + pageText);
                }
                // Example: firstVisibleItem 6 gives pos 15 and row 15 / 3 + 1 = 6; with 24 items
                // curRow is 8, and 8 - 6 = 2 is under 3, so a page loads if 8 <= totalPages and 24
                // < totalCount.
                int pos = firstVisibleItem + 9;
                LogUtils.d("tt", "visibleItemCount:" + pos);
                if (pageText != null && appList != null && appList.size() > 0) {
                    // Loaded rows, rounded up: 10 items give 3 + 1 = 4.
                    int curRow = appList.size() / columnCount;
                    curRow += appList.size() % columnCount == 0 ? 0 : 1;
                    LogUtils.d("tt", "curRow:" + curRow + ",x:" + (curRow - (pos / columnCount + 1)));
                    // Load the next page when fewer than three rows remain below the view
                    if (curRow - (pos / columnCount + 1) < 3 && curRow <= totalPages && appList.size() < totalCount) {
                        LogUtils.d("tt", "get");
                        // Repeated scroll events send only one request, since loadMore ignores
                        // calls while a page is in flight.
                        loadMore();
                    }
                }
            }
        });

        // Each handler only plays a sound and returns false, leaving the move itself to the grid;
        // the edge sound marks a move that cannot go further.
        appGrid.setDirectionListener(new DirectionListener() {

            @Override
            public boolean onUp() {
                // Row 1 is the top edge.
                if (currentPage == 1) {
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
            public boolean onRight() {
                // The last column (position % 3 == 2, e.g. 5) or the last item is the right edge;
                // anything else is a normal move.
                if (selectedPos % columnCount != 2 && selectedPos + 1 != appList.size()) {
                    MusicHelper.getInstance().play(MusicHelper.MusicType.Fangxiang);
                } else {
                    MusicHelper.getInstance().play(MusicHelper.MusicType.Bianyuan);
                }
                return false;
            }

            @Override
            public boolean onLeft() {
                MusicHelper.getInstance().play(MusicHelper.MusicType.Fangxiang);
                return false;
            }

            @Override
            public boolean onDown() {
                // The last row is the bottom edge.
                if (currentPage == totalPages) {
                    MusicHelper.getInstance().play(MusicHelper.MusicType.Bianyuan);
                } else {
                    MusicHelper.getInstance().play(MusicHelper.MusicType.Fangxiang);
                }
                return false;
            }
        });
    }

    /**
     * Lets the app grid take focus and then become unfocusable, puts focus on the type list, and
     * makes the app grid focusable again only after 100 ms, so focus ends on the type list.
     */
    private void focusGrid() {
        if (appGrid != null) {
            appGrid.setFocusable(true);
            appGrid.requestFocus();
            appGrid.setFocusable(false);
        }
        typeGrid.requestFocus();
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

    private void initTypeGrid() {
        typeGrid = new TypeGridView2(BaseActivity.getInstance());
        rootLayout.addView(typeGrid);
        typeGrid.setId(R.id.id_search_film_grid);
        typeGrid.setLayoutParams(LayoutHelper.createParams(22, 134, -1, -1, false));

        typeGrid.setSingleColoum(true);
        typeGrid.setPadding(30, 35, 0, 20);

        typeGrid.setFocusBitmap(R.drawable.liebiao_nav_focus);

        typeGrid.setScaleXOffset(1.28f);
        typeGrid.setScaleYOffset(1.76f);
        typeGrid.setCursorXOffset(-33);
        typeGrid.setCursorYOffset(-30);

        typeGrid.setVerticalSpacing(25);
        typeGrid.setHorizontalSpacing(24);

        typeGrid.setNumColumns(1);
        typeGrid.setVerticalScrollBarEnabled(false);

        typeGrid.setClipToPadding(false);
        typeGrid.setClipChildren(false);

        typeGrid.setSelector(android.R.color.transparent);
        typeGrid.setDefalutPos(0);

        typeGrid.setOnKeyListener(new View.OnKeyListener() {
            @Override
            public boolean onKey(View v, int keyCode, KeyEvent event) {
                // Left is consumed here, so it never moves focus out of the type list.
                if (keyCode == KeyEvent.KEYCODE_DPAD_LEFT) {
                    return true;
                }
                return false;
            }
        });

        typeGrid.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, final int position, long id) {
                // Marks that the list has moved off its default first entry.
                if (position != 0) {
                    typeChanged = true;
                }
                typeAdapter.selectedIndex = position;
                typeAdapter.notifyDataSetChanged();
                // Each selection records its time and posts its own check.
                lastSelectTime = System.currentTimeMillis();
                if (handler != null) {
                    // Only switch type once the selection has rested for about half a second
                    handler.postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            // Only the check for the last selection acts. Example: selections at 0
                            // ms and 300 ms give checks at 500 ms (200 ms elapsed, skipped) and
                            // 800 ms (500 ms elapsed, switches).
                            if (System.currentTimeMillis() - lastSelectTime > 490 && typeChanged) {
                                // Resets paging for the new type, cancels the old request and
                                // clears loading, then requests page 1; loadMore would send
                                // nothing if loading were still set.
                                selectType(position);
                                presenter.cancel();
                                loading = false;
                                loadMore();
                            }
                        }
                    }, 500);
                }
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {
            }
        });

        typeGrid.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                // Tells the adapter whether the list has focus, then redraws it.
                typeAdapter.unfocused = !hasFocus;
                typeAdapter.notifyDataSetChanged();
            }
        });

        typeGrid.setFocusControl(new TypeGridView2.FocusControl() {
            @Override
            public int getFocusId() {
                return typeGrid.getId();
            }

            // Sends focus right to the app grid when it is visible, otherwise to the error panel,
            // and points nextFocusRight at the matching view (the retry button's id when the panel
            // shows).
            @Override
            public void onFocusOut(final int left) {
                typeGrid.clearFocus();
                if (appGrid.getVisibility() == View.VISIBLE) {
                    typeGrid.setNextFocusRightId(appGrid.getId());
                    appGrid.setFocusable(true);
                    appGrid.requestFocus();
                } else {
                    typeGrid.setNextFocusRightId(R.id.b1);
                    netErrorLayout.requestFocus();
                }
            }

            @Override
            public void onFocusIn() {

            }

            @Override
            public boolean isContentEmpty() {
                // True before the first page arrives and after any clear of appList.
                if (appList == null || appList.size() < 1) {
                    return true;
                }
                return false;
            }
        });

        typeGrid.setOnItemClickListener(new AdapterView.OnItemClickListener() {

            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Acts only on a different item while the grid is focused. The in-flight request
                // is cancelled and loading cleared first, so loadMore requests the new type.
                if (typeGrid.gridFocused && typeAdapter.selectedIndex != position) {
                    typeGrid.setClickPosition(position);
                    typeAdapter.clicked = true;
                    typeAdapter.selectedIndex = position;
                    typeAdapter.notifyDataSetChanged();
                    selectType(position);
                    presenter.cancel();
                    loading = false;
                    loadMore();
                }
            }
        });

        typeGrid.setDirectionListener(new DirectionListener() {

            @Override
            public boolean onUp() {
                // Index 0 is the top entry.
                if (typeAdapter.selectedIndex == 0) {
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
                // Index 3 is treated as the last entry, matching the four positions selectType
                // maps.
                if (typeAdapter.selectedIndex == 3) {
                    MusicHelper.getInstance().play(MusicHelper.MusicType.Bianyuan);
                } else {
                    MusicHelper.getInstance().play(MusicHelper.MusicType.Fangxiang);
                }
                return false;
            }
        });
    }

    /**
     * Builds the error panel with a message and a retry button. Both the button and the OK key
     * reset to page 1 of the current type, empty the list and call loadMore, which only sends if
     * loading was cleared first, as onNetError does.
     */
    private void setupNetError(NetErrorDirectionRelativeLayout netErrorLayout) {

        netErrorLayout.setIsNetError(true);

        final TextView textView = new TextView(this);
        textView.setTag("bm-1");
        textView.setTextColor(0xFFFFFFFF);
        // Message and retry label come from columns 2 and 3 of errorTexts.
        textView.setText(errorTexts[AppConfig.language][2]);
        textView.setTextSize(DimenUtils.scaleX(39) / getResources().getDisplayMetrics().scaledDensity);
        netErrorLayout.addView(textView, LayoutHelper.createParams(-1, 0, 104, -1, -1, false, 256));

        final Button button = new Button(this);
        button.setId(R.id.b1);
        button.setTag("bm-2");
        button.setTextColor(0xFFFFFFFF);
        button.setTextSize(DimenUtils.scaleX(40) / getResources().getDisplayMetrics().scaledDensity);
        button.setBackgroundResource(R.drawable.liebiao_nav_focus);
        button.setFocusable(true);
        button.requestFocus();
        button.setText(errorTexts[AppConfig.language][3]);
        netErrorLayout.setFocusable(true);
        netErrorLayout.requestFocus();
        // Focus goes to the panel, not the button, so the button's background is swapped as the
        // panel gains or loses focus.
        netErrorLayout.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                if (hasFocus) {
                    button.setBackgroundResource(R.drawable.liebiao_nav_focus);
                } else {
                    button.setBackgroundResource(R.drawable.liebiao_nav_focus2);
                }
            }
        });
        netErrorLayout.addView(button, LayoutHelper.createParams(-1, 0, 235, 316, 146, false, 256));

        button.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                pageNumber = 1;
                if (appList != null) {
                    appList.clear();
                }
                loadMore();
            }
        });

        // Every direction is an edge; OK repeats the button's retry and plays the confirm sound.
        netErrorLayout.setDirectionListener(new DirectionListener() {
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
                pageNumber = 1;
                if (appList != null) {
                    appList.clear();
                }
                loadMore();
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

    /**
     * page request param
     */
    private String currentType = "";
    /**
     * Next page to request; it starts at 1, is reset to 1 on a type switch or retry, and is
     * incremented only when a page with items arrives.
     */
    private int pageNumber = 1;

    /**
     * Maps a list position to the type code sent with requests; a position above 3 keeps the
     * previous code. It then resets paging to page 1 and row 1, and when a list exists, empties it
     * and shows 1/N from typeCounts, which must already hold an entry for that position.
     */
    public void selectType(int position) {
        switch (position) {
            case 0:
                currentType = "";
                break;
            case 1:
                currentType = "7";
                break;
            case 2:
                currentType = "2";
                break;
            case 3:
                currentType = "1";
                break;
            default:
                break;
        }

        reportType(position);
        pageNumber = 1;
        selectedPos = 0;
        currentPage = 1;
        if (appList != null) {
            appList.clear();
            pageText = String.valueOf(typeCounts.get(position)) + "行";
            totalPages = typeCounts.get(position);
            pageIndicator.setText("1/" + pageText);
        }
    }

    /**
     * Logs one analytics event for each of positions 0 to 3; any other position logs nothing.
     */
    public void reportType(int type) {
        switch (type) {
            case 0:
                BaseActivity.onEvent("new_quanbu");
                break;
            case 1:
                BaseActivity.onEvent("new_yingyin");
                break;
            case 2:
                BaseActivity.onEvent("new_youxi");
                break;
            case 3:
                BaseActivity.onEvent("new_yingyong");
                break;
            default:
                break;
        }
    }

    @Override
    public void onAppsLoaded(LateAddAppBean bean) {
        // A response for any type other than currentType is dropped, so a late reply from before a
        // switch cannot mix into the new list.
        if (bean.getType().equals(currentType)) {
            if (appList == null) {
                appList = new ArrayList<>();
            }
            // An empty page leaves pageNumber unchanged, so the next loadMore asks for the same
            // page again.
            if (bean.getmData() != null && bean.getmData().size() > 0) {
                appList.addAll(bean.getmData());
                pageNumber++;
            }

            if (appAdapter == null) {
                appAdapter = new AppListAdapter3(this, appList);
                appGrid.setAdapter(appAdapter);
            }

            // While fewer than 21 items are loaded, focusGrid puts focus back on the type list.
            if (appList != null && appList.size() < 21) {
                focusGrid();
            }

            // pageNumber 2 means this was the first non-empty page, so the grid's old views are
            // invalidated rather than just refreshed.
            if (pageNumber == 2) {
                appAdapter.notifyDataSetInvalidated();
            } else {
                appAdapter.notifyDataSetChanged();
            }
            // Picks the item total matching the current type code: getNum7 for "7", getNum1 for
            // "1", getNum2 for "2", and getNum60 otherwise, as for "".
            if (currentType == "7") {
                totalCount = bean.getNum7();
            } else if (currentType == "1") {
                totalCount = bean.getNum1();
            } else if (currentType == "2") {
                totalCount = bean.getNum2();
            } else {
                totalCount = bean.getNum60();
            }
            appGrid.resetFocus(true, 0);
        }
    }

    @Override
    public void onAdvLoaded(ThreeLevelListAdv.DataBean advBean) {
        // Shows the ad only when the URL is non-empty and advImage was bound; a URL ending in .gif
        // goes to the gif loader, others load with a placeholder drawable.
        if (advBean != null) {
            String url = advBean.getLeft_adv_img();
            LogUtils.d("threelevel", url);
            if (!TextUtils.isEmpty(url) && advImage != null) {
                advImage.setVisibility(View.VISIBLE);
                if (url.endsWith(".gif")) {
                    ImageLoader.loadGif(DangBeiStoreApplication.getInstance(), url, advImage);
                } else {
                    ImageLoader.load(url, advImage, R.drawable.tui4);
                }
            }
        }
    }

    @Override
    public void onTypesLoaded(List<String> typeList) {
        // A null or empty list leaves the type grid without an adapter.
        if (typeList != null && typeList.size() > 0) {
            LogUtils.d("tt", "refreshTypeView");
            typeAdapter = new TypeListAdapter(this, typeList);
            typeGrid.setAdapter(typeAdapter);
            typeAdapter.selectedIndex = 0;
            typeGrid.setInitLoading(false);
            // The ad is requested only for at most four types and when GlobalFlags.noAdv is false.
            if (typeList.size() <= 4 && !GlobalFlags.noAdv) {
                initAdvImage();
                presenter.loadAdv();
            }
            focusGrid();
        }
    }

    @Override
    public void onCountsLoaded(List<Integer> counts) {
        // Only the first call builds the list; later calls are ignored.
        if (typeCounts == null) {
            typeCounts = new ArrayList<>();
            for (int i = 0; i < counts.size(); i++) {
                // Rounds each item count up to rows of three: 10 gives 3 + 1 = 4, and 9 gives 3.
                typeCounts.add(counts.get(i) / columnCount + (counts.get(i) % columnCount == 0 ? 0 : 1));
            }
            // The entry at index 0 sets the starting indicator, e.g. 1/4 followed by the suffix.
            pageText = String.valueOf(typeCounts.get(0)) + "行";
            totalPages = typeCounts.get(0);
            pageIndicator.setText("1/" + pageText);
        }
    }

    @Override
    public void onWarning(String warning) {

    }

    @Override
    public void onNetError(String netError) {
        // Clears loading at once so a retry can request again.
        loading = false;
        if (handler != null) {
            handler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    // 200 ms later, makes the type list briefly unfocusable so focus moves to the
                    // error panel, then hides the grid and empties the list.
                    typeGrid.setFocusable(false);
                    typeGrid.clearFocus();
                    netErrorLayout.setVisibility(View.VISIBLE);
                    netErrorLayout.requestFocus();
                    typeGrid.setFocusable(true);
                    if (appGrid != null && appGrid.getVisibility() == View.VISIBLE) {
                        appGrid.setVisibility(View.GONE);
                    }
                    if (appList != null) {
                        appList.clear();
                    }
                    if (appAdapter != null) {
                        appAdapter.notifyDataSetChanged();
                    }
                }
            }, 200);
        }
    }

    public void loadMore() {
        // Only one page request at a time. The flag is cleared by hideLoading, onNetError,
        // onDestroy, the delayed type switch and the type click.
        if (!loading) {
            loading = true;
            // Sends the current values of currentType and pageNumber; pageNumber advances in
            // onAppsLoaded, not here.
            presenter.loadApps(currentType, pageNumber);
        }
    }

    @Override
    public void onTip(String notify) {

    }

    @Override
    public boolean dispatchKeyEvent(KeyEvent event) {
        // Returns false without dispatching until ready is set, one second after init.
        if (!ready) {
            return false;
        }
        return super.dispatchKeyEvent(event);
    }
}
