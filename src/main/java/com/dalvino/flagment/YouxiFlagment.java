/*
 * Builds and drives the game home page: a left column of three category tiles, a middle grid of
 * four recommendation tiles that each hold a list of items, and a right column filled either with
 * an app-topic tile, two editor tiles and a topic tile, or with up to three video tiles, depending
 * on the server's rtype. changed(true) lays out the fixed tiles, applies JSON cached under the
 * "yxd" preference key and then fetches from the network, and that response rebuilds the page and
 * refreshes the cache. Each tile carries a tag "ft-<n>" with n counted from 400, and mSacType maps
 * n to a slot type that ok(), up(), down(), left() and right() switch on to route clicks and move
 * focus. changed(false) cancels any pending request and tears everything down.
 */
package com.dalvino.flagment;

import android.content.Context;
import android.support.annotation.NonNull;
import android.support.annotation.Size;
import android.text.TextUtils;
import android.widget.ImageView;

import base.nview.FocusPaintView;
import base.utils.AppUtils;
import base.utils.SystemUtils;
import base.utils.NumberUtils;
import base.utils.statistics.StatisticsReporter;

import com.dangbei.www.okhttp.callback.ResultCallback;
import com.dangbei.www.okhttp.manager.OkHttpClientManager;
import com.dalvino.R;
import com.dalvino.activity.BaseActivity;
import com.dalvino.activity.PageNavigator;
import com.dalvino.api.ApiClient;
import com.dalvino.api.URLs;
import com.dalvino.base.utils.cache.CacheWriter;
import com.dalvino.base.utils.image.ImageLoader;
import com.dalvino.base.utils.config.AppConfig;
import com.dalvino.base.utils.screen.DimenUtils;
import com.dalvino.base.utils.layout.LayoutHelper;
import com.dalvino.bean.JingPingHomeItemBean;
import com.dalvino.bean.JingPingHomeItemBeanEx;
import com.dalvino.bean.NewYouXiFlagmentBean;
import com.dalvino.parser.GameHomeParser;
import com.dalvino.helper.AppClassificationListHelper;
import com.dalvino.helper.SharePreferenceSaveHelper;
import com.dalvino.helper.ToastHelper;
import com.dalvino.screen.FocusFlagHolder;
import com.dalvino.statistic.StatisticManager;
import com.dalvino.view.AppIconTile;
import com.dalvino.view.RecommendTileView;
import com.dalvino.view.RecommendTile;
import com.dalvino.view.AppEditTile;
import com.dalvino.view.AppTopicTile;
import com.dalvino.view.VideoCoverView;

import java.util.ArrayList;
import java.util.List;

import okhttp3.Call;


/**
 * function:游戏首页
 */
public class YouxiFlagment extends BetweenHorizontalFlagment {
    /**
     * Background image placed behind the right column; only createDefaultTiles sets it, and
     * resetViewAndData drops it.
     */
    private ImageView tuiBgImageView;
    /**
     * Right-column layout chosen by the server: "1" builds topic and editor tiles, any other value
     * builds video tiles. It starts as "1" and setData overwrites it.
     */
    private String rtype = "1";

    /**
     * Undoes everything changed(true) and load() built, so the next open starts from an empty
     * layout and a fresh tag counter.
     */
    private void resetViewAndData() {
        // The request was started under the tag "YouxiFlagment" in load(), so cancelling that tag
        // stops its callbacks from rebuilding a closed page.
        if (isLoading)
            OkHttpClientManager.cancelTag("YouxiFlagment");
        removeAllViews();
        tuiBgImageView = null;
        mSacType.clear();
        // Slot numbering must restart at 400, because initView and the right-column builders hand
        // out tags and mSacType keys from this counter.
        tileNum = FIRST_NUM;
        clear();
        clean();
        isLoading = false;
        // Clearing this lets the next changed(true) apply the cached JSON again.
        if (isSetDataFromCache)
            isSetDataFromCache = false;
    }

    /**
     * Slot type for each position in build order: index 0-2 are the category tiles (ft-400..402),
     * 3-6 the middle tiles (types 3 for the top and 4 for the bottom of each column), 7-9 the
     * right-column tiles (types 5-7) and 10 the topic tile (type 8). The focus and click handlers
     * switch on these codes.
     */
    private final int[] tileType = new int[]{
            0, 1, 2,// 游戏分类
            3, 4, 3, 4,// 推荐位
            5, 6, 7, 8// 小编推荐 , 专题
    };

    /**
     * Only sets the superclass image index; no tiles exist until changed(true) calls initView.
     */
    public YouxiFlagment(Context context) {
        super(context);
        super.setImageIndex(0);
    }

    /**
     * Width of the page content, 1772 design units scaled through DimenUtils.scaleX.
     */
    @Override
    public int getMw() {
        return DimenUtils.scaleX(1772);
    }

    /**
     * Lays out the seven fixed tiles (ft-400 to ft-406) plus a full-screen focus overlay, leaving
     * tileNum at 407 so the right-column builders continue the numbering.
     */
    private void initView(Context context) {
        tileNum = FIRST_NUM;
        mSacType.clear();
        EVENT_TAG = "youxi";
        // Each row is {x, y, width, height}; rows 0-2 are the category column at x 124, and rows
        // 3-6 form two middle columns at x 484 and 908, each a 490-high tile above a 233-high one.
        final int[][] positions = new int[][]{
                {124, 50, 290, 233},
                {124, 307, 290, 233},
                {124, 564, 290, 233},
                {484, 50, 400, 490},
                {484, 564, 400, 233},
                {908, 50, 400, 490},
                {908, 564, 400, 233},
        };
        // Two rows of labels, chosen by AppConfig.language, each giving the three category names
        // in tile order.
        String[][] names = new String[][]{
                {"遥控游戏", "手柄游戏", "空鼠游戏"},
                {"遙控遊戲", "手柄遊戲", "空鼠遊戲"}};
        final int[] resfName = new int[]{
                R.drawable.s_bj,
                R.drawable.s_bj,
                R.drawable.s_bj,

                R.drawable.tui1,
                R.drawable.tui2,

                R.drawable.tui1,
                R.drawable.tui2,

                R.drawable.hottopics_bj_default,
        };

        final int[] resIcon = new int[]{R.drawable.yx_ic_2, R.drawable.yx_ic_1, R.drawable.yx_ic_3};
        // Slots 0-2 become AppIconTile entries in fui, slots 3-6 become RecommendTile entries in
        // tui[0..3]; the tag number equals the loop index plus 400.
        for (int i = 0; i < 7; i++) {
            if (i < 3) {
                AppIconTile iconTile = new AppIconTile(context);
                iconTile.setTag("ft-" + (i + FIRST_NUM));
                iconTile.setImage(resfName[i]);
                iconTile.setIcon(resIcon[i]);
                iconTile.setName(names[AppConfig.language][i]);
                iconTile.setPos(positions[i]);
                super.addView(iconTile, LayoutHelper.createParams(positions[i][0], positions[i][1], positions[i][2], positions[i][3], false));
                fui[i] = iconTile;
            } else {
                final RecommendTile recommendTile = new RecommendTile(context);
                recommendTile.setHomeStatisticTag(EVENT_TAG);
                recommendTile.setTag("ft-" + (i + FIRST_NUM));
                recommendTile.setBack(resfName[i]);
                recommendTile.setPos(positions[i]);
                recommendTile.setW(positions[i][2]);
                recommendTile.setH(positions[i][3]);
                super.addView(recommendTile, LayoutHelper.createParams(positions[i][0], positions[i][1], positions[i][2], positions[i][3], false));
                tui[i - 3] = recommendTile;
            }
            // Records the slot type under the same number used in the tag, e.g. i = 3 gives tag
            // ft-403 and mSacType 403 -> 3.
            mSacType.put(tileNum, tileType[i]);
            tileNum++;
        }
        // Added last so it sits above every tile and can draw the focus frame across the whole
        // screen.
        fv = new FocusPaintView(context);
        fv.setPaintable(this::drawFocus);
        super.addView(fv, LayoutHelper.createParams(0, 0, AppConfig.screenWidth, AppConfig.screenHeight, false));
    }

    /**
     * Handles the confirm key: only focus tags in the 400s are acted on, then the slot type picks
     * a category list, a recommendation tile or a right-column tile.
     */
    public void ok() {
        int[] area = new int[2];
        String s = getFocusTag(area);
        if (TextUtils.isEmpty(s))
            return;
        // area[1] holds the full tag number, e.g. 405 for ft-405, which is the key into mSacType.
        int i = area[1];
        switch (getSacType(i)) {
            case 0://遥控游戏
                BaseActivity.onEvent("game_handle");
                PageNavigator.openClassificationList(AppClassificationListHelper.EnumCommonAppListClassificationType.TYPE_GAME_RADIO);
                StatisticsReporter.report("dbsc_home_nav", "click", System.currentTimeMillis(), StatisticsReporter.buildParams("游戏", "0", "0", "0", "1", "", "遥控游戏", "", "0"));
                break;
            case 1://手柄游戏
                BaseActivity.onEvent("game_rc");
                PageNavigator.openClassificationList(AppClassificationListHelper.EnumCommonAppListClassificationType.TYPE_GAME_HANDLE);
                StatisticsReporter.report("dbsc_home_nav", "click", System.currentTimeMillis(), StatisticsReporter.buildParams("游戏", "0", "1", "0", "1", "", "手柄游戏", "", "0"));
                break;
            case 2://空鼠游戏
                BaseActivity.onEvent("game_mouse");
                PageNavigator.openClassificationList(AppClassificationListHelper.EnumCommonAppListClassificationType.TYPE_GAME_AIRMOUSE);
                StatisticsReporter.report("dbsc_home_nav", "click", System.currentTimeMillis(), StatisticsReporter.buildParams("游戏", "0", "2", "0", "1", "", "空鼠游戏", "", "0"));
                break;
            case 3://推荐--主题
            case 4:
            // Type 8 is the topic tile ft-410, a RecommendTile, so it shares the recommendation
            // click path.
            case 8:
                onClickTuiJian(s, i);
                break;
            case 5://小编
            case 6:
            case 7:
                // Types 5-7 are the right-column slots ft-407 to ft-409, whose handling depends on
                // rtype.
                onClickXiaoBian(s, i,  getSacType(i));
                break;
            default:
                break;
        }
    }

    /*
     *点击小编推荐
     */
    private void onClickXiaoBian(String tag,int trueId,int sacType) {
        // In layout "1" the slots hold editor-style tiles whose current item is opened; in any
        // other layout they are video tiles.
        if (rtype.equals("1")) {
            // The event index is the slot's offset within the right column: ft-407 gives
            // game_xb_0, ft-409 gives game_xb_2.
            BaseActivity.onEvent("game_xb_" + ((trueId - FIRST_NUM) - 7));
            AppEditTile curTile = (AppEditTile) super.findViewWithTag(tag);
            curTile.onItemClick();
            JingPingHomeItemBeanEx bean = curTile.getCurChoosenBean();
            String packageName = curTile.getPackName(bean);
            // Without a detail URL there is nothing to open, so the user gets the no-data toast
            // instead.
            if (!TextUtils.isEmpty(curTile.getUrl())) {
                ApiClient.reportClick("", SystemUtils.getDeviceId(BaseActivity.getInstance()), packageName, "recommend", "1", BaseActivity.chanel,
                        SystemUtils.getDeviceModel(), null);
                PageNavigator.openDetail(curTile.getUrl(), "1", false, getContext(), null);
                // The position field is sacType - 5, so 0, 1 or 2 from top to bottom; the install
                // flag is "0" when the package is already installed.
                StatisticsReporter.report("dbsc_home_nav", "click", System.currentTimeMillis(), StatisticsReporter.buildParams("游戏", "3", (sacType - 5) + "", "0", AppUtils.isInstalled(BaseActivity.getInstance(), packageName) ? "0" : "1", bean.getAppid(), packageName, bean.getApptitle(), "1"));
            } else
                ToastHelper.show(BaseActivity.getInstance(), NO_RECOMMEND_DATA[AppConfig.language][0]);
        } else {
            // Video tiles store the app id passed to setData in setData(), which is handed to
            // openVideo; types 5, 6 and 7 map to events game_sy_1 to game_sy_3.
            String data = (String) ((RecommendTileView) super.findViewWithTag(tag)).getObjData();
            // 类型 5、6、7 对应 game_sy_1 到 game_sy_3
            BaseActivity.onEvent("game_sy_" + (getSacType(trueId) - 4));
            PageNavigator.openVideo(data, null);
        }
    }
    /*
     * 点击推荐应用和热门专题
     */
    private void onClickTuiJian(String tag,int trueId) {
        // Looks up the tile by the focused tag and reads the item it currently shows, so the click
        // acts on whichever item of the tile's list is selected.
        final RecommendTile recommendTile = (RecommendTile) super.findViewWithTag(tag);
        final int curIndex = recommendTile.getCurChooseIndex();
        final JingPingHomeItemBean bean = recommendTile.getCurChoosenBean();
        // A missing bean or an index outside the tile's list falls through to the no-data toast.
        if (bean != null && recommendTile.isIndexValid(curIndex)) {
            recommendTile.onItemClick();
            if(getSacType(trueId)!=8){
                // The event is numbered from the slot and, past the first item, the item: ft-405
                // with curIndex 1 gives "game_tj_2_2", with curIndex 0 just "game_tj_2".
                BaseActivity.onEvent("game_tj_" + (trueId - FIRST_NUM - 3) + (curIndex==0?"":"_"+(curIndex+1)));
            }else{
                BaseActivity.onEvent("game_zhuangti");
            }
            String tagType = bean.getTagtype();
            // Tag types are stored through String.valueOf, which turns a null reference into the
            // text "null", so both forms count as a plain app entry that opens its detail page.
            if (tagType == null || tagType.equals("null") || tagType.equals("0")) {
                ApiClient.reportClick(bean.getAppid(), SystemUtils.getDeviceId(BaseActivity.getInstance()), bean.getPackname(), "recommend", "1", BaseActivity.chanel,
                        SystemUtils.getDeviceModel(), null);
                PageNavigator.openDetail(bean.getView(), "1", false, getContext(), null);
                StatisticsReporter.report("dbsc_home_nav", "click", System.currentTimeMillis(), StatisticsReporter.buildParams("游戏", String.valueOf(recommendTile.getRow()), String.valueOf(recommendTile.getRowPosition()), "0", AppUtils.isInstalled(BaseActivity.getInstance(), bean.getPackname()) ? "0" : "1", bean.getAppid(), bean.getPackname(), bean.getApptitle(), "1"));
            } else if (tagType.equals("1")) {
                // Type "1" entries open a topic page by its URL, and the holder flag is raised
                // before it opens.
                FocusFlagHolder.topicOpened = true;
                PageNavigator.openTopic(BaseActivity.getInstance(), bean.getTagurl(), true, false, false);
                StatisticsReporter.report("dbsc_home_nav", "click", System.currentTimeMillis(), StatisticsReporter.buildParams("游戏", String.valueOf(recommendTile.getRow()), String.valueOf(recommendTile.getRowPosition()), "0", "1", "", "专题坑位", "", "0"));
            } else if (tagType.equals("2")) {

            }
        } else {
            // Same toast as the editor path, in the current language row.
            ToastHelper.show(BaseActivity.getInstance(), NO_RECOMMEND_DATA[AppConfig.language][0]);
        }
    }

    /**
     * Reads the activity's focus tag, fills area with {hundreds digit, full number} and returns
     * the tag only when the hundreds digit is 4, meaning this page. Example: "ft-405" gives {4,
     * 405} and returns the tag; "ft-x" parses to 0, gives {0, 0} and returns null.
     */
    private String getFocusTag(@Size(2) int[] area){
        String tag = BaseActivity.getInstance().getFocusTag();
        String value = null;
        if (TextUtils.isEmpty(tag))
            return value;
        final String[] tagArr = tag.split("-");
        if (tagArr.length < 2)
            return value;
        // NumberUtils.parseInt falls back to 0 here, so a non-numeric suffix yields an area of 0
        // rather than an exception.
        final int i = NumberUtils.parseInt(tagArr[1],0);
        area[0] = i/100;//百位表示区域,4表示本页面的坑位
        area[1] = i;
        if(area[0]==4)
            value = tag;
        return value;
    }

    /**
     * Moves focus to the next tag number (ft-n to ft-n+1) unless the focused tile is the last one
     * of the right column.
     */
    public void down() {
        String tag = BaseActivity.getInstance().getFocusTag();
        if (TextUtils.isEmpty(tag))
            return;
        final String[] tagArr = tag.split("-");
        if (tagArr.length < 2)
            return;
        final int i = Integer.parseInt(tagArr[1]);
        if(i/100==4){
            int sacType = getSacType(i);
            // The last slot differs by layout: the topic tile (type 8, ft-410) in layout "1", the
            // third video (type 7, ft-409) otherwise.
            if(!TextUtils.isEmpty(rtype) && ((rtype.equals("1")&&sacType==8) || (rtype.equals("2")&&sacType==7))){
                return;
            }
            BaseActivity.getInstance().setFocus(tagArr[0] + "-" + (i+1));
        }
    }

    /**
     * Tiles at the top of a column hand focus up to the tab bar; every other tile moves to the
     * previous tag number, which is the tile above it.
     */
    public void up() {
        int[] area = new int[2];
        String s = getFocusTag(area);
        if (TextUtils.isEmpty(s))
            return;
        final String[] tagArr = s.split("-");
        if (tagArr.length < 2)
            return;
        final int i = Integer.parseInt(tagArr[1]);
        if(i/100==4){
            // Types 0, 3 and 5 mark the top tiles ft-400, ft-403, ft-405 and ft-407; type 3 covers
            // both middle columns.
            switch (getSacType(i)){
                case 0://遥控游戏
                case 5://小编
                case 3://推荐--主题
                   super.setUpFocusTab();
                    break;
                case 6://小编
                case 7:
                case 8:
                case 1://手柄游戏
                case 2:
                case 4:
                    BaseActivity.getInstance().setFocus(tagArr[0] + "-" + (i-1));
                    break;
                default:
                    break;
            }
        }
    }

    /**
     * Moves focus one column to the left by fixed tag offsets, or to the tab bar from the category
     * column.
     */
    public void left() {
        int[] area = new int[2];
        String s = getFocusTag(area);
        if (TextUtils.isEmpty(s))
            return;
        final String[] tagArr = s.split("-");
        if (tagArr.length < 2)
            return;
        final int i = Integer.parseInt(tagArr[1]);
        // ft-400 to ft-402 form the leftmost column, so focus leaves the page to the left tab.
        if (i - FIRST_NUM < 3) {
            super.setLeftFocusTab(4);
            return;
        }
        // Numbers without a slot entry have no tile to move from, so nothing changes.
        if (mSacType.get(i) == null)
            return;
        String value = "";
        int sacType = getSacType(i);
        // Right-column slots jump to the third middle column: ft-407 -> ft-405, ft-408 -> ft-405,
        // ft-409 -> ft-405, ft-410 -> ft-406.
        switch (sacType) {
            case 5:
                value = tagArr[0] + "-" + (i - 2);
                break;
            case 6:
                value = tagArr[0] + "-" + (i - 3);
                break;
            case 7:
            case 8:
                value = tagArr[0] + "-" + (i - 4);
                break;
            /*
             * 左侧两格的类型不同且当前为3时跳三格，否则跳两格
             */
            case 3:
            case 4:
                // Compares with the tile two numbers back. ft-403: ft-401 is type 1, which differs
                // and the current type is 3, so focus goes to ft-400. ft-404: ft-402 differs but
                // the type is 4, so ft-402. ft-405 and ft-406 find the same type and go back two.
                final int next = getSacType(i - 2);
                final boolean b = next != sacType;
                value = b && sacType == 3 ? tagArr[0] + "-" + (i - 3) : tagArr[0] + "-" + (i - 2);
                break;
            default:
                break;
        }
        BaseActivity.getInstance().setFocus(value);
    }

    /**
     * Moves focus one column to the right by fixed tag offsets, or to the right tab once focus is
     * already in the right column.
     */
    public void right() {
        int[] area = new int[2];
        String s = getFocusTag(area);
        if (TextUtils.isEmpty(s))
            return;
        final String[] tagArr = s.split("-");
        if (tagArr.length < 2)
            return;
        final int i = Integer.parseInt(tagArr[1]);
        // Tags from ft-407 on hand focus to the right tab.
        if(i-FIRST_NUM>=7){
            super.setRightFocusTab(4);
            return;
        }
        String value = "";
        int sacType = getSacType(i);
            // 处理大图位置
        if (i-FIRST_NUM== 6 || i-FIRST_NUM== 7) {
            // ft-406 has no right neighbour when mSacType holds only the seven fixed slots, or
            // those plus a single video, so right does nothing there.
            if(i-FIRST_NUM==mSacType.size()-1||i-FIRST_NUM==mSacType.size()-2)
                return;
        }
        // Category tiles jump to the first middle column: ft-400 -> ft-403, ft-401 -> ft-403,
        // ft-402 -> ft-404.
        switch (sacType) {
            case 0:
                value = tagArr[0] + "-" + (i + 3);
                break;
            case 1:
            case 2:
                value = tagArr[0] + "-" + (i + 2);
                break;
            /*
             * 右侧两格的类型不同且不是5时跳三格，否则跳两格
             */
            case 3:
            case 4:
                // ft-403 finds type 3 at ft-405, the same type, so it goes two on. ft-405 finds
                // type 5 at ft-407, so it also goes two on. ft-406 finds type 6 at ft-408, which
                // differs and is not 5, so it goes three on to ft-409.
                final int next = getSacType(i + 2);
                final boolean b = next != sacType;
                value = b && next != 5 ? tagArr[0] + "-" + (i + 3) : tagArr[0] + "-" + (i + 2);
                break;
            default:
                break;
        }
        // A type with no case leaves value empty and the empty tag is passed on as is.
        BaseActivity.getInstance().setFocus(value);
    }

    /**
     * Missing numbers read as type 0, the same code as the first category tile, so callers that
     * must tell them apart check mSacType directly, as left() does.
     */
    private int getSacType(int trueId) {
        Object pos = mSacType.get(trueId);
        if (pos != null)
            return (Integer) pos;
        return 0;
    }

    /**
     * Each of the three non-empty background URLs replaces the image of the category tile with the
     * same index.
     */
    private void updateleftBg(NewYouXiFlagmentBean.LeftbgBean bg) {
        if (bg != null) {
            if (!TextUtils.isEmpty(bg.getValue1())) {
                display(0, bg.getValue1());
            }
            if (!TextUtils.isEmpty(bg.getValue2())) {
                display(1, bg.getValue2());
            }
            if (!TextUtils.isEmpty(bg.getValue3())) {
                display(2, bg.getValue3());
            }
        }
    }

    /**
     * The bitmap is loaded asynchronously and applied to fui[i] in the callback, so i must be 0-2
     * while those tiles exist.
     */
    public void display(int i, String url) {
        ImageLoader.loadBitmap(url, bitmap -> fui[i].setImage(bitmap));
    }

    /**
     * Prefix of the info string given to each video tile, followed by its index 0-2; the focus
     * listener matches on it to find which video gained focus.
     */
    private final String INFO_VIDEO = "info_video";

    /*请求的num*/
    private final int FIRST_NUM = 400;
    /*是否在加载*/
    private boolean isLoading = false;
    /*网络数据是否返回*/
    private boolean isLoadingFromNetFinish = false;
    /*是否设置缓存的数据*/
    private boolean isSetDataFromCache = false;
    /**
     * Cover views for up to three videos by slot; unused slots stay null.
     */
    private VideoCoverView[] videoViews = new VideoCoverView[3];

    /**
     * Cleared after the first successful network load and not set again anywhere in this class, so
     * later opens that find cached JSON skip the network fetch.
     */
    private boolean isFirstLoadData = true;

    // 加载网络数据，loadType 为 2 时失败后创建默认布局
    private void load(final int loadType) {
        // Starts one request at a time; loadType 2 means no cached JSON was available, so a
        // failure must still produce the right column.
        if (!isLoading) {
            isLoading = true;
            // The request tag "YouxiFlagment" is the one resetViewAndData cancels.
            ApiClient.loadGameHome("YouxiFlagment", new ResultCallback<NewYouXiFlagmentBean>() {
                public void onNetDataLoaded(NewYouXiFlagmentBean mData) {
                    isLoading = false;
                    isLoadingFromNetFinish = true;
                    isFirstLoadData = false;
                    // A network result replaces whatever the cache built: tile data is cleared,
                    // all views are rebuilt by initView, then the new data is applied.
                    clear();
                    removePreViews();
                    setData(mData, false);
                    StatisticManager.getInstance().report(EVENT_TAG, null, "show", 2);
                }

                @Override
                public void onSuccess(NewYouXiFlagmentBean respData) {
                    onNetDataLoaded(respData);
                }

                @Override
                public void onResponse(String objData) {
                    // The raw response is kept both in the URL cache and under the "yxd"
                    // preference key that changed(true) reads on the next open.
                    CacheWriter.save(URLs.YXD_URL_NEW, 0, objData);
                    SharePreferenceSaveHelper.saveString(BaseActivity.getInstance(), "yxd", objData);
                }

                @Override
                public void onError(Call call, Exception e) {
                    isLoading = false;
                    // With no cache behind it, the page would otherwise have no right column, so
                    // default tiles are built empty.
                    if (loadType == 2) {
                        createDefaultTiles();
                    }
                }
            }, new GameHomeParser(false));
        }
    }

    /**
     * Empties only the four middle tiles tui[0..3]; the topic tile tui[4] is not touched here.
     */
    private void clear() {
        for (int i = 0; i < 4; i++) {
            if (tui[i] != null)
                tui[i].clearData();
        }
    }

    /**
     * Removing every child also drops the focus overlay and right-column tiles, so initView must
     * run right after to restore the fixed layout.
     */
    private void removePreViews() {
        removeAllViews();//移除所有父布局的View
        initView(getContext());//同时初始化父布局
    }

    /**
     * function:创建默认的布局
     */
    private void createDefaultTiles() {
        // Builds the layout "1" right column at x 1332: an app-topic tile, two editor tiles and a
        // topic tile, tagged ft-407 to ft-410. It relies on tileNum being 407, as initView leaves
        // it.
        tuiBgImageView = new ImageView(getContext());
        tuiBgImageView.setScaleType(ImageView.ScaleType.FIT_XY);
        tuiBgImageView.setBackgroundResource(R.drawable.hotapps_bj_2);
        // Inserted at child index 0 so it stays behind every tile.
        super.addView(tuiBgImageView, 0, LayoutHelper.createParams(1332, 50, 464, 606, false));


        // Rows 0-6 are empty placeholders so the loop index i can address rows 7-10 directly.
        int[][] positions = new int[][]{{},
                {},
                {},
                {},
                {},
                {},
                {},
                {1332, 50, 464, 246},//7
                {1332, 294, 464, 180},//8
                {1332, 474, 464, 180},//9
                {1332, 678, 464, 117},//10
        };
        // i = 7 becomes tui2[0], i = 8 and 9 become tui2[1] and tui2[2], and i = 10 becomes the
        // topic tile tui[4].
        for (int i = 7; i < 11; i++) {
            if (i == 7) {
                AppTopicTile appTopicTile = new AppTopicTile(BaseActivity.getInstance());
                appTopicTile.setHomeStatisticTag(EVENT_TAG);
                appTopicTile.setTag("ft-" + (i + FIRST_NUM));
                appTopicTile.setPos(positions[i]);
                super.addView(appTopicTile, LayoutHelper.createParams(positions[i][0], positions[i][1], positions[i][2], positions[i][3], false));
                tui2[i - 7] = appTopicTile;
            } else {
                if (i == 10) {
                    final RecommendTile recommendTile = new RecommendTile(BaseActivity.getInstance());
                    recommendTile.setHomeStatisticTag(EVENT_TAG);
                    recommendTile.setTag("ft-" + (i + FIRST_NUM));
                    recommendTile.setBack(R.drawable.hottopics_bj_default);
                    recommendTile.setPos(positions[i]);
                    recommendTile.setW(positions[i][2]);
                    recommendTile.setH(positions[i][3]);
                    super.addView(recommendTile, LayoutHelper.createParams(positions[i][0], positions[i][1], positions[i][2], positions[i][3], false));
                    // Row 3, position 3 are the values the topic tile reports in its click
                    // statistics.
                    tui[4] = recommendTile;
                    tui[4].setRow(3);
                    tui[4].setRowPosition(3);
                } else {
                    AppEditTile appEditTile = new AppEditTile(BaseActivity.getInstance());
                    appEditTile.setHomeStatisticTag(EVENT_TAG);
                    appEditTile.setTag("ft-" + (i + FIRST_NUM));
                    appEditTile.setPos(positions[i]);
                    super.addView(appEditTile, LayoutHelper.createParams(positions[i][0], positions[i][1], positions[i][2], positions[i][3], false));
                    tui2[i - 7] = appEditTile;
                    // The line after the if block writes tileType[i] for the same key, and
                    // tileType gives 6 and 7 for i = 8 and 9, so this result stands.
                    switch (i) {
                        case 8:
                            mSacType.put(tileNum, 6);
                            break;
                        case 9:
                            mSacType.put(tileNum, 7);
                            break;
                        default:
                            break;
                    }

                }
            }
            // With tileNum starting at 407 this gives 407 -> 5, 408 -> 6, 409 -> 7 and 410 -> 8.
            mSacType.put(tileNum, tileType[i]);
            tileNum++;
        }
    }

    //设置数据
    private void setData(NewYouXiFlagmentBean mData, boolean isCache) {
        // Applies one parsed response: the category backgrounds first, then the middle tiles and a
        // right column of the kind rtype selects.
        if (mData == null) return;
        setMobileGameCate(mData);
        // rtype is replaced even when the new value is empty; an empty value skips both
        // right-column builds.
        rtype = mData.getRtype();
        if (!TextUtils.isEmpty(rtype)) {
            if (rtype.equals("1")) {
                // The default tiles must exist before setCenterCardsData fills tui2 and tui[4];
                // true asks it to fill those right-column slots as well.
                createDefaultTiles();
                setCenterCardsData(mData, true);
            } else {
                // False limits setCenterCardsData to the four middle tiles, since this layout
                // shows videos on the right.
                setCenterCardsData(mData, false);
                if (mData.getVlist() != null) {
                    List<NewYouXiFlagmentBean.VlistBean> vlist = mData.getVlist();

                    int[][] positions = new int[][]{
                            {1332, 50, 464, 233},
                            {1332, 307, 464, 233},
                            {1332, 564, 464, 233},
                    };
                    // n counts placed videos, not list entries, so null entries are skipped
                    // without leaving a gap.
                    int n = 0;
                    for (NewYouXiFlagmentBean.VlistBean bean : vlist) {
                        if (bean == null) continue;
                        VideoCoverView videoView = new VideoCoverView(getContext());
                        // The cover view is added first and the focusable tile over the same
                        // rectangle afterwards, so the tile sits on top and receives focus.
                        super.addView(videoView, LayoutHelper.createParams(positions[n][0], positions[n][1], positions[n][2], positions[n][3], false));
                        videoViews[n] = videoView;
                        videoView.setVideoImage(bean.getImgfvideo());
                        RecommendTileView tileView = new RecommendTileView(getContext());
                        tileView.setPos(positions[n]);
                        tileView.setInfo(INFO_VIDEO + n);
                        tileView.setData(bean.getAppid());
                        tileView.setScaleType(ImageView.ScaleType.FIT_XY);
                        super.addView(tileView, LayoutHelper.createParams(positions[n][0], positions[n][1], positions[n][2], positions[n][3], false));
                        // Tags start at ft-407, matching the mSacType keys, because initView left
                        // tileNum at 407.
                        tileView.setTag("ft-" + (n + 407));
                        // Gaining focus shows the logo only on this tile's cover, matched through
                        // its info string; losing focus passes -1, which hides every logo.
                        tileView.setFocusChangedListener((bool, v) -> {
                            int focusType = -1;
                            if (bool) {
                                switch (v.getInfo()) {
                                    case INFO_VIDEO + 0:
                                        focusType = 0;
                                        break;
                                    case INFO_VIDEO + 1:
                                        focusType = 1;
                                        break;
                                    case INFO_VIDEO + 2:
                                        focusType = 2;
                                        break;
                                    default:
                                        break;
                                }
                                switch (focusType) {
                                    case 0:
                                        setVideoLogostatus(0);
                                        break;
                                    case 1:
                                        setVideoLogostatus(1);
                                        break;
                                    case 2:
                                        setVideoLogostatus(2);
                                        break;
                                    default:
                                        break;
                                }
                            } else {
                                setVideoLogostatus(-1);
                            }
                        });
                        // Videos take the types of slots 7-9, i.e. 5, 6 and 7, so the click and
                        // focus code treats them like the right-column tiles.
                        mSacType.put(tileNum, tileType[n + 7]);
                        tileNum++;
                        // Only three positions exist, so the method returns once the third video
                        // is placed and further entries are ignored.
                        if (n != 2) {
                            n++;
                        } else {
                            return;
                        }
                    }
                }
            }
        }
    }

    /**
     * Only a present left-background block is applied; otherwise the category tiles keep their
     * drawable backgrounds.
     */
    private void setMobileGameCate(NewYouXiFlagmentBean mData) {
        NewYouXiFlagmentBean.LeftbgBean leftbgBean = mData.getLeftbg();
        if (leftbgBean != null) {
            updateleftBg(leftbgBean);
        }
    }

    /**
     * Shows the logo on the video at index tag and hides all others, so any value outside 0-2,
     * such as -1, hides them all.
     */
    private void setVideoLogostatus(int tag) {
        if (videoViews != null) {
            for (int n = 0; n < videoViews.length; n++) {
                // 视频数量少于3个时后面的位置为空
                if (videoViews[n] == null)
                    continue;
                if (n == tag) {
                    videoViews[n].showLogo();
                } else {
                    videoViews[n].hideLogo();
                }
            }
        }
    }

    /**
     * Wraps one right-column server entry into a single-item list, the form the tiles' setData
     * takes.
     */
    @NonNull
    private List<JingPingHomeItemBeanEx> getJingPingHomeItemBeanRight(NewYouXiFlagmentBean.LlistBean obean) {
        List<JingPingHomeItemBeanEx> list = new ArrayList<JingPingHomeItemBeanEx>();
        JingPingHomeItemBeanEx bean = new JingPingHomeItemBeanEx();
        bean.setAppimg(obean.getAppimg());
        bean.setView(obean.getView());
        bean.setAppid(obean.getAppid());
        bean.setLastapp(obean.getLastapp());
        bean.setApptitle(obean.getApptitle());
        bean.setPackname(obean.getPackname());
        bean.setAppico(obean.getAppico());
        // String.valueOf turns a missing tag type into "null", which onClickTuiJian treats like
        // "0".
        bean.setTagtype(String.valueOf(obean.getTagtype()));
        bean.setTagurl(obean.getTagurl());
        bean.setTjdes(obean.getTjdes());
        list.add(bean);
        return list;
    }

    /**
     * Same single-item conversion as for right-column entries, used for the topic tile.
     */
    @NonNull
    private List<JingPingHomeItemBeanEx> getJingPingHomeItemBeanZhuanTi(NewYouXiFlagmentBean.TopicBean obean) {
        List<JingPingHomeItemBeanEx> list = new ArrayList<JingPingHomeItemBeanEx>();
        JingPingHomeItemBeanEx bean = new JingPingHomeItemBeanEx();
        bean.setAppimg(obean.getAppimg());
        bean.setView(obean.getView());
        bean.setAppid(obean.getAppid());
        bean.setLastapp(obean.getLastapp());
        bean.setApptitle(obean.getApptitle());
        bean.setPackname(obean.getPackname());
        bean.setAppico(obean.getAppico());
        bean.setTagtype(String.valueOf(obean.getTagtype()));
        bean.setTagurl(obean.getTagurl());
        bean.setTjdes(obean.getTjdes());
        list.add(bean);
        return list;
    }

    //设置卡片数据
    private void setCenterCardsData(NewYouXiFlagmentBean mData, boolean isCache) {
        // Fills tui[0..3] from the rlist groups and, when the flag is true, the right-column tiles
        // from llist and the topic tile from the first topic entry.
        if (mData == null) return;
        if (mData.getRlist() != null && mData.getRlist().size() > 0) {
            List<NewYouXiFlagmentBean.RlistBean> rbeanList = mData.getRlist();
            int n = 0;
            // Group n goes to tui[n]; an empty or null item list is skipped but still uses up its
            // index, so group 2 always fills tui[2].
            for (; n < rbeanList.size(); n++) {
                List<NewYouXiFlagmentBean.RlistBean.ItemBean> rlist = rbeanList
                        .get(n).getItem();
                if (rlist == null || rlist.size() < 1) {
                    continue;
                }
                List<JingPingHomeItemBeanEx> list = new ArrayList<JingPingHomeItemBeanEx>();
                for (int j = 0; j < rlist.size(); j++) {
                    NewYouXiFlagmentBean.RlistBean.ItemBean obean = rlist.get(j);
                    JingPingHomeItemBeanEx bean = new JingPingHomeItemBeanEx();
                    bean.setAppimg(obean.getAppimg());
                    bean.setView(obean.getView());
                    bean.setAppid(obean.getAppid());
                    bean.setLastapp(obean.getLastapp());
                    bean.setApptitle(obean.getApptitle());
                    bean.setPackname(obean.getPackname());
                    bean.setAppico(obean.getAppico());
                    bean.setTagtype(String.valueOf(obean.getTagtype()));
                    bean.setTagurl(obean.getTagurl());
                    bean.setTjdes(obean.getTjdes());
                    list.add(bean);
                }
                tui[n].clearData();
                tui[n].setData(list);
                // Groups 0 and 1 report row 1, groups 2 and 3 row 2, each with position n % 2;
                // these are the values sent in the click statistics.
                if ((n == 0 || n == 1)) {
                    tui[n].setRow(1);
                    tui[n].setRowPosition(n % 2);
                } else {
                    tui[n].setRow(2);
                    tui[n].setRowPosition(n % 2);
                }
                // Stops after group 3 because only four middle tiles exist.
                if (n == 3) break;
            }
        }
        // These slots exist only after createDefaultTiles, which setData runs first whenever it
        // passes true.
        if (isCache) {
            List<NewYouXiFlagmentBean.LlistBean> lbeanList = mData
                    .getLlist();
            if (lbeanList != null && lbeanList.size() > 0) {
                int n1 = 0;
                for (NewYouXiFlagmentBean.LlistBean lbean : lbeanList) {
                    if (lbean == null) {
                        continue;
                    }
                    List<JingPingHomeItemBeanEx>
                            list = getJingPingHomeItemBeanRight(lbean);

                    // Slot 0 is the app-topic tile and slots 1-2 are editor tiles, so each needs
                    // its own cast.
                    if (n1 == 0) {
                        ((AppTopicTile) tui2[n1]).clearData();
                        ((AppTopicTile) tui2[n1]).setData(list);
                    } else {
                        ((AppEditTile) tui2[n1]).clearData();
                        ((AppEditTile) tui2[n1]).setData(list);
                    }
                    // At most three entries are used; null entries are skipped without moving to
                    // the next slot.
                    if (n1 == 2) break;
                    n1++;
                }
            }
            // Without topic entries the topic tile keeps its default background and no data.
            if (!(mData.getTopic() != null && mData.getTopic().size() > 0)) return;
            List<NewYouXiFlagmentBean.TopicBean> tbeanList = mData.getTopic();
            // 只使用第一个非空专题
            for (NewYouXiFlagmentBean.TopicBean tbean : tbeanList) {
                if (tbean == null)
                    continue;
                List<JingPingHomeItemBeanEx>
                        list = getJingPingHomeItemBeanZhuanTi(tbean);
                tui[4].setData(list);
                tui[4].setRow(3);
                tui[4].setRowPosition(3);
                return;
            }
        }
    }

    //页面打开或者关闭时调用
    public void changed(boolean opened) {
        // On open, the fixed tiles are laid out before any data is applied, since setData writes
        // into fui and tui.
        if (opened) {
            super.reset(4);
            initView(BaseActivity.getInstance());
            // This is the JSON that onResponse saved under the same "yxd" key on an earlier load.
            String json = SharePreferenceSaveHelper.getString3(BaseActivity.getInstance(), "yxd");
            if (!TextUtils.isEmpty(json)) {
                // A parse failure lands in the catch, which then starts load(1) so the network
                // response can replace the cached JSON. isSetDataFromCache stays true.
                try {
                    // Cached data is applied only once per open; resetViewAndData clears the flag
                    // on close.
                    if (!isSetDataFromCache) {
                        isSetDataFromCache = true;
                        setData(new GameHomeParser(true).parse(json), true);
                    }
                    // The network is asked only while no network result has arrived and no earlier
                    // load has succeeded.
                    if (!isLoadingFromNetFinish && isFirstLoadData) {
                        load(1);
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                    load(1);
                }
            } else {
                // No cache at all, so load type 2 makes a failed request still build the default
                // right column.
                load(2);
            }
        } else {
            // Closing cancels the request and removes all views and slot data.
            resetViewAndData();
        }
    }

    /**
     * Passes the first and last focusable tags of this page to the superclass handler.
     */
    public void toEnd(boolean bo) {
        super.toEnd(bo);
        // The last tag is FIRST_NUM + tui.length - 1 + fui.length; with five tui and three fui
        // slots that is ft-407.
        toEndOpe(bo, "ft-" + FIRST_NUM, "ft-" + (FIRST_NUM + tui.length - 1 + fui.length));
    }
}
