/*
 * Shows one store app's detail screen, driven by D-pad keys. onCreate reads a detail URL from the
 * intent, builds views positioned absolutely on a RelativeLayout root and asks ApiClient for a
 * DetailBean. On success bindDetail fills the header and then builds a four-page ViewPager, whose
 * fragments DetailPagerAdapter creates from the bean when first asked for them, plus a row of four
 * buttons that both switch and mirror the pages. The download button's label and bar come from
 * DownloadAppStatusHelper when the screen refreshes and from DownloadManager callbacks while a
 * download runs; completed downloads go to InstallHelper. Key handling in dispatchKeyEvent,
 * onKeyAction and onItemClick keeps keyNavigating, the selected page and the button states in
 * step, and many focus changes are deferred with Handler.postDelayed for 100 to 500 ms.
 */
package com.dalvino.activity;

import android.annotation.SuppressLint;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.Typeface;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentStatePagerAdapter;
import android.support.v4.content.ContextCompat;
import android.support.v4.view.ViewPager;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.Menu;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import base.listener.ItemViewListener;
import base.listener.ViewClickListener;
import base.utils.AppUtils;
import base.utils.LogUtils;
import base.utils.NumberUtils;
import base.utils.SystemUtils;
import base.utils.VersionComparator;

import com.dangbei.www.okhttp.callback.ResultCallback;
import com.dangbei.www.okhttp.manager.OkHttpClientManager;
import com.dalvino.DangBeiStoreApplication;
import com.dalvino.R;
import com.dalvino.api.ApiClient;
import com.dalvino.api.URLs;
import com.dalvino.fragment.CommentFragment;
import com.dalvino.fragment.DetailFragment;
import com.dalvino.fragment.HistoryFragment;
import com.dalvino.fragment.PageFragment;
import com.dalvino.fragment.RecommendFragment;
import com.dalvino.base.utils.image.BitmapLoader;
import com.dalvino.base.utils.config.AppConfig;
import com.dalvino.base.utils.screen.DimenUtils;
import com.dalvino.base.utils.layout.LayoutHelper;
import com.dalvino.bean.DetailBean;
import com.dalvino.download.receiver.AppDownloadReceiver;
import com.dalvino.downloader.listener.DownloadEntryListener;
import com.dalvino.downloader.DownloadManager;
import com.dalvino.downloader.entities.DownloadEntry;
import com.dalvino.downloader.entities.DownloadStatus;
import com.dalvino.helper.DownloadAppStatusHelper;
import com.dalvino.helper.InstallHelper;
import com.dalvino.helper.MusicHelper;
import com.dalvino.helper.ToastHelper;
import com.dalvino.helper.UpdateHelper;
import com.dalvino.screen.DownloadButton;
import com.dalvino.view.CksbIconView;
import com.dalvino.view.CommentDialogView;
import com.dalvino.view.DetailViewPager;
import com.dalvino.view.FeedbackView;
import com.dalvino.view.InfoView;
import com.dalvino.view.NProgressBar;
import com.dalvino.view.NetErrorDirectionRelativeLayout;
import com.dalvino.view.PageIndicatorView;
import com.dalvino.view.SizeView;
import com.dalvino.view.ThreeStateButton;
import com.dalvino.view.image.ImageViewer;

import okhttp3.Call;

/**
 * Serves as ViewClickListener for the image viewer and as ItemViewListener for the four buttons;
 * installFinish, onConnected and onDisconnected override inherited callbacks.
 */
public class NewDetailActivity extends BaseActivity implements ViewClickListener, ItemViewListener {

    /**
     * Request tag for the detail load; onDestroy cancels it through ApiClient and
     * onDetachedFromWindow through OkHttpClientManager.
     */
    private final String downloadTag = "detailDownloadTag";
    /**
     * Set once per bindDetail from UpdateHelper for the bean's package and read only through
     * isInstalled; installFinish does not update it.
     */
    private boolean installed = false;
    /**
     * True after LEFT, UP or RIGHT on a button and false after DOWN. While false, onPageSelected
     * updates the button states, and installFinish moves focus into page content rather than onto
     * a button.
     */
    public boolean keyNavigating = true;
    public final String tagZero = "0";
    public final String tagOne = "1";
    public final String tagTwo = "2";
    /**
     * Set true by every download click; installFinish plays the detail video only while it is
     * false.
     */
    public boolean autoStart = true;

    /**
     * The row is chosen by AppConfig.language and the column by position. Callers index
     * columns by number (4, 8, 9, 28 and 29 here), so both rows must keep the same order.
     */
    public String[][] texts = {
            {"应用详情", "等待中...", "下载", "应用截图", "评论反馈", "我要评论", "正在安装",
                    "已暂停", "大小：", "下载：", "安装", "已暂停", "更新", "运行", "软件版本：", "适用环境：",
                    "更新日期：", "开发者：", "更新内容：", "软件简介：", "您已参与过评论", "评论成功", "关闭",
                    "下载安装后才可参与评论", "下载应用", "打开应用", "扫描二维码，写下你的使用感受", "正在获取...",
                    "历史版本", "相关推荐", "更新日志：", "您已对该评论点赞！", "点赞成功", "您已经点过赞", "暂无历史版本",
                    "反馈问题", "您在使用", "遇到了哪些问题", "哎呀下错了，正在重新下载…", "下载成功，安装失败", "安装成功后，无法正常使用",
                    "下载速度慢", "应用版本太老旧", "应用名称与内容不对", "完成", "我们将尽快处理，请勿重复反馈", "谢谢反馈，我们将尽快处理"},
            {"應用詳情", "等待中...", "下載", "應用截圖", "評論反饋", "我要評論", "正在安裝",
                    "已暫停", "大小：", "下載：", "安裝", "已暫停", "更新", "運行", "軟件版本：", "適用環境：",
                    "更新日期：", "開發者：", "更新內容：", "軟件簡介：", "您已參與過評論", "評論成功", "關閉",
                    "下載安裝后才可參與評論", "下載應用", "打開應用", "掃描二維碼，寫下你的使用感受", "正在获取...", "曆史版本",
                    "相關推薦", "更新日誌：", "您已對該評論點讚！", "點讚成功", "您已經點過贊", "暫無歷史版本", "反饋問題",
                    "您在使用", "遇到了哪些問題", "哎呀下錯了，正在重新下載…", "下載成功,安裝失敗", "安裝成功後,無法正常使用",
                    "下載速度慢", "應用版本太老舊", "應用名稱與內容不對", "完成", "我們將儘快處理，請勿重複反饋",
                    "謝謝反饋，我們將儘快處理"},
    };


    /**
     * Cleared only by setupButtons and set back to true by the feedback view's continue action.
     * While it is false and the feedback view is hidden, ENTER and DPAD_CENTER finish the activity.
     */
    private boolean canFocus = true;

    /**
     * Parent of every view on this screen; views are placed with LayoutHelper params instead of an
     * XML layout.
     */
    private RelativeLayout rootLayout;

    private ImageView backgroundImage;
    private ImageView iconView;
    private TextView titleView;
    private TextView subtitleView;
    private SizeView sizeView;
    private InfoView infoView;
    private CksbIconView cksbView;
    private NProgressBar progressBar;

    private PageIndicatorView indicatorView;
    public DetailViewPager viewPager;
    private DetailPagerAdapter pagerAdapter;

    private DetailFragment detailFragment;
    private RecommendFragment recommendFragment;
    private HistoryFragment historyFragment;
    private CommentFragment commentFragment;
    private FeedbackView feedbackView;

    public ImageViewer imageViewer;

    public ThreeStateButton recommendButton;
    public ThreeStateButton historyButton;
    public ThreeStateButton commentButton;
    public DownloadButton downloadButton;
    private NetErrorDirectionRelativeLayout netErrorView;

    /**
     * Both updated only by entryListener for entries whose id matches appId; null until the first
     * such callback.
     */
    public DownloadStatus downloadStatus;
    private DownloadEntry downloadEntry;

    public DetailBean detailBean;
    /**
     * Starts empty and is replaced by readIntentUrl. It becomes null only when "transfer" is
     * present but not "vst" and there is no "url" extra, and then onCreate skips all setup.
     */
    private String detailUrl = "";
    /**
     * Stays -1 until bindDetail parses the bean's trimmed app id; entryListener matches entries
     * against its decimal string.
     */
    private int appId = -1;

    /**
     * Saved when the window loses focus and refocused when it comes back; installFinish also uses
     * it after a successful install.
     */
    private View lastFocusedView;

    /**
     * Built by the first showCommentDialog call and set back to null by the dialog view's action.
     */
    private CommentDialogView commentDialogView;
    private Dialog dialog;

    @Override
    protected void onCreate(Bundle savedInstanceState) {

        super.onCreate(savedInstanceState);

        // Everything after this depends on detailUrl. With null, no views are built and
        // entryListener is never registered, although onDestroy still removes it.
        readIntentUrl();
        if (detailUrl != null) {
            initViews();
            loadDetail();
            // Registered here and removed in onDestroy; every entry change for any app reaches
            // entryListener while it is registered.
            DownloadManager.getInstance(BaseActivity.getInstance()).addListener(entryListener);
        }
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {

    }

    @Override
    protected void onRestoreInstanceState(Bundle savedInstanceState) {
        super.onRestoreInstanceState(savedInstanceState);
    }

    @Override
    public boolean onCreatePanelMenu(int featureId, Menu menu) {
        return super.onCreatePanelMenu(featureId, menu);
    }

    @Override
    protected void onDestroy() {
        // Releases cksbView, cancels the pending detail request by tag, asks for a GC and
        // unregisters entryListener after super.onDestroy.
        if (cksbView != null)
            cksbView.release();
        ApiClient.cancel(downloadTag);
        System.gc();
        super.onDestroy();
        DownloadManager.getInstance(BaseActivity.getInstance()).removeListener(entryListener);
    }

    @Override
    protected void onStop() {
        super.onStop();
    }

    private int unused = 0;


    @Override
    public boolean dispatchKeyEvent(KeyEvent event) {
        // Only key-down events are inspected; other actions go straight to super.
        if (event.getAction() == KeyEvent.ACTION_DOWN) {
            switch (event.getKeyCode()) {
                // ENTER and DPAD_CENTER behave the same way. They retry the load if the error view
                // is showing, and finish when canFocus is false and the feedback view is hidden.
                // The event always reaches super, so the focused view still sees it.
                case KeyEvent.KEYCODE_ENTER: // 确定
                    // Setting the error view to GONE makes isNetErrorShowing false, so further
                    // presses do not start more requests until onError shows the view again.
                    if (isNetErrorShowing()) {
                        netErrorView.setVisibility(View.GONE);
                        loadDetail();
                    }

                    // feedbackView exists here whenever canFocus is false, because only
                    // setupButtons clears canFocus and it runs after setupFeedbackView.
                    if (!canFocus && !feedbackView.isShown())
                        exitWithAnimation();
                    break;
                case KeyEvent.KEYCODE_DPAD_CENTER: // 确定
                    if (isNetErrorShowing()) {
                        netErrorView.setVisibility(View.GONE);
                        loadDetail();
                    }

                    if (!canFocus && !feedbackView.isShown())
                        exitWithAnimation();
                    break;
                default:
                    break;
            }
        }
        return super.dispatchKeyEvent(event);
    }

    @Override
    public void onWindowFocusChanged(boolean hasFocus) {
        super.onWindowFocusChanged(hasFocus);
        // On regaining focus the download label is read again and focus goes back to the view that
        // held it when focus was lost.
        if (hasFocus) {
            if (downloadButton != null)
                refreshButtonStatus();

            if (lastFocusedView != null)
                lastFocusedView.requestFocus();
        } else {
            // findFocus may return null; then nothing is restored on the next focus gain.
            lastFocusedView = getWindow().getDecorView().findFocus();
        }
    }

    /**
     * Tries three sources in order: "transfer" equal to "vst" gives VST_SPECIAL_HANDLING plus the
     * query part of "url"; any other "transfer" takes "url" as is; no "transfer" takes a non-empty
     * "detail_url". Any exception is printed and leaves detailUrl as it was.
     */
    private void readIntentUrl() {
        try {
            if (getIntent() != null) {
                if (getIntent().getStringExtra("transfer") != null) {
                    if (getIntent().getStringExtra("transfer").equals("vst")) {
                        // Example: "host/path?id=7" splits into "host/path" and "id=7", so "id=7"
                        // is appended. A url without '?' gives one element, index 1 throws and
                        // detailUrl is unchanged; a second '?' cuts the appended part off there.
                        detailUrl = URLs.VST_SPECIAL_HANDLING + getIntent().getStringExtra("url").split("\\?")[1];
                    } else {
                        detailUrl = getIntent().getStringExtra("url");
                    }
                } else if (!TextUtils.isEmpty(getIntent().getStringExtra("detail_url"))) {
                    detailUrl = getIntent().getStringExtra("detail_url");
                }
                LogUtils.log("test", getClass().getName() + "--------------" + detailUrl);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Detaches the view from any current parent first, because addView throws
     * IllegalStateException for a view that already has one. Java picks this overload or the
     * private one by the static type of params.
     */
    public void addToRoot(View view, ViewGroup.LayoutParams params) {
        if (view.getParent() != null) {
            ((ViewGroup) view.getParent()).removeView(view);
        }
        rootLayout.addView(view, params);
    }

    public void removeMainDialog(View view) {
        rootLayout.removeView(view);
    }

    @SuppressLint("RtlHardcoded")
    private void initViews() {
        // Clipping is turned off on the root so its children may draw outside their own bounds.
        rootLayout = new RelativeLayout(this);
        rootLayout.setClipChildren(false);
        rootLayout.setClipToPadding(false);
        setContentView(rootLayout, new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT));

        backgroundImage = new ImageView(this);
        backgroundImage.setAdjustViewBounds(true);
        backgroundImage.setScaleType(ImageView.ScaleType.FIT_XY);
        addToRoot(backgroundImage, LayoutHelper.createParams(0, 0, ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT, false));
        com.dalvino.base.utils.image.ImageLoader.loadResource(backgroundImage, R.drawable.skin);

        progressBar = new NProgressBar(this);
        progressBar.setVisibility(View.VISIBLE);
        // For a 1920 by 1080 screen these give (1920 − 100) / 2 = 910 and (1080 − 100) / 2 = 490,
        // the same 100 used for the size arguments below.
        int w = (AppConfig.screenWidth - 100) / 2;
        int h = (AppConfig.screenHeight - 100) / 2;
        addToRoot(progressBar, LayoutHelper.createParams(w, h, 100, 100, false));

        netErrorView = new NetErrorDirectionRelativeLayout(this);
        netErrorView.setup();
        netErrorView.setClickListener(new NetErrorDirectionRelativeLayout.OnRetryListener() {
            @Override
            public void onRetry() {
                loadDetail();
            }
        });
        // Added with rootLayout.addView directly rather than addToRoot; it stays hidden until
        // loadDetail's onError shows it.
        rootLayout.addView(netErrorView, LayoutHelper.createParams(577, 314, 766, 451, false));
        netErrorView.setVisibility(View.GONE);

        // Used to turn scaled pixel sizes into sp for the text views below.
        DisplayMetrics metrics = getResources().getDisplayMetrics();

        // All header views and buttons start GONE; bindDetail shows them once a bean has arrived.
        iconView = new ImageView(this);
        iconView.setScaleType(ImageView.ScaleType.FIT_XY);
        iconView.setImageResource(R.drawable.tui6);
        addToRoot(iconView, LayoutHelper.createParams(292, 80, 190, 190, true));
        iconView.setVisibility(View.GONE);

        titleView = new TextView(this);
        titleView.setTextColor(0xFFFFFFFF);
        titleView.setTypeface(Typeface.DEFAULT_BOLD);
        // setTextSize takes sp, so dividing by scaledDensity makes the drawn size equal scaleX(56)
        // pixels: if scaleX returns 112 and scaledDensity is 2, 56 sp is set and draws 112 pixels.
        titleView.setTextSize(DimenUtils.scaleX(56) / metrics.scaledDensity);
        titleView.setGravity(Gravity.LEFT | Gravity.TOP);
        titleView.setId(100);
        addToRoot(titleView, LayoutHelper.createParams(532, 67, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT, false));
        titleView.setVisibility(View.GONE);

        subtitleView = new TextView(this);
        subtitleView.setTextColor(0x66ffffff);
        subtitleView.setTextSize(DimenUtils.scaleX(24) / metrics.scaledDensity);
        subtitleView.setGravity(Gravity.CENTER_VERTICAL);
        addToRoot(subtitleView, LayoutHelper.createParams(100, 10, 85, 64));
        subtitleView.setVisibility(View.GONE);

        sizeView = new SizeView(this, 0x66ffffff);
        addToRoot(sizeView, LayoutHelper.createParams(532, 160, 800, 40, false));
        sizeView.setVisibility(View.GONE);

        infoView = new InfoView(this, 0x66ffffff);
        addToRoot(infoView, LayoutHelper.createParams(532, 227, 1000, 40, false));
        infoView.setVisibility(View.GONE);

        // Built with the application context instead of this activity; onDestroy calls release on
        // it.
        cksbView = new CksbIconView(DangBeiStoreApplication.getInstance());
        addToRoot(cksbView, LayoutHelper.createParams(1472, 80, 119, 124, false));
        cksbView.setVisibility(View.GONE);

        // This activity is the item listener, so the button's clicks and direction keys reach
        // onItemClick and onKeyAction, as for the three ThreeStateButtons below.
        downloadButton = new DownloadButton(this);
        downloadButton.setFs(40);
        downloadButton.setCx(0.4924925f);
        downloadButton.setCy(0.6f);
        downloadButton.setSize(260, 80);
        downloadButton.setType(Typeface.DEFAULT_BOLD);
        downloadButton.setImages(R.drawable.db1_1, R.drawable.download_bj_b);
        downloadButton.setFront(R.drawable.db1_2);
        downloadButton.setBar(R.drawable.f_bar);
        downloadButton.setOnItemListener(this);
        addToRoot(downloadButton, LayoutHelper.createParams(259, 304, 326, 146, false));
        downloadButton.setVisibility(View.GONE);

        // The three page buttons share drawables and differ only in position and label, taken from
        // texts columns 29, 28 and 4 for the current language.
        recommendButton = new ThreeStateButton(this);
        recommendButton.setFocusId(R.drawable.db1_2);
        recommendButton.setRecordInd(R.drawable.db1_1);
        recommendButton.setTextSize(40);
        recommendButton.setText(texts[AppConfig.language][29]);
        recommendButton.setTextColor(getResources().getColor(R.color.white));
        recommendButton.setTypeface(Typeface.DEFAULT_BOLD);
        recommendButton.setState(ThreeStateButton.State.UNFOCUS);
        recommendButton.setOnItemListener(this);
        addToRoot(recommendButton, LayoutHelper.createParams(617, 304, 326, 146, false));
        recommendButton.setVisibility(View.GONE);

        historyButton = new ThreeStateButton(this);
        historyButton.setFocusId(R.drawable.db1_2);
        historyButton.setRecordInd(R.drawable.db1_1);
        historyButton.setTextSize(40);
        historyButton.setText(texts[AppConfig.language][28]);
        historyButton.setTextColor(ContextCompat.getColor(this, R.color.white));
        historyButton.setTypeface(Typeface.DEFAULT_BOLD);
        historyButton.setState(ThreeStateButton.State.UNFOCUS);
        historyButton.setOnItemListener(this);
        addToRoot(historyButton, LayoutHelper.createParams(975, 304, 326, 146, false));
        historyButton.setVisibility(View.GONE);

        commentButton = new ThreeStateButton(this);
        commentButton.setFocusId(R.drawable.db1_2);
        commentButton.setRecordInd(R.drawable.db1_1);
        commentButton.setTextSize(40);
        commentButton.setText(texts[AppConfig.language][4]);
        commentButton.setTextColor(getResources().getColor(R.color.white));
        commentButton.setTypeface(Typeface.DEFAULT_BOLD);
        commentButton.setState(ThreeStateButton.State.UNFOCUS);
        commentButton.setOnItemListener(this);
        addToRoot(commentButton, LayoutHelper.createParams(1333, 304, 326, 146, false));
        commentButton.setVisibility(View.GONE);

        // Sits under the button row; updatePageIndicator moves it when the page changes.
        indicatorView = new PageIndicatorView(this);
        addToRoot(indicatorView, LayoutHelper.createParams(292, 427, 1336, 23, false));
        indicatorView.setVisibility(View.GONE);
    }

    /**
     * Fills the header from the bean, then builds the pages. Order matters: setupButtons reads
     * viewPager and feedbackView, so setupViewPager and setupFeedbackView run first, and
     * adjustViewPagerLayout needs the new pager. A null bean leaves every view as it was.
     */
    private void bindDetail(final DetailBean detail) {
        if (detail != null) {
            // Example: " 123 " trims to "123" and gives 123, which entryListener later matches as
            // the string "123"; 0 is the fallback passed to parseInt.
            appId = NumberUtils.parseInt(detail.getAppid().trim(), 0);
            titleView.setText(detail.getApptitle());
            titleView.setVisibility(View.VISIBLE);

            iconView.setVisibility(View.VISIBLE);
            com.dalvino.base.utils.image.ImageLoader.load(detail.getAppico(), iconView, R.drawable.tui6);
            com.dalvino.base.utils.image.ImageLoader.load(detail.getBackground_img(), backgroundImage, R.drawable.skin);

            // A null or empty subtitle leaves the subtitle view GONE.
            if (detail.getStitle() != null && !detail.getStitle().equals("")) {
                subtitleView.setText(detail.getStitle());
                subtitleView.setVisibility(View.VISIBLE);
            }

            // Labels from columns 8 and 9 are prefixed to the bean's size and download count
            // strings as given.
            sizeView.setSize(texts[AppConfig.language][8] + detail.getAppsize());
            sizeView.setDown(texts[AppConfig.language][9] + detail.getDownnum());
            sizeView.setVisibility(View.VISIBLE);

            infoView.setGood(detail.getXiao());
            // Only the exact string "1" turns guan on; null, empty or any other value turns it
            // off.
            if (!TextUtils.isEmpty(detail.getGuan()))
                infoView.setGuan(detail.getGuan().equals("1"));
            else
                infoView.setGuan(false);
            infoView.setStar(NumberUtils.parseInt(detail.getScore(), 0));
            infoView.setVisibility(View.VISIBLE);

            // Only values 1, 2 and 3 set an icon; for any other value the view is still shown with
            // whatever icon it held.
            if (detail.getCksb() == 1) {
                cksbView.setIcon(R.drawable.icon1, Color.WHITE);
            } else if (detail.getCksb() == 2) {
                cksbView.setIcon(R.drawable.icon2, Color.WHITE);
            } else if (detail.getCksb() == 3) {
                cksbView.setIcon(R.drawable.icon3, Color.WHITE);
            }
            cksbView.setVisibility(View.VISIBLE);
            cksbView.postInvalidate();

            downloadButton.setVisibility(View.VISIBLE);
            recommendButton.setVisibility(View.VISIBLE);
            historyButton.setVisibility(View.VISIBLE);
            commentButton.setVisibility(View.VISIBLE);


            // Runs before the pages exist; it needs only detailBean and downloadButton.
            refreshButtonStatus();
            installed = UpdateHelper.getInstance().isInstalled(detail.getPackname());
            setupViewPager();
            setupFeedbackView();
            setupButtons();

            // The selectPage after this overrides setupViewPager's selectPage(0) with the intent's
            // "detail_page", defaulting to 0.
            adjustViewPagerLayout();
            // The comment list opens the page on its comments (page 3).
            selectPage(getIntent().getIntExtra("detail_page", 0));
        }
    }

    /**
     * Creates the pager and its adapter, links page changes to the indicator, the fragments and
     * the button states, and starts on page 0.
     */
    private void setupViewPager() {
        viewPager = new DetailViewPager(this);
        try {
            // With four pages, a limit of 4 keeps all four pages attached whichever page is
            // current.
            viewPager.setOffscreenPageLimit(4);
        } catch (Exception e) {
            e.printStackTrace();
        }
        viewPager.setId(R.id.id_detail_view_page);
        addToRoot(viewPager, LayoutHelper.createParams(0, 443, ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT, false));
        viewPager.setPadding(DimenUtils.scaleX(232), 0, 0, 0);
        // The support FragmentManager owns the fragments; the adapter also keeps them in this
        // activity's fields.
        pagerAdapter = new DetailPagerAdapter(getSupportFragmentManager());
        viewPager.setAdapter(pagerAdapter);
        viewPager.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
            }

            @Override
            public void onPageSelected(int position) {
                // Each selection moves the indicator. Page 0 refreshes detail, 1 loads and then
                // refreshes recommend, 2 pauses and then resumes history, 3 refreshes comments.
                // setPageButtonStates runs only when keyNavigating is false; page 0 calls it both
                // before and after its refresh.
                updatePageIndicator(position);
                if (position == 0 && getDetailFragment() != null) {
                    if (!keyNavigating)
                        setPageButtonStates(0);
                    getDetailFragment().refresh();
                    if (!keyNavigating)
                        setPageButtonStates(0);
                } else if (position == 1 && getRecommendFragment() != null) {
                    getRecommendFragment().load();
                    if (!keyNavigating)
                        setPageButtonStates(1);
                    getRecommendFragment().refresh();
                } else if (position == 2 && getHistoryFragment() != null) {
                    getHistoryFragment().pause();
                    if (!keyNavigating)
                        setPageButtonStates(2);
                    getHistoryFragment().resume();
                } else if (position == 3 && getCommentFragment() != null) {
                    if (!keyNavigating)
                        setPageButtonStates(3);
                    getCommentFragment().refresh();
                }
            }

            @Override
            public void onPageScrollStateChanged(int state) {
            }
        });

        // 0.09730539 is the same value updatePageIndicator uses for page 0.
        selectPage(0);
        indicatorView.setVisibility(View.VISIBLE);
        indicatorView.setPos(0.09730539f);
        indicatorView.postInvalidate();
    }

    private void setupFeedbackView() {
        feedbackView = new FeedbackView(this);
        new LayoutHelper();
        // Hidden until setupButtons finds that the comparator ranks the required version above the
        // device's release.
        addToRoot(feedbackView, LayoutHelper.createParams(577, 310, 766, 451, true));
        feedbackView.setVisibility(View.GONE);
    }

    /**
     * Assigns ids and the download button's right focus link, then decides canFocus from the
     * bean's xtzdyq against Build.VERSION.RELEASE. Needs detailBean, viewPager and feedbackView to
     * be set.
     */
    private void setupButtons() {
        downloadButton.requestFocus();
        downloadButton.setId(R.id.id_detail_download_btn);
        recommendButton.setId(R.id.id_detail_evaluate_btn);
        historyButton.setId(R.id.id_detail_recommend_btn);
        commentButton.setId(R.id.id_detail_history_btn);
        // The ids must be set before setNextFocusRightId can refer to them; only the download
        // button's right neighbour is linked here.
        downloadButton.setNextFocusRightId(recommendButton.getId());
        String requiredVersion = detailBean.getXtzdyq();
        String currentVersion = android.os.Build.VERSION.RELEASE;
        if (requiredVersion != null && !"".equals(requiredVersion) && currentVersion != null && !"".equals(currentVersion)) {
            try {
                // Example: "Android 5.0" splits into "" and " 5.0" and trims to "5.0"; a value
                // without "Android" has one part and is skipped. canFocus is cleared only when
                // compareTo returns exactly 1, and any exception leaves it true.
                if (requiredVersion.split("Android").length >= 2) {
                    VersionComparator vc = new VersionComparator(requiredVersion.split("Android")[1].trim());
                    VersionComparator cv = new VersionComparator(currentVersion.trim());
                    if (vc.compareTo(cv) == 1) {
                        canFocus = false;
                    }
                }
            } catch (Exception e) {
            }
        }
        // The tab row and the pager stay unfocusable until the feedback view's continue action
        // restores them and sets canFocus back to true.
        if (!canFocus) {
            downloadButton.setFocusable(false);
            recommendButton.setFocusable(false);
            historyButton.setFocusable(false);
            commentButton.setFocusable(false);
            viewPager.setFocusable(false);

            feedbackView.show();
            feedbackView.setOnContinueClickListener(new FeedbackView.OnContinueClickListener() {
                @Override
                public void onContinue() {
                    canFocus = true;
                    new Handler().postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            downloadButton.setFocusable(true);
                            recommendButton.setFocusable(true);
                            historyButton.setFocusable(true);
                            commentButton.setFocusable(true);
                            viewPager.setFocusable(true);

                            downloadButton.requestFocus();
                        }

                    }, 200);
                }
            });
        } else {
            // On the normal path focus is asked for again 200 ms later, after the requestFocus at
            // the top of this method.
            new Handler().postDelayed(new Runnable() {
                @Override
                public void run() {
                    downloadButton.requestFocus();
                }
            }, 200);
        }
    }

    /**
     * Shows the spinner and requests the bean tagged with downloadTag. Success stores and binds
     * the bean and hides the spinner; failure hides the spinner and shows the retry view, whose
     * retry calls back into this method.
     */
    private void loadDetail() {
        netErrorView.setVisibility(View.INVISIBLE);
        progressBar.setVisibility(View.VISIBLE);
        ApiClient.getDetail(downloadTag, detailUrl, new ResultCallback() {
            @Override
            public void onSuccess(Object object) {
                // The result is cast to DetailBean, so getDetail must deliver that type to
                // onSuccess.
                bindResult((DetailBean) object);
            }

            public void bindResult(DetailBean detail) {
                // Assigned before bindDetail because setupButtons, refreshButtonStatus and the
                // adapter's fragment factories read this field, not the parameter.
                detailBean = detail;
                LogUtils.d("detail", "get result " + detail.toString());
                bindDetail(detail);
                progressBar.setVisibility(View.GONE);
            }

            @Override
            public void onResponse(String string) {

            }

            @Override
            public void onError(Call call, Exception e) {
                e.printStackTrace();
                progressBar.setVisibility(View.GONE);
                netErrorView.setVisibility(View.VISIBLE);
            }
        });
    }

    /**
     * Chosen when params is statically a RelativeLayout.LayoutParams. Unlike the public overload
     * it does not detach the view from an old parent and does nothing while rootLayout is null.
     */
    private void addToRoot(View view, RelativeLayout.LayoutParams params) {
        if (rootLayout != null)
            rootLayout.addView(view, params);
    }

    /**
     * Blocks input to the detail page's content while the viewer shows; onViewClick and back for
     * the viewer unblock it. The viewer is built once, so images apply only on the first call and
     * later calls just move to position. Focus is requested after 100 ms.
     */
    public void showImageViewer(int position, String[] images) {
        getDetailFragment().contentView.setBlockEvent(true);
        if (imageViewer == null) {
            imageViewer = new ImageViewer(this);
            imageViewer.setImages(images);
            addToRoot(imageViewer, LayoutHelper.createParams(0, 0, ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT, false));
            imageViewer.setOnViewListener(this);
        }
        imageViewer.setFocusable(true);
        imageViewer.setCur(position);
        imageViewer.setVisibility(View.VISIBLE);
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                imageViewer.requestFocus();
            }
        }, 100);

    }

    public void onDownloadClicked() {
        startDownloadAction();

    }

    /**
     * Any "下载" label sets the current entry's progress to 1 before the text changes; other labels
     * only change the text.
     */
    private void setDownloadButtonText(String text) {
        if (!TextUtils.isEmpty(text) && text.equals("下载")) {
            if (downloadEntry != null)
                downloadEntry.progress = 1;
        }
        downloadButton.setText(text);
    }

    /**
     * Max is set before progress; callers pass (0, 0) to clear the bar after a download.
     */
    private void setDownloadProgress(int total, int cur) {
        downloadButton.setMax(total);
        downloadButton.setProgress(cur);
    }

    /**
     * Needs a bean with package name and app id. DownloadAppStatusHelper decides from the package,
     * the parsed id, the installed version code and appcode what the click means and reports it
     * through onAction; only the start and installing actions are handled here. Also called after
     * a completed download and when the network returns.
     */
    private void startDownloadAction() {
        if (detailBean == null || detailBean.getPackname() == null || detailBean.getAppid() == null)
            return;

        DownloadAppStatusHelper.getInstance().onButtonClick(
                detailBean.getPackname(), NumberUtils.parseInt(detailBean.getAppid().trim(), 0),
                String.valueOf(AppUtils.getInstalledVersionCode(this, detailBean.getPackname())),
                detailBean.getAppcode(), new DownloadAppStatusHelper.IDownloadButtonClickCallback() {
                    @Override
                    public void onAction(DownloadAppStatusHelper.IDownloadButtonClickCallback.EnumDownloadButtonClickedAction action) {
                        switch (action) {
                            case Action_downloadButton_onclick_doStart:

                                // The entry id is the bean's app id string untrimmed, the form
                                // updateDownloadState compares against.
                                DownloadEntry entry = new DownloadEntry("" + detailBean.getAppid(),
                                        detailBean.getDownurl(), detailBean.getApptitle(),
                                        detailBean.getAppico(), detailBean.getPackname(),
                                        detailBean.getMd5v(), detailBean.getContent_length(),
                                        detailBean.getReurl(), detailBean.getReurl2());

                                DownloadManager.getInstance(BaseActivity.getInstance()).download(entry);

                                // Broadcasts the new entry with its source; a receiver gets it
                                // only if its filter names this exact action string.
                                Intent intent = new Intent();
                                intent.setAction("com.dalvino.download.receiver.app.download.receiver.add");
                                intent.putExtra("download_entry", entry);
                                intent.putExtra("app_from_where", AppDownloadReceiver.Constants.EnumAppSource.dalviNo_app);
                                sendBroadcast(intent);

                                break;
                            case Action_downloadButton_onclick_doInstalling:
                                setDownloadButtonText("正在安装");
                                break;
                            default:

                                break;
                        }
                    }
                }, true);


    }

    private void refreshButtonStatus() {
        // Requires a loaded bean with a package name. An app that is not installed has an empty
        // version name and skips the up-to-date check. Otherwise, a false result from needUpdate
        // shows "运行" and stops here.
        if (detailBean != null && BaseActivity.getInstance() != null &&
                !TextUtils.isEmpty(detailBean.getPackname())) {
            String currVersionname = AppUtils.getVersionName(BaseActivity.getInstance(),
                    detailBean.getPackname());

            boolean isUpdate = true;

            if (!TextUtils.isEmpty(currVersionname)) {
                isUpdate = UpdateHelper.needUpdate(
                        AppUtils.getInstalledVersionCode(this, detailBean.getPackname()),
                        detailBean.getAppcode(),
                        currVersionname, detailBean.getAppver());
            }

            if (!isUpdate) {
                setDownloadButtonText("运行");
                return;
            }

            // The helper returns the label; through the listener it also sets the bar for a paused
            // download or clears it with (0, 0) for a downloaded one.
            String status = DownloadAppStatusHelper.getInstance().getButtonLabel(
                    detailBean.getPackname(),
                    Integer.parseInt(detailBean.getAppid().trim()),
                    detailBean.getAppver(),
                    String.valueOf(AppUtils.getInstalledVersionCode(this, detailBean.getPackname())),
                    detailBean.getAppcode(),
                    new DownloadAppStatusHelper.AppStatusListener() {
                        @Override
                        public void onPaused(int finished, int total) {
                            setDownloadProgress(total, finished);

                        }

                        @Override
                        public void onInstalled() {
                        }

                        @Override
                        public void onDownloaded() {
                            setDownloadProgress(0, 0);
                        }
                    });
            setDownloadButtonText(status);
        }
    }

    /**
     * Runs for every download entry change. An entry for this app updates the saved entry, the
     * status and the button; a completed entry of any app is passed to InstallHelper.
     */
    private DownloadEntryListener entryListener = new DownloadEntryListener() {
        @Override
        public void onDataChanged(DownloadEntry entry) {
            if (entry != null) {
                // appId is an int, so "" + appId gives, for example, "123"; before a bean loads it
                // is "-1".
                if (entry.id.equals("" + appId)) {
                    downloadEntry = entry;
                    downloadStatus = entry.status;
                    updateDownloadState(true, entry);
                    if (entry.status == DownloadStatus.completed)
                        InstallHelper.install(BaseActivity.getInstance(), entry);
                } else if (entry.status == DownloadStatus.completed) {
                    InstallHelper.install(BaseActivity.getInstance(), entry);
                }
            }
        }
    };

    /**
     * Maps the entry's status to a fixed label and bar state. Returns early unless entry.id equals
     * the bean's app id string exactly; labels here are literal strings, not entries from texts.
     */
    private void updateDownloadState(boolean autoinstall, DownloadEntry entry) {
        if (entry == null || detailBean == null || !entry.id.equals(detailBean.getAppid()))
            return;
        switch (entry.status) {
            case error:
                setDownloadButtonText("下载");
                break;
            case cancelled:
                setDownloadButtonText("下载");
                break;
            case connecting:
                setDownloadButtonText("正在连接");
                break;
            // On completion a report is sent: "update" with "5" if the package is already
            // installed, else "down" with "2". The bar is cleared and, with autoinstall, the label
            // changes and startDownloadAction asks the helper for the next step.
            case completed:
                if (AppUtils.isInstalled(this, entry.packName)) {
                    ApiClient.reportDownload(entry.id, SystemUtils.getDeviceId(DangBeiStoreApplication.getInstance()),
                            entry.packName, "update", "5", BaseActivity.chanel,
                            SystemUtils.getDeviceCode(DangBeiStoreApplication.getInstance()), null);
                } else {
                    ApiClient.reportDownload(entry.id, SystemUtils.getDeviceId(DangBeiStoreApplication.getInstance()),
                            entry.packName, "down", "2", BaseActivity.chanel,
                            SystemUtils.getDeviceCode(DangBeiStoreApplication.getInstance()), null);
                }

                setDownloadProgress(0, 0);
                if (autoinstall) {
                    setDownloadButtonText("正在安装");
                    startDownloadAction();
                }
                break;
            case idle:
                setDownloadButtonText("下载");
                break;
            case downloading:
                // Example: progress 0.05 shows "正在连接"; progress 42.5 shows "42.50 %". The bar uses
                // the entry's lengths rather than progress and is left unchanged at exactly 100.
                setDownloadButtonText(entry.progress < 0.1 ? "正在连接" :
                        String.format("%.2f %s", entry.progress, "%"));

                if (entry.progress != 100)
                    setDownloadProgress(entry.totalLength, entry.currentLength);
                break;
            // pauseding and paused both hold the bar at the current length and differ only in the
            // label.
            case pauseding:
                setDownloadProgress(entry.totalLength, entry.currentLength);
                setDownloadButtonText("正在暂停");
                break;
            case paused:
                setDownloadProgress(entry.totalLength, entry.currentLength);
                setDownloadButtonText("已暂停");
                break;
            case waiting:
                setDownloadButtonText("等待中");
                break;
            case resumed:
                setDownloadButtonText(entry.progress < 0.1 ? "正在连接" :
                        String.format("%.2f %s", entry.progress, "%"));

                if (entry.progress != 100)
                    setDownloadProgress(entry.totalLength, entry.currentLength);
                break;
            default:
                break;
        }
    }


    /**
     * Receives a direction and the button it came from. LEFT, UP and RIGHT set keyNavigating; DOWN
     * clears it. The row is download, recommend, history, comment for pages 0 to 3, so LEFT
     * selects the page of the button to the left and RIGHT the one to the right; at the row's ends
     * Bianyuan plays instead.
     */
    @Override
    public void onKeyAction(int action, View v) {
        if (v != null)
            switch (action) {
                case View.FOCUS_LEFT:
                    keyNavigating = true;
                    if (v == downloadButton) {
                        MusicHelper.getInstance().play(MusicHelper.MusicType.Bianyuan);
                    } else if (v == recommendButton) {
                        selectPage(0);
                        MusicHelper.getInstance().play(MusicHelper.MusicType.Fangxiang);
                    } else if (v == historyButton) {
                        selectPage(1);
                        MusicHelper.getInstance().play(MusicHelper.MusicType.Fangxiang);
                    } else if (v == commentButton) {
                        selectPage(2);
                        MusicHelper.getInstance().play(MusicHelper.MusicType.Fangxiang);
                    }
                    break;

                case View.FOCUS_UP:
                    keyNavigating = true;
                    if (v == downloadButton) {
                        MusicHelper.getInstance().play(MusicHelper.MusicType.Bianyuan);
                    } else if (v == recommendButton) {
                        MusicHelper.getInstance().play(MusicHelper.MusicType.Bianyuan);
                    } else if (v == historyButton) {
                        MusicHelper.getInstance().play(MusicHelper.MusicType.Bianyuan);
                    } else if (v == commentButton) {
                        MusicHelper.getInstance().play(MusicHelper.MusicType.Bianyuan);
                    }
                    break;
                case View.FOCUS_RIGHT:
                    keyNavigating = true;
                    if (v == downloadButton) {
                        MusicHelper.getInstance().play(MusicHelper.MusicType.Fangxiang);
                        selectPage(1);
                    } else if (v == recommendButton) {
                        // Only when the history fragment is ready: its content is unfocusable for
                        // 500 ms after this move, then made focusable again, also in touch mode.
                        if (getHistoryFragment() != null && getHistoryFragment().ready &&
                                getHistoryFragment().contentView != null) {
                            getHistoryFragment().contentView.setFocusable(false);
                            new Handler().postDelayed(new Runnable() {
                                @Override
                                public void run() {
                                    if (getHistoryFragment() != null &&
                                            getHistoryFragment().contentView != null) {
                                        getHistoryFragment().contentView.setFocusable(true);
                                        getHistoryFragment().contentView.setFocusableInTouchMode(true);
                                    }
                                }
                            }, 500);
                        }
                        MusicHelper.getInstance().play(MusicHelper.MusicType.Fangxiang);
                        selectPage(2);
                    } else if (v == historyButton) {
                        MusicHelper.getInstance().play(MusicHelper.MusicType.Fangxiang);
                        selectPage(3);
                    } else if (v == commentButton) {
                        MusicHelper.getInstance().play(MusicHelper.MusicType.Bianyuan);
                    }
                    break;
                case View.FOCUS_DOWN:
                    // DOWN leaves the button in RECORD state; only the download button also sends
                    // focus to the detail page's default view.
                    keyNavigating = false;
                    if (v == downloadButton) {
                        MusicHelper.getInstance().play(MusicHelper.MusicType.Fangxiang);
                        downloadButton.setState(DownloadButton.State.RECORD);
                        if (getDetailFragment() != null)
                            getDetailFragment().focusDefault();
                    } else if (v == recommendButton) {
                        MusicHelper.getInstance().play(MusicHelper.MusicType.Fangxiang);
                        recommendButton.setState(ThreeStateButton.State.RECORD);
                    } else if (v == historyButton) {
                        MusicHelper.getInstance().play(MusicHelper.MusicType.Fangxiang);
                        historyButton.setState(ThreeStateButton.State.RECORD);
                    } else if (v == commentButton) {
                        // DOWN from comment enters the comment list only when the list has items;
                        // otherwise only Bianyuan plays.
                        if (getCommentFragment() != null && getCommentFragment().getListView() != null && getCommentFragment().getListView().getChildCount() != 0) {
                            MusicHelper.getInstance().play(MusicHelper.MusicType.Fangxiang);
                            commentButton.setState(ThreeStateButton.State.RECORD);
                            getCommentFragment().getListView().clearFocus();
                            getCommentFragment().getListView().setFocusIndex(true, 0);
                        } else {
                            MusicHelper.getInstance().play(MusicHelper.MusicType.Bianyuan);
                        }
                    }
                    break;
                default:
                    break;
            }

    }

    @Override
    public void onFocusAction(int action, View v) {

    }

    /**
     * All four buttons share one 150 ms guard, so a click within 150 ms of the last accepted click
     * on any of them is dropped.
     */
    @Override
    public void onItemClick(View v) {
        if (v == downloadButton) {
            if (isClickAllowed(150) && !TextUtils.isEmpty(downloadButton.getText())) {
                autoStart = true;
                MusicHelper.getInstance().play(MusicHelper.MusicType.Queding);
                onDownloadClicked();
                // The label is read after onDownloadClicked has run; both "更新" and "下载" log
                // detail_downbtn.
                if (downloadButton.getText().trim().equals("更新"))
                    onEvent("detail_downbtn");
                // For "下载", page 2 is shown and the history button is focused now and again
                // after 100 ms, along with the history list's first item. Every other label,
                // including "更新", returns to page 0.
                if (downloadButton.getText().trim().equals("下载")) {
                    onEvent("detail_downbtn");
                    selectPage(2);
                    if (getHistoryFragment() != null) {
                        getHistoryFragment().reset();
                    }

                    historyButton.requestFocus();

                    new Handler().postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            historyButton.requestFocus();
                            if (getHistoryFragment() != null) {
                                getHistoryFragment().focusFirst();
                            }

                        }
                    }, 100);
                } else {
                    selectPage(0);
                }

            }
        } else if (v == recommendButton) {
            if (isClickAllowed(150)) {
                selectPage(1);
            }
        } else if (v == historyButton) {
            if (isClickAllowed(150)) {
                selectPage(2);
            }
        } else if (v == commentButton) {
            if (isClickAllowed(150)) {
                selectPage(3);
            }
        }

    }

    /**
     * getItem builds the fragment on first use, so these getters return a fragment once
     * pagerAdapter exists and null before setupViewPager.
     */
    public DetailFragment getDetailFragment() {
        return pagerAdapter != null && pagerAdapter.getItem(0) != null
                ? (DetailFragment) pagerAdapter.getItem(0) : null;
    }

    public RecommendFragment getRecommendFragment() {
        return pagerAdapter != null && pagerAdapter.getItem(1) != null
                ? (RecommendFragment) pagerAdapter.getItem(1) : null;
    }

    public HistoryFragment getHistoryFragment() {
        return pagerAdapter != null && pagerAdapter.getItem(2) != null
                ? (HistoryFragment) pagerAdapter.getItem(2) : null;
    }

    public CommentFragment getCommentFragment() {
        return pagerAdapter != null && pagerAdapter.getItem(3) != null
                ? (CommentFragment) pagerAdapter.getItem(3) : null;
    }

    @Override
    public void onViewClick(View v) {
        // Closing the viewer by click returns input and focus to the detail content and sets the
        // download button to RECORD.
        if (v == imageViewer) {
            if (getDetailFragment() != null) {
                getDetailFragment().contentView.setBlockEvent(false);
                getDetailFragment().restoreFocus();
            }
            downloadButton.setState(DownloadButton.State.RECORD);
        }
    }

    @Override
    public void back(View v) {
        // Fanhui plays for any view; only the image viewer also gets the restore steps of
        // onViewClick.
        MusicHelper.getInstance().play(MusicHelper.MusicType.Fanhui);
        if (v == imageViewer) {
            if (getDetailFragment() != null) {
                getDetailFragment().contentView.setBlockEvent(false);
                getDetailFragment().restoreFocus();
            }
            downloadButton.setState(DownloadButton.State.RECORD);
        }
    }


    // 防止短时间内点击两次！！
    private long lastClickTime;

    /**
     * Example: with lastClickTime 1000, a click at 1100 is 100 ms later, which is not above 150,
     * so it is refused and lastClickTime stays 1000; a click at 1200 is allowed and stores 1200.
     */
    private boolean isClickAllowed(long time) {
        long currentTime = System.currentTimeMillis();
        if (currentTime - lastClickTime > time) {
            lastClickTime = currentTime;
            return true;
        }
        return false;
    }

    @Override
    protected void onPause() {
        super.onPause();
    }

    @Override
    protected void onResume() {
        super.onResume();
    }

    @Override
    protected void onStart() {
        super.onStart();
    }

    @Override
    public void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        // Cancels the detail request by tag through OkHttpClientManager; onDestroy cancels the
        // same tag through ApiClient.
        OkHttpClientManager.cancelTag(downloadTag);
    }

    /**
     * Called after an install attempt for pkg. Without a bean it does nothing; otherwise the label
     * is refreshed first. On success focus is moved off the comment list if it has it, comments
     * are reloaded and the detail video may start.
     */
    @Override
    public void installFinish(String pkg, boolean success) {

        if (detailBean == null)
            return;
        refreshButtonStatus();

        if (success) {
            try {

                // Reads the cached fragment fields, which stay null until the adapter has built
                // that page. If the comment list holds focus, focus goes to the current page's
                // button when keyNavigating, else into that page's content; page 3 with
                // keyNavigating false leaves focus as it is.
                if (commentFragment != null && commentFragment.getListView() != null &&
                        getWindow().getDecorView().findFocus() == commentFragment.getListView()) {
                    switch (viewPager.getCurrentItem()) {
                        case 0:
                            if (keyNavigating) {
                                downloadButton.requestFocus();
                            } else {
                                if (detailFragment != null && detailFragment.contentView != null) {
                                    detailFragment.contentView.setShowFocus(true);
                                    detailFragment.contentView.requestFocus();
                                }
                            }

                            break;
                        case 1:
                            if (keyNavigating) {
                                recommendButton.requestFocus();
                            } else {
                                if (recommendFragment != null && recommendFragment.contentView != null) {
                                    recommendFragment.contentView.requestFocus();
                                }
                            }

                            break;
                        case 2:
                            if (keyNavigating) {
                                historyButton.requestFocus();
                            } else {
                                if (historyFragment != null && historyFragment.contentView != null) {
                                    historyFragment.contentView.requestFocus();
                                }
                            }

                            break;
                        case 3:
                            if (keyNavigating) {
                                commentButton.requestFocus();
                            }

                            break;
                    }
                } else {
                    // Otherwise the focused view asks for focus again on the UI thread; a null
                    // focus throws and is ignored.
                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            try {
                                getWindow().getDecorView().findFocus().requestFocus();
                            } catch (Exception e) {

                            }
                        }
                    });

                }

                // Comments are reloaded after every successful install. On page 3 with key
                // navigation, focus goes to the comment button and the list stays unfocusable for
                // 200 ms. On other pages the list's focus index is reset to 0 and the list is
                // unfocusable for 200 ms while the previously focused view takes focus back.
                if (getCommentFragment() != null && viewPager != null &&
                        getCommentFragment().getListView() != null) {
                    getCommentFragment().load();
                    if (viewPager.getCurrentItem() == 3) {
                        if (keyNavigating && getCommentFragment() != null
                                && getCommentFragment().getListView() != null) {
                            final View commentList = getCommentFragment().getListView();
                            commentList.setFocusable(false);
                            commentButton.requestFocus();
                            new Handler().postDelayed(new Runnable() {
                                @Override
                                public void run() {
                                    commentList.setFocusable(true);
                                }
                            }, 200);
                        }
                    } else {
                        getCommentFragment().getListView().setFocusIndex(true, 0);
                        getCommentFragment().getListView().setFocusable(false);
                        if (lastFocusedView != null)
                            lastFocusedView.requestFocus();
                        new Handler().postDelayed(new Runnable() {
                            @Override
                            public void run() {
                                if (getCommentFragment() != null && getCommentFragment().getListView() !=
                                        null) {
                                    getCommentFragment().getListView().setFocusable(true);
                                }
                            }
                        }, 200);
                    }
                }

            } catch (Exception e) {
                e.printStackTrace();
            }
            try {
                // Plays only for this screen's package, with autoStart false and play_type not
                // "0"; a null play_type throws and is printed.
                if (pkg.equals(detailBean.getPackname()) && getDetailFragment() != null &&
                        !autoStart && !detailBean.getPlay_type().equals("0")) {
                    getDetailFragment().playVideo(detailBean.getPlay_type());
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Example: xiao "41" shows 42. The bean keeps "41", so every call shows 42; a non-numeric
     * value throws NumberFormatException.
     */
    public void incrementGoodCount() {
        String good = detailBean.getXiao();
        long l = Long.valueOf(good);
        l++;
        infoView.setGood(String.valueOf(l));
        infoView.invalidate();
    }

    /**
     * Exactly one button, the one for index, goes to RECORD and the other three to UNFOCUS; an
     * index outside 0 to 3 changes nothing.
     */
    public void setPageButtonStates(int index) {
        switch (index) {
            case 0:
                downloadButton.setState(DownloadButton.State.RECORD);
                recommendButton.setState(ThreeStateButton.State.UNFOCUS);
                historyButton.setState(ThreeStateButton.State.UNFOCUS);
                commentButton.setState(ThreeStateButton.State.UNFOCUS);
                break;
            case 1:
                recommendButton.setState(ThreeStateButton.State.RECORD);
                downloadButton.setState(DownloadButton.State.UNFOCUS);
                historyButton.setState(ThreeStateButton.State.UNFOCUS);
                commentButton.setState(ThreeStateButton.State.UNFOCUS);
                break;
            case 2:
                historyButton.setState(ThreeStateButton.State.RECORD);
                downloadButton.setState(DownloadButton.State.UNFOCUS);
                recommendButton.setState(ThreeStateButton.State.UNFOCUS);
                commentButton.setState(ThreeStateButton.State.UNFOCUS);
                break;
            case 3:
                commentButton.setState(ThreeStateButton.State.RECORD);
                downloadButton.setState(DownloadButton.State.UNFOCUS);
                recommendButton.setState(ThreeStateButton.State.UNFOCUS);
                historyButton.setState(ThreeStateButton.State.UNFOCUS);
                break;
        }
    }

    @Override
    public void onBackPressed() {
        // Back works in three levels: a visible image viewer is hidden; else a detail fragment in
        // state 0 hides its view; else the activity closes with the zoom animation.
        if (imageViewer != null && imageViewer.isShown()) {
            imageViewer.setVisibility(View.GONE);
        } else {
            if (getDetailFragment() != null && getDetailFragment().getState() == 0) {
                getDetailFragment().setViewVisibility(View.GONE);
            } else {
                exitWithAnimation();
            }
        }
    }

    /**
     * Returns the activity's cached fragments and creates each on first request with the
     * detailBean held at that moment, so the bean must be loaded before any page is asked for.
     * Positions above 3 give null.
     */
    private class DetailPagerAdapter extends FragmentStatePagerAdapter {

        public DetailPagerAdapter(FragmentManager fm) {
            super(fm);
        }

        @Override
        public Fragment getItem(int position) {
            PageFragment pageFragment = null;
            switch (position) {
                case 0:
                    if (detailFragment == null)
                        detailFragment = DetailFragment.newInstance(0, detailBean);
                    pageFragment = detailFragment;
                    break;
                case 1:
                    if (recommendFragment == null)
                        recommendFragment = RecommendFragment.newInstance(0, detailBean);
                    pageFragment = recommendFragment;
                    break;
                case 2:
                    if (historyFragment == null)
                        historyFragment = HistoryFragment.newInstance(0, detailBean);
                    pageFragment = historyFragment;
                    break;
                case 3:
                    if (commentFragment == null)
                        commentFragment = CommentFragment.newInstance(0, detailBean);
                    pageFragment = commentFragment;
                    break;
            }
            return pageFragment;
        }

        @Override
        public int getCount() {
            // Fixed at four, the same as the number of page buttons and indicator positions.
            return 4;
        }

        @Override
        public void destroyItem(ViewGroup container, int position, Object object) {
            super.destroyItem(container, position, object);
        }
    }

    /**
     * Jumps without smooth scrolling; before setupViewPager viewPager is null, the exception is
     * printed and nothing changes.
     */
    public void selectPage(int pos) {
        try {
            viewPager.setCurrentItem(pos, false);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private void exitWithAnimation() {
        overridePendingTransition(R.anim.zoomin, R.anim.fade);
        finish();
    }

    /**
     * Positions step by about 0.268: 0.0973, 0.3653, 0.6332 and 0.9012 for pages 0 to 3; other
     * values only show the indicator again.
     */
    private void updatePageIndicator(int pos) {
        indicatorView.setVisibility(View.VISIBLE);
        switch (pos) {
            case 0:
                indicatorView.setPos(0.09730539f);
                break;
            case 1:
                indicatorView.setPos(0.36526945f);
                break;
            case 2:
                indicatorView.setPos(0.63323355f);
                break;
            case 3:
                indicatorView.setPos(0.9011976f);
                break;
            default:
                break;
        }
        indicatorView.postInvalidate();
    }

    public boolean isInstalled() {
        return installed;
    }

    /**
     * True only for VISIBLE; the INVISIBLE set by loadDetail and the GONE set on retry both count
     * as hidden.
     */
    public boolean isNetErrorShowing() {
        return netErrorView != null && netErrorView.getVisibility() == View.VISIBLE;
    }

    public void setMoveLayoutView(View moveView) {
        // Ignored until setupViewPager has created the pager.
        if (viewPager != null)
            viewPager.setMoveView(moveView);
    }

    private void adjustViewPagerLayout() {
        // Called by bindDetail after setupViewPager; does nothing without a pager.
        if (viewPager != null) {
            viewPager.setMoveBounds(0, 0, 1920, 315);
        }
    }

    /**
     * Includes the pager, as the !canFocus branch of setupButtons does; disableFocusTemporarily
     * leaves the pager out.
     */
    public void setFocusableAll(boolean v) {
        downloadButton.setFocusable(v);
        recommendButton.setFocusable(v);
        historyButton.setFocusable(v);
        commentButton.setFocusable(v);
        viewPager.setFocusable(v);
    }

    /**
     * Reuses the dialog and its view across calls until the view's action drops them; the dialog
     * is sized to AppConfig's screen width and height.
     */
    public void showCommentDialog() {
        if (commentDialogView == null)
            commentDialogView = new CommentDialogView(this);
        if (dialog == null) {
            dialog = new Dialog(this,
                    R.style.CustomDialogWithoutTitle);
            dialog.setContentView(commentDialogView,
                    LayoutHelper.createParams(0, 0, AppConfig.screenWidth, AppConfig.screenHeight));
            dialog.show();
        } else {
            dialog.show();
        }
        // The dismiss listener is set again on each call and clears AppConfig.dialogShowing;
        // nothing in this method sets it to true.
        dialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
            @Override
            public void onDismiss(DialogInterface dialogInterface) {
                AppConfig.dialogShowing = false;
            }

        });
        commentDialogView
                .setOnActionListener(new com.dalvino.view.CommentDialogView.OnActionListener() {

                    @Override
                    public void onAction() {
                        // Both references are cleared, so the next call builds a new view and
                        // dialog.
                        if (dialog != null) {
                            dialog.dismiss();
                            dialog = null;
                            commentDialogView = null;
                        }
                    }
                });
    }

    /**
     * Set by onDisconnected and cleared by onConnected; only a reconnect after a disconnect
     * retries the download.
     */
    private boolean netDisconnected;

    @Override
    public void onConnected(boolean mobileConnected) {
        if (netDisconnected) {
            ToastHelper.show(DangBeiStoreApplication.getInstance(), "网络已连接!");
            // startDownloadAction returns at once when no bean has been loaded.
            startDownloadAction();
        }
        netDisconnected = false;
    }

    @Override
    public void onDisconnected() {
        netDisconnected = true;
        ToastHelper.show(DangBeiStoreApplication.getInstance(), "网络连接已断开!");
    }


    /**
     * Only the four buttons are made unfocusable, and they become focusable again after 200 ms.
     */
    public void disableFocusTemporarily() {
        downloadButton.setFocusable(false);
        recommendButton.setFocusable(false);
        historyButton.setFocusable(false);
        commentButton.setFocusable(false);
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                downloadButton.setFocusable(true);
                recommendButton.setFocusable(true);
                historyButton.setFocusable(true);
                commentButton.setFocusable(true);
            }
        }, 200);
    }

}
