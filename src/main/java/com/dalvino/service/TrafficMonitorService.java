/*
 * Samples the device's total received and sent byte counters every three seconds and turns the
 * differences into per-second rates. The rates are shown in a floating overlay window and can also
 * be broadcast. onStartCommand decides what runs: an intent extra registers a TrafficReceiver
 * listener and turns broadcasting on, and a saved toggle preference shows the overlay at a saved
 * corner. The Timer thread updates the counters under the service lock and posts text updates to
 * the main-thread handler; showWindow and hideWindow run on the main thread. The service keeps
 * itself in the foreground with a bare notification.
 */
package com.dalvino.service;

import android.annotation.SuppressLint;
import android.app.Notification;
import android.app.Service;
import android.content.Intent;
import android.graphics.PixelFormat;
import android.os.Handler;
import android.os.IBinder;
import android.view.Gravity;
import android.view.WindowManager;
import android.widget.RelativeLayout;
import android.widget.TextView;

import base.utils.NetworkUtil;
import base.utils.TrafficStatsUtil;

import com.dalvino.R;
import com.dalvino.base.utils.screen.DimenUtils;
import com.dalvino.base.utils.layout.LayoutHelper;
import com.dalvino.helper.SharePreferenceSaveHelper;

import java.util.HashSet;
import java.util.Timer;
import java.util.TimerTask;

/**
 * 流量显示服务
 */
public class TrafficMonitorService extends Service {
    /**
     * Whether the overlay currently shows the receive rate or the send rate; the background image
     * changes along with it.
     */
    private boolean showReceived = true;

    private WindowManager windowManager;
    private TextView speedText;
    private RelativeLayout overlayLayout;

    /**
     * Byte totals from the current and previous timer ticks, read and written only under the
     * service's own lock.
     */
    private long currentRx;
    private long currentTx;
    private long lastRx;
    private long lastTx;

    /**
     * Counts overlay ticks; decides when the overlay switches between receive and send.
     */
    private long toggleCounter;

    /**
     * A new timer is created only when this is null, so repeated start commands do not stack
     * sampling tasks.
     */
    private Timer timer;// 定时器

    private static boolean windowAdded = false;
    /**
     * Corner index, 0 to 3, as mapped in createLayoutParams.
     */
    private int windowPosition;
    /**
     * Written on the main thread and read on the timer thread; volatile so each tick sees the
     * latest value.
     */
    private volatile boolean overlayActive;
    private volatile boolean broadcastEnabled;

    private final Handler handler = new Handler();

    public TrafficMonitorService() {

    }

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }

    @Override
    public void onCreate() {
        super.onCreate();
    }


    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {

        // The receiver listens for four actions: begin and end switch broadcasting on and off,
        // show and hide move or remove the overlay, and generic actions are ignored.
        if (intent != null && intent.getStringExtra("activity_traffic_show") != null) {

            HashSet<String> actions = new HashSet<String>();
            actions.add("com.dangbeimarekt.receiver.traffic.action.act.monitor.begin");
            actions.add("com.dangbeimarekt.receiver.traffic.action.act.monitor.end");
            actions.add("com.dangbeimarekt.receiver.traffic.action.window.hide");
            actions.add("com.dangbeimarekt.receiver.traffic.action.window.show");

            TrafficReceiver.register(this, new TrafficReceiver.TrafficListener() {
                @Override
                public void onAction(String action, String source) {

                }

                @Override
                public void onMonitorEnd() {
                    broadcastEnabled = false;
                }

                @Override
                public void onMonitorBegin() {
                    broadcastEnabled = true;
                }

                @Override
                public void onShowWindow(final int position) {
                    // Posted to the handler so that window work runs on the thread that owns the
                    // overlay views.
                    handler.post(new Runnable() {
                        @Override
                        public void run() {
                            showWindow(position);
                        }
                    });
                }

                @Override
                public void onHideWindow() {
                    handler.post(new Runnable() {
                        @Override
                        public void run() {
                            hideWindow();
                        }
                    });
                }

            }, actions);

            // Sets the baseline so the first tick measures only traffic since now, not since boot.
            synchronized (this) {
                lastRx = TrafficStatsUtil.getInstance().getTotalRxBytes();
                lastTx = TrafficStatsUtil.getInstance().getTotalTxBytes();
            }
            broadcastEnabled = true;
            startTimer();
        }

        String prev = SharePreferenceSaveHelper.getString3(this, "traffic_monitor_toggle_off");
        // A missing preference counts as off. The overlay is shown only when the stored value
        // parses to false: "false" shows it, while null or "true" does not.
        boolean off = prev == null || Boolean.parseBoolean(prev);
        if (!off) {
            synchronized (this) {
                lastRx = TrafficStatsUtil.getInstance().getTotalRxBytes();
                lastTx = TrafficStatsUtil.getInstance().getTotalTxBytes();
            }
            startTimer();
            // The position is stored as a long; when it is missing, the current windowPosition is
            // used, which is 0, top-left, on a fresh instance.
            final int windowPos = (int) SharePreferenceSaveHelper.getLong2(this, "traffic_monitor_window_pos", (long) windowPosition);
            handler.post(new Runnable() {
                @Override
                public void run() {
                    showWindow(windowPos);
                }
            });
        }

        // A bare notification with ongoing and no-clear flags; startForeground with id 1 runs on
        // every start command.
        Notification notification = new Notification();
        notification.flags = Notification.FLAG_ONGOING_EVENT;
        notification.flags |= Notification.FLAG_NO_CLEAR;
        notification.flags |= Notification.FLAG_FOREGROUND_SERVICE;
        startForeground(1, notification);

        return Service.START_NOT_STICKY;
    }

    @Override
    public void onDestroy() {
        // Stops sampling and drops pending posts before removing the overlay, so queued updates do
        // not touch a detached view.
        if (timer != null) {
            timer.cancel();
            timer = null;
        }
        handler.removeCallbacksAndMessages(null);
        TrafficReceiver.unregister(this);
        hideWindow();
        super.onDestroy();
    }

    // 启动计时器
    private void startTimer() {
        if (timer == null) {
            timer = new Timer();
            timer.schedule(new TimerTask() {
                @Override
                public void run() {
                    // When offline, current is set to last, so both deltas come out 0 and the
                    // counters are not read.
                    boolean enable = NetworkUtil.getInstance().isConnected(TrafficMonitorService.this);

                    long deltaRx;
                    long deltaTx;
                    synchronized (TrafficMonitorService.this) {
                        if (enable) {
                            currentRx = TrafficStatsUtil.getInstance().getTotalRxBytes();
                            currentTx = TrafficStatsUtil.getInstance().getTotalTxBytes();
                        } else {
                            currentRx = lastRx;
                            currentTx = lastTx;
                        }

                        // Dividing by the three-second period gives bytes per second: 300000 bytes
                        // received between ticks becomes 100000 passed to formatSpeed.
                        deltaRx = (currentRx - lastRx) / 3;
                        deltaTx = (currentTx - lastTx) / 3;
                        lastRx = currentRx;
                        lastTx = currentTx;
                    }

                    final String rxText = TrafficStatsUtil.getInstance().formatSpeed(deltaRx);
                    final String txText = TrafficStatsUtil.getInstance().formatSpeed(deltaTx);

                    // Text updates are posted only while the overlay is visible; the broadcast
                    // below does not depend on it.
                    if (overlayActive) {
                        handler.post(new Runnable() {
                            @Override
                            public void run() {
                                if (speedText != null) {
                                    speedText.setText(showReceived ? rxText : txText);
                                }

                                // Short-circuiting means the counter rises once per tick. The
                                // receive rate shows on ticks 1 to 9, and tick 10 switches to
                                // send. Tick 15 switches back, and after that every multiple of 5
                                // switches, so each rate is shown for about 15 seconds.
                                if ((showReceived && ++toggleCounter % 10 == 0) || (!showReceived && ++toggleCounter % 5 == 0)) {
                                    showReceived = !showReceived;

                                    if (speedText != null) {
                                        speedText.setBackgroundResource(showReceived ? R.drawable.tm_window_bg1 : R.drawable.tm_window_bg2);
                                        speedText.setText(showReceived ? rxText : txText);
                                    }
                                }
                            }
                        });
                    }

                    // The extras carry the formatted speed strings, not raw byte counts.
                    if (broadcastEnabled) {
                        Intent intent = new Intent();
                        intent.setAction("com.dangbeimarekt.receiver.traffic.action.act.monitor");
                        intent.putExtra("traffic_total_rx", rxText);
                        intent.putExtra("traffic_total_tx", txText);
                        sendBroadcast(intent);
                    }
                }
            }, 3000, 3000);// 每隔3秒刷新一次数据
        }
    }

    @SuppressLint("SetTextI18n")
    private void showWindow(int position) {
        if (windowManager == null) {
            windowManager = (WindowManager) getApplicationContext().getSystemService(WINDOW_SERVICE);
        }

        // The view is built once and reused until hideWindow discards it.
        if (overlayLayout == null) {
            DimenUtils.init(this);
            overlayLayout = new RelativeLayout(this);
            // Uses the same padding on all four sides, the smaller of the scaled 15 on each axis.
            int separator = Math.min(DimenUtils.scaleX(15), DimenUtils.scaleY(15));
            overlayLayout.setPadding(separator, separator, separator, separator);

            speedText = new TextView(this);
            speedText.setPadding(DimenUtils.scaleX(75), 0, 0, 0);
            speedText.setGravity(Gravity.CENTER_VERTICAL);
            speedText.setText("0.0KB/s");
            speedText.setBackgroundResource(R.drawable.tm_window_bg1);
            // Converted back to sp, because setTextSize takes sp units.
            speedText.setTextSize(DimenUtils.scaleTextSize(24) / getResources().getDisplayMetrics().scaledDensity);

            overlayLayout.addView(speedText, LayoutHelper.createParams(10, 10, 192, 69, false));
        }

        // The first show adds the view; later calls change the layout only when the corner
        // differs.
        if (!windowAdded) {
            windowManager.addView(overlayLayout, createLayoutParams(position));
            windowAdded = true;
            this.windowPosition = position;
        } else {
            if (windowPosition != position) {
                windowManager.updateViewLayout(overlayLayout, createLayoutParams(position));
                this.windowPosition = position;
            }
        }

        overlayActive = true;
    }

    /**
     * Does nothing when no view is attached. Otherwise it discards the views so the next
     * showWindow builds them again.
     */
    private void hideWindow() {
        if (!windowAdded) {
            return;
        }
        if (windowManager != null && overlayLayout != null) {
            overlayLayout.removeAllViews();
            windowManager.removeView(overlayLayout);
            overlayLayout = null;
            speedText = null;
            windowAdded = false;
        }
        overlayActive = false;
    }

    @SuppressLint("RtlHardcoded")
    private android.view.WindowManager.LayoutParams createLayoutParams(int position) {
        android.view.WindowManager.LayoutParams params = new android.view.WindowManager.LayoutParams();
        params.type = android.view.WindowManager.LayoutParams.TYPE_PHONE;
        params.format = PixelFormat.RGBA_8888;
        params.flags = android.view.WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE;

        switch (position) {
            case 0:
                params.gravity = Gravity.TOP | Gravity.LEFT;
                break;
            case 1:
                params.gravity = Gravity.TOP | Gravity.RIGHT;
                break;
            case 2:
                params.gravity = Gravity.BOTTOM | Gravity.LEFT;
                break;
            case 3:
                params.gravity = Gravity.BOTTOM | Gravity.RIGHT;
                break;
        }

        params.x = 0;
        params.y = 0;

        params.width = android.view.WindowManager.LayoutParams.WRAP_CONTENT;
        params.height = android.view.WindowManager.LayoutParams.WRAP_CONTENT;
        return params;
    }

}
