/*
 * Shows a swipeable pager of message pictures with a text panel for the current message, and lets
 * the user flip pages, open the message's jump target or detail page, or launch or download the
 * app tied to it. start packs the chosen message and the whole list into an Intent. onCreate reads
 * them back, builds the views, fills the pager and selects the page whose picture matches the
 * chosen message. Navigation goes through selectPage, and page changes reach onPageSelected, where
 * showItem swaps the shared messageData and re-applies the layout for its type. Download progress
 * arrives through the DownloadManager listener and is turned into the progress button's label and
 * bar; refreshDownloadState derives the same label from the installed version instead.
 */
package com.dalvino.activity;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.view.ViewPager;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import base.nview.NViewPager;
import base.nview.NViewPagerAdapter;
import base.utils.AppUtils;
import base.utils.EventMessage;
import base.utils.EventPoster;
import base.utils.LogUtils;
import base.utils.SystemUtils;
import base.utils.NumberUtils;
import base.utils.AppLauncher;
import base.utils.statistics.StatisticsReporter;

import com.dalvino.DangBeiStoreApplication;
import com.dalvino.R;
import com.dalvino.activity.style.focus.FocusBgProvider;
import com.dalvino.api.ApiClient;
import com.dalvino.base.activity.BaseMarketActivity;
import com.dalvino.base.router.RouterHelper;
import com.dalvino.base.utils.image.ImageLoader;
import com.dalvino.base.utils.config.AppConfig;
import com.dalvino.base.utils.screen.DimenUtils;
import com.dalvino.base.utils.layout.LayoutHelper;
import base.utils.NetworkUtil;
import com.dalvino.bean.MessageData;
import com.dalvino.control.view.XButton;
import com.dalvino.control.view.XImageView;
import com.dalvino.control.view.XRelativeLayout;
import com.dalvino.download.me.database.MessageHistoryDao;
import com.dalvino.download.me.database.MessageHistoryEntity;
import com.dalvino.download.receiver.AppDownloadReceiver;
import com.dalvino.downloader.listener.DownloadEntryListener;
import com.dalvino.downloader.DownloadManager;
import com.dalvino.downloader.entities.DownloadEntry;
import com.dalvino.downloader.entities.DownloadStatus;
import com.dalvino.helper.DownloadAppStatusHelper;
import com.dalvino.helper.MusicHelper;
import com.dalvino.helper.UpdateHelper;
import com.dalvino.helper.InstallHelper;
import com.dalvino.leanbackmodule.mixDetail.PureColorRoundRectProgressBar;
import com.dalvino.leanbackmodule.mixDetail.FontConfig;
import com.dalvino.ui.movietheme.MovieThemeListActivity;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;
import io.reactivex.functions.Consumer;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.TimeUnit;

/**
 * Implements OnClickListener so the two arrow images, the download button and the detail button
 * all share the single onClick dispatcher below.
 */
public class MessageDetailActivity extends BaseMarketActivity implements View.OnClickListener {

    private XButton detailButton;
    /**
     * Read from the intent and defaulting to true; when false the text panel stays hidden, jump
     * targets do nothing, and no download listener is registered.
     */
    private boolean fromMessage;
    /**
     * Doubles as the download/launch control: its text is the status label and its progress value
     * is the bar drawn behind that text.
     */
    private PureColorRoundRectProgressBar downloadButton;

    /**
     * A non-Activity context has no task to join, so NEW_TASK is required; from an Activity,
     * SINGLE_TOP reuses an instance already at the top. The list is cast to Serializable for
     * putExtra and cast back to ArrayList in loadIntent, so callers must pass an ArrayList.
     */
    public static void start(Context context, MessageData messageData, List<MessageData> messageDatas, int from, boolean fromMesage) {
        Intent intent = new Intent(context, MessageDetailActivity.class);
        if (!(context instanceof Activity)) {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        } else {
            intent.addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
        }
        intent.putExtra("obj", messageData);
        intent.putExtra("listobj", (Serializable) messageDatas);
        intent.putExtra("from", from);
        intent.putExtra("ismessage", fromMesage);
        context.startActivity(intent);
    }

    /**
     * The message currently shown; replaced on every page change, so download callbacks and
     * buttons always act on the visible page's app.
     */
    private MessageData messageData;
    /**
     * Only the value 1 enables the history record in showItem and the event posted on back in
     * onKeyDown.
     */
    private int fromSource = 1;

    /**
     * Must run before any view setup, because onCreate dereferences messageData right away. A
     * missing "listobj" extra leaves messageList null, which later leaves picUrls null and the
     * pager empty.
     */
    private void loadIntent() {
        Intent intent = this.getIntent();
        messageData = (MessageData) intent.getSerializableExtra("obj");
        messageList = (ArrayList<MessageData>) intent
                .getSerializableExtra("listobj");
        fromSource = intent.getIntExtra("from", 1);
        fromMessage = intent.getBooleanExtra("ismessage", true);
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Re-derives the button label on every resume, since the install state of the app can
        // change while this screen is in the background.
        if (fromMessage && messageData != null && downloadButton != null) {
            refreshDownloadState(messageData);
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        this.setContentView(R.layout.activity_message_detail_layout);
        FontConfig.init(this);
        handler = new Handler();
        loadIntent();

        // picUrls gets one slot per list entry in the same order, so a pager index is also an
        // index into messageList.
        if (messageList != null && messageList.size() > 0) {
            picUrls = new String[messageList.size()];
            for (int i = 0; i < messageList.size(); i++) {
                picUrls[i] = messageList.get(i).getPic();
            }
        }

        downloadContainer = (XRelativeLayout) findViewById(R.id.download_container);
        detailContainer = (XRelativeLayout) findViewById(R.id.detail_container);
        viewPager = (NViewPager) findViewById(R.id.view_pager);
        pagerAdapter = new NViewPagerAdapter();
        viewPager.setAdapter(pagerAdapter);
        viewPager.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            // showItem runs first so messageData already belongs to the new page when its download
            // entry is looked up by appid. With an entry, the label comes from its status with
            // install and reporting disabled; without one, the bar is filled and the label
            // recomputed from the installed version.
            public void onPageSelected(int position) {
                LogUtils.d("setOnDialogBackOrOkListener", "=onPageSelected= " + position + " =curIndex=" + currentIndex);
                showItem(position);
                if (fromMessage) {
                    DownloadEntry downloadEntry = DownloadManager.getInstance(BaseActivity.getInstance()).getEntry(messageData.getAppid());
                    LogUtils.d("setOnDialogBackOrOkListener", "=onPageSelected= " + position + " =downloadEntry=" + downloadEntry);
                    if (downloadEntry != null) {
                        LogUtils.d("setOnDialogBackOrOkListener", "11111");
                        updateDownloadView(downloadEntry, false);
                    } else if (messageData != null && downloadButton != null) {
                        LogUtils.d("setOnDialogBackOrOkListener", "22222");
                        downloadButton.setProgressValue(100, 100);
                        refreshDownloadState(messageData);
                    }
                }
            }

            public void onPageScrolled(int arg0, float arg1, int arg2) {
            }

            public void onPageScrollStateChanged(int position) {
            }
        });

        detailContent = (RelativeLayout) findViewById(R.id.detail_content_view);
        detailContent
                .setLayoutParams(LayoutHelper.createParams(0, 780, 1920, 300, false));
        // ARGB colour with alpha 0x7D (125 of 255), a roughly half-transparent black band behind
        // the text.
        detailContent.setBackgroundColor(0x7D000000);
        detailImage = (ImageView) findViewById(R.id.detail_img_view);
        detailImage.setLayoutParams(LayoutHelper.createParams(120, 64, 150, 150, false));
        if (!TextUtils.isEmpty(messageData.getLitpic())) {
            ImageLoader.load(messageData.getLitpic(),
                    detailImage, 0);
        }

        titleView = (TextView) findViewById(R.id.Content_Title);
        titleView.setTextColor(Color.parseColor("#ffffff"));
        // Dividing by scaledDensity turns the pixel size from scaleTextSize into sp, the unit
        // setTextSize(float) expects; the same conversion is used for the body text below.
        titleView.setTextSize(DimenUtils.scaleTextSize(42)
                / this.getResources().getDisplayMetrics().scaledDensity);
        titleView.setSingleLine();
        titleView.setEllipsize(TextUtils.TruncateAt.END);
        if (!TextUtils.isEmpty(messageData.getTitle())) {
            titleView.setText(messageData.getTitle());
        }
        titleView.setLayoutParams(LayoutHelper.createParams(310, 56, -1, -1, false));
        contentView = (TextView) findViewById(R.id.Content);
        // White with alpha 0xE1 (225 of 255), slightly dimmer than the title.
        contentView.setTextColor(0xE1FFFFFF);
        contentView.setMaxLines(3);
        contentView.setEllipsize(TextUtils.TruncateAt.END);
        contentView.setTextSize(DimenUtils.scaleTextSize(28)
                / this.getResources().getDisplayMetrics().scaledDensity);
        if (!TextUtils.isEmpty(messageData.getDetails())) {
            contentView.setText(messageData.getDetails());
        }
        contentView.setLayoutParams(LayoutHelper.createParams(310, 123, 1100, -1, false));
        messageDetailLayout = (XRelativeLayout) findViewById(R.id.show_message_detail_rl);
        lastButton = (XImageView) findViewById(R.id.show_last_message_iv);
        lastButton.setImageResource(R.drawable.arrow_left);
        lastButton.setOnClickListener(this);
        nextButton = (XImageView) findViewById(R.id.show_next_message_iv);
        nextButton.setImageResource(R.drawable.arrow_right);
        nextButton.setOnClickListener(this);

        detailButton = (XButton) findViewById(R.id.launch_detail_button);
        detailButton.setFocusable(true);
        detailButton.setOnFocusBgRes(FocusBgProvider.getFocusBgRes());
        detailButton.setOnClickListener(this);

        downloadButton = (PureColorRoundRectProgressBar) findViewById(R.id.launch_detail_download_button);
        // These colours come from FontConfig, which is why FontConfig.init runs at the top of
        // onCreate.
        downloadButton.setBackColor(FontConfig.getInstance().backColor);
        downloadButton.setInitColor(FontConfig.getInstance().initColor);
        downloadButton.setFrontColor(FontConfig.getInstance().frontColor);
        downloadButton.setTextColor(0xffffffff);
        downloadButton.setTextSize(34);
        downloadButton.setFocusable(true);
        downloadButton.setOnFocusBgRes(FocusBgProvider.getFocusBgRes());
        downloadButton.setOnClickListener(this);
        // Runs after every view above is found, because applyType touches the panel, containers
        // and buttons; initPager then selects the starting page.
        this.applyType(messageData.getType());
        this.initPager();
        if (fromMessage) {
            // Registered under the same fromMessage condition that onDestroy uses to remove it, so
            // the listener is never left attached.
            DownloadManager.getInstance(this).addListener(downloadListener);
        }
    }

    private XRelativeLayout downloadContainer;
    private XRelativeLayout detailContainer;
    /**
     * Forwards every download entry change to handleDownloadEntry; it is the only path by which
     * live progress reaches the button.
     */
    private DownloadEntryListener downloadListener = new DownloadEntryListener() {
        @Override
        public void onDataChanged(DownloadEntry entry) {
            handleDownloadEntry(entry);
        }
    };

    /**
     * Entries for the current message's appid update the button with install and reporting
     * enabled; entries for any other app are still installed once completed. Nothing happens when
     * the current message has no download URL, and any exception is caught so one bad entry cannot
     * break the callback.
     */
    private void handleDownloadEntry(DownloadEntry entry) {
        try {
            if (entry == null) return;
            if (messageData == null || messageData.getDownload_url() == null) return;
            if (entry.id.equals(messageData.getAppid())) {
                updateDownloadView(entry, true);
            } else if (entry.status == DownloadStatus.completed) {
                InstallHelper.install(BaseActivity.getInstance(), entry);
            }

        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Maps a download status to the button's label and bar and ignores entries that are not for
     * the current appid. needInstallAndReport is true only for live listener updates, so a page
     * switch that finds an already completed download does not install or report it again.
     */
    private void updateDownloadView(DownloadEntry entry, boolean needInstallAndReport) {
        if (entry == null || messageData == null) return;
        if (entry.id.equals(messageData.getAppid())) {
            switch (entry.status) {
                case waiting:
                    // A waiting entry with no bytes yet shows a full bar (100 of 100) instead of
                    // an empty one.
                    if (entry.currentLength > 0) {
                        setProgress(entry.currentLength, entry.totalLength);
                    } else {
                        setProgress(100, 100);
                    }
                    setButtonText("等待中");
                    break;
                case idle:
                case cancelled:
                case error:
                    setButtonText("下载");
                    break;
                case downloading:
                case resumed:
                    if (needInstallAndReport) {
                        // Live updates show the connecting label until the first byte arrives;
                        // afterwards the label is the percentage, e.g. progress 42.5 formats as
                        // "42.50 %".
                        setButtonText(entry.currentLength < 1 ? "正在连接" : String.format("%.2f %s", entry.progress, "%"));
                    } else {
                        setButtonText(String.format("%.2f %s", entry.progress, "%"));
                    }
                    LogUtils.d("setOnDialogBackOrOkListener", "4444444");
                    setProgress(entry.currentLength, entry.totalLength);
                    break;
                case connecting:
                    setButtonText("正在连接");
                    LogUtils.d("setOnDialogBackOrOkListener", "333333");
                    break;
                case paused:
                    // A paused entry with zero bytes keeps whatever bar is already drawn.
                    if (entry.currentLength != 0) {
                        setProgress(entry.currentLength, entry.totalLength);
                    }
                    setButtonText("已暂停");
                    break;
                case pauseding:
                    setProgress(entry.currentLength, entry.totalLength);
                    setButtonText("正在暂停");
                    break;
                //完成 -> 安装
                case completed:
                    if (needInstallAndReport) {
                        setProgress(100, 100);
                        setButtonText("正在安装");
                        InstallHelper.install(MessageDetailActivity.this, entry);
                        // The install check after calling install decides which of the two report
                        // variants is sent for this download.
                        if (AppUtils.isInstalled(this, entry.packName)) {
                            ApiClient.reportDownload(entry.id, SystemUtils.getDeviceId(DangBeiStoreApplication.getInstance()), entry.packName, "update", "5", BaseActivity.chanel, SystemUtils.getMacAddress(DangBeiStoreApplication.getInstance()), null);
                        } else {
                            ApiClient.reportDownload(entry.id, SystemUtils.getDeviceId(DangBeiStoreApplication.getInstance()), entry.packName, "down", "2", BaseActivity.chanel, SystemUtils.getMacAddress(DangBeiStoreApplication.getInstance()), null);
                        }
                    }
                    break;
            }
        }
    }

    /**
     * Shared index into both the pager pages and messageList; navigation methods keep the two in
     * step.
     */
    private int currentIndex;

    /**
     * Replaces messageData with the list entry and, when fromMessage is true, refreshes image,
     * title and body and marks the entry saved. With source 1 and no report yet, every shown page
     * also writes a history record; once no entry in the list is unsaved, event 4098 is posted
     * once and historyReported stops any further records and the back-key event.
     */
    private void showItem(int i) {
        messageData = messageList.get(i);
        if (fromMessage) {
            ImageLoader.load(messageList.get(i).getLitpic(),
                    detailImage, 0);
            titleView.setText(messageList.get(i).getTitle());
            contentView.setText(messageList.get(i).getDetails());
            messageList.get(i).setIsSave(true);
        }
        applyType(messageList.get(i).getType());

        if (fromMessage && fromSource == 1 && !historyReported) {// 存储消息
            MessageHistoryEntity entity = new MessageHistoryEntity();
            entity.setTitle(messageList.get(i).getTitle());
            // The id is set only for a numeric openid; a value that still fails to parse falls
            // back to 0.
            if (SystemUtils.isNumeric(messageList.get(i).getOpenid())) {
                entity.setId(NumberUtils.parseInt(
                        messageList.get(i).getOpenid(), 0));
            }
            MessageHistoryDao.getInstance().insert(entity);
            LogUtils.d("setOnDialogBackOrOkListener", "changeShowView 消息进数据库");
            boolean hasUnRead = false;
            // Stops at the first unsaved entry; e.g. with three messages and only pages 0 and 1
            // shown, entry 2 is unsaved and nothing is posted yet.
            for (int j = 0; j < messageList.size(); j++) {
                if (!messageList.get(j).getIsSave()) {
                    hasUnRead = true;
                    break;
                }
            }
            if (!hasUnRead) {
                EventPoster.post(new EventMessage<>(4098));
                historyReported = true;
            }
        }
    }

    private XImageView lastButton;
    private XImageView nextButton;
    private NViewPager viewPager;
    private NViewPagerAdapter pagerAdapter;
    private ImageView detailImage;
    private TextView titleView;
    private TextView contentView;
    private RelativeLayout detailContent;
    private XRelativeLayout messageDetailLayout;
    /**
     * Null when the intent carried no list or an empty one; every caller checks for null before
     * reading its length.
     */
    private String[] picUrls;

    /**
     * With zero or one picture the arrows are hidden, since nothing can be flipped. The start page
     * is the one whose URL equals the chosen message's picture; with duplicate URLs the last match
     * wins, and with no match currentIndex stays at its default 0.
     */
    public void initPager() {
        if (picUrls != null && picUrls.length <= 1)
            messageDetailLayout.setVisibility(View.GONE);
        setPicUrls(picUrls);
        if (picUrls != null && picUrls.length > 0) {
            for (int i = 0; i < picUrls.length; i++) {
                if (messageData != null && picUrls[i].equals(messageData.getPic())) {
                    currentIndex = i;
                    LogUtils.d("setOnDialogBackOrOkListener", "initData 选中第几条 " + currentIndex);
                }
            }
        }
        selectPage(currentIndex);
    }

    /**
     * Builds one page per URL, with a placeholder image shown while loading. Each page reads a
     * touch itself: a horizontal move longer than scaleX(30) flips the page, and anything shorter
     * counts as a tap that opens the jump target.
     */
    public void setPicUrls(String[] urls) {
        if (urls != null) {
            for (String url : urls) {
                RelativeLayout relativeLayout = new RelativeLayout(this);
                XImageView imageView = new XImageView(this);
                relativeLayout.addView(imageView,
                        LayoutHelper.createParams(0, 0, -2, -2, false));
                ImageLoader.load(url, imageView,
                        R.drawable.default_snap);
                pagerAdapter.addView(relativeLayout);
                relativeLayout.setOnTouchListener(new View.OnTouchListener() {
                    float downX = 0;
                    float upX = 0;

                    @Override
                    public boolean onTouch(View v, MotionEvent event) {
                        switch (event.getAction()) {
                            case MotionEvent.ACTION_DOWN:
                                downX = event.getX();
                                break;
                            case MotionEvent.ACTION_UP:
                                upX = event.getX();
                                // A positive delta is a drag to the right and shows the previous
                                // page; e.g. down at 500 and up at 420 gives -80, which shows the
                                // next page when 80 exceeds scaleX(30).
                                if (upX - downX > 0
                                        && Math.abs(upX - downX) > DimenUtils
                                        .scaleX(30)) {
                                    if (picUrls != null && picUrls.length > 1)
                                        showPrevious();
                                } else if (upX - downX < 0
                                        && Math.abs(upX - downX) > DimenUtils
                                        .scaleX(30)) {
                                    if (picUrls != null && picUrls.length > 1)
                                        showNext();
                                } else {
                                    openJumpTarget();
                                }
                                break;
                        }
                        // Returning true, including on ACTION_DOWN, keeps the rest of the gesture
                        // coming to this listener so ACTION_UP is seen.
                        return true;
                    }
                });
            }
            pagerAdapter.notifyDataSetChanged();
        }
    }

    /**
     * Wraps around: with three pages, index 2 goes back to 0. The reported event uses the 1-based
     * page number.
     */
    public void showNext() {
        if (currentIndex + 1 < pagerAdapter.getCount()) {
            ++currentIndex;
            selectPage(currentIndex);
        } else {
            currentIndex = 0;
            selectPage(currentIndex);
        }
        if (fromMessage) {
            BaseActivity.onEvent("xiaoxi_after");
            BaseActivity.onEvent("xiaoxi_" + (currentIndex + 1));
        }
    }

    /**
     * Does nothing for an empty pager; from index 0 it wraps to the last page, e.g. index 2 of
     * three pages.
     */
    public void showPrevious() {
        if (pagerAdapter.getCount() > 0) {
            if (currentIndex > 0) {
                --currentIndex;
                selectPage(currentIndex);
            } else {
                currentIndex = pagerAdapter.getCount() - 1;
                selectPage(currentIndex);
            }
            if (fromMessage) {
                BaseActivity.onEvent("xiaoxi_before");
                BaseActivity.onEvent("xiaoxi_" + (currentIndex + 1));
            }
        }
    }

    /**
     * Shows the arrows again when there is more than one picture, syncs messageData with the list,
     * moves the pager and restarts the timer that hides the arrows.
     */
    public void selectPage(int pos) {
        if (!fromMessage) {
            BaseActivity.onEvent("huodong_total");
        }
        if (picUrls != null && picUrls.length > 1)
            messageDetailLayout.setVisibility(View.VISIBLE);
        currentIndex = pos;
        if (messageList != null && !messageList.isEmpty()) {
            messageData = messageList.get(currentIndex);
        }
        viewPager.setCurrentItem(currentIndex);
        hideNavDelayed();
    }

    /**
     * Clearing all pending callbacks first keeps a single timer alive, so the arrows disappear
     * 3000 ms after the most recent navigation rather than after the first.
     */
    private void hideNavDelayed() {
        if (handler != null) {
            handler.removeCallbacksAndMessages(null);
        }
        handler.postDelayed(() -> {
            LogUtils.d("setOnDialogBackOrOkListener", "handler postDelayed");
            if (messageDetailLayout != null) {
                messageDetailLayout.setVisibility(View.GONE);
            }
        }, 3 * 1000);
    }

    /**
     * Created in onCreate and set to null in onDestroy after its pending callbacks are removed.
     */
    private Handler handler;
    /**
     * Set once every message in the list has been marked saved; from then on no history records
     * are written and back posts nothing.
     */
    private boolean historyReported;

    /**
     * Removes the pending hide timer, the download listener and the running dots animation, all of
     * which refer back to this activity's views.
     */
    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (handler != null) {
            handler.removeCallbacksAndMessages(null);
            handler = null;
        }
        if (fromMessage) {
            DownloadManager.getInstance(this).removeListener(downloadListener);
        }
        if (disposable != null && !disposable.isDisposed()) {
            disposable.dispose();
        }
    }

    /**
     * Back posts event 4097 only while not every message has been shown; left and right flip only
     * with more than one picture; centre and Enter act like a tap on the page. Every key still
     * goes to super, so back still closes the screen.
     */
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        switch (keyCode) {
            case KeyEvent.KEYCODE_BACK:
                if (fromMessage) {
                    if (fromSource == 1 && !historyReported) {
                        EventPoster.post(new EventMessage<>(4097));
                    }
                }
                break;
            case KeyEvent.KEYCODE_DPAD_LEFT:
                if (picUrls != null && picUrls.length > 1)
                    showPrevious();
                break;
            case KeyEvent.KEYCODE_DPAD_RIGHT:
                if (picUrls != null && picUrls.length > 1)
                    showNext();
                break;
            case KeyEvent.KEYCODE_DPAD_CENTER:
            case KeyEvent.KEYCODE_ENTER:
                openJumpTarget();
                break;
            default:
                break;
        }
        return super.onKeyDown(keyCode, event);
    }

    /**
     * Acts only for messages opened with fromMessage and only for types "2" and "7": type "2"
     * routes through its jump config, and type "7" needs both jump type and jump id, opening a
     * topic for jump type "4" and a theme list otherwise.
     */
    private void openJumpTarget() {
        if (fromMessage) {
            if (messageData.getType().equals("2")) {
                if (messageData.getJumpconfig() != null) {
                    RouterHelper.route(this, messageData.getJumpconfig());
                }
            } else if (messageData.getType().equals("7")) {
                String jumpType = messageData.getJumptype();
                String jumpId = messageData.getJumpid();
                if (!TextUtils.isEmpty(jumpType) && !TextUtils.isEmpty(jumpId)) {
                    if (jumpType.equals("4")) {
                        PageNavigator.openTopic(BaseActivity.getInstance(), jumpId, true, false, true);
                    } else {
                        MovieThemeListActivity.start(BaseActivity.getInstance(), jumpId);
                    }
                }
            }
        }
    }

    @Override
    public void onClick(View v) {
        // Views are compared by identity with the fields assigned in onCreate.
        if (v == lastButton) {
            showPrevious();
        } else if (v == nextButton) {
            showNext();
        } else if (v == downloadButton) {
            launchOrDownload(true);
        } else if (v == detailButton) {
            if (fromMessage) {
                BaseActivity.onEvent("xiaoxi_details");
            }
            openDetail();
        }
    }

    private List<MessageData> messageList;
    private Disposable disposable;

    /**
     * prepareContent runs first for every type. With fromMessage false the panel stays hidden.
     * Type "1" shows the download row and focuses the download button, types "2" and "7" hide the
     * panel, and any other type shows the detail row and focuses the detail button.
     */
    public void applyType(String type) {
        prepareContent();
        if (!fromMessage) {
            detailContent.setVisibility(View.INVISIBLE);
            return;
        }
        if (type.equals("1")) {
            detailContent.setVisibility(View.VISIBLE);
            refreshDownloadState(messageData);
            // The container swap and focus change run 50 ms later on the panel's queue;
            // onContentReady is called only while the network is connected.
            detailContent.postDelayed(new Runnable() {

                @Override
                public void run() {
                    downloadContainer.setVisibility(View.VISIBLE);
                    downloadButton.requestFocus();
                    if (NetworkUtil.getInstance().isConnected(DangBeiStoreApplication.getInstance())) {
                        onContentReady();
                    }
                    detailContainer.setVisibility(View.INVISIBLE);
                }
            }, 50);
        } else if (type.equals("2")) {
            detailContent.setVisibility(View.INVISIBLE);
        } else if (type.equals("7")) {
            detailContent.setVisibility(View.INVISIBLE);
        } else {
            detailContent.setVisibility(View.VISIBLE);
            detailContent.postDelayed(() -> {
                detailContainer.setVisibility(View.VISIBLE);
                detailButton.requestFocus();
                if (NetworkUtil.getInstance().isConnected(DangBeiStoreApplication.getInstance())) {
                    onContentReady();
                }
                downloadContainer.setVisibility(View.INVISIBLE);
            }, 50);
        }
    }

    /**
     * Plays the confirm sound, then opens the detail page for the current list entry's typeId; a
     * null typeId stops after the sound.
     */
    private void openDetail() {
        MusicHelper.getInstance().play(MusicHelper.MusicType.Queding);
        if (messageList.get(currentIndex).getTypeId() == null)
            return;
        PageNavigator.openDetail(
                messageList.get(currentIndex).getTypeId(), "", false, this,
                null);
    }

    /**
     * Launches the app and reports an open action when the installed version is current; otherwise
     * it goes to the download flow.
     */
    private void launchOrDownload(boolean needUpdate) {
        if (isCurrentVersionInstalled() && BaseActivity.getInstance() != null) {
            AppLauncher.launchApp(BaseActivity.getInstance(), messageData.getBaoming());
            StatisticsReporter.report("dbsc_app_action", "open", System.currentTimeMillis(), StatisticsReporter.buildActionParams(messageData.getBaoming(), messageData.getAppname(), "", "0", "9"));
        } else {
            downloadApp(needUpdate);
        }
    }

    /**
     * False when there is no message, no current activity, no package name or no installed version
     * name; otherwise true only when UpdateHelper.needUpdate, given installed code, server code,
     * installed version name and server version, says no update is needed.
     */
    private boolean isCurrentVersionInstalled() {
        if (messageData == null || BaseActivity.getInstance() == null) {
            return false;
        }
        if (TextUtils.isEmpty(messageData.getBaoming())) {
            return false;
        }

        String version = AppUtils.getVersionName(BaseActivity.getInstance(), messageData.getBaoming());
        if (TextUtils.isEmpty(version)) {
            return false;
        }
        return !UpdateHelper.needUpdate(AppUtils.getInstalledVersionCode(MessageDetailActivity.this,
                messageData.getBaoming()), messageData.getAppcode(), version, messageData.getAppver());
    }

    private void downloadApp(boolean installAndReport) {
        doDownloadAction(true, installAndReport);
    }

    /**
     * DownloadAppStatusHelper compares installed and server versions and calls back with the
     * action to take. Start builds a download entry from the message's URLs, size and checksum,
     * queues it, announces it by broadcast and reports the click; installing only switches the
     * button to the installing label.
     */
    private void doDownloadAction(boolean needDownload, boolean needInstallAndReport) {
        // A non-numeric appid becomes 0 here.
        int appId = NumberUtils.parseInt(messageData.getAppid(), 0);
        DownloadAppStatusHelper.getInstance().handleButtonClick(messageData.getBaoming(),
                appId,
                messageData.getAppver(),
                AppUtils.getInstalledVersionCode(MessageDetailActivity.this, messageData.getBaoming()),
                messageData.getAppcode(),
                new DownloadAppStatusHelper.IDownloadButtonClickCallback() {
                    @Override
                    public void onAction(EnumDownloadButtonClickedAction action) {
                        switch (action) {
                            case Action_downloadButton_onclick_doStart:
                                //otherwise download app
                                DownloadEntry entry = new DownloadEntry(messageData.getAppid(),
                                        messageData.getDownload_url(), messageData.getAppname(),
                                        messageData.getLitpic(), messageData.getBaoming(),
                                        messageData.getMd5v(),
                                        NumberUtils.parseInt(messageData.getContent_length(), 0),
                                        messageData.getDownload_reurl(),
                                        messageData.getDownload_reurl2());
                                DownloadManager.getInstance(BaseActivity.getInstance()).download(entry);

                                Intent intent = new Intent();
                                intent.setAction("com.dalvino.download.receiver.app.download.receiver.add");
                                intent.putExtra("download_entry", entry);
                                intent.putExtra("app_from_where", AppDownloadReceiver.Constants.EnumAppSource.dalviNo_app);
                                sendBroadcast(intent);

                                if (fromMessage) {
                                    BaseActivity.onEvent("xiaoxi_download");
                                }
                                // Appends to a shared comma-terminated list; clicking packages "a"
                                // then "b" leaves "a,b,".
                                AppConfig.clickedPackages += messageData.getBaoming() + ",";
                                ApiClient.reportDownload(messageData.getAppid(),
                                        SystemUtils.getDeviceId(DangBeiStoreApplication.getInstance()),
                                        messageData.getBaoming(), "activity", "1",
                                        BaseActivity.chanel,
                                        SystemUtils.getMacAddress(DangBeiStoreApplication.getInstance()), null);
                                break;
                            case Action_downloadButton_onclick_doInstalling: {
                                setProgress(100, 100);
                                setButtonText("正在安装");
                                DownloadManager.getInstance(MessageDetailActivity.this).getEntry(appId + "");
                                break;
                            }
                        }
                    }
                }, needDownload, needInstallAndReport);
    }

    /**
     * Any running dots animation is cancelled before the new label is applied, so at most one
     * interval subscription exists. Labels in the case list use frontColor as the initial colour;
     * every other label, such as a percentage or the run label, uses initColor.
     */
    public void setButtonText(String text) {
        downloadButton.setText(text);
        if (disposable != null && !disposable.isDisposed()) {//正在安装中...
            disposable.dispose();
        }
        switch (text) {
            case "下载":
            case "下载中..":
            case "等待中":
            case "更新":
            case "安装":
            case "正在连接":
            case "正在安装":
                downloadButton.setInitColor(FontConfig.getInstance().frontColor);
                break;
            default:
                downloadButton.setInitColor(FontConfig.getInstance().initColor);
                break;
        }
        if ("正在安装".equals(text)) {//正在安装中...
            // Every 800 ms the label cycles through one, two and three dots: ticks 0, 1, 2, 3 give
            // ".", "..", "...", ".". The subscription is kept in disposable so the next
            // setButtonText or onDestroy can stop it.
            disposable = io.reactivex.Observable.interval(800L, TimeUnit.MILLISECONDS)
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe(new Consumer<Long>() {

                        @Override
                        public void accept(Long aLong) {
                            updateDots(aLong);
                        }

                        public void updateDots(Long aLong) {
                            int index = (int) (aLong % 3);
                            MessageDetailActivity.this.downloadButton.setText("正在安装" + (index == 0 ? "." : index == 1 ? ".." : index == 2 ? "..." : ""));
                        }
                    });
        }
    }

    /**
     * Passes current and total through unchanged; the button computes the fill from their ratio,
     * so 100 of 100 is a full bar.
     */
    public void setProgress(float n, float m) {
        downloadButton.setProgressValue(n, m);
    }

    /**
     * When a version of the package is installed and needs no update, the label becomes the run
     * label, and the bar is filled only when exactly the message's appver is installed. Otherwise
     * the label comes from DownloadAppStatusHelper.getAppStatus, whose callbacks set the bar.
     */
    public void refreshDownloadState(MessageData message) {
        if (message == null || BaseActivity.getInstance() == null) {
            return;
        }
        if (TextUtils.isEmpty(message.getBaoming())) {
            return;
        }
        String version = AppUtils.getVersionName(BaseActivity.getInstance(), message.getBaoming());
        if (!(TextUtils.isEmpty(version) || UpdateHelper.needUpdate(AppUtils.getInstalledVersionCode(MessageDetailActivity.this,
                message.getBaoming()), message.getAppcode(), version, message.getAppver()))) {
            setButtonText("运行");
            if (AppUtils.isAppVersionInstalled(this, message.getBaoming(), message.getAppver())) {
                downloadButton.setProgressValue(100, 100);
            }
            return;
        }
        if (!TextUtils.isEmpty(version) && UpdateHelper.needUpdate(AppUtils.getInstalledVersionCode(MessageDetailActivity.this,
                message.getBaoming()), message.getAppcode(), version, message.getAppver())) {
        }
        setButtonText(DownloadAppStatusHelper.getInstance().getAppStatus(message.getBaoming(),
                NumberUtils.parseInt(message.getAppid(), 0), message.getAppver(),
                AppUtils.getInstalledVersionCode(MessageDetailActivity.this, message.getBaoming()), message.getAppcode(),
                new DownloadAppStatusHelper.AppStatusListener() {
                    @Override
                    public void onPaused(int progress, int sumSize) {
                        //进度为0时不显示
                        if (progress != 0) {
                            setProgress(progress, sumSize);
                        }
                    }

                    @Override
                    public void onDownloaded() {
                        setProgress(100, 100);
                    }

                    @Override
                    public void onInstalled() {
                        setProgress(100, 100);
                    }
                }));

    }

    /**
     * Reacts only to results for the current message's package: success switches to the run label,
     * failure shows "100%" over a full bar.
     */
    @Override
    public void installFinish(String pkgName, boolean isSucc) {
        super.installFinish(pkgName, isSucc);
        if (pkgName != null && pkgName.equals(messageData.getBaoming())) {
            if (isSucc) {
                setButtonText("运行");
            } else {
                setButtonText("100%");
                downloadButton.setProgressValue(100, 100);
            }
        }
    }
}
