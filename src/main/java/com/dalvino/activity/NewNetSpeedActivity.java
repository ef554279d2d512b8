/*
 * Runs a download speed test in a full-screen overlay and drives every step through one
 * main-thread Handler state machine. MSG_INIT leads to MSG_FETCH_DATA, which loads the
 * recommended-app bean once. MSG_START_TEST then starts SpeedTester on the bean's test URL, and a
 * background thread records bytes-per-second samples into speedSamples. A 50 ms MSG_TICK loop
 * advances the result view's progress and, every 500 ms, shows a randomly picked sample. When the
 * result view reports finished, MSG_FINISH_TEST reduces the samples to one figure, plays the
 * result animation and then the level icon. isRunning and isUpdating are shared flags that every
 * handler step checks, so setting either one stops the loop.
 */
package com.dalvino.activity;

import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.annotation.RequiresApi;
import android.support.v4.content.ContextCompat;
import android.view.KeyEvent;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.Toast;

import base.utils.LogUtils;
import base.utils.NetworkUtil;
import base.utils.NumberUtils;

import com.dangbei.www.okhttp.callback.ResultCallback;
import com.dalvino.R;
import com.dalvino.api.ApiClient;
import com.dalvino.bean.ShipinjiasuApkBean;
import com.dalvino.downloader.DownloadManager;
import com.dalvino.downloader.entities.DownloadEntry;
import com.dalvino.helper.DownloadAppStatusHelper;
import com.dalvino.base.utils.screen.DimenUtils;
import com.dalvino.base.utils.layout.LayoutHelper;
import com.dalvino.module.speedtest.SpeedTester;
import com.dalvino.view.speedtest.SpeedMeterView;
import com.dalvino.view.speedtest.SpeedProgressView;
import com.dalvino.view.speedtest.SpeedResultView;
import com.dalvino.view.speedtest.SpeedRingView;

import java.text.DecimalFormat;
import java.text.DecimalFormatSymbols;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Locale;
import java.util.Random;

import okhttp3.Call;

public class NewNetSpeedActivity extends BaseActivity {
    private Context context;
    private SpeedMeterView meterView;
    /**
     * Overlays meterView with identical layout params; it draws the live progress, the final
     * result, the error text and the download and retry buttons.
     */
    private SpeedResultView resultView; //测速结果视图
    private ImageView speedIcon1;
    private ImageView speedIcon2;
    private ImageView speedIcon3;
    SpeedRingView ringView; //测试中的图形
    SpeedProgressView progressView;//进度条
    //---------------- 标记 -------------------------------------
    private final float speedFloor = 157286.4F;
    /**
     * Cleared on back, on network error and never set again except by MSG_INIT, so most handler
     * cases become no-ops once it is false.
     */
    public boolean isRunning = true;// 标记测速页面是否仍在运行
    /**
     * Set false once the result view finishes, so no late MSG_UPDATE_SPEED overwrites the final
     * figure; MSG_RESTART sets it back to true.
     */
    private boolean isUpdating = true; //标记是不是正在更新数据
    /**
     * Milliseconds accumulated by MSG_TICK since the last MSG_UPDATE_SPEED; it is reset to 0 on
     * every 500 ms boundary and on restart.
     */
    private int elapsedTime = 0;
    /**
     * Speed level from resultView.getSpeedLevel; -1 means no result yet, and MSG_END_ANIMATION
     * then skips the icon animation. Levels 1 to 3 pick speedIcon1 to speedIcon3.
     */
    private int resultLevel = -1;
    //---------------- 消息 -----------------------------------
    private final int MSG_CHECK_STATE = 1;// 启动计时
    private final int MSG_START_TEST = 2;// 准备阶段
    private final int MSG_UPDATE_SPEED = 3;// 实时更新网速
    private final int MSG_FINISH_TEST = 4;// 结束测速
    private final int MSG_RESTART = 5; // 重新开始测速
    private final int MSG_DOWNLOAD_CLICK = 10; // 点击下载推荐应用
    private final int MSG_NETWORK_ERROR = 15; // 网络断开
    private final int MSG_START_DOWNLOAD = 6;// 调用下载方法
    private final int MSG_END_ANIMATION = 8;// 结束动画
    private final int MSG_SET_TEXT = 9; // 设置底部数据显示
    private final int MSG_FETCH_DATA = 11; // 获取推荐应用的数据
    private final int MSG_INIT = 12; //初始化必要参数，页面重新开始时用
    private final int MSG_TICK = 13; //计时器，每50毫秒刷新一次
    private final int MSG_START_SAMPLING = 14; //开始循环采样
    //-----------------------------------------------------

    private static String LOG_TAG = NewNetSpeedActivity.class.getSimpleName();
    private ShipinjiasuApkBean apkBean; // 推荐应用的数据

    /**
     * Taken from SpeedTester.getInstance() in MSG_INIT and again in MSG_START_TEST if still null;
     * the sampling thread reads its finished flag to know when to stop.
     */
    private SpeedTester speedTester;
    /**
     * Written only by sampleSpeed on the sampling thread (and zeroed on restart); it holds the
     * byte count at the last accepted sample.
     */
    private float lastTotalBytes = 0; //上一次更新速度时的总下载量
    private long lastSampleTime = 0; //上一次更新速度的时间戳
    /**
     * Bytes-per-second readings appended by the sampling thread and read on the main thread by
     * MSG_UPDATE_SPEED and MSG_FINISH_TEST; MSG_FINISH_TEST sorts it in place.
     */
    private ArrayList<Float> speedSamples = new ArrayList<>();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Assigned before super.onCreate so that the views built below, and any handler message,
        // already have a non-null context.
        context = NewNetSpeedActivity.this;
        super.onCreate(savedInstanceState);
        RelativeLayout rootView = new RelativeLayout(this);
        // ARGB colour with alpha 0xa0, a semi-transparent black backdrop behind the speed-test
        // views.
        rootView.setBackgroundColor(0xa0000000);
        setContentView(rootView, new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT));
        initViews(rootView);
        initListeners();
        isUpdating = true;
        isRunning = true;
        // Starts the whole sequence; everything after this point happens in messageHandler.
        messageHandler.sendEmptyMessage(MSG_INIT);
    }

    /**
     * 初始化组件
     */
    private void initViews(RelativeLayout rootView) {
        meterView = new SpeedMeterView(context);
        // meterView and resultView get the same params so that they stack on one spot, with
        // resultView drawn on top because it is added later.
        rootView.addView(meterView, LayoutHelper.createParams(457, 126, 1000, 1200));
        resultView = new SpeedResultView(context);
        rootView.addView(resultView, LayoutHelper.createParams(457, 126, 1000, 1200));
        speedIcon1 = new ImageView(context);
        speedIcon1.setImageDrawable(ContextCompat.getDrawable(this, R.drawable.cesu_speed_1));
        // All three level icons start hidden; MSG_END_ANIMATION shows at most one of them, and
        // MSG_RESTART hides them again.
        speedIcon1.setVisibility(View.INVISIBLE);
        rootView.addView(speedIcon1, LayoutHelper.createParams(540, 100, 244, 210));
        speedIcon2 = new ImageView(context);
        speedIcon2.setImageDrawable(ContextCompat.getDrawable(this, R.drawable.cesu_speed_2));
        speedIcon2.setVisibility(View.INVISIBLE);
        // speedIcon2 and speedIcon3 share the same params, since only one of them is ever visible
        // for a given result level.
        rootView.addView(speedIcon2, LayoutHelper.createParams(540, 250, 244, 210));
        speedIcon3 = new ImageView(context);
        speedIcon3.setImageDrawable(ContextCompat.getDrawable(this, R.drawable.cesu_speed_3));
        speedIcon3.setVisibility(View.INVISIBLE);
        rootView.addView(speedIcon3, LayoutHelper.createParams(540, 250, 244, 210));
        ringView = new SpeedRingView(this);
        rootView.addView(ringView, LayoutHelper.createParams(540, 140, 850, 800));
        progressView = new SpeedProgressView(this);
        rootView.addView(progressView, LayoutHelper.createParams(535, 120, 850, 800));

    }

    /**
     * Wires the result view's callbacks into handler messages and registers the connectivity
     * receiver, which onDestroy unregisters.
     */
    public void initListeners() {
        resultView.setIAnimation(new SpeedResultView.AnimationListener() {
            @Override
            public void onAnimationStart() {
                // Hides the spinning ring as soon as the final result animation begins, so the
                // result is not drawn over it.
                if (ringView != null) {
                    ringView.setVisibility(View.INVISIBLE);
                }
            }

            @Override
            public void onAnimationEnd() {
                LogUtils.d(LOG_TAG, "动画结束。。。。。");
                // Icon animation runs only after the result view's own animation, by way of
                // MSG_END_ANIMATION.
                messageHandler.sendEmptyMessage(MSG_END_ANIMATION);
            }
        });
        // One click listener serves both buttons; it tells them apart by identity against the
        // view's public button fields.
        resultView.setDownView(v -> {
            if (v == resultView.downloadButton) {
                messageHandler.sendEmptyMessage(MSG_DOWNLOAD_CLICK);
            } else if (v == resultView.retryButton) {
                messageHandler.sendEmptyMessage(MSG_RESTART);
            }
        });
        IntentFilter filter = new IntentFilter();
        filter.addAction("android.net.conn.CONNECTIVITY_CHANGE");
        registerReceiver(networkReceiver, filter);
    }

    /**
     * Reports a network error only when mobile, Wi-Fi and Ethernet are all absent or not
     * connected; a change that leaves any one of them up is ignored.
     */
    BroadcastReceiver networkReceiver = new BroadcastReceiver() {
        @RequiresApi(api = Build.VERSION_CODES.HONEYCOMB_MR2)
        @Override
        public void onReceive(Context context, Intent intent) {
            ConnectivityManager cMgr = (ConnectivityManager) getSystemService(Context.CONNECTIVITY_SERVICE);
            NetworkInfo mobileNetInfo = cMgr.getNetworkInfo(ConnectivityManager.TYPE_MOBILE);
            NetworkInfo wifiNetInfo = cMgr.getNetworkInfo(ConnectivityManager.TYPE_WIFI);
            NetworkInfo ethernetNetInfo = cMgr.getNetworkInfo(ConnectivityManager.TYPE_ETHERNET);
            // Each type counts as disconnected by default, so a type the device lacks (null
            // NetworkInfo) does not keep the test alive.
            Boolean mobileDisconnected = true;
            Boolean wifiDisconnected = true;
            Boolean ethernetDisconnected = true;
            if (mobileNetInfo != null) {
                mobileDisconnected = !mobileNetInfo.isConnected();
            }
            if (wifiNetInfo != null) {
                wifiDisconnected = !wifiNetInfo.isConnected();
            }
            if (ethernetNetInfo != null) {
                ethernetDisconnected = !ethernetNetInfo.isConnected();
            }
            if (mobileDisconnected && wifiDisconnected && ethernetDisconnected) {
                messageHandler.sendEmptyMessage(MSG_NETWORK_ERROR);
            }
        }
    };

    /**
     * 按键处理
     */
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            // Stopping isRunning first makes any already-queued handler messages bail out instead
            // of touching views that are about to be nulled.
            isRunning = false;
            if (meterView != null) {
                meterView = null;
            }
            if (progressView != null) {
                progressView = null;
            }
            if (ringView != null) {
                ringView = null;
            }
            // The tester is stopped and the activity finished here only when both the result view
            // and a tester exist; the back event is still passed to super afterwards.
            if (resultView != null && speedTester != null) {
                speedTester.stop();
                exitActivity();
            }
        } else if (keyCode == KeyEvent.KEYCODE_DPAD_LEFT) { // 左
            // Left and right toggle a selection flag in the result view with setOne, then force a
            // redraw so the highlighted button changes.
            resultView.setOne(true);
            resultView.invalidate();
        } else if (keyCode == KeyEvent.KEYCODE_DPAD_RIGHT) { // 右
            resultView.setOne(false);
            resultView.invalidate();
        }
        return super.onKeyDown(keyCode, event);
    }

    public void exitActivity() {
        finish();
    }

    /**
     * 采样当前速度 单位：B/s
     */
    private void sampleSpeed() {
        if (speedTester != null) {
            float currentTotalBytes = speedTester.getDownloadedBytes(); //获取当前总下载量
            long currentTimeStamp = System.currentTimeMillis(); //获取当前时间戳
            float byteDiff = currentTotalBytes - lastTotalBytes; //获取两次采样的下载量差
            long timeDiff = currentTimeStamp - lastSampleTime; //获取两次采样的时间差
            // A sample is kept only when both bytes and time have grown. When nothing new has
            // arrived, the last timestamp is left alone, so the next accepted sample averages over
            // the whole quiet gap instead of recording a zero.
            if (byteDiff > 0 && timeDiff > 0) {
                lastSampleTime = currentTimeStamp;
                lastTotalBytes = currentTotalBytes;
                speedSamples.add(byteDiff / timeDiff * 1000);
            }
        }
    }


    /**
     * 消息处理
     */
    private Handler messageHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
                case MSG_CHECK_STATE: { // 启动计时器
                    if (!isRunning) {
                        LogUtils.d(LOG_TAG, "下载方法 启动退出。。。。。");
                        break;
                    }
                    // The first tick is delayed by 50 ms; each MSG_TICK then re-posts itself until
                    // the result view reports finished.
                    messageHandler.sendEmptyMessageDelayed(MSG_TICK, 50);
                    break;
                }
                case MSG_START_TEST: {// 准备阶段
                    if (!isRunning) {
                        break;
                    }
                    if (NetworkUtil.getInstance().isConnected(context)) {
                        if (speedTester == null) {
                            speedTester = SpeedTester.getInstance();
                        }
                        if (speedTester != null && apkBean != null) {
                            // Seeds the timestamp just before starting, so the first sample
                            // measures from the moment of the test start.
                            lastSampleTime = System.currentTimeMillis();
                            speedTester.start(apkBean.getCeurl());
                            // Sampling begins 50 ms after the download starts. Until bytes arrive,
                            // sampleSpeed adds nothing, and MSG_UPDATE_SPEED skips while the list
                            // is empty.
                            messageHandler.sendEmptyMessageDelayed(MSG_START_SAMPLING, 50);
                        }
                    } else {
                        Toast.makeText(context, "网络未连接", Toast.LENGTH_LONG).show();
                    }
                    break;
                }
                case MSG_START_DOWNLOAD:// 调用下载方法
                    if (apkBean != null) {
                        // The app id is turned into a string by concatenation; the other fields
                        // pass straight from the fetched bean.
                        DownloadEntry entry = new DownloadEntry(apkBean.getAppid() + "", apkBean.getDownurl(), apkBean.getApptitle(), apkBean.getAppico(), apkBean.getPackname(), apkBean.getMd5v(), apkBean.getContent_length(), apkBean.getReurl(), apkBean.getReurl2());
                        DownloadManager.getInstance(BaseActivity.getInstance()).download(entry);
                        Toast.makeText(context, "正在下载...", Toast.LENGTH_LONG).show();
                    }
                    break;

                case MSG_START_SAMPLING: //开始循环采样
                    // Polls on its own thread so that the 100 ms sleeps do not block the UI. It
                    // ends on its own once the tester reports finished or the tester reference
                    // becomes null.
                    new Thread(new Runnable() {
                        @Override
                        public void run() {
                            while (speedTester != null && !speedTester.finished) {
                                sampleSpeed();
                                try {
                                    Thread.sleep(100);
                                } catch (InterruptedException e) {
                                    e.printStackTrace();
                                }
                            }
                        }
                    }).start();
                    break;

                case MSG_UPDATE_SPEED:// 实时更新网速
                    try {
                        if (!isRunning) {
                            LogUtils.d(LOG_TAG, "更新界面方法 启动退出。。。。。");
                            break;
                        }
                        if (!isUpdating) {
                            LogUtils.d(LOG_TAG, "数据更新结束,不在进入结束操作。。。。");
                            break;
                        }
                        if (resultView.isFinished()) {
                            LogUtils.d(LOG_TAG, "数据更新结束。。。。。。。");
                            progressView.setVisibility(View.INVISIBLE);
                            isUpdating = false;
                        } else {
                            // Nothing is shown until at least one sample exists and some bytes
                            // have been downloaded, so the display stays at the 0.0 set in
                            // MSG_INIT.
                            if (speedTester.getDownloadedBytes() == 0 || speedSamples.size() <= 0) {
                                break;
                            }
                            // Picks a random earlier sample instead of the newest one, so the
                            // displayed figure jumps between measured values; then it is raised to
                            // speedFloor and converted to MB/s. For example, 100000 B/s is raised
                            // to 157286.4 and shown as "0.15", while 2621440 B/s is shown as
                            // "2.5".
                            int index = new Random().nextInt(speedSamples.size()); //随机取样
                            float speed = speedSamples.get(index);
                            if (speed < speedFloor) {
                                speed = speedFloor;
                            }
                            // Locale.US keeps '.' as the decimal separator, so Float.valueOf can
                            // parse the formatted string on any device locale.
                            DecimalFormat df = new DecimalFormat("#.##", DecimalFormatSymbols.getInstance(Locale.US));
                            speed = speed / 1024; //换成 kb/s
                            speed = speed / 1024; //换成 mb/s
                            String str = df.format(speed);
                            // 更新底部数据显示
                            progressView.setSpeed(Float.valueOf(str));
                            Message msgMsg = messageHandler.obtainMessage();
                            msgMsg.what = MSG_SET_TEXT;
                            msgMsg.obj = str;
                            // The same formatted text goes to the result view's label 50 ms later
                            // by way of MSG_SET_TEXT.
                            messageHandler.sendMessageDelayed(msgMsg, 50);
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    break;

                case MSG_FINISH_TEST: {// 结束测速
                    if (!isRunning) {
                        LogUtils.d(LOG_TAG, "进度条更新退出。。。。");
                        break;
                    }
                    // Reached 500 ms after MSG_TICK sees the result view finished and stops the
                    // tester; without the bean there is no title, so the run is reported as a
                    // network error.
                    if (resultView.isFinished()) {
                        if (apkBean == null) {
                            messageHandler.sendEmptyMessage(MSG_NETWORK_ERROR);
                            break;
                        }
                        LogUtils.d(LOG_TAG, "进度条更新结束。。。。。");
                        Collections.sort(speedSamples);//由小到大排列
                        //取最大的5个数值做平均
                        float sum = 0;
                        int averageCount = 5;
                        int num = 0;
                        // After the ascending sort, this walks down from the largest value and
                        // adds up to five of them. The loop stops before index 0, so with eight
                        // samples it sums indices 7 to 3, and with four samples only indices 3 to
                        // 1.
                        for (int i = speedSamples.size() - 1; i > 0; i--) {
                            sum += speedSamples.get(i);
                            num++;
                            if (num == averageCount) {
                                break;
                            }
                        }
                        /*
                        剔除波动比较大的值：从大到小依次比较，前一个值与当前值的差在150KB之内时停止，以前一个值为结果。
                         */
                        float previous = 0;
                        // Walks down from the largest value and stops at the first value whose gap
                        // to the next smaller one is at most speedFloor. For example, with 1.5,
                        // 1.1 and 1.0 MB/s at the top, 1.5 to 1.1 is a gap of about 0.4 MB/s, so
                        // the walk moves on; 1.1 to 1.0 is about 0.1 MB/s, so 1.1 MB/s is kept.
                        for (int i = speedSamples.size() - 1; i > 0; i--) {
                            float item = speedSamples.get(i);
                            if (previous != 0 && !((previous - item) > speedFloor)) {
                                break;
                            }
                            previous = item;
                        }
                        float avg = sum / num;
                        float speed = previous;
                        // The final figure is the higher of the top-five average and the result of
                        // the outlier walk.
                        if (speed < avg) { // 取两者中较大的值
                            speed = avg;
                        }
                        if (progressView != null) {
                            progressView.setSpeedVisible(true);
                        }

                        float speedMb = speed / 1024 / 1024;
                        // A zero result is replaced by a random value in [0, 0.25) MB/s, so the
                        // level lookup and final text always receive a positive number.
                        if (speedMb == 0) {
                            speedMb = (float) (Math.random() * 0.25);
                        }
                        resultLevel = resultView.getSpeedLevel(speedMb);
                        resultView.setFinalText(speedMb);
                        if (apkBean != null) {
                            resultView.setWifiText(apkBean.getTitle());
                        }
                        // Its start and end callbacks in initListeners hide the ring and then
                        // trigger MSG_END_ANIMATION.
                        resultView.startResultAnimation();
                    }
                    break;
                }

                case MSG_NETWORK_ERROR: {
                    if (!isRunning) {
                        break;
                    }
                    // isRunning is cleared right after the error is shown, so any later network
                    // broadcast or queued step is ignored while the 2 s close delay runs.
                    resultView.showError(510, "当前网络异常，请检查网络后重试");
                    isRunning = false;
                    new Handler().postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            finish();
                        }
                    }, 2000);
                    break;
                }

                case MSG_RESTART: // 重新开始测试
                    if (!isRunning) {
                        LogUtils.d(LOG_TAG, "重新开始退出。。。。。");
                        break;
                    }
                    try {
                        // Clears every piece of per-run state, including the byte and time
                        // baselines used by sampleSpeed, before MSG_INIT starts a fresh run.
                        // Because apkBean is kept, MSG_FETCH_DATA skips the network request on
                        // restart.
                        speedSamples.clear();
                        resultView.reset();
                        progressView.reset();
                        ringView.setVisibility(View.VISIBLE);
                        isUpdating = true;
                        elapsedTime = 0;
                        lastTotalBytes = 0;
                        lastSampleTime = 0;
                        speedTester.reset();
                        speedIcon1.setVisibility(View.INVISIBLE);
                        speedIcon2.setVisibility(View.INVISIBLE);
                        speedIcon3.setVisibility(View.INVISIBLE);
                        messageHandler.sendEmptyMessageDelayed(MSG_INIT, 0);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    break;
                case MSG_SET_TEXT: { // 设置底部数据显示
                    resultView.setText((String) msg.obj);
                    break;
                }
                case MSG_END_ANIMATION: // 结束动画
                    if (!isRunning) {
                        LogUtils.d(LOG_TAG, "结束动画2退出。。。。");
                        break;
                    }
                    // Icons are animated only once the result view says it has stopped; the final
                    // check also needs a level from MSG_FINISH_TEST.
                    if (!resultView.getIsStop()) {
                        LogUtils.d(LOG_TAG, "测速正在进行中，动画不做显示");
                        break;
                    }
                    if (resultLevel == -1) {
                        LogUtils.d(LOG_TAG, "参数不准确。。。。");
                        break;
                    }
                    if (resultLevel == 1) {
                        speedIcon1.setVisibility(View.VISIBLE);
                        // Level 1 slides its icon right by a scaled 380 units; levels 2 and 3
                        // slide right by 300 and up by 140. All of them double in size over one
                        // second, and the repeated keyframe 2 holds the doubled size for the
                        // second half.
                        ObjectAnimator mBlurTranslateXAnimator = ObjectAnimator.ofFloat(speedIcon1, "translationX", 0, DimenUtils.scaleX(380));
                        ObjectAnimator mBlurScaleXAnimator = ObjectAnimator.ofFloat(speedIcon1, "scaleX", 1, 2, 2);
                        ObjectAnimator mBlurScaleYAnimator = ObjectAnimator.ofFloat(speedIcon1, "scaleY", 1, 2, 2);
                        AnimatorSet animatorSet1 = new AnimatorSet();
                        animatorSet1.setDuration(1000);
                        animatorSet1.play(mBlurScaleXAnimator).with(mBlurScaleYAnimator).with(mBlurTranslateXAnimator);
                        animatorSet1.start();
                    } else if (resultLevel == 2) {
                        speedIcon2.setVisibility(View.VISIBLE);
                        ObjectAnimator mBlurTranslateXAnimator = ObjectAnimator.ofFloat(speedIcon2, "translationX", 0, DimenUtils.scaleX(300));
                        ObjectAnimator mBlurTranslateYAnimator = ObjectAnimator.ofFloat(speedIcon2, "translationY", 0, DimenUtils.scaleY(Integer.valueOf("-140")));
                        ObjectAnimator mBlurScaleXAnimator = ObjectAnimator.ofFloat(speedIcon2, "scaleX", 1, 2, 2);
                        ObjectAnimator mBlurScaleYAnimator = ObjectAnimator.ofFloat(speedIcon2, "scaleY", 1, 2, 2);
                        AnimatorSet animatorSet1 = new AnimatorSet();
                        animatorSet1.setDuration(1000);
                        animatorSet1.play(mBlurTranslateXAnimator).with(mBlurTranslateYAnimator).with(mBlurScaleXAnimator).with(mBlurScaleYAnimator);
                        animatorSet1.start();
                    } else if (resultLevel == 3) {
                        speedIcon3.setVisibility(View.VISIBLE);
                        ObjectAnimator mBlurTranslateXAnimator = ObjectAnimator.ofFloat(speedIcon3, "translationX", 0, DimenUtils.scaleX(300));
                        ObjectAnimator mBlurTranslateYAnimator = ObjectAnimator.ofFloat(speedIcon3, "translationY", 0, DimenUtils.scaleY(Integer.valueOf("-140")));
                        ObjectAnimator mBlurScaleXAnimator = ObjectAnimator.ofFloat(speedIcon3, "scaleX", 1, 2, 2);
                        ObjectAnimator mBlurScaleYAnimator = ObjectAnimator.ofFloat(speedIcon3, "scaleY", 1, 2, 2);
                        AnimatorSet animatorSet1 = new AnimatorSet();
                        animatorSet1.setDuration(1000);
                        animatorSet1.play(mBlurTranslateXAnimator).with(mBlurTranslateYAnimator).with(mBlurScaleXAnimator).with(mBlurScaleYAnimator);
                        animatorSet1.start();
                    }
                    break;
                case MSG_DOWNLOAD_CLICK: // 开始下载推荐应用
                    if (apkBean == null) {
                        break;
                    }
                    // Hands the click to the shared download-button helper, using the package name
                    // and the app id parsed with 0 as fallback. Only the start action triggers
                    // MSG_START_DOWNLOAD; the activity finishes right after the call either way.
                    DownloadAppStatusHelper.getInstance().onButtonClick(apkBean.getPackname(), NumberUtils.parseInt(apkBean.getAppid().trim(), 0), null, null, new DownloadAppStatusHelper.IDownloadButtonClickCallback() {
                        @Override
                        public void onAction(EnumDownloadButtonClickedAction action) {
                            switch (action) {
                                case Action_downloadButton_onclick_doStart:
                                    messageHandler.sendEmptyMessage(MSG_START_DOWNLOAD);
                                    break;
                            }
                        }
                    }, true);
                    finish();
                    break;

                case MSG_FETCH_DATA: // 获取推荐应用的数据
                    // With the bean already loaded, as after a restart, the test and the tick loop
                    // start at once without a request.
                    if (apkBean != null) {
                        messageHandler.sendEmptyMessage(MSG_START_TEST);
                        messageHandler.sendEmptyMessage(MSG_CHECK_STATE);
                        break;
                    }
                    // The request is asynchronous. On success the bean is stored and
                    // MSG_START_TEST is sent; on error only a toast is shown, so no test starts.
                    ApiClient.requestShipinjiasuApk(this, new ResultCallback() {
                        @Override
                        public void onError(Call call, Exception e) {
                            Toast.makeText(context, "网络异常", Toast.LENGTH_LONG).show();
                        }

                        @Override
                        public void onResponse(String response) {
                        }

                        @Override
                        public void onSuccess(Object obj) {
                            onApkLoaded((ShipinjiasuApkBean) obj);
                        }

                        public void onApkLoaded(ShipinjiasuApkBean obj) {
                            apkBean = obj;
                            messageHandler.sendEmptyMessage(MSG_START_TEST);
                        }
                    });
                    // The tick loop starts without waiting for the request, so progress advances
                    // while the bean is still being fetched.
                    messageHandler.sendEmptyMessage(MSG_CHECK_STATE);
                    break;
                case MSG_INIT: // 初始化必要参数
                    // The only place isRunning is turned back on; this is what lets a retry run
                    // after the back key or an error cleared it.
                    isRunning = true;
                    speedTester = SpeedTester.getInstance();
                    if (progressView != null) {
                        progressView.setSpeed(Float.valueOf("0.0"));
                    }
                    if (!NetworkUtil.getInstance().isConnected(context)) {
                        Toast.makeText(context, "网络未连接", Toast.LENGTH_LONG).show();
                        break;
                    }
                    // Posting defers MSG_FETCH_DATA until after the current message has finished,
                    // which keeps initialisation and fetching in separate handler passes.
                    messageHandler.post(() -> messageHandler.sendEmptyMessage(MSG_FETCH_DATA));
                    break;
                case MSG_TICK: //计时器，每50毫秒触发1次
                    // Once the result view reports finished, the tester is stopped, which also
                    // ends the sampling thread's loop; MSG_FINISH_TEST follows 500 ms later, and
                    // the tick loop is not re-posted.
                    if (resultView.isFinished()) {
                        speedTester.stop();
                        messageHandler.sendEmptyMessageDelayed(MSG_FINISH_TEST, 500);
                    } else {
                        //更新进度条和速率
                        elapsedTime += 50;
                        // Ten ticks of 50 ms make one 500 ms interval between displayed speed
                        // updates.
                        if (elapsedTime >= 500) {
                            messageHandler.sendEmptyMessage(MSG_UPDATE_SPEED);
                            elapsedTime = 0;
                        }
                        resultView.updateProgress();
                        messageHandler.sendEmptyMessageDelayed(MSG_TICK, 50); //触发下一次
                    }
                    break;
            }
        }
    };

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Pairs with registerReceiver in initListeners, so the connectivity receiver does not
        // outlive the activity.
        if (networkReceiver != null) {
            unregisterReceiver(networkReceiver);
        }
    }
}
