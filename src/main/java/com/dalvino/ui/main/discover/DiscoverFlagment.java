/*
 * Builds a vertically scrolling grid of tiles for a discover page and moves focus through it on
 * directional key callbacks. Row data comes from the presenter's request, or from a JSON copy
 * cached in shared preferences. setAllData resets the layout state, then initRequestView walks
 * each row. It places a title, or calls initTypeView, which positions every tile, while
 * initTileView picks the tile class and records a position code for each tag number in mSacType.
 * The key handlers split the focused tag "ft-N", read those codes to choose the next tag, and ask
 * the DiscoverScroller to scroll. TAG_NUM, LOCATION_X and LOCATION_Y are cursors shared by every
 * init method, so each build must reset them before placing anything.
 */
package com.dalvino.ui.main.discover;

import android.content.Context;
import android.graphics.Typeface;
import android.os.Bundle;
import android.os.Message;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.widget.TextView;

import base.inject.module.ViewerModule;
import base.nview.FocusPaintView;
import base.utils.AppUtils;
import base.utils.LogUtils;
import base.utils.NumberUtils;
import base.utils.statistics.StatisticsReporter;

import com.dalvino.DangBeiStoreApplication;
import com.dalvino.R;
import com.dalvino.activity.BaseActivity;
import com.dalvino.api.ApiClient;
import com.dalvino.base.inject.component.ViewerComponent;
import com.dalvino.base.inject.component.ViewerComponentBuilder;
import com.dalvino.base.router.RouterHelper;
import com.dalvino.base.router.RouterInfo;
import com.dalvino.base.utils.config.AppConfig;
import com.dalvino.base.utils.screen.DimenUtils;
import com.dalvino.base.utils.layout.LayoutHelper;
import com.dalvino.downloader.DownloadFileManager;
import com.dalvino.downloader.DownloadManager;
import com.dalvino.downloader.entities.DownloadEntry;
import com.dalvino.downloader.entities.DownloadStatus;
import com.dalvino.flagment.BetweenVerticalFlagment;
import com.dalvino.helper.DownloadAppStatusHelper;
import com.dalvino.helper.InstallHelper;
import com.dalvino.helper.SharePreferenceSaveHelper;
import com.dalvino.helper.ToastHelper;
import com.dalvino.provider.dal.utils.collection.ListUtils;
import com.dalvino.provider.dal.net.http.response.DiscoverResponse;
import com.dalvino.screen.MainScreen;
import com.dalvino.ui.main.discover.dialog.DiscoverDownloadDialog;
import com.dalvino.view.AppInfoTile;
import com.dalvino.view.AppInstallTile;
import com.dalvino.view.BackgroundTile;
import com.dalvino.view.BaseTile;
import com.dalvino.view.DownloadTile;
import com.dalvino.view.RecommendTile;
import com.dalvino.view.TitleDescTile;
import com.dalvino.view.TitledImageTile;
import com.google.gson.Gson;

import java.io.File;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;

/**
 * 发现页面
 */

public class DiscoverFlagment extends BetweenVerticalFlagment implements DiscoverContract.DiscoverViewCallback, DiscoverScroller.Callback {
    private final String TAG = DiscoverFlagment.class.getSimpleName();

    /*绘制标志起始值*/
    public final int TAG_NUM_START = 0;

    /**
     * Injected in the constructor. It stays null if injection throws, which is why initData checks
     * it before requesting.
     */
    @javax.inject.Inject DiscoverPresenter presenter;

    /**
     * True from the moment requestDiscoverData is issued until the success or error callback.
     * While true it blocks a second request and makes onResume skip its refresh, and
     * resetViewAndData uses it to cancel the pending request.
     */
    private boolean isLoading = false;

    /**
     * Replaced on every showDownloadDialog call. setAllData drops the reference, and only
     * resetViewAndData dismisses a dialog that is still showing.
     */
    private DiscoverDownloadDialog discoverDownloadDialog;
    /**
     * Keyed by package name. Holds the jump config of a tile that was clicked while its app was
     * not installed, so that matchPackagenameData can route to it once the install callback
     * arrives. resetViewAndData does not clear it, so entries survive the page being hidden.
     */
    private Map<String, RouterInfo> downloadMap = new HashMap<>();
    /**
     * Set only in setAllData once a non-empty list is accepted, and not cleared by
     * resetViewAndData. Because of that, a later changed(true) with an empty list tries the cached
     * JSON before falling back to placeholders.
     */
    private boolean isDataLoaded = false;
    /**
     * Created in the constructor with this page as its callback. It receives each new focus frame
     * and drives the stepped scrolls that come back through jinpinScroll.
     */
    private DiscoverScroller discoverScroll;
    /**
     * Optional. Every call to it is null-checked, and it is set through
     * setScrollShadeStatuListener.
     */
    private ScrollShadeListener scrollShadeListener;

    /**
     * Injection and attachView share one try block, so a failure in either leaves the page without
     * a working presenter. Construction still continues.
     */
    public DiscoverFlagment(Context context) {
        super(context);
        try {
            // getViewerComponent builds a new component on every call, so this is the only place
            // the presenter gets injected.
            getViewerComponent().inject(this);
            presenter.attachView(this);
        } catch (Exception e) {

        }

        // Lets child views draw outside their own bounds and outside the padding area.
        setClipChildren(false);
        setClipToPadding(false);

        // Created last because the scroller needs this page as its Callback.
        discoverScroll = new DiscoverScroller(this);
    }

    /**
     * Combines the application-level component with a ViewerModule that wraps this view.
     */
    protected ViewerComponent getViewerComponent() {
        return ViewerComponentBuilder.builder().appComponent(DangBeiStoreApplication.getInstance().appComponent).viewerModule(
                new ViewerModule(this)).build();
    }


    /**
     * 初始化常驻view
     */
    private void initConstantView() {
        // Lays out twelve placeholder tiles that carry null data, shown before any data exists.
        // The first three are type "33", the next three are type "32", and the last six are type
        // "63". Tag numbering restarts at TAG_NUM_START so the key handlers can walk these tiles
        // too.
        TAG_NUM = TAG_NUM_START;

        LOCATION_Y = 35;

        // Within a row, X starts at 121 and each earlier column adds its tile width plus a 30 gap.
        for (int i = 0; i < 12; i++) {
            LOCATION_X = 121;

            /*根据不同瓦片行进行绘制*/
            if (i < 3) {
                // For example, i=1 gives X = 121 + tileDefaultWidthPos[1] + 30.
                LOCATION_X += i * tileDefaultWidthPos[1] + (i * 30);
                // The overlay is added before the tile at the same position, so the tile is drawn
                // above it. initThreeTwoView files its overlay under the current TAG_NUM, which is
                // the same number the next initTileView call uses, because only initTileView
                // increments TAG_NUM.
                initThreeThreeView(null, heightInteralPos[2]);
                initTileView(null, tileDefaultWidthPos[1], heightInteralPos[2], "33", i);
            } else if (i < 6) {
                LOCATION_X += (i - 3) * tileDefaultWidthPos[1] + ((i - 3) * 30);
                initThreeTwoView(null, heightInteralPos[1]);
                initTileView(null, tileDefaultWidthPos[1], heightInteralPos[1], "32", i - 3);
            } else {
                // i runs from 6 to 11 with no Y step between those values, so all six "63"
                // placeholders share one Y, and X grows by tileDefaultWidthPos[2] + 30 per column.
                LOCATION_X += (i - 6) * tileDefaultWidthPos[2] + ((i - 6) * 30);
                initTileView(null, tileDefaultWidthPos[2], heightInteralPos[4], "63", i - 6);
            }

            // Y moves down only after the last tile of each group (i = 2, 5, 11), by that group's
            // height plus a 30 gap, so LOCATION_Y ends at the content bottom.
            if (i == 2) {
                LOCATION_X = 121;
                LOCATION_Y += heightInteralPos[2] + 30;
            } else if (i == 5) {
                LOCATION_X = 121;
                LOCATION_Y += heightInteralPos[1] + 30;
            } else if (i == 11) {
                LOCATION_X = 121;
                LOCATION_Y += heightInteralPos[4] + 30;
            }
        }

        /*焦点框*/
        fv = new FocusPaintView(getContext());
        // The focus frame is painted by drawFocus.
        fv.setPaintable(DiscoverFlagment.this::drawFocus);
        // Added last, so the frame sits above every tile and spans the whole screen.
        super.addView(fv, LayoutHelper.createParams(0, 0, AppConfig.screenWidth, AppConfig.screenHeight, false));
    }

    /**
     * 初始化请求的瓦片数据
     */
    private void initRequestView() {
        // Tag numbers restart below, so entries left in these maps would point navigation and
        // install refreshes at the wrong tiles.
        downloadMap.clear();
        mSacType.clear();
        mTypeView.clear();

        // LOCATION_X is not reset here, because initTypeView and initTitleView set X themselves.
        LOCATION_Y = 35;
        TAG_NUM = TAG_NUM_START;

        /*绘制焦点框*/
        fv = new FocusPaintView(getContext());
        // A new frame is made for each build because setAllData has removed the old one along with
        // all other views.
        fv.setPaintable(DiscoverFlagment.this::drawFocus);
        // The scroller is given the new frame so it can redraw it while scrolling.
        discoverScroll.setFocusView(fv);

        for (int r = 0; r < list.size(); r++) {
            DiscoverResponse.DataBean.ListBean listBean = list.get(r);
            String type = listBean.getType();
            List<DiscoverResponse.DataBean.ListBean.ItemsBean> items = listBean.getItems();

            // Type "100" rows are titles. Only the first item's title is used, and initTitleView
            // advances Y by itself, so no extra gap is added here.
            if (TextUtils.equals("100", type)) { /*标题*/
                initTitleView(items.get(0).getTitle());
            } else { /*绘制具体瓦片*/
                // The row height arrives as a string and must parse as an int. A value of 0 or
                // less makes initTypeView fall back to the default height for that type.
                int rowHeight = initTypeView(r, type, items, Integer.parseInt(listBean.getHeight()), listBean.getBid());
                // The gap below a tile row is 40 when a title follows and 30 otherwise. For
                // example, a 300-high row followed by a title adds 340, and the title then adds
                // another 74.
                if (r != list.size() - 1) {
                    if (!list.get(r + 1).getType().equals("100")) {
                        LOCATION_Y += rowHeight + 30;
                    } else {
                        LOCATION_Y += rowHeight + 40; /*标题多严加高度*/
                    }
                } else {
                    // The last row gets the normal 30 gap, so LOCATION_Y finishes as the total
                    // content height that getMh reports.
                    LOCATION_Y += rowHeight + 30;
                }
            }

            fv.bringToFront();
        }

        // Added after all tiles, with its height set to the final LOCATION_Y so the frame can be
        // drawn anywhere in the content.
        super.addView(fv, LayoutHelper.createParams(0, 0, AppConfig.screenWidth,
                LOCATION_Y, false));
    }

    /**
     * 针对不同瓦片样式进行初始化，返回该行的高度
     */
    private int initTypeView(int row, String discoverType, List<DiscoverResponse.DataBean.ListBean.ItemsBean> listBeans,
                             int typeHeight, String bid) {
        // Returns the height of the last item, which is the row height because every item in a row
        // takes its height from the same source. An empty item list returns 0, and so does a type
        // no case matches, which also adds no tiles.
        int tempHeight = 0;
        for (int i = 0; i < listBeans.size(); i++) {
            // X restarts at 121 for each item. Each case then adds that item's column offset,
            // except "12", which sets an absolute X.
            LOCATION_X = 121;
            tempHeight = 0;

            DiscoverResponse.DataBean.ListBean.ItemsBean itemsBean = listBeans.get(i);
            // Stamps the block id, type, column and row onto the item, because tileClick reads
            // them back for its reports.
            itemsBean.setBid(bid);
            itemsBean.setTiletype(discoverType);
            itemsBean.setPosition(i);
            itemsBean.setRow(row);

            switch (discoverType) {
                case "11":
                    // Type "11" with i=1 gives X = 121 + tileDefaultWidthPos[3] + 30.
                    LOCATION_X += i * tileDefaultWidthPos[3] + (i * 30);
                    if (typeHeight > 0) {
                        tempHeight = typeHeight;
                    } else {
                        tempHeight = heightInteralPos[0];
                    }
                    initTileView(itemsBean, tileDefaultWidthPos[3], tempHeight, discoverType, i);
                    break;
                case "12":
                    // Every "12" item is placed at X = 325 on the same Y, using
                    // tileDefaultWidthPos[4].
                    LOCATION_X = 325;
                    if (typeHeight > 0) {
                        tempHeight = typeHeight;
                    } else {
                        tempHeight = heightInteralPos[5];
                    }
                    initTileView(itemsBean, tileDefaultWidthPos[4], tempHeight, discoverType, i);
                    break;
                case "21":
                    LOCATION_X += i * tileDefaultWidthPos[0] + (i * 30);
                    if (typeHeight > 0) {
                        tempHeight = typeHeight;
                    } else {
                        tempHeight = heightInteralPos[0];
                    }
                    initTileView(itemsBean, tileDefaultWidthPos[0], tempHeight, discoverType, i);
                    break;
                case "31":
                    LOCATION_X += i * tileDefaultWidthPos[1] + (i * 30);
                    if (typeHeight > 0) {
                        tempHeight = typeHeight;
                    } else {
                        tempHeight = heightInteralPos[0];
                    }
                    initTileView(itemsBean, tileDefaultWidthPos[1], tempHeight, discoverType, i);
                    break;
                case "32":
                    LOCATION_X += i * tileDefaultWidthPos[1] + (i * 30);
                    if (typeHeight > 0) {
                        tempHeight = typeHeight;
                    } else {
                        tempHeight = heightInteralPos[1];
                    }
                    // The overlay for "32" is added before the tile and is recorded in mTypeView
                    // under the tile's tag number.
                    initThreeTwoView(itemsBean, tempHeight);
                    initTileView(itemsBean, tileDefaultWidthPos[1], tempHeight, discoverType, i);
                    break;
                case "33":
                    LOCATION_X += i * tileDefaultWidthPos[1] + (i * 30);
                    if (typeHeight > 0) {
                        tempHeight = typeHeight;
                    } else {
                        tempHeight = heightInteralPos[2];
                    }
                    initThreeThreeView(itemsBean, tempHeight);
                    initTileView(itemsBean, tileDefaultWidthPos[1], tempHeight, discoverType, i);
                    break;
                case "41":
                    // Type "41" uses width tileDefaultWidthPos[5] and default height
                    // heightInteralPos[7].
                    LOCATION_X += i * tileDefaultWidthPos[5] + (i * 30);
                    if (typeHeight > 0) {
                        tempHeight = typeHeight;
                    } else {
                        tempHeight = heightInteralPos[7];
                    }
                    initTileView(itemsBean, tileDefaultWidthPos[5], tempHeight, discoverType, i);
                    break;
                case "52":
                    // In type "52" the first item is tileDefaultWidthPos[1] wide and the rest are
                    // 255 wide.
                    if (i == 0) {
                        LOCATION_X += i * tileDefaultWidthPos[1] + (i * 30);
                        if (typeHeight > 0) {
                            tempHeight = typeHeight;
                        } else {
                            tempHeight = heightInteralPos[0];
                        }
                        initTileView(itemsBean, tileDefaultWidthPos[1], tempHeight, discoverType, i);
                    } else {
                        if (i == 1) {
                            LOCATION_X += i * tileDefaultWidthPos[1] + (i * 30);
                        } else {
                            // From i=2 on, X = 121 + tileDefaultWidthPos[1] + (i-1)*255 + i*30.
                            // For i=2 that is 121 + w + 315, which lands exactly after the
                            // 255-wide tile at i=1 plus one 30 gap.
                            LOCATION_X += (tileDefaultWidthPos[1] + (i - 1) * 255 + i * 30);
                        }
                        if (typeHeight > 0) {
                            tempHeight = typeHeight;
                        } else {
                            tempHeight = heightInteralPos[0];
                        }
                        initTileView(itemsBean, 255, tempHeight, discoverType, i);
                    }
                    break;
                case "42":
                    // In type "42" the first two items are tileDefaultWidthPos[1] wide and the
                    // rest are 255 wide.
                    if (i == 0 || i == 1) {
                        LOCATION_X += i * tileDefaultWidthPos[1] + (i * 30);
                        if (typeHeight > 0) {
                            tempHeight = typeHeight;
                        } else {
                            tempHeight = heightInteralPos[0];
                        }
                        initTileView(itemsBean, tileDefaultWidthPos[1], tempHeight, discoverType, i);
                    } else {
                        if (i == 2) {
                            LOCATION_X += i * tileDefaultWidthPos[1] + (i * 30);
                        } else {
                            // Every item from i=3 on gets the same X, 121 + 2*w + 60 + 255 + 30,
                            // which is just past the 255-wide tile at i=2.
                            LOCATION_X += (tileDefaultWidthPos[1] * 2 + 30 * 2 + 255 + 30);
                        }
                        if (typeHeight > 0) {
                            tempHeight = typeHeight;
                        } else {
                            tempHeight = heightInteralPos[0];
                        }
                        initTileView(itemsBean, 255, tempHeight, discoverType, i);
                    }
                    break;
                // "61" and "62" share width tileDefaultWidthPos[2] and default height
                // heightInteralPos[3]. initTileView then picks different tile classes for them.
                case "61":
                case "62":
                    LOCATION_X += i * tileDefaultWidthPos[2] + (i * 30);
                    if (typeHeight > 0) {
                        tempHeight = typeHeight;
                    } else {
                        tempHeight = heightInteralPos[3];
                    }
                    initTileView(itemsBean, tileDefaultWidthPos[2], tempHeight, discoverType, i);
                    break;
                case "63":
                    LOCATION_X += i * tileDefaultWidthPos[2] + (i * 30);
                    if (typeHeight > 0) {
                        tempHeight = typeHeight;
                    } else {
                        tempHeight = heightInteralPos[4];
                    }
                    initTileView(itemsBean, tileDefaultWidthPos[2], tempHeight, discoverType, i);
                    break;
                // "64" uses the same width as the other "6x" types, with default height
                // heightInteralPos[6].
                case "64":
                    LOCATION_X += i * tileDefaultWidthPos[2] + (i * 30);
                    if (typeHeight > 0) {
                        tempHeight = typeHeight;
                    } else {
                        tempHeight = heightInteralPos[6];
                    }
                    initTileView(itemsBean, tileDefaultWidthPos[2], tempHeight, discoverType, i);
                    break;
            }
        }

        return tempHeight;
    }


    /**************************************************** 图片模式瓦片 ***********************************************/
    private BackgroundTile initImageTile(int w, int h, String info, DiscoverResponse.DataBean.ListBean.ItemsBean itemsBean, int backRes) {
        // The tag "ft-" plus TAG_NUM is read before initTileView increments it. The key handlers
        // and findViewWithTag rely on that tag to find the tile.
        BackgroundTile backgroundTile = new BackgroundTile(getContext());
        backgroundTile.setTag("ft-" + TAG_NUM);
        backgroundTile.setInfo(info);
        backgroundTile.setBack(backRes);
        // pos holds x, y, w and h in unscaled layout units. The scroll code applies
        // DimenUtils.scaleY to these values before comparing them with ox.
        backgroundTile.setPos(new int[]{LOCATION_X, LOCATION_Y, w, h});
        backgroundTile.setW(w);
        backgroundTile.setH(h);

        // Placeholder tiles get an explicit null image and no data, which tileClick later treats
        // as "no recommendation".
        if (null != itemsBean) {
            backgroundTile.setImage(itemsBean.getPic());
            backgroundTile.setData(itemsBean);
        } else {
            backgroundTile.setImage((String) null);
        }

        return backgroundTile;
    }


    /**************************************************** 图片标题 ***********************************************/
    private RecommendTile initTuijianTile(int w, int h, String info, DiscoverResponse.DataBean.ListBean.ItemsBean itemsBean, int backRes) {
        RecommendTile iconTile = new RecommendTile(getContext());
        // A resource id of 0 means no background; the "32" tiles pass 0.
        if (backRes > 0) {
            iconTile.setBack(backRes);
        }
        iconTile.setW(w);
        iconTile.setH(h);
        if (null != itemsBean) {
            iconTile.setData(itemsBean);
        }
        iconTile.setPos(new int[]{LOCATION_X, LOCATION_Y, w, h});
        iconTile.setInfo(info);
        iconTile.setTag("ft-" + TAG_NUM);

        return iconTile;
    }


    /**
     * 专题实例
     */
    private TitledImageTile initSixThreeTile(int w, int h, String info, DiscoverResponse.DataBean.ListBean.ItemsBean itemsBean, int backRes) {
        TitledImageTile titledImageTile = new TitledImageTile(getContext());

        /*背景资源*/
        if (backRes > 0) {
            titledImageTile.setBack(backRes);
        }
        titledImageTile.setW(w);
        titledImageTile.setH(h);
        if (null != itemsBean) {
            titledImageTile.setData(itemsBean);
            titledImageTile.setTitle(itemsBean.getTitle());
            titledImageTile.setImage(itemsBean.getPic());
        }
        titledImageTile.setPos(new int[]{LOCATION_X, LOCATION_Y, w, h});
        titledImageTile.setInfo(info);
        titledImageTile.setTag("ft-" + TAG_NUM);

        return titledImageTile;
    }

    /**************************************************** app推荐实例 ***********************************************/
    private AppInfoTile initThreeTwoTile(int w, int h, String info, DiscoverResponse.DataBean.ListBean.ItemsBean itemsBean, int backRes) {
        AppInfoTile applicationTile = new AppInfoTile(getContext());

        /*背景资源*/
        if (backRes > 0) {
            applicationTile.setBack(backRes);
        }
        applicationTile.setW(w);
        applicationTile.setH(h);
        // Both the item and its info are required, because the score, package name and icon all
        // come from info. Without them only the background, size and position are set.
        if (null != itemsBean && null != itemsBean.getInfo()) {
            applicationTile.setData(itemsBean);

            applicationTile.setTitle(itemsBean.getTitle());
            applicationTile.setDesc(itemsBean.getDesc());
            // The score must be an integer string.
            applicationTile.setStar(Integer.parseInt(itemsBean.getInfo().getScore()));
            // Installed state is captured at build time; onResume refreshes it later for tiles
            // registered in mTypeView.
            applicationTile.setInstall(AppUtils.isInstalled(BaseActivity.getInstance(), itemsBean.getInfo().getPackname()));
            applicationTile.setImage(itemsBean.getInfo().getAppico());
        }
        applicationTile.setPos(new int[]{LOCATION_X, LOCATION_Y, w, h});
        applicationTile.setInfo(info);
        applicationTile.setTag("ft-" + TAG_NUM);
        return applicationTile;
    }

    /**************************************************** 图标详细实例 ***********************************************/
    private AppInstallTile initSixFourTile(int w, int h, String info, DiscoverResponse.DataBean.ListBean.ItemsBean itemsBean, int backRes) {
        AppInstallTile appInstallTile = new AppInstallTile(getContext());

    /*背景资源*/
        if (backRes > 0) {
            appInstallTile.setBack(backRes);
        }
        appInstallTile.setW(w);
        appInstallTile.setH(h);

        // Like the app-info tile, this needs info for the package name and icon.
        if (null != itemsBean && null != itemsBean.getInfo()) {
            appInstallTile.setData(itemsBean);
            appInstallTile.setTitle(itemsBean.getTitle());
            appInstallTile.setInstall(AppUtils.isInstalled(BaseActivity.getInstance(), itemsBean.getInfo().getPackname()));
            appInstallTile.setImage(itemsBean.getInfo().getAppico());
        }
        appInstallTile.setPos(new int[]{LOCATION_X, LOCATION_Y, w, h});
        appInstallTile.setInfo(info);
        appInstallTile.setTag("ft-" + TAG_NUM);
        return appInstallTile;
    }


    /**************************************************** 图片标题实例 ***********************************************/
    private TitleDescTile initOneTwoTile(int w, int h, String info, DiscoverResponse.DataBean.ListBean.ItemsBean itemsBean, int backRes) {
        TitleDescTile titleDescTile = new TitleDescTile(getContext());

    /*背景资源*/
        if (backRes > 0) {
            titleDescTile.setBack(backRes);
        }
        titleDescTile.setW(w);
        titleDescTile.setH(h);
        if (null != itemsBean) {
            titleDescTile.setData(itemsBean);
            // The title text here comes from getDesc, not getTitle.
            titleDescTile.setTitle(itemsBean.getDesc());
            titleDescTile.setImage(itemsBean.getPic());
        }

        titleDescTile.setPos(new int[]{LOCATION_X, LOCATION_Y, w, h});
        titleDescTile.setInfo(info);
        titleDescTile.setTag("ft-" + TAG_NUM);
        return titleDescTile;
    }

    /**************************************************** 图标下载实例 ***********************************************/
    private DownloadTile initSixTwoTile(int w, int h, String info, DiscoverResponse.DataBean.ListBean.ItemsBean itemsBean, int backRes) {
        DownloadTile downloadTile = new DownloadTile(getContext());

        /*背景资源*/
        if (backRes > 0) {
            downloadTile.setBack(backRes);
        }
        downloadTile.setW(w);
        downloadTile.setH(h);
        if (null != itemsBean && null != itemsBean.getInfo()) {
            downloadTile.setData(itemsBean);
            downloadTile.setTitle(itemsBean.getTitle());
            // The description comes from info's type text, and the download label from info's
            // download count.
            downloadTile.setDesc(itemsBean.getInfo().getTypetxt());
            downloadTile.setDownStr(itemsBean.getInfo().getDownnum());
            downloadTile.setInstall(AppUtils.isInstalled(BaseActivity.getInstance(), itemsBean.getInfo().getPackname()));
            downloadTile.setImage(itemsBean.getInfo().getAppico());
        }
        downloadTile.setPos(new int[]{LOCATION_X, LOCATION_Y, w, h});
        downloadTile.setInfo(info);
        downloadTile.setTag("ft-" + TAG_NUM);
        return downloadTile;
    }

    /**
     * 添加view到viewgroup
     */
    private BaseTile initTileView(DiscoverResponse.DataBean.ListBean.ItemsBean itemsBean, int w, int h, String type, int xindex) {
        // Chooses the background resource and builder by type, records a position code under the
        // current TAG_NUM, increments TAG_NUM, and adds the tile at the current cursor. The key
        // handlers read the codes to tell which column, and which kind of row, a tag number
        // belongs to.
        BaseTile infoTile = null;

        /*背景资源*/
        int backRes;

        switch (type) {
            case "11":
            case "12":
                if (type.equals("11")) {
                    backRes = R.drawable.discover_type_11;
                    infoTile = initImageTile(w, h, type, itemsBean, backRes);
                } else {
                    backRes = R.drawable.discover_type_12;
                    infoTile = initOneTwoTile(w, h, type, itemsBean, backRes);
                }
                // "11" and "12" both record code 12, and it does not depend on the column.
                mSacType.put(TAG_NUM, 12);
                break;
            case "21":
                backRes = R.drawable.discover_type_21_default;
                infoTile = initImageTile(w, h, type, itemsBean, backRes);

                // In "21" rows, column 0 records code 1 and any other column records code 2.
                if (xindex == 0) {/*左右切换*/
                    mSacType.put(TAG_NUM, 1);
                } else {
                    mSacType.put(TAG_NUM, 2);
                }
                break;
            case "31":
            case "32":
            case "33":
                if (type.equals("31")) {
                    backRes = R.drawable.discover_type_33;
                    infoTile = initImageTile(w, h, type, itemsBean, backRes);
                } else if (type.equals("32")) {
                    backRes = 0;
                    infoTile = initTuijianTile(w, h, type, itemsBean, backRes);
                } else {
                    backRes = R.drawable.discover_type_33;
                    infoTile = initTuijianTile(w, h, type, itemsBean, backRes);
                }
                // In "31", "32" and "33" rows, columns 0 and 1 record codes 3 and 4, and any later
                // column records 5.
                if (xindex == 0) {/*左边*/
                    mSacType.put(TAG_NUM, 3);
                } else if (xindex == 1) {/*中间*/
                    mSacType.put(TAG_NUM, 4);
                } else {
                    mSacType.put(TAG_NUM, 5);
                }

                break;
            case "41":
            case "42":
                backRes = R.drawable.discover_type_41_default;
                infoTile = initImageTile(w, h, type, itemsBean, backRes);

                // In "41" and "42" rows, columns 0 to 2 record codes 13 to 15, and any later
                // column records 16.
                if (xindex == 0) {/*左边*/
                    mSacType.put(TAG_NUM, 13);
                } else if (xindex == 1) {/*中间*/
                    mSacType.put(TAG_NUM, 14);
                } else if (xindex == 2) {
                    mSacType.put(TAG_NUM, 15);
                } else {
                    mSacType.put(TAG_NUM, 16);
                }
                break;
            case "52":
                backRes = R.drawable.discover_type_33;
                infoTile = initImageTile(w, h, type, itemsBean, backRes);

                // In "52" rows, columns 0 to 3 record codes 17 to 20, and any later column records
                // 21.
                if (xindex == 0) {/*用于上下焦点切换*/
                    mSacType.put(TAG_NUM, 17);
                } else if (xindex == 1) {
                    mSacType.put(TAG_NUM, 18);
                } else if (xindex == 2) {
                    mSacType.put(TAG_NUM, 19);
                } else if (xindex == 3) {
                    mSacType.put(TAG_NUM, 20);
                } else {
                    mSacType.put(TAG_NUM, 21);
                }
                break;
            case "61":
            case "62":
            case "63":
            case "64":
                if (type.equals("61")) {
                    backRes = R.drawable.tui4;
                    infoTile = initImageTile(w, h, type, itemsBean, backRes);
                } else if (type.equals("63")) {
                    backRes = R.drawable.discover_type_63;
                    infoTile = initSixThreeTile(w, h, type, itemsBean, backRes);
                } else if (type.equals("64")) {
                    backRes = R.drawable.tui5;
                    infoTile = initSixFourTile(w, h, type, itemsBean, backRes);
                    // Tiles of type "64" and "62" are registered in mTypeView so that onResume can
                    // refresh their installed state.
                    mTypeView.put(TAG_NUM, infoTile);
                } else {
                    backRes = R.drawable.tui5;
                    infoTile = initSixTwoTile(w, h, type, itemsBean, backRes);
                    mTypeView.put(TAG_NUM, infoTile);
                }
                // In "6x" rows, columns 0 to 4 record codes 6 to 10, and any later column records
                // 11.
                if (xindex == 0) {
                    mSacType.put(TAG_NUM, 6);
                } else if (xindex == 1) {
                    mSacType.put(TAG_NUM, 7);
                } else if (xindex == 2) {
                    mSacType.put(TAG_NUM, 8);
                } else if (xindex == 3) {
                    mSacType.put(TAG_NUM, 9);
                } else if (xindex == 4) {
                    mSacType.put(TAG_NUM, 10);
                } else {
                    mSacType.put(TAG_NUM, 11);
                }
                break;
        }

        // The increment comes after the tag and code are stored, so each tile's tag number and its
        // mSacType key are the same value, and the next tile gets the next number.
        TAG_NUM++;

        // Tiles are added in build order, so later tiles and the focus frame are drawn above
        // earlier ones.
        super.addView(infoTile, LayoutHelper.createParams(LOCATION_X, LOCATION_Y, w, h));

        return infoTile;

    }

    /**************************************************** 12模块 ***********************************************/
    private void initOneTwoView(DiscoverResponse.DataBean.ListBean.ItemsBean itemsBean, int type) {

    }

    /**************************************************** 32*1模块 ***********************************************/
    private void initThreeTwoView(DiscoverResponse.DataBean.ListBean.ItemsBean itemsBean, int height) {
        // Added at the tile's position with the same width and the given height, as a separate
        // view beneath the tile.
        ThreeTwoView threeTwoView = new ThreeTwoView(getContext());
        threeTwoView.setData(itemsBean);

        super.addView(threeTwoView, LayoutHelper.createParams(LOCATION_X, LOCATION_Y, tileDefaultWidthPos[1], height));

        // Stored under the tag number the following tile will take, so onResume finds it by
        // looping over tag numbers.
        mTypeView.put(TAG_NUM, threeTwoView);
    }

    /**************************************************** 33*1模块 ***********************************************/
    private void initThreeThreeView(DiscoverResponse.DataBean.ListBean.ItemsBean itemsBean, int height) {
        // Unlike the "32" overlay, this one is not put in mTypeView, so onResume does not refresh
        // it.
        ThreeThreeView threeThreeView = new ThreeThreeView(getContext());
        threeThreeView.setData(itemsBean);
        super.addView(threeThreeView, LayoutHelper.createParams(LOCATION_X, LOCATION_Y, tileDefaultWidthPos[1], height));
    }

    /**************************************************** 62*2模块 ***********************************************/
    private void initSixTwoView(DiscoverResponse.DataBean.ListBean.ItemsBean itemsBean, int type) {

    }

    /**************************************************** 63*1精彩专题 ***********************************************/
    private void initSixThreeView(DiscoverResponse.DataBean.ListBean.ItemsBean itemsBean, int type) {

    }

    /**************************************************** 64*1模块 ***********************************************/
    private void initSixFourView(DiscoverResponse.DataBean.ListBean.ItemsBean itemsBean, int type) {

    }


    /**************************************************** 标题 ***********************************************/
    private void initTitleView(String title) {
        TextView title_tv = new TextView(getContext());
        title_tv.setText(title);
        title_tv.setTextColor(0xffffffff);
        title_tv.setTypeface(Typeface.DEFAULT_BOLD);
        title_tv.setGravity(Gravity.CENTER_VERTICAL);
        // setTextSize(float) treats its value as sp, so the scaled pixel size is divided by
        // density to turn it back into a unit-independent size.
        title_tv.setTextSize(DimenUtils.scaleTextSize(36) / DimenUtils.getDensity());

        super.addView(title_tv, LayoutHelper.createParams(121, LOCATION_Y, -2, 54));
        // Each title takes 54 plus a 20 gap. This is how a title row advances Y, since
        // initRequestView adds no spacing for it.
        LOCATION_Y += 54 + 20;
    }


    /**
     * 初始化数据
     */
    private void initData() {
        /*列表为空时请求数据*/
        if (ListUtils.isEmpty(list)) {
            // A request for page "1" is made only when the list is empty, nothing is in flight and
            // a presenter exists. If the presenter is null, nothing happens and isLoading stays
            // false.
            if (!isLoading) {
                if (presenter != null) {
                    isLoading = true;
                    presenter.requestDiscoverData("1");
                }
            }
        } else {
            // With data already held, the page is rebuilt from the in-memory list without going to
            // the network.
            setAllData(list, false);
        }
    }


    /**
     * 填充数据
     */
    private void setAllData(List<DiscoverResponse.DataBean.ListBean> listBeans, boolean isSaveData) {
        // Empty input returns before anything is cleared, so the views on screen, placeholders
        // included, stay as they are.
        if (ListUtils.isEmpty(listBeans)) {
            return;
        }

        isDataLoaded = true;

        // Tag numbers restart at TAG_NUM_START, so every map keyed by them, and the
        // pending-download map, is emptied first.
        downloadMap.clear();
        mSacType.clear();
        mTypeView.clear();

        TAG_NUM = TAG_NUM_START;
        LOCATION_X = 121;
        LOCATION_Y = 35;

        // The reference is dropped without dismissing the dialog; only resetViewAndData dismisses
        // one.
        discoverDownloadDialog = null;
        // Removes the placeholders and any earlier build, including the old focus frame.
        removeAllViews();

        // Only the network success path passes true. The other callers pass list itself, so
        // nothing needs replacing on that path.
        if (isSaveData) {
            if (list != null) {
                list.clear();
                list = null;
            }
            list = listBeans;
        }

        initRequestView();
    }

    /**
     * flagment 获取外部的宽度
     */
    @Override
    public int getMw() {
        // The width is the scaled screen width, whatever the content holds.
        return DimenUtils.scaleX(AppConfig.screenWidth);
    }

    /**
     * flagment 获取外部的高度
     */
    @Override
    public int getMh() {
        // After a build, LOCATION_Y is the bottom of the last row plus its gap, so this is the
        // scaled content height.
        return DimenUtils.scaleY(LOCATION_Y);
    }

    @Override
    public void ok() {
        // The focused tag has the form "ft-N". After split("-"), element 1 is the tag number; here
        // it is only logged, and the tile itself is found by its full tag.
        String tag = BaseActivity.getInstance().getFocusTag();
        if (!TextUtils.isEmpty(tag)) {
            String[] tagInfo = tag.split("-");
            if (tagInfo.length >= 2) {
                int index = Integer.parseInt(tagInfo[1]);
                LogUtils.d(TAG, "ok--" + tag + " index " + index);

                BaseTile view = (BaseTile) findViewWithTag(tag);
                if (null != view) {
                    tileClick(view);
                }
            }
        }
    }

    /**
     * 竖直方向滚动
     */
    @Override
    public void down() {
        // Picks the tag below the current one using the position code of the focused tile. An
        // unmapped tag reads as code 3. For example, code 1 (left tile of a two-wide "21" row at
        // tag n) checks n+2 and focuses it, and n+2 is the first tile of the next row.
        String tag = BaseActivity.getInstance().getFocusTag();
        String nextTag = null;

        if (!TextUtils.isEmpty(tag)) {
            String[] tagInfo = tag.split("-");
            if (tagInfo.length >= 2) {
                int index = Integer.parseInt(tagInfo[1]);
                LogUtils.d(TAG, "down--" + tag + " index " + index);

                // Codes 12 and 17 have their own cases here, and codes 10, 15 and 20 share one
                // case.
                int type = getSacType(index);
                switch (type) {
                    case 1:
                        nextTag = nextDownFocusView(tagInfo, index, 2, 2);
                        break;
                    case 2:
                        nextTag = nextDownFocusView(tagInfo, index, 1, 2, 2, 4, 3, 3);
                        break;
                    case 3:
                        nextTag = nextDownFocusView(tagInfo, index, 3, 3);
                        break;
                    case 4:
                        nextTag = nextDownFocusView(tagInfo, index, 2, 2, 3, 4, 3, 3);
                        break;
                    case 5:
                        // Code 5 (third tile of a three-wide row at n) checks n+1, the next row's
                        // first tile. If that tile has code 3, focus moves to n+3, the third tile
                        // of the next row.
                        nextTag = nextDownFocusView(tagInfo, index, 1, 2, 3, 5, 3, 4);
                        break;
                    case 6:
                        nextTag = nextDownFocusView(tagInfo, index, 6, 6);
                        break;
                    case 7:
                        nextTag = nextDownFocusView(tagInfo, index, 5, 5, 5, 6, 5, 5);
                        break;
                    case 8:
                    case 18:
                        nextTag = nextDownFocusView(tagInfo, index, 4, 4, 5, 6, 5, 5);
                        break;
                    case 9:
                    case 19:
                        nextTag = nextDownFocusView(tagInfo, index, 3, 4, 4, 6, 4, 5);
                        break;
                    case 10:
                    case 15:
                    case 20:
                        nextTag = nextDownFocusView(tagInfo, index, 2, 3, 4, 6, 4, 5);
                        break;
                    case 11:
                    case 16:
                    case 21:
                        nextTag = nextDownFocusView(tagInfo, index, 1, 2, 3, 6, 4, 5);
                        break;
                    case 12:
                        nextTag = nextDownFocusView(tagInfo, index, 1, 1);
                        break;
                    case 13:
                        nextTag = nextDownFocusView(tagInfo, index, 4, 4);
                        break;
                    case 14:
                        nextTag = nextDownFocusView(tagInfo, index, 3, 3, 4, 5, 4, 4);
                        break;
                    case 17:
                        nextTag = nextDownFocusView(tagInfo, index, 5, 5);
                        break;
                }

                /*按键监听回调*/
                getScrollStatus(true);
                // Scrolls only when content more than one scaled 900-unit window remains past ox.
                // top places the target tile centred in a 900-high window. For example, y=1000 and
                // h=300 give top = 1000 - 300 = 700, and nextTop is scaleY(700) - ox.
                if (this.getMh() - ox > DimenUtils.scaleY(900)) {
                    BaseTile baseTile = (BaseTile) findViewWithTag(tag);
                    BaseTile nextBaseTile = (BaseTile) findViewWithTag(nextTag);

                    if (null != baseTile && null != nextBaseTile) {
                        int pos[] = nextBaseTile.getPos();
                        int top = pos[1] - (900 - pos[3]) / 2;

                        int nextTop = DimenUtils.scaleY(top) - ox;
                        int bh = ox + DimenUtils.scaleY(900) + nextTop;

                        // If the scroll would carry the window's bottom past the scaled content
                        // height, the page scrolls to the end instead of by nextTop.
                        if (bh > DimenUtils.scaleY(LOCATION_Y)) {
                            scrollToEnd(0);
                        } else {
                            if (null != discoverScroll) {
                                discoverScroll.scrollRightBy(nextTop);
                            }
                        }
                    }

                    // The frame is redrawn so it follows the new focus after scrolling.
                    fv.postInvalidate();
                }
            }
        }
    }

    /**
     * 寻找下一个目标view
     */
    private String nextDownFocusView(String[] tagInfo, int index, int offSet, int add) {
        // Focuses index+add when index+offSet is mapped. Every caller passes equal offSet and add,
        // so the tile that is checked is the tile that gets focus. When nothing is mapped there,
        // it returns null and leaves focus unchanged.
        String nextTag = null;
        if (mSacType.get(index + offSet) != null) {
            nextTag = tagInfo[0] + "-" + (index + add);
            BaseActivity.getInstance().setFocus(nextTag);
        }

        return nextTag;
    }

    /**
     * 寻找下一个目标控件
     */
    private String nextDownFocusView(String[] tagInfo, int index, int offSet, int add1, int add2, int add3, int add4, int add5) {
        // index+offSet is the first tile of the next row. Its code chooses the step: 1 uses add1,
        // 3 uses add2, 6 uses add3, 12 uses offSet, 13 uses add4 and 17 uses add5. For any other
        // code nextTag stays null, but setFocus is still called.
        String nextTag = null;
        if (mSacType.get(index + offSet) != null) {
            int sacType = getSacType(index + offSet);
            if (sacType == 1) {
                nextTag = tagInfo[0] + "-" + (index + add1);
            } else if (sacType == 3) {
                nextTag = tagInfo[0] + "-" + (index + add2);
            } else if (sacType == 6) {
                nextTag = tagInfo[0] + "-" + (index + add3);
            } else if (sacType == 12) {
                nextTag = tagInfo[0] + "-" + (index + offSet);
            } else if (sacType == 13) {
                nextTag = tagInfo[0] + "-" + (index + add4);
            } else if (sacType == 17) {/*52类型点*/
                nextTag = tagInfo[0] + "-" + (index + add5);
            }

            BaseActivity.getInstance().setFocus(nextTag);
        }

        return nextTag;
    }

    @Override
    public void up() {
        // Mirrors down() by looking at the tile just before the current row. An unmapped index
        // below the first row sends focus to the tab bar through setUpFocusTab.
        String tag = BaseActivity.getInstance().getFocusTag();
        String nextTag = null;

        if (!TextUtils.isEmpty(tag)) {
            String[] tagInfo = tag.split("-");
            if (tagInfo.length >= 2) {
                int index = Integer.parseInt(tagInfo[1]);
                LogUtils.d(TAG, "up--" + tag + " index " + index);

                int type = getSacType(index);
                switch (type) {
                    // Code 11, the last column of a "6x" row, goes straight up six tags when that
                    // tag exists, and otherwise moves focus to the tab bar.
                    case 11:
                        if (mSacType.get(index - 6) != null) {

                            nextTag = tagInfo[0] + "-" + (index - 6);
                            BaseActivity.getInstance().setFocus(nextTag);
                        } else {
                            super.setUpFocusTab();
                        }
                        break;
                    case 10:
                        nextTag = nextUPFocusView(tagInfo, index, 5, 5, 5, 6, 6, 6);
                        break;
                    case 9:
                        nextTag = nextUPFocusView(tagInfo, index, 4, 4, 5, 6, 6, 6);
                        break;
                    case 8:
                        nextTag = nextUPFocusView(tagInfo, index, 3, 4, 4, 6, 5, 6);
                        break;
                    case 7:
                        nextTag = nextUPFocusView(tagInfo, index, 2, 3, 4, 6, 5, 6);
                        break;
                    case 1:
                    case 3:
                    case 6:
                    case 12:
                    case 13:
                    case 17:
                        // For the first-column codes, offSet 1 reaches the last tile of the
                        // previous row. If that tile has code 5 (a three-wide row), focus moves to
                        // n-3, the previous row's first tile.
                        nextTag = nextUPFocusView(tagInfo, index, 1, 2, 3, 6, 4, 5);
                        break;
                    case 5:
                    case 15:
                        nextTag = nextUPFocusView(tagInfo, index, 3, 3, 3, 4, 4, 4);
                        break;
                    case 4:
                    case 18:
                        nextTag = nextUPFocusView(tagInfo, index, 2, 2, 3, 5, 4, 5);
                        break;
                    case 2:
                        nextTag = nextUPFocusView(tagInfo, index, 2, 2, 3, 4, 3, 4);
                        break;
                    case 20:
                        nextTag = nextUPFocusView(tagInfo, index, 4, 4, 4, 5, 5, 5);
                        break;
                    case 19:
                        nextTag = nextUPFocusView(tagInfo, index, 3, 3, 4, 5, 5, 5);
                        break;
                    case 16:
                        nextTag = nextUPFocusView(tagInfo, index, 4, 4, 4, 4, 4, 4);
                        break;
                    case 14:
                        nextTag = nextUPFocusView(tagInfo, index, 2, 3, 3, 5, 4, 5);
                        break;
                    case 21:
                        nextTag = nextUPFocusView(tagInfo, index, 5, 5, 5, 5, 5, 5);
                }

                // Tells the shade listener false when the target lies on the top row (y=35) or
                // nothing was found, and true otherwise.
                getScrollStatus(nextTag);
                // margin is half of what the tile leaves free in a scaled 900 window. When the
                // tile starts below that margin, scrollLeftBy receives margin + ox - start. For
                // example, ox=1000, start=800 and margin=300 give 500. Otherwise the page returns
                // to the start.
                if (this.ox > 0) {/*判断上下是否滚动条超出边界*/
                    if (null != nextTag) {
                        BaseTile baseTile = (BaseTile) findViewWithTag(tag);
                        BaseTile nextBaseTile = (BaseTile) findViewWithTag(nextTag);

                        if (null != baseTile && null != nextBaseTile) {
                            int pos[] = nextBaseTile.getPos();

                            int top = DimenUtils.scaleY(900 - pos[3]) / 2;
                            int start = DimenUtils.scaleY(pos[1]);

                            if (top < start) {
                                int left = ox - DimenUtils.scaleY(pos[1]);
                                int lastpos = -(DimenUtils.scaleY(900 - pos[3]) / 2 + left);

                                if (null != discoverScroll) {
                                    discoverScroll.scrollLeftBy(-lastpos);
                                }
                            } else {
                                if (null != discoverScroll) {
                                    discoverScroll.scrollToStart();
                                }
                            }
                        }
                        /*焦点框重新绘制*/
                        fv.postInvalidate();
                    }
                }
            }
        }
    }

    /**
     * Checks the tile at index-offSet, which is the last tile of the previous row. Its code
     * chooses the step: 2 uses add1, 5 uses add2, 11 uses add3, 12 uses offSet, 16 uses add4 and
     * 21 uses add5. An unmapped tile sends focus to the tab bar.
     */
    private String nextUPFocusView(String[] tagInfo, int index, int offSet, int add1, int add2, int add3, int add4, int add5) {
        String nextTag = null;
        if (mSacType.get(index - offSet) != null) {
            int selectType = getSacType(index - offSet);
            if (selectType == 2) {
                nextTag = tagInfo[0] + "-" + (index - add1);
            } else if (selectType == 5) {
                nextTag = tagInfo[0] + "-" + (index - add2);
            } else if (selectType == 11) {
                nextTag = tagInfo[0] + "-" + (index - add3);
            } else if (selectType == 12) {
                nextTag = tagInfo[0] + "-" + (index - offSet);
            } else if (selectType == 16) {
                nextTag = tagInfo[0] + "-" + (index - add4);
            } else if (selectType == 21) {
                nextTag = tagInfo[0] + "-" + (index - add5);
            }
            BaseActivity.getInstance().setFocus(nextTag);
        } else {
            super.setUpFocusTab();
        }

        return nextTag;
    }

    @Override
    public void right() {
        // Focus moves to the next tag number whenever it is mapped. Because numbering runs on
        // across rows, pressing right on the last tile of a row lands on the first tile of the
        // next row.
        String tag = BaseActivity.getInstance().getFocusTag();
        String nextTag = null;

        if (!TextUtils.isEmpty(tag)) {
            String[] tagInfo = tag.split("-");

            if (tagInfo.length >= 2) {
                int index = Integer.parseInt(tagInfo[1]);
                LogUtils.d(TAG, "right--" + tag + " index " + index);

                if (mSacType.get(index + 1) != null) {
                    nextTag = tagInfo[0] + "-" + (index + 1);
                    BaseActivity.getInstance().setFocus(nextTag);

                    getScrollStatus(nextTag);
                    int type = getSacType(index);
                    // Only the last-column codes cause a scroll here, because only they move focus
                    // into a new row. The arithmetic is the same as in down().
                    switch (type) {
                        case 2:
                        case 5:
                        case 11:
                        case 12:
                        case 16:
                        case 21:
                            // The window is 900 units scaled, and the target is centred the same
                            // way as in down(), using nextTop.
                            if (this.getMh() - this.ox > DimenUtils.scaleY(900)) {
                                BaseTile baseTile = (BaseTile) findViewWithTag(tag);
                                BaseTile nextBaseTile = (BaseTile) findViewWithTag(nextTag);

                                if (null != baseTile && null != nextBaseTile) {
                                    int pos[] = nextBaseTile.getPos();
                                    int top = pos[1] - (900 - pos[3]) / 2;

                                    int nextTop = DimenUtils.scaleY(top) - ox;
                                    int bh = ox + DimenUtils.scaleY(900) + nextTop;

                                    if (bh > DimenUtils.scaleY(LOCATION_Y)) {
                                        scrollToEnd(0);
                                    } else {
                                        if (null != discoverScroll) {
                                            discoverScroll.scrollRightBy(nextTop);
                                        }
                                    }
                                }
                                fv.postInvalidate();
                            }
                            break;
                    }
                }
            }
        }
    }

    @Override
    public void left() {
        // Focus moves to the previous tag number when it is mapped. When nothing is before it, the
        // shade is set to false and focus does not move.
        String tag = BaseActivity.getInstance().getFocusTag();
        String nextTag = null;

        if (!TextUtils.isEmpty(tag)) {
            String[] tagInfo = tag.split("-");
            if (tagInfo.length >= 2) {
                int index = Integer.parseInt(tagInfo[1]);
                LogUtils.d(TAG, "left--" + tag + " index " + index);

                if (mSacType.get(index - 1) != null) {
                    nextTag = tagInfo[0] + "-" + (index - 1);
                    BaseActivity.getInstance().setFocus(nextTag);

                    getScrollStatus(nextTag);

                    int type = getSacType(index);
                    // Only the first-column codes cause a scroll, because leaving them goes back
                    // into the previous row. The margin arithmetic is the same as in up().
                    switch (type) {
                        case 1:
                        case 3:
                        case 6:
                        case 12:
                        case 13:
                        case 17:
                            if (this.ox > 0) {/*判断上下是否滚动条超出边界*/
                                BaseTile baseTile = (BaseTile) findViewWithTag(tag);
                                BaseTile nextBaseTile = (BaseTile) findViewWithTag(nextTag);

                                if (null != baseTile && null != nextBaseTile) {
                                    int pos[] = nextBaseTile.getPos();
                                    int top = DimenUtils.scaleY(900 - pos[3]) / 2;
                                    int start = DimenUtils.scaleY(pos[1]);

                                    if (top < start) {
                                        int left = ox - DimenUtils.scaleY(pos[1]);
                                        int lastpos = -(DimenUtils.scaleY(900 - pos[3]) / 2 + left);

                                        if (null != discoverScroll) {
                                            discoverScroll.scrollLeftBy(-lastpos);
                                        }
                                    } else {
                                        if (null != discoverScroll) {
                                            discoverScroll.scrollToStart();
                                        }
                                    }
                                }

                                /*焦点框重新绘制*/
                                fv.postInvalidate();
                            }
                            break;
                    }
                } else {
                    getScrollStatus(false);
                }
            }
        }
    }

    /**
     * Returns the stored code, or 3 when the index has none, so an unmapped tag is handled like
     * the first column of a three-wide row.
     */
    private int getSacType(int index) {
        Object objtype = mSacType.get(index);
        if (null != objtype) {
            return (Integer) objtype;
        }

        return 3;
    }


    @Override
    public void menu() {
    }

    @Override
    public void changed(boolean visible) {
        // On show, if data was loaded before but the list was since dropped, the page is rebuilt
        // from the cached JSON under "tab_discover" without a request. Installed states are then
        // refreshed and the method returns early.
        if (visible) {
            DiscoverPageHelper.onPageShow();

            if (isDataLoaded) {
                if (ListUtils.isEmpty(list)) {
                    String discoverJson = SharePreferenceSaveHelper.getString3(BaseActivity.getInstance(), "tab_discover");
                    DiscoverResponse.DataBean dataBean = parserData(discoverJson);

                    if (null != dataBean && !ListUtils.isEmpty(dataBean.getList())) {
                        list = dataBean.getList();
                        setAllData(list, false);
                        onResume(3);
                        return;
                    }
                }
            }

            // Placeholders are shown until real data arrives. When it does, setAllData removes
            // them along with every other view.
            if (!isDataLoaded || ListUtils.isEmpty(list)) {
                this.initConstantView();
            }

            // initData either starts a request or rebuilds from the list already held. Installed
            // states are then refreshed for whatever was built.
            this.initData();
            onResume(3);
        } else {
            // On hide, all views and layout state are released.
            resetViewAndData();
        }
    }

    /**
     * Cancels an in-flight request, removes views, clears the code and view maps, dismisses any
     * download dialog, drops the list, and restarts the layout cursors. isDataLoaded and
     * downloadMap keep their values.
     */
    private void resetViewAndData() {
        if (isLoading && null != presenter) {
            presenter.cancelRequest();
        }

        removeAllViews();
        mSacType.clear();
        mTypeView.clear();

        if (discoverDownloadDialog != null && discoverDownloadDialog.isShowing()) {
            discoverDownloadDialog.dismiss();
        }
        discoverDownloadDialog = null;

        if (null != list) {
            list.clear();
        }
        list = null;

        LOCATION_X = 121;
        LOCATION_Y = 35;
        TAG_NUM = TAG_NUM_START;
        isLoading = false;
    }


    @Override
    public void toEnd(boolean jump) {
        // After moving to the end, focus is handed to the tab bar.
        super.toEnd(jump);
        super.setUpFocusTab();
    }

    /**
     * ******************************************************** 获取数据成功 **********************************************************
     */
    @Override
    public void onRequestDiscoverSuccess(DiscoverResponse.DataBean data) {
        isLoading = false;

        // The response is stored as JSON under "tab_discover", which is the key changed() reads
        // back when the list has been dropped.
        Gson gson = new Gson();
        SharePreferenceSaveHelper.saveString(BaseActivity.getInstance(), "tab_discover", gson.toJson(data));

        // Passing true makes setAllData adopt the new list as the page's data.
        setAllData(data.getList(), true);
    }

    @Override
    public void onRequestDiscoverError(String msg) {
        // Clearing the flag lets the next initData call request again; nothing is redrawn.
        isLoading = false;
    }

    public com.wangjiegulu.a.a.d.a bind(com.wangjiegulu.a.a.a.b event) {
        return null;
    }

    @Override
    public com.wangjiegulu.a.a.d.a bind(com.wangjiegulu.a.a.a.a event) {
        return null;
    }

    @Nullable
    public Context context() {
        return null;
    }

    @Override
    public void showToast(String msg) {
    }

    public void showToast(int resId) {
    }

    @Override
    public void showLoadingDialog(String msg) {
    }

    public void showLoadingDialog(int resId) {
    }

    @Override
    public void cancelLoadingDialog() {
    }

    /**
     * 瓦片点击：跳转、打开应用或下载
     */
    private void tileClick(BaseTile tile) {
        // Placeholder tiles carry no data and show a "no recommendation" toast in the current
        // language. Item type 0 routes through its jump config. Any other type needs a jump config
        // with a package name: an installed package is opened, and otherwise the config is
        // remembered in downloadMap and a download starts. Both branches report the click, and the
        // server report at the end is skipped only by the early returns.
        DiscoverResponse.DataBean.ListBean.ItemsBean itemsBean = (DiscoverResponse.DataBean.ListBean.ItemsBean) tile.getObjData();
        if (null != itemsBean) {
            BaseActivity.onEvent("click_discover");
            if (itemsBean.getType() == 0) {
                RouterHelper.route(BaseActivity.getInstance(), itemsBean.getJumpConfig());
                StatisticsReporter.report("dbsc_home_nav", "click", System.currentTimeMillis(),
                        StatisticsReporter.buildParams("发现", String.valueOf(itemsBean.getRow()),
                                String.valueOf(itemsBean.getPosition()), String.valueOf(itemsBean.getType()),
                                String.valueOf(getInstall(BaseActivity.getInstance(), itemsBean.getInfo())), itemsBean.getId(),
                                getContentName(itemsBean), getAppName(itemsBean), getIsApp(itemsBean)));
            } else {
                RouterInfo jumpConfig = itemsBean.getJumpConfig();
                if (null == jumpConfig) {
                    return;
                }
                String packageName = jumpConfig.getPackageName();
                if (TextUtils.isEmpty(packageName)) {
                    return;
                }
                if (AppUtils.isInstalled(BaseActivity.getInstance(), packageName)) {
                    RouterHelper.route(BaseActivity.getInstance(), jumpConfig);
                    StatisticsReporter.report("dbsc_app_action", "open", System.currentTimeMillis(),
                            StatisticsReporter.buildActionParams(packageName, getAppName(itemsBean), "", "0", "1"));
                } else {
                    // Both branches leave the map holding this click's config for the package,
                    // replacing any earlier one.
                    if (!downloadMap.containsKey(packageName)) {
                        downloadMap.put(packageName, jumpConfig);
                    } else {
                        downloadMap.remove(packageName);
                        downloadMap.put(packageName, jumpConfig);
                    }
                    onDownApp(itemsBean);
                }
                // Unlike the type-0 report, this one passes "1" where that one calls getIsApp.
                StatisticsReporter.report("dbsc_home_nav", "click", System.currentTimeMillis(),
                        StatisticsReporter.buildParams("发现", String.valueOf(itemsBean.getRow()),
                                String.valueOf(itemsBean.getPosition()), String.valueOf(itemsBean.getType()),
                                String.valueOf(getInstall(BaseActivity.getInstance(), itemsBean.getInfo())), itemsBean.getId(),
                                getContentName(itemsBean), getAppName(itemsBean), "1"));
            }
            ApiClient.reportTileClick("发现", itemsBean.getTiletype(), itemsBean.getBid(), itemsBean.getRid(),
                    itemsBean.getId(), String.valueOf(itemsBean.getPosition()));
        } else {
            ToastHelper.show(BaseActivity.getInstance(),
                    NO_RECOMMEND_DATA[AppConfig.language][0]);
        }
    }

    /**
     * 下载应用，已下载完成则直接安装
     */
    private void onDownApp(DiscoverResponse.DataBean.ListBean.ItemsBean itemsBean) {
        // Looks up an existing download by app id. A completed entry whose file exists and whose
        // length equals content_length is installed straight away. Otherwise the progress dialog
        // is shown. An entry that is still downloading stops there, and in every other case
        // DownloadAppStatusHelper decides whether to start a new download.
        if (null != itemsBean) {
            DiscoverResponse.DataBean.ListBean.ItemsBean.InfoBean info = itemsBean.getInfo();
            DownloadEntry entry = DownloadManager.getInstance(BaseActivity.getInstance()).getEntry(itemsBean.getAppid());
            if (null != entry) {
                if (entry.status == DownloadStatus.completed) {
                    File file = DownloadFileManager.getInstance().getDownloadFile(info.getDburl(), BaseActivity.getInstance());
                    // Comparing the file length with content_length keeps a partial or mismatched
                    // file from being installed.
                    if (file != null && file.exists() && file.length() == Long.parseLong(info.getContent_length())) {
                        InstallHelper.install(BaseActivity.getInstance(), entry, false);
                        return;
                    }
                }
                showDownloadDialog(itemsBean);
                if (entry.status == DownloadStatus.downloading) {
                    return;
                }
            } else {
                showDownloadDialog(itemsBean);
            }
            // The app id is trimmed and parsed with a default of 0. Only the doStart action in the
            // callback creates a DownloadEntry and hands it to DownloadManager.
            DownloadAppStatusHelper.getInstance()
                    .onButtonClick(info.getPackname(), NumberUtils.parseInt(info.getAppid().trim(), 0), info.getAppver(),
                            String.valueOf(AppUtils.getInstalledVersionCode(BaseActivity.getInstance(), info.getPackname())), info.getAppver(), action -> {
                                if (action
                                        == DownloadAppStatusHelper.IDownloadButtonClickCallback.EnumDownloadButtonClickedAction.Action_downloadButton_onclick_doStart) {
                                    DownloadEntry downloadEntry = new DownloadEntry(info.getAppid(), info.getDburl(), info.getApptitle(),
                                            info.getAppico(), info.getPackname(), info.getMd5v(),
                                            Integer.parseInt(info.getContent_length()), info.getReurl(), info.getReurl2());
                                    DownloadManager.getInstance(BaseActivity.getInstance()).download(downloadEntry);
                                }
                            }, true);
        }
    }

    private void showDownloadDialog(DiscoverResponse.DataBean.ListBean.ItemsBean itemsBean) {
        // A new dialog is built on every call and replaces the field. It needs info for the icon,
        // package and content length, and without info no dialog appears.
        if (null != itemsBean && null != itemsBean.getInfo()) {
            discoverDownloadDialog = new DiscoverDownloadDialog(BaseActivity.getInstance(), itemsBean.getTitle(),
                    itemsBean.getInfo().getAppico(), itemsBean.getInfo().getPackname(), itemsBean.getInfo().getContent_length());
            if (!discoverDownloadDialog.isShowing()) {
                discoverDownloadDialog.show();
            }
        }
    }


    /**
     * ************************************************处理安装回调****************************************************
     */
    public void onResume(int activity) {
        // Refreshes installed state for every registered view, by looping over tag numbers 0 up to
        // the current TAG_NUM. It is skipped while a request is in flight or no list exists.
        if (!isLoading && !ListUtils.isEmpty(list)) {
            if (null != mTypeView && mTypeView.size() > 0) {
                int maxSize = TAG_NUM_START + TAG_NUM;

                for (int i = TAG_NUM_START; i < maxSize; i++) {
                    View view = (View) mTypeView.get(i);
                    if (null != view) {
                        if (view instanceof ThreeTwoView) {
                            ThreeTwoView threeTwoView = (ThreeTwoView) view;
                            DiscoverResponse.DataBean.ListBean.ItemsBean itemsBean = threeTwoView.getDataBean();
                            if (null != itemsBean && null != itemsBean.getInfo()) {
                                boolean install = AppUtils.isInstalled(BaseActivity.getInstance(), itemsBean.getInfo().getPackname());
                                // The "32" overlay receives the installed flag through setTag.
                                // That overlay carries no "ft-" tag, so focus lookup is not
                                // affected.
                                threeTwoView.setTag(install);
                            }
                        } else if (view instanceof DownloadTile) {
                            DownloadTile downloadTile = (DownloadTile) view;
                            DiscoverResponse.DataBean.ListBean.ItemsBean itemsBean = (DiscoverResponse.DataBean.ListBean.ItemsBean) downloadTile.getObjData();
                            if (null != itemsBean && null != itemsBean.getInfo()) {
                                boolean install = AppUtils.isInstalled(BaseActivity.getInstance(), itemsBean.getInfo().getPackname());
                                downloadTile.setInstall(install);
                            }
                        } else if (view instanceof AppInstallTile) {
                            AppInstallTile appInstallTile = (AppInstallTile) view;
                            DiscoverResponse.DataBean.ListBean.ItemsBean itemsBean = (DiscoverResponse.DataBean.ListBean.ItemsBean) appInstallTile.getObjData();
                            if (null != itemsBean && null != itemsBean.getInfo()) {
                                boolean install = AppUtils.isInstalled(BaseActivity.getInstance(), itemsBean.getInfo().getPackname());
                                appInstallTile.setInstall(install);
                            }
                        }
                    }
                }
            }
        }
    }

    /**
     * 处理app安装回调
     */
    public void appInstalled(String packageName, boolean isInstalled) {
        // Tiles are refreshed first, and then any remembered download target for this package is
        // opened.
        onResume(2);

        matchPackagenameData(packageName, isInstalled);
    }


    /**
     * 匹配当前列表中的数据
     */
    private void matchPackagenameData(String packagename, boolean isInstalled) {
        // Acts only on installs, and only while a list exists. On an early return the package's
        // entry stays in downloadMap.
        if (!isInstalled || ListUtils.isEmpty(list)) {
            return;
        }

        if (null == downloadMap) {
            return;
        }

        RouterInfo routerInfo = null;
        Set<Map.Entry<String, RouterInfo>> set = downloadMap.entrySet();
        Iterator<Map.Entry<String, RouterInfo>> it = set.iterator();

        // Keys and values share the package name, so this scan finds the entry stored under that
        // package.
        while (it.hasNext()) {
            Map.Entry<String, RouterInfo> entry = it.next();
            RouterInfo value = entry.getValue();
            if (null != value) {
                if (TextUtils.equals(packagename, value.getPackageName())) {
                    routerInfo = value;
                    break;
                }
            }
        }

        /*比对当前应用信息*/
        if (null != routerInfo) { /*解析router info*/
            // The app is opened through the config saved when its tile was clicked, and the open
            // is reported.
            RouterHelper.route(BaseActivity.getInstance(), routerInfo);

            StatisticsReporter.report("dbsc_app_action", "open",
                    System.currentTimeMillis(),
                    StatisticsReporter.buildActionParams(packagename, "", "", "0", "1"));
        }

        // The entry is removed whether or not a match was found.
        downloadMap.remove(packagename);
    }


    public void back() {
        // Scrolls back to the top only when the content is taller than the screen, ox is above 0
        // and data exists. The shade is set to false first.
        if (LOCATION_Y > AppConfig.screenHeight) {
            if (this.ox > 0) {
                if (!ListUtils.isEmpty(list)) {/*焦点状态栏回调*/
                    if (null != scrollShadeListener) {
                        scrollShadeListener.onScrollShade(false);
                    }
                    scrollY(-this.ox);
                    discoverReset();
                }
            }
        }

        ((MainScreen) BaseActivity.getInstance().getCurScr()).setCurFlag(0);
        ((MainScreen) BaseActivity.getInstance().getCurScr()).setNavFocus(true);

        // The frame is redrawn even when no scroll happened, because focus moved to the navigation
        // bar.
        if (fv != null)
            fv.postInvalidate();
    }


    /*滚动到底部*/
    @Override
    public void scrollToEnd(int dir) {
        // dir is not passed on; the scroller always receives 0.
        if (null != discoverScroll) {
            discoverScroll.scrollToEnd(0);
        }
    }

    /**
     * 精品滑动监听
     * <p>
     * 固定移动模式
     */
    @Override
    public void jinpinScroll(int type, Message message) {
        // cycle (35) is the distance at or below which a move finishes in one jump instead of
        // another step. Each step moves the remaining distance divided by arg1 - arg2 and then
        // re-posts the message. For example, a remaining 700 with arg1 10 and arg2 5 scrolls by
        // 140; integer division truncates.
        int cycle = 35;
        switch (type) {
            case 1: /*滚动到底部*/
                // The remaining distance is the scaled content height less one 900 window, minus
                // ox.
                int maxSrcoll = DimenUtils.scaleY(LOCATION_Y - 900) - this.ox;
                if (maxSrcoll - cycle <= 0) {
                    scrollY((DimenUtils.scaleY(LOCATION_Y - 900) - this.ox));
                } else {
                    /*移动到底部需要进行速度的变化*/
                    int stepSpeed = (message.arg1 - message.arg2);
                    scrollY((DimenUtils.scaleY(LOCATION_Y - 900) - this.ox) / stepSpeed);

                    discoverScroll.sendScrollMessage(type, message);
                }
                break;
            case 2:
                if (this.ox - cycle <= 0) {
                    scrollY(-this.ox);
                } else {
                    int stepSpeed = (message.arg1 - message.arg2);
                    scrollY(-this.ox / stepSpeed);

                    discoverScroll.sendScrollMessage(type, message);
                }
                break;
            case 3:
                Bundle forData = message.getData();
                // Cases 3 and 4 take their distance from the bundle value "ss" instead of working
                // it out from the layout.
                int downMaxScroll = forData.getInt("ss");

                if (downMaxScroll - cycle <= 0) {
                    scrollY(downMaxScroll);
                } else {
                    int stepSpeed = (message.arg1 - message.arg2);
                    scrollY(downMaxScroll / stepSpeed);
                    discoverScroll.sendScrollMessage(type, message);
                }
                break;
            case 4:
                Bundle upData = message.getData();
                int upMaxScroll = upData.getInt("ss");

                if (upMaxScroll - cycle <= 0) {
                    scrollY(-upMaxScroll);
                } else {
                    int stepSpeed = (message.arg1 - message.arg2);
                    scrollY(-upMaxScroll / stepSpeed);
                    discoverScroll.sendScrollMessage(type, message);
                }
                break;
            case 5: /*下移动到最底部*/
                // Counts the 35-unit steps needed to reach the bottom. For example, a remaining
                // 700 gives 700 / 35 + 1 = 21.
                int remainDownSize = (DimenUtils.scaleY(LOCATION_Y - 900) - this.ox) / cycle + 1;
                discoverScroll.startScroll(type, remainDownSize);
                break;
            case 6:
                if (ox != 0) {
                    // The step count back to the top is ox / 35 + 1, and it is started only when
                    // ox is not 0.
                    int lastSize = ox / cycle + 1;
                    discoverScroll.startScroll(type, lastSize);
                }
                break;
        }
    }


    /**
     * ******************************* 发现页滚动监听回调 ***************************************
     */

    public void setScrollShadeStatuListener(ScrollShadeListener scrollShadeStatu) {
        // Only one listener is held; each call replaces the previous one.
        scrollShadeListener = scrollShadeStatu;
    }

    /*上下移动状态栏回调*/
    private void getScrollStatus(boolean isScrollShade) {
        // Does nothing while no data list exists, so placeholder navigation never changes the
        // shade.
        if (ListUtils.isEmpty(list)) {
            return;
        }

        if (null != scrollShadeListener) {
            scrollShadeListener.onScrollShade(isScrollShade);
        }
    }

    /**
     * 根据目标瓦片位置回调状态栏
     */
    private void getScrollStatus(String nextTag) {
        // A null or empty target sets the shade to false. Otherwise the shade is false only when
        // the target tile sits at y=35, the top row, and true for any lower row.
        if (ListUtils.isEmpty(list)) {
            return;
        }

        if (TextUtils.isEmpty(nextTag)) {
            if (null != scrollShadeListener) {
                scrollShadeListener.onScrollShade(false);
            }
        } else {
            BaseTile baseTile = (BaseTile) findViewWithTag(nextTag);
            if (null != baseTile) {
                int[] pos = baseTile.getPos();
                // 35 is the starting Y that every build uses, so a tile at 35 is in the first row.
                if (pos[1] == 35) {
                    if (null != scrollShadeListener) {
                        scrollShadeListener.onScrollShade(false);
                    }
                } else {
                    if (null != scrollShadeListener) {
                        scrollShadeListener.onScrollShade(true);
                    }
                }
            }
        }
    }

    /**
     * Called with false when focus is on, or moving to, the top row or back to the top, and with
     * true when it moves lower.
     */
    public interface ScrollShadeListener {
        void onScrollShade(boolean isScrollShade);
    }
}
