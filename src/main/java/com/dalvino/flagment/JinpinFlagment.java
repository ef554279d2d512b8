/*
 * Builds and drives a horizontally scrolling home page that is navigated by moving focus. It has a
 * fixed left column of three icon tiles, with an update button and a message row below, followed
 * by content columns built from JingPingHomeListBean data. setData lays out tiles tagged "ft-N"
 * from 103 upward and records each tag's tile type in mSacType, its column in mSacPosition and its
 * rectangle in posList. The up, down, left, right and ok handlers read those maps to pick the next
 * tag or action. Data comes first from a cached string or placeholder columns in changed(), then
 * from HomePresenter through loadDataSuccess, and HomeScroller runs the scrolling by calling back
 * into jinpinScroll step by step.
 */
package com.dalvino.flagment;

import android.content.Context;
import android.graphics.Color;
import android.os.Message;
import android.support.v4.util.SparseArrayCompat;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import base.nview.FocusPaintView;
import base.utils.EventMessage;
import base.utils.EventPoster;
import base.utils.SystemUtils;
import base.utils.AppUtils;
import base.utils.statistics.StatisticsReporter;

import com.dangbei.www.okhttp.callback.ResultCallback;
import com.dalvino.R;
import com.dalvino.activity.BaseActivity;
import com.dalvino.activity.PageNavigator;
import com.dalvino.api.ApiClient;
import com.dalvino.api.URLs;
import com.dalvino.base.utils.image.ImageLoader;
import com.dalvino.base.utils.config.AppConfig;
import com.dalvino.base.utils.screen.DimenUtils;
import com.dalvino.base.utils.layout.LayoutHelper;
import com.dalvino.bean.ALLMessagePageData;
import com.dalvino.bean.EventBean;
import com.dalvino.bean.JingPingHomeItemBean;
import com.dalvino.bean.JingPingHomeListBean;
import com.dalvino.bean.JingPingHomeMainBean;
import com.dalvino.bean.MessageData;
import com.dalvino.parser.HomeDataParser;
import com.dalvino.helper.SharePreferenceSaveHelper;
import com.dalvino.helper.UpdateHelper;
import com.dalvino.helper.ToastHelper;
import com.dalvino.screen.FocusFlagHolder;
import com.dalvino.screen.ScreenFlagHolder;
import com.dalvino.screen.MainScreen;
import com.dalvino.statistic.StatisticManager;
import com.dalvino.ui.main.home.HomePresenter;
import com.dalvino.ui.main.home.HomeScroller;
import com.dalvino.ui.main.home.MessageView;
import com.dalvino.ui.movietheme.MovieThemeListActivity;
import com.dalvino.view.AppIconTile;
import com.dalvino.view.ListTile;
import com.dalvino.view.FourItemTile;
import com.dalvino.view.UpdateTextTile;
import com.dalvino.view.BaseTile;
import com.dalvino.view.RecommendTile;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * Focus moves between string tags. "ft-100" to "ft-102" are the left column and higher "ft-"
 * numbers are content tiles in creation order. "updateTile" is the button under the left column,
 * and "info_message-1" and "info_message-2" are the message and empty-message tiles. Each key
 * handler reads the current tag from BaseActivity, sets a new one and often calls moveto so the
 * focus frame follows.
 */
public class JinpinFlagment extends BaseFlagment implements MessageView.MessageListener, HomePresenter.Callback, HomeScroller.Callback {
    /**
     * Set to true by the sticky event with value 1, or when no "firstInstall" preference exists.
     * ok() uses it to pick the click event name, and showLeftBottom uses it to choose between the
     * Xs and Jp images.
     */
    private boolean mIsFirstOpen;// 是否从来没有安装过普端
    /**
     * Counts network results passed to setData. setData only rebuilds the tiles while this is 0 or
     * 1, so a second network result replaces jingPingHomeList but leaves the layout as it is.
     * Placeholder loads reset it to 0.
     */
    private int mLoadFromNetCount;
    /**
     * True while the tiles show the placeholder columns from loadDefault; ok() then shows a toast
     * instead of opening the tile. Cache and network loads clear it.
     */
    private boolean mLoadDefault;
    /**
     * Running x coordinate, in design units, where the next content column starts. setData resets
     * it to 484 and adds each column's width plus gap (510, 424, 483 or 407 depending on adtype).
     * getMw() derives the page width from it.
     */
    private int mMaxWidth;
    /**
     * Rectangles {x, y, width, height} of the three left-column tiles, stacked 257 units apart at
     * y 50, 307 and 564.
     */
    private final int[][] pos = new int[][]{
            //第一列
            {124, 50, 290, 233},
            {124, 307, 290, 233},
            {124, 564, 290, 233},
    };

    /**
     * Rectangle of every tile, indexed by tag number minus 100. Entries 0-2 are the left column,
     * and setData appends one per content tile in tag order, so navigation reads a tag's x and
     * width as posList.get(tag - 100).
     */
    private List<int[]> posList = new ArrayList<>();
    /**
     * Maps a tag number to one of the TILE_TYPE_* constants; getSacType falls back to
     * TILE_TYPE_LEFT_TOP for tags with no entry.
     */
    private SparseArrayCompat mSacType = new SparseArrayCompat();//类型
    /**
     * Maps a tag number to its column: 0 for the left column, then 1, 2 and so on for each content
     * column, with every tile in a column sharing the value. The scroll logic compares these
     * numbers to detect a move into another column.
     */
    private SparseArrayCompat mSacPosition = new SparseArrayCompat();//位置序号
    /**
     * Maps a running index to the tag of each background ImageView created for a four-item column,
     * so setData can find and remove them before rebuilding.
     */
    private SparseArrayCompat mSacIvTag = new SparseArrayCompat();//4个一组

    //样式类型
    private final int TILE_TYPE_LEFT_TOP = 1;
    private final int TILE_TYPE_LEFT_MIDDLE = 2;
    private final int TILE_TYPE_LEFT_BOTTOM = 3;
    /**
     * Types 1-3 belong to the fixed left column. setData assigns 4 to adtype 1, 5-6 to the top and
     * bottom of adtype 2, 7-10 to the four rows of adtype 3, and 11-14 to the four rows of adtype
     * 4. left(), right() and up() use these to find the tile on the same row in the neighbouring
     * column.
     */
    private final int TILE_TYPE_SINGLE_BIG = 4;
    private final int TILE_TYPE_TWO_UP = 5;
    private final int TILE_TYPE_TWO_DOWN = 6;
    private final int TILE_TYPE_FOUR_TOP = 7;
    private final int TILE_TYPE_FOUR_MIDDLE_UP = 8;
    private final int TILE_TYPE_FOUR_MIDDLE_DOWN = 9;
    private final int TILE_TYPE_FOUR_BOTTOM = 10;
    private final int TILE_TYPE_RIGHT_TOP = 11;
    private final int TILE_TYPE_RIGHT_MIDDLE_UP = 12;
    private final int TILE_TYPE_RIGHT_MIDDLE_DOWN = 13;
    private final int TILE_TYPE_RIGHT_BOTTOM = 14;
    /**
     * Is 102 after the constructor and becomes the last content tag after setData; the key
     * handlers use it as the upper bound when stepping to a following tag.
     */
    private int mMaxTagIndex;// 最大的索引Tag
    /**
     * 第一个超出屏幕右侧的 tile 索引
     */
    private int mLeftToRightScrollIndex = -1;


    /**
     * Backgrounds. Indices 0-2 go to the three left tiles in the constructor; 3 and 4 are the
     * fallback images for the third and fourth rows of an adtype 4 column, read as img[j + 1].
     */
    private final int[] img = {
            R.drawable.jp_new_bj,
            R.drawable.jp_sort_bj,
            R.drawable.jp_search_bj,
            R.drawable.jp_topic,
            R.drawable.img_activity
    };
    /**
     * Icons for the three left tiles, in the same order as img[0..2].
     */
    private final int[] icon = {
            R.drawable.jp_new_icon,
            R.drawable.jp_phb_icon,
            R.drawable.jp_search_icon
    };
    /**
     * Set from each loaded JingPingHomeMainBean. When non-empty, it replaces the item image of
     * adtype 4 rows from the fourth row onward.
     */
    private String actimg;// 右侧活动入口的图片

    /**
     * Runs the animated horizontal scrolling. It calls back into jinpinScroll with a step code and
     * a Message, and this class calls its scrollRightBy, scrollLeftBy, scrollToStart and
     * scrollToEnd.
     */
    private HomeScroller jinPinScroll;
    /**
     * 向右滑动出现更多布局的 tile
     */
    private ArrayList<BaseTile> mTileList = new ArrayList<>();
    /**
     * 左侧图标
     */
    private AppIconTile[] mLeftFeileiTiles = new AppIconTile[3];

    /**
     * ok(), down(), up(), left() and right() all treat this tag as the button below the left
     * column, whether it currently shows the update count or the recommend image.
     */
    private final String UPDATE_VIEW_TAG = "updateTile";
    private JingPingHomeMainBean.LeftbgBean leftbgBean;
    /**
     * Data for the left-bottom image. ok() reads its type and vid, and showLeftBottom reads its Xs
     * and Jp image URLs; when null, the code falls back to the app list page and built-in
     * drawables.
     */
    private JingPingHomeMainBean.LeftBottomRecommend mLeftBottomRecommend;
    /**
     * Text shown after the update count, one row per language, indexed by AppConfig.language.
     */
    private String[][] lang = {
            {"个应用可以更新"},
            {"個應用可以更新"}
    };

    private TextView innerUpdateTextView;
    private UpdateTextTile mUpdateTextTile;
    /**
     * Stays true until the update-count runnable first runs. While it is true, updateNeedUpdateNum
     * delays requests and merges repeated ones.
     */
    private boolean mJustOpen = true;//刚打开普端
    /**
     * Set by loadDataSuccess and cleared when placeholders are shown; while false, each
     * changed(true) asks the presenter to load again.
     */
    private boolean isLoadingFromNetFinish = false;//网络请求是否成功
    private ImageView mIvLeftBottomView;

    /**
     * down() recomputes it from the first bean's adtype before checking the second column. It
     * keeps its previous value when that adtype is not 1, 2 or 3.
     */
    private int firstLineType = 1;// 第一行 的类型，1 为1个 2 为2个 3 为4个
    /**
     * Copy of the last list passed to setData, kept even when the layout is not rebuilt. up() and
     * down() read its first two adtypes to know which tile sits above the message row.
     */
    private List<JingPingHomeListBean> jingPingHomeList = new ArrayList<>();

    private final int FIRST_NUM = 100;
    public final String PAGE_ESSENCE = "jingping";

    /**
     * Message row to the right of the update button. It reports changes through reFreshMesage, and
     * its tiles are reached from the update button or from the bottom of the first two content
     * columns.
     */
    private MessageView messageView;

    /**
     * Page width in design units: the end of the last column plus 76. With three adtype 2 columns,
     * mMaxWidth is 484 + 3 * 424 = 1756, so the width is 1832.
     */
    @Override
    public int getMw() {
        return this.mMaxWidth + 100 - 24;
    }

    /**
     * Builds the fixed part of the page: three left tiles, the update button with its text and
     * image overlays, the message row and the focus painter. The painter is added last so it draws
     * above the views added before it; content columns come later from setData.
     */
    public JinpinFlagment(Context context) {
        super(context);

        super.setImageIndex(0);

        presenter = new HomePresenter(this);
        jinPinScroll = new HomeScroller(context, this);

        // Left tile captions, one row per language, chosen with AppConfig.language.
        String[][] txt = {
                {"最新发布", "排行榜", "搜索"},
                {"最新上架", "排行榜", "搜索"}
        };


        // Creates tags ft-100 to ft-102, records their rectangles at posList indices 0-2 and
        // leaves mMaxTagIndex at 102.
        for (int i = 0; i < pos.length; i++) {
            if (i < 3) {
                AppIconTile tileI = new AppIconTile(context);
                tileI.setImageIndex(super.getImageIndex());
                String tag = "ft-" + (i + 100);
                tileI.setTag(tag);
                tileI.setImage(img[i]);
                tileI.setIcon(icon[i]);
                tileI.setName(txt[AppConfig.language][i]);
                tileI.setPos(pos[i]);
                addView(tileI, LayoutHelper.createParams(pos[i][0], pos[i][1], pos[i][2], pos[i][3], false));
                mLeftFeileiTiles[i] = tileI;
                posList.add(pos[i]);
                mMaxTagIndex = i + 100;
            }

        }
        // mUpdateTextTile, innerUpdateTextView and mIvLeftBottomView all take the rectangle (124,
        // 821, 290, 70). showLeftBottom shows the first two when updates exist and only the image
        // otherwise.
        mUpdateTextTile = new UpdateTextTile(context);
        mUpdateTextTile.setTag(UPDATE_VIEW_TAG);
        mUpdateTextTile.setPos(new int[]{124,821,290,70});
        mUpdateTextTile.setmBackImg(R.drawable.jp_button_update);
        addView(mUpdateTextTile, LayoutHelper.createParams(124,821,290,70, false));
        innerUpdateTextView = new TextView(context);
        innerUpdateTextView.setGravity(Gravity.CENTER);
        innerUpdateTextView.setTextColor(Color.WHITE);
        // setTextSize(float) takes scaled-pixel units, so the pixel size from scaleTextSize is
        // divided by the display density.
        innerUpdateTextView.setTextSize(DimenUtils.scaleTextSize(24) / DimenUtils.getDensity());
        addView(innerUpdateTextView, LayoutHelper.createParams(124, 821, 290, 70, false));
        innerUpdateTextView.setVisibility(GONE);

        mIvLeftBottomView = new ImageView(getContext());
        mIvLeftBottomView.setScaleType(ImageView.ScaleType.FIT_XY);
        addView(mIvLeftBottomView, LayoutHelper.createParams(124, 821, 290, 70, false));
        // Clicking the image acts like pressing OK on the update button. Focus is moved there
        // first so that ok() takes its update-button branch.
        mIvLeftBottomView.setOnClickListener(v -> {
            BaseActivity.getInstance().setFocus(UPDATE_VIEW_TAG);
            moveto(UPDATE_VIEW_TAG);
            ok();
        });
        mIvLeftBottomView.setVisibility(GONE);
        messageView = new MessageView(getContext());
        messageView.setmListener(this);
        // The message row starts at x 481, beside the update button, and is given width -1 through
        // LayoutHelper.
        addView(messageView, LayoutHelper.createParams(481, 821, -1, 70, false));

        fv = new FocusPaintView(context);
        // Chooses where to draw the focus frame. After a message change, or while the message tile
        // has focus, the frame goes at the message tile's position; otherwise drawFocus draws it
        // for the current focus. hasChanged is cleared so the forced draw happens once per change.
        fv.setPaintable(canvas -> {
            if (messageView.hasChanged()) {
                messageView.setHasChanged(false);
                drawFocusNow(canvas, messageView.getMessageTile().getPos());
            } else {
                if (messageView.getMessageTile().isCurrentFocus()) {
                    drawFocusNow(canvas, messageView.getMessageTile().getPos());
                } else {
                    drawFocus(canvas);
                }
            }
        });
        // Starts 1000 wide; setData widens it to getMw() so the frame can be drawn over every
        // content column.
        addView(fv, LayoutHelper.createParams(0, 0, 1000, AppConfig.screenHeight, false));
        jinPinScroll.setFocusView(fv);


    }

    /**
     * Acts on the focused tag. Message tiles forward to MessageView, the update button opens
     * updates or its recommend target, ft-100 to ft-102 open fixed pages, and content tiles open
     * whatever their currently chosen item points to. Empty tags and "na-0" are ignored.
     */
    @Override
    public void ok() {
        String focusTag = BaseActivity.getInstance().getFocusTag();
        if (!TextUtils.isEmpty(focusTag) && !"na-0".equals(focusTag)) {
            if (focusTag.startsWith("info_message-") && messageView != null) {
                messageView.onOk();
            } else if (focusTag.equals(UPDATE_VIEW_TAG)) {
                // UpdateHelper gives the count as a string. Any value other than "0" means updates
                // are waiting, and the updates page opens instead of the recommend target.
                String updateNum = UpdateHelper.getInstance().getUpdateNum();
                if (!updateNum.equals("0")) {//有更新
                    BaseActivity.onEvent("main_gengxin");
                    PageNavigator.startUpdate();
                } else {//底部按钮的点击
                    if (mLeftBottomRecommend != null) {
                        if (mIsFirstOpen) {
                            BaseActivity.onEvent("main_xinshoubibei");
                        } else {
                            BaseActivity.onEvent("main_zhuangjibibei");
                        }
                        // Type 0 opens the app list; any other type opens the detail page of the
                        // app with the recommend's vid.
                        if (mLeftBottomRecommend.getType() == 0) {
                            PageNavigator.startAppList(URLs.JING_PING_HOME_ZHUANG_JI_BI_BEI, true);
                        } else {
                            PageNavigator.openDetail(URLs.DETAIL_APP + mLeftBottomRecommend.getVid(), "1", false, BaseActivity.getInstance(), null);
                        }

                    } else {
                        BaseActivity.onEvent("main_zhuangjibibei");
                        PageNavigator.startAppList(URLs.JING_PING_HOME_ZHUANG_JI_BI_BEI, true);
                    }
                }
                // The click is reported for the update button whichever branch ran above.
                StatisticsReporter.report("dbsc_home_top",
                        "click",
                        System.currentTimeMillis(),
                        StatisticsReporter.createExtra("update_btn"));
            } else if (focusTag.startsWith("ft-")) {
                String[] focus = focusTag.split("-");
                // Only numbers 100-199 pass, because integer division by 100 gives 1 for them. The
                // part after "ft-" must be numeric for Integer.parseInt.
                if (focus.length >= 2 && Integer.parseInt(focus[1]) / 100 == 1) {
                    final int parseInt = Integer.parseInt(focus[1]);
                    // Left-column tags go to the fixed switch. A number above mMaxTagIndex also
                    // lands there but matches no case, so nothing happens; every other tag is a
                    // content tile looked up by its tag.
                    if (parseInt <= 102 || parseInt > mMaxTagIndex) {
                        switch (parseInt) {
                            case 100:
                                BaseActivity.onEvent("new");
                                PageNavigator.startNewest();
                                break;
                            case 101:
                                BaseActivity.onEvent("rank");
                                PageNavigator.startRank(BaseActivity.getInstance(), true, false);
                                break;
                            case 102:
                                BaseActivity.onEvent("search");
                                PageNavigator.startSearch(true, false);
                                break;
                        }
                    } else {
                        // Each of the three tile classes exposes its currently chosen item.
                        // Placeholder data (mLoadDefault), a null item or an invalid index shows
                        // the no-data toast and stops. Any other view class leaves bean null, so
                        // nothing below runs.
                        View tileView = findViewWithTag(focusTag);
                        JingPingHomeItemBean bean = null;
                        if (tileView instanceof RecommendTile) {
                            final RecommendTile rc = (RecommendTile) tileView;
                            bean = rc.getCurChoosenBean();
                            int index = rc.getCurChooseIndex();
                            if (bean == null || !rc.isIndexValid(index) || mLoadDefault) {
                                ToastHelper.show(BaseActivity.getInstance(), NO_RECOMMEND_DATA[AppConfig.language][0]);
                                return;
                            }

                            rc.onItemClick();

                            String mUmeng = ((RecommendTile) tileView).getUmeng();
                            if (mUmeng != null) {
                                BaseActivity.onEvent(mUmeng);
                            }

                        } else if (tileView instanceof FourItemTile) {
                            final FourItemTile rc = (FourItemTile) tileView;
                            bean = rc.getCurChoosenBean();
                            int index = rc.getCurChooseIndex();
                            if (bean == null || !rc.isIndexValid(index) || mLoadDefault) {
                                ToastHelper.show(BaseActivity.getInstance(), NO_RECOMMEND_DATA[AppConfig.language][0]);
                                return;
                            }

                            rc.onItemClick();

                            String mUmeng = ((FourItemTile) tileView).getUmeng();
                            if (mUmeng != null) {
                                BaseActivity.onEvent(mUmeng);
                            }
                        } else if (tileView instanceof ListTile) {
                            final ListTile rc = (ListTile) tileView;
                            bean = rc.getCurChoosenBean();
                            int index = rc.getCurChooseIndex();
                            if (bean == null || !rc.isIndexValid(index) || mLoadDefault) {
                                ToastHelper.show(BaseActivity.getInstance(), NO_RECOMMEND_DATA[AppConfig.language][0]);
                                return;
                            }

                            rc.onItemClick();
                            String mUmeng = ((ListTile) tileView).getUmeng();
                            if (mUmeng != null) {
                                BaseActivity.onEvent(mUmeng);
                            }
                        }


                        // Chooses the action from the item's tag type and URL. No type (null, the
                        // text "null" or "0") with a blank URL reports the click and opens the app
                        // detail, and "0" with a URL opens that URI. "1" opens a topic, "3" a tag
                        // list and "15" a movie theme list. "2" and unlisted types do nothing.
                        if (bean != null) {
                            String tagType = bean.getTagtype();
                            String tagUrl = bean.getTagurl();
                            if ((tagType == null || tagType.equals("null") || tagType.equals("0")) && (tagUrl == null || tagUrl.trim().length() == 0)) {
                                ApiClient.reportClick(bean.getAppid(),
                                        SystemUtils.getDeviceId(BaseActivity.getInstance()),
                                        bean.getPackname(),
                                        "recommend", "1", BaseActivity.chanel, SystemUtils.getDeviceCode(BaseActivity.getInstance()), (ResultCallback) null);
                                PageNavigator.openDetail(bean.getView(), "1", false, BaseActivity.getInstance(), null);
                            } else if (tagUrl != null && tagUrl.trim().length() > 0 && "0".equals(tagType)) {
                                ScreenFlagHolder.fromTag = true;
                                PageNavigator.openUri(tagUrl);
                            } else if ("1".equals(tagType)) {
                                FocusFlagHolder.topicOpened = true;
                                PageNavigator.openTopic(BaseActivity.getInstance(), tagUrl, true, false, false);
                            } else if ("2".equals(tagType)) {
                                // 类型 2 不做处理
                            } else if ("3".equals(tagType)) {
                                ScreenFlagHolder.fromTag = true;
                                PageNavigator.startTagList(tagUrl);
                            } else if ("5".equals(tagType)) {
                                // Runs only for one hard-coded package name and when
                                // getHitGuidTop() is "1". If that app is installed and
                                // getSpecialParm() is non-empty, the value is opened as a URI and
                                // any exception is shown as a toast; otherwise the app's detail
                                // page opens.
                                if ("com.ktcp.video".equals(bean.getPackname()) && "1".equals(bean.getHitGuidTop())) {
                                    if (AppUtils.isInstalled(getContext(), bean.getPackname()) && !TextUtils.isEmpty(bean.getSpecialParm())) {
                                        BaseActivity.onEvent("tengxun_guid_ok");
                                        try {
                                            PageNavigator.openUri(bean.getSpecialParm());
                                        } catch (Exception e) {
                                            Toast.makeText(BaseActivity.getInstance(), e.getMessage() + "", Toast.LENGTH_SHORT).show();
                                        }
                                    } else {
                                        PageNavigator.openDetail(bean.getView(), "1", false, BaseActivity.getInstance(), null);
                                    }
                                }
                            } else if ("15".equals(tagType)) {
                                MovieThemeListActivity.start(BaseActivity.getInstance(), tagUrl);
                            }
                        }

                    }
                }
            }
        }
    }

    /**
     * Moves focus down. Fixed steps link the left column and the bottom row: ft-102 goes to the
     * update button, and the update button goes to the message row or ft-103. Inside content,
     * focus moves to the next tag number, which is the tile below or, from a column's last tile,
     * the next column's first tile. The bottom tile of either of the first two content columns
     * goes to the message row instead when a message tile is visible.
     */
    @Override
    public void down() {

        String focusTag = BaseActivity.getInstance().getFocusTag();
        if (!TextUtils.isEmpty(focusTag)) {
            // 3 + 100 - 1 is 102, the bottom left tile.
            if (focusTag.equals("ft-" + (3 + 100 - 1))) {
                BaseActivity.getInstance().setFocus(UPDATE_VIEW_TAG);
                moveto(UPDATE_VIEW_TAG);
            } else if (focusTag.equals(UPDATE_VIEW_TAG)) {
                // The message row shows either the message tile or the empty-message tile; if
                // neither is visible, focus jumps to the first content tile ft-103.
                if (messageView.getMessageTile().getVisibility() == VISIBLE) {//有消息推送
                    BaseActivity.getInstance().setFocus("info_message-1");
                    moveto("info_message-1");
                } else if (messageView.getNoMessageTile().getVisibility() == VISIBLE) {// 消息为空
                    BaseActivity.getInstance().setFocus("info_message-2");
                    moveto("info_message-2");
                } else {
                    BaseActivity.getInstance().setFocus("ft-" + (3 + 100));
                    moveto("ft-" + (3 + 100));
                }
            } else if (!focusTag.startsWith("info_message-")) {
                String[] focus = focusTag.split("-");
                if (focus.length >= 2) {
                    int parseInt = Integer.parseInt(focus[1]);


                    // The message-row checks and the step run only when a following tag exists, so
                    // the last tile keeps focus.
                    if (parseInt / 100 == 1) {
                        if (parseInt + 1 <= mMaxTagIndex) {
                            // The bottom tag of the first content column depends on its adtype:
                            // 103 for one tile, 104 for two and 106 for four. Only that tag is
                            // sent to the message row, and only when setMessageTileFocus finds a
                            // visible tile.
                            if (jingPingHomeList != null && jingPingHomeList.size() > 0) {
                                JingPingHomeListBean bean = jingPingHomeList.get(0);
                                if (bean != null) {
                                    if (bean.getAdtype() == 1) {
                                        firstLineType = 1;
                                        if (focusTag.equals("ft-" + (3 + 100)) && setMessageTileFocus()) {
                                            return;
                                        }
                                    } else if (bean.getAdtype() == 2) {
                                        firstLineType = 2;
                                        if (focusTag.equals("ft-" + (3 + 100 - 1 + 2)) && setMessageTileFocus()) {
                                            return;
                                        }
                                    } else if (bean.getAdtype() == 3) {
                                        firstLineType = 3;
                                        if (focusTag.equals("ft-" + (3 + 100 - 1 + 4)) && setMessageTileFocus()) {
                                            return;
                                        }
                                    }
                                }
                                // Same check for the second content column. Its bottom tag is 102
                                // plus the first column's tile count plus the second's. Example:
                                // first adtype 2 (tags 103-104) and second adtype 3 (tags 105-108)
                                // give 102 + 2 + 4 = 108.
                                JingPingHomeListBean bean1 = jingPingHomeList.size() > 1 ? jingPingHomeList.get(1) : null;
                                if (bean1 != null && (bean1.getAdtype() == 1 ?
                                        (firstLineType == 1 ? (focusTag.equals("ft-" + (3 + 100 - 1 + 2)) && setMessageTileFocus()) :
                                                (firstLineType == 2 ? (focusTag.equals("ft-" + (3 + 100 - 1 + 3)) && setMessageTileFocus()) :
                                                        (firstLineType == 3 && (focusTag.equals("ft-" + (3 + 100 - 1 + 5)) && setMessageTileFocus()))))
                                        :
                                        (bean1.getAdtype() == 2 ?
                                                (firstLineType == 1 ? (focusTag.equals("ft-" + (3 + 100 - 1 + 3)) && setMessageTileFocus()) :
                                                        (firstLineType == 2 ? (focusTag.equals("ft-" + (3 + 100 - 1 + 4)) && setMessageTileFocus()) :
                                                                (firstLineType == 3 && (focusTag.equals("ft-" + (3 + 100 - 1 + 6)) && setMessageTileFocus()))))
                                                :
                                                (bean1.getAdtype() == 3 && (firstLineType == 1 ? (focusTag.equals("ft-" + (3 + 100 - 1 + 5)) && setMessageTileFocus()) :
                                                        (firstLineType == 2 ? (focusTag.equals("ft-" + (3 + 100 - 1 + 6)) && setMessageTileFocus()) :
                                                                (firstLineType == 3 && (focusTag.equals("ft-" + (3 + 100 - 1 + 8)) && setMessageTileFocus()))))))
                                )) {
                                    return;
                                }

                            }

                            BaseActivity.getInstance().setFocus(focus[0] + "-" + (parseInt + 1));
                            // Scrolls only when content overflows and the move crosses into
                            // another column from column 3 or later. Within three columns of the
                            // last, the page scrolls fully to its end after 20 ms. Otherwise it
                            // scrolls right by however much the computed right edge lies beyond ox
                            // plus the screen width.
                            if (mLeftToRightScrollIndex != -1) {
                                int curCol = (int) mSacPosition.get(parseInt);
                                if (curCol != (int) mSacPosition.get(parseInt + 1)) {
                                    if (curCol >= 3) {
                                        if (curCol >= (int) mSacPosition.get(mMaxTagIndex) - 3) {
                                            postDelayed(() -> {
                                                scrollToEnd(DimenUtils.scaleX(getMw()) - DimenUtils.getScreenWidth() + DimenUtils.scaleX(24));
                                            }, 20);
                                        } else {
                                            // The right edge is the current tile's width plus the
                                            // next tile's x and width plus 24, in design units
                                            // before scaleX. Example: a current width of 400 and a
                                            // next tile at x 1332 with width 459 give 400 + 1332 +
                                            // 459 + 24 = 2215.
                                            int maxX = posList.get(parseInt - 100)[2]
                                                    + posList.get(parseInt - 100 + 1)[0];
                                            int px = maxX + posList.get(parseInt - 100 + 1)[2] + 24;
                                            int focusTemp = DimenUtils.scaleX(px);
                                            if (focusTemp - (ox + DimenUtils.getScreenWidth()) > 0&&jinPinScroll!=null) {
                                                jinPinScroll.scrollRightBy(focusTemp - (ox + DimenUtils.getScreenWidth()));
                                            }
                                        }
                                    }
                                }
                            }
                        }
                    }

                }
            }
        }

    }

    /**
     * Moves focus to whichever of the message tile or the empty-message tile is visible and
     * returns true. When neither is visible it returns false and leaves focus alone, so down()
     * falls through to its normal step.
     */
    private boolean setMessageTileFocus() {
        boolean isSet = true;
        if (messageView.getMessageTile().getVisibility() == VISIBLE) {//有消息推送
            BaseActivity.getInstance().setFocus("info_message-1");
            moveto("info_message-1");
        } else if (messageView.getNoMessageTile().getVisibility() == VISIBLE) {// 消息为空
            BaseActivity.getInstance().setFocus("info_message-2");
            moveto("info_message-2");
        } else {
            isSet = false;
        }
        return isSet;
    }

    /**
     * Moves focus up. From the update button it returns to ft-102. Top-row tiles hand focus to the
     * tab bar through goToUpTab, other tiles move to the previous tag number, which is the tile
     * above in the same column, and tags with no recorded type do nothing.
     */
    @Override
    public void up() {
        String focusTag = BaseActivity.getInstance().getFocusTag();
        if (!TextUtils.isEmpty(focusTag)) {
            if (focusTag.equals(UPDATE_VIEW_TAG)) {
                BaseActivity.getInstance().setFocus("ft-" + (3 + 100 - 1));
                moveto("ft-" + (3 + 100 - 1));
            } else if (focusTag.startsWith("info_message-")) {
                // Only the first column's adtype is read. From the message row, focus lands on
                // that column's bottom tile: 104 for adtype 2, 106 for adtype 3, otherwise 103.
                if (jingPingHomeList != null && jingPingHomeList.size() > 0) {
                    JingPingHomeListBean bean = jingPingHomeList.get(0);
                    if (bean != null) {
                        if (bean.getAdtype() == 2) {
                            BaseActivity.getInstance().setFocus("ft-" + (3 + 100 - 1 + 2));
                            moveto("ft-" + (3 + 100 - 1 + 2));
                            return;
                        } else if (bean.getAdtype() == 3) {
                            BaseActivity.getInstance().setFocus("ft-" + (3 + 100 - 1 + 4));
                            moveto("ft-" + (3 + 100 - 1 + 4));
                            return;
                        }
                    }
                }
                BaseActivity.getInstance().setFocus("ft-" + (3 + 100));
                moveto("ft-" + (3 + 100));
            } else {
                String[] focus = focusTag.split("-");
                if (focus.length >= 2) {
                    int parseInt = Integer.parseInt(focus[1]);

                    if (parseInt / 100 == 1) {
                        if (mSacType != null && mSacType.get(parseInt) != null) {
                            int what = (int) mSacType.get(parseInt);
                            switch (what) {

                                case TILE_TYPE_LEFT_TOP:
                                case TILE_TYPE_SINGLE_BIG:
                                case TILE_TYPE_TWO_UP:
                                case TILE_TYPE_FOUR_TOP:
                                case TILE_TYPE_RIGHT_TOP:
                                    goToUpTab();
                                    return;
                            }
                            BaseActivity.getInstance().setFocus("ft-" + (parseInt - 1));
                        }
                    }


                }
            }


        }
    }

    /**
     * Selects MainScreen's current tab and calls setHide(true). If the current screen is not a
     * MainScreen, the cast throws and the exception is only printed.
     */
    private void goToUpTab() {
        try {
            MainScreen ms = (MainScreen) BaseActivity.getInstance().getCurScr();
            ms.setCurTab(ms.getCurFlag());
            super.setHide(true);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }


    /**
     * Moves focus right. The update button goes to the message row or ft-103. A tile sharing the
     * last tile's x is in the last column, so the page switches to the next tab. Otherwise the
     * tile type picks the tile on the same row in the next column, and the page scrolls if that
     * tile passes the right edge.
     */
    @Override
    public void right() {
        String focusTag = BaseActivity.getInstance().getFocusTag();
        if (!TextUtils.isEmpty(focusTag)) {
            if (focusTag.equals(UPDATE_VIEW_TAG)) {
                if (messageView.getMessageTile().getVisibility() == VISIBLE) {//有消息推送
                    BaseActivity.getInstance().setFocus("info_message-1");
                    moveto("info_message-1");
                } else if (messageView.getNoMessageTile().getVisibility() == VISIBLE) {// 消息为空
                    BaseActivity.getInstance().setFocus("info_message-2");
                    moveto("info_message-2");
                } else {
                    BaseActivity.getInstance().setFocus("ft-" + (3 + 100));
                    moveto("ft-" + (3 + 100));
                }
            } else if (!focusTag.startsWith("info_message-")) {
                String[] focus = focusTag.split("-");
                if (focus.length >= 2) {
                    int parseInt = Integer.parseInt(focus[1]);


                    if (Integer.parseInt(focus[1]) / 100 == 1) {
                        BaseTile curView = (BaseTile) findViewWithTag(focusTag);
                        // The last column is found by comparing x with the tile tagged
                        // mMaxTagIndex, since all tiles of a column share one x.
                        BaseTile lastView = (BaseTile) findViewWithTag(focus[0] + "-" + mMaxTagIndex);
                        if (curView != null && lastView != null && curView.getPos()[0] == lastView.getPos()[0]) {
                            MainScreen ms = (MainScreen) BaseActivity.getInstance().getCurScr();
                            ms.setCurFlag(MainScreen.getRightFlag(1));
                            ms.switchTab(true);
                        } else {

                            // The offsets assume setData's tag layout: a single column uses 1 tag,
                            // a two-tile column 2, and four-item and adtype 4 columns 4. Example:
                            // a TWO_UP moves +2, past its own lower tile, to the next column's
                            // top. From a TWO_DOWN at 104 with a four-item column at 105-108, +3
                            // gives 107, that column's third row.
                            switch (getSacType(parseInt)) {
                                case TILE_TYPE_LEFT_TOP:
                                case TILE_TYPE_LEFT_MIDDLE:
                                case TILE_TYPE_LEFT_BOTTOM:
                                    if (mMaxTagIndex >= 3) {
                                        BaseActivity.getInstance().setFocus("ft-" + (3 + 100));
                                    }
                                    break;
                                case TILE_TYPE_SINGLE_BIG:

                                    if (mMaxTagIndex >= parseInt + 1) {
                                        BaseActivity.getInstance().setFocus("ft-" + (parseInt + 1));
                                    }
                                    break;
                                case TILE_TYPE_TWO_UP:

                                    if (mMaxTagIndex >= parseInt + 2) {
                                        BaseActivity.getInstance().setFocus("ft-" + (parseInt + 2));
                                    }
                                    break;
                                case TILE_TYPE_TWO_DOWN:

                                    if (mMaxTagIndex >= parseInt + 1) {
                                        // The next column's type, read at its first tag, decides
                                        // which tile lines up with the lower tile: the single
                                        // tile, the lower of two, or the third of four. Other
                                        // types leave focus unchanged.
                                        switch (getSacType(parseInt + 1)) {
                                            case TILE_TYPE_SINGLE_BIG:
                                                BaseActivity.getInstance().setFocus("ft-" + (parseInt + 1));
                                                break;
                                            case TILE_TYPE_TWO_UP:
                                                BaseActivity.getInstance().setFocus("ft-" + (parseInt + 2));
                                                break;
                                            case TILE_TYPE_FOUR_TOP:
                                            case TILE_TYPE_RIGHT_TOP:
                                                BaseActivity.getInstance().setFocus("ft-" + (parseInt + 3));
                                                break;
                                        }
                                    }
                                    break;
                                case TILE_TYPE_FOUR_TOP:
                                    if (mMaxTagIndex >= parseInt + 4) {
                                        BaseActivity.getInstance().setFocus("ft-" + (parseInt + 4));
                                    }
                                    break;
                                case TILE_TYPE_FOUR_MIDDLE_UP:

                                    if (mMaxTagIndex >= parseInt + 3) {
                                        BaseActivity.getInstance().setFocus("ft-" + (parseInt + 3));
                                    }
                                    break;
                                case TILE_TYPE_FOUR_MIDDLE_DOWN:
                                    if (mMaxTagIndex >= parseInt + 2) {
                                        // From the third row, the next column's first tag is two
                                        // ahead. A single tile is taken as is, a two-tile column
                                        // gives its lower tile and a four-row column its third
                                        // row.
                                        switch (getSacType(parseInt + 2)) {
                                            case TILE_TYPE_SINGLE_BIG:
                                                BaseActivity.getInstance().setFocus("ft-" + (parseInt + 2));
                                                break;
                                            case TILE_TYPE_TWO_UP:
                                                BaseActivity.getInstance().setFocus("ft-" + (parseInt + 3));
                                                break;
                                            case TILE_TYPE_FOUR_TOP:
                                            case TILE_TYPE_RIGHT_TOP:
                                                BaseActivity.getInstance().setFocus("ft-" + (parseInt + 4));
                                                break;
                                        }

                                    }
                                    break;
                                case TILE_TYPE_FOUR_BOTTOM:
                                    if (mMaxTagIndex >= parseInt + 1) {
                                        // From the fourth row, a two-tile column gives its lower
                                        // tile and a four-row column its fourth row.
                                        switch (getSacType(parseInt + 1)) {

                                            case TILE_TYPE_SINGLE_BIG:
                                                BaseActivity.getInstance().setFocus("ft-" + (parseInt + 1));
                                                break;
                                            case TILE_TYPE_TWO_UP:
                                                BaseActivity.getInstance().setFocus("ft-" + (parseInt + 2));
                                                break;
                                            case TILE_TYPE_FOUR_TOP:
                                            case TILE_TYPE_RIGHT_TOP:
                                                BaseActivity.getInstance().setFocus("ft-" + (parseInt + 4));
                                                break;
                                        }

                                    }
                                    break;

                                // Adtype 4 tiles and any unlisted type switch to the next tab.
                                default:
                                    MainScreen ms = (MainScreen) BaseActivity.getInstance().getCurScr();
                                    ms.setCurFlag(MainScreen.getRightFlag(1));
                                    ms.switchTab(true);
                                    break;

                            }

                            // The scroll check reads the tag chosen above. If focus did not move,
                            // both tags share a column and nothing scrolls.
                            String focusIndex2 = BaseActivity.getInstance().getFocusTag();
                            if (!TextUtils.isEmpty(focusIndex2)) {
                                String[] focus2 = focusIndex2.split("-");

                                if (focus2.length >= 2) {
                                    int parseInt2 = Integer.parseInt(focus2[1]);
                                    //判断位置关系,修改当前滑动位置
                                    if (mLeftToRightScrollIndex != -1) {
                                        int curCol = (int) mSacPosition.get(parseInt);
                                        if (curCol != (int) mSacPosition.get(parseInt2)) {
                                            // From column 2 onward, within three columns of the
                                            // last, scrollToEnd(0) is passed to HomeScroller.
                                            // Otherwise the new tile's x plus its width, the
                                            // current tile's width and 24 is compared with ox plus
                                            // the screen width, and the page scrolls right by the
                                            // overflow.
                                            if (curCol >= 2) {
                                                if (curCol >= (int) mSacPosition.get(mMaxTagIndex) - 3) {
                                                    scrollToEnd(0);

                                                } else {
                                                    int maxX = this.posList.get(parseInt2 - 100)[0]
                                                            + this.posList.get(parseInt2 - 100)[2];
                                                    int px = maxX + this.posList.get(parseInt - 100)[2] + 24;
                                                    int focusTemp = DimenUtils.scaleX(px);
                                                    if (focusTemp - (ox + DimenUtils.getScreenWidth()) > 0
                                                    &&jinPinScroll
                                                            !=null) {// 如果超出了右边界，进行右边界的滑动
                                                        jinPinScroll.scrollRightBy(focusTemp - (ox + DimenUtils.getScreenWidth()));
                                                    }
                                                }

                                            }
                                        }
                                    }

                                }
                            }
                        }
                    }
                }
            }
        }
    }


    /**
     * Returns the recorded type for a tag number, or TILE_TYPE_LEFT_TOP when none is recorded, so
     * right() and left() treat unknown tags as left-column tiles.
     */
    private int getSacType(int index) {
        int type = 0;

        Object object = mSacType.get(index);
        if (null != object) {
            type = (int) object;
        } else {
            type = TILE_TYPE_LEFT_TOP;
        }
        return type;
    }


    /**
     * Moves focus left. The update button switches to the previous tab and the message row returns
     * to the update button. For content tiles, the type picks the tile on the same row in the
     * previous column, falling back to a left-column tile; left-column tiles switch to the
     * previous tab. focusLeftTag keeps the chosen tag for the scroll step at the end.
     */
    @Override
    public void left() {
        String focusTag = BaseActivity.getInstance().getFocusTag();
        if (!TextUtils.isEmpty(focusTag)) {
            if (focusTag.equals(UPDATE_VIEW_TAG)) {
                goToLeftTab();
            } else if (focusTag.startsWith("info_message-")) {
                BaseActivity.getInstance().setFocus(UPDATE_VIEW_TAG);
                moveto(UPDATE_VIEW_TAG);
            } else {
                String[] focus = focusTag.split("-");
                if (focus.length >= 2) {
                    int parseInt = Integer.parseInt(focus[1]);
                    int focusLeftTag = -1;

                    if (parseInt / 100 == 1) {
                        // The previous column's last tag tells its shape. Example: a
                        // FOUR_MIDDLE_UP at 106 reads tag 104. If that is TWO_DOWN, focus goes to
                        // 103, the upper tile of that column; if it is a left-column type, focus
                        // goes to ft-101.
                        switch (getSacType(parseInt)) {
                            case TILE_TYPE_SINGLE_BIG:
                            case TILE_TYPE_TWO_UP:
                            case TILE_TYPE_FOUR_TOP:
                            case TILE_TYPE_RIGHT_TOP:
                                // For a column's first row, the previous column's last tag is one
                                // below. A single tile is taken, a two-tile or four-row column is
                                // entered at its top (-2 or -4), and otherwise focus goes to
                                // ft-100.
                                if (parseInt - 1 >= 100) {
                                    switch (getSacType(parseInt - 1)) {
                                        case TILE_TYPE_SINGLE_BIG:
                                            BaseActivity.getInstance().setFocus("ft-" + (parseInt - 1));
                                            focusLeftTag = (parseInt - 1);
                                            break;
                                        case TILE_TYPE_TWO_DOWN:
                                            BaseActivity.getInstance().setFocus("ft-" + (parseInt - 2));
                                            focusLeftTag = (parseInt - 2);
                                            break;
                                        case TILE_TYPE_FOUR_BOTTOM:
                                            BaseActivity.getInstance().setFocus("ft-" + (parseInt - 4));
                                            focusLeftTag = (parseInt - 4);
                                            break;
                                        case TILE_TYPE_LEFT_TOP:
                                        case TILE_TYPE_LEFT_MIDDLE:
                                        case TILE_TYPE_LEFT_BOTTOM:
                                        default:
                                            BaseActivity.getInstance().setFocus("ft-" + (100));
                                            focusLeftTag = (100);
                                            break;
                                    }
                                }
                                break;
                            case TILE_TYPE_TWO_DOWN:
                                if (parseInt - 2 >= 0) {
                                    switch (getSacType(parseInt - 2)) {
                                        case TILE_TYPE_SINGLE_BIG:
                                        case TILE_TYPE_TWO_DOWN:
                                            BaseActivity.getInstance().setFocus("ft-" + (parseInt - 2));
                                            focusLeftTag = (parseInt - 2);
                                            break;
                                        case TILE_TYPE_FOUR_BOTTOM:
                                            BaseActivity.getInstance().setFocus("ft-" + (parseInt - 3));
                                            focusLeftTag = (parseInt - 3);
                                            break;
                                        case TILE_TYPE_LEFT_TOP:
                                        case TILE_TYPE_LEFT_MIDDLE:
                                        case TILE_TYPE_LEFT_BOTTOM:
                                        default:
                                            BaseActivity.getInstance().setFocus("ft-" + (3 + 100 - 1));
                                            focusLeftTag = (3 + 100 - 1);
                                            break;
                                    }
                                }
                                break;
                            case TILE_TYPE_FOUR_MIDDLE_UP:
                                if (parseInt - 2 >= 0) {
                                    switch (getSacType(parseInt - 2)) {
                                        case TILE_TYPE_SINGLE_BIG:
                                            BaseActivity.getInstance().setFocus("ft-" + (parseInt - 2));
                                            focusLeftTag = (parseInt - 2);
                                            break;
                                        case TILE_TYPE_TWO_DOWN:
                                            BaseActivity.getInstance().setFocus("ft-" + (parseInt - 3));
                                            focusLeftTag = (parseInt - 3);
                                            break;
                                        case TILE_TYPE_FOUR_BOTTOM:
                                            BaseActivity.getInstance().setFocus("ft-" + (parseInt - 4));
                                            focusLeftTag = (parseInt - 4);
                                            break;
                                        case TILE_TYPE_LEFT_TOP:
                                        case TILE_TYPE_LEFT_MIDDLE:
                                        case TILE_TYPE_LEFT_BOTTOM:
                                        default:
                                            BaseActivity.getInstance().setFocus("ft-" + (3 + 100 - 2));
                                            focusLeftTag = (101);
                                            break;
                                    }
                                }
                                break;
                            case TILE_TYPE_FOUR_MIDDLE_DOWN:
                            case TILE_TYPE_RIGHT_MIDDLE_DOWN:
                                if (parseInt - 3 >= 0) {
                                    switch (getSacType(parseInt - 3)) {
                                        case TILE_TYPE_SINGLE_BIG:
                                        case TILE_TYPE_TWO_DOWN:
                                            BaseActivity.getInstance().setFocus("ft-" + (parseInt - 3));
                                            focusLeftTag = (parseInt - 3);
                                            break;
                                        case TILE_TYPE_FOUR_BOTTOM:
                                            BaseActivity.getInstance().setFocus("ft-" + (parseInt - 4));
                                            focusLeftTag = (parseInt - 4);
                                            break;
                                        case TILE_TYPE_LEFT_TOP:
                                        case TILE_TYPE_LEFT_MIDDLE:
                                        case TILE_TYPE_LEFT_BOTTOM:
                                        default:
                                            BaseActivity.getInstance().setFocus("ft-" + (3 + 100 - 1));
                                            focusLeftTag = (3 + 100 - 1);
                                            break;
                                    }
                                }
                                break;
                            case TILE_TYPE_FOUR_BOTTOM:
                                if (parseInt - 4 >= 0) {
                                    switch (getSacType(parseInt - 4)) {
                                        case TILE_TYPE_SINGLE_BIG:
                                        case TILE_TYPE_TWO_DOWN:
                                        case TILE_TYPE_FOUR_BOTTOM:
                                            BaseActivity.getInstance().setFocus("ft-" + (parseInt - 4));
                                            focusLeftTag = (parseInt - 4);
                                            break;
                                        case TILE_TYPE_LEFT_TOP:
                                        case TILE_TYPE_LEFT_MIDDLE:
                                        case TILE_TYPE_LEFT_BOTTOM:
                                        default:
                                            BaseActivity.getInstance().setFocus("ft-" + (3 + 100 - 1));
                                            focusLeftTag = (parseInt - 2);
                                            break;
                                    }
                                }
                                break;

                            case TILE_TYPE_RIGHT_MIDDLE_UP:
                                if (parseInt - 2 >= 0) {
                                    switch (getSacType(parseInt - 2)) {
                                        case TILE_TYPE_SINGLE_BIG:
                                            BaseActivity.getInstance().setFocus("ft-" + (parseInt - 2));
                                            focusLeftTag = (parseInt - 2);
                                            break;
                                        case TILE_TYPE_TWO_DOWN:
                                            BaseActivity.getInstance().setFocus("ft-" + (parseInt - 3));
                                            focusLeftTag = (parseInt - 3);
                                            break;
                                        case TILE_TYPE_FOUR_BOTTOM:
                                            BaseActivity.getInstance().setFocus("ft-" + (parseInt - 4));
                                            focusLeftTag = (parseInt - 4);
                                            break;
                                        case TILE_TYPE_LEFT_TOP:
                                        case TILE_TYPE_LEFT_MIDDLE:
                                        case TILE_TYPE_LEFT_BOTTOM:
                                        default:
                                            BaseActivity.getInstance().setFocus("ft-" + (3 + 100 - 2));
                                            focusLeftTag = (101);
                                            break;
                                    }
                                }
                                break;

                            case TILE_TYPE_RIGHT_BOTTOM:
                                if (parseInt - 4 >= 0) {
                                    switch (getSacType(parseInt - 4)) {
                                        case TILE_TYPE_SINGLE_BIG:
                                        case TILE_TYPE_TWO_DOWN:
                                        case TILE_TYPE_FOUR_BOTTOM:
                                            BaseActivity.getInstance().setFocus("ft-" + (parseInt - 4));
                                            focusLeftTag = (parseInt - 4);
                                            break;
                                        case TILE_TYPE_LEFT_TOP:
                                        case TILE_TYPE_LEFT_MIDDLE:
                                        case TILE_TYPE_LEFT_BOTTOM:
                                        default:
                                            BaseActivity.getInstance().setFocus("ft-" + (3 + 100 - 1));
                                            focusLeftTag = (3 + 100 - 1);
                                            break;
                                    }
                                }
                                break;
                            case TILE_TYPE_LEFT_BOTTOM:
                            case TILE_TYPE_LEFT_MIDDLE:
                            case TILE_TYPE_LEFT_TOP:
                            default:
                                goToLeftTab();
                                break;
                        }

                        // After the move, columns 0 to 3 scroll back to the start. Further right,
                        // the page scrolls left by the x distance between the two tiles when it is
                        // already scrolled (ox > 0), overflow scrolling is on, a target was chosen
                        // and the tile is not in the last column. Example: moving from x 1332 to x
                        // 908 scrolls left by scaleX(424).
                        if (mSacPosition.get(parseInt) != null) {
                            int curCol = (int) mSacPosition.get(parseInt);
                            if (curCol <= 3) { //左边先展示最前面三列
                                if (jinPinScroll != null) {
                                    jinPinScroll.scrollToStart();
                                }
                            } else {
                                //后面需要展示向后滑动的效果
                                int maxCol = (int) mSacPosition.get(mMaxTagIndex);
                                if (ox > 0 && parseInt > 2) { //需要向左滑动
                                    if (mLeftToRightScrollIndex != -1 && focusLeftTag != -1) {
                                        if (curCol <= maxCol - 1) {
                                            if (jinPinScroll != null) {
                                                jinPinScroll.scrollLeftBy(DimenUtils.scaleX(posList.get(parseInt - 100)[0]
                                                        - posList.get(focusLeftTag - 100)[0]));
                                            }
                                        }

                                    }
                                }
                            }
                        }
                    }
                }
            }
        }

    }

    /**
     * Hands focus to the previous tab of MainScreen; the cast requires the current screen to be a
     * MainScreen.
     */
    private void goToLeftTab() {
        MainScreen ms = (MainScreen) BaseActivity.getInstance().getCurScr();
        ms.setCurFlag(MainScreen.getLeftFlag(1));
        ms.switchTab(false);
    }

    /**
     * Registers for EventBus events while attached. The isRegistered check prevents a second
     * registration, which EventBus rejects with an exception.
     */
    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        if (!EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().register(this);
        }

    }

    /**
     * Releases the message row and unregisters, pairing with onAttachedToWindow.
     */
    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        if (messageView != null) {
            messageView.release();
        }
        EventBus.getDefault().unregister(this);

    }

    /**
     * Sticky, so an event posted before registration is still delivered when this view registers.
     * ASYNC runs it on a background thread, and updateNeedUpdateNum only posts the work to the
     * view. Only event value 1 marks a first open.
     */
    @Subscribe(sticky = true, threadMode = ThreadMode.ASYNC)
    public void onEventForIsFirstOpen(EventBean event) {
        if (event.getEvent() == 1) {
            mIsFirstOpen = true;
            updateNeedUpdateNum();
        }
    }

    /**
     * Delivered on the main thread and passed on to the message row.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventBusCome(EventMessage eventMessage) {
        if (eventMessage != null) {
            messageView.onEventMessage(eventMessage);
        }
    }


    /**
     * 更新背景图
     */
    private void updateleftBg(JingPingHomeMainBean.LeftbgBean bean) {
        // value1 to value3 map to left tiles 0 to 2; an empty value keeps that tile's current
        // image.
        if (bean != null) {
            if (!TextUtils.isEmpty(bean.getValue1())) {
                display(0, bean.getValue1());
            }
            if (!TextUtils.isEmpty(bean.getValue2())) {
                display(1, bean.getValue2());
            }
            if (!TextUtils.isEmpty(bean.getValue3())) {
                display(2, bean.getValue3());
            }
        }
    }

    /**
     * Loads the URL asynchronously and sets the bitmap on left tile index, which must be 0 to 2.
     */
    public void display(int index, String url) {
        ImageLoader.loadBitmap(url, bitmap -> mLeftFeileiTiles[index].setImage(bitmap));

    }

    /**
     * Clears the data of every content tile of the three data-bearing classes; other tile classes
     * in mTileList are skipped.
     */
    private void clear() {
        for (int i = 0, count = mTileList.size(); i < count; i++) {
            if (mTileList.get(i) instanceof RecommendTile) {
                ((RecommendTile) mTileList.get(i)).clearData();
            } else if (mTileList.get(i) instanceof FourItemTile) {
                ((FourItemTile) mTileList.get(i)).clearData();
            } else if (mTileList.get(i) instanceof ListTile) {
                ((ListTile) mTileList.get(i)).clearData();
            }
        }

    }

    /**
     * Rebuilds the content columns from the list. It removes old content views and four-item
     * backgrounds, and resets the maps, the width and the overflow index. It then lays out each
     * bean as a column from x 484, tagging tiles from ft-103 in order. A null or empty list
     * changes nothing.
     */
    private void setData(List<JingPingHomeListBean> lists, boolean isUpdateFromNet) {
        if (lists != null && lists.size() > 0) {
            if (jingPingHomeList != null) {
                jingPingHomeList.clear();
                jingPingHomeList.addAll(lists);
            }

            // Network data clears the placeholder state and counts deliveries; placeholder data
            // resets the count and marks the network load unfinished.
            if (isUpdateFromNet){
                mLoadDefault = false;
                mLoadFromNetCount++;
            }

            if (mLoadDefault) {
                mLoadFromNetCount = 0;
                isLoadingFromNetFinish = false;
            }
            // The layout is rebuilt only while at most one network result has been counted. Later
            // network results only replace jingPingHomeList.
            if (mLoadFromNetCount <= 1) {

                int counIndex = 0;

                // Removes content tiles from ft-103 upward until the first missing tag, which
                // relies on tags being consecutive.
                for (counIndex = 3; findViewWithTag(("ft-" + (counIndex + 100))) != null; counIndex++) {
                    removeView(findViewWithTag(("ft-" + (counIndex + 100))));
                }

                for (int k = 0; k < mSacIvTag.size(); k++) {
                    removeView(findViewWithTag(mSacIvTag.get(k)));
                }
                mSacIvTag.clear();
                mMaxWidth = 484;
                // Cuts posList back to the three left rectangles so new entries line up with tag -
                // 100 again.
                if (posList.size() > 3) {
                    posList.clear();
                    Collections.addAll(posList, pos);
                }
                mTileList.clear();
                mSacType.clear();
                mSacType.put(100, TILE_TYPE_LEFT_TOP);
                mSacType.put(101, TILE_TYPE_LEFT_MIDDLE);
                mSacType.put(102, TILE_TYPE_LEFT_BOTTOM);

                mSacPosition.clear();
                mSacPosition.put(100, 0);
                mSacPosition.put(101, 0);
                mSacPosition.put(102, 0);
                mLeftToRightScrollIndex = -1;

                // tagIndex is the next tile's tag number, curIndex the current column number and
                // ivPositionIndex the next four-item background index.
                int tagIndex = (3 + 100); // 索引计数器
                int curIndex = 0;//当前的列序号
                int ivPositionIndex = 0;// 4个 背景的索引

                for (int i = 0, count = lists.size(); i < count; i++) {
                    JingPingHomeListBean bean = lists.get(i);

                    // Each adtype makes one column. Adtype 1 is a single 486x747 tile, 2 a 400x490
                    // tile above a 400x233 tile, 3 a 459x747 background with four 459x125 rows,
                    // and 4 two 407x233 tiles followed by up to two 407x105 icon rows. The first
                    // tile of a column increments curIndex and the rest share it.
                    switch (bean.getAdtype()) {
                        case 1:
                            if (bean.getList() != null && !bean.getList().isEmpty()) {
                                // A first image whose URL ends in .gif is shown with ListTile;
                                // other images use RecommendTile.
                                if (bean.getList().get(0).getAppimg() != null && bean.getList().get(0).getAppimg().endsWith(".gif")) {
                                    ListTile listTile = new ListTile(getContext());
                                    listTile.setHomeStatisticTag("jingping");
                                    listTile.setImageIndex(super.getImageIndex());
                                    listTile.setTag("ft-" + tagIndex);
                                    listTile.setBack(R.drawable.tui7);
                                    int[] posX = new int[]{mMaxWidth, 50, 486, 747};//最大宽度： 486
                                    posList.add(posX);
                                    listTile.setPos(posX);
                                    listTile.setW(posX[2]);
                                    listTile.setH(posX[3]);
                                    addView(listTile, LayoutHelper.createParams(posX[0], posX[1], posX[2], posX[3], false));
                                    listTile.clearData();
                                    listTile.setData(bean.getList());
                                    mTileList.add(listTile);
                                    // The first tile whose right edge, in design units, passes the
                                    // screen width becomes mLeftToRightScrollIndex; later
                                    // overflowing tiles leave it as is.
                                    if (posX[0] + posX[2] > DimenUtils.getScreenWidth()) {
                                        if (mLeftToRightScrollIndex == -1) {
                                            mLeftToRightScrollIndex = tagIndex;
                                        }
                                    }

                                } else {
                                    RecommendTile recommend = new RecommendTile(this.getContext());
                                    recommend.setHomeStatisticTag("jingping");
                                    recommend.setImageIndex(super.getImageIndex());
                                    recommend.setTag("ft-" + tagIndex);
                                    recommend.setBack(R.drawable.tui7);//486 * 747
                                    int[] posX = new int[]{mMaxWidth, 50, 486, 747};//最大宽度： 486
                                    posList.add(posX);
                                    recommend.setPos(posX);
                                    recommend.setW(posX[2]);
                                    recommend.setH(posX[3]);

                                    addView(recommend, LayoutHelper.createParams(posX[0], posX[1], posX[2], posX[3], false));
                                    recommend.clearData();
                                    if (bean.getList().get(0).getAppimg() != null && bean.getList().get(0).getAppimg().endsWith(".gif")) {
                                        recommend.setIgnoreGifSuffix(true);
                                    }
                                    recommend.setData(bean.getList());
                                    mTileList.add(recommend);

                                    if (posX[0] + posX[2] > DimenUtils.getScreenWidth()) {
                                        if (mLeftToRightScrollIndex == -1) {
                                            mLeftToRightScrollIndex = tagIndex;
                                        }
                                    }
                                }

                                mSacType.put(tagIndex, TILE_TYPE_SINGLE_BIG);
                                mSacPosition.put(tagIndex, ++curIndex);
                                tagIndex++;
                                // 486 wide plus a 24 gap.
                                mMaxWidth += 510;
                            }

                            break;
                        case 2:
                            if (bean.getListUpd().isEmpty()) {
                                break;
                            }

                            // getListUpd() must hold at least two lists: index 0 feeds the upper
                            // tile and index 1 the lower one.
                            List<JingPingHomeItemBean> bigList = bean.getListUpd().get(0);
                            if (bigList.get(0).getAppimg() != null &&
                                    bigList.get(0).getAppimg().endsWith(".gif")) {
                                ListTile listTile = new ListTile(getContext());
                                listTile.setHomeStatisticTag("jingping");
                                listTile.setImageIndex(super.getImageIndex());
                                listTile.setTag("ft-" + tagIndex);
                                listTile.setBack(R.drawable.tui1);//400 *490
                                int[] posX = new int[]{mMaxWidth, 50, 400, 490};//最大宽度： 400
                                posList.add(posX);
                                listTile.setPos(posX);
                                listTile.setW(posX[2]);
                                listTile.setH(posX[3]);
                                addView(listTile, LayoutHelper.createParams(posX[0], posX[1], posX[2], posX[3], false));
                                listTile.clearData();
                                listTile.setData(bigList);
                                mTileList.add(listTile);
                                if (posX[0] + posX[2] > DimenUtils.getScreenWidth()) {
                                    if (mLeftToRightScrollIndex == -1) {
                                        mLeftToRightScrollIndex = tagIndex;
                                    }
                                }
                            } else {
                                RecommendTile recommend = new RecommendTile(this.getContext());
                                recommend.setHomeStatisticTag("jingping");
                                recommend.setImageIndex(super.getImageIndex());
                                recommend.setTag("ft-" + tagIndex);
                                recommend.setBack(R.drawable.tui1);//400 *490
                                int[] posX = new int[]{mMaxWidth, 50, 400, 490};//最大宽度： 400
                                posList.add(posX);
                                recommend.setPos(posX);
                                recommend.setW(posX[2]);
                                recommend.setH(posX[3]);
                                addView(recommend, LayoutHelper.createParams(posX[0], posX[1], posX[2], posX[3], false));
                                recommend.clearData();
                                if (bigList.get(0).getAppimg() != null && bigList.get(0).getAppimg().endsWith(".gif")) {
                                    recommend.setIgnoreGifSuffix(true);
                                }
                                recommend.setData(bigList);
                                mTileList.add(recommend);
                                if (posX[0] + posX[2] > DimenUtils.getScreenWidth()) {
                                    if (mLeftToRightScrollIndex == -1) {
                                        mLeftToRightScrollIndex = tagIndex;
                                    }
                                }
                            }


                            mSacType.put(tagIndex, TILE_TYPE_TWO_UP);
                            mSacPosition.put(tagIndex, ++curIndex);
                            tagIndex++;

                            List<JingPingHomeItemBean> bigList2 = bean.getListUpd().get(1);
                            RecommendTile recommend = new RecommendTile(this.getContext());
                            recommend.setHomeStatisticTag("jingping");
                            recommend.setImageIndex(super.getImageIndex());
                            recommend.setTag("ft-" + tagIndex);
                            recommend.setBack(R.drawable.tui2);//400 *233
                            // The lower tile starts at 50 + 514 = 564, which is 24 below the upper
                            // tile's bottom at 540.
                            int[] posX2 = new int[]{mMaxWidth, 50 + 514, 400, 233};//最大宽度： 400
                            posList.add(posX2);
                            recommend.setPos(posX2);
                            recommend.setW(posX2[2]);
                            recommend.setH(posX2[3]);
                            addView(recommend, LayoutHelper.createParams(posX2[0], posX2[1], posX2[2], posX2[3], false));
                            recommend.clearData();
                            recommend.setData(bigList2);
                            mTileList.add(recommend);

                            mSacType.put(tagIndex, TILE_TYPE_TWO_DOWN);
                            mSacPosition.put(tagIndex, curIndex);

                            if (posX2[0] + posX2[2] > DimenUtils.getScreenWidth()) {
                                if (mLeftToRightScrollIndex == -1) {
                                    mLeftToRightScrollIndex = tagIndex;
                                }
                            }
                            tagIndex++;
                            // 400 wide plus a 24 gap.
                            mMaxWidth += 424;
                            break;
                        case 3:
                            if (bean.getList4Item().isEmpty()) {
                                break;
                            }

                            ImageView back = new ImageView(getContext());
                            back.setScaleType(ImageView.ScaleType.FIT_XY);
                            // Each four-item column gets its own background tag, "4item-back" plus
                            // a running index, recorded in mSacIvTag for removal on the next
                            // rebuild. The background image comes from the first item of the first
                            // row.
                            String backTag = "4item-back" + ivPositionIndex;
                            back.setTag(backTag);
                            mSacIvTag.put(ivPositionIndex++, backTag);
                            addView(back, LayoutHelper.createParams(mMaxWidth, 50, 459, 747, false));
                            ImageLoader.load(bean.getList4Item().get(0).get(0).getBackgroundImg(), back, R.drawable.tui_4item);
                            for (int index = 0; index < bean.getList4Item().size(); index++) {
                                List<JingPingHomeItemBean> list = bean.getList4Item().get(index);
                                FourItemTile fourView = new FourItemTile(getContext());
                                fourView.setHomeStatisticTag("jingping");
                                fourView.setTag("ft-" + tagIndex);
                                // Rows stack 125 apart from y 297: 297, 422, 547 and 672.
                                int[] posX = new int[]{mMaxWidth, 297 + index * 125, 459, 125};
                                posList.add(posX);
                                fourView.setPos(posX);
                                fourView.setW(posX[2]);
                                fourView.setH(posX[3]);
                                addView(fourView, LayoutHelper.createParams(mMaxWidth, 297 + index * 125, posX[2], posX[3], false));
                                fourView.clearData();
                                fourView.setData(list);
                                mTileList.add(fourView);
                                // Only the first row starts a new column; rows past the fourth get
                                // no type or column entry.
                                switch (index) {
                                    case 0:
                                        mSacType.put(tagIndex, TILE_TYPE_FOUR_TOP);
                                        mSacPosition.put(tagIndex, ++curIndex);
                                        break;
                                    case 1:
                                        mSacType.put(tagIndex, TILE_TYPE_FOUR_MIDDLE_UP);
                                        mSacPosition.put(tagIndex, curIndex);
                                        break;
                                    case 2:
                                        mSacType.put(tagIndex, TILE_TYPE_FOUR_MIDDLE_DOWN);
                                        mSacPosition.put(tagIndex, curIndex);
                                        break;
                                    case 3:
                                        mSacType.put(tagIndex, TILE_TYPE_FOUR_BOTTOM);
                                        mSacPosition.put(tagIndex, curIndex);
                                        break;
                                    default:

                                        break;
                                }
                                if (posX[0] + posX[2] > DimenUtils.getScreenWidth()) {
                                    if (mLeftToRightScrollIndex == -1) {
                                        mLeftToRightScrollIndex = tagIndex;
                                    }
                                }

                                tagIndex++;
                            }
                            // 459 wide plus a 24 gap.
                            mMaxWidth += 483;
                            break;
                        case 4:

                            if (bean.getListRight().isEmpty()) {
                                break;
                            }

                            List<List<JingPingHomeItemBean>> cols = bean.getListRight();


                            // The first two lists become 407x233 tiles at y 50 and 307, and
                            // missing lists are skipped. The column starts 46 units right of
                            // mMaxWidth.
                            for (int j = 0; j < 2; j++) {
                                if (j >= cols.size()) {
                                    continue;
                                }

                                RecommendTile recommendCol = new RecommendTile(this.getContext());
                                recommendCol.setImageIndex(super.getImageIndex());
                                recommendCol.setTag("ft-" + tagIndex);
                                recommendCol.setBack(R.drawable.tui2);//400 *233
                                int[] posXCol = new int[]{mMaxWidth + 70 - 24, 50 + j * 257, 407, 233};
                                posList.add(posXCol);
                                recommendCol.setPos(posXCol);
                                recommendCol.setW(posXCol[2]);
                                recommendCol.setH(posXCol[3]);
                                addView(recommendCol, LayoutHelper.createParams(posXCol[0], posXCol[1], posXCol[2], posXCol[3], false));
                                recommendCol.clearData();
                                recommendCol.setData(cols.get(j));
                                mTileList.add(recommendCol);
                                switch (j) {
                                    case 0:
                                        mSacType.put(tagIndex, TILE_TYPE_RIGHT_TOP);
                                        mSacPosition.put(tagIndex, ++curIndex);
                                        break;
                                    case 1:
                                        mSacType.put(tagIndex, TILE_TYPE_RIGHT_MIDDLE_UP);
                                        mSacPosition.put(tagIndex, curIndex);
                                        break;
                                    default:
                                        break;
                                }
                                if (posXCol[0] + posXCol[2] > DimenUtils.getScreenWidth()) {
                                    if (mLeftToRightScrollIndex == -1) {
                                        mLeftToRightScrollIndex = tagIndex;
                                    }
                                }
                                tagIndex++;
                            }
                            // Lists from index 2 onward become icon rows at y 564 and 693. Row 2
                            // uses its first item's image, and later rows use actimg when it is
                            // set. img[j + 1] is the fallback drawable: img[3] and img[4] for
                            // those two rows.
                            for (int j = 2; j < cols.size(); j++) {
                                AppIconTile recommendCol = new AppIconTile(this.getContext());
                                recommendCol.setImageIndex(super.getImageIndex());
                                recommendCol.setTag("ft-" + tagIndex);
                                if (j == 2) {
                                    recommendCol.loadImage(cols.get(j).get(0).getAppimg(), img[j + 1]);
                                } else {
                                    recommendCol.loadImage(TextUtils.isEmpty(actimg) ? cols.get(j).get(0).getAppimg() : actimg, img[j + 1]);
                                }

                                recommendCol.setScaleType(ImageView.ScaleType.FIT_XY);
                                int[] posXCol = new int[]{mMaxWidth + 70 - 24, 564 + (j - 2) * 129, 407, 105};
                                posList.add(posXCol);
                                recommendCol.setSc(new int[]{407, 407, 105, 105});
                                recommendCol.setOy(0);
                                recommendCol.setIconType(1);
                                recommendCol.setPos(posXCol);
                                addView(recommendCol, LayoutHelper.createParams(posXCol[0], posXCol[1], posXCol[2], posXCol[3], false));
                                switch (j) {
                                    case 2:
                                        mSacType.put(tagIndex, TILE_TYPE_RIGHT_MIDDLE_DOWN);
                                        mSacPosition.put(tagIndex, curIndex);
                                        break;
                                    case 3:
                                        mSacType.put(tagIndex, TILE_TYPE_RIGHT_BOTTOM);
                                        mSacPosition.put(tagIndex, curIndex);
                                        break;
                                    default:
                                        break;
                                }
                                if (posXCol[0] + posXCol[2] > DimenUtils.getScreenWidth()) {
                                    if (mLeftToRightScrollIndex == -1) {
                                        mLeftToRightScrollIndex = tagIndex;
                                    }
                                }
                                tagIndex++;
                            }

                            mMaxWidth += 407;
                            break;
                        default:
                            break;
                    }
                    // Brings the focus painter back above the tiles just added so the frame stays
                    // visible.
                    fv.bringToFront();
                }

                // mMaxTagIndex becomes the last tag created, and the painter is resized to the new
                // page width.
                mMaxTagIndex = tagIndex - 1;

                fv.setLayoutParams(LayoutHelper.createParams(0, 0, getMw(), AppConfig.screenHeight, false));
            }
        }
    }

    /**
     * When called with true, shows cached data, or placeholder columns when no cache string
     * exists, then asks the presenter to load unless a network load has finished. With a cache
     * string, updateNeedUpdateNum is not called here, because setDataFromCache calls it on a
     * successful parse. isSetDataFromCache ends false again. Without a cache string, the update
     * count is requested here.
     */
    @Override
    public void changed(boolean flag) {
        if (flag) {
            String cache = SharePreferenceSaveHelper.getString3(BaseActivity.getInstance(), "jpd-new");
            if (!TextUtils.isEmpty(cache)) {//先展示缓存
                if (!isSetDataFromCache) {
                    setDataFromCache(cache);
                }
                isSetDataFromCache = true;
                if (!isLoadingFromNetFinish) {
                    presenter.loadData();
                }
            } else {
                loadDefault();
                if (!isLoadingFromNetFinish) {
                    presenter.loadData();
                }
            }
            if (!isSetDataFromCache) {
                updateNeedUpdateNum();
            } else {
                isSetDataFromCache = false;
            }
        }

    }

    /**
     * isFirstFromCache limits cache parsing to one successful attempt per instance.
     * isSetDataFromCache is set and cleared within a single changed call.
     */
    private boolean isFirstFromCache;
    private boolean isSetDataFromCache;

    /**
     * Parses the cached string and applies it the way loadDataSuccess applies network data, but as
     * non-network data so the load count is not raised. isFirstFromCache is set after any parse
     * that does not throw, even one that returns null; an exception leaves it false so the next
     * changed call retries.
     */
    private void setDataFromCache(String cache) {
        if (!isFirstFromCache) {
            if (cache != null) {
                try {
                    JingPingHomeMainBean bean = new HomeDataParser(true).parse(cache);
                    if (bean != null) {
                        actimg = bean.getActimg();
                        List<JingPingHomeListBean> lists = bean.getJp();
                        mLoadDefault = false;
                        setData(lists, false);
                        mLeftBottomRecommend = bean.getBg();
                        updateNeedUpdateNum();
                        leftbgBean = bean.getLeftbg();
                        updateleftBg(leftbgBean);
                    }
                    isFirstFromCache = true;
                    mLoadDefault = false;

                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }
    }

    /**
     * Loads home data and reports back through loadDataSuccess.
     */
    private HomePresenter presenter;



    /**
     * Shows three placeholder two-tile columns (tags 103-108), each tile holding one item with tag
     * type "0" and no other data. mLoadDefault makes ok() answer them with a toast.
     */
    private void loadDefault() {
        mLoadDefault = true;
        List<JingPingHomeListBean> listBans = new ArrayList<>();
        for (int i = 0; i < 3; i++) {
            JingPingHomeListBean listBean = new JingPingHomeListBean();
            List<List<JingPingHomeItemBean>> listUpds1 = new ArrayList<>();
            List<JingPingHomeItemBean> list = new ArrayList<>();
            JingPingHomeItemBean bean = new JingPingHomeItemBean();
            bean.setTagtype("0");
            list.add(bean);
            listUpds1.add(list);

            List<JingPingHomeItemBean> list1 = new ArrayList<>();
            JingPingHomeItemBean bean1 = new JingPingHomeItemBean();
            bean1.setTagtype("0");
            list1.add(bean1);
            listUpds1.add(list1);

            listBean.setListUpd(listUpds1);
            listBean.setAdtype(2);
            listBans.add(listBean);
        }
        setData(listBans, false);
    }


    /**
     * With down true, resets and waits to focus ft-100. Otherwise it focuses the top tile of the
     * last column (the lowest tag sharing the last tile's x), reports a show statistic and scrolls
     * to the end when the page is wider than the screen. Example: with getMw() scaled to 2256 on a
     * 1920 screen and scaleX(24) at 24, it scrolls to 2256 - 1920 + 24 = 360.
     */
    @Override
    public void toEnd(boolean down) {
        super.toEnd(down);
        if (down) {
            super.reset(1);
            BaseActivity.getInstance().waitFocus("ft-" + (100));
        } else {
            int lastX = 0;
            BaseTile lastTile = (BaseTile) findViewWithTag("ft-" + mMaxTagIndex);
            int minTag = mMaxTagIndex;
            lastX = lastTile.getPos()[0];
            for (int i = (minTag - 1); i >= 100; i--) {
                BaseTile curTile = (BaseTile) findViewWithTag("ft-" + i);
                if (curTile != null) {
                    if (curTile.getPos()[0] == lastX) {
                        minTag = i;
                    }
                }
            }
            BaseActivity.getInstance().waitFocus("ft-" + minTag);

            StatisticManager.getInstance().report("jingping", null, "show",
                    StatisticManager.getInstance().getCurrentIndex() - 1);//统计

            if (DimenUtils.scaleX(getMw()) > DimenUtils.getScreenWidth()) {
                int left = DimenUtils.scaleX(getMw()) - DimenUtils.getScreenWidth() + DimenUtils.scaleX(24);
                super.scrollToEnd(left);
            }
        }
    }


    /**
     * Refreshes the base view, then the update count.
     */
    @Override
    public void update() {
        super.update();

        updateNeedUpdateNum();
    }

    /**
     * 更新当前的更新数量
     */
    private Runnable updateNeedUpdateNumRunnable = new Runnable() {
        @Override
        public void run() {
            // Reads the first-install preference and the update count on a new thread, then shows
            // the result on the UI thread. Clearing mJustOpen here ends the startup delay in
            // updateNeedUpdateNum.
            new Thread() {
                @Override
                public void run() {
                    // A missing "firstInstall" value means first open. showLeftBottom writes the
                    // value once it has loaded the recommend image.
                    if (SharePreferenceSaveHelper.getString3(BaseActivity.getInstance(), "firstInstall") == null)
                        mIsFirstOpen = true;
                    mJustOpen = false;
                    final String updateNum = UpdateHelper.getInstance().getUpdateNum();

                    BaseActivity.getInstance().runOnUiThread(() -> showLeftBottom(updateNum));
                }
            }.start();
        }
    };

    /**
     * updateNum is compared with equals, so it must not be null. "0" shows the recommend
     * image in the button's place; any other value is shown as the count.
     */
    private void showLeftBottom(String updateNum) {
        if (updateNum.equals("0")) {
            innerUpdateTextView.setVisibility(View.GONE);
            mUpdateTextTile.setVisibility(GONE);
            mIvLeftBottomView.setVisibility(View.VISIBLE);
            // On first open with a recommend, the Xs image loads after 50 ms and "firstInstall" is
            // stored, so later runs no longer set mIsFirstOpen. Without a recommend, the built-in
            // new-install drawable is shown and nothing is stored.
            if (mIsFirstOpen) {
                if (mLeftBottomRecommend != null) {
                    postDelayed(() -> {
                        ImageLoader.load(mLeftBottomRecommend.getXs(), mIvLeftBottomView, R.drawable.new_install);
                        SharePreferenceSaveHelper.saveString(BaseActivity.getInstance(), "firstInstall", "false");
                    }, 50);
                } else {
                    if (BaseActivity.getInstance() != null && BaseActivity.getInstance().getCurScr() != null) {
                        mIvLeftBottomView.setVisibility(View.VISIBLE);
                        mIvLeftBottomView.setImageResource(R.drawable.new_install);
                    }

                }

            } else {
                // Otherwise the recommend's Jp image is shown, or the built-in necessary-install
                // drawable when there is no recommend.
                if (mLeftBottomRecommend != null) {
                    ImageLoader.load(mLeftBottomRecommend.getJp(), mIvLeftBottomView, R.drawable.necessary_install);
                } else {
                    if (BaseActivity.getInstance() != null && BaseActivity.getInstance().getCurScr() != null) {
                        mIvLeftBottomView.setVisibility(View.VISIBLE);
                        mIvLeftBottomView.setImageResource(R.drawable.necessary_install);
                    }
                }
            }
        } else {
            innerUpdateTextView.setVisibility(View.VISIBLE);
            mUpdateTextTile.setVisibility(VISIBLE);
            mIvLeftBottomView.setVisibility(GONE);
            // The count is coloured #ffc833 inside the text, followed by the language suffix from
            // lang.
            innerUpdateTextView.setText(SystemUtils.colorText(updateNum, updateNum + lang[AppConfig.language][0], 0, "#ffc833"));
        }

    }

    /**
     * Schedules the update-count runnable. While mJustOpen is true, each call cancels the pending
     * run and reschedules it 400 ms later, so a burst of calls runs it once; after that, every
     * call posts it immediately.
     */
    public void updateNeedUpdateNum() {
        if (mJustOpen) {
            removeCallbacks(updateNeedUpdateNumRunnable);
            postDelayed(updateNeedUpdateNumRunnable, 400);
        } else {
            post(updateNeedUpdateNumRunnable);
        }

    }

    /**
     * Hands the target end offset to HomeScroller's animated scroll.
     */
    @Override
    public void scrollToEnd(int toXEnd) {
        if (jinPinScroll != null) {
            jinPinScroll.scrollToEnd(toXEnd);
        }
    }

    /**
     * Performs one step of a HomeScroller animation. Codes 5 and 6 start scrolling to the end or
     * the start with (distance / 35) + 1 steps. Codes 1 and 2 scroll toward the end or the start,
     * and codes 3 and 4 scroll right or left by the "ss" distance in the message data. A remainder
     * of 35 or less is scrolled at once; a larger one is divided by msg.arg1 - msg.arg2 and the
     * next step is requested.
     */
    @Override
    public void jinpinScroll(int what, Message msg) {
        switch (what) {
            case 1://右移动开始
                int toXEnd = DimenUtils.scaleX(getMw()) - DimenUtils.getScreenWidth() + DimenUtils.scaleX(24);
                if (toXEnd - ox - 35 <= 0) {
                    int afterXEnd = toXEnd - ox;
                    scroll(afterXEnd);
                } else {
                    int afterXEnd = (toXEnd - ox) / (msg.arg1 - msg.arg2);
                    scroll(afterXEnd);
                    jinPinScroll.sendScrollMessage(what, msg);
                }
                break;
            case 2://左移动
                if (ox - (35) <= 0) {
                    int afterXEnd = (-ox);
                    scroll((afterXEnd));
                } else {
                    int afterXEnd = (-ox) / (msg.arg1 - msg.arg2);
                    scroll(afterXEnd);
                    jinPinScroll.sendScrollMessage(what, msg);
                }
                break;
            case 3:


                int distanceX = msg.getData().getInt("ss");

                if (distanceX - (35) <= 0) {
                    int afterXEnd = distanceX;
                    scroll((afterXEnd));
                } else {
                    int afterXEnd = distanceX / (msg.arg1 - msg.arg2);
                    scroll(afterXEnd);
                    jinPinScroll.sendScrollMessage(what, msg);
                }
                break;
            case 4:

                distanceX = msg.getData().getInt("ss");

                if (distanceX - (35) <= 0) {
                    int afterXEnd = distanceX;
                    scroll((-afterXEnd));
                } else {
                    int afterXEnd = distanceX / (msg.arg1 - msg.arg2);
                    scroll((-afterXEnd));
                    jinPinScroll.sendScrollMessage(what, msg);
                }
                break;
            case 5:
                // Example: an end offset of 360 with ox 0 gives 360 / 35 + 1 = 11 steps.
                int toXEnd2 = DimenUtils.scaleX(getMw()) - DimenUtils.getScreenWidth() + DimenUtils.scaleX(24);
                int plusCount = (toXEnd2 - ox) / 35 + 1;
                jinPinScroll.startScroll(what, plusCount);
                break;
            case 6:
                // No scroll starts when the page is already at the start.
                if (ox != 0) {
                    int plusCount2 = ox / 35 + 1;
                    jinPinScroll.startScroll(what, plusCount2);
                }
                break;

        }
    }

    /**
     * Applies network data: the columns are rebuilt or the list replaced, the bottom recommend and
     * left backgrounds are stored, and the update count is refreshed. isLoadingFromNetFinish is
     * then set so changed() stops reloading, and an EventMessage with code 4105 is posted.
     */
    @Override
    public void loadDataSuccess(JingPingHomeMainBean bean) {
        actimg = bean.getActimg();
        setData(bean.getJp(), true);
        mLeftBottomRecommend = bean.getBg();
        updateNeedUpdateNum();
        leftbgBean = bean.getLeftbg();
        updateleftBg(leftbgBean);
        isLoadingFromNetFinish = true;
        EventPoster.post(new EventMessage<>(4105, ""));
    }

    /**
     * 根据version 的标志位是是否出现点
     */
    public void startOrRemoveMessage(boolean isVersionZero) {
        // Passes the flag on to the message row; nothing happens before messageView exists.
        if (messageView != null) {
            if (isVersionZero) {
                messageView.startOrRemoveMessage(true);
            } else {
                messageView.startOrRemoveMessage(false);
            }
        }

    }

    /**
     * 显示消息的点
     */
    public void showMessageDot(boolean isShowMessageDot) {
        if (messageView != null) {
            messageView.showMessageDot(isShowMessageDot);
        }
    }



    public void addMessageList(List<MessageData> list, ALLMessagePageData data) {
        if (messageView != null) {
            messageView.addMessageList(list, data);
        }
    }

    /**
     * Called by the message row. Invalidating the focus painter makes it redraw, which picks up
     * messageView.hasChanged().
     */
    @Override
    public void reFreshMesage() {
        if (fv != null) {
            fv.invalidate();
        }
    }
}
