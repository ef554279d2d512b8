/*
 * Builds one home page of eleven tiles in four columns and handles remote-key focus and clicks for
 * it. The tiles are three category icon tiles, four recommendation tiles, a topic tile, two edit
 * tiles and a background tile. Each tile is tagged "ft-" plus a number from 200, and a map from
 * that number to a type code steers the key handlers. Those handlers read the focus tag from
 * BaseActivity, then either move focus by number arithmetic, hand it to the tab area, or open a
 * page and report statistics. Showing the page rebuilds the views, applies the JSON cached under
 * "ynd" and requests fresh data unless a network load already finished; hiding it tears views and
 * loading state down.
 */
package com.dalvino.flagment;

import android.content.Context;
import android.text.TextUtils;
import android.widget.ImageView;

import base.nview.FocusPaintView;
import base.utils.AppUtils;
import base.utils.SystemUtils;
import base.utils.statistics.StatisticsReporter;

import com.dangbei.www.okhttp.callback.ResultCallback;
import com.dangbei.www.okhttp.manager.OkHttpClientManager;
import com.dalvino.R;
import com.dalvino.activity.BaseActivity;
import com.dalvino.activity.PageNavigator;
import com.dalvino.api.ApiClient;
import com.dalvino.api.URLs;
import com.dalvino.base.utils.config.AppConfig;
import com.dalvino.base.utils.layout.LayoutHelper;
import com.dalvino.base.utils.screen.DimenUtils;
import com.dalvino.base.utils.image.ImageLoader;
import com.dalvino.base.utils.cache.CacheWriter;
import com.dalvino.bean.AllAppDetailbean;
import com.dalvino.bean.JingPingHomeItemBean;
import com.dalvino.bean.JingPingHomeItemBeanEx;
import com.dalvino.request.AllAppDetailRequest;
import com.dalvino.helper.AppClassificationListHelper;
import com.dalvino.helper.SharePreferenceSaveHelper;
import com.dalvino.helper.ToastHelper;
import com.dalvino.screen.FocusFlagHolder;
import com.dalvino.screen.ScreenFlagHolder;
import com.dalvino.statistic.StatisticManager;
import com.dalvino.view.AppIconTile;
import com.dalvino.view.BackgroundTile;
import com.dalvino.view.RecommendTile;
import com.dalvino.view.AppEditTile;
import com.dalvino.view.AppTopicTile;

import okhttp3.Call;

public class YinyinFlagment extends BetweenHorizontalFlagment {

    /**
     * Tile numbers start here, so tags run from "ft-200" upward. Every key handler ignores numbers
     * whose value divided by 100 is not 2, so all tiles must stay within 200–299. The onEvent name
     * offsets and the toEnd tags are also computed from this base.
     */
    private final int FIRST_NUM = 200;
    /**
     * 初始化
     *
     * @param context
     */
    public YinyinFlagment(Context context) {
        super(context);
        super.setImageIndex(0);
    }

    /**
     * Undoes a show. It cancels an in-flight request by the tag load passes to ApiClient, drops
     * child views and the type map, and resets tileNum so the next initView numbers tiles from 200
     * again. isLoading and isSetDataFromCache are cleared so the next show can read the cache and
     * start a request. isLoadingFromNetFinish is left as is, so after one successful network load
     * later shows make no request.
     */
    public void resetViewAndData() {
        if (isLoading) {
            OkHttpClientManager.cancelTag("YinyinFlagment");
        }
        removeAllViews();
        tuiBgImageView = null;
        mSacType.clear();
        tileNum = FIRST_NUM;
        // Runs after removeAllViews, so it still reaches the detached recommendation tiles through
        // tui.
        clear();
        clean();
        leftbgBean = null;
        isLoading = false;
        if (isSetDataFromCache) {
            isSetDataFromCache = false;
        }
    }

    private ImageView tuiBgImageView;
    /**
     * Keeps load from starting a second concurrent request; cleared on success, error or reset.
     */
    private boolean isLoading = false;
    /**
     * Set once a network response has been applied; changed() then skips further requests.
     */
    private boolean isLoadingFromNetFinish = false;
    /**
     * Stops the cached JSON from being applied twice within one show; reset on hide.
     */
    private boolean isSetDataFromCache = false;

    /**
     * Must run before any key handler or setData, because those find tiles by tag, by type through
     * mSacType, and through the fui, tui and tui2 arrays filled here.
     */
    public void initView(Context context) {
        mSacType.clear();
        tileNum = FIRST_NUM;
        EVENT_TAG = "yingyin";
        // [1332-50-464-606]
        tuiBgImageView = new ImageView(context);
        tuiBgImageView.setScaleType(ImageView.ScaleType.FIT_XY);
        tuiBgImageView.setBackgroundResource(R.drawable.hotapps_bj_1);
        // Added before the tiles, so the right-hand column tiles at x 1332 draw over it.
        super.addView(tuiBgImageView, LayoutHelper.createParams(1332, 50, 464, 606, false));

        // Each row is {x, y, width, height}, passed straight to LayoutHelper.createParams, and row
        // i becomes tile number 200 + i. For example, row 3, {484, 50, 400, 490}, is the tall tile
        // ft-203 beside icon tiles ft-200 and ft-201.
        int[][] pos = {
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
                {1332, 678, 464, 117}};


        // There is one row per AppConfig.language value, with three titles for the icon
        // tiles.
        String[][] titleNames = {
                {"视频点播", "电视直播", "音乐娱乐",},
                {"視頻點播", "電視直播", "音樂娛樂",}
        };

        // Indexed by tile index: entries 0–2 are icon tile images and 3–6 recommendation tile
        // backs; later tiles read nothing from this array.
        int[] backs = {
                R.drawable.s_bj, R.drawable.s_bj, R.drawable.s_bj,
                R.drawable.tui1, R.drawable.tui2,
                R.drawable.tui1, R.drawable.tui2,
        };
        int[] icons = {
                R.drawable.db_av_class_but_ondemand_icon,
                R.drawable.db_av_class_but_live_icon,
                R.drawable.db_av_class_but_music_icon
        };

        // Type code per tile index, stored in mSacType under the tile number. Shared codes mark
        // tiles with the same role: 3 for the tall tiles ft-203 and ft-205, and 4 for the short
        // tiles below them, ft-204 and ft-206.
        int[] sacType = {0, 1, 2, 3, 4, 3, 4, 5, 6, 7, 8};

        // The index range picks the tile class. Indexes 0–2 are icon tiles kept in fui, and 3–6
        // are recommendation tiles in tui[0..3]. Index 7 is the topic tile in tui2[0], 8–9 are
        // edit tiles in tui2[1..2], and 10 is a background tile held by no array.
        for (int i = 0; i < pos.length; i++) {
            if (i < 3) {
                AppIconTile iconTile = new AppIconTile(context);
                iconTile.setTag("ft-" + (i + FIRST_NUM));
                iconTile.setImage(backs[i]);

                iconTile.setIcon(icons[i]);
                // AppConfig.language selects the titleNames row, so it must be 0 or 1.
                iconTile.setName(String.valueOf(titleNames[AppConfig.language][i]));
                iconTile.setPos(pos[i]);
                super.addView(iconTile, LayoutHelper.createParams(pos[i][0], pos[i][1], pos[i][2], pos[i][3], false));
                fui[i] = iconTile;
            } else if (i < 7) {
                RecommendTile recommendTile = new RecommendTile(context);
                recommendTile.setHomeStatisticTag(EVENT_TAG);
                recommendTile.setTag("ft-" + (i + FIRST_NUM));
                recommendTile.setBack(backs[i]);
                recommendTile.setPos(pos[i]);
                recommendTile.setW(pos[i][2]);
                recommendTile.setH(pos[i][3]);
                super.addView(recommendTile, LayoutHelper.createParams(pos[i][0], pos[i][1], pos[i][2], pos[i][3], false));
                tui[i - 3] = recommendTile;
            } else if (i == 7) {
                AppTopicTile topicTile = new AppTopicTile(context);
                topicTile.setHomeStatisticTag(EVENT_TAG);
                topicTile.setTag("ft-" + (i + FIRST_NUM));
                topicTile.setPos(pos[i]);
                super.addView(topicTile, LayoutHelper.createParams(pos[i][0], pos[i][1], pos[i][2], pos[i][3], false));
                tui2[i - 7] = topicTile;
            } else if (i < 10) {
                AppEditTile editTile = new AppEditTile(context);
                editTile.setHomeStatisticTag(EVENT_TAG);
                editTile.setTag("ft-" + (i + FIRST_NUM));
                editTile.setPos(pos[i]);
                super.addView(editTile, LayoutHelper.createParams(pos[i][0], pos[i][1], pos[i][2], pos[i][3], false));
                tui2[i - 7] = editTile;
            } else {
                BackgroundTile backgroundTile = new BackgroundTile(context);
                backgroundTile.setHomeStatisticTag(EVENT_TAG);
                backgroundTile.setTag("ft-" + (i + FIRST_NUM));
                backgroundTile.setBack(R.drawable.hottopics_bj_1);
                backgroundTile.setPos(pos[i]);
                super.addView(backgroundTile, LayoutHelper.createParams(pos[i][0], pos[i][1], pos[i][2], pos[i][3], false));
            }
            // tileNum starts at FIRST_NUM, so this key equals the number in the tag set above.
            // After the loop tileNum is 211, which toEnd relies on.
            mSacType.put(tileNum, sacType[i]);
            tileNum++;
        }
        // Added last and spanning the whole screen, so the focus painted by drawFocus appears over
        // every tile.
        fv = new FocusPaintView(context);
        fv.setPaintable(this::drawFocus);
        super.addView(fv, LayoutHelper.createParams(0, 0, AppConfig.screenWidth, AppConfig.screenHeight, false));
    }

    @Override
    public int getMw() {
        // Reports the full screen width, scaled through DimenUtils.scaleX, as this page's width.
        return DimenUtils.scaleX(AppConfig.screenWidth);
    }

    @Override
    public void ok() {
        String focusTag = BaseActivity.getInstance().getFocusTag();
        if (!TextUtils.isEmpty(focusTag)) {
            // Tags have the form "ft-<number>", so split[1] is the tile number; parseInt throws if
            // that part is not numeric.
            String[] split = focusTag.split("-");
            int len = Integer.parseInt(split[1]);
            // Only numbers 200–299 belong to this page; any other focus is ignored.
            if (len / 100 != 2)
                return;

            int type = getSacType(len);
            // Types 0–2 open a classification list here. Types 3–4 go to posidClick, 5–7 to
            // editClick, and 8, the last tile ft-210, to filmSpecialClick.
            switch (type) {
                case 0://视频点播
                {
                    BaseActivity.onEvent("video_fiml");
                    PageNavigator.openClassificationList(AppClassificationListHelper.EnumCommonAppListClassificationType.TYPE_AV_UP);
                    // The three icon cases differ only in event name, list type, the third value
                    // (0, 1, 2, matching the type) and the title text.
                    StatisticsReporter.report("dbsc_home_nav",
                            "click",
                            System.currentTimeMillis(),
                            StatisticsReporter.buildParams("影音",
                                    String.valueOf(0),
                                    String.valueOf(0),
                                    String.valueOf(0),
                                    String.valueOf(1),
                                    "",
                                    "视频点播",
                                    "",
                                    "0"));
                }
                break;
                case 1://电视直播
                {
                    BaseActivity.onEvent("video_live");
                    PageNavigator.openClassificationList(AppClassificationListHelper.EnumCommonAppListClassificationType.TYPE_AV_MIDDLE);
                    StatisticsReporter.report("dbsc_home_nav",
                            "click",
                            System.currentTimeMillis(),
                            StatisticsReporter.buildParams("影音",
                                    String.valueOf(0),
                                    String.valueOf(1),
                                    String.valueOf(0),
                                    String.valueOf(1),
                                    "",
                                    "电视直播",
                                    "",
                                    "0"));
                }
                break;
                case 2://音乐娱乐
                {
                    BaseActivity.onEvent("video_music");
                    PageNavigator.openClassificationList(AppClassificationListHelper.EnumCommonAppListClassificationType.TYPE_AV_DOWN);
                    StatisticsReporter.report("dbsc_home_nav",
                            "click",
                            System.currentTimeMillis(),
                            StatisticsReporter.buildParams("影音",
                                    String.valueOf(0),
                                    String.valueOf(2),
                                    String.valueOf(0),
                                    String.valueOf(1),
                                    "",
                                    "音乐娱乐",
                                    "",
                                    "0"));
                }
                break;
                case 3:
                case 4:
                    posidClick(focusTag, split[1]);
                    break;
                case 5:
                case 6:
                case 7:
                    editClick(focusTag, split[1], type);
                    break;
                case 8:
                    filmSpecialClick();
                    break;
            }
        }

    }

    /**
     * Handles ok on ft-210, the only type 8 tile. It sets the shared ScreenFlagHolder flag, opens
     * the hot-video page with an empty argument and reports a click with fixed values.
     */
    private void filmSpecialClick() {
        BaseActivity.onEvent("video_hot");
        ScreenFlagHolder.openedFromHome = true;
        PageNavigator.openHotVideo("");
        StatisticsReporter.report("dbsc_home_nav",
                "click",
                System.currentTimeMillis(),
                StatisticsReporter.buildParams("影音",
                        String.valueOf(3),
                        String.valueOf(3),
                        String.valueOf(0),
                        "1",
                        "",
                        "热播影视",
                        "",
                        "0"));
    }

    /**
     * Looks the tile up by the focused tag. The chosen recommendation opens only when the tile has
     * a non-empty URL; otherwise a localized no-data toast is shown.
     */
    private void editClick(String focusTag, String split, int type) {
        // The event suffix is the tile number minus 206, so ft-207 gives "video_xb_1" and ft-209
        // gives "video_xb_3".
        BaseActivity.onEvent("video_xb_" + (Integer.parseInt(split) - FIRST_NUM - 6));
        AppEditTile editTile = (AppEditTile) super.findViewWithTag(focusTag);
        editTile.onItemClick();

        JingPingHomeItemBeanEx bean = editTile.getCurChoosenBean();

        String packname = editTile.getPackName(bean);

        String url = editTile.getUrl();
        if (!TextUtils.isEmpty(url)) {
            ApiClient.reportClick("", SystemUtils.getDeviceId(BaseActivity.getInstance()),
                    packname, "recommend", "1",
                    BaseActivity.chanel, SystemUtils.getDeviceCode(BaseActivity.getInstance()), null);

            PageNavigator.openDetail(editTile.getUrl(), "1", false, getContext(), null);
            // type - 5 gives 0, 1 and 2 for types 5, 6 and 7. The install flag is "0" when the
            // package is already installed and "1" otherwise.
            StatisticsReporter.report("dbsc_home_nav",
                    "click",
                    System.currentTimeMillis(),
                    StatisticsReporter.buildParams("影音",
                            String.valueOf(3),
                            String.valueOf(type - 5),
                            String.valueOf(0),
                            AppUtils.isInstalled(BaseActivity.getInstance(), packname) ? "0" : "1",
                            bean.getAppid(),
                            packname,
                            bean.getApptitle(),
                            "1"));
        } else {
            ToastHelper.show(BaseActivity.getInstance(), NO_RECOMMEND_DATA[AppConfig.language][0]);
        }
    }

    /**
     * Handles ok on recommendation tiles ft-203 to ft-206. It acts only when the tile has a chosen
     * bean and a valid choice index. The bean's tagtype then picks an app detail page or a topic,
     * and a click is reported either way.
     */
    private void posidClick(String focusTag, String split) {
        RecommendTile recommendTile = (RecommendTile) super.findViewWithTag(focusTag);
        final JingPingHomeItemBean bean = recommendTile.getCurChoosenBean();
        int index = recommendTile.getCurChooseIndex();

        if (bean != null && recommendTile.isIndexValid(index)) {
            recommendTile.onItemClick();
            try {
                int position = Integer.parseInt(split);
                // The name comes from the tile number and choice index: ft-204 gives "video_tj_2"
                // at index 0 and "video_tj_2_2" at index 1. A parse failure only skips the event.
                BaseActivity.onEvent("video_tj_" + (position - FIRST_NUM - 2) + (index == 0 ? "" : "_" + (index + 1)));
            } catch (Exception e) {

            }

            String tagType = bean.getTagtype();
            // A missing tagtype, the literal "null" and "0" all mean an app. The click is reported
            // to ApiClient and the detail page opens from bean.getView().
            if (tagType == null || tagType.equals("null") || tagType.equals("0")) {
                ApiClient.reportClick(bean.getAppid(), SystemUtils.getDeviceId(BaseActivity.getInstance()),
                        bean.getPackname(), "recommend", "1",
                        BaseActivity.chanel, SystemUtils.getDeviceCode(BaseActivity.getInstance()), null);
                PageNavigator.openDetail(bean.getView(), "1", false, getContext(), null);
            } else if (tagType.equals("1")) {
                // Type "1" sets the shared topic flag before opening the topic URL. Type "2" and
                // any other value open nothing but still reach the statistics report.
                FocusFlagHolder.topicOpened = true;
                PageNavigator.openTopic(BaseActivity.getInstance(), bean.getTagurl(), true, false, false);
            } else if (tagType.equals("2")) {

            }
            // Row and row position come from setData: positions 1–2 give row 1, positions 3–4 give
            // row 2.
            StatisticsReporter.report("dbsc_home_nav",
                    "click",
                    System.currentTimeMillis(),
                    StatisticsReporter.buildParams("影音",
                            String.valueOf(recommendTile.getRow()),
                            String.valueOf(recommendTile.getRowPosition()),
                            String.valueOf(0),
                            AppUtils.isInstalled(BaseActivity.getInstance(), bean.getPackname()) ? "0" : "1",
                            bean.getAppid(),
                            bean.getPackname(),
                            bean.getApptitle(),
                            "1"));
        } else {
            ToastHelper.show(BaseActivity.getInstance(), NO_RECOMMEND_DATA[AppConfig.language][0]);
        }
    }

    /**
     * Moves focus to the next tile number, except on ft-210 (type 8), the last tile. At a column's
     * bottom this lands on the next column's top, e.g. ft-202 goes to ft-203 and ft-206 to ft-207.
     */
    @Override
    public void down() {
        String focusTag = BaseActivity.getInstance().getFocusTag();
        if (!TextUtils.isEmpty(focusTag)) {
            String[] split = focusTag.split("-");
            int len = Integer.parseInt(split[1]);
            if (len / 100 != 2)
                return;

            if (getSacType(len) == 8) {
                return;
            }
            BaseActivity.getInstance().setFocus(split[0] + "-" + (len + 1));
        }
    }

    @Override
    public void up() {
        String focusTag = BaseActivity.getInstance().getFocusTag();
        if (!TextUtils.isEmpty(focusTag)) {
            String[] split = focusTag.split("-");
            int len = Integer.parseInt(split[1]);
            if (len / 100 != 2)
                return;

            // Types 1, 2, 4, 6, 7 and 8 sit below another tile in their column, so focus goes to
            // the previous number, e.g. ft-209 to ft-208. Types 0, 3 and 5 are the top tiles
            // ft-200, ft-203, ft-205 and ft-207, which pass focus to the tab area.
            int type = getSacType(len);
            switch (type) {
                case 1://电视直播
                case 2://音乐娱乐
                case 4:
                case 6:
                case 7:
                case 8://热播影视
                {
                    String focus = split[0] + "-" + (len - 1);
                    BaseActivity.getInstance().setFocus(focus);
                }
                break;
                case 0://视频点播
                case 3:
                case 5:
                    super.setUpFocusTab();
                    break;

            }
        }
    }

    @Override
    public void right() {
        String focusTag = BaseActivity.getInstance().getFocusTag();
        if (!TextUtils.isEmpty(focusTag)) {
            String[] split = focusTag.split("-");
            int len = Integer.parseInt(split[1]);
            if (len / 100 != 2)
                return;

            // Numbers above 206 are the right-hand column, so focus goes to the tab area through
            // setRightFocusTab(2).
            if (len - FIRST_NUM > 6) {
                super.setRightFocusTab(2);
                return;
            }
            String focus = "";
            int type = getSacType(len);
            switch (type) {
                // ft-200 goes to the tall ft-203, while ft-201 and ft-202 add 2 and reach ft-203
                // and ft-204.
                case 0://视频点播
                    focus = split[0] + "-" + (len + 3);
                    break;
                case 1://电视直播
                case 2://音乐娱乐
                    focus = split[0] + "-" + (len + 2);
                    break;
                case 3:
                case 4:
                    // Looks two numbers on and moves there if that tile shares this type or is the
                    // topic tile (5); otherwise it goes one further. ft-203 goes to ft-205 and
                    // ft-205 to ft-207. ft-206 finds type 6 at ft-208, so it goes to ft-209.
                    int sacType = getSacType(len + 2);
                    if (sacType == type || sacType == 5) {
                        focus = split[0] + "-" + (len + 2);
                    } else {
                        focus = split[0] + "-" + (len + 3);
                    }
                    break;
            }
            BaseActivity.getInstance().setFocus(focus);
        }
    }

    @Override
    public void left() {
        String focusTag = BaseActivity.getInstance().getFocusTag();
        if (!TextUtils.isEmpty(focusTag)) {
            String[] split = focusTag.split("-");
            int len = Integer.parseInt(split[1]);

            if (len / 100 != 2)
                return;

            // ft-200 to ft-202 are the leftmost column, so focus goes to the tab area through
            // setLeftFocusTab(2).
            if (len - FIRST_NUM < 3) {
                super.setLeftFocusTab(2);
            } else {
                String focus = "";
                int type = getSacType(len);
                switch (type) {
                    // ft-207, the topic tile, goes to the tall ft-205.
                    case 5:
                        focus = split[0] + "-" + (len - 2);
                        break;
                    case 3:
                    case 4:
                        // ft-205 and ft-206 find their own type two back and go to ft-203 and
                        // ft-204. ft-203 finds type 1 at ft-201, so it steps back 3 to ft-200.
                        // ft-204 finds type 2 at ft-202 and steps back 2 to it.
                        int sacType = getSacType(len - 2);
                        if (sacType == type) {
                            focus = split[0] + "-" + (len - 2);
                        } else if (type == 3) {
                            focus = split[0] + "-" + (len - 3);
                        } else {
                            focus = split[0] + "-" + (len - 2);
                        }
                        break;
                    // ft-208 steps back 3 to ft-205.
                    case 6:
                        focus = split[0] + "-" + (len - 3);
                        break;
                    // ft-209 and ft-210 both step back 4, to ft-205 and ft-206.
                    case 7:
                    case 8://热播影视
                        focus = split[0] + "-" + (len - 4);
                        break;
                }
                BaseActivity.getInstance().setFocus(focus);
            }


        }
    }

    /**
     * Numbers missing from mSacType, such as ft-211 or any tile after resetViewAndData cleared the
     * map, read as type 0, the first icon tile's type.
     */
    private int getSacType(int len) {
        Object o = mSacType.get(len);
        return o != null ? (int) o : 0;
    }

    /**
     * Starts at most one request at a time, tagged "YinyinFlagment" so resetViewAndData can cancel
     * it. The raw response text is saved both through CacheWriter under URLs.YND_URL and to shared
     * preferences under "ynd", the key changed() reads on the next show.
     */
    private void load() {
        if (!isLoading) {
            isLoading = true;
            ApiClient.requestAvData("YinyinFlagment", new ResultCallback() {
                @Override
                public void onSuccess(Object response) {
                    onDataLoaded((AllAppDetailbean) response);
                }

                @Override
                public void onError(Call call, Exception e) {
                    // Clearing the flag lets a later show retry; isLoadingFromNetFinish stays
                    // false and nothing new is displayed.
                    isLoading = false;
                }

                @Override
                public void onResponse(String response) {
                    CacheWriter.save(URLs.YND_URL, 0, response);
                    SharePreferenceSaveHelper.saveString(BaseActivity.getInstance(), "ynd", response);
                }

                // Marks the network load finished and empties the recommendation tiles. It then
                // applies the fresh data over whatever the cache supplied and reports a show event
                // for this page.
                public void onDataLoaded(AllAppDetailbean response) {
                    isLoadingFromNetFinish = true;
                    isLoading = false;
                    clear();
                    setData(response, false);
                    StatisticManager.getInstance().report(EVENT_TAG, null, "show", 2);
                }
            }, new AllAppDetailRequest(false));
        }
    }

    /**
     * Entries are null-checked because tui may not have been filled by initView yet.
     */
    private void clear() {
        for (int i = 0; i < 4; i++) {
            if (tui[i] != null) {
                tui[i].clearData();
            }
        }
    }

    /**
     * Each non-empty value replaces the image of the matching icon tile, value1 to fui[0] and so
     * on. Empty values keep the drawable set in initView.
     */
    private void updateleftBg(AllAppDetailbean.LeftbgBean leftbgBean) {
        if (null != leftbgBean) {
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
     * Loads the bitmap through ImageLoader and sets it on icon tile i in the callback; i must be
     * 0, 1 or 2.
     */
    public void display(int i, String s) {
        ImageLoader.loadBitmap(s, bmp -> fui[i].setImage(bmp));
    }

    /**
     * Each list entry goes to a tile chosen by its position field, but the tile arrays are indexed
     * by the entry's list index. The list must therefore hold position i + 1 at entry i. Entries
     * 0–3 fill tui[0..3], entry 4 the topic tile tui2[0], and entries 5–6 the edit tiles
     * tui2[1..2]. Positions outside 1–7 are skipped.
     */
    private void setData(AllAppDetailbean response, boolean isCache) {
        if (response != null) {
            try {
                for (int i = 0; i < response.getList().size(); i++) {
                    int position = response.getList().get(i).getPosition();
                    switch (position) {
                        case 1:
                        case 2:
                        case 3:
                        case 4: {
                            tui[i].clearData();
                            tui[i].setData(response.getList().get(i).getList());
                            // (position - 1) % 2 gives 0 for positions 1 and 3 and 1 for positions
                            // 2 and 4.
                            if (position == 1 || position == 2) {
                                tui[i].setRow(1);
                                tui[i].setRowPosition((position - 1) % 2);
                            } else {
                                tui[i].setRow(2);
                                tui[i].setRowPosition((position - 1) % 2);
                            }
                        }
                        break;
                        case 5: {
                            ((AppTopicTile) tui2[i - 4]).clearData();
                            ((AppTopicTile) tui2[i - 4]).setData(response.getList().get(i).getList());
                        }
                        break;
                        case 6:
                        case 7: {
                            ((AppEditTile) tui2[i - 4]).clearData();
                            ((AppEditTile) tui2[i - 4]).setData(response.getList().get(i).getList());
                        }
                        break;
                    }
                }

                // Sets the right-column background to the server image, with hotapps_bj_1 as the
                // drawable passed to ImageLoader for the fallback.
                ImageLoader.load(response.getBg(), tuiBgImageView, R.drawable.hotapps_bj_1);

                leftbgBean = response.getLeftbg();
                if (leftbgBean != null)
                    updateleftBg(leftbgBean);
            } catch (Exception e) {
                // Any exception, such as a cast or index failure from an unexpected list, is
                // printed and ends the update. Steps after the failing one, including the
                // background and icon images, are then not applied.
                e.printStackTrace();
            }
        }
    }


    @Override
    public void changed(boolean isShow) {
        // Showing rebuilds the page from scratch: reset(2), then initView, then the cached JSON if
        // any, then a request unless a network load has already finished. Hiding undoes all of it
        // through resetViewAndData.
        if (isShow) {
            super.reset(2);
            initView(BaseActivity.getInstance());
            String content = SharePreferenceSaveHelper.getString3(BaseActivity.getInstance(), "ynd");
            if (!TextUtils.isEmpty(content)) {
                try {
                    // The cache is applied once per show. A parse failure jumps to the catch,
                    // which requests fresh data from the network.
                    if (!isSetDataFromCache) {
                        isSetDataFromCache = true;
                        setData(new AllAppDetailRequest(true).parse(content), true);
                    }
                    if (!isLoadingFromNetFinish) {
                        load();
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                    load();
                }
            } else {
                // With no cached content the tiles keep their default drawables until the request
                // returns.
                load();
            }
        } else {
            resetViewAndData();
        }
    }

    @Override
    public void toEnd(boolean isDown) {
        super.toEnd(isDown);
        // After initView tileNum is 211, so the second tag is "ft-207", the topic tile at the top
        // of the right-hand column; the first is "ft-200".
        toEndOpe(isDown, "ft-" + FIRST_NUM, "ft-" + (tileNum - 4));
    }
}
