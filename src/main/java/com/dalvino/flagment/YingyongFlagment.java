/*
 * Builds an apps page of eleven tiles in four columns, fills them from a cached or freshly
 * downloaded AllAppDetailbean, and handles the directional and OK keys for whichever tile has
 * focus. changed(true) lays out the tiles, tags them ft-500 to ft-510 and records each tag
 * number's type in mSacType. It then applies the JSON cached under "yyd" and starts a network load
 * unless one has already finished. load() writes the raw response back to that cache and passes
 * the parsed bean to setData, which routes list entries to tiles. Each key handler reads the
 * focused tag, ignores numbers outside 500-599 and switches on the looked-up type; changed(false)
 * cancels the request and tears everything down.
 */
package com.dalvino.flagment;

import android.content.Context;
import android.text.TextUtils;
import android.widget.ImageView;

import base.nview.FocusPaintView;
import base.utils.AppUtils;
import base.utils.LogUtils;
import base.utils.SystemUtils;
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
import com.dalvino.bean.AllAppDetailbean;
import com.dalvino.bean.JingPingHomeItemBean;
import com.dalvino.bean.JingPingHomeItemBeanEx;
import com.dalvino.request.AllAppDetailRequest;
import com.dalvino.helper.AppClassificationListHelper;
import com.dalvino.helper.SharePreferenceSaveHelper;
import com.dalvino.helper.ToastHelper;
import com.dalvino.screen.FocusFlagHolder;
import com.dalvino.statistic.StatisticManager;
import com.dalvino.view.AppEditTile;
import com.dalvino.view.AppIconTile;
import com.dalvino.view.AppTopicTile;
import com.dalvino.view.RecommendTile;

import okhttp3.Call;

/**
 * 应用频道item碎片
 */
public class YingyongFlagment extends BetweenHorizontalFlagment {
    /**
     * First tag number on this page. Key handlers treat any tag number whose hundreds digit is 5
     * as belonging here, and tileNum counts up from this value while tiles are created.
     */
    private static final int FIRST_NUM = 500;
    private ImageView tuiBgImageView;
    /**
     * True while a request started by load() is pending. It blocks a second request and tells
     * resetViewAndData whether there is anything to cancel.
     */
    private boolean isloading = false;
    /**
     * Set once a network response has been applied. Nothing in this class clears it, so after
     * that, a later activation with a non-empty cache applies the cache and skips load().
     */
    private boolean isLoadingFromNetFinish = false;
    /**
     * Makes sure the cached JSON is applied at most once per activation; resetViewAndData clears
     * it.
     */
    private boolean isSetDataFromCache = false;

    public YingyongFlagment(Context context) {
        super(context);
        super.setImageIndex(0);
    }

    /**
     * Undoes changed(true): it cancels the request, drops every child view and empties the type
     * map. It also resets tileNum to 500 and clears tile data, so the next initView starts from an
     * empty page.
     */
    private void resetViewAndData() {
        if (isloading) {
            // Uses the same tag that load() passes to ApiClient.loadAllAppDetail, so only this
            // page's request is cancelled.
            OkHttpClientManager.cancelTag("YingyongFlagment");
        }
        super.removeAllViews();
        tuiBgImageView = null;
        mSacType.clear();
        tileNum = FIRST_NUM;
        clear();
        clean();
        leftbgBean = null;
        isloading = false;
        if (isSetDataFromCache) {
            isSetDataFromCache = false;
        }
    }

    /**
     * Adds the background image, eleven tiles and a focus layer. It adds views without removing
     * any; in this class views are removed only by resetViewAndData, so changed(false) has to come
     * between two changed(true) calls.
     */
    private void initView(Context context) {
        mSacType.clear();
        tileNum = FIRST_NUM;
        EVENT_TAG = "yingyong";

        tuiBgImageView = new ImageView(context);
        tuiBgImageView.setScaleType(ImageView.ScaleType.FIT_XY);
        tuiBgImageView.setBackgroundResource(R.drawable.hotapps_bj_3);
        // Added before the tiles so that it sits beneath them. Its bounds (y 50 to 656) span the
        // topic tile and the two edit tiles in the right column.
        super.addView(tuiBgImageView, LayoutHelper.createParams(1332, 50, 464,606, false));

        // Each row is x, y, width, height. Rows 0-2 are the icon column at x 124, rows 3-6 are two
        // recommend columns at x 484 and 908, and rows 7-10 are the right column at x 1332.
        int[][] nxywh = new int[][]{
                {124, 50, 290, 233},
                {124, 307, 290, 233},
                {124, 564, 290, 233},
                {484, 50, 400, 490},
                {484, 564, 400, 233},
                {908, 50, 400, 490},
                {908, 564, 400, 233},
                {1332, 50, 464, 246},
                {1332, 294, 464, 180},
                {1332, 474, 464, 180},
                {1332, 678, 464, 117}
        };
        // Each row holds the three icon tile labels in one language, in tile order.
        String[][] names = {
                {"运动健康", "便捷生活", "实用工具"},
                {"運動健康", "便捷生活", "實用工具"}
        };
        // AppConfig.language is used as the first index of names, so it must be 0 or 1.
        int[] typebg = {R.drawable.s_bj, R.drawable.s_bj, R.drawable.s_bj, R.drawable.tui1, R.drawable.tui2, R.drawable.tui1, R.drawable.tui2, R.drawable.hottopics_bj_default};
        int[] typeicon = {R.drawable.yg_ic_1, R.drawable.yg_ic_2, R.drawable.yg_ic_3};
        // Type stored for each tile, which ok() and the arrow handlers switch on. Tiles 5 and 6
        // repeat types 3 and 4 so both recommend columns behave alike, and the last tile gets type
        // 8.
        int[] ttype = {0, 1, 2, 3, 4, 3, 4, 5, 6, 7, 8};

        // Loop index i gets tag ft-(500+i). The branches fill fui[0..2] with icon tiles, tui[0..3]
        // with recommend tiles, tui2[0] with the topic tile, tui2[1..2] with edit tiles and tui[4]
        // with the bottom-right recommend tile.
        for (int indexview = 0; indexview < nxywh.length; indexview++) {

            if(indexview < 3) {
                AppIconTile icon= new AppIconTile(context);
                icon.setTag("ft-"+(indexview+FIRST_NUM));
                icon.setImage(typebg[indexview]);
                icon.setIcon(typeicon[indexview]);
                icon.setName(names[AppConfig.language][indexview]);
                icon.setPos(nxywh[indexview]);
                super.addView(icon, LayoutHelper.createParams(nxywh[indexview][0], nxywh[indexview][1],nxywh[indexview][2],nxywh[indexview][3], false));
                // Kept so that display() can replace the icon background with a downloaded image.
                fui[indexview]=icon;
            }else if(indexview < 7){
                RecommendTile  t=new RecommendTile(context);
                t.setHomeStatisticTag(EVENT_TAG);
                t.setTag("ft-"+(indexview+FIRST_NUM));
                t.setBack(typebg[indexview]);
                t.setPos(nxywh[indexview]);
                t.setW(nxywh[indexview][2]);
                t.setH(nxywh[indexview][3]);
                super.addView(t, LayoutHelper.createParams(nxywh[indexview][0], nxywh[indexview][1],nxywh[indexview][2],nxywh[indexview][3], false));
                // Index 3 to 6 maps to tui[0] to tui[3], the same slots clear() and setData
                // positions 1-4 use.
                tui[indexview-3]=t;
            }else if(indexview ==7){
                AppTopicTile  t=new AppTopicTile(context);
                t.setHomeStatisticTag(EVENT_TAG);
                t.setTag("ft-"+(indexview+FIRST_NUM));
                t.setPos(nxywh[indexview]);
                super.addView(t, LayoutHelper.createParams(nxywh[indexview][0], nxywh[indexview][1],nxywh[indexview][2],nxywh[indexview][3], false));
                tui2[indexview-7]=t;

            }else if(indexview<10){
                AppEditTile  t=new AppEditTile(context);
                t.setHomeStatisticTag(EVENT_TAG);
                t.setTag("ft-"+(indexview+FIRST_NUM));
                t.setPos(nxywh[indexview]);
                super.addView(t, LayoutHelper.createParams(nxywh[indexview][0], nxywh[indexview][1],nxywh[indexview][2],nxywh[indexview][3], false));
                // Index 8 and 9 land in tui2[1] and tui2[2], after the topic tile in tui2[0].
                tui2[indexview-7]=t;

            }else {
                RecommendTile  t=new RecommendTile(context);
                t.setHomeStatisticTag(EVENT_TAG);
                t.setTag("ft-"+(indexview+FIRST_NUM));
                // The bottom-right tile uses typebg[7], the topic background, and is stored in
                // tui[4], which setData fills from position 9.
                t.setBack(typebg[7]);
                t.setPos(nxywh[indexview]);
                t.setW(nxywh[indexview][2]);
                t.setH(nxywh[indexview][3]);
                super.addView(t, LayoutHelper.createParams(nxywh[indexview][0], nxywh[indexview][1],nxywh[indexview][2],nxywh[indexview][3], false));
                tui[4]=t;
            }
            // tileNum starts at FIRST_NUM, so each key equals the tile's tag number (ft-503 maps
            // 503 to 3). After the loop tileNum is 511.
            mSacType.put(tileNum++,ttype[indexview]);
        }
        // Added last and sized to the whole screen, so the focus drawn by drawFocus appears above
        // every tile.
        fv = new FocusPaintView(context);
        fv.setPaintable(this::drawFocus);
        addView(fv, LayoutHelper.createParams(0, 0, AppConfig.screenWidth, AppConfig.screenHeight, false));
    }

    @Override
    public int getMw() {
        // Page width is the full screen width passed through DimenUtils.scaleX.
        return DimenUtils.scaleX(AppConfig.screenWidth);
    }

    @Override
    public void ok() {
        // Acts on the focused tile. Icon tiles open a fixed classification list, recommend tiles
        // and the last tile go through posidClick, and the remaining right-column tiles go through
        // editClick.
        String focusTag = BaseActivity.getInstance().getFocusTag();
        if (TextUtils.isEmpty(focusTag)) {
            return;
        }
        String[] ss = focusTag.split("-");

            if (ss.length < 2) {
                return;
            }
            int index = Integer.parseInt(ss[1]);
            // Integer division keeps only tags 500-599; for example 612/100 is 6, so the key is
            // ignored.
            if(index/100!=5){
                return;
            }
            int sacType = getSacType(index);
            switch (sacType) {
                case 0:
                    //点击运动健康
                    BaseActivity.onEvent("app_fit");
                    PageNavigator.openClassificationList(AppClassificationListHelper.EnumCommonAppListClassificationType.TYPE_APP_FITNESS);
                    StatisticsReporter.report("dbsc_home_nav", "click", Long.valueOf(System.currentTimeMillis()), StatisticsReporter.buildParams("应用", String.valueOf(0), String.valueOf(0), String.valueOf(0), String.valueOf(1), "", "运动健康", "", "0"));

                    break;
                case 1:
                    //点击便捷生活
                    BaseActivity.onEvent("app_life");
                    PageNavigator.openClassificationList(AppClassificationListHelper.EnumCommonAppListClassificationType.TYPE_APP_LIVE);
                    StatisticsReporter.report("dbsc_home_nav", "click", Long.valueOf(System.currentTimeMillis()), StatisticsReporter.buildParams("应用", String.valueOf(0), String.valueOf(1), String.valueOf(0), String.valueOf(1), "", "便捷生活", "", "0"));

                    break;
                case 2:
                    //点击实用工具
                    BaseActivity.onEvent("app_tool");
                    PageNavigator.openClassificationList(AppClassificationListHelper.EnumCommonAppListClassificationType.TYPE_APP_TOOL);
                    StatisticsReporter.report("dbsc_home_nav", "click", Long.valueOf(System.currentTimeMillis()), StatisticsReporter.buildParams("应用", String.valueOf(0), String.valueOf(2), String.valueOf(0), String.valueOf(1), "", "实用工具", "", "0"));

                    break;
                case 3:
                case 4:
                case 8:
                    // Types 3, 4 and 8 are the RecommendTile instances at 503-506 and 510.
                    posidClick(focusTag,ss,sacType);
                    break;
                case 5:
                case 6:
                case 7:
                    editClick(focusTag,ss[1],sacType);
                    break;
                default:
                    break;
            }
    }
    /**
     * Opens whatever the focused recommend tile currently shows. It shows a toast when the tile
     * has no chosen bean or its index is out of range.
     */
    private void posidClick(String focusTag,String[] ss, int sacType){

        RecommendTile tab= (RecommendTile) super.findViewWithTag(focusTag);
        JingPingHomeItemBean bean=tab.getCurChoosenBean();
        int ind=tab.getCurChooseIndex();
        if(bean!=null&&tab.isIndexValid(ind)){
            //8表示专题不做计算
            if(sacType!=8) {
                try {
                    int index = Integer.parseInt(ss[1]);
                    LogUtils.d("click app",ind+"  "+index);
                    // The event number is the tag minus 502, with the chosen index plus one
                    // appended unless it is 0. For example, ft-505 with index 1 gives app_tj_3_2.
                    BaseActivity.onEvent("app_tj_" + (index - FIRST_NUM - 2) + (ind == 0 ? "" : "_" + (ind + 1)));
                } catch (Exception ignored) {
                }
            }else{//专题
                BaseActivity.onEvent("app_zhuangti");
            }
            tab.onItemClick();
            String tagtype = bean.getTagtype();
            // A tagtype of null, "null" or "0" is treated as an app and opens its detail page, "1"
            // opens a topic, and "2" does nothing.
            if (tagtype == null || tagtype.equals("null") || tagtype.equals("0")) {
                ApiClient.reportClick(bean.getAppid(), SystemUtils.getDeviceId(BaseActivity.getInstance()), bean.getPackname(),"recommend", "1", BaseActivity.chanel, SystemUtils.getDeviceCode(BaseActivity.getInstance()), (ResultCallback) null);
                PageNavigator.openDetail(bean.getView(), "1", false, BaseActivity.getInstance(), null);
                StatisticsReporter.report("dbsc_home_nav", "click", Long.valueOf(System.currentTimeMillis()), StatisticsReporter.buildParams("应用", String.valueOf(tab.getRow()), String.valueOf(tab.getRowPosition()), String.valueOf(0), String.valueOf(AppUtils.isInstalled(BaseActivity.getInstance(), bean.getPackname()) ? 0 : 1), bean.getAppid(), bean.getPackname(), bean.getApptitle(), "1"));

            } else if (tagtype.equals("1")) {
                //点击专题
                FocusFlagHolder.topicOpened = true;
                PageNavigator.openTopic(BaseActivity.getInstance(), bean.getTagurl(), true, false, false);
                StatisticsReporter.report("dbsc_home_nav", "click", Long.valueOf(System.currentTimeMillis()), StatisticsReporter.buildParams("应用", String.valueOf(tab.getRow()), String.valueOf(tab.getRowPosition()), String.valueOf(0), "1", "", "专题坑位", "", "0"));

            } else if (tagtype.equals("2")) {
            }
        }else{
            // Shown when the tile has no data to open, in the current language.
            ToastHelper.show(BaseActivity.getInstance(), NO_RECOMMEND_DATA[AppConfig.language][0]);
        }

    }
    /**
     * Opens the detail page given by the focused edit tile's URL. It reports the click with the
     * package name the tile gives for its chosen bean.
     */
    private void editClick(String focusTag,String ss,int sacType){
        int index = Integer.parseInt(ss);
        // The event number is the tag minus 506, so ft-507, 508 and 509 give app_xb_1, 2 and 3.
        BaseActivity.onEvent("app_xb_" + (index - FIRST_NUM - 6));
        AppEditTile tab= (AppEditTile) super.findViewWithTag(focusTag);
        tab.onItemClick();
        JingPingHomeItemBeanEx bean=tab.getCurChoosenBean();
        String pagid=tab.getPackName(bean);

        if(!TextUtils.isEmpty(tab.getUrl())){
            ApiClient.reportClick("", SystemUtils.getDeviceId(BaseActivity.getInstance()), pagid,"recommend", "1", BaseActivity.chanel, SystemUtils.getDeviceCode(BaseActivity.getInstance()), (ResultCallback) null);
            PageNavigator.openDetail(tab.getUrl(), "1", false, BaseActivity.getInstance(), null);
            // Statistics row is always 3, and the position is the type minus 5, giving 0 to 2 for
            // types 5 to 7.
            StatisticsReporter.report("dbsc_home_nav", "click", Long.valueOf(System.currentTimeMillis()), StatisticsReporter.buildParams("应用", String.valueOf(3), String.valueOf(sacType-5), String.valueOf(0), String.valueOf(AppUtils.isInstalled(BaseActivity.getInstance(), pagid) ? 0 : 1), bean.getAppid(), pagid, bean.getApptitle(), "1"));

        }else{
            ToastHelper.show(BaseActivity.getInstance(), NO_RECOMMEND_DATA[AppConfig.language][0]);
        }
    }

    @Override
    public void down() {
        String focusTag = BaseActivity.getInstance().getFocusTag();
        if (TextUtils.isEmpty(focusTag)) {
            return;
        }
        String[] ss = focusTag.split("-");

           if (ss.length < 2) {
                return;
            }
            int index = Integer.parseInt(ss[1]);
            if(index/100!=5){//非应用楼层
                return;
            }
            if (getSacType(index) != 8) {
                BaseActivity.getInstance().setFocus(ss[0] + "-" + (index + 1));
            }
    }

    @Override
    public void up() {
        String focusTag = BaseActivity.getInstance().getFocusTag();
        if (TextUtils.isEmpty(focusTag)) {
            return;
        }
        String[] ss = focusTag.split("-");

            if (ss.length < 2) {
                return;
            }
            int index = Integer.parseInt(ss[1]);
            if(index/100!=5){//非应用楼层
                return;
            }
            switch (getSacType(index)) {
                case 0:
                case 3:
                case 5:
                    super.setUpFocusTab();
                    break;
                case 1:
                case 2:
                case 4:
                case 6:
                case 7:
                case 8:
                    BaseActivity.getInstance().setFocus(ss[0] + "-" + (index - 1));
                    break;
                default:
                    break;
            }
    }

    @Override
    public void right() {
        String focusTag = BaseActivity.getInstance().getFocusTag();
        if (TextUtils.isEmpty(focusTag)) {
            return;
        }
        String[] ss = focusTag.split("-");
            if (ss.length < 2) {
                return;
            }
            int index = Integer.parseInt(ss[1]);
            if(index/100!=5){//非应用楼层
                return;
            }
            if ((index - FIRST_NUM) > 6) {
                super.setRightFocusTab(5);
            } else {
                String focusTag1 = "";
                int sactype = getSacType(index);
                switch (sactype) {
                    case 0:
                        // ft-500 goes to ft-503, and ft-501 and ft-502 go to ft-503 and ft-504.
                        focusTag1 = ss[0] + "-" + (index + 3);
                        break;
                    case 1:
                    case 2:
                        focusTag1 = ss[0] + "-" + (index + 2);
                        break;
                    case 3:
                    case 4:
                        // Traced: 503 finds type 3 at 505 and goes there, and 504 finds type 4 at
                        // 506. 505 finds type 5 at 507 and goes there. 506 finds type 6 at 508, so
                        // it jumps +3 to ft-509, which covers its height.
                        int st=getSacType(index + 2);
                        if(st==sactype||st==5){//判断是不是需要跳+2位置
                            focusTag1 = ss[0] + "-" + (index + 2);
                        }else{
                            focusTag1 = ss[0] + "-" + (index + 3);
                        }
                        break;
                    case 8:
                    default:
                        break;
                }
                // If no case set a tag, the empty string is passed on.
                BaseActivity.getInstance().setFocus(focusTag1);
            }
    }

    @Override
    public void left() {
        String focusTag = BaseActivity.getInstance().getFocusTag();
        if (TextUtils.isEmpty(focusTag)) {
            return;
        }
        String[] ss = focusTag.split("-");
            if (ss.length < 2) {
                return;
            }
            int index = Integer.parseInt(ss[1]);
            if(index/100!=5){//非应用楼层
                return;
            }
            if (index - FIRST_NUM < 3) {
                super.setLeftFocusTab(5);
            } else {
                String focusTag1 = "";
                int sacType = getSacType(index);
                switch (sacType) {
                    case 6:
                        // Type 6 is ft-508, which goes to ft-505.
                        focusTag1 = ss[0] + "-" + (index - 3);
                        break;
                    case 3:
                    case 4:
                        // Traced: 503 sees type 1 at 501 and, being type 3, jumps to ft-500. 504
                        // sees type 2 at 502 but is type 4, so it goes to ft-502. 505 and 506 go
                        // to 503 and 504.
                        int st=getSacType(index - 2);
                        if(st!=sacType&&sacType==3){//判断是不是需要跳-3位置
                            focusTag1 = ss[0] + "-" + (index - 3);
                        }else{
                            focusTag1 = ss[0] + "-" + (index - 2);
                        }
                        break;
                    case 5:
                        focusTag1 = ss[0] + "-" + (index - 2);
                        break;
                    case 7:
                    case 8:
                        // ft-509 and ft-510 go to ft-505 and ft-506.
                        focusTag1 = ss[0] + "-" + (index - 4);
                        break;
                    default:
                        break;
                }
                BaseActivity.getInstance().setFocus(focusTag1);
            }
    }

    /**
     * A tag number with no entry yields 0, the same type as the first icon tile.
     */
    private int getSacType(int index){
        Object o= mSacType.get(Integer.valueOf(index));
        int p=0;
        if(o!=null){
            p=(int)o;
        }
        return p;
    }
    /**
     * Values 1-3 replace the backgrounds of the three icon tiles; an empty value keeps the current
     * image.
     */
    private void updateleftBg(AllAppDetailbean.LeftbgBean leftbgBean) {
        if (leftbgBean != null) {
            if (!TextUtils.isEmpty(leftbgBean.getValue1())) {
                display(0, leftbgBean.getValue1());
            }
            if (!TextUtils.isEmpty(leftbgBean.getValue2())) {
                display(1, leftbgBean.getValue2());
            }
            if (!TextUtils.isEmpty(leftbgBean.getValue3())) {
                display(2, leftbgBean.getValue3());
            }
        }
    }

    /**
     * Loads the bitmap through ImageLoader's callback, then sets it on icon tile fui[index], which
     * must be 0 to 2.
     */
    public void display(int index, String url) {
        ImageLoader.loadBitmap(url, (bitmap) -> {
            fui[index].setImage(bitmap);
        });
    }

    /**
     * Does nothing while a request is pending. The request tag matches the one resetViewAndData
     * cancels.
     */
    private void load() {
        if (!isloading) {
            isloading = true;
            ApiClient.loadAllAppDetail( "YingyongFlagment", new ResultCallback<AllAppDetailbean>() {
                @Override
                public void onSuccess(AllAppDetailbean response) {
                    onDataLoaded(response);
                }

                @Override
                public void onError(Call call, Exception e) {
                    // Clearing the flag on failure lets the next changed(true) try again.
                    isloading = false;
                }

                @Override
                public void onResponse(String response){
                    // Saves the raw JSON under key "yyd", which changed(true) reads back on the
                    // next activation.
                    CacheWriter.save(URLs.YYD_URL, 0, response);
                    SharePreferenceSaveHelper.saveString(BaseActivity.getInstance(), "yyd", response);
                }

                // Marks the network data as applied, empties recommend tiles 0-3 and fills every
                // tile from the response. It then reports a show event for this page.
                public void onDataLoaded(AllAppDetailbean mAllAppDetailbean) {
                    isloading = false;
                    YingyongFlagment.this.isLoadingFromNetFinish = true;
                    clear();
                    setData(mAllAppDetailbean,false);
                    StatisticManager.getInstance().report(EVENT_TAG, null, "show", 2);

                }
            },new AllAppDetailRequest(false));
        }

    }

    /**
     * Empties only tui[0] to tui[3]; tui[4] and the tui2 tiles are cleared per item inside
     * setData.
     */
    private void clear() {
        for (int j = 0; j < 4; j++) {
            if (tui[j] != null) {
                tui[j].clearData();
            }
        }
    }

    /**
     * Uses each list entry's index i as the slot, and its position picks the tile kind. Positions
     * 1-4 go to tui[i] (so they must sit at indices 0-3), 5 to tui2[i-4] as a topic tile, 6-7 to
     * tui2[i-4] as edit tiles and 9 to tui[4]. Other positions are skipped.
     */
    private void setData(AllAppDetailbean mAllAppDetailbean,boolean isfistset) {
        if (mAllAppDetailbean != null) {
            try {
                for (int i = 0; i < mAllAppDetailbean.getList().size(); i++) {
                    int type = mAllAppDetailbean.getList().get(i).getPosition();
                    switch (type) {
                        case 1:
                        case 2:
                        case 3:
                        case 4:
                            tui[i].clearData();
                            tui[i].setData(mAllAppDetailbean.getList().get(i).getList());
                            // (type-1)%2 gives row position 0 for positions 1 and 3 and 1 for
                            // positions 2 and 4. Positions 1-2 are row 1 and 3-4 are row 2.
                            if(type==1||type==2){
                                tui[i].setRow(1);
                                tui[i].setRowPosition((type-1)%2);
                            }else{
                                tui[i].setRow(2);
                                tui[i].setRowPosition((type-1)%2);
                            }
                            break;
                        case 5:
                            ((AppTopicTile)tui2[i-4]).clearData();
                            ((AppTopicTile)tui2[i-4]).setData(mAllAppDetailbean.getList().get(i).getList());

                            break;
                        case 6:
                        case 7:
                            ((AppEditTile)tui2[i-4]).clearData();
                            ((AppEditTile)tui2[i-4]).setData(mAllAppDetailbean.getList().get(i).getList());
                            break;
                        case 9:
                            tui[4].clearData();
                            tui[4].setData(mAllAppDetailbean.getList().get(i).getList());
                            tui[4].setRow(3);
                            tui[4].setRowPosition(3);

                    }
                }
                // Falls back to the drawable set in initView when the bean has no usable
                // background.
                ImageLoader.load(mAllAppDetailbean.getBg(), tuiBgImageView, R.drawable.hotapps_bj_3);

                // Stored in the superclass field so it outlives this call; resetViewAndData sets
                // it back to null.
                leftbgBean = mAllAppDetailbean.getLeftbg();
                if (leftbgBean != null) {
                    updateleftBg(leftbgBean);
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }
    @Override
    public void changed(boolean isGlobal) {
        if (isGlobal) {
            //初始化解析解析数据对象
            super.reset(5);
            initView(BaseActivity.getInstance());
            // Holds the raw JSON from a previous network response, saved by load().
            String jsonV = SharePreferenceSaveHelper.getString3(BaseActivity.getInstance(), "yyd");
            if (!TextUtils.isEmpty(jsonV)) {
                try {
                    // The flag is set before parsing, so a parse failure is not retried in this
                    // activation. That exception falls through to the load() call in the catch.
                    if(!isSetDataFromCache) {
                        isSetDataFromCache=true;
                        AllAppDetailbean mAllAppDetailbean = new AllAppDetailRequest(true).parse(jsonV);
                        setData(mAllAppDetailbean,true);
                    }
                    // Runs even when the cache was applied, so cached content shows at once and is
                    // replaced when the network answer arrives.
                    if(!isLoadingFromNetFinish){
                        load();
                    }

                } catch (Exception e) {
                    e.printStackTrace();
                    load();
                }
            } else{
                load();
            }

        } else {
            //重置状态数
            resetViewAndData();
        }
    }
    @Override
    public void toEnd(boolean isGlobal) {
        super.toEnd(isGlobal);
        toEndOpe(isGlobal,"ft-"+FIRST_NUM,"ft-"+(tileNum-4));
    }
}
