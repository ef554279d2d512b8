/*
 * Builds and drives a horizontally scrolling grid of 18 management tiles for a key-driven page:
 * four columns of one tall and two short tiles, plus a fifth column of six short tiles.
 * changed(true) builds the tiles from the pos, label, icon and type tables, tags each one ft-600
 * to ft-617 and fills in their counts; changed(false) tears them down. The key handlers read the
 * focused tag from BaseActivity, look its number up in mSacType to pick a neighbour or an action,
 * and move focus by tag. Horizontal movement goes either through dx and startScroller or through a
 * Handler that posts stepped scroll messages toward a target ox.
 */
package com.dalvino.flagment;

import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.support.v4.util.SparseArrayCompat;
import android.text.TextUtils;
import android.view.View;

import base.nview.FocusPaintView;
import base.utils.AppUtils;
import base.utils.LogUtils;
import base.utils.NumberUtils;
import com.dalvino.helper.SharePreferenceSaveHelper;
import com.dalvino.helper.ToastHelper;
import base.utils.statistics.StatisticsReporter;

import com.dalvino.DangBeiStoreApplication;
import com.dalvino.R;
import com.dalvino.activity.BaseActivity;
import com.dalvino.activity.Navigator;
import com.dalvino.base.utils.config.AppConfig;
import com.dalvino.base.utils.layout.LayoutHelper;
import com.dalvino.base.utils.screen.DimenUtils;
import com.dalvino.downloader.entities.DownloadEntry;
import com.dalvino.downloader.DownloadManager;
import com.dalvino.helper.DownloadAppStatusHelper;
import com.dalvino.helper.ToastHelper;
import com.dalvino.helper.UpdateHelper;
import com.dalvino.view.LargeManageTile;
import com.dalvino.view.SmallManageTile;
import com.dalvino.view.SpeedUpTile;

import java.util.List;

public class GuanliFlagment extends BaseFlagment {

    /**
     * Each row is {x, y, width, height} for the tile tagged ft-(600 + row). Columns step 424 along
     * x (400 wide plus a 24 gap). In the first four columns the 492-high tile at y 50 ends at 542,
     * so the short tiles sit at 566 and at 566 + 105 + 24 = 695. The fifth column stacks six
     * 105-high tiles every 129 from y 50, so its last two share y 566 and 695 with the short tiles
     * to their left, which left() and right() depend on.
     */
    private final int[][] pos = {
            {124, 50, 400, 492},
            {124, 566, 400, 105},
            {124, 695, 400, 105},

            {548, 50, 400, 492},
            {548, 566, 400, 105},
            {548, 695, 400, 105},

            {972, 50, 400, 492},
            {972, 566, 400, 105},
            {972, 695, 400, 105},

            {1396, 50, 400, 492},
            {1396, 566, 400, 105},
            {1396, 695, 400, 105},

            {1820, 50, 400, 105},
            {1820, 179, 400, 105},
            {1820, 308, 400, 105},
            {1820, 437, 400, 105},
            {1820, 566, 400, 105},
            {1820, 695, 400, 105}
    };

    /**
     * Step size in content pixels for the stepped scrolls: a move is split into distance / 35 + 1
     * posted steps, and a remaining distance of 35 or less is finished in one scroll.
     */
    private final int SCROLL_TO_END_DIS = 35;
    /**
     * Message codes for scrollHandler. scrollToEnd and scrollToOrign each remove pending messages
     * of their own code before posting, so a new request replaces the steps still queued.
     */
    private final int MSG_SCROLL_TO_END = 1;
    private final int MSG_SCROLL_TO_ORIGIN = 2;
    private final int MSG_SCROLL_TO_RIGHT = 3;
    private final int MSG_SCROLL_TO_LEFT = 4;
    /**
     * 用此编号标注ToolTile位置类型,
     * 为右键做预判,并决定左键的处理
     */
    private SparseArrayCompat mSacType = new SparseArrayCompat();

    /**
     * Sets image index 0 before any tile exists; initView copies getImageIndex() into every tile
     * it creates.
     */
    public GuanliFlagment(Context context) {
        super(context);
        super.setImageIndex(0);
    }

    /**
     * Undoes initView. It releases the speed-up tile, removes every child including the focus
     * view, and resets the type map and tag counter so the next build numbers tags from 600 again.
     * Nulling the tile references makes updateState return early until the grid is rebuilt.
     */
    private void resetViewAndData() {
        if (oneKeySpeedUpTile != null)
            oneKeySpeedUpTile.release();
        removeAllViews();
        mSacType.clear();
        tileNum = FIRST_NUM;
        oneKeySpeedUpTile = null;
        appUpdateTile = null;
        downloadManagerTile = null;
    }

    /**
     * Values stored in mSacType for each tile. Types 0 to 2 repeat down each of the first four
     * columns, while 3 to 8 each mark exactly one tile of the fifth column, so the key handlers
     * can choose a neighbour from the type alone.
     */
    private final int MANAGE_BIG_UP = 0;//前四列上方大块
    private final int MANAGE_SMALL_MIDDLE = 1;//前四列中间小块
    private final int MANAGE_SMALL_DOWN = 2;//前四列下方小块

    private final int MANAGE_TOP_UP = 3;//应用加速
    private final int MANAGE_TOP_DOWN = 4;//安全检测

    private final int MANAGE_MIDDLE_UP = 5;//设备信息
    private final int MANAGE_MIDDLE_DOWN = 6;//流量监控
    private final int MANAGE_BOTTOM_UP = 7;//DNS优选
    private final int MANAGE_BOTTOM_DOWN = 8;//自启动管理

    /**
     * Resets the type map and tileNum itself, because tile i must get tag ft-(600 + i) for the
     * handlers to map a tag back to its pos row by subtracting FIRST_NUM. Tiles are added in pos
     * order and the focus view last, so the focus view sits above the tiles.
     */
    private void initView(Context context) {
        mSacType.clear();
        tileNum = FIRST_NUM;
        // Row 0 is simplified and row 1 traditional, chosen by AppConfig.language, which must
        // be 0 or 1. These rows and iconResIds have 17 entries because pos index 0 is the speed-up
        // tile, so tile i reads entry i - 1.
        final String[][] textStr = {
                new String[]{
                        "深度清理",
                        "问题反馈",
                        "应用更新",
                        "下载管理",
                        "安装包管理",
                        "应用卸载",
                        "远程推送",
                        "云备份",
                        "通用设置",
                        "网络测速",
                        "文件管理",
                        "应用加速",
                        "安全检测",
                        "设备信息",
                        "流量监控",
                        "DNS优选",
                        "自启动管理"
                },
                new String[]{
                        "深度清理",
                        "問題反饋",
                        "應用更新",
                        "下載管理",
                        "安裝包管理",
                        "應用卸载",
                        "遠程推送",
                        "云備份",
                        "通用設置",
                        "網絡測速",
                        "文件管理",
                        "應用加速",
                        "安全檢測",
                        "設備信息",
                        "流量監控",
                        "DNS優選",
                        "自啟動管理"
                }
        };

        // Read at index i - 1 for tile i, like the label rows, so this array must stay in step
        // with pos minus its first row.
        int[] iconResIds = new int[]{
                R.drawable.gl_icon_laji,
                R.drawable.gl_icon_wentifankui,
                R.drawable.gl_icon_gengxin,
                R.drawable.gl_icon_xiazaiguanli,
                R.drawable.gl_icon_anzhuangbaoguanli,
                R.drawable.gl_icon_xiezai,
                R.drawable.gl_icon_yuanchengtuisong,
                R.drawable.gl_icon_yunbeifen,
                R.drawable.gl_icon_shezhi,
                R.drawable.gl_icon_wangluocesu,
                R.drawable.gl_icon_wenjianguanli,
                R.drawable.gl_icon_yingyongjiasu,
                R.drawable.gl_icon_anquanjiance,
                R.drawable.gl_icon_shebeixinxi,
                R.drawable.gl_icon_liuliangjiankong,
                R.drawable.gl_icon_dnsyouxuan,
                R.drawable.gl_icon_ziqidongguanli,
        };

        // Entry i is the mSacType value for pos row i, so this array needs the same 18 entries.
        // The speed-up tile at row 0 counts as MANAGE_BIG_UP.
        int[] tileType = {
                MANAGE_BIG_UP, MANAGE_SMALL_MIDDLE, MANAGE_SMALL_DOWN,
                MANAGE_BIG_UP, MANAGE_SMALL_MIDDLE, MANAGE_SMALL_DOWN,
                MANAGE_BIG_UP, MANAGE_SMALL_MIDDLE, MANAGE_SMALL_DOWN,
                MANAGE_BIG_UP, MANAGE_SMALL_MIDDLE, MANAGE_SMALL_DOWN,
                MANAGE_TOP_UP, MANAGE_TOP_DOWN, MANAGE_MIDDLE_UP,
                MANAGE_MIDDLE_DOWN, MANAGE_BOTTOM_UP, MANAGE_BOTTOM_DOWN
        };

        for (int i = 0; i < pos.length; i++) {
            // Row 0 is the speed-up tile, which takes no label or icon from the tables; that is
            // why the other branches read them at i - 1.
            if (i == 0) {
                final SpeedUpTile speedUp = new SpeedUpTile(context);
                speedUp.setImageIndex(super.getImageIndex());
                speedUp.setTag("ft-" + (tileNum));
                speedUp.setPos(pos[i]);
                speedUp.setLayerType(View.LAYER_TYPE_SOFTWARE, null);
                super.addView(speedUp, LayoutHelper.createParams(pos[i][0], pos[i][1], pos[i][2], pos[i][3], false));
                oneKeySpeedUpTile = speedUp;
            } else if (i == 3 || i == 6 || i == 9) {
                final LargeManageTile tile = new LargeManageTile(context);
                tile.setImageIndex(super.getImageIndex());
                tile.setTag("ft-" + (tileNum));
                switch (i) {//设置背景
                    case 3:
                        tile.setBackResId(R.drawable.gl_bj_2a);
                        break;
                    case 6:
                        tile.setBackResId(R.drawable.gl_bj_2b);
                        break;
                    case 9:
                        tile.setBackResId(R.drawable.gl_bj_2c);
                        break;
                }

                tile.setIconResId(iconResIds[i - 1]);
                tile.setName(textStr[AppConfig.language][i - 1]);
                tile.setPos(pos[i]);
                super.addView(tile, LayoutHelper.createParams(pos[i][0], pos[i][1], pos[i][2], pos[i][3], false));
                // Row 3 carries label 2, app update; the reference is kept so updateState can set
                // its count.
                if (i == 3)
                    appUpdateTile = tile;
            } else {
                // Every other row is a short tile. Rows 1 and 2 in the first column get their own
                // backgrounds and the rest share one.
                final SmallManageTile tile = new SmallManageTile(context);
                tile.setImageIndex(super.getImageIndex());
                tile.setTag("ft-" + (tileNum));
                switch (i) {//设置背景
                    case 1:
                        tile.setBackResId(R.drawable.gl_bj_5);
                        break;
                    case 2:
                        tile.setBackResId(R.drawable.gl_bj_5a);
                        break;
                    default:
                        tile.setBackResId(R.drawable.gl_bj_6);
                }

                tile.setIconResId(iconResIds[i - 1]);
                tile.setName(textStr[AppConfig.language][i - 1]);
                tile.setPos(pos[i]);
                super.addView(tile, LayoutHelper.createParams(pos[i][0], pos[i][1], pos[i][2], pos[i][3], false));
                // Row 4 carries label 3, download manager, whose count fleshDownloadNum sets.
                if (i == 4)
                    downloadManagerTile = tile;
            }
            // Keyed by tag number rather than row, so a handler can go straight from the focus tag
            // to the type.
            mSacType.put(tileNum, tileType[i]);
            tileNum++;
        }
        // The focus view covers the full 2300-wide content at screen height and draws the focus
        // through drawFocus whenever it is invalidated, which is why the key handlers repaint it
        // after moving focus.
        fv = new FocusPaintView(context);
        fv.setPaintable(canvas -> {
            if (canvas != null) drawFocus(canvas);
        });
        super.addView(fv, LayoutHelper.createParams(0, 0, 2300, AppConfig.screenHeight, false));
    }

    /**
     * Full content width, scaled to the screen. The scroll code compares getMw() - ox with the
     * screen width to decide whether content is still hidden on the right, and uses it for the
     * scroll-to-end target.
     */
    @Override
    public int getMw() {
        return DimenUtils.scaleX(2300);
    }

    /**
     * Runs the action of the tile whose tag number is name; a tag with no type entry does nothing.
     * In the first four columns the three types repeat, so the action is chosen by row instead;
     * fifth-column tiles are chosen by their unique type. Each branch logs an event and reports a
     * click, then focus is set back to the same tag and the focus view repainted.
     */
    private void performOk(String focusTag, int name) {
        if (null == mSacType.get(name)) {
            return;
        }
        switch (getSacType(name)) {
            case MANAGE_BIG_UP:
            case MANAGE_SMALL_MIDDLE:
            case MANAGE_SMALL_DOWN:
                // The literal 600 must match FIRST_NUM to yield the pos row; for example, ft-605
                // gives 5, the install-package manager tile.
                switch (name % 600) {
                    case 0://一键加速
                        BaseActivity.onEvent("m_clean");
                        // Row 0 is always built as a SpeedUpTile, so the cast holds in this
                        // branch.
                        SpeedUpTile tile = (SpeedUpTile) super.findViewWithTag(focusTag);
                        tile.speedUp();
                        // The second and third report arguments follow the tile's column and row.
                        // Row 5, for example, reports column 1, row 2, and fifth-column tiles
                        // report column 4 with rows 0 to 5.
                        StatisticsReporter.report("dbsc_home_nav", "click", Long.valueOf(System.currentTimeMillis()),
                                StatisticsReporter.buildParams("管理", 0 + "", 0 + "", 0 + "", 1 + "", "", "一键加速", "", "0"));
                        break;
                    case 1://清理
                        BaseActivity.onEvent("gl_qingli");
                        Navigator.openDeepClean();
                        StatisticsReporter.report("dbsc_home_nav", "click", Long.valueOf(System.currentTimeMillis()),
                                StatisticsReporter.buildParams("管理", 0 + "", 1 + "", 0 + "", 1 + "", "", "深度清理", "", "0"));
                        break;
                    case 2://问题反馈
                        BaseActivity.onEvent("wtfk_rukou");
                        Navigator.openFeedback();
                        StatisticsReporter.report("dbsc_home_nav", "click", Long.valueOf(System.currentTimeMillis()),
                                StatisticsReporter.buildParams("管理", 0 + "", 2 + "", 0 + "", 1 + "", "", "问题反馈", "", "0"));
                        break;
                    case 3:
                        BaseActivity.onEvent("update");
                        Navigator.openAppUpdate();
                        StatisticsReporter.report("dbsc_home_nav", "click", Long.valueOf(System.currentTimeMillis()),
                                StatisticsReporter.buildParams("管理", 1 + "", 0 + "", 0 + "", 1 + "", "", "应用更新", "", "0"));
                        break;
                    case 4://下载管理
                        BaseActivity.onEvent("download");
                        Navigator.openDownloadManager();
                        StatisticsReporter.report("dbsc_home_nav", "click", Long.valueOf(System.currentTimeMillis()),
                                StatisticsReporter.buildParams("管理", 1 + "", 1 + "", 0 + "", 1 + "", "", "下载管理", "", "0"));
                        break;
                    case 5://安装包
                        BaseActivity.onEvent("apk");
                        Navigator.openApkManager();
                        StatisticsReporter.report("dbsc_home_nav", "click", Long.valueOf(System.currentTimeMillis()),
                                StatisticsReporter.buildParams("管理", 1 + "", 2 + "", 0 + "", 1 + "", "", "安装包管理", "", "0"));
                        break;
                    case 6:
                        BaseActivity.onEvent("uninstall");
                        Navigator.openAppUninstall();
                        StatisticsReporter.report("dbsc_home_nav", "click", Long.valueOf(System.currentTimeMillis()),
                                StatisticsReporter.buildParams("管理", 2 + "", 0 + "", 0 + "", 1 + "", "", "应用卸载", "", "0"));
                        break;
                    case 7://远程推送
                        BaseActivity.onEvent("remote");
                        String[][] url = {{"远程推送", "遠程推送"}};
                        // Remote push opens only while the stored flag is on, which defaults to on
                        // when never saved; otherwise a toast sends the user to general settings.
                        // The page title is taken from url by AppConfig.language.
                        boolean use = SharePreferenceSaveHelper.getBoolean2(BaseActivity.getInstance(), "is_use_remote_service", true);
                        if (use) {
                            Navigator.openRemoteService(url[0][AppConfig.language], true, 0);
                        } else {
                            ToastHelper.show(BaseActivity.getInstance(), "请在通用设置开启远程推送再试");
                        }
                        StatisticsReporter.report("dbsc_home_nav", "click", Long.valueOf(System.currentTimeMillis()),
                                StatisticsReporter.buildParams("管理", 2 + "", 1 + "", 0 + "", 1 + "", "", "远程推送", "", "0"));
                        break;

                    case 8://云备份
                        BaseActivity.onEvent("cloud");
                        Navigator.openCloud(true);
                        StatisticsReporter.report("dbsc_home_nav", "click", Long.valueOf(System.currentTimeMillis()),
                                StatisticsReporter.buildParams("管理", 2 + "", 2 + "", 0 + "", 1 + "", "", "云备份", "", "0"));
                        break;

                    case 9://通用设置
                        BaseActivity.onEvent("set");
                        Navigator.openSettings();
                        StatisticsReporter.report("dbsc_home_nav", "click", Long.valueOf(System.currentTimeMillis()),
                                StatisticsReporter.buildParams("管理", 3 + "", 0 + "", 0 + "", 1 + "", "", "通用设置", "", "0"));
                        break;

                    case 10://网络测速
                        BaseActivity.onEvent("net");
                        Navigator.openNetSpeedTest();
                        StatisticsReporter.report("dbsc_home_nav", "click", Long.valueOf(System.currentTimeMillis()),
                                StatisticsReporter.buildParams("管理", 3 + "", 1 + "", 0 + "", 1 + "", "", "网络测速", "", "0"));
                        break;

                    case 11://文件管理
                        BaseActivity.onEvent("gl_wenjian");
                        Navigator.openFileManager(BaseActivity.getInstance(), true, false);
                        StatisticsReporter.report("dbsc_home_nav", "click", Long.valueOf(System.currentTimeMillis()),
                                StatisticsReporter.buildParams("管理", 3 + "", 2 + "", 0 + "", 1 + "", "", "文件管理", "", "0"));
                        break;
                }
                break;
            case MANAGE_TOP_UP://应用加速
                BaseActivity.onEvent("yingyongjiasu");
                Navigator.openAppAccelerate();
                StatisticsReporter.report("dbsc_home_nav", "click", Long.valueOf(System.currentTimeMillis()),
                        StatisticsReporter.buildParams("管理", 4 + "", 0 + "", 0 + "", 1 + "", "", "应用加速", "", "0"));
                break;
            case MANAGE_TOP_DOWN://安全检测
                BaseActivity.onEvent("anquanjiance");
                Navigator.openSecurityCheck();
                StatisticsReporter.report("dbsc_home_nav", "click", Long.valueOf(System.currentTimeMillis()),
                        StatisticsReporter.buildParams("管理", 4 + "", 1 + "", 0 + "", 1 + "", "", "安全检测", "", "0"));
                break;
            case MANAGE_MIDDLE_UP://设备信息
                // toDeviceInfo may refuse by channel, but the click is reported either way.
                toDeviceInfo();
                StatisticsReporter.report("dbsc_home_nav", "click", Long.valueOf(System.currentTimeMillis()),
                        StatisticsReporter.buildParams("管理", 4 + "", 2 + "", 0 + "", 1 + "", "", "设备信息", "", "0"));
                break;
            case MANAGE_MIDDLE_DOWN://流量监控
                BaseActivity.onEvent("liuliang_rukou");
                Navigator.openTrafficMonitor(true);
                StatisticsReporter.report("dbsc_home_nav", "click", Long.valueOf(System.currentTimeMillis()),
                        StatisticsReporter.buildParams("管理", 4 + "", 3 + "", 0 + "", 1 + "", "", "流量监控", "", "0"));
                break;
            case MANAGE_BOTTOM_UP://DNS优选
                BaseActivity.onEvent("dns");
                Navigator.openDnsOptimize();
                StatisticsReporter.report("dbsc_home_nav", "click", Long.valueOf(System.currentTimeMillis()),
                        StatisticsReporter.buildParams("管理", 4 + "", 4 + "", 0 + "", 1 + "", "", "DNS优选", "", "0"));
                break;
            case MANAGE_BOTTOM_DOWN://自启动管理
                BaseActivity.onEvent("gl_ziqidong");
                Navigator.openAutoStartManager(BaseActivity.getInstance(), true, false);
                StatisticsReporter.report("dbsc_home_nav", "click", Long.valueOf(System.currentTimeMillis()),
                        StatisticsReporter.buildParams("管理", 4 + "", 5 + "", 0 + "", 1 + "", "", "自启动管理", "", "0"));
                break;
        }
        BaseActivity.getInstance().setFocus(focusTag);
        fv.postInvalidate();
    }

    /**
     * Logs the event, then shows a not-available toast instead of opening device info when the app
     * channel is one of two fixed codes.
     */
    private void toDeviceInfo() {
        BaseActivity.onEvent("equipment");
        String code = AppUtils.getChannel(BaseActivity.getInstance());
        switch (code) {
            case "DY":
            case "diyoumeite":
                ToastHelper.show(BaseActivity.getInstance(), "功能未开放!");
                break;
            default:
                Navigator.openDeviceInfo();
                break;
        }
    }


    /**
     * Handles the confirm key. A tag number outside 600 to 699 is ignored, and this page's tags
     * all lie in that range. When focus is on any tile other than the speed-up tile, that tile's
     * invalidate flag is cleared and the action runs 200 ms later; on the speed-up tile itself it
     * runs at once.
     */
    @Override
    public void ok() {
        final String focusTag = BaseActivity.getInstance().getFocusTag();
        if (TextUtils.isEmpty(focusTag))
            return;
        // Tags have the form ft-number, and the number after the dash is the key used by mSacType
        // and, minus 600, by pos.
        final int name = Integer.parseInt(focusTag.split("-")[1]);
        if (name / 100 != 6) {
            return;
        }
        if (!TextUtils.equals(focusTag, "ft-600")) {
            SpeedUpTile tile0 = (SpeedUpTile) super.findViewWithTag("ft-600");
            if (null != tile0) {
                tile0.setInvalidate(false);
            }
            postDelayed(() -> performOk(focusTag, name), 200);
        } else {
            performOk(focusTag, name);
        }
    }

    /**
     * Moves focus to the next tag number, which inside a column is the tile below. The last
     * fifth-column tile has no next tag, so down stops there.
     */
    @Override
    public void down() {
        String focusTag = BaseActivity.getInstance().getFocusTag();
        if (TextUtils.isEmpty(focusTag))
            return;
        String[] temp = focusTag.split("-");
        final int name = Integer.parseInt(temp[1]);
        if (name / 100 != 6) {
            return;
        }
        int sacType = getSacType(name);
        switch (sacType) {
            case MANAGE_BOTTOM_DOWN://自启动管理
                return;
            default:
                BaseActivity.getInstance().setFocus(temp[0] + "-" + (name + 1));
                break;
        }

        String[] focusOf = focusTag.split("-");
        // nameOfFocus is the pos row focused before the key; nameOfCur is the row the current
        // screen reports after setFocus.
        int nameOfFocus = Integer.parseInt(focusOf[1]) - FIRST_NUM;

        String[] cur = BaseActivity.getInstance().getCurScr().getCur().split("-");
        int nameOfCur = Integer.parseInt(cur[1]) - FIRST_NUM;

        // Only while content is still hidden on the right and the old row is 8 or more is the x
        // difference added to dx. Going from row 8 to row 9 adds 1396 - 972 = 424, while a move
        // inside one column adds 0.
        if (getMw() - ox > DimenUtils.getScreenWidth() - 100 && nameOfFocus >= 8) {
            dx += pos[nameOfCur][0] - pos[nameOfFocus][0];
            startScroller();
        }
        fv.postInvalidate();
    }

    /**
     * From the top tile of a column (a tall tile, the speed-up tile or the top fifth-column tile)
     * focus leaves for the tab bar; any other tile moves to the previous tag, the one above.
     */
    @Override
    public void up() {
        String focusTag = BaseActivity.getInstance().getFocusTag();
        if (TextUtils.isEmpty(focusTag))
            return;
        String[] temp = focusTag.split("-");
        final int name = Integer.parseInt(temp[1]);
        if (name / 100 != 6) {
            return;
        }

        int sacType = getSacType(name);
        switch (sacType) {
            case MANAGE_BIG_UP:
            case MANAGE_TOP_UP:
                super.setUpFocusTab();
                break;
            default:
                BaseActivity.getInstance().setFocus(temp[0] + "-" + (name - 1));
                break;
        }
        fv.postInvalidate();
    }

    /**
     * Moves one column right. In the first four columns the tag three ahead is the same slot in
     * the next column. From the fourth column, a tall tile goes three ahead to ft-612 at the top
     * of the fifth column, while short tiles jump six to the fifth-column tile at the same y:
     * ft-610 goes to ft-616 and ft-611 to ft-617. From the fifth column, focus is passed to
     * setRightFocusTab(6).
     */
    @Override
    public void right() {
        String focusTag = BaseActivity.getInstance().getFocusTag();
        if (TextUtils.isEmpty(focusTag))
            return;
        String[] temp = focusTag.split("-");
        final int name = Integer.parseInt(temp[1]);
        if (name / 100 != 6) {
            return;
        }
        //右键点击之前的类型
        LogUtils.log("right guanli", name + "  " + focusTag);
        int before = getSacType(name);
        switch (before) {
            case MANAGE_BIG_UP:
            case MANAGE_SMALL_MIDDLE:
            case MANAGE_SMALL_DOWN:
                int busSac = 0;//1为同类型,0为异类型
                // These three types occur only up to row 11, so name + 3 is at most ft-614 and the
                // lookup always finds an entry.
                if (getSacType(name + 3) == before) {
                    busSac = 1;
                }
                if (busSac == 1) {
                    BaseActivity.getInstance().setFocus(temp[0] + "-" + (name + 3));
                } else {
                    // before != MANAGE_BIG_UP means a small tile.
                    if (before != MANAGE_BIG_UP) {
                        BaseActivity.getInstance().setFocus(temp[0] + "-" + (name + 6));
                    } else {
                        BaseActivity.getInstance().setFocus(temp[0] + "-" + (name + 3));
                    }
                }
                break;
            default:
                super.setRightFocusTab(6);
                break;
        }
        // Uses the row before the move. When focus was in the third column or later and the
        // content from ox on is still wider than the screen less 100, the page scrolls to its end.
        if (getMw() - ox > DimenUtils.getScreenWidth() - 100 && name - FIRST_NUM >= 6) {
            scrollToEnd(0);
        }
    }

    /**
     * Moves one column left. In the first four columns, and from the top fifth-column tile, this
     * is three tags back, or setLeftFocusTab(6) from the first column. The other fifth-column
     * tiles map back by fixed offsets to the fourth-column tile at the same height: ft-613, ft-614
     * and ft-615 all land on the tall tile ft-609, while ft-616 and ft-617 go to ft-610 and
     * ft-611.
     */
    @Override
    public void left() {
        String focusTag = BaseActivity.getInstance().getFocusTag(); //焦点 位置
        if (TextUtils.isEmpty(focusTag))
            return;
        final String[] temp = focusTag.split("-");
        final int name = Integer.parseInt(temp[1]);
        if (name / 100 != 6) {
            return;
        }
        int before = getSacType(name);
        switch (before) {
            case MANAGE_BIG_UP:
            case MANAGE_SMALL_MIDDLE:
            case MANAGE_SMALL_DOWN:
            case MANAGE_TOP_UP:
                // The pos row of the focus; rows 0 to 2 make up the first column.
                int disToLastFirst = name - FIRST_NUM;
                if (disToLastFirst < 3) {
                    super.setLeftFocusTab(6);
                } else {
                    BaseActivity.getInstance().setFocus(temp[0] + "-" + (name - 3));
                }
                break;
            case MANAGE_TOP_DOWN:
                BaseActivity.getInstance().setFocus(temp[0] + "-" + (name - 4));
                break;
            case MANAGE_MIDDLE_UP:
                BaseActivity.getInstance().setFocus(temp[0] + "-" + (name - 5));
                break;
            case MANAGE_MIDDLE_DOWN:
            case MANAGE_BOTTOM_UP:
            case MANAGE_BOTTOM_DOWN:
                BaseActivity.getInstance().setFocus(temp[0] + "-" + (name - 6));
                break;
        }
        if (ox > 0 && name - FIRST_NUM <= 11) { //焦点在前四列时滚回原点
            scrollToOrign();
        }
    }

    /**
     * A missing entry reads as 0, the same value as MANAGE_BIG_UP, so a caller cannot tell an
     * unknown tag from a tall tile. performOk therefore checks the map directly first. The map is
     * untyped, so the stored Integer is cast and unboxed here.
     */
    private int getSacType(int index) {
        final int sacType;
        final Object sac = mSacType.get(index);
        sacType = (null == sac) ? 0 : (int) sac;
        return sacType;
    }

    /**
     * A true status builds the grid and fills in its counts; false tears it down. The tiles
     * therefore exist only between the two calls.
     */
    @Override
    public void changed(boolean status) {
        super.changed(status);
        if (status) {
            initView(BaseActivity.getInstance());
            updateState();
        } else {
            resetViewAndData();
        }
    }

    /**
     * After initView tileNum is 618, so the second tag is ft-612, the top fifth-column tile, and
     * the first is the speed-up tile. When down is false, the page scrolls to its end first.
     */
    @Override
    public void toEnd(boolean down) {
        super.toEnd(down);
        if (down) {
            super.reset(6);
        } else {
            super.scrollToEnd(DimenUtils.scaleX(400));
        }
        toEndOpe(down, "ft-600", "ft-" + (tileNum - 6));
    }

    // 统计下载管理中待处理的任务数,并移除已取消的任务
    private void fleshDownloadNum() {
        int unDownload = 0;
        List<DownloadEntry> downloadEntries = DownloadManager.getInstance(DangBeiStoreApplication.getInstance()).queryAll();
        if (downloadEntries != null) {
            for (DownloadEntry downloadEntry : downloadEntries) {
                String name = "";
                // Entries for one fixed package, and entries without a name, are left out of the
                // count.
                if (!downloadEntry.packName.equals("com.changhong.dalvino")) {
                    if (!TextUtils.isEmpty(downloadEntry.name)) {
                        // The status lookup takes the text after the first dash of the entry name,
                        // or an empty name when there is no dash.
                        String[] arr = downloadEntry.name.split("-");
                        if (arr.length > 1) {
                            name += arr[1];
                        }
                        DownloadAppStatusHelper.EnumAppStatus status = DownloadAppStatusHelper.getInstance().getAppStatus(downloadEntry.packName,
                                NumberUtils.parseInt(downloadEntry.id, 0), name, null, null);
                        if (status == DownloadAppStatusHelper.EnumAppStatus.AppStatus_downloadTask_cancel) {
                            DownloadManager.getInstance(DangBeiStoreApplication.getInstance()).deleteEntry(downloadEntry.id);
                        } else {
                            if (status != DownloadAppStatusHelper.EnumAppStatus.AppStatus_downloadTask_idle) {
                                // A status other than idle counts when the package is not
                                // installed, or when its installed version code differs from the
                                // one read from the APK file, with a null path passed as -1. For
                                // example, installed code 5 against APK code 6 counts the entry.
                                if (!AppUtils.isInstalled(getContext(), downloadEntry.packName)
                                        || !String.valueOf(AppUtils.getInstalledVersionCode(this.getContext(), downloadEntry.packName))
                                        .equals(String.valueOf(AppUtils.getApkVersionCode(this.getContext(), downloadEntry.filePath == null ? "-1" : downloadEntry.filePath)))) {
                                    ++unDownload;
                                }
                            }
                        }
                    }
                }
            }
            downloadEntries.clear();
        }
        // downloadManagerTile is set only by initView, in the same build as appUpdateTile, so this
        // must run after a build; updateState ensures that by returning while appUpdateTile is
        // null.
        downloadManagerTile.setNum(String.valueOf(unDownload));
    }

    @Override
    public void update() {
        super.update();
        updateState();
    }

    /**
     * Refreshes the counts and marks: the new-item mark on the settings tile, the update count
     * from UpdateHelper and the download count. It then repaints and sets the speed-up tile's
     * invalidate flag, which ok() clears before a delayed action. It does nothing while the grid
     * is not built.
     */
    public void updateState() {
        if (appUpdateTile == null)
            return;
        if (null == fv) return;
        if (AppConfig.hasNewSettingItem) {
            setSettingNew(true);
        } else {
            setSettingNew(false);
        }
        String updateNum = UpdateHelper.getInstance().getUpdateNum();
        appUpdateTile.setNum(updateNum);
        appUpdateTile.postInvalidate();
        fleshDownloadNum();
        fv.postInvalidate();
        SpeedUpTile speedUp = (SpeedUpTile) super.findViewWithTag("ft-600");
        if (null != speedUp) {
            speedUp.setInvalidate(true);
        }
    }

    private void setSettingNew(boolean isNew) {
        // FIRST_NUM + 9 is row 9, the tall tile with label 8, general settings. Row 9 is always a
        // LargeManageTile, so the cast holds.
        LargeManageTile tile = (LargeManageTile) findViewWithTag("ft-" + (FIRST_NUM + 9));
        if (tile != null) {
            tile.setNew(isNew);
            tile.invalidate();
        }
    }

    /**
     * Queues steps that move ox toward getMw() - screen width + scaleX(24). The steps fire at 5,
     * 15, 25 ms and so on, with arg1 holding the step count and arg2 the step number. For example,
     * if getMw() is 2300, the screen is 1920 wide and scaleX(24) is 24, the target is 404, and
     * from ox 0 that takes 404 / 35 + 1 = 12 steps.
     */
    @Override
    public void scrollToEnd(int position) {
        if (scrollHandler.hasMessages(MSG_SCROLL_TO_END)) {
            scrollHandler.removeMessages(MSG_SCROLL_TO_END);
        }
        int finalDistance = getMw() - DimenUtils.getScreenWidth() + DimenUtils.scaleX(24);
        int dis = (finalDistance - ox) / SCROLL_TO_END_DIS + 1;
        for (int i = 0; i < dis; i++) {
            scrollHandler.sendMessageDelayed(scrollHandler.obtainMessage(MSG_SCROLL_TO_END, dis, i), i * 10 + 5);
        }

    }

    /**
     * Returns at once when ox is already 0. Otherwise it clears pending origin steps and queues ox
     * / 35 + 1 new ones on the same timing as scrollToEnd.
     */
    private void scrollToOrign() {
        if (scrollHandler.hasMessages(MSG_SCROLL_TO_ORIGIN)) {
            scrollHandler.removeMessages(MSG_SCROLL_TO_ORIGIN);
        }
        if (ox == 0) return;
        int dis = ox / SCROLL_TO_END_DIS + 1;
        for (int i = 0; i < dis; i++) {
            scrollHandler.sendMessageDelayed(scrollHandler.obtainMessage(MSG_SCROLL_TO_ORIGIN, dis, i), i * 10 + 5);
        }
    }

    /**
     * Built with the no-argument Handler constructor, so it runs on the looper of the thread that
     * creates this view. For end and origin steps, the remaining distance is recomputed from the
     * current ox and divided by the steps left, arg1 - arg2, so later steps take up the rounding.
     * The last queued step posts one more message 20 ms later with arg1 1 and arg2 0, and that
     * repeats while more than 35 remains.
     */
    private Handler scrollHandler = new Handler() {
        @Override
        public void dispatchMessage(Message msg) {
            super.dispatchMessage(msg);
            switch (msg.what) {
                case MSG_SCROLL_TO_END:
                    int dis = getMw() - DimenUtils.getScreenWidth() + DimenUtils.scaleX(24);
                    dis = dis - ox;
                    if (dis - SCROLL_TO_END_DIS <= 0) {
                        scroll(dis);
                        break;
                    }
                    // Example: 404 remaining with all 12 steps left scrolls 404 / 12 = 33.
                    int des = dis / (msg.arg1 - msg.arg2);
                    scroll(des);
                    if (msg.arg1 == msg.arg2 + 1) {
                        scrollHandler.sendMessageDelayed(scrollHandler.obtainMessage(MSG_SCROLL_TO_END, 1, 0), 20);
                    }
                    break;
                case MSG_SCROLL_TO_ORIGIN:
                    // Same scheme as the end case, with the target at 0. From ox 100,
                    // scrollToOrign queues 100 / 35 + 1 = 3 steps, and the first moves -100 / 3 =
                    // -33.
                    if (ox - SCROLL_TO_END_DIS <= 0) {
                        scroll(-ox);
                        break;
                    }
                    des = -ox / (msg.arg1 - msg.arg2);
                    scroll(des);
                    if (msg.arg1 == msg.arg2 + 1) {
                        scrollHandler.sendMessageDelayed(scrollHandler.obtainMessage(MSG_SCROLL_TO_ORIGIN, 1, 0), 20);
                    }
                    break;
                case MSG_SCROLL_TO_RIGHT:
                    dis = msg.getData().getInt("ss");
                    if (dis - SCROLL_TO_END_DIS <= 0) {
                        scroll(dis);
                        break;
                    }
                    des = dis / (msg.arg1 - msg.arg2);
                    scroll(des);
                    if (msg.arg1 == msg.arg2 + 1) {
                        scrollHandler.sendMessageDelayed(scrollHandler.obtainMessage(MSG_SCROLL_TO_RIGHT, 1, 0), 20);
                    }
                    break;
                case MSG_SCROLL_TO_LEFT:
                    dis = msg.getData().getInt("ss");
                    if (dis - SCROLL_TO_END_DIS <= 0) {
                        scroll(-dis);
                        break;
                    }
                    des = -dis / (msg.arg1 - msg.arg2);
                    scroll(des);
                    int needScroll = (msg.arg1 - msg.arg2 - 1) * SCROLL_TO_END_DIS;
                    if (msg.arg1 == msg.arg2 + 1) {
                        scrollHandler.sendMessageDelayed(scrollHandler.obtainMessage(MSG_SCROLL_TO_LEFT, 1, 0), 20);
                    }
                    break;
            }
            // Runs after every message, so the focus is redrawn at each scroll step.
            fv.invalidate();
        }
    };

    /**
     * Kept to set their counts; null whenever the grid is not built.
     */
    private LargeManageTile appUpdateTile;
    private SmallManageTile downloadManagerTile;
    /**
     * Released and cleared by resetViewAndData.
     */
    private SpeedUpTile oneKeySpeedUpTile;
    /**
     * Next tag number to hand out. After initView it is 600 + 18 = 618, which toEnd relies on.
     */
    private int tileNum = 600;
    /**
     * Tag number of pos row 0; the handlers subtract it from a tag number to get the row.
     */
    private final int FIRST_NUM = 600;
}
