/*
 * A feedback screen that records a diagnostic log session and uploads the log file when the user
 * stops it, and also shows a QR code linking to a web feedback page. A stopwatch shows how long
 * recording has run. mainHandler drives the states by message code: IDLE resumes or clears a
 * session, RECORDING starts logging, UPLOAD resets the flags and then queues READY, and READY
 * sends the log file. timerHandler counts the elapsed seconds. The session start time is kept in
 * shared preferences, so reopening the screen resumes the session until an upload succeeds. The QR
 * code is built after an IP/DNS lookup and is still shown if that lookup fails.
 */
package com.dalvino.ui.question;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.annotation.NonNull;
import android.support.v4.content.ContextCompat;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import base.utils.LogUploader;
import base.utils.AppUtils;
import base.utils.LogUtils;
import base.utils.NetworkUtil;
import base.utils.SystemUtils;
import base.utils.NumberUtils;

import com.dangbei.www.okhttp.callback.ResultCallback;
import com.dalvino.DangBeiStoreApplication;
import com.dalvino.R;
import com.dalvino.activity.BaseActivity;
import com.dalvino.base.utils.image.BitmapUtils;
import com.dalvino.base.utils.config.AppConfig;
import com.dalvino.base.utils.screen.DimenUtils;
import com.dalvino.base.utils.layout.LayoutHelper;
import com.dalvino.api.ApiClient;
import com.dalvino.bean.IpDnsBean;
import com.dalvino.helper.SharePreferenceSaveHelper;
import com.dalvino.view.NProgressBar;

import java.io.File;
import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.HashMap;
import java.util.Map;

import okhttp3.Call;

/**
 * <pre>   page: 问题反馈，录制并上传Log的页面  </pre>
 */
public class QuestionActivity extends BaseActivity {

    /**
     * Rows are languages, indexed by AppConfig.language: row 0 is Simplified Chinese and row 1 is
     * Traditional Chinese, so any other language value throws ArrayIndexOutOfBoundsException.
     * Columns are fixed slots: 0 start, 1 stop and upload, 2 upload succeeded, 3 no network, 4
     * wait a minute, 5 recording prefix, 6 device ID label, 7 serial label, 8 version label, 9 MAC
     * label.
     */
    public static String[][] LANGUAGE_TEXTS;

    /**
     * These serve as message codes for both handlers, not as a stored state variable. Only
     * timerHandler uses RECORDING as its tick code.
     */
    private final int STATE_IDLE = 1, STATE_READY = 2, STATE_RECORDING = 3, STATE_UPLOAD = 4, STATE_MAX = 3;

    private TextView actionText, recordTimeText, deviceIdText, serialText;
    /**
     * This is created in buildLayout with the no-argument Handler constructor, so it runs on the
     * looper of the thread that called onCreate, the main thread. It must exist before onCreate
     * posts to it.
     */
    private Handler mainHandler;

    private ImageView startButton, qrCodeImage, qrBackground, redDot;

    private Context context;

    private NProgressBar progressBar;

    /**
     * Seconds since the session started. It is set from the stored start time on resume, raised
     * once per timer tick, and checked against 60 before an upload is allowed.
     */
    private int elapsedSeconds = 0;
    /**
     * While this is true, input starts recording and the timer tick stops rescheduling itself.
     * While it is false, input tries to stop and upload.
     */
    private boolean isIdle = true;

    private Handler timerHandler;

    static {
        // Every row must keep the same column order, because the slot index is hard-coded at each
        // use.
        LANGUAGE_TEXTS = new String[][]{
                {"开始", "停止并上传", "上传成功，我们将尽快解决", "无网络，我们将在您恢复网络时开始自动上传。", "请等待一分钟再上传", "记录中：", "设备ID：", "Serial：", "版本号：", "MAC地址："},
                {"開始", "停止並上傳", "上傳成功，我們將儘快解決", "無網絡，我們將在您恢復網絡時開始自動上傳。", "請等待一分鐘再上傳", "記錄中：", "設備ID：", "Serial：", "版本號：", "MAC地址："}
        };
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The layout builds the views and both handlers, so it must come before the touch listener
        // is bound and before the IDLE message is posted.
        buildLayout();
        bindTouchListener();

        context = this;

        // IDLE is posted with a delay, not handled inline, so the state check runs after onCreate
        // has returned.
        mainHandler.sendEmptyMessageDelayed(STATE_IDLE, 100);

        loadIpDns();
    }

    public void bindTouchListener() {
        // Only ACTION_UP acts. The listener returns true for every event, so the view never sees
        // presses or clicks itself.
        startButton.setOnTouchListener((v, event) -> {
            if (event.getAction() == MotionEvent.ACTION_UP) {
                if (isIdle) {// start
                    mainHandler.sendEmptyMessage(STATE_RECORDING);
                } else {
                    // Stopping is refused during the first minute. For example, at 45 seconds the
                    // user gets the wait-a-minute toast and recording goes on.
                    if (elapsedSeconds < 60) {
                        Toast.makeText(QuestionActivity.this, LANGUAGE_TEXTS[AppConfig.language][4], Toast.LENGTH_LONG).show();
                    } else {// upload
                        mainHandler.sendEmptyMessage(STATE_UPLOAD);
                    }
                }
            }
            return true;
        });
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // This mirrors the touch rules for remote or keyboard confirm keys, and also sends an
        // analytics event when recording starts. Every path still calls super.onKeyDown.
        if (keyCode == KeyEvent.KEYCODE_DPAD_CENTER || keyCode == KeyEvent.KEYCODE_ENTER) {
            if (isIdle) {
                QuestionActivity.onEvent("wtfk_kaishi");

                mainHandler.sendEmptyMessage(STATE_RECORDING);
            } else {
                if (elapsedSeconds < 60) {
                    Toast.makeText(QuestionActivity.this, LANGUAGE_TEXTS[AppConfig.language][4], Toast.LENGTH_LONG).show();
                    return super.onKeyDown(keyCode, event);
                } else {// upload
                    mainHandler.sendEmptyMessage(STATE_UPLOAD);
                }
            }
        }
        return super.onKeyDown(keyCode, event);
    }

    @Override
    protected void onDestroy() {
        // The timer re-posts itself every second while recording. Clearing both queues stops ticks
        // and state messages from touching views after the activity is destroyed.
        timerHandler.removeCallbacksAndMessages(null);
        mainHandler.removeCallbacksAndMessages(null);
        super.onDestroy();
    }

    /**
     * Handles UPLOAD. Logging is switched off and the UI goes back to the start state before READY
     * is queued, so the log upload happens after writing has been turned off.
     */
    private void resetRecording() {
        SystemUtils.recording = false;
        SharePreferenceSaveHelper.setWriteLog(false);

        isIdle = true;
        actionText.setText(LANGUAGE_TEXTS[AppConfig.language][0]);
        recordTimeText.setText("");

        elapsedSeconds = 0;

        redDot.setVisibility(View.INVISIBLE);

        mainHandler.sendEmptyMessage(STATE_READY);
    }

    /**
     * Turns logging on and shows the stop label. The same method serves both a fresh start and a
     * resume of a stored session.
     */
    private void startRecording() {
        SystemUtils.recording = true;
        SharePreferenceSaveHelper.setWriteLog(true);

        deviceIdText.setText(SystemUtils.getDeviceId());
        serialText.setText(SystemUtils.getSerial(getInstance()));
        actionText.setText(LANGUAGE_TEXTS[AppConfig.language][1]);

        recordTimeText.setText("");

        redDot.setVisibility(View.VISIBLE);

        // The device info header and the new start time are written only when counting from zero.
        // A resumed session arrives with a non-zero count, so its stored start time is kept.
        if (elapsedSeconds == 0) {
            logDeviceInfo();
            SharePreferenceSaveHelper.setQuestionDateTime(DangBeiStoreApplication.getInstance(), System.currentTimeMillis() + "");
        }

        // Pending ticks are removed before one is sent. Without this, a second timer chain could
        // run and count two seconds per second.
        if (isIdle) {
            isIdle = false;
            timerHandler.removeMessages(STATE_RECORDING);
            timerHandler.sendEmptyMessage(STATE_RECORDING);
        }
    }

    private void logDeviceInfo() {
        LogUtils.log("Version: " + AppUtils.getMarketVersion(this) + "(" + AppUtils.getVersionCode(this) + ")");
        LogUtils.log("Android: " + SystemUtils.getAndroidVersion() + "(" + SystemUtils.getDeviceId() + ")");
        LogUtils.log("Device: " + Build.MODEL + "(" + Build.MANUFACTURER + ")");
    }

    /**
     * Views are placed absolutely through LayoutHelper.createParams in a fixed coordinate space.
     * Later views are added on top, so the QR image sits above its white backing.
     */
    private void buildLayout() {
        RelativeLayout contentView = new RelativeLayout(this);
        contentView.setClipChildren(false);
        contentView.setClipToPadding(false);
        contentView.setBackgroundResource(R.drawable.skin);
        setContentView(contentView, new FrameLayout.LayoutParams(-1, -1));

        DisplayMetrics dm = getResources().getDisplayMetrics();

        ImageView bg = new ImageView(this);
        bg.setScaleType(ImageView.ScaleType.FIT_XY);
        bg.setImageDrawable(ContextCompat.getDrawable(this,R.drawable.question_back_1));
        contentView.addView(bg, LayoutHelper.createParams(0, 0, AppConfig.screenWidth, AppConfig.screenHeight));

        qrBackground = new ImageView(this);
        qrBackground.setBackgroundResource(R.color.white);
        qrBackground.setScaleType(ImageView.ScaleType.FIT_XY);
        // The white backing is 400x400, and the QR image is inset 8 on each side: 260+8=268,
        // 490+8=498, 400-16=384.
        contentView.addView(qrBackground, LayoutHelper.createParams(260, 490, 400, 400));
        qrBackground.setVisibility(View.GONE);

        qrCodeImage = new ImageView(this);
        qrCodeImage.setScaleType(ImageView.ScaleType.FIT_XY);
        contentView.addView(qrCodeImage, LayoutHelper.createParams(268, 498, 384, 384));

        progressBar = new NProgressBar(this);
        progressBar.setVisibility(View.VISIBLE);
        contentView.addView(progressBar, LayoutHelper.createParams(410, 640, 100, 100, false));

        startButton = new ImageView(this);
        startButton.setScaleType(ImageView.ScaleType.FIT_XY);
        startButton.setImageDrawable(ContextCompat.getDrawable(this,R.drawable.quesition_foucs));
        contentView.addView(startButton, LayoutHelper.createParams(1064, 642, 346, 128));

        actionText = new TextView(this);
        actionText.setText("");
        actionText.setGravity(Gravity.CENTER);
        actionText.setTextColor(Color.parseColor("#ffffff"));
        // setTextSize(float) reads its argument as sp and multiplies by scaledDensity. Dividing by
        // scaledDensity first cancels that step.
        actionText.setTextSize(DimenUtils.scaleTextSize(40) / dm.scaledDensity);
        contentView.addView(actionText, LayoutHelper.createParams(1085, 629, 304, 154));

        redDot = new ImageView(this);
        redDot.setVisibility(View.INVISIBLE);
        redDot.setImageDrawable(ContextCompat.getDrawable(this,R.drawable.quesition_red_dot));
        contentView.addView(redDot, LayoutHelper.createParams(1429, 704, 18, 18));

        recordTimeText = new TextView(this);
        recordTimeText.setText("");
        recordTimeText.setTextColor(Color.parseColor("#ff3637"));
        recordTimeText.setTextSize(DimenUtils.scaleTextSize(32) / dm.scaledDensity);
        recordTimeText.setGravity(Gravity.TOP | Gravity.LEFT);
        contentView.addView(recordTimeText, LayoutHelper.createParams(1460, 690, -1, -1));

        TextView deviceText = new TextView(this);
        deviceText.setText(LANGUAGE_TEXTS[AppConfig.language][6]);
        deviceText.setTextSize(DimenUtils.scaleTextSize(30) / dm.scaledDensity);
        deviceText.setGravity(Gravity.TOP | Gravity.LEFT);
        deviceText.setTextColor(Color.parseColor("#ffffff"));
        contentView.addView(deviceText, LayoutHelper.createParams(1085, 840, -1, -1));

        deviceIdText = new TextView(this);
        deviceIdText.setText("");
        deviceIdText.setTextSize(DimenUtils.scaleTextSize(30) / dm.scaledDensity);
        deviceIdText.setTextColor(Color.parseColor("#8b8bba"));
        deviceIdText.setGravity(Gravity.TOP | Gravity.LEFT);
        contentView.addView(deviceIdText, LayoutHelper.createParams(1235, 840, -1, -1));

        TextView serialIntro = new TextView(this);
        // On Android M and later the label reads as a serial label. Earlier versions use the MAC
        // label slot, while the value below still comes from getSerial.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            serialIntro.setText(LANGUAGE_TEXTS[AppConfig.language][7]);
        } else {
            serialIntro.setText(LANGUAGE_TEXTS[AppConfig.language][9]);
        }
        serialIntro.setTextSize(DimenUtils.scaleTextSize(30) / dm.scaledDensity);
        serialIntro.setGravity(Gravity.TOP | Gravity.LEFT);
        serialIntro.setTextColor(Color.parseColor("#ffffff"));
        contentView.addView(serialIntro, LayoutHelper.createParams(1085, 910, -1, -1));

        serialText = new TextView(this);
        serialText.setText("");
        serialText.setTextSize(DimenUtils.scaleTextSize(30) / dm.scaledDensity);
        serialText.setTextColor(Color.parseColor("#8b8bba"));
        serialText.setGravity(Gravity.TOP | Gravity.LEFT);
        contentView.addView(serialText, LayoutHelper.createParams(1235, 910, -1, -1));

        TextView versionIntro = new TextView(this);
        versionIntro.setText(LANGUAGE_TEXTS[AppConfig.language][8]);
        versionIntro.setTextSize(DimenUtils.scaleTextSize(30) / dm.scaledDensity);
        versionIntro.setGravity(Gravity.TOP | Gravity.LEFT);
        versionIntro.setTextColor(Color.parseColor("#ffffff"));
        contentView.addView(versionIntro, LayoutHelper.createParams(1085, 980, -1, -1));

        TextView versionText = new TextView(this);
        versionText.setText(AppUtils.getVersionName(this, getPackageName()) + "_" + AppUtils.getVersionCode(this));
        versionText.setTextSize(DimenUtils.scaleTextSize(30) / dm.scaledDensity);
        versionText.setTextColor(Color.parseColor("#8b8bba"));
        versionText.setGravity(Gravity.TOP | Gravity.LEFT);
        contentView.addView(versionText, LayoutHelper.createParams(1235, 980, -1, -1));

        mainHandler = new Handler() {
            @Override
            public void handleMessage(Message msg) {
                super.handleMessage(msg);
                switch (msg.what) {
                    case STATE_IDLE:
                        // A non-empty stored start time means an earlier session was never
                        // uploaded successfully. The count is rebuilt from wall-clock time, so a
                        // start 10 minutes ago gives 600, and recording resumes from there.
                        String dateTime = SharePreferenceSaveHelper.getQuestionDateTime(context);
                        if (!TextUtils.isEmpty(dateTime)) {
                            long recordTime = NumberUtils.parseLong(dateTime, 0L);
                            elapsedSeconds = (int) ((System.currentTimeMillis() - recordTime) / 1000);
                            mainHandler.sendEmptyMessage(STATE_RECORDING);
                        } else {
                            deviceIdText.setText(SystemUtils.getDeviceId());
                            serialText.setText(SystemUtils.getSerial(getInstance()));
                            actionText.setText(LANGUAGE_TEXTS[AppConfig.language][0]);
                            elapsedSeconds = 0;
                            recordTimeText.setText("");
                            redDot.setVisibility(View.INVISIBLE);
                        }
                        break;
                    case STATE_RECORDING:
                        startRecording();
                        break;
                    // UPLOAD does not upload directly. resetRecording ends by sending READY, which
                    // runs uploadLogs.
                    case STATE_UPLOAD:
                        resetRecording();
                        break;
                    case STATE_READY:
                        uploadLogs();
                        break;
                }
            }

            /**
             * 上传log
             */
            private void uploadLogs() {
                QuestionActivity.onEvent("wtfk_shangchuang");
                // The success toast is shown as soon as a connection is detected; it does not wait
                // for the upload result. The upload then runs on a new thread, off the main
                // looper.
                if (NetworkUtil.getInstance().isConnected(context)) {
                    Toast.makeText(QuestionActivity.this, LANGUAGE_TEXTS[AppConfig.language][2], Toast.LENGTH_LONG).show();

                    new Thread(new Runnable() {
                        @Override
                        public void run() {
                            Map<String, String> params = new HashMap<>();
                            String logPath = SystemUtils.getLogFilePath();
                            // If there is no log path, nothing is sent and the stored start time
                            // stays in place.
                            if (!TextUtils.isEmpty(logPath)) {
                                params.put("vername", AppUtils.getVersionCode(context) + "");
                                // The server file name is built from the MAC address, and vername
                                // carries the version code, not the version name.
                                params.put("filename", "feedback-" + SystemUtils.getMacAddress(context));
                                LogUploader.upload("http://openapi.store.example/api/upload_logs.php", new File(logPath),
                                        params, new LogUploader.Callback() {
                                            @Override
                                            public void onSuccess(String s) {
                                                super.onSuccess(s);
                                                LogUtils.log("QuestionActivity", "sucess to delete file");
                                                File oldFile = new File(logPath);
                                                if (oldFile.exists()) {
                                                    if (oldFile.delete()) {
                                                        LogUtils.log("QuestionActivity", "delete file sucess");
                                                    }
                                                }

                                                // Clearing the start time only after a successful
                                                // upload ends the session for good. Until then, the
                                                // IDLE check on the next launch resumes recording.
                                                SharePreferenceSaveHelper.setQuestionDateTime(context, "");
                                            }

                                            @Override
                                            public void onStart() {
                                                super.onStart();
                                            }
                                        });
                            }
                        }
                    }).start();
                } else {
                    // With no network, a flag is stored in preferences and the start time is left
                    // in place, so the session is still marked unfinished.
                    SharePreferenceSaveHelper.setQuestionNetState(context, true);
                    Toast.makeText(QuestionActivity.this, LANGUAGE_TEXTS[AppConfig.language][3], Toast.LENGTH_LONG).show();
                }
            }
        };

        // One tick per second on the main looper. Each tick raises the count, shows it with the
        // recording prefix, and re-posts itself.
        timerHandler = new Handler() {
            @Override
            public void handleMessage(Message msg) {
                super.handleMessage(msg);
                switch (msg.what) {
                    case STATE_RECORDING:
                        // Once resetRecording has set isIdle, the next pending tick clears the
                        // text and does not re-post, which ends the chain.
                        if (isIdle) {
                            recordTimeText.setText("");
                        } else {
                            elapsedSeconds++;

                            recordTimeText.setText(LANGUAGE_TEXTS[AppConfig.language][5] + SystemUtils.formatTime(elapsedSeconds));
                            timerHandler.sendEmptyMessageDelayed(STATE_RECORDING, 1000);
                        }
                        break;
                }
            }
        };
    }

    /**
     * On success the QR code includes the IP and DNS fields. On error it is built from the base
     * URL alone, so the spinner is hidden either way, provided the bitmap is created.
     */
    private void loadIpDns() {
        ApiClient.fetchIpDns(this, new ResultCallback() {
            @Override
            public void onError(Call call, Exception e) {
                showQrCode(null);
            }

            @Override
            public void onResponse(String response) {

            }

            @Override
            public void onSuccess(Object object) {
                // The result object is cast straight to IpDnsBean, so this relies on fetchIpDns
                // handing back that type.
                onIpDnsLoaded((IpDnsBean) object);
            }

            public void onIpDnsLoaded(IpDnsBean bean) {
                showQrCode(bean);
            }
        });
    }

    private void showQrCode(IpDnsBean bean) {
        // The bitmap is created at DimenUtils.scaleX(400) pixels square and then drawn into the
        // 384-unit image view with FIT_XY.
        final Bitmap qrCode = BitmapUtils.createQrCode(buildFeedbackUrlWithDns(bean), DimenUtils.scaleX(400), DimenUtils.scaleX(400));
        if (qrCode != null) {
            qrCodeImage.setImageBitmap(qrCode);

            // If createQrCode returns null, the spinner stays visible and the white backing stays
            // hidden.
            progressBar.setVisibility(View.GONE);
            qrBackground.setVisibility(View.VISIBLE);
        }
    }

    /**
     * The base feedback page URL, carrying the version name and device ID as query parameters.
     */
    @NonNull
    private String buildFeedbackUrl() {
        return "http://www.store.example/feedback/index.html?vername=" + AppUtils.getVersionName(this, getPackageName()) + "&deviceid=" + SystemUtils.getDeviceId();
    }

    /**
     * Adds optional query parameters to the base URL. dns and ip are added only when the bean and
     * its content are non-null, and cdn is added only when a CDN URL is set.
     */
    @NonNull
    private String buildFeedbackUrlWithDns(IpDnsBean bean) {

        String url = buildFeedbackUrl();
        // dns and ip
        if (bean != null && bean.getContent() != null) {
            url += ("&dns=" + bean.getContent().getLdns());
            url += ("&ip=" + bean.getContent().getLocalIp());
        }

        String cdnUrl = ApiClient.getCdnUrl();
        if (!TextUtils.isEmpty(cdnUrl)) {
            try {
                cdnUrl = URLEncoder.encode(ApiClient.getCdnUrl(), "utf-8");
            } catch (UnsupportedEncodingException e) {
                // UTF-8 is a charset every Java platform must support. If this exception were
                // thrown, the unencoded value would still be appended below.
                e.printStackTrace();
            }
            url += ("&cdn=" + cdnUrl);
        }
        return url;
    }
}
